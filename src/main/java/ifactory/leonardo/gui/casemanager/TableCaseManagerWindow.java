/*
 * Builds and runs the case-manager main frame. The frame shows a files tree of case directories on
 * the left, a table of cases and their scenarios in the middle and a mask explorer tree on the
 * right, with a toolbar and a menu bar above them. The constructor builds the components and
 * listeners first, then adds help actions and the notice button, and restores layout from
 * preferences last, since that step needs the split panes to exist. Buttons and menu items carry
 * action-command strings; processCommand handles copy, rename, folder, hide-tree and compare work
 * here and passes every other command to the LeonardoApplication. The many update...Visibility
 * callbacks only act when the given case and scenario match the current table selection, and the
 * save... methods write divider, column, show-all and files-tree state back to the preferences
 * that restoreTableCaseManagerFromPreferences reads.
 */
package ifactory.leonardo.gui.casemanager;

import ag.leonardo.iffc.license.LeonardoLicenseFacade;

import com.calbetra.leonardo.gui.dialogs.CopyScenarioDialog;
import com.calbetra.leonardo.gui.dialogs.CopyToDialog;
import com.calbetra.leonardo.gui.dialogs.GenericNoticeNullifier;
import com.calbetra.leonardo.gui.dialogs.LeoRecentlyUsedPanel;
import com.calbetra.leonardo.gui.dialogs.NoteInput;
import com.calbetra.leonardo.gui.dialogs.NoticeButtonUpdater;
import com.calbetra.leonardo.gui.explorer.HideableTreeModel;
import com.calbetra.leonardo.gui.explorer.LeoExplorerCreator;
import com.calbetra.leonardo.gui.explorer.LeoExplorerEntry;
import com.calbetra.leonardo.gui.explorer.LeoExplorerMapEntry;
import com.calbetra.leonardo.gui.explorer.LeoMasksExplorer;
import com.calbetra.leonardo.gui.messages.CaseMgrMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoCheckBoxMenuItemIcon;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.DHS;
import com.calbetra.swing.IFMenuItem;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.UICommons;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.ExtendedMenuItem;
import ifactory.leonardo.gui.dialogs.SaveAsDialog;
import ifactory.leonardo.gui.dialogs.rtfeditor.TejNoticePanel;
import ifactory.leonardo.model.AutomaticSoftwareUpdatesInformationContainer;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.LeonardoInputStream;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.util.FileChooserUtil;
import ifactory.util.FontUtils;
import ifactory.util.FrameUtils;
import ifactory.util.JCustomTooltip;
import ifactory.util.LeoFileUtils;
import ifactory.util.LeonFilter;
import ifactory.util.SaveAsUtils;
import ifactory.util.TreeIncrementAction;
import ifactory.util.VisibilityUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** This class is the main window of Leonardo. It displays the casemanager panel on the left hand side and the explorer on the right hand side.
*/

public final class TableCaseManagerWindow extends ObjectSpaceFrame implements GenericNoticeNullifier {

	/**
	 * Preference keys written by saveExpandedNodes and saveSelectedRow: the expanded files-tree
	 * rows as a '|'-separated index list, the first selected row (or -1), and the document root
	 * those row indices refer to.
	 */
	public static final String TABLE_CASE_MANAGER_EXPANDED_ROWS = "tableCaseManagerExpandedRows";
    public static final String TABLE_CASE_MANAGER_SELECTED_ROW = "tableCaseManagerSelectedRows";
    public static final String TABLE_CASE_MANAGER_SAVED_ROOT = "tableCaseManagerSavedRoot";
    /**
     * Fallback preferred width for column 9 of the case table when show-all mode is entered before
     * any width has been remembered in ordnerColumnWidth.
     */
    protected final static Integer DEFAULT_ORDNER_COLUMN_WIDTH = 200;
    /**
     * Minimum height in pixels of the files-tree scroll panel.
     * restoreTableCaseManagerFromPreferences also raises a smaller stored history divider location
     * to this value, so the tree cannot be restored collapsed.
     */
    private static final int FILES_TREE_MIN_HEIGHT = 100;

	/**
	 * Message key passed to LeoAlert.showInfo when either case chosen for comparison reports
	 * isCorrupted.
	 */
	static private final String CASES_COMPARE_CORRUPTED_CASE = "casesCompareCorruptedCase";


    private NoteInput noteInput;

	private final static Logger LOGGER = LogManager.getLogger(TableCaseManagerWindow.class);


	/**
	 * Message keys passed to LeoAlert or resolved through DocWindowMessages.getString; the dialogs
	 * show the resolved text, not these literals.
	 */
	private static final String NOTHING_SELECTED_FOR_COPY = "nothingselectedforcopy";

	private final static String OPEN_SELECTED_CASE_ERROR = "openselectedcaseerror";

  private static final String EIN_AUSGABE_FEHLER = "ein_ausgabefehler";
  private static final String FALL_NICHT_GEFUNDEN = "fall_nicht_gefunden";
  private static final String FEHLER = "fehler";
	private static final String BITTE_NEUEN_NAMEN = "bitte_neuen_namen";

	/**
	 * Key for the "hide tree" text; updateHideShowUi uses it for the button tooltip and the menu
	 * text while the files tree is visible.
	 */
	private static final String HIDE_TREE = "hideTree";

	/**
	 * Action-map keys that getMaskExplorer binds to the arrow keys of the mask tree, stepping to
	 * the previous or the next mask.
	 */
	private static final String PREV_MASK = "prevMask";
     private static final String NEXT_MASK = "nextMask";

    
    /**
     * Kept in fields so that disconnectFromModel can remove exactly the listener instances that
     * initialize added to the mask tree.
     */
    private transient TreeMouseListener treeMouseListener;
    private transient KeyListener treeKeyListener;
	/**
	 * Application model shared by almost every method. The constructor assigns it before
	 * initialize, which already reads font, help and license state from it.
	 */
	private transient LeonardoApplication mApplication;

   /**
    * Zero insets so toolbar buttons are no larger than their icons.
    */
   private static final Insets BUTTON_INSETS = new Insets(0, 0, 0, 0);
	/**
	 * Action command shared by the notice button and the notice menu item; processCommand handles
	 * it by opening or raising the notice dialog.
	 */
	private static final String NOTIZEN = "NOTIZEN";
	/**
	 * Proportional divider location for recentlyUsedSplitPane: 0.6 gives the files tree 60 percent
	 * of the height and the recently-used panel the rest.
	 */
	private static final double DEFAULT_HISTORY_DIVIDER_LOCATION = 0.6;
	/**
	 * Preference keys for the case table's column widths, column order and sort state, read in
	 * restoreTableCaseManagerFromPreferences and written by the saveColumn... methods.
	 */
	private static final String TABLE_CASE_MANAGER_COLUMN_WIDTHS = "TABLE_CASE_MANAGER_COLUMN_WIDTHS";
	private static final String TABLE_CASE_MANAGER_COLUMN_MODEL_INDICES = "TABLE_CASE_MANAGER_COLUMN_MODEL_INDICES";
	private static final String TABLE_CASE_MANAGER_SORTING_INFO = "TABLE_CASE_MANAGER_SORTING_INFO";

    /**
     * Preference key for show-all mode, in which the files tree is hidden and the table lists
     * cases from all folders.
     */
    private static final String TABLE_CASE_MANAGER_SHOW_ALL = "TABLE_CASE_MANAGER_SHOW_ALL";
    /**
     * One icon instance shared by all radio-button menu items created on Windows; macOS items use
     * the default look.
     */
    private static LeoCheckBoxMenuItemIcon leoCheckBoxMenuItemIcon = new LeoCheckBoxMenuItemIcon();

	/**
	 * Components from here on are created lazily by their get... methods and stay null until then,
	 * so code outside the getters should call the getter unless the component is known to exist
	 * already.
	 */
	private IFMenuItem ivjArchiveItem = null;
	private JMenuBar ivjCaseManagerWindowJMenuBar = null;
	private IFMenuItem ivjClearItem = null;
	private IFMenuItem noviceItem = null;
	private javax.swing.JMenu ivjEditMenu = null;
	private JMenu viewMenu = null;
	private JMenu windowMenu = null;
	private JRadioButtonMenuItem toggleAutomaticUpdatesItem = null;
	private IFMenuItem updateSoftwareItem = null;
	private IFMenuItem copyExamplesFilesItem = null;
	private javax.swing.ButtonGroup fontSizeGroup;
    private javax.swing.JRadioButtonMenuItem bigFontItem;
    private javax.swing.JRadioButtonMenuItem normalFontItem;
    private javax.swing.JMenu fontSizeMenu;
	private javax.swing.JMenu ivjFileMenu = null;
	private javax.swing.JMenu ivjHelpMenu = null;
	private JSplitPane ivjHorizontalSplitter = null;
	private JSeparator ivjJSeparator3 = null;
	private JSeparator ivjJSeparator4 = null;
	private LeoMasksExplorer ivjMaskExplorer = null;
	private IFMenuItem ivjNewItem = null;
	private IFMenuItem ivjNewOrdnerItem = null;
	private IFMenuItem ivjDeleteOrdnerItem = null;
	private IFMenuItem ivjRenameOrdnerItem = null;
	private IFMenuItem ivjOpenItem = null;
	private IFMenuItem ivjOpenDialogItem = null;
	private IFMenuItem ivjQuitItem = null;
	private JPanel ivjManagerContentPane = null;
	private TableCaseListPanel ivjTableCaseListPanel = null;
	private JToolBar ivjCaseManagerToolbar = null;
	private IFMenuItem ivjPreferencesItem = null;
	private JSeparator ivjJSeparator8 = null;
	private IFMenuItem licenseDataItem = null;
	private IFMenuItem licenseManagementItem = null;
	private IFMenuItem supportItem = null;
	private IFMenuItem ivjInfoItem = null;
	private IFMenuItem ivjLawsItem = null;
	private IFMenuItem ivjLiteratureItem = null;
	private IFMenuItem ivjSentencesItem = null;
	private IFMenuItem ivjSubjectHelpItem = null;
	private IFMenuItem ivjImportItem = null;
	private IFMenuItem ivjRefreshItem = null;
	private IFMenuItem ivjHideTreeItem = null;

	private javax.swing.JButton ivjNewButton = null;
	private javax.swing.JButton hideTreeButton = null;
	private javax.swing.JButton vertigoButton = null;

	private javax.swing.JButton ivjOpenButton = null;
	private javax.swing.JButton ivjSearchButton = null ;
	private javax.swing.JButton searchButton = null;
	private IFMenuItem ivjArchiveItem1 = null;
	private IFMenuItem ivjExportItem = null;
	private IFMenuItem compareCasesItem = null;
	private IFMenuItem ivjEmailItem = null;
	private IFMenuItem ivjShowInExplorerItem = null;
	private IFMenuItem verschiebenItem = null;
	private IFMenuItem ivjCopyItem = null;
	private IFMenuItem ivjRenameItem = null;
	private IFMenuItem ivjCloseItem = null;
	private IFMenuItem ivjTablesItem = null;
	private JMenu documentationMenu = null;
	private JButton sprachWahlButton;
	private JButton urteileButton;
	private JButton tabellenButton;
	private JButton literaturButton;
	private JButton gesetzeButton;
	private JButton anleitungButton;
	private JButton einstellungButton;
	private JButton compareCasesButton;
	private JButton gesamtHilfeButton;
	private transient NoticeButtonUpdater noticeButtonUpdater;
	private javax.swing.JButton notizenButton;
	private javax.swing.JSplitPane recentlyUsedSplitPane;
	private JMenu extrasMenu;
	private IFMenuItem sprachwahlItem;
	private IFMenuItem notizenItem;
	private JTree mTree;
	private TejNoticePanel tejTooltipTextPane;
	private JCheckBoxMenuItem writeProtectItem;
	private FilesTree filesTree;
	private JPopupMenu filesTreePopup;
	private IFMenuItem deleteFolderMenuItem;
	private IFMenuItem renameFolderMenuItem;
	private javax.swing.JSplitPane filesTreeSplitPane;
	private javax.swing.JPanel filesTreePanel;
	/**
	 * Divider width read from the freshly built files-tree split pane, used to restore a divider
	 * that hide-tree or showHideHistory set to 0.
	 */
	private int defaultfilesTreeDividerSize;
	private javax.swing.JPanel searchPanel;
	private javax.swing.JTextField searchTextField;
	/**
	 * Last files-tree divider location, stored when the tree is hidden and read from preferences
	 * at startup; it is null until one of these happens.
	 */
	private Integer filesTreeDividerLocation;
	private IFMenuItem vertigoItem;
	private LeoRecentlyUsedPanel leoRecentlyUsedPanel;

  private JPanel leoRecentlyUsedPanelWrapper;
	/**
	 * Width of table column 9, remembered when show-all mode is left so that returning to it
	 * restores the same width.
	 */
	private Integer ordnerColumnWidth;




/**
 * The order matters: mApplication must be set before initialize, the list panel needs the
 * application before menus and toolbar are wired, and preferences are restored last because they
 * move split panes built in initialize.
 */
public TableCaseManagerWindow(LeonardoApplication app) {
	super();
	mApplication = app;
	initialize();
	getTableCaseListPanel().setApplication(app);
	initializeMenuAndToolbar();

    // Registers the F1 help key on the root pane with the "main" help ID, but only when
    // isAnleitungHelpOK is true.
    if(mApplication.isAnleitungHelpOK())
        mApplication.getAnleitungHelpBroker().enableHelpKey(getRootPane (), "main", null);

	restoreTableCaseManagerFromPreferences();
}

/**
 * Deletes a directory tree depth first, so each directory is already empty when Files.delete
 * reaches it. A symbolic link to a directory is deleted as a link and not followed. When listFiles
 * returns null the method goes straight to deleting the folder itself. Each failure is only logged
 * by deleteFile, so deletion of the remaining entries goes on.
 */
private static void deleteFolder(File folder) {
    File[] files = folder.listFiles();
    if(files!=null) {
        for(File f: files) {
            if(f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
                deleteFolder(f);
            } else {
                deleteFile(f.getAbsolutePath());
            }
        }
    }
    deleteFile(folder.getAbsolutePath());
}

/**
 * Shows a modal text-input dialog with right-aligned buttons and no message icon. It returns the
 * entered value, or null when the dialog is cancelled or closed. The button orientation is a
 * global UIManager default, so it is set just for this dialog and put back in the finally block,
 * even when an exception is thrown.
 */
public static Object showInputDialog(Component parentComponent, Object message,
        String title, int messageType, Icon icon, Object[] selectionValues,
        Object initialSelectionValue) throws HeadlessException {

    try {
        // Takes effect only for option panes built after this point, which is why it has to run
        // before the JOptionPane is constructed.
        UIManager.getDefaults().put("OptionPane.buttonOrientation", SwingConstants.RIGHT);
        JOptionPane pane = new JOptionPane(message, messageType,
        JOptionPane.OK_CANCEL_OPTION, icon,
        null, null);

        // With wantsInput true and no selection values, the pane shows a text field and
        // getInputValue returns the typed String.
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);
        // Replaces the icon passed to the constructor with an empty 0x0 icon, so no message-type
        // icon is shown whatever icon the caller passes.
        pane.setIcon(new Icon(){

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
            }

            @Override
            public int getIconWidth() {
                return 0;
            }

            @Override
            public int getIconHeight() {
                return 0;
            }
    });

        JDialog dialog = pane.createDialog(parentComponent, title);
        Dimension dim = dialog.getPreferredSize();
        // Widens the dialog so that the text field is not cramped: a preferred size of 300x120
        // becomes 360x120, and the height is kept.
        dialog.setSize(new Dimension(dim.width + 60, dim.height));
        // Moves keyboard focus to the input field; this must run after createDialog, because only
        // then is the pane inside a window.
        pane.selectInitialValue();

        // The dialog is modal, so this call blocks until the user closes it, and the input value
        // is read only afterwards.
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getInputValue();

        // An option pane leaves the input value as UNINITIALIZED_VALUE when the dialog is
        // cancelled or closed without confirming, and this method turns that into null.
        if (value == JOptionPane.UNINITIALIZED_VALUE) {
            return null;
        }
        return value;

    } finally {
        // Puts the orientation back to CENTER rather than to whatever value was set before.
        UIManager.getDefaults().put("OptionPane.buttonOrientation", SwingConstants.CENTER);
    }
}

/**
 * Deletes one path. IOException is logged and swallowed, so callers such as deleteFolder and
 * copyDialog continue and cannot tell that the delete failed.
 */
private static void deleteFile(String path)  {
    try {
        Files.delete(Paths.get(path));
    } catch (IOException e) {
        IFAlert.logError(e);
    }
}

/**
 * Returns null in show-all mode, where the files tree is hidden, so callers must handle a null
 * tree.
 */
public FilesTree getFilesTree() {
    return isShowAll() ? null : filesTree;
}

public void removeCaseListenerFromApplication() {
	if (ivjTableCaseListPanel != null)
	    ivjTableCaseListPanel.removeCaseListenerFromApplication();
}

/**
 * Starts at index 2 because getWindowMenu puts the start-dialog item at index 0 and a separator at
 * index 1, and every entry after that is a window item. Windows are matched by identity, and only
 * the first matching item is renamed.
 */
public void docWindowTitleChanged(String newTitle, DocumentWindow dw)
{
	int count = windowMenu.getItemCount();
	for (int i = 2; i < count; i++) {
		JMenuItem item = windowMenu.getItem(i);
		if(item instanceof ExtendedMenuItem) {
			ExtendedMenuItem extendedMenuItem = (ExtendedMenuItem) item;
			if(extendedMenuItem.getDw() == dw) {
				item.setText(newTitle);
				break;
			}
		}
	}
}

/**
 * Only repaints the table; no case data is reloaded.
 */
public void refreshTable () {
	getTableCaseListPanel().getTableCaseList().repaint();
}

public void handleCorruptedCase(LeonardoCase lcase) {
	getTableCaseListPanel().getTableCaseList().handleCorruptedCase(lcase);
}

/**
 * A null selection clears the mask tree selection; otherwise the explorer selects the entry's
 * path.
 */
