/*
 * Wires a context menu onto a Tej component: a mouse listener shows the menu on the platform's
 * popup trigger, and just before the menu appears it enables its cut, copy and paste items from
 * the current selection and the system clipboard. The clipboard items pass fixed numeric commands
 * to tej.TerCommand. When the handler is created for a user template, an extra item lets the user
 * pick an image file to insert. A separate public method asks for a table size and creates a table
 * in the editor.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.io.IFFileFilter;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.Images;
import ifactory.util.FileChooserUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import tej.Tej;

public class TejPopupMenuHandler {
  private JMenuItem cutMenuItem;
  private JMenuItem copyMenuItem;
  private JMenuItem pasteMenuItem;
  private Tej tej;
  private JFrame owner;
  private JPopupMenu mPopup;
  private boolean userTemplate;

  /**
   * The constructor adds the mouse listener and then builds the menu, so mPopup is set before any
   * event arrives; userTemplate must be stored first because buildThePopupMenu reads it.
   */
  public TejPopupMenuHandler(final JFrame owner, final Tej tej, boolean userTemplate) {
    super();
    this.owner = owner;
    this.tej = tej;
    this.userTemplate = userTemplate;
    // Both press and release are checked because platforms differ in which of the two events
    // reports isPopupTrigger.
    tej.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
      }
    });

    	
    buildThePopupMenu();
    
  }

	private void buildThePopupMenu() {
	  mPopup = new JPopupMenu();
    // A heavyweight popup window can be drawn over heavyweight components that a lightweight popup
    // would be hidden behind.
    mPopup.setLightWeightPopupEnabled(false);
    
    // Cut
    cutMenuItem = new JMenuItem(LeonardoMessages.getString("cut"), Images.CUT_ICON);
    // Each clipboard item only forwards its own command code; whether it can be clicked is decided
    // by updatePopupItems each time the menu opens.
    cutMenuItem.addActionListener(e -> tej.TerCommand(628)

        );
    mPopup.add(cutMenuItem);
    // Copy
    copyMenuItem = new JMenuItem(LeonardoMessages.getString("copy"), Images.COPY_ICON);
    copyMenuItem.addActionListener(e -> tej.TerCommand(629)

        );
    mPopup.add(copyMenuItem);
    // Paste
    pasteMenuItem = new JMenuItem(LeonardoMessages.getString("paste"), Images.PASTE_ICON);
    pasteMenuItem.addActionListener(e -> tej.TerCommand(630));
    mPopup.add(pasteMenuItem);
    // Only user-template handlers get the image item, and it is added after the three clipboard
    // items, so it appears last in the menu.
    if(userTemplate) {
      JMenuItem insertPictureMenuItem = new JMenuItem(LeonardoMessages.getString("insertImage"),Images.INSERT_IMAGE_ICON);
      insertPictureMenuItem.addActionListener(e -> insertChosenPicture());
      mPopup.add(insertPictureMenuItem);
    }
    mPopup.addPopupMenuListener(new PopupMenuListener() {
      // Enabled states are recomputed on every opening, so they reflect the selection and
      // clipboard at that moment rather than when the menu was built.
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        updatePopupItems();
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

	public void doLeoInsertTable() {
    LeoInsertTableDialog insertTableDialog = new LeoInsertTableDialog(owner);
    insertTableDialog.setVisible(true);
    // The sizes are read after setVisible returns; if either is null, no table is created, so a
    // table is never made with only one dimension.
    Integer numOfRows = insertTableDialog.getNumOfRowsValue();
    Integer numOfColumns = insertTableDialog.getNumOfColumnsValue();
    if (numOfRows != null && numOfColumns != null) {
      tej.TerCreateTable(numOfRows, numOfColumns, true);
      tej.TerCellBorder(4, 8, 8, 8, 8, true); // set some insets for table
    }
  }

  private void maybeShowPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      // Builds the menu on demand if mPopup is null, so show is never called on a missing menu.
      if (mPopup == null) {
        buildThePopupMenu();
      }
      mPopup.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  private void updatePopupItems() {
    // Cut and copy follow TerGetSelection. Paste is enabled only for clipboard contents that offer
    // text or an image: a copied picture enables it, while null contents disable it.
    boolean selected = tej.TerGetSelection();
    cutMenuItem.setEnabled(selected);
    copyMenuItem.setEnabled(selected);
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable contents = clipboard.getContents(null);
    boolean hasTransferableText =
        (contents != null && (contents.isDataFlavorSupported(DataFlavor.stringFlavor)
            || contents.isDataFlavorSupported(DataFlavor.imageFlavor)));
    pasteMenuItem.setEnabled(hasTransferableText);
  }

  public void insertChosenPicture() {
    FileChooserUtil.setFileChooserTexts();
    // The subclass moves the open dialog 50 pixels right and 50 down from where JFileChooser
    // places it, e.g. (200,150) becomes (250,200).
    JFileChooser  fc = new JFileChooser () { 	
    	public JDialog createDialog(Component parent) { 	
    	JDialog dialog = super.createDialog(parent); 	
    	Point pt = dialog.getLocation(); 
    	dialog.setLocation(pt.x + 50, pt.y + 50); 
    	return dialog; 	
    	}}; 
    String title = DialogMessages.getString("file.chooser.openDialogTitle");
    fc.setDialogTitle(title);
    // With the accept-all filter disabled, the image filter for .jpeg, .jpg, .gif and .png is the
    // only filter offered.
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileFilter(new IFFileFilter(LeonardoMessages.getString("rtf.filterPicture"), //$NON-NLS-1$
        new String[] {".jpeg", ".jpg", ".gif", ".png"}));

    int returnVal = fc.showOpenDialog(owner);
    // Any result other than approval leaves the document unchanged; on approval, the file's
    // absolute path is passed to TerInsertPictureFile.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      tej.TerInsertPictureFile(file.getAbsolutePath(), true, 0, true);
    }
  }
  
}