public void setSelection(LeoExplorerMapEntry selection) {
    if (selection == null) {
        JTree lTree = getMaskExplorer().getTreeObject();
        lTree.setSelectionPath(null);
    }
    else
        getMaskExplorer().setSelection(selection.getPath());
}

/**
 * Any non-null text, even an empty string, shows the full-notice icon, and only null shows the
 * empty one. The text goes through the button's overridden setToolTipText, which turns it into RTF
 * for the custom tooltip.
 */
public void updateManagerNoticeButton(String notesText) {
    getNotizenButton().setToolTipText(notesText);
    getNotizenButton().setIcon(notesText != null ? Images.FULL_NOTICE_ICON : Images.EMPTY_NOTICE_ICON);
}

/**
 * Copies the selected case file byte for byte under a new name chosen in CopyToDialog. Files with
 * the ".leon" suffix are handed to copyLeonDialog instead. After an existing target is confirmed
 * and replaced, a copy into the same directory is also registered with the application, and an
 * overwritten case is first dropped from it.
 */
private void copyDialog() {
	List<Object> lCase = createSelectionList();
	boolean lExists = false;
	// createSelectionList returns null both when no case is selected and when reading the
	// selection throws.
	if (lCase == null) {
		LeoAlert.showErrorAlert(getRootPane (), NOTHING_SELECTED_FOR_COPY, null, null);
		return;
	}
	try {
		// Index 0 of the selection list is the case path and index 2 its file suffix; index 1, the
		// scenario name, is not used here.
		String lCaseFileName = (String) lCase.get(0);
		String fileSuffix = (String) lCase.get(2);

		// The comparison is exact and case-sensitive, so only the suffix string ".leon" takes the
		// save-as route.
		if (".leon".equals(fileSuffix)) {
			copyLeonDialog();
			return;
		}

		File inputFile = new File (lCaseFileName);
		if (isFileNotFound(inputFile)) {
			throw new Exception(DocWindowMessages.getString(FALL_NICHT_GEFUNDEN) + " " + lCaseFileName);
		}

		// outputFile starts equal to inputFile, so the loop runs at least once. It repeats until
		// the dialog returns a different file with a legal name, and cancelling the dialog returns
		// at once.
		File outputFile = inputFile;
		while (outputFile.equals(inputFile)) {
			CopyToDialog lDialog = new CopyToDialog(this, fileSuffix);
			lDialog.setInputFile(inputFile);
		  lDialog.setLeoApplication(getLeoApplication ());
			lDialog.setVisible(true);

			if (lDialog.getOK() == false)
				return;

			outputFile = lDialog.getOutputFile(fileSuffix);

			// When the same file is chosen, continue re-checks the loop condition, which is still
			// true, so the dialog reopens.
			if (outputFile.equals(inputFile)) {
				JOptionPane.showMessageDialog(getRootPane (), DocWindowMessages.getString(BITTE_NEUEN_NAMEN), DocWindowMessages.getString(FEHLER), JOptionPane.INFORMATION_MESSAGE);
				continue;
			}

			String newCaseName = outputFile.getName();
			if (!LeonardoApplication.checkFilename(newCaseName)) {
				LeoAlert.showIllegalCasenameAlert(this, newCaseName);
				// Resetting outputFile to the input file is what keeps the loop going after an
				// illegal name.
				outputFile = inputFile;
			}
		}
		try {
			// An existing directory at the target aborts with an error. An existing file is
			// replaced only when the user answers yes, and lExists records this for the case-list
			// update below.
			if (outputFile.exists()) {
				if (!outputFile.isFile()) {
					throw new Exception(DocWindowMessages.getString("zieldatei_existiert_ordner") + outputFile.getAbsolutePath());
				} else {
					int lieber = LeoAlert.showFileReplaceAlert(getRootPane (), outputFile);
					if (!(lieber == JOptionPane.YES_OPTION)) {
						return;
					}

					lExists = true;
				}
			}

			// Removes the old target before writing. A failed delete is only logged, and the copy
			// still runs, because newOutputStream truncates an existing file.
			if (outputFile.exists())
				deleteFile(outputFile.getAbsolutePath());

            try (InputStream inputStream = Files.newInputStream(Paths.get(inputFile.getAbsolutePath()))) {
                try (OutputStream outputStream = Files.newOutputStream(Paths.get(outputFile.getAbsolutePath()))) {
                    // Copies in 8192-byte blocks and writes only the bytes actually read, so a
                    // 20000-byte file goes out as 8192, 8192 and 3616 bytes. Both streams are
                    // closed by try-with-resources, even on an IOException.
                    byte data[] = new byte[8192];
                    int length = -1;
                    while ((length = inputStream.read(data)) != -1)
                        outputStream.write(data, 0, length);
                    outputStream.flush();
                }
            }

			// Only a copy in the same directory as the source, with paths compared
			// case-insensitively, is added to the application's document list; copies elsewhere
			// are not registered here.
			if (outputFile.getParentFile().getAbsolutePath().equalsIgnoreCase(inputFile.getParentFile().getAbsolutePath())) {

				if (lExists) {
					// Strips a ".leo" or ".leon" extension, in any letter case, to get the name
					// findCase expects: "case.LEO" becomes "case", "a.b.leon" becomes "a.b", and
					// "case.txt" stays as it is.
					String fileName = outputFile.getName();
					int index = fileName.lastIndexOf('.');
					if (index != -1 &&
						(fileName.substring(index).equalsIgnoreCase(".leo") || fileName.substring(index).equalsIgnoreCase(".leon"))) {
						fileName = fileName.substring(0, index);
					}
					LeonardoCase lOldCase = getLeoApplication ().findCase(fileName);
					if (lOldCase != null) {
						getLeoApplication ().removeDocument(lOldCase);
					}
				}

				// Only the header is loaded, which is enough for the new case to appear in the
				// list without its content being read.
				LeonardoCase newCase = new LeonardoCase(getLeoApplication (), outputFile.getAbsolutePath());
				newCase.loadHeader();
				getLeoApplication ().addDocument(newCase, false );
			}

		} catch (FileNotFoundException fnfe) {
			JOptionPane.showOptionDialog (getRootPane (), fnfe.getMessage (), DocWindowMessages.getString(FEHLER),
				JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
		} catch (IOException ioe) {
			JOptionPane.showOptionDialog (getRootPane (), DocWindowMessages.getString(EIN_AUSGABE_FEHLER) + ioe.getMessage(), DocWindowMessages.getString(FEHLER),
				JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
		} catch (Exception e) {
			LeoAlert.verboseInternalError(this, e);
		}
	} catch (Exception e) {

	}
}

/**
 * Same naming and overwrite flow as copyDialog, but the copy is written through SaveAsDialog from
 * the loaded case rather than as a raw byte copy. A closed case is opened for the dialog and
 * returned to its closed state afterwards, whether or not the dialog was aborted.
 */
private void copyLeonDialog() {

	List<Object> lCase = createSelectionList();
	boolean lExists = false;
	if (lCase == null) {
		LeoAlert.showErrorAlert(getRootPane (), NOTHING_SELECTED_FOR_COPY, null, null);
		return;
	}

	try {
		String lCaseFileName = (String) lCase.get(0);
		String fileSuffix = (String) lCase.get(2);
		File inputFile = new File (lCaseFileName);
		if (isFileNotFound(inputFile)) {
			throw new Exception(DocWindowMessages.getString(FALL_NICHT_GEFUNDEN) + " " + lCaseFileName);
		}

		File outputFile = inputFile;
		while (outputFile.equals(inputFile)) {
			CopyToDialog lDialog = new CopyToDialog(this, fileSuffix);
			lDialog.setInputFile(inputFile);
		  lDialog.setLeoApplication(getLeoApplication ());
			lDialog.setVisible(true);

			if (lDialog.getOK() == false)
				return;

			outputFile = lDialog.getOutputFile(fileSuffix);

			if (outputFile.equals(inputFile)) {
				JOptionPane.showMessageDialog(getRootPane (), DocWindowMessages.getString(BITTE_NEUEN_NAMEN), DocWindowMessages.getString(FEHLER), JOptionPane.INFORMATION_MESSAGE);
				continue;
			}

			String newCaseName = outputFile.getName();
			if (!LeonardoApplication.checkFilename(newCaseName)) {
				LeoAlert.showIllegalCasenameAlert(this, newCaseName);
				outputFile = inputFile;
			}
		}

		try {
			if (outputFile.exists()) {
				if (!outputFile.isFile()) {
					throw new Exception(DocWindowMessages.getString("zieldatei_existiert_ordner") + outputFile.getAbsolutePath());
				} else {
					int lieber = LeoAlert.showFileReplaceAlert(getRootPane (), outputFile);
					if (!(lieber == JOptionPane.YES_OPTION)) {
						return;
					}

					lExists = true;
				}
			}

			SaveAsDialog lDialog = new SaveAsDialog(this, false, false);
			lDialog.setTitle(CaseMgrMessages.getString("CopyCase"));

			// The case is looked up by the full selected path here, whereas the overwrite handling
			// below looks up the base name without extension.
			LeonardoCase lc = getLeoApplication ().findCase(lCaseFileName);

			// Remembering the open state lets the code undo only the open it did itself;
			// clearOpenStatus runs before the abort check, so an aborted dialog also leaves the
			// case closed.
			boolean origOpen = lc.isOpen();
			if (!origOpen)
				lc.open(null, false );
			lDialog.setManager(lc);
			boolean aborted = SaveAsUtils.isAbortedSaveAsDialog(lDialog, lc);
			if (!origOpen)
				lc.clearOpenStatus();
			if (aborted) {
				return;
			}

			// Writes the copy to the target file chosen in the naming loop above.
			lDialog.doTheSaveAs(outputFile);

			if (outputFile.getParentFile().getAbsolutePath().equalsIgnoreCase(inputFile.getParentFile().getAbsolutePath())) {

				if (lExists) {
					String fileName = outputFile.getName();
					int index = fileName.lastIndexOf('.');
					if (index != -1 &&
						(fileName.substring(index).equalsIgnoreCase(".leo") || fileName.substring(index).equalsIgnoreCase(".leon"))) {
						fileName = fileName.substring(0, index);
					}
					LeonardoCase lOldCase = getLeoApplication ().findCase(fileName);
					if (lOldCase != null) {
						getLeoApplication ().removeDocument(lOldCase);
					}
				}

			  LeonardoCase newCase = new LeonardoCase(getLeoApplication (), outputFile.getAbsolutePath());
			  newCase.loadHeader();
			  // Marks the freshly created case as not open before it is added to the list, like
			  // the case it was copied from.
			  newCase.clearOpenStatus();
			  getLeoApplication ().addDocument(newCase, false );

			}
		} catch (FileNotFoundException fnfe) {
			// Names the input file, not the exception message, in the not-found dialog.
			JOptionPane.showOptionDialog (getRootPane (), DocWindowMessages.getString("datei_nicht_gefunden") + inputFile.getAbsolutePath (), DocWindowMessages.getString(FEHLER),
				JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
		} catch (IOException ioe) {
			JOptionPane.showOptionDialog (getRootPane (), DocWindowMessages.getString(EIN_AUSGABE_FEHLER) + ioe.getMessage(), DocWindowMessages.getString(FEHLER),
				JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
		} catch (Exception e) {
			LeoAlert.verboseInternalError(this, e);
		}
	} catch (Exception e) {
	}
}

public LeonardoCase getSelectedCase() {
	TableCaseListPanel lListPanel = getTableCaseListPanel();
	return lListPanel.getSelectedCase();
}


public void setSelectedCase(LeonardoCase lcase) {
	getTableCaseListPanel().getTableCaseList().setSelectedCase(lcase);
}

public String getSelectedScenario() {
	TableCaseListPanel lListPanel = getTableCaseListPanel();
	return lListPanel.getSelectedScenario();
}

/**
 * Renames the selected case file, but refuses open cases. Unlike copying, an existing target is
 * never replaced: the user is told and asked for another name. The rename itself and the list
 * update are done by doTheRename.
 */
private void renameDialog() {
	TableCaseListPanel lListPanel = getTableCaseListPanel();
	LeonardoCase lCase = lListPanel.getSelectedCase();
	if (lCase == null) {
		LeoAlert.showErrorAlert(getRootPane (), "nothingselectedforrename", null, null);
		return;
	}

	if (lCase.isOpen()) {
		LeoAlert.showErrorAlert(getRootPane (), "closecasebeforerename", null, null);
		return;
	}

	File inputFile = null;
	try {
		inputFile = new File (lCase.getPath ());
		if (isFileNotFound(inputFile)) {
			throw new Exception(DocWindowMessages.getString(FALL_NICHT_GEFUNDEN) + lCase.getId ());
		}

		File outputFile = inputFile;
		while (outputFile.equals(inputFile)) {
			CopyToDialog lDialog = new CopyToDialog(this, true);
			lDialog.setInputFile(inputFile);
		  lDialog.setLeoApplication(getLeoApplication ());
			lDialog.setVisible(true);

			if (lDialog.getOK() == false)
				return;

			// The case's own suffix is kept, so only the base name can change.
			outputFile = lDialog.getOutputFile(lCase.getFileSuffix());
			// doContinue is set by a same-name choice or an existing target, and either one
			// restarts the loop. Passing it to shouldAlertCaseExists stops a second alert for a
			// case that has already been reported.
			boolean doContinue = false;
			if (outputFile.equals(inputFile)) {
				JOptionPane.showMessageDialog(getRootPane (), DocWindowMessages.getString(BITTE_NEUEN_NAMEN), DocWindowMessages.getString(FEHLER), JOptionPane.INFORMATION_MESSAGE);
				doContinue = true;
			}

			if (shouldAlertCaseExists(outputFile, doContinue)) {
					LeoAlert.showCaseExistsAlert(getRootPane (), outputFile.getAbsolutePath ());
					// Setting outputFile back to the input file keeps the while condition true
					// after the exists alert.
					outputFile = inputFile;
					doContinue = true;
			}
			if (doContinue)
				continue;

			String newCaseName = outputFile.getName();
			if (!LeonardoApplication.checkFilename(newCaseName)) {
				LeoAlert.showIllegalCasenameAlert(this, newCaseName);
				outputFile = inputFile;
			}
		}

		doTheRename(lCase, inputFile, outputFile);
	} catch (Exception e) {
	}
}

/**
 * True only when no earlier check has already asked for another round and the target exists; for
 * example, doContinue false with an existing file gives true.
 */
private boolean shouldAlertCaseExists(File outputFile, boolean doContinue) {
  return !doContinue && outputFile.exists();
}

/**
 * True for a missing path and also for a path that is a directory, so both are reported as a case
 * that was not found.
 */
private boolean isFileNotFound(File inputFile) {
  return !inputFile.exists() || !inputFile.isFile();
}

/**
 * The old case is looked up before the file moves, because afterwards its path no longer exists;
 * it is removed from the list only when renameTo reports success. The new case is added whenever
 * source and target are in the same directory, compared case-insensitively.
 */
private void doTheRename(LeonardoCase lCase, File inputFile, File outputFile) {
  try {
  	String fileName = inputFile.getName();
  	// The lookup key is the case's personal path joined with '/' and the current file name.
  	LeonardoCase lOldCase = getLeoApplication ().findCase(lCase.getPersonalPath() + "/" + fileName);
  	boolean renamed = inputFile.renameTo(outputFile);
  	if (renamed) {
  	  if (lOldCase != null)
  		  getLeoApplication ().removeDocument(lOldCase);
  	}
  	if (outputFile.getParentFile().getAbsolutePath().equalsIgnoreCase(inputFile.getParentFile().getAbsolutePath())) {
  	  LeonardoCase newCase = new LeonardoCase(getLeoApplication (), outputFile.getAbsolutePath());
  	  newCase.loadHeader();
  	  getLeoApplication ().addDocument(newCase, false );
  	}
  } catch (FileNotFoundException fnfe) {
  	// Names whichever file is missing; when both are missing, the output file's name wins because
  	// it is checked last.
  	String fileName="";
  	if (!inputFile.exists())
  		fileName = inputFile.getName();
  	if (!outputFile.exists())
  		fileName = outputFile.getName();
  	JOptionPane.showOptionDialog (getRootPane (), DocWindowMessages.getString("datei_nicht_gefunden") + fileName,
  		DocWindowMessages.getString(FEHLER), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
  } catch (IOException ioe) {
  	JOptionPane.showOptionDialog (getRootPane (), DocWindowMessages.getString(EIN_AUSGABE_FEHLER) + ioe.getMessage(), DocWindowMessages.getString(FEHLER),
  		JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
  } catch (Exception e) {
  	LeoAlert.verboseInternalError(this, e);
  }
}

/**
 * Copies one scenario inside a closed case. The case is read in full from disk, the user picks a
 * new name that differs from the old one ignoring case and is legal, and the case is saved back to
 * disk. Open cases are refused with an error.
 */
private void copyScenario(String scenarioName) {
	TableCaseListPanel lListPanel = getTableCaseListPanel();
	LeonardoCase lDocument = lListPanel.getSelectedCase();
	if (lDocument == null) {
		LeoAlert.showErrorAlert(getRootPane (), NOTHING_SELECTED_FOR_COPY, null, null);
		return;
	}

	if (!lDocument.isOpen()) {
		// Shows the wait cursor while the case is read; each exit path of the read restores the
		// default cursor.
		CursorHelper.setWaitCursor(mApplication.getActiveView ());
		try {
			LeonardoInputStream lStream = new LeonardoInputStream(lDocument.getUri ());
			lDocument.readHeader(lStream);
			lDocument.readContent(lStream);
			lStream.close();
			CursorHelper.setDefaultCursor(mApplication.getActiveView ());
		} catch (IOException e) {
			LeoAlert.ioAlert(null, e);
			CursorHelper.setDefaultCursor(mApplication.getActiveView ());
			return;
		} catch (InstantiationException | IllegalAccessException
				| ClassNotFoundException | InvocationTargetException
				| NoSuchMethodException e) {
			IFAlert.logError(e);
			CursorHelper.setDefaultCursor(mApplication.getActiveView ());
			return;
		}

		// An unknown scenario name ends the operation without any message.
		Scenario selectedScenario = lDocument.getScenario(scenarioName);

		if (selectedScenario == null)
			return;

		String newScenarioName = scenarioName;
		// badName always starts true because the name equals itself, which forces the dialog to
		// appear at least once.
		boolean badName = newScenarioName.equalsIgnoreCase(scenarioName);
		while(badName) {
			CopyScenarioDialog lDialog = new CopyScenarioDialog(this);
			lDialog.setFilename(newScenarioName);
			lDialog.setVisible(true);

			if (lDialog.getOK() == false)
				return;

			newScenarioName = lDialog.getFilename();
			// Rejects a name equal to the original ignoring case, a blank name, and a name that
			// already belongs to a scenario of this case.
			if (newScenarioName.equalsIgnoreCase(scenarioName) || !isLegalScenarioName(newScenarioName, lDocument)) {
				JOptionPane.showMessageDialog(getRootPane (), DocWindowMessages.getString(BITTE_NEUEN_NAMEN), DocWindowMessages.getString(FEHLER), JOptionPane.INFORMATION_MESSAGE);
			} else{
				badName = false;
			}
		}

		lDocument.copyScenario(selectedScenario, newScenarioName);

		// The case is still closed at this point, so save writes the change to disk. A
		// FileNotFoundException is only logged, while any other IOException is shown to the user.
		if (!lDocument.isOpen()) {
			try {
				lDocument.save();
			} catch (FileNotFoundException e) {
				IFAlert.logError(e);
			} catch (IOException e) {
				LeoAlert.ioAlert(null, e);
				return;
			}
		}
	} else {
		LeoAlert.showErrorAlert(getRootPane (), "closecasebeforecopyscenario", null, null);
	}
}

/**
 * Same flow as copyScenario, but the dialog runs in rename mode and renameScenario changes the
 * scenario in place. Here reflective load failures are also shown to the user, not just logged.
 */
private void renameScenario(String scenarioName) {
	TableCaseListPanel lListPanel = getTableCaseListPanel();
	LeonardoCase lDocument = lListPanel.getSelectedCase();
	if (lDocument == null) {
		LeoAlert.showErrorAlert(getRootPane (), "nothingselectedforrename", null, null);
		return;
	}
	if (!lDocument.isOpen()) {
		CursorHelper.setWaitCursor(mApplication.getActiveView ());
		try {
			LeonardoInputStream lStream = new LeonardoInputStream(lDocument.getUri ());
			lDocument.readHeader(lStream);
			lDocument.readContent(lStream);
			lStream.close();
			CursorHelper.setDefaultCursor(mApplication.getActiveView ());
		} catch (IOException e) {
			LeoAlert.ioAlert(null, e);
			CursorHelper.setDefaultCursor(mApplication.getActiveView ());
			return;
		} catch (InstantiationException | IllegalAccessException
				| ClassNotFoundException | InvocationTargetException
				| NoSuchMethodException e) {
			IFAlert.logError(e);
			LeoAlert.verboseInternalError(null, e);
			CursorHelper.setDefaultCursor(mApplication.getActiveView ());
			return;
		}

		Scenario selectedScenario = lDocument.getScenario(scenarioName);

		if (selectedScenario == null)
			return;

		String newScenarioName = scenarioName;
		boolean badName = newScenarioName.equalsIgnoreCase(scenarioName);
		while (badName) {
			CopyScenarioDialog lDialog = new CopyScenarioDialog(this, true);
			lDialog.setFilename(newScenarioName);
			lDialog.setVisible(true);

			if (lDialog.getOK() == false)
				return;

			newScenarioName = lDialog.getFilename();
			if (newScenarioName.equalsIgnoreCase(scenarioName) || !isLegalScenarioName(newScenarioName, lDocument)) {
				JOptionPane.showMessageDialog(getRootPane (), DocWindowMessages.getString(BITTE_NEUEN_NAMEN), DocWindowMessages.getString(FEHLER), JOptionPane.INFORMATION_MESSAGE);
			} else{
				badName = false;
			}
		}

		lDocument.renameScenario(selectedScenario, newScenarioName);

		if (!lDocument.isOpen()) {
			try {
				lDocument.save();
			} catch (FileNotFoundException e) {
				IFAlert.logError(e);
			} catch (IOException e) {
				LeoAlert.ioAlert(null, e);
				return;
			}
		}

	} else {
		LeoAlert.showErrorAlert(getRootPane (), "closecasebeforerename", null, null);
	}
}

/**
 * A name that is empty after trimming is illegal, and so is one for which getScenario finds an
 * existing scenario. For example, "  " gives false. The lookup uses the untrimmed name, so " B" is
 * not matched against a scenario called "B".
 */
private boolean isLegalScenarioName(String scenarioName, LeonardoCase leonardoCase) {
  String name = scenarioName.trim();
  if (name.isEmpty())
    return false;
  Scenario scenario = leonardoCase.getScenario(scenarioName);
  return (scenario == null);
}


/**
 * Builds the single-selection list: [case path, selected scenario name or null for a case row,
 * file suffix]. The list is a mutable ArrayList because processCommand appends a fourth element
 * for OPEN, EXPORT and WRITE_PROTECT. It is null when nothing is selected or when any step throws.
 */
private List<Object> createSelectionList() {
	try {
		List<Object> lVector = new ArrayList<> ();
		TableCaseListPanel lListPanel = getTableCaseListPanel();
		LeonardoCase lDocument = lListPanel.getSelectedCase();
		if (lDocument == null)
			return null;
		lVector.add(lDocument.getPath ());
		String lScenario = lListPanel.getSelectedScenario();
		lVector.add(lScenario);
		lVector.add(lDocument.getFileSuffix());
		return lVector;
	} catch (Exception e) {
		return null;
	}
}

/**
 * Builds one LeoCaseInfo per selected case, holding the path, suffix, selected scenario names and
 * whether the main scenario row is selected. It is null when no case is selected or any step
 * throws. processCommand uses it for CLEAR, the only command here that acts on several cases at
 * once.
 */
private ArrayList<Object> createSelectionsVector() {
	try {
		ArrayList<Object> lVector = new ArrayList<> ();
		TableCaseListPanel lListPanel = getTableCaseListPanel();
		List<LeonardoCase> lDocuments = lListPanel.getSelectedCases();
		if (lDocuments.isEmpty())
			return null;
		for(LeonardoCase lDocument:lDocuments) {
			List<String> scenarioNames = lListPanel.getSelectedScenarios(lDocument);
			boolean isMainScenarioSelected = lListPanel.isMainScenarioSelected(lDocument);
			LeoCaseInfo lci = new LeoCaseInfo();
			lci.setCasePath(lDocument.getPath ());
			lci.setSelectedScenarioNames(scenarioNames);
			lci.setCaseSuffix(lDocument.getFileSuffix());
			lci.setMainScenarioSelected(isMainScenarioSelected);
			lVector.add(lci);
		}

		return lVector;
	} catch (Exception e) {
		return null;
	}
}


public void selectFirstCase() {
	getTableCaseListPanel().selectFirstCase();
}

public void collapseAll() {
	getTableCaseListPanel().collapseAll();
}

public void expandLastCollapsed() {
	getTableCaseListPanel().expandLastCollapsed();
}

/**
 * Removes the listeners that initialize and initializeMenuAndToolbar attached to buttons, menu
 * items and the mask tree, then clears the tree listener fields before the superclass disconnects.
 * The vertigo listener is removed only under the same condition under which it was added.
 */
@Override
public void disconnectFromModel() {
	getNewButton().removeActionListener(fController);
    getHideTreeButton().removeActionListener(fController);
    if(VertigoUtils.isVertigoEnabled()) {
        getVertigoButton().removeActionListener(fController);
    }
	getOpenButton().removeActionListener(fController);
	getSearchButton().removeActionListener(fController);
	getMaskExplorer().getTreeObject().removeMouseListener(treeMouseListener);
	getMaskExplorer().getTreeObject().removeKeyListener(treeKeyListener);
	getSprachWahlButton().removeActionListener(fController);
	getNotizenButton().removeActionListener(fController);
	treeMouseListener = null;
	treeKeyListener = null;
	getInfoItem().removeActionListener(fMenuController);
	getLicenseDataItem().removeActionListener(fMenuController);
	getLicenseManagementItem().removeActionListener(fMenuController);
	getSupportItem().removeActionListener(fMenuController);

	super.disconnectFromModel();
}

/**
 * Repaints the mask tree only when the change concerns the case and scenario now selected in the
 * table.
 */
public void updateTree(LeonardoCase lcase, String scenarioName) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
	boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		getMaskExplorer().getTreeObject().repaint();
	}
}

/**
 * Case kind 0 is passed as the invalidity flag, and every other kind as false. The whole tree UI
 * is then updated so that nodes shown or hidden by the model are drawn again.
 */
public void updateNoticeVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
    boolean invalidity = lc.getCaseKind() == 0;
		VisibilityUtils.updateNoticeVisibility(model, creator, dwCreator, invalidity);
		SwingUtilities.updateComponentTreeUI(mTree);
	}
}

/**
 * Like the other update...Visibility callbacks, this ignores events for any case or scenario other
 * than the current selection and passes the mask tree's HideableTreeModel to VisibilityUtils.
 */
public void updateInvTotalDamageVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateInvTotalDamageVisibility(model, mTree, creator, dwCreator);
	}
}



public void updateInvInsurancesVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
  LeonardoCase lc = this.getSelectedCase();
  String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
  if (lc != null && lc.equals(lcase) && sameScenarios) {
    LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
    HideableTreeModel model = (HideableTreeModel)mTree.getModel();
    VisibilityUtils.updateInvInsurancesVisibility(model, mTree, creator,  dwCreator);
  }
}

public void updateInvBetreuungVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateInvBetreuungVisibility(model, creator, dwCreator);
	}
}

/**
 * Null-safe equality: two nulls, meaning two case rows without a scenario, count as equal. null
 * and "A" are not equal, and "A" and "a" are not equal either.
 */
private boolean sameScenarioNames(String scenario1, String scenario2) {
	if(scenario1 == null) {
		return scenario2 == null;
	} else {
		return scenario1.equals(scenario2);
	}
}

public void updateInvZinsenVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateInvZinsenVisibility(model, mTree, creator, dwCreator);
	}
}



public void updateDeathTotalDamageVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateDeathTotalDamageVisibility(model, creator, dwCreator);
	}
}

public void updateDeathHouseholdVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateDeathHouseholdVisibility(model, creator, dwCreator);
	}
}

public void updateInvFurtherDamagesVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateInvFurtherDamagesVisibility(model, creator, dwCreator);
	}
}

public void updateInvCostsVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateInvCostsVisibility(model, creator, dwCreator);
	}
}

public void updateInvSachschadenVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateInvSachschadenVisibility(model, creator, dwCreator);
	}
}

public void updateInvGenugtuungVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = getSelectedCase();
	String selectedScenario = getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateInvGenugtuungVisibility(model, creator, dwCreator);
	}
}

public void updateInvIncomeDamageVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = getSelectedCase();
	String selectedScenario = getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateInvIncomeDamageVisibility(model, creator, dwCreator);
	}
}




/**
 * Picks the interest-node update by case kind: kind 0 uses the Inv variant and any other kind the
 * Death variant.
 */
public void updateZinsenVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
    boolean invalidity = lc.getCaseKind() == 0;
		if (invalidity)
			VisibilityUtils.updateInvZinsenVisibility(model, mTree, creator, dwCreator);
		else
			VisibilityUtils.updateDeathZinsenVisibility(model, mTree, creator, dwCreator);
	}
}

public void updateDeathInsurancesVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateDeathInsurancesVisibility(model, mTree, creator, dwCreator);
	}
}

public void updateDeathMoneySupplyVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateDeathMoneySupplyVisibility(model, creator, dwCreator);
	}
}

public void updateDeathZinsenVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateDeathZinsenVisibility(model, mTree, creator, dwCreator);
	}
}

public void updateDeathFurtherDamagesVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateDeathFurtherDamagesVisibility(model, creator, dwCreator);
	}
}

public void updateInvHouseholdVisibility(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		VisibilityUtils.updateInvHouseholdVisibility(model, creator, dwCreator);
	}
}

/**
 * Recomputes every report branch for the selected case's kind in one pass, using the same
 * VisibilityUtils calls as the single-branch callbacks. Notice visibility is not touched, and,
 * unlike updateNoticeVisibility, no component-tree UI update follows.
 */
public void updateReportNodesVisibilityWithoutNotices(LeonardoCase lcase, String scenarioName, LeoExplorerCreator dwCreator) {
	LeonardoCase lc = this.getSelectedCase();
	String selectedScenario = this.getSelectedScenario();
  boolean sameScenarios = sameScenarioNames(selectedScenario, scenarioName);
	if (lc != null && lc.equals(lcase) && sameScenarios) {
		LeoExplorerCreator creator = getMaskExplorer().getLeoExplorerCreator();
		HideableTreeModel model = (HideableTreeModel)mTree.getModel();
		if (lc.getCaseKind() == 0) {
			VisibilityUtils.updateInvTotalDamageVisibility(model, mTree, creator, dwCreator);
			VisibilityUtils.updateInvHouseholdVisibility(model, creator, dwCreator);
			VisibilityUtils.updateInvBetreuungVisibility(model, creator, dwCreator);
			VisibilityUtils.updateInvCostsVisibility(model, creator, dwCreator);
			VisibilityUtils.updateInvSachschadenVisibility(model, creator, dwCreator);
			VisibilityUtils.updateInvFurtherDamagesVisibility(model, creator, dwCreator);
			VisibilityUtils.updateInvGenugtuungVisibility(model, creator, dwCreator);
			VisibilityUtils.updateInvIncomeDamageVisibility(model, creator, dwCreator);
			VisibilityUtils.updateInvInsurancesVisibility( model, mTree, creator, dwCreator);
			VisibilityUtils.updateInvZinsenVisibility( model, mTree,  creator, dwCreator);
		} else {
			VisibilityUtils.updateDeathTotalDamageVisibility(model, creator, dwCreator);
			VisibilityUtils.updateDeathHouseholdVisibility(model, creator, dwCreator);
			VisibilityUtils.updateDeathMoneySupplyVisibility(model, creator, dwCreator);
			VisibilityUtils.updateDeathFurtherDamagesVisibility(model, creator, dwCreator);
			VisibilityUtils.updateDeathInsurancesVisibility( model, mTree, creator, dwCreator);
			VisibilityUtils.updateDeathZinsenVisibility( model, mTree, creator, dwCreator);
		}
	}
}

/**
 * Lazily creates the menu item on first call; its action command is what processCommand or the
 * superclass controller receives.
 */
private IFMenuItem getArchiveItem() {
	if (ivjArchiveItem == null) {
		ivjArchiveItem = new IFMenuItem();
		ivjArchiveItem.setName("ArchiveItem");
		ivjArchiveItem.setText(DocWindowMessages.getString("file.backupanlegen"));
		ivjArchiveItem.setActionCommand("ARCHIVE");
	}
	return ivjArchiveItem;
}

private IFMenuItem getArchiveItem1() {
	if (ivjArchiveItem1 == null) {
		ivjArchiveItem1 = new IFMenuItem();
		ivjArchiveItem1.setName("ArchiveItem1");
		ivjArchiveItem1.setText(DocWindowMessages.getString("file.backupimportieren"));
		ivjArchiveItem1.setActionCommand("ARCHIVE_IMPORT");
	}
	return ivjArchiveItem1;
}

/**
 * The list panel is created lazily and kept for the frame's lifetime; most table access in this
 * class goes through this getter.
 */
private TableCaseListPanel getTableCaseListPanel() {
	if (ivjTableCaseListPanel == null) {
		ivjTableCaseListPanel = new TableCaseListPanel();
    ivjTableCaseListPanel.setName("TableCaseListPanel");
	}
	return ivjTableCaseListPanel;
}

/**
 * Toolbar order: new, open and compare; the help buttons; language and settings; hide-tree and, if
 * enabled, vertigo; then horizontal glue, which pushes the search panel and the notice button to
 * the right edge.
 */
private javax.swing.JToolBar getCaseManagerToolbar() {
	if (ivjCaseManagerToolbar == null) {
		ivjCaseManagerToolbar = new javax.swing.JToolBar();
		ivjCaseManagerToolbar.setName("CaseManagerToolbar");
       	ivjCaseManagerToolbar.setFloatable(false);
	    ivjCaseManagerToolbar.add(getNewButton());
		ivjCaseManagerToolbar.add(getOpenButton(), getOpenButton().getName());
		ivjCaseManagerToolbar.add(getCompareCasesButton());
		ivjCaseManagerToolbar.addSeparator();
//*** ANLEITUNG:HILFE-BUTTONS ***
        ivjCaseManagerToolbar.add(getGesamtHilfeButton());
		ivjCaseManagerToolbar.add(getGesetzeButton());
		ivjCaseManagerToolbar.add(getUrteileButton());
		ivjCaseManagerToolbar.add(getLiteraturButton());
		ivjCaseManagerToolbar.add(getTabellenButton());
		ivjCaseManagerToolbar.add(getAnleitungButton());
		ivjCaseManagerToolbar.addSeparator();
//*** ANLEITUNG:HILFE-BUTTONS_ENDE ***
		ivjCaseManagerToolbar.add(getSprachWahlButton());
		ivjCaseManagerToolbar.add(getEinstellungButton());
        ivjCaseManagerToolbar.addSeparator();
        ivjCaseManagerToolbar.add(getHideTreeButton());
        if(VertigoUtils.isVertigoEnabled()) {
            ivjCaseManagerToolbar.add(getVertigoButton());
        }
        ivjCaseManagerToolbar.add(Box.createHorizontalGlue());
        ivjCaseManagerToolbar.add(getSearchPanel());
		ivjCaseManagerToolbar.add(getNotizenButton());
	}
	return ivjCaseManagerToolbar;
}

/**
 * The search field and magnifier button sit in the East of an outer BorderLayout panel, so they
 * keep their preferred width instead of stretching across the toolbar.
 */
private JPanel getSearchPanel() {
    if(searchPanel == null) {
        searchPanel = new JPanel(new BorderLayout());
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.add(getSearchTextField(), "Center");
        panel.add(getLupeButton(), "East");
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 5));
        searchPanel.add(panel, "East");
    }
    return searchPanel;
}

/**
 * A search runs on Enter and when the field loses focus. doSearch ignores an unchanged filter, so
 * both triggers firing for the same text cause only one rebuild.
 */
private JTextField getSearchTextField() {
    if(searchTextField == null) {
        searchTextField = new JTextField();
        searchTextField.setColumns(20);
        searchTextField.addFocusListener(new FocusListener(){

        @Override
				public void focusGained(FocusEvent e) {
            }

        @Override
        		public void focusLost(FocusEvent e) {
                doSearch();
            }
        });

        searchTextField.addActionListener(e -> doSearch());
    }
    return searchTextField;
}

/**
 * Builds the menu bar in display order. On macOS, initialize later removes the quit and info items
 * from the menus built here.
 */
private JMenuBar getCaseManagerWindowJMenuBar() {
	if (ivjCaseManagerWindowJMenuBar == null) {
		ivjCaseManagerWindowJMenuBar = new JMenuBar();
		ivjCaseManagerWindowJMenuBar.setName("CaseManagerWindowJMenuBar");
		ivjCaseManagerWindowJMenuBar.add(getFileMenu());
		ivjCaseManagerWindowJMenuBar.add(getEditMenu());
		ivjCaseManagerWindowJMenuBar.add(getViewMenu());
		ivjCaseManagerWindowJMenuBar.add(getExtrasMenu());
		ivjCaseManagerWindowJMenuBar.add(getDocumentationMenu());
		ivjCaseManagerWindowJMenuBar.add(getWindowMenu());
		ivjCaseManagerWindowJMenuBar.add(getHelpMenu());
	}

	return ivjCaseManagerWindowJMenuBar;
}

/**
 * Adds a menu entry for a newly opened document window; choosing it restores a minimized window
 * and brings it to the front.
 */
public void documentWindowAdded(DocumentWindow dw) {
	ExtendedMenuItem menuItem = new ExtendedMenuItem(dw.getTitle(), dw);
	menuItem.addActionListener(e -> {
		dw.setState (Frame.NORMAL);
		dw.toFront ();
	});
	windowMenu.add(menuItem);
}

/**
 * Starts at index 2 for the same reason as docWindowTitleChanged, and removes only the first item
 * that refers to this window.
 */
public void documentWindowRemoved(DocumentWindow dw) {
	int count = windowMenu.getItemCount();
	for (int i = 2; i < count; i++) {
		JMenuItem item = windowMenu.getItem(i);
		if(item instanceof ExtendedMenuItem) {
			ExtendedMenuItem extendedMenuItem = (ExtendedMenuItem) item;
			if(extendedMenuItem.getDw() == dw) {
				windowMenu.remove(item);
				return;
			}
		}
	}
}

private IFMenuItem getClearItem() {
	if (ivjClearItem == null) {
		ivjClearItem = new IFMenuItem();
		ivjClearItem.setName("ClearItem");
		ivjClearItem.setText(CaseMgrMessages.getString("editmenu.clear"));
		ivjClearItem.setActionCommand("CLEAR");
	}
	return ivjClearItem;
}

private IFMenuItem getCloseItem() {
	if (ivjCloseItem == null) {
		ivjCloseItem = new IFMenuItem();
		ivjCloseItem.setName("CloseItem");
		ivjCloseItem.setText(CaseMgrMessages.getString("filemenu.close"));
		ivjCloseItem.setActionCommand("CLOSE");
	}
	return ivjCloseItem;
}

private IFMenuItem getCopyItem() {
	if (ivjCopyItem == null) {
		ivjCopyItem = new IFMenuItem();
		ivjCopyItem.setName("CopyItem");
		ivjCopyItem.setText(CaseMgrMessages.getString("editmenu.copy"));
		ivjCopyItem.setActionCommand("COPY");
	}
	return ivjCopyItem;
}

private IFMenuItem getRenameItem() {
	if (ivjRenameItem == null) {
		ivjRenameItem = new IFMenuItem();
		ivjRenameItem.setName("RenameItem");
		ivjRenameItem.setText(CaseMgrMessages.getString("editmenu.rename"));
		ivjRenameItem.setActionCommand("RENAME");
	}
	return ivjRenameItem;
}

private IFMenuItem getExportItem() {
	if (ivjExportItem == null) {
		ivjExportItem = new IFMenuItem();
		ivjExportItem.setName("ExportItem");
		ivjExportItem.setText(DocWindowMessages.getString("file.archivieren"));
		ivjExportItem.setActionCommand("EXPORT");
	}
	return ivjExportItem;
}

private IFMenuItem getEmailItem() {
	if (ivjEmailItem == null) {
		ivjEmailItem = new IFMenuItem();
		ivjEmailItem.setName("EmailItem");
		ivjEmailItem.setText(DocWindowMessages.getString("file.email"));
		ivjEmailItem.setActionCommand("EMAIL");
	}
	return ivjEmailItem;
}

private IFMenuItem getShowInExplorerItem() {
	if (ivjShowInExplorerItem == null) {
		ivjShowInExplorerItem = new IFMenuItem();
		ivjShowInExplorerItem.setName("ShowInExplorerItem");
		// The item text depends on the platform, with a different message key on Windows than on
		// other systems.
		ivjShowInExplorerItem.setText(IFPlatformUtils.isWindows () ? DocWindowMessages.getString("file.showInExplorer") : DocWindowMessages.getString("file.showInFinder"));
		ivjShowInExplorerItem.setActionCommand("SHOW_IN_EXPLORER");
	}
	return ivjShowInExplorerItem;
}

private IFMenuItem getVerschiebenItem() {
	if (verschiebenItem == null) {
		verschiebenItem = new IFMenuItem();
	verschiebenItem.setName("verschiebenItem");
	verschiebenItem.setText(DocWindowMessages.getString("editmenu.verschieben"));
		verschiebenItem.setActionCommand("VERSCHIEBEN");
	}
	return verschiebenItem;
}

private IFMenuItem getCompareCasesItem() {
	if (compareCasesItem == null) {
		compareCasesItem = new IFMenuItem();
		compareCasesItem.setName("compareCasesItem");
		compareCasesItem.setText(DocWindowMessages.getString("compareCases"));
		compareCasesItem.setActionCommand("COMPARE_CASES");
	}
	return compareCasesItem;
}

/**
 * The checked state is not kept here; handleEditMenuPopupWillBecomeVisible sets it from the
 * selected file's writability each time the menu opens.
 */
private JCheckBoxMenuItem getWriteProtectItem() {
	if (writeProtectItem == null) {
		writeProtectItem = new JCheckBoxMenuItem();
		writeProtectItem.setName("WriteProtectItem");
		writeProtectItem.setText(DocWindowMessages.getString("editmenu.writeProtect"));
		writeProtectItem.setActionCommand("WRITE_PROTECT");
	}
	return writeProtectItem;
}

/**
 * The file menu is built once. Its popup listener re-evaluates enablement each time it opens:
 * archive needs a license, and folder delete or rename are disabled when the selected files-tree
 * node is a DefaultMutableTreeNode. They stay enabled for a plain File node and when nothing is
 * selected, because null is no instance of that class.
 */
private javax.swing.JMenu getFileMenu() {
	if (ivjFileMenu == null) {
		ivjFileMenu = new javax.swing.JMenu();
		ivjFileMenu.setName("FileMenu");
		ivjFileMenu.setText(CaseMgrMessages.getString("filemenu.title"));
		ivjFileMenu.add(getNewItem());
		ivjFileMenu.add(getOpenDialogItem());
		ivjFileMenu.add(getCloseItem());
		ivjFileMenu.add(getJSeparator8());
		ivjFileMenu.add(getArchiveItem());
		ivjFileMenu.add(getArchiveItem1());
		ivjFileMenu.add(getImportItem());
		ivjFileMenu.add(getJSeparator3());
		ivjFileMenu.add(new JSeparator());
		ivjFileMenu.add(getNewOrdnerItem());
		ivjFileMenu.add(getDeleteOrdnerItem());
		ivjFileMenu.add(getRenameOrdnerItem());
        if(VertigoUtils.isVertigoEnabled()) {
            ivjFileMenu.add(new JSeparator());
            ivjFileMenu.add(getVertigoItem());
        }
		ivjFileMenu.add(new JSeparator());
	  ivjFileMenu.add(getQuitItem());
	  ivjFileMenu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
	  	@Override
	  	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				boolean hasLicense = mApplication.hasLicense();
				getArchiveItem().setEnabled(hasLicense);
				Object node = filesTree.getLastSelectedPathComponent();

				getDeleteOrdnerItem().setEnabled(!(node instanceof DefaultMutableTreeNode));
				getRenameOrdnerItem().setEnabled(!(node instanceof DefaultMutableTreeNode));
			}

	  	@Override
	  	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

	  	@Override
	  	public void popupMenuCanceled(PopupMenuEvent e) {
			}
	  });
	}
	return ivjFileMenu;
}

private javax.swing.JMenu getEditMenu() {
	if (ivjEditMenu == null) {
		ivjEditMenu = new javax.swing.JMenu();
		ivjEditMenu.setName("EditMenu");
		ivjEditMenu.setMnemonic(' ');
		ivjEditMenu.setText(CaseMgrMessages.getString("editmenu"));
		ivjEditMenu.add(getOpenItem());
		ivjEditMenu.add(getClearItem());
		ivjEditMenu.add(getCopyItem());
	  ivjEditMenu.add(getRenameItem());
	  ivjEditMenu.add(getExportItem());
	  ivjEditMenu.add(getEmailItem());
	  ivjEditMenu.add(getShowInExplorerItem());
	  ivjEditMenu.add(getWriteProtectItem());
	  ivjEditMenu.add(getVerschiebenItem());
	  ivjEditMenu.add(getCompareCasesItem());
		addPopupMenuListenerToTheEditMenu();
	}
	return ivjEditMenu;
}

/**
 * Recomputes edit-menu enablement from the current selection each time the menu opens. For
 * example, with two rows selected and a license, clear and compare are enabled while rename, copy,
 * export, email, open and write-protect are not; with three rows, compare is also disabled. Export
 * and write-protect also require a case row, that is, no selected scenario.
 */
private void handleEditMenuPopupWillBecomeVisible() {
	int[] selectedRows = getTableCaseListPanel().getTableCaseList().getSelectedRows();
	boolean hasLicense = mApplication.hasLicense();

  TableCaseListPanel lListPanel = getTableCaseListPanel();
  TableCaseList table = lListPanel.getTableCaseList();
  int row = table.getSelectedRow();
  LeonardoCase lcase = table.getSelectedCase();
	getClearItem().setEnabled(hasLicense && lcase != null && selectedRows.length > 0);
	getRenameItem().setEnabled(hasLicense && lcase != null && selectedRows.length == 1);
	getCopyItem().setEnabled(hasLicense && lcase != null && selectedRows.length == 1);
  String scenarioName = table.getSelectedScenario();
  getExportItem().setEnabled(lcase != null && hasLicense && row != -1 && scenarioName == null && !lcase.isCorrupted() && selectedRows.length == 1);
  getEmailItem().setEnabled(lcase != null && hasLicense && row != -1 && !lcase.isCorrupted() && selectedRows.length == 1);
  getOpenItem().setEnabled(lcase != null && row != -1 && !lcase.isCorrupted() && selectedRows.length == 1);
  getWriteProtectItem().setEnabled(lcase != null && hasLicense && row != -1 && !lcase.isCorrupted() && scenarioName == null && selectedRows.length == 1);
  getShowInExplorerItem().setEnabled(lcase != null && selectedRows.length == 1);

  // The write-protect box is ticked only when the case file exists and LeoFileUtils.canWrite
  // reports false; a missing file leaves it unticked.
  if (lcase != null) {
		getWriteProtectItem().setSelected(false);
		File lFile = new File(lcase.getPath ());
		if (lFile.exists()) {
			if (!LeoFileUtils.canWrite(lFile))
				getWriteProtectItem().setSelected(true);
		}
	} else {
		getWriteProtectItem().setEnabled(false);
	}

  getVerschiebenItem().setEnabled(selectedRows.length == 1);
	getCompareCasesItem().setEnabled(selectedRows.length == 2 || selectedRows.length == 1);
}

private void addPopupMenuListenerToTheEditMenu() {
	ivjEditMenu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			handleEditMenuPopupWillBecomeVisible();
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
		}

	});
}

private JMenu getViewMenu() {
	if(viewMenu == null) {
		viewMenu = new JMenu();
		viewMenu.setName("ViewMenu");
        viewMenu.setText(DocWindowMessages.getString("viewmenu"));
        viewMenu.add(getFontSizeMenu());
		viewMenu.add(getRefreshItem());
    viewMenu.add(getHideTreeItem());
	}
	return viewMenu;
}

/**
 * The button group is created here, before getBigFontItem and getNormalFontItem add their items to
 * it. On platforms other than Windows and macOS those getters return null and the submenu stays
 * empty.
 */
private JMenu getFontSizeMenu() {
	if(fontSizeMenu == null) {
		fontSizeMenu = new JMenu();
        fontSizeGroup = new javax.swing.ButtonGroup();
		fontSizeMenu.setName("fontSizeMenu");
	    fontSizeMenu.setText(DocWindowMessages.getString("fontSizemenu"));
        if(getBigFontItem() != null) {
            fontSizeMenu.add(getBigFontItem());
            fontSizeMenu.add(getNormalFontItem());
        }
	}
	return fontSizeMenu;
}

/**
 * Built once. At that time it lists the document windows already open; windows opened later are
 * appended by documentWindowAdded, and all of them come after the start-dialog item and the
 * separator at indices 0 and 1.
 */
JMenu getWindowMenu() {
	if (windowMenu == null) {
		windowMenu = new JMenu();
		windowMenu.setName("WindowMenu");
		windowMenu.setText(DocWindowMessages.getString("windowmenu"));
    	windowMenu.add(getNoviceItem());
    	windowMenu.add(new JSeparator());
		Enumeration<Frame> openWindows = mApplication.getOpenFrames();
	    while (openWindows.hasMoreElements()) {
	    	Frame frame = openWindows.nextElement();
	    	if (frame instanceof DocumentWindow) {
	    		DocumentWindow dw = (DocumentWindow) frame;
	    		ExtendedMenuItem item = new ExtendedMenuItem(dw.getTitle(),(DocumentWindow) frame);
	    		item.setActionCommand("toFront");
	    		item.addActionListener(e -> {
	    			frame.setState (Frame.NORMAL);
	    			frame.toFront ();
	    		});
	    		windowMenu.add(item);
	    	}
	    }
	}
	return windowMenu;
}

private IFMenuItem getNoviceItem() {
	if (noviceItem == null) {
		noviceItem = new IFMenuItem();
		noviceItem.setName("NoviceItem");
		noviceItem.setText(DocWindowMessages.getString("Startdialog"));
		noviceItem.setActionCommand("NOVICE");
	}
	return noviceItem;
}

/**
 * Refreshes fonts across this frame and sets the mask tree row height to 17 pixels for the big
 * font and 16 for the normal one, so rows are not clipped.
 */
private void updateComponentsFont(boolean bigFont) {
    FontUtils.updateComponentTreeUI(this);
    getMaskExplorer().setBigFont(bigFont);
    mTree.setRowHeight(bigFont ? 17 : 16);
    getTableCaseListPanel().updateComponentsFont(bigFont);
}

/**
 * Returns null on platforms other than Windows and macOS, and returns null again on every later
 * call there. fontSizeMenu must already exist because its font is copied; getFontSizeMenu assigns
 * it before calling this. The selected state is set on the event queue from the stored preference.
 */
private JRadioButtonMenuItem getBigFontItem() {
	if (bigFontItem == null) {
		if(IFPlatformUtils.isWindows()) {
            bigFontItem = new JRadioButtonMenuItem(leoCheckBoxMenuItemIcon);
        } else if(IFPlatformUtils.isMacOS()) {
            bigFontItem = new JRadioButtonMenuItem();
        } else {
            return null;
        }
		bigFontItem.setName("bigFontItem");
		bigFontItem.setText(DocWindowMessages.getString("fontSizeMenu.bigFontItem"));
        bigFontItem.addActionListener(e -> {
            mApplication.setBigFont(true);
            updateComponentsFont(true);
        });
        fontSizeGroup.add(bigFontItem);

        SwingUtilities.invokeLater(() -> bigFontItem.setSelected(mApplication.isBigFont()));
        bigFontItem.setFont(fontSizeMenu.getFont());
	}
	return bigFontItem;
}

/**
 * Mirror of getBigFontItem for the normal size; the shared button group keeps exactly one of the
 * two selected.
 */
private JRadioButtonMenuItem getNormalFontItem() {
	if (normalFontItem == null) {
		if(IFPlatformUtils.isWindows()) {
            normalFontItem = new JRadioButtonMenuItem(leoCheckBoxMenuItemIcon);
        } else if(IFPlatformUtils.isMacOS()) {
            normalFontItem = new JRadioButtonMenuItem();
        } else {
            return null;
        }
		normalFontItem.setName("normalFontItem");
		normalFontItem.setText(DocWindowMessages.getString("fontSizeMenu.normalFontItem"));
        normalFontItem.addActionListener(e -> {
            mApplication.setBigFont(false);
            updateComponentsFont(false);
        });
        fontSizeGroup.add(normalFontItem);

        SwingUtilities.invokeLater(() -> normalFontItem.setSelected(!mApplication.isBigFont()));
        normalFontItem.setFont(fontSizeMenu.getFont());
	}
	return normalFontItem;
}

private javax.swing.JMenu getDocumentationMenu() {
	if (documentationMenu == null) {
		documentationMenu = new javax.swing.JMenu();
		documentationMenu.setName("DocumentationMenu");
	documentationMenu.setText(DocWindowMessages.getString("documentation.title"));
		documentationMenu.setActionCommand("");
		documentationMenu.add(getSentencesItem());
		documentationMenu.add(getLawsItem());
		documentationMenu.add(getLiteratureItem());
		documentationMenu.add(getTablesItem());
	}
	return documentationMenu;
}

/**
 * The copy-examples item is enabled or disabled each time the menu opens, depending on whether the
 * example cases can currently be copied.
 */
private JMenu getExtrasMenu() {
	if (extrasMenu == null) {
		extrasMenu = new JMenu();
		extrasMenu.setText(DocWindowMessages.getString("extras.title"));
        extrasMenu.add(getUpdateSoftwareItem());
        if(getToggleAutomaticUpdatesItem() != null) {
            extrasMenu.add(getToggleAutomaticUpdatesItem());
        }
        extrasMenu.add(getCopyExamplesFilesItem());
        extrasMenu.add(new JSeparator());
        extrasMenu.add(getSprachwahlItem());
		extrasMenu.add(getPreferencesItem());
		extrasMenu.add(new JSeparator());
		extrasMenu.add(getNotizenItem());

		extrasMenu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                copyExamplesFilesItem.setEnabled(mApplication.getExampleCasesCopyService().canExampleCasesBeCopied());
            }

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

		});
	}

	return extrasMenu;
}

/**
 * License data is shown only when a product is licensed, and license management only when a
 * product is licensed and the license is standard or detach-configurable; support is always
 * present.
 */
private JMenu getHelpMenu() {
	if (ivjHelpMenu == null) {
		ivjHelpMenu = new javax.swing.JMenu();
		ivjHelpMenu.setName("HelpMenu");
		ivjHelpMenu.setText(DocWindowMessages.getString("help.title"));
		ivjHelpMenu.add(getSubjectHelpItem());
		ivjHelpMenu.add(getJSeparator4());
		ivjHelpMenu.add(getInfoItem());
		boolean hasProduct = LeonardoLicenseFacade.hasProduct();
		if(hasProduct) {
			ivjHelpMenu.add(getLicenseDataItem());
		}
		boolean isStandard = LeonardoLicenseFacade.isStandard();
		boolean isDetachConfigurable = LeonardoLicenseFacade.isDetachConfigurable();
		if(hasProduct && (isStandard || isDetachConfigurable)) {
			ivjHelpMenu.add(getLicenseManagementItem());
		}
		ivjHelpMenu.add(getSupportItem());
	}
	return ivjHelpMenu;
}

/**
 * Disabled from the start when no updater URL is configured.
 */
private IFMenuItem getUpdateSoftwareItem() {
    if(updateSoftwareItem == null) {
        updateSoftwareItem = new IFMenuItem();
        updateSoftwareItem.setName("updateSoftwareItem"); // NOI18N
        updateSoftwareItem.setText(DocWindowMessages.getString("filemenu.updateSoftware"));
        updateSoftwareItem.setActionCommand("updateSoftware");
        String softwareUpdatesUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
        if(softwareUpdatesUrl == null) {
            updateSoftwareItem.setEnabled(false);
        }
    }
    return updateSoftwareItem;
}

/**
 * Returns null on platforms other than Windows and macOS. Clicking flips the stored preference:
 * "Yes" becomes "no", and any other value, including null, becomes "Yes". The check mark is set on
 * the event queue, after the field has been assigned.
 */
private JRadioButtonMenuItem getToggleAutomaticUpdatesItem() {
    if(toggleAutomaticUpdatesItem == null) {
        if(IFPlatformUtils.isWindows()) {
            toggleAutomaticUpdatesItem = new JRadioButtonMenuItem(leoCheckBoxMenuItemIcon);
        } else if(IFPlatformUtils.isMacOS()) {
            toggleAutomaticUpdatesItem = new JRadioButtonMenuItem();
        } else {
            // no automatic updating support on other platforms
            return null;
        }
        toggleAutomaticUpdatesItem.setName("toggleAutomaticUpdatesItem"); // NOI18N
        toggleAutomaticUpdatesItem.setText(DocWindowMessages.getString("toggleAutomaticUpdatesItem"));
        toggleAutomaticUpdatesItem.setActionCommand("toggleAutomaticUpdates");
        toggleAutomaticUpdatesItem.addActionListener(e -> {
            String automaticUpdatesAllowed = mApplication.getPreferences().getString("automaticUpdatesAllowed", null);
            boolean oldValue = "Yes".equals(automaticUpdatesAllowed);
            mApplication.getPreferences().setString("automaticUpdatesAllowed", oldValue ? "no" : "Yes");
        });

        SwingUtilities.invokeLater(() -> updateToggleAutomaticUpdatesMenuItem());
        toggleAutomaticUpdatesItem.setFont(getUpdateSoftwareItem().getFont());
    }
    return toggleAutomaticUpdatesItem;
}

private IFMenuItem getCopyExamplesFilesItem() {
    if(copyExamplesFilesItem == null) {
        copyExamplesFilesItem = new IFMenuItem();
        copyExamplesFilesItem.setName("copyExamplesFilesItem"); // NOI18N
        copyExamplesFilesItem.setText(DocWindowMessages.getString("extrasmenu.copyExamplesFilesItem"));
        copyExamplesFilesItem.setActionCommand("copyExampleFiles"); // NOI18N
    }
    return copyExamplesFilesItem;
}

/**
 * Requires toggleAutomaticUpdatesItem to exist, which is the case only on Windows and macOS.
 * Without an updater URL it is disabled; otherwise it is ticked only when the preference is
 * exactly "Yes".
 */
public void updateToggleAutomaticUpdatesMenuItem() {
    String softwareUpdaterUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
    if(softwareUpdaterUrl == null) {
        toggleAutomaticUpdatesItem.setEnabled(false);
    } else {
        String automaticUpdatesAllowed = mApplication.getPreferences().getString("automaticUpdatesAllowed", null);
        boolean value = "Yes".equals(automaticUpdatesAllowed);
        toggleAutomaticUpdatesItem.setSelected(value);
    }
}

/**
 * Resize weight 1 gives all extra width to the case list on the left, so the mask explorer keeps
 * its width when the window grows.
 */
private javax.swing.JSplitPane getHorizontalSplitter() {
	if (ivjHorizontalSplitter == null) {

		ivjHorizontalSplitter = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,
			getTableCaseListPanel(), getMaskExplorer());
		ivjHorizontalSplitter.setName("HorizontalSplitter");
		ivjHorizontalSplitter.setOneTouchExpandable(true);
		ivjHorizontalSplitter.setResizeWeight(1);

	}
	return ivjHorizontalSplitter;
}

private IFMenuItem getImportItem() {
	if (ivjImportItem == null) {
		ivjImportItem = new IFMenuItem();
		ivjImportItem.setName("ImportItem");
		ivjImportItem.setText(DocWindowMessages.getString("file.archivimportieren"));
		ivjImportItem.setActionCommand("IMPORT");
	}
	return ivjImportItem;
}

private IFMenuItem getRefreshItem() {
	if (ivjRefreshItem == null) {
		ivjRefreshItem = new IFMenuItem();
		ivjRefreshItem.setName("RefreshItem");
		ivjRefreshItem.setText(DocWindowMessages.getString("view.refresh"));
		ivjRefreshItem.setActionCommand("REFRESH");
		ivjRefreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
	}
	return ivjRefreshItem;
}

private IFMenuItem getHideTreeItem() {
	if (ivjHideTreeItem == null) {
		ivjHideTreeItem = new IFMenuItem();
		ivjHideTreeItem.setName("HideTreeItem");
		ivjHideTreeItem.setText(DocWindowMessages.getString("hideTree"));
		ivjHideTreeItem.setActionCommand("HIDE_TREE");
	}
	return ivjHideTreeItem;
}

private IFMenuItem getInfoItem() {
	if (ivjInfoItem == null) {
		ivjInfoItem = new IFMenuItem();
		ivjInfoItem.setName("InfoItem");
		ivjInfoItem.setIcon(Images.INFO_ICON);
		ivjInfoItem.setText(DocWindowMessages.getString("help.info"));
		ivjInfoItem.setActionCommand("ABOUT");
        ivjInfoItem.setHorizontalTextPosition(SwingConstants.RIGHT);
	}
	return ivjInfoItem;
}

IFMenuItem getLicenseDataItem() {
	if (licenseDataItem == null) {
		licenseDataItem = new IFMenuItem();
		licenseDataItem.setName("licenseDataItem");
		licenseDataItem.setText(DocWindowMessages.getString("help.licenseData"));
		licenseDataItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		licenseDataItem.setActionCommand("LICENSE_DATA");
	}
	return licenseDataItem;
}

IFMenuItem getLicenseManagementItem() {
	if (licenseManagementItem == null) {
		licenseManagementItem = new IFMenuItem();
		licenseManagementItem.setName("licenseManagementItem");
		licenseManagementItem.setText(DocWindowMessages.getString("help.licenseManagement"));
		licenseManagementItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		licenseManagementItem.setActionCommand("LICENSE_MANAGEMENT");
	}
	return licenseManagementItem;
}

IFMenuItem getSupportItem() {
	if (supportItem == null) {
		supportItem = new IFMenuItem();
		supportItem.setName("licenseManagementItem");
		supportItem.setText(DocWindowMessages.getString("help.licenseSupport"));
		supportItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		supportItem.setActionCommand("SUPPORT");
	}
	return supportItem;
}

private JSeparator getJSeparator3() {
	if (ivjJSeparator3 == null) {
		ivjJSeparator3 = new JSeparator();
		ivjJSeparator3.setName("JSeparator3");
	}
	return ivjJSeparator3;
}

private JSeparator getJSeparator4() {
	if (ivjJSeparator4 == null) {
		ivjJSeparator4 = new JSeparator();
		ivjJSeparator4.setName("JSeparator4");
	}
	return ivjJSeparator4;
}

private JSeparator getJSeparator8() {
	if (ivjJSeparator8 == null) {
		ivjJSeparator8 = new JSeparator();
		ivjJSeparator8.setName("JSeparator8");
	}
	return ivjJSeparator8;
}

private IFMenuItem getLawsItem() {
	if (ivjLawsItem == null) {
		ivjLawsItem = new IFMenuItem();
		ivjLawsItem.setName("LawsItem");
		ivjLawsItem.setIcon(Images.LAWS_ICON);
		ivjLawsItem.setText(DocWindowMessages.getString("help.laws"));
		ivjLawsItem.setActionCommand("GESETZE");
        ivjLawsItem.setHorizontalTextPosition(SwingConstants.RIGHT);
	    ivjLawsItem.setEnabled(mApplication.isGesetzeHelpOK());
	}

	return ivjLawsItem;
}

public LeonardoApplication getLeoApplication() {
	return mApplication;
}

private IFMenuItem getLiteratureItem() {
	if (ivjLiteratureItem == null) {
		ivjLiteratureItem = new IFMenuItem();
		ivjLiteratureItem.setName("LiteratureItem");
		ivjLiteratureItem.setIcon(Images.LITERATUR_ICON);
		ivjLiteratureItem.setText(DocWindowMessages.getString("help.literature"));
		ivjLiteratureItem.setActionCommand("LITERTURHINWEISE");
        ivjLiteratureItem.setHorizontalTextPosition(SwingConstants.RIGHT);
	    ivjLiteratureItem.setEnabled(mApplication.isLiteraturHelpOK());
	}

	return ivjLiteratureItem;
}

/**
 * Builds the center layout: a horizontal split between the files-tree panel and the case/mask
 * splitter. The files-tree panel holds a vertical split between the files tree and the
 * recently-used panel. filesTree, the split panes and the recently-used panel are created here, so
 * this must run before any method that uses them.
 */
private javax.swing.JPanel getManagerContentPane() {
	if (ivjManagerContentPane == null) {
        ivjManagerContentPane = new JPanel();
        ivjManagerContentPane.setName("ManagerContentPane");
		ivjManagerContentPane.setLayout(new BorderLayout());
		ivjManagerContentPane.add(getCaseManagerToolbar(), BorderLayout.NORTH);

		JPanel centerPanel = new javax.swing.JPanel(new BorderLayout());
		centerPanel.setBackground(Color.WHITE);
		filesTreePanel = new JPanel(new BorderLayout());
		filesTreePanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 0, 5));
		filesTreePanel.setBackground(Color.WHITE);
		JPanel scrollPanel = new JPanel(new BorderLayout());
		scrollPanel.setBackground(Color.WHITE);


		getLeoApplication ().setCurrentDocumentPath(null);
		filesTree = new FilesTree(getLeoApplication (), true, false, false);

		filesTree.addMouseListener(new FilesTreeMouseAdapter());

		// A selected node is either a DefaultMutableTreeNode wrapping a File or a File itself, and
		// both are unwrapped to a File. Choosing a folder clears the search text and filter, makes
		// that folder the table's current directory and the application's document path, and
		// reloads the list.
		filesTree.addTreeSelectionListener(e -> {
			Object obj = filesTree.getLastSelectedPathComponent();
			File file = null;
			if(obj instanceof DefaultMutableTreeNode) {
				file = (File) ((DefaultMutableTreeNode) obj).getUserObject();
			}else{
				file = (File) filesTree.getLastSelectedPathComponent();
			}

			if(file != null) {
				searchTextField.setText(null);
				getTableCaseListPanel().setSearchFilter(null);
				getTableCaseListPanel().getTableCaseList().setCurrentDir(file);
				getLeoApplication().setCurrentDocumentPath(file.getAbsolutePath());
				getLeoApplication().refreshDocumentList();
			}
		});

		JScrollPane sp = new JScrollPane(filesTree);
		sp.setBorder(null);
		scrollPanel.add(sp, BorderLayout.CENTER);
		// The minimum height lets the history divider shrink the files tree only down to 100
		// pixels.
		Dimension minSize = scrollPanel.getPreferredSize();
		scrollPanel.setMinimumSize(new Dimension(minSize.width, FILES_TREE_MIN_HEIGHT));

        new LeonardoCaseDropTarget(filesTree, mApplication);

		filesTreeSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, filesTreePanel, getHorizontalSplitter());
		centerPanel.add(filesTreeSplitPane, BorderLayout.CENTER);
		// Saved now, while the divider still has its look-and-feel width, so that hide-tree and
		// showHideHistory can restore it after setting it to 0.
		defaultfilesTreeDividerSize = filesTreeSplitPane.getDividerSize();

		leoRecentlyUsedPanelWrapper = new javax.swing.JPanel();
        leoRecentlyUsedPanelWrapper.setLayout(new BorderLayout());
        leoRecentlyUsedPanelWrapper.setBackground(Color.WHITE);
		leoRecentlyUsedPanel = new LeoRecentlyUsedPanel(mApplication, null);
		leoRecentlyUsedPanelWrapper.add(leoRecentlyUsedPanel, BorderLayout.CENTER);
		leoRecentlyUsedPanelWrapper.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		// A zero minimum size lets the history divider collapse the recently-used panel
		// completely.
		leoRecentlyUsedPanelWrapper.setMinimumSize(new Dimension(0, 0));

		recentlyUsedSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPanel, leoRecentlyUsedPanelWrapper);
		recentlyUsedSplitPane.setOneTouchExpandable(true);

		filesTreePanel.add(recentlyUsedSplitPane, BorderLayout.CENTER);

		ivjManagerContentPane.add(centerPanel, BorderLayout.CENTER);
	}
	return ivjManagerContentPane;
}

/**
 * Creates the mask explorer and also assigns mTree, which methods such as updateComponentsFont and
 * the visibility callbacks use directly. Left/up step to the previous mask and right/down to the
 * next one, in place of the tree's default arrow-key handling. The big-font setting and initial
 * focus are applied on the event queue.
 */
public LeoMasksExplorer getMaskExplorer() {
	if (ivjMaskExplorer == null) {
		ivjMaskExplorer = new LeoMasksExplorer();
		ivjMaskExplorer.setName("MaskExplorer");
        mTree = ivjMaskExplorer.getTreeObject();
        mTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), PREV_MASK);
        mTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), PREV_MASK);
        mTree.getActionMap().put(PREV_MASK, new TreeIncrementAction(-1, mTree));

        mTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), NEXT_MASK);
        mTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), NEXT_MASK);
        mTree.getActionMap().put(NEXT_MASK, new TreeIncrementAction(1, mTree));


        SwingUtilities.invokeLater(() -> {
		if(getLeoApplication().isBigFont()) {
					ivjMaskExplorer.setBigFont(true);
					mTree.setRowHeight(17);
        		}
		    mTree.requestFocus();
        });
	}
	return ivjMaskExplorer;
}

public void selectBasicDataNode() {
	if (ivjMaskExplorer != null)
		ivjMaskExplorer.selectBasicDataNode();
}

/**
 * Falls back to the basic persons mask when the explorer has not been created yet.
 */
public String getSelectedMask() {
    String selectedMask = "input.basic.persons";
    if(ivjMaskExplorer != null) {
        selectedMask = ivjMaskExplorer.getSelectedMask();
    }
	return selectedMask;
}

/**
 * Uses the same action command as the New menu item, so both reach the same processCommand case.
 */
private javax.swing.JButton getNewButton() {
	if (ivjNewButton == null) {
		ivjNewButton = new javax.swing.JButton();
		ivjNewButton.setName("NewButton");
		ivjNewButton.setToolTipText(DocWindowMessages.getString("neuen_fall_anlegen"));
		ivjNewButton.setText("");
		ivjNewButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		ivjNewButton.setActionCommand("NEW");
		ivjNewButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		ivjNewButton.setIcon(Images.NEW_ICON);
		ivjNewButton.setMargin(BUTTON_INSETS);
	}
	return ivjNewButton;
}


private javax.swing.JButton getHideTreeButton() {
	if (hideTreeButton == null) {
		hideTreeButton = new javax.swing.JButton();
		hideTreeButton.setName("hideTreeButton");
		hideTreeButton.setToolTipText(DocWindowMessages.getString("hideTree"));
		hideTreeButton.setText("");
		hideTreeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		hideTreeButton.setActionCommand("HIDE_TREE");
		hideTreeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		hideTreeButton.setIcon(Images.HIDE_ICON);
		hideTreeButton.setMargin(BUTTON_INSETS);
	}
	return hideTreeButton;
}

private javax.swing.JButton getVertigoButton() {
	if (vertigoButton == null) {
		vertigoButton = new javax.swing.JButton();
		vertigoButton.setName("vertigoButton");
		vertigoButton.setToolTipText(LeonardoMessages.getString("toolbar.vertigo"));
		vertigoButton.setIcon(Images.VERTIGO_ICON);
		vertigoButton.setActionCommand("VERTIGO");
		vertigoButton.setText("");
		vertigoButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		vertigoButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		vertigoButton.setMargin(BUTTON_INSETS);
	}
	return vertigoButton;
}

private IFMenuItem getNewItem() {
	if (ivjNewItem == null) {
		ivjNewItem = new IFMenuItem();
		ivjNewItem.setName("NewItem");
		ivjNewItem.setText(DocWindowMessages.getString("file.new"));
		ivjNewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		ivjNewItem.setIcon(Images.NEW_ICON);
		ivjNewItem.setActionCommand("NEW");
	}
	return ivjNewItem;
}

private IFMenuItem getNewOrdnerItem() {
	if (ivjNewOrdnerItem == null) {
		ivjNewOrdnerItem = new IFMenuItem();
		ivjNewOrdnerItem.setName("NewOrdnerItem");
		ivjNewOrdnerItem.setText(DocWindowMessages.getString("file.newFolder"));
		ivjNewOrdnerItem.setIcon(Images.NEW_FOLDER_SMALL_ICON);
		ivjNewOrdnerItem.setActionCommand("NEW_ORDNER");
	}
	return ivjNewOrdnerItem;
}

private IFMenuItem getDeleteOrdnerItem() {
	if (ivjDeleteOrdnerItem == null) {
		ivjDeleteOrdnerItem = new IFMenuItem();
		ivjDeleteOrdnerItem.setName("DeleteOrdnerItem");
		ivjDeleteOrdnerItem.setText(DocWindowMessages.getString("file.deleteOrdner"));
		ivjDeleteOrdnerItem.setIcon(Images.DELETE_ICON);
		ivjDeleteOrdnerItem.setActionCommand("DELETE_ORDNER");
	}
	return ivjDeleteOrdnerItem;
}

private IFMenuItem getRenameOrdnerItem() {
	if (ivjRenameOrdnerItem == null) {
		ivjRenameOrdnerItem = new IFMenuItem();
		ivjRenameOrdnerItem.setName("RenameOrdnerItem");
		ivjRenameOrdnerItem.setText(DocWindowMessages.getString("file.renameOrdner"));
		ivjRenameOrdnerItem.setActionCommand("RENAME_ORDNER");
	}
	return ivjRenameOrdnerItem;
}

/**
 * Shares the OPEN_DIALOG command with the file-open menu item, which shows a file chooser instead
 * of opening the selected table row.
 */
private javax.swing.JButton getOpenButton() {
	if (ivjOpenButton == null) {
		ivjOpenButton = new javax.swing.JButton();
		ivjOpenButton.setName("OpenButton");
		ivjOpenButton.setToolTipText(DocWindowMessages.getString("fall_oeffnen"));
		ivjOpenButton.setText("");
		ivjOpenButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		ivjOpenButton.setActionCommand("OPEN_DIALOG");
		ivjOpenButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		ivjOpenButton.setIcon(Images.OPEN_ICON);
		ivjOpenButton.setMargin(BUTTON_INSETS);
	}
	return ivjOpenButton;
}

private IFMenuItem getOpenItem() {
	if (ivjOpenItem == null) {
		ivjOpenItem = new IFMenuItem();
		ivjOpenItem.setName("OpenItem");
		ivjOpenItem.setText(DocWindowMessages.getString("fall_oeffnen_menuItem"));
		ivjOpenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));
		ivjOpenItem.setIcon(Images.OPEN_ICON);
		ivjOpenItem.setActionCommand("OPEN");
	}
	return ivjOpenItem;
}

private IFMenuItem getOpenDialogItem() {
	if (ivjOpenDialogItem == null) {
		ivjOpenDialogItem = new IFMenuItem();
		ivjOpenDialogItem.setName("OpenDialogItem");
		ivjOpenDialogItem.setText(DocWindowMessages.getString("file.open.dialog"));
		ivjOpenDialogItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
		ivjOpenDialogItem.setIcon(Images.OPEN_ICON);
		ivjOpenDialogItem.setActionCommand("OPEN_DIALOG");
	}
	return ivjOpenDialogItem;
}

private IFMenuItem getSprachwahlItem() {
	if (sprachwahlItem == null) {
		sprachwahlItem = new IFMenuItem();
		sprachwahlItem.setText(DocWindowMessages.getString("sprachwahl.titel"));
		String sprache = Locale.getDefault().getLanguage();
		if (!"fr".equals(sprache)) {
			sprache = "de";
		}
		sprachwahlItem.setIcon("fr".equals(sprache) ? Images.LANGUAGE_FR_ICON : Images.LANGUAGE_DE_ICON);
		sprachwahlItem.setActionCommand("SPRACHE");
	}
	return sprachwahlItem;
}

private IFMenuItem getPreferencesItem() {
	if (ivjPreferencesItem == null) {
		ivjPreferencesItem = new IFMenuItem();
		ivjPreferencesItem.setName("PreferencesItem");
		ivjPreferencesItem.setText(CaseMgrMessages.getString("editmenu.preferences"));
		ivjPreferencesItem.setIcon(Images.EINSTELLUNG_ICON);
		ivjPreferencesItem.setActionCommand("PREFS");
	}
	return ivjPreferencesItem;
}

private IFMenuItem getQuitItem() {
	if (ivjQuitItem == null) {
		ivjQuitItem = new IFMenuItem();
		ivjQuitItem.setName("QuitItem");
		ivjQuitItem.setText(CaseMgrMessages.getString("filemenu.quit"));
		ivjQuitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_DOWN_MASK));

		ivjQuitItem.setActionCommand("QUIT");
	}
	return ivjQuitItem;
}

/**
 * Its command TABLE_SEARCHNEW has no case of its own in processCommand, so it takes the default
 * branch to the application.
 */
private javax.swing.JButton getSearchButton() {
	if (ivjSearchButton == null) {
		ivjSearchButton = new javax.swing.JButton();
		ivjSearchButton.setName("SearchButton");
		ivjSearchButton.setToolTipText(DocWindowMessages.getString("neue_suche"));
		ivjSearchButton.setText("");
		ivjSearchButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		ivjSearchButton.setActionCommand("TABLE_SEARCHNEW");
		ivjSearchButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		ivjSearchButton.setIcon(Images.SUCHE_ICON);
		ivjSearchButton.setMargin(BUTTON_INSETS);
	}
	return ivjSearchButton;
}

/**
 * The magnifier button next to the search field calls doSearch directly instead of going through
 * processCommand.
 */
private JButton getLupeButton() {
    if(searchButton == null) {
        searchButton = new JButton();
        searchButton.setName("SearchButton");
        searchButton.setToolTipText(DocWindowMessages.getString("neue_suche"));
        searchButton.setText("");
        searchButton.setHorizontalTextPosition(SwingConstants.CENTER);
        searchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        searchButton.setIcon(Images.SEARCH_ICON);
        searchButton.setMargin(BUTTON_INSETS);
        searchButton.addActionListener(e -> doSearch());
    }
    return searchButton;
}

/**
 * Normalizes the text by trimming and lower-casing it, so "  Mayer " becomes "mayer". The list is
 * rebuilt only when the result differs from the current filter, so a null filter after a folder
 * switch followed by an empty field still gives one rebuild.
 */
private void doSearch() {
    String searchFilter = getSearchTextField().getText().trim().toLowerCase();
    String currentSearchField = getTableCaseListPanel().getSearchFilter();
    if(!searchFilter.equals(currentSearchField)) {
        getTableCaseListPanel().setSearchFilter(searchFilter);
        getLeoApplication().fireRebuildForSearch();
    }
}

/**
 * The help buttons are enabled only when their help set is available and are not focusable, so
 * clicking them leaves keyboard focus where it was; their listeners are attached in
 * initializeMenuAndToolbar.
 */
private JButton getGesamtHilfeButton() {
	if (gesamtHilfeButton == null) {
		gesamtHilfeButton = new JButton();
		gesamtHilfeButton.setToolTipText(DocWindowMessages.getString("hilfe"));
		gesamtHilfeButton.setIcon(Images.GLOBAL_HELP_ICON);
		gesamtHilfeButton.setMargin(BUTTON_INSETS);
        gesamtHilfeButton.setEnabled(mApplication.isGesamtHelpOK());
        gesamtHilfeButton.setFocusable(false);
	}
	return gesamtHilfeButton;
}

private JButton getUrteileButton() {
	if (urteileButton == null) {
		urteileButton = new JButton();
		urteileButton.setToolTipText(DocWindowMessages.getString("urteile.text"));
		urteileButton.setIcon(Images.URTEILE_ICON);
		urteileButton.setMargin(BUTTON_INSETS);
        urteileButton.setEnabled(mApplication.isUrteileHelpOK());
        urteileButton.setFocusable(false);
	}
	return urteileButton;
}

private JButton getLiteraturButton() {
	if (literaturButton == null) {
		literaturButton = new JButton();
		literaturButton.setToolTipText(DocWindowMessages.getString("literatur.text"));
		literaturButton.setIcon(Images.LITERATUR_ICON);
		literaturButton.setMargin(BUTTON_INSETS);
        literaturButton.setEnabled(mApplication.isLiteraturHelpOK());
        literaturButton.setFocusable(false);
	}
	return literaturButton;
}

private JButton getGesetzeButton() {
	if (gesetzeButton == null) {
		gesetzeButton = new JButton();
		gesetzeButton.setToolTipText(DocWindowMessages.getString("gesetze.text"));
		gesetzeButton.setIcon(Images.LAWS_ICON);
		gesetzeButton.setMargin(BUTTON_INSETS);
        gesetzeButton.setEnabled(mApplication.isGesetzeHelpOK());
        gesetzeButton.setFocusable(false);
	}
	return gesetzeButton;
}

private JButton getTabellenButton() {
	if (tabellenButton == null) {
		tabellenButton = new JButton();
		tabellenButton.setToolTipText(DocWindowMessages.getString("tabellen.text"));
		tabellenButton.setIcon(Images.TABLES_ICON);
		tabellenButton.setMargin(BUTTON_INSETS);
        tabellenButton.setEnabled(mApplication.isTabellenHelpOK());
        tabellenButton.setFocusable(false);
	}
	return tabellenButton;
}

private JButton getAnleitungButton() {
	if (anleitungButton == null) {
		anleitungButton = new JButton();
		anleitungButton.setToolTipText(DocWindowMessages.getString("anleitung.text"));
		anleitungButton.setIcon(Images.ANLEITUNG_ICON);
		anleitungButton.setMargin(BUTTON_INSETS);
        anleitungButton.setEnabled(mApplication.isAnleitungHelpOK());
        anleitungButton.setFocusable(false);
	}
	return anleitungButton;
}

/**
 * The notice button shows its notes in a custom tooltip that renders RTF in a TejNoticePanel. Its
 * setIcon override mirrors the icon onto notizenItem, so the menu bar, which creates that item,
 * must be built before any icon is set; initialize does that by setting the menu bar first.
 */
private javax.swing.JButton getNotizenButton() {
	if (notizenButton == null) {

		tejTooltipTextPane = new TejNoticePanel(null, null, false) {
			@Override
			public void repaint(int x, int y, int width, int height) {
				// Any partial repaint request is widened to the whole panel.
				super.repaint(0, 0, tejTooltipTextPane.getWidth(), tejTooltipTextPane.getHeight());
			}
		};
		tejTooltipTextPane.getTej().setVertScrollBar(false);
		tejTooltipTextPane.getTej().setHorzScrollBar(false);
		notizenButton = new JButton() {
			@Override
			public JToolTip createToolTip() {
				return new JCustomTooltip(notizenButton, tejTooltipTextPane);
			}

			@Override
			public void setToolTipText(String lText) {
				String lTextVar = lText;
				String lTextOrig = lTextVar;
				try {
					// Plain text is turned into RTF: backslashes are escaped first, so the escapes
					// added for braces are not doubled, then the text is wrapped and each newline
					// becomes "\par ". For example, a{b} followed by a newline and c becomes
					// {\rtf1\ansi a\{b\}\par c}. Text already starting with the RTF header is
					// passed through unchanged.
					if (lTextVar == null) {
						lTextVar = "";
					}
					if (!lTextVar.startsWith("{\\rtf1")) {
						lTextVar = lTextVar.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}");
						lTextVar = "{\\rtf1\\ansi " + lTextVar + "}";
						lTextVar = lTextVar.replace("\n", "\\par ");
					}
					tejTooltipTextPane.setData(lTextVar);
					tejTooltipTextPane.setPreferredSize(new Dimension(450, 200));
					tejTooltipTextPane.getTej().setBackColor(UIManager.getColor("ToolTip.background"));
				} catch (Exception e) {
					handleException(e);
				}
				// Null or empty text removes the tooltip from the button; any other text passes a
				// non-null placeholder so the tooltip stays active, and its content comes from the
				// custom tooltip component.
				super.setToolTipText((lTextOrig == null || lTextOrig.isEmpty()) ? null : "123");
			}

			@Override
			public void setIcon(Icon icon) {
				super.setIcon(icon);
				notizenItem.setIcon(icon);
			}
		};
		notizenButton.setActionCommand(NOTIZEN);
		notizenButton.setMargin(BUTTON_INSETS);
	}
	return notizenButton;
}

private void handleException(Throwable exception) {
	IFAlert.internalProgramError(this, exception);
}

/**
 * Any default language other than French is treated as German, so an Italian locale gets the
 * German icon.
 */
private JButton getSprachWahlButton() {
	if (sprachWahlButton == null) {
		sprachWahlButton = new JButton();
		sprachWahlButton.setToolTipText(DocWindowMessages.getString("sprachwahl.text"));
		String sprache = Locale.getDefault().getLanguage();
		if (!"fr".equals(sprache)) {
			sprache = "de";
		}
		sprachWahlButton.setIcon("de".equals(sprache) ? Images.LANGUAGE_DE_ICON : Images.LANGUAGE_FR_ICON);
		sprachWahlButton.setActionCommand("SPRACHE");
		sprachWahlButton.setMargin(BUTTON_INSETS);
	}
	return sprachWahlButton;
}

private JButton getEinstellungButton() {
	if (einstellungButton == null) {
		einstellungButton = new JButton();
		einstellungButton.setToolTipText(DocWindowMessages.getString("einstellungen.text"));
		einstellungButton.setIcon(Images.EINSTELLUNG_ICON);
		einstellungButton.setActionCommand("PREFS");
		einstellungButton.setMargin(BUTTON_INSETS);
	}
	return einstellungButton;
}

/**
 * The button calls doCompareCasesButtonAction directly, which handles zero selected rows by
 * passing nulls on, instead of the COMPARE_CASES command path.
 */
private JButton getCompareCasesButton() {
	if (compareCasesButton == null) {
		compareCasesButton = new JButton();
		compareCasesButton.setToolTipText(DocWindowMessages.getString("compareCases"));
		compareCasesButton.setIcon(Images.COMPARE_CASES_ICON);
		compareCasesButton.addActionListener(e -> {
			doCompareCasesButtonAction();
		});
		compareCasesButton.setMargin(BUTTON_INSETS);
	}
	return compareCasesButton;
}

/**
 * Uses at most the first two selected rows and passes null for a missing case or scenario. Checks
 * run in order: a corrupted first case, a corrupted second case, two cases of different kinds, and
 * only then does the compare window open. The alerts use compareCasesItem as their parent
 * component.
 */
private void doCompareCasesButtonAction() {
	int[] selectedRows = getTableCaseListPanel().getTableCaseList().getSelectedRows();
	LeonardoCase leonardoCase1 = null;
	String case1ScenarioName = null;

	if (selectedRows.length > 0) {
		leonardoCase1 = getTableCaseListPanel().getTableCaseList().getCase(selectedRows[0]);
		case1ScenarioName = getTableCaseListPanel().getTableCaseList().getScenarioName(selectedRows[0]);
	}

	LeonardoCase leonardoCase2 = null;
	String case2ScenarioName = null;

	if (selectedRows.length > 1) {
		leonardoCase2 = getTableCaseListPanel().getTableCaseList().getCase(selectedRows[1]);
		case2ScenarioName = getTableCaseListPanel().getTableCaseList().getScenarioName(selectedRows[1]);
	}

	if (leonardoCase1 != null && leonardoCase1.isCorrupted()) {
		LeoAlert.showInfo(compareCasesItem, CASES_COMPARE_CORRUPTED_CASE, leonardoCase1.getName (), null);
	} else if (leonardoCase2 != null && leonardoCase2.isCorrupted()) {
		LeoAlert.showInfo(compareCasesItem, CASES_COMPARE_CORRUPTED_CASE, leonardoCase2.getName (), null);
	} else if (leonardoCase1 != null && leonardoCase2 != null && leonardoCase1.getCaseKind() != leonardoCase2.getCaseKind()) {
		LeoAlert.showInfo(compareCasesItem, "casesCompareWarning", leonardoCase1.getName (), leonardoCase2.getName ());
	} else {
		mApplication.openCompareCasesWindow(getTableCaseListPanel().getRootFrame (), leonardoCase1, case1ScenarioName, leonardoCase2, case2ScenarioName);
	}
}

private IFMenuItem getSentencesItem() {
	if (ivjSentencesItem == null) {
		ivjSentencesItem = new IFMenuItem();
		ivjSentencesItem.setName("SentencesItem");
		ivjSentencesItem.setIcon(Images.URTEILE_ICON);
		ivjSentencesItem.setText(DocWindowMessages.getString("help.sentences"));
		ivjSentencesItem.setActionCommand("URTEILE");
        ivjSentencesItem.setHorizontalTextPosition(SwingConstants.RIGHT);
	    ivjSentencesItem.setEnabled(mApplication.isUrteileHelpOK());
	}

	return ivjSentencesItem;
}

private IFMenuItem getNotizenItem() {
	if (notizenItem == null) {
		notizenItem = new IFMenuItem();
		notizenItem.setText(DocWindowMessages.getString("notizen.titel"));
		notizenItem.setActionCommand(NOTIZEN);
	}

	return notizenItem;
}

private IFMenuItem getSubjectHelpItem() {
	if (ivjSubjectHelpItem == null) {
		ivjSubjectHelpItem = new IFMenuItem();
		ivjSubjectHelpItem.setName("SubjectHelpItem");
		ivjSubjectHelpItem.setIcon(Images.ANLEITUNG_ICON);
		ivjSubjectHelpItem.setText(DocWindowMessages.getString("help.subject"));
		ivjSubjectHelpItem.setActionCommand("ANLEITUNG");
        ivjSubjectHelpItem.setHorizontalTextPosition(SwingConstants.RIGHT);
	    ivjSubjectHelpItem.setEnabled(mApplication.isAnleitungHelpOK());
	}
	return ivjSubjectHelpItem;
}

private IFMenuItem getTablesItem() {
	if (ivjTablesItem == null) {
		ivjTablesItem = new IFMenuItem();
		ivjTablesItem.setName("TablesItem");
		ivjTablesItem.setIcon(Images.TABLES_ICON);
		ivjTablesItem.setText(DocWindowMessages.getString("help.tables"));
		ivjTablesItem.setActionCommand("TABLES");
        ivjTablesItem.setHorizontalTextPosition(SwingConstants.RIGHT);
	    ivjTablesItem.setEnabled(mApplication.isTabellenHelpOK());
	}

	return ivjTablesItem;
}


/**
 * Sets up the frame and wires all listeners. The size is 1320 pixels wide for the big font and
 * 1200 otherwise, by 580 high, and is then maximized where supported. On macOS the quit and info
 * items and their separators are removed from the menus built just before. Enter on a leaf of the
 * mask tree opens that mask through processCommand.
 */
private void initialize() {
	setName("CaseManagerWindow");
	setTitle(LeonardoMessages.getString("casemanager") + " - " + LeoVersionConstants.APPLICATION_TITLE);
	setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
	setBackground(java.awt.SystemColor.control);
	UICommons.setDefaultIconImage(this);
	setSize(mApplication.isBigFont() ? 1320 : 1200, 580);
	if(Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH))
		setExtendedState(Frame.MAXIMIZED_BOTH);
	setJMenuBar(getCaseManagerWindowJMenuBar());
	setContentPane(getManagerContentPane());
	if (IFPlatformUtils.isMacOS ()) {
		getFileMenu().remove(getJSeparator3());
		getFileMenu().remove(getQuitItem());
		getHelpMenu().remove(getJSeparator4());
		getHelpMenu().remove(getInfoItem());
	}

	CSH.setHelpIDString(getManagerContentPane(), "Fallverwaltung_Allgemeines");
	CSH.setHelpIDString(getGesamtHilfeButton(), "main");
	CSH.setHelpIDString(getGesetzeButton(), "main");
	CSH.setHelpIDString(getUrteileButton(), "main");
	CSH.setHelpIDString(getLiteraturButton(), "main");
	CSH.setHelpIDString(getTabellenButton(), "main");
	CSH.setHelpIDString(getAnleitungButton(), "main");
	// register mouse listener on mask tree

	 treeMouseListener = new TreeMouseListener(this);
	 getMaskExplorer().getTreeObject().addMouseListener(treeMouseListener);

	 treeKeyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Enter with no selected node does nothing, and Enter on a non-leaf node is
				// ignored as well.
				DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) getMaskExplorer().getTreeObject().getLastSelectedPathComponent();
				if (lNode == null)
					return;
				LeoExplorerEntry lEntry = (LeoExplorerEntry) lNode.getUserObject();
				String lMask = lEntry.getMask();
				if (lNode.isLeaf())
					processCommand("OPEN", lMask);
			}
		}
	};
	getMaskExplorer().getTreeObject().addKeyListener(treeKeyListener);

	getNewButton().addActionListener(fController);
	getOpenButton().addActionListener(fController);
	getSearchButton().addActionListener(fController);
	getHideTreeButton().addActionListener(fController);
    if(VertigoUtils.isVertigoEnabled()) {
        getVertigoButton().addActionListener(fController);
    }

	fMenuController.addMenu(getFileMenu());
	fMenuController.addMenu(getEditMenu());
	fMenuController.addMenu(getViewMenu());
	fMenuController.activateTitleMnemonic(getFontSizeMenu());
    if(getBigFontItem() != null) {
	    fMenuController.activateTitleMnemonic(getBigFontItem());
	    fMenuController.activateTitleMnemonic(getNormalFontItem());
    }
	fMenuController.addMenu(getWindowMenu());
	fMenuController.addMenu(getExtrasMenu());
	fMenuController.activateTitleMnemonic(getDocumentationMenu());
	fMenuController.activateTitleMnemonic(getHelpMenu());

}

/**
 * Applies saved layout: frame bounds, files-tree divider, mask splitter divider and history
 * divider, plus show-all mode and the table's widths, order and sort. The mask and history
 * dividers are set on the event queue, after layout, and a stored history location below 100, such
 * as 40, is raised to 100. A history size of 0 hides the history panel instead.
 */
private void restoreTableCaseManagerFromPreferences() {
    IFPreferencesModel prefs = mApplication.getPreferences();
    FrameUtils.restoreFrameFromPreferences(prefs, "-caseManagerFrame", this);
    
    filesTreeDividerLocation = prefs.getInteger("caseManagerFilesTreeDividerLocation", null);
    if(filesTreeDividerLocation != null) {
        filesTreeSplitPane.setDividerLocation(filesTreeDividerLocation);
    }
    filesTreeSplitPane.setDividerSize(defaultfilesTreeDividerSize);

    Integer dividerLocation = prefs.getInteger("caseManagerMasksDividerLocation", null);
    if (dividerLocation != null) {
    	
    	SwingUtilities.invokeLater(() -> getHorizontalSplitter().setDividerLocation(dividerLocation));
    }
    
    int maxHistorySize = prefs.getInt("HistorySize", 10);
    if (maxHistorySize == 0){
		showHideHistory(false);
    } else {
      
    	  SwingUtilities.invokeLater(() -> {
    		  Integer historyDividerLocation = prefs.getInteger("caseManagerFilesHistoryDividerLocation", null);
    		  if (historyDividerLocation != null) {
    			  if (historyDividerLocation < FILES_TREE_MIN_HEIGHT)
    				  historyDividerLocation = FILES_TREE_MIN_HEIGHT;
    			  
    			  recentlyUsedSplitPane.setDividerLocation(historyDividerLocation);
    		  } else {
    			  recentlyUsedSplitPane.setDividerLocation(DEFAULT_HISTORY_DIVIDER_LOCATION);
    		  }
    	  });
    }
    // HIDE_TREE toggles the mode rather than setting it, so this gives show-all only if the table
    // is not already in that mode.
    boolean showAll = mApplication.getPreferences().getBoolean(TABLE_CASE_MANAGER_SHOW_ALL, false);
    if(showAll) {
        processCommand("HIDE_TREE", null);
    }

    FrameUtils.restoreTable(getTableCaseListPanel().getTableCaseList(), mApplication.getPreferences(), TABLE_CASE_MANAGER_COLUMN_WIDTHS);

    FrameUtils.restoreTableColumnModelIndices(getTableCaseListPanel().getTableCaseList(), mApplication.getPreferences(),
			TABLE_CASE_MANAGER_COLUMN_MODEL_INDICES);

    FrameUtils.restoreTableSortingInfo(getTableCaseListPanel().getTableCaseList(), mApplication.getPreferences(), TABLE_CASE_MANAGER_SORTING_INFO);

    getTableCaseListPanel().getTableCaseList().updateRenderers();
    SwingUtilities.invokeLater(() -> getTableCaseListPanel().requestFocus());
}

/**
 * Dispatches action commands. Commands that need the current selection build the selection list
 * first and stop quietly when nothing is selected, except EXPORT, which shows an error. "toFront"
 * and "toggleAutomaticUpdates" are ignored here because those items run their own listeners, and
 * unknown commands are passed to the application together with their parameter.
 */
@Override
public void processCommand(String command, Object param) {
	switch (command) {
	case "COMPARE_CASES":
	  processCompareCasesCommand();
	  break;
	case "OPEN_DIALOG":
	  processOpenDialogCommand();
	  break;
	case "OPEN":
		List<Object> lVector = createSelectionList();
		if (lVector == null)
			break;
		fillTheSelectionVectorForOpenCommand(param, lVector);
	  mApplication.processCommand(this, command, lVector);
	  break;
	case "WRITE_PROTECT":
    case "VERSCHIEBEN":
    	lVector = createSelectionList();
		if (lVector == null)
			break;
		fillTheSelectionVectorForWriteProtectCommand(param, lVector);
	  mApplication.processCommand(this, command, lVector);
	  break;
    case "VERTIGO":
        mApplication.getSedexVertigoExchange().showRequestsDialog();
        break;
	case "EXPORT":
		List<Object> lHelp = createSelectionList();
		if (lHelp == null) {
			LeoAlert.showErrorAlert(getRootPane (), "nothingselected", null, null);
			break;
		}
		if (param instanceof String) {
			lHelp.add( param);
		}
		mApplication.processCommand(this, command, lHelp);
		break;
	case "CLOSE":
	  dispose();
	  break;
	case "NEW":
	  // In recursive file mode no tree path is passed; otherwise the selected files-tree path,
	  // which may be null, tells the application where to create the case.
	  TreePath treePath = mApplication.isRecursiveFileMode() ? null : filesTree.getSelectionPath();
	  mApplication.processCommand(this, command, treePath);
	  break;
	case "CLEAR":
		ArrayList<Object> lCaseVector = createSelectionsVector();
		if (lCaseVector == null)
			break;
	  mApplication.processCommand(this, command, lCaseVector);
	  break;
	case "ARCHIVE":
		lVector = createSelectionList();
		if (lVector == null)
			break;
	  mApplication.processCommand(this, command, lVector);
	  break;
	case "EMAIL":
		TableCaseListPanel lListPanel = getTableCaseListPanel();
    LeonardoCase lDocument = lListPanel.getSelectedCase();
    SaveAsUtils.processEmailCommand(this, lDocument, mApplication);
		break;
    case "SHOW_IN_EXPLORER":
    	lListPanel = getTableCaseListPanel();
        lDocument = lListPanel.getSelectedCase();
        mApplication.processCommand(this, "SHOW_IN_EXPLORER", lDocument);
        break;
	case "COPY":

		processCopyCommand();

	break;
	case "RENAME":
	  processRenameCommand();
	  break;
	case "REFRESH":
	  mApplication.updateCaseList();
	  break;
	case "ABOUT":
	  mApplication.processAbout(this);
	  break;
	case "SPRACHE":
	  mApplication.openSprachwahlDialog();
	  break;
	case NOTIZEN:
	  startNotizenDialog();
	  break;
	case "toFront":
    case "toggleAutomaticUpdates":
    	// ignored here
      break;
    case "NEW_ORDNER":
        createNewOrdner();
        break;
    case "DELETE_ORDNER":
        deleteOrdner();
        break;
    case "RENAME_ORDNER":
        renameOrdner();
        break;
    case "HIDE_TREE":
		processHideTreeCommand();
		break;
	default:
	  mApplication.processCommand(this, command, param);
	  break;
	}
}

/**
 * Appends the parameter when one is given; otherwise it appends the current check state of the
 * write-protect item as a Boolean, so null with a ticked item appends true.
 */
private void fillTheSelectionVectorForWriteProtectCommand(Object param, List<Object> lVector) {
	lVector.add(Objects.requireNonNullElseGet(param, () -> getWriteProtectItem().isSelected ()));
}

/**
 * A String parameter, such as a mask from the Enter key, is appended. A null parameter appends the
 * mask now selected in the explorer. Any other type appends nothing, and the list keeps its three
 * elements.
 */
private void fillTheSelectionVectorForOpenCommand(Object param, List<Object> lVector) {
	if (param instanceof String) {
		lVector.add(param);
		}
	if (param == null) {
		lVector.add(getSelectedMask());
	}
}

/**
 * Expects at least one selected row; the edit menu enables this command only for one or two rows.
 * The second case is used only when exactly two rows are selected, and the checks match the button
 * path.
 */
private void processCompareCasesCommand() {
	int[] selectedRows = getTableCaseListPanel().getTableCaseList().getSelectedRows();
	LeonardoCase leonardoCase1 = getTableCaseListPanel().getTableCaseList().getCase(selectedRows[0]);
	String case1ScenarioName = getTableCaseListPanel().getTableCaseList().getScenarioName(selectedRows[0]);

	LeonardoCase leonardoCase2 = (selectedRows.length == 2)
			? getTableCaseListPanel().getTableCaseList().getCase(selectedRows[1]) : null;

	String case2ScenarioName = (selectedRows.length == 2)
			? getTableCaseListPanel().getTableCaseList().getScenarioName(selectedRows[1]) : null;
	if (leonardoCase1.isCorrupted()) {
		LeoAlert.showInfo(compareCasesItem, CASES_COMPARE_CORRUPTED_CASE, leonardoCase1.getName (), null);
	} else if (leonardoCase2 != null && leonardoCase2.isCorrupted()) {
		LeoAlert.showInfo(compareCasesItem, CASES_COMPARE_CORRUPTED_CASE, leonardoCase2.getName (), null);
	} else if (leonardoCase2 != null && leonardoCase1.getCaseKind() != leonardoCase2.getCaseKind()) {
		LeoAlert.showInfo(compareCasesItem, "casesCompareWarning", leonardoCase1.getName (), leonardoCase2.getName ());
	} else {
		mApplication.openCompareCasesWindow(getTableCaseListPanel().getRootFrame (), leonardoCase1, case1ScenarioName, leonardoCase2, case2ScenarioName);
	}
}

/**
 * The chooser starts in the stored "moreCasesPath" or the document path. The chosen file's folder
 * is stored before the open is attempted, so a failed open still changes the start folder next
 * time. Out-of-memory, I/O and other failures each get their own alert.
 */
private void processOpenDialogCommand() {
	FileChooserUtil.setFileChooserTexts();
	JFileChooser fc = new JFileChooser();
	String title = DialogMessages.getString("file.chooser.openDialogTitle");
	fc.setDialogTitle(title);
	fc.setAcceptAllFileFilterUsed(false);
	String currentDir = mApplication.getPreferences().getString("moreCasesPath", mApplication.getDocumentPath());
	fc.setCurrentDirectory(new File(currentDir));
	fc.setFileFilter(new LeonFilter(true));
	int returnVal = fc.showOpenDialog(this);
	if (returnVal == JFileChooser.APPROVE_OPTION) {
		File file = fc.getSelectedFile();
    mApplication.getPreferences().setString("moreCasesPath", file.getParent());
    try {
      mApplication.openSelectedCase (file.getAbsolutePath ());
    } catch (OutOfMemoryError e) {
			LeoAlert.showErrorAlert(getRootPane (), "memfull", null, null);
      } catch (IOException e) {
      LeoAlert.ioAlert(getRootPane (), e);
      } catch (Exception e) {
			LOGGER.error("Opening the selected case failed", e);

			LeoAlert.showErrorAlert(getRootPane (), OPEN_SELECTED_CASE_ERROR, null);
		}
  }
}


/**
 * A selected scenario row copies that scenario inside its case; a case row copies the whole case
 * file.
 */
private void processCopyCommand() {
	TableCaseListPanel lListPanel = getTableCaseListPanel();
	String lScenario = lListPanel.getSelectedScenario();
	if (lScenario != null)
		copyScenario(lScenario);
	else
		copyDialog();
}

/**
 * A selected scenario row renames that scenario inside its case; a case row renames the whole case
 * file.
 */
private void processRenameCommand() {
	TableCaseListPanel lListPanel = getTableCaseListPanel();
	String lScenario = lListPanel.getSelectedScenario();
	if (lScenario != null)
		renameScenario(lScenario);
	else
		renameDialog();
}

/**
 * Toggles show-all mode. Before the toggle, hiding saves the files-tree divider location and
 * showing saves column 9's width. The application's recursive file mode follows show-all, the
 * table's directory and document path are reset, and the list reloads. Hiding removes the left
 * pane and sets the divider size to 0. Showing puts both back at the remembered location, and
 * show-all sets column 9 to the remembered width or 200.
 */
private void processHideTreeCommand() {
	TableCaseList tableCaseList = getTableCaseListPanel().getTableCaseList();
	if (!tableCaseList.isShowAll()) { // hide
		filesTreeDividerLocation = filesTreeSplitPane.getDividerLocation();
	} else {
		ordnerColumnWidth = getTableCaseListPanel().getTableCaseList().getColumnModel().getColumn(9).getWidth();
	}
	tableCaseList.setShowAll(!tableCaseList.isShowAll());
	getLeoApplication().setRecursiveFileMode(tableCaseList.isShowAll());
	updateHideShowUi();
	getTableCaseListPanel().getTableCaseList().setCurrentDir(null);
	getTableCaseListPanel().getTableCaseList().fireTableStructureChanged();
	filesTree.setSelectionRow(0);
	getLeoApplication().setCurrentDocumentPath(null);
	getLeoApplication().refreshDocumentList();



	filesTreeSplitPane.setLeftComponent(tableCaseList.isShowAll() ? null : filesTreePanel);
	filesTreeSplitPane.setDividerSize(tableCaseList.isShowAll() ? 0 : defaultfilesTreeDividerSize);
	if (!tableCaseList.isShowAll()) {
		filesTreeSplitPane.setDividerLocation(filesTreeDividerLocation);
	} else {
		tableCaseList.getColumnModel()
			.getColumn(9)
			.setPreferredWidth(ordnerColumnWidth != null ? ordnerColumnWidth : DEFAULT_ORDNER_COLUMN_WIDTH);
	}
}

private void updateHideShowUi() {
	getHideTreeButton().setIcon(isShowAll() ? Images.SHOW_ICON : Images.HIDE_ICON);
	getHideTreeButton().setToolTipText(isShowAll() ? DocWindowMessages.getString("showTree") : DocWindowMessages.getString(HIDE_TREE));
	getHideTreeItem().setIcon(isShowAll() ? Images.SHOW_ICON : Images.HIDE_ICON);
	getHideTreeItem().setText(isShowAll() ? DocWindowMessages.getString("showTree") : DocWindowMessages.getString(HIDE_TREE));
}

/**
 * Keeps at most one notice dialog per frame: an existing one is raised. If the application already
 * has a notice dialog open, a warning is shown and a new one is opened anyway. The reference is
 * cleared through nullifyNoteInput.
 */
private void startNotizenDialog () {
	if (noteInput == null) {
		if (mApplication.hasOpenNotice()) {
			LeoAlert.showWarningAlert(getRootPane (), "firstCloseNoticeDialog", null, null, mApplication.getNoteInput());
		}
		noteInput = new NoteInput(this, "globalnotices", this);
		noteInput.setModel(mApplication);
		noteInput.setNoticeButtonUpdater(noticeButtonUpdater);
		mApplication.setNoteInput(noteInput);
		noteInput.setVisible(true);
	} else
		noteInput.toFront();

}

/**
 * Uses the field directly, so it requires the mask explorer to have been created, which initialize
 * does.
 */
public void onRefresh() {
	ivjMaskExplorer.onRefresh();
	ivjMaskExplorer.repaint();
}

/**
 * Attaches help actions to menu items and toolbar buttons only when the matching help set is
 * available. It also wires the remaining buttons and menu items, sets the explorer's case kind (0
 * when nothing is selected), creates the notice button updater and selects the basic data node.
 * Each call adds the listeners again.
 */
public void initializeMenuAndToolbar() {

	if (getLeoApplication ().isUrteileHelpOK()) {
		getSentencesItem().addActionListener(new DHS (getLeoApplication ().getSentencesHelpBroker (), getCaseManagerToolbar ()));
	}
	if (getLeoApplication ().isLiteraturHelpOK()) {
		getLiteratureItem().addActionListener(new DHS (getLeoApplication ().getLiteratureHelpBroker (), getCaseManagerToolbar ()));
	}

	if (getLeoApplication().isAnleitungHelpOK()) {
		getSubjectHelpItem().addActionListener(new DHS (getLeoApplication ().getAnleitungHelpBroker (), getCaseManagerToolbar ()));
	}

	if (getLeoApplication().isGesetzeHelpOK()) {
		getLawsItem().addActionListener(new DHS (getLeoApplication ().getLawsHelpBroker (), getCaseManagerToolbar ()));
	}

	if (getLeoApplication().isTabellenHelpOK()) {
		getTablesItem().addActionListener(new DHS (getLeoApplication ().getTablesHelpBroker (), getCaseManagerToolbar ()));
	}

	getInfoItem().addActionListener(fMenuController);
	getLicenseDataItem().addActionListener(fMenuController);
	getLicenseManagementItem().addActionListener(fMenuController);
	getSupportItem().addActionListener(fMenuController);
	LeonardoCase lc = getTableCaseListPanel().getSelectedCase();
	if (lc != null) {
		getMaskExplorer().setCaseKind(lc.getCaseKind());
	} else {
		getMaskExplorer().setCaseKind(0);
	}

	if (getLeoApplication ().isGesamtHelpOK()) {
		getGesamtHilfeButton().addActionListener(new CSH.DisplayHelpFromSource (getLeoApplication ().getGlobalHelpBroker ()));
	}

	if (getLeoApplication ().isUrteileHelpOK()) {
		getUrteileButton().addActionListener(new CSH.DisplayHelpFromSource (getLeoApplication ().getSentencesHelpBroker ()));
	}

	if (getLeoApplication ().isLiteraturHelpOK()) {
		getLiteraturButton().addActionListener(new CSH.DisplayHelpFromSource (getLeoApplication ().getLiteratureHelpBroker ()));
	}

	if (getLeoApplication ().isGesetzeHelpOK()) {
		getGesetzeButton().addActionListener(new CSH.DisplayHelpFromSource (getLeoApplication ().getLawsHelpBroker ()));
	}

	if (getLeoApplication ().isTabellenHelpOK()) {
		getTabellenButton().addActionListener(new CSH.DisplayHelpFromSource (getLeoApplication ().getTablesHelpBroker ()));
	}

	if (getLeoApplication ().isAnleitungHelpOK()) {
		getAnleitungButton().addActionListener(new CSH.DisplayHelpFromSource (getLeoApplication ().getAnleitungHelpBroker ()));
	}

	getSprachWahlButton().addActionListener(fController);
	getEinstellungButton().addActionListener(fController);
	getNotizenButton().addActionListener(fController);

	noticeButtonUpdater = new NoticeButtonUpdater(getLeoApplication (), "globalnotices", getNotizenButton());
	noticeButtonUpdater.updateNotesButtonGui();

	getMaskExplorer().selectBasicDataNode();
	updateHideShowUi();
	getTableCaseListPanel().allowMultipleSelection();
}

/**
 * Clears both the frame's and the application's reference, so the next startNotizenDialog builds a
 * new dialog.
 */
@Override
public void nullifyNoteInput() {
	noteInput = null;
	mApplication.setNoteInput(null);
}

public void refreshCase(LeonardoCase document) {
    getTableCaseListPanel().getTableCaseList().refreshCaseInTable(document);
}

/**
 * Remembers the selected case, reloads the case list and then refreshes that case's row in the
 * table.
 */
public void refreshCases() {
    LeonardoCase lastSelected = getSelectedCase();
    processCommand("REFRESH", null);
    getTableCaseListPanel().getTableCaseList().refreshCaseInTable(lastSelected);
}

/**
 * Replaces the tree model with a single root at the document path, which drops any previous
 * expansion state. The root row is then selected and the tree expanded again.
 */
public void rebuildFileTree() {
	File root = new File(getLeoApplication ().getDocumentPath());
	 ArrayList<File> files = new ArrayList<> ();
	 files.add(root);
    filesTree.setModel(new FilesTreeModel(files, filesTree));
    revalidate();
    filesTree.setSelectionRow(0);
	filesTree.expandFilesTree();

}

private boolean folderHasOpenWindows(File folder) {
	return getLeoApplication ().folderHasOpenWindows(folder);
}

/**
 * While the tree is hidden, its divider is gone, so the location remembered by hide-tree is
 * returned instead.
 */
public int getFilesTreeDividerLocation() {
	TableCaseList tableCaseList = getTableCaseListPanel().getTableCaseList();
	return tableCaseList.isShowAll() ? filesTreeDividerLocation : filesTreeSplitPane.getDividerLocation();
}

public int getMasksDividerLocation() {
	return getHorizontalSplitter().getDividerLocation();
}

/**
 * Creates a subfolder under the selected files-tree folder and asks again for an empty,
 * whitespace-only or existing name; cancelling stops. mkdirs also creates intermediate
 * directories, so a name containing a separator creates several levels. The tree is then rebuilt
 * and the previously selected row number is selected again.
 */
private void createNewOrdner() {
	Object node = filesTree.getLastSelectedPathComponent();
	File parent = null;
	if(node instanceof DefaultMutableTreeNode) {
		Object userObj = ((DefaultMutableTreeNode)node).getUserObject();
		parent = (File) userObj;
	}else{
		parent = (File)node;
	}

	// Requires a selected row, since the first selected index is read without a check.
	int row = filesTree.getSelectionRows()[0];
	boolean ansOk = false;
	while(!ansOk) {
	String ans = (String) showInputDialog(getLeoApplication ().getActiveFrame (), LeonardoMessages.getString("filesTree.newFolderMessage"),
			LeonardoMessages.getString("filesTree.newFolderTitle"), JOptionPane.INFORMATION_MESSAGE, null, null, null);
	if (ans == null) { // user cancelled the dialog:
		break;
	} else if (isTrimmedStringEmpty(ans)) {
		continue;
	}else {
	  File newFolder = new File(parent.getAbsolutePath() + File.separator + ans);
	  if(newFolder.exists()) {
	    LeoAlert.showFolderExistsAlert(this.getParent(), ans);
	    continue;
	  }else {
	    new File(parent.getAbsolutePath() + File.separator + ans).mkdirs();
      getLeoApplication ().setCurrentDocumentPath(null);
      rebuildFileTree();
	    filesTree.setSelectionRow(row);
	    ansOk = true;
	  }
	}
}}



/**
 * Deletes the selected folder, which must be a plain File node; the menu items are disabled for
 * wrapped nodes. It needs confirmation and is refused while any window is open on a case inside
 * the folder. The whole tree below it is deleted and the files tree rebuilt.
 */
private void deleteOrdner() {
	File folder = (File)filesTree.getLastSelectedPathComponent();
	int result = LeoAlert.showDeleteWarning(getLeoApplication ().getActiveFrame (), "deletefolder", folder.getName(), null);
	if(result == JOptionPane.OK_OPTION) {
		if(folderHasOpenWindows(folder)) {
			LeoAlert.showErrorAlert(getRootPane (), "closeCasesBeforeAction", folder.getAbsolutePath(), null);
		} else {
			deleteFolder(folder);
            getLeoApplication ().setCurrentDocumentPath(null);
            rebuildFileTree();
		}
	}
}

/**
 * Renames the selected folder within its parent, asking again for empty, whitespace-only or
 * existing names, and is refused while cases inside it are open. A failed renameTo is only logged,
 * and the tree is rebuilt and the old row selected either way.
 */
private void renameOrdner() {
	File folder = (File)filesTree.getLastSelectedPathComponent();
	int row = filesTree.getSelectionRows()[0];
	if(!folderHasOpenWindows(folder)) {
	boolean ansOk = false;
	while(!ansOk) {
	String ans = (String) showInputDialog(getLeoApplication ().getActiveFrame (), LeonardoMessages.getString("filesTree.renameFolderMessage"),
			LeonardoMessages.getString("filesTree.renameFolderTitle"), JOptionPane.QUESTION_MESSAGE, null, null, null);
	if (ans == null) { // user cancelled the dialog:
		return;
	}else if (isTrimmedStringEmpty(ans)) {
        continue;
    }else {
	  File renamedFolder = new File(folder.getParentFile().getAbsolutePath() + File.separator + ans);
	  if(renamedFolder.exists()) {
	    LeoAlert.showFolderExistsAlert(this.getParent(), ans);
	    continue;
	  }else {
		boolean renamed = new File(folder.getAbsolutePath()).renameTo(new File(folder.getParentFile().getAbsolutePath() + File.separator + ans));
		if(!renamed){
			LOGGER.error("failed to rename {} to {}", new File(folder.getAbsolutePath()), folder.getParentFile().getAbsolutePath() + File.separator + ans);
		}
        getLeoApplication ().setCurrentDocumentPath(null);
  	    rebuildFileTree();
  	    filesTree.setSelectionRow(row);
  	    ansOk = true;
	  }
	}
	}
	}else {
		LeoAlert.showErrorAlert(getRootPane (), "closeCasesBeforeAction", folder.getAbsolutePath(), null);
	}
}

public boolean isShowAll() {
	return getTableCaseListPanel().getTableCaseList().isShowAll();
}

/**
 * Checks for the popup trigger on both press and release, because platforms differ in which mouse
 * event is the trigger. The row under the pointer is selected before the menu is shown, so its
 * actions apply to that folder; clicks on empty space show nothing.
 */
private class FilesTreeMouseAdapter extends MouseAdapter {
	@Override
	public void mouseReleased(MouseEvent e) {
		 maybeShowPopup(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		 maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
					int selRow = filesTree.getRowForLocation(e.getX(), e.getY());
					TreePath selPath = filesTree.getPathForLocation(e.getX(), e.getY());

					if(selRow >= 0) {
						filesTree.setSelectionPath(selPath);
						if(filesTreePopup == null) {
							buildThePopupMenu();
							}
						filesTreePopup.show(e.getComponent(), e.getX(), e.getY());
				    }
				}
	}

/**
 * The popup is built once; each time it opens, its listener re-evaluates whether delete and rename
 * are allowed for the selected node, as the file menu does.
 */
private void buildThePopupMenu() {
	if(filesTreePopup == null) {
		filesTreePopup = new JPopupMenu();
		IFMenuItem newFolderMenuItem = new IFMenuItem(DocWindowMessages.getString("file.newFolder"));
		newFolderMenuItem.setIcon(Images.NEW_FOLDER_SMALL_ICON);
		newFolderMenuItem.addActionListener(e -> createNewOrdner());
		filesTreePopup.add(newFolderMenuItem);
		deleteFolderMenuItem = new IFMenuItem(DocWindowMessages.getString("file.delete"));
		deleteFolderMenuItem.setIcon(Images.DELETE_ICON);
		deleteFolderMenuItem.addActionListener(e -> deleteOrdner());
		filesTreePopup.add(deleteFolderMenuItem);
		renameFolderMenuItem = new IFMenuItem(CaseMgrMessages.getString("editmenu.rename"));
		renameFolderMenuItem.addActionListener(e -> renameOrdner());
		filesTreePopup.add(renameFolderMenuItem);

		filesTreePopup.addPopupMenuListener(new PopupMenuListener(){
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				Object node = filesTree.getLastSelectedPathComponent();
				deleteFolderMenuItem.setEnabled(!(node instanceof DefaultMutableTreeNode));
				renameFolderMenuItem.setEnabled(!(node instanceof DefaultMutableTreeNode));
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {

			}});
	  }
   }
}

/**
 * Shares the VERTIGO command with the toolbar button; processCommand opens the requests dialog for
 * it.
 */
private JMenuItem getVertigoItem() {
	if (vertigoItem == null) {
		vertigoItem = new IFMenuItem();
		vertigoItem.setName("vertigoItem");
		vertigoItem.setText(LeonardoMessages.getString("filemenu.vertigo"));
		vertigoItem.setIcon(Images.VERTIGO_ICON);
		vertigoItem.setActionCommand("VERTIGO");
	}
	return vertigoItem;
}

/**
 * Returns null when the history size preference is 0, matching
 * restoreTableCaseManagerFromPreferences, which hides the history panel in that case.
 */
public Integer getHistoryDividerLocation() {
	int maxHistorySize = mApplication.getPreferences().getInt("HistorySize", 10);
	return  maxHistorySize == 0 ? null : recentlyUsedSplitPane.getDividerLocation();
}

public void refreshHistory() {
	leoRecentlyUsedPanel.refreshHistoryList();
}

/**
 * Hiding removes the history panel, moves the divider to the bottom (1.0) and sets its size to 0.
 * Showing puts the panel back at the default 60 percent split with the normal divider size.
 */
public void showHideHistory(boolean show) {
	recentlyUsedSplitPane.setRightComponent(show ? leoRecentlyUsedPanelWrapper : null);
	recentlyUsedSplitPane.setOneTouchExpandable(show);
	if (show) {
		recentlyUsedSplitPane.setDividerSize(defaultfilesTreeDividerSize);
		recentlyUsedSplitPane.setDividerLocation(DEFAULT_HISTORY_DIVIDER_LOCATION);
	} else {
		recentlyUsedSplitPane.setDividerLocation(1.0);
		recentlyUsedSplitPane.setDividerSize(0);
	}
}

public void markCase(LeonardoCase lc) {
	getTableCaseListPanel().getTableCaseList().markCase(lc);
}

/**
 * Stores the current column widths under the key that restoreTableCaseManagerFromPreferences reads
 * at startup.
 */
public void saveColumnWidths() {
  FrameUtils.saveTableInPreferences(getTableCaseListPanel().getTableCaseList(), mApplication.getPreferences(), TABLE_CASE_MANAGER_COLUMN_WIDTHS);
}

public void saveColumnModelIndices() {
  FrameUtils.saveTableColumnModelIndicesInPreferences(getTableCaseListPanel().getTableCaseList(), mApplication.getPreferences(),
			TABLE_CASE_MANAGER_COLUMN_MODEL_INDICES);
}

public void saveColumnSortingInfo() {
  FrameUtils.saveTableSortingInfoInPreferences(getTableCaseListPanel().getTableCaseList(), mApplication.getPreferences(), TABLE_CASE_MANAGER_SORTING_INFO);
}

/**
 * Stores whether the table is in show-all mode, read again at startup through
 * TABLE_CASE_MANAGER_SHOW_ALL.
 */
public void saveShowAllMode() {
	mApplication.getPreferences().setBoolean(TABLE_CASE_MANAGER_SHOW_ALL, isShowAll());
}

/**
 * True when every character is whitespace by Character.isWhitespace, so "" and " \t" give true and
 * " a" gives false.
 */
private boolean isTrimmedStringEmpty(String str) {
    for(int i = 0; i < str.length();i++) {
        if(!Character.isWhitespace(str.charAt(i))) {
            return false;
        }
    }
    return true;
}

/**
 * Stores the document root and the indices of the expanded files-tree rows joined by '|'; rows 0,
 * 1 and 4 expanded give "0|1|4", and no expanded rows give "". Row indices only mean something for
 * the same tree shape, which is why the root is stored with them. The selected row is saved
 * afterwards.
 */
public void saveExpandedNodes() {
    File root = new File(mApplication.getDocumentPath(true));
    mApplication.getPreferences()
        .setString(TABLE_CASE_MANAGER_SAVED_ROOT, root.toString());
    int rowCount = filesTree.getRowCount();
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < rowCount; i++) {
        if(filesTree.isExpanded(i)) {
            boolean isEmpty = sb.isEmpty();
            if(!isEmpty) {
                sb.append('|');
            }
            sb.append(i);
        }
    }
    mApplication.getPreferences().setString(TABLE_CASE_MANAGER_EXPANDED_ROWS, sb.toString());
    saveSelectedRow();
}

/**
 * Stores only the first selected row, or -1 when the selection array is empty.
 */
private void saveSelectedRow() {
    int[] selectedRows = filesTree.getSelectionRows();
    int selectedRow = selectedRows.length > 0 ? selectedRows[0]: -1;
    mApplication.getPreferences().setInteger(TABLE_CASE_MANAGER_SELECTED_ROW, selectedRow);
}


}
