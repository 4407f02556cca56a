/*
 * Modal dialog that lists the attachments held by the parent of the given object-space manager, in
 * either a tile view or a table view, with one of them in the center at a time. Every refresh
 * queries the manager, sorts by the sort combo's criterion and the current sortingDirection, and
 * pushes the same list into both views. Selection, the delete button and the popup commands all go
 * to whichever view is current. The sort combo and the table header are kept in step through
 * headerClicked. Attachments are added from a file chooser or from drops that reach
 * insertAttachment.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.update.client.utils.FrameUtils;

import com.calbetra.leonardo.gui.dialogs.NoteInput;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.UICommons;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.NamedAttachment;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.FileChooserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AttachmentsDialog extends JDialog {

	/**
	 * Action commands set on the popup menu items and matched in handleActionEvent to choose what
	 * a menu click does.
	 */
	protected static final String OPEN = "OPEN";
	protected static final String DELETE = "DELETE";
	protected static final String COMMENT = "COMMENT";
	protected static final String PROPERTIES = "PROPERTIES";

	private JPanel attachmentsPanel;

	private ObjectSpaceManager manager;

	private JButton deleteButton;

	private JComboBox<SORT_CRITERION> sortCombo;
	private JComboBox<PRESENTATION> presentationCombo;

	private AttachmentsTilePanel attachmentsTilePanel;
	private AttachmentsTablePanel attachmentsTablePanel;

	private JFrame parentFrame;
	/**
	 * 1 means ascending; any other value reverses every comparator below, e.g.
	 * setSortingDirection(-1) puts the largest size or latest time first.
	 */
	private int sortingDirection = 1;
	/**
	 * True only while setsortingColumn changes the sort combo, so the combo's listener knows the
	 * change came from the table header and must not clear it.
	 */
	private boolean headerClicked;

	private JPopupMenu popup;

	private JMenuItem propertiesMenuItem;

	private JMenuItem commentMenuItem;

	/**
	 * Whichever of the two views currently sits in attachmentsPanel; the presentation combo's
	 * listener removes it and adds the other one.
	 */
	private JPanel centerPanel;

	public AttachmentsDialog(JFrame parent, ObjectSpaceManager fManager) {
		super(parent);
		// The dialog works on the manager's parent, not the manager passed in, so all queries,
		// adds, removes and notes go there.
		manager = fManager.getParent();
		parentFrame = parent;
		setModal(true);
		// Replaces the application-wide modality set by setModal(true), so only windows in the
		// parent's document are blocked.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		initialize();
	}

	public void open() {
		FrameUtils.center(getParent(), this);
		// Refresh before setVisible, because a modal setVisible(true) does not return until the
		// dialog is hidden.
		updateAttachmentsPanel();
		setVisible(true);
	}

	public void updateAttachmentsPanel() {
		List<NamedAttachment> attachments = manager.queryAllAttachments();
		// Collections.sort sorts in place, so the list from queryAllAttachments must be
		// modifiable; both views then get the same sorted list, so switching the view needs no new
		// query.
		sort(attachments, (SORT_CRITERION) sortCombo.getSelectedItem());
		attachmentsTilePanel.update(attachments);
		attachmentsTablePanel.update(attachments);
	}

	public void updateDeleteButton() {
		// The delete button is enabled only while the view now shown has at least one selected
		// attachment.
		if (presentationCombo.getSelectedItem().equals(PRESENTATION.TILE)) {
			List<NamedAttachment> attachments = attachmentsTilePanel.getSelectedAttachments();
			deleteButton.setEnabled(!attachments.isEmpty());
		} else {
			List<NamedAttachment> attachments = attachmentsTablePanel.getSelectedAttachments();
			deleteButton.setEnabled(!attachments.isEmpty());
		}

	}

	/**
	 * Removes one attachment and refreshes at once, so deleting n selected attachments queries and
	 * re-sorts n times.
	 */
	public void deleteAttachment(NamedAttachment attachment) {
		manager.removeObject(attachment);
		updateAttachmentsPanel();
		updateDeleteButton();
	}

	private void initialize() {
		// A click on the window's close box is routed through close(), which only hides the
		// dialog, so a later open() can show it again.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent we) {
				close();
			}

		});

		this.setTitle(DialogMessages.getString("Anhaenge"));

		setSize(640, 450);

		getContentPane().setLayout(new BorderLayout());

		JPanel northPanel = new JPanel(new BorderLayout());
		// getPresentationPanel creates both combos and their listeners, and getUpperButtonsPanel
		// creates deleteButton; the listeners dereference attachmentsPanel, which exists only
		// after getAttachmentsPanel runs below.
		northPanel.add(getPresentationPanel(), BorderLayout.EAST);
		northPanel.add(getUpperButtonsPanel(), BorderLayout.WEST);

		getContentPane().add(northPanel, BorderLayout.NORTH);

		getContentPane().add(new JScrollPane(getAttachmentsPanel()), BorderLayout.CENTER);

		getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);

		// Must stay after the attachments panel is built: the first combo item is TILE, so
		// selecting DETAILS fires the listener, which swaps in the table view that
		// getAttachmentsPanel already placed.
		presentationCombo.setSelectedIndex(PRESENTATION.DETAILS.ordinal());
	}

	private Component getPresentationPanel() {
		JPanel presentationPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		presentationCombo = new JComboBox<PRESENTATION>(PRESENTATION.values());
		presentationCombo.addActionListener(e -> {
			attachmentsPanel.remove(centerPanel);
			// For example, picking TILE puts attachmentsTilePanel in the center and
			// revalidate/repaint show it without reloading data.
			centerPanel = presentationCombo.getSelectedItem().equals(PRESENTATION.DETAILS) ? attachmentsTablePanel : attachmentsTilePanel;
			attachmentsPanel.add(centerPanel, BorderLayout.CENTER);
			attachmentsPanel.revalidate();
			attachmentsPanel.repaint();
		});

		sortCombo = new JComboBox<SORT_CRITERION>(SORT_CRITERION.values());
		sortCombo.addActionListener(e -> {
			// A criterion picked in the combo itself passes its table column (0 to 3, or -1 for
			// ATTACHMENT_TIME) to the table panel; a header click skips this but still refreshes.
			if (!headerClicked) {
				int modelIndex = convertSortComboItemToModelIndex(sortCombo.getSelectedItem());
				attachmentsTablePanel.clearTableHeader(modelIndex);
			}
			updateAttachmentsPanel();
		});

		presentationPanel.add(new JLabel(DialogMessages.getString("AnsichtAendern")));
		presentationPanel.add(presentationCombo);
		presentationPanel.add(new JLabel(DialogMessages.getString("AnordnenNach")));
		presentationPanel.add(sortCombo);
		return presentationPanel;
	}

	private JPanel getAttachmentsPanel() {
		// Built once; it also creates both views, and the table view is the one shown first.
		if (attachmentsPanel == null) {
			attachmentsPanel = new JPanel();
			attachmentsPanel.setBackground(Color.WHITE);
			attachmentsPanel.setLayout(new BorderLayout());
			attachmentsTilePanel = new AttachmentsTilePanel(this);
			attachmentsTablePanel = new AttachmentsTablePanel(this);
			centerPanel = attachmentsTablePanel;
			attachmentsPanel.add(centerPanel, BorderLayout.CENTER);
		}
		return attachmentsPanel;
	}

	private JPanel getButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton schliessenButton = new JButton(DialogMessages.getString("common.close"));
		buttonsPanel.add(schliessenButton);
		schliessenButton.addActionListener(e -> close());
		return buttonsPanel;
	}

	private JPanel getUpperButtonsPanel() {
		JPanel upperButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JButton newButton = new JButton(DialogMessages.getString("NeuerAnhang"));
		upperButtonsPanel.add(newButton);
		newButton.addActionListener(e -> addAttachments());

		deleteButton = new JButton(DialogMessages.getString("AnhangLoeschen"));
		deleteButton.setEnabled(false);
		upperButtonsPanel.add(deleteButton);
		deleteButton.addActionListener(e -> deleteSelectedAttachments());

		return upperButtonsPanel;
	}

	private void addAttachments() {
		FileChooserUtil.setFileChooserTexts();

		// Beeps and keeps the chooser open when the single selected entry is not a regular file,
		// e.g. a directory.
		JFileChooser fc = new JFileChooser() {
			@Override
			public void approveSelection() {
				if (!getSelectedFile().isFile()) {
					Toolkit.getDefaultToolkit().beep();
				} else {
					super.approveSelection();
				}
			}
		};
		fc.setDialogTitle(DialogMessages.getString("file.chooser.openDialogTitle"));
		fc.setAcceptAllFileFilterUsed(true);

		// The last folder used is kept in the preferences under "newAttachmentPath"; an empty
		// value passes null, so the chooser opens at its default folder.
		String currentDir = ((LeonardoApplication) manager.getApplication()).getPreferences().getString("newAttachmentPath", "");
		fc.setCurrentDirectory(!"".equals(currentDir) ? new File(currentDir) : null);
		fc.setMultiSelectionEnabled(true);

		int returnVal = fc.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File[] files = fc.getSelectedFiles();
			if (files.length > 0) {
				for (File file : files) {
					// With multi-selection, entries that are not regular files are skipped here
					// and only the rest become attachments.
					if (file.isFile()) {
						insertAttachment(file, "");
					}
				}
				((LeonardoApplication) manager.getApplication()).getPreferences().setString("newAttachmentPath", files[0].getParent());
			}
		}
	}

	private void sort(List<NamedAttachment> attachments, SORT_CRITERION criterion) {
		// The criterion is fixed for the whole sort; each comparator below reads sortingDirection
		// on every comparison.
		Collections.sort(attachments, (NamedAttachment o1, NamedAttachment o2) -> {

			switch (criterion) {
			case FILENAME:
				return compareByFilename(o1, o2);
			case ATTACHMENT_TIME:
				return compareByAttachmentTime(o1, o2);
			case LAST_MODIFIED_TIME:
				return compareByModificationTime(o1, o2);
			case SIZE:
				return compareByAttachmentSize(o1, o2);
			case TYPE:
				return compareByAttachmentType(o1, o2);
			default:
				return compareByFilename(o1, o2);
			}
		});
	}

	private int compareByAttachmentType(NamedAttachment o1, NamedAttachment o2) {
		return sortingDirection == 1 ? o1.getType().compareTo(o2.getType()) : o2.getType().compareTo(o1.getType());
	}

	private int compareByAttachmentSize(NamedAttachment o1, NamedAttachment o2) {
		// For sizes 10 and 20 with direction 1, Long.compare(10, 20) is negative so 10 comes
		// first; with direction -1 the arguments swap and 20 comes first.
		return sortingDirection == 1 ? Long.compare(o1.getSize(), o2.getSize()) : Long.compare(o2.getSize(), o1.getSize());
	}

	private int compareByModificationTime(NamedAttachment o1, NamedAttachment o2) {
		return sortingDirection == 1 ? o1.getLastModifiedTime().compareTo(o2.getLastModifiedTime()) : o2.getLastModifiedTime().compareTo(o1.getLastModifiedTime());
	}

	private int compareByAttachmentTime(NamedAttachment o1, NamedAttachment o2) {
		return sortingDirection == 1 ? o1.getAttachmentTime().compareTo(o2.getAttachmentTime()) : o2.getAttachmentTime().compareTo(o1.getAttachmentTime());
	}

	private int compareByFilename(NamedAttachment o1, NamedAttachment o2) {
		// Names are compared ignoring case, so "b.txt" and "B.txt" compare as equal.
		return sortingDirection == 1 ? o1.getFilename().compareToIgnoreCase(o2.getFilename()) : o2.getFilename().compareToIgnoreCase(o1.getFilename());
	}

	private void close() {
		this.setVisible(false);
	}

	/**
	 * The order of the constants matters: initialize selects DETAILS by its ordinal as a combo
	 * index.
	 */
	private enum PRESENTATION {

		TILE, DETAILS;

		@Override
		public String toString() {
			switch (this) {
			case TILE:
				return DialogMessages.getString("Tile");
			case DETAILS:
				return DialogMessages.getString("Details");
			}

			return "";
		}
	}

	/**
	 * The constants fill the sort combo in this order, so FILENAME is the criterion until another
	 * is picked.
	 */
	private enum SORT_CRITERION {

		FILENAME,
		ATTACHMENT_TIME,
		LAST_MODIFIED_TIME,
		SIZE,
		TYPE;

		@Override
		public String toString() {
			switch (this) {
			case FILENAME:
				return DialogMessages.getString("Name");
			case ATTACHMENT_TIME:
				return DialogMessages.getString("Datum");
			case LAST_MODIFIED_TIME:
				return DialogMessages.getString("Aenderungsdatum");
			case SIZE:
				return DialogMessages.getString("Groesse");
			case TYPE:
				return DialogMessages.getString("Typ");
			default:
				return super.toString();
			}
		}
	}

	public JFrame getParentFrame() {
		return parentFrame;
	}

	public void openSelectedAttachments() {
		// Opens every attachment selected in the view that is now shown.
		List<NamedAttachment> selectedAttachments = getSelectedAttachments();
		for ( NamedAttachment attachment : selectedAttachments ) {
			attachment.open();
		}
	}

	public void deleteSelectedAttachments() {
		List<NamedAttachment> selectedAttachments = getSelectedAttachments();
		if (!selectedAttachments.isEmpty()) {
			// The confirmation alert is anchored on the visible view; nothing is deleted unless it
			// returns OK_OPTION.
			JPanel panel = presentationCombo.getSelectedItem().equals(PRESENTATION.TILE) ? attachmentsTilePanel : attachmentsTablePanel;
			int result = LeoAlert.showAttachmentDeleteAlert(panel, selectedAttachments);
			if (result == JOptionPane.OK_OPTION) {
				for (NamedAttachment attachment : selectedAttachments) {
					deleteAttachment(attachment);
				}
			}
		}
	}

	public List<NamedAttachment> getSelectedAttachments() {
		return presentationCombo.getSelectedItem().equals(PRESENTATION.TILE) ? attachmentsTilePanel.getSelectedAttachments() : attachmentsTablePanel.getSelectedAttachments();
	}

	public void setSortingDirection(int direction) {
		sortingDirection = direction;
	}

	/**
	 * Bis jetzt aktivierbar für { FILENAME, LAST_MODIFIED_TIME, TYPE, SIZE }
	 */
	public void setsortingColumn(int column) {
		// Maps a table column to a criterion, the inverse of convertSortComboItemToModelIndex; the
		// combo's listener runs inside setSelectedItem, so headerClicked is true exactly for that
		// call. Columns other than 0 to 3 change nothing.
		switch (column) {
		case 0:
			headerClicked = true;
			sortCombo.setSelectedItem(SORT_CRITERION.FILENAME);
			headerClicked = false;
			break;
		case 1:
			headerClicked = true;
			sortCombo.setSelectedItem(SORT_CRITERION.LAST_MODIFIED_TIME);
			headerClicked = false;
			break;
		case 2:
			headerClicked = true;
			sortCombo.setSelectedItem(SORT_CRITERION.TYPE);
			headerClicked = false;
			break;
		case 3:
			headerClicked = true;
			sortCombo.setSelectedItem(SORT_CRITERION.SIZE);
			headerClicked = false;
			break;
		default:
			break;
		}
	}

	private int convertSortComboItemToModelIndex(Object sortComboItem) {
		if (SORT_CRITERION.FILENAME.equals(sortComboItem)) {
			return 0;
		} else if (SORT_CRITERION.LAST_MODIFIED_TIME.equals(sortComboItem)) {
			return 1;
		}
		else if (SORT_CRITERION.TYPE.equals(sortComboItem)) {
			return 2;
		}
		else if (SORT_CRITERION.SIZE.equals(sortComboItem)) {
			return 3;
		}
		// ATTACHMENT_TIME has no table column, so it maps to -1.
		return -1;
	}

	private void handleActionEvent(ActionEvent event) {

		// The branches test the command one after another; only PROPERTIES and COMMENT act on
		// exactly one selected attachment and return early otherwise.
		if (OPEN.equals(event.getActionCommand())) {
			openSelectedAttachments();
			updateDeleteButton();
		}

		if (PROPERTIES.equals(event.getActionCommand())) {
			List<NamedAttachment> selectedAttachments = getSelectedAttachments();
			if (selectedAttachments.size() != 1) {
				return;
			}

			JDialog propertiesDialog = new AttachmentPropertiesDialog(parentFrame, selectedAttachments.getFirst());
			propertiesDialog.setVisible(true);
			updateDeleteButton();
		}

		if (COMMENT.equals(event.getActionCommand())) {
			List<NamedAttachment> selectedAttachments = getSelectedAttachments();
			if (selectedAttachments.size() != 1) {
				return;
			}
			// A new frame with this dialog's bounds and the default icon is used as the owner of
			// the note input.
			JFrame frame = new JFrame();
			frame.setBounds(getBounds());
			UICommons.setDefaultIconImage(frame);
			final NamedAttachment commentedAttachment = selectedAttachments.getFirst();
			final String id = commentedAttachment.getId();
			NoteInput noteInput = new NoteInput(frame, id, null) {
				@Override
				public void save() {
					// After the note input saves, the note is read back from the manager under the
					// attachment's id and copied into the attachment's comment.
					super.save();
					String lText = manager.getNote(id);
					commentedAttachment.setComment(lText);
				}
			};
			noteInput.setTitle(DialogMessages.getString("Kommentar"));
			// The model must be set before setVisible, because the modal note input blocks there
			// until it is closed.
			noteInput.setModel(manager);
			noteInput.setModal(true);
			noteInput.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			noteInput.setVisible(true);
			updateDeleteButton();
		}

		if (DELETE.equals(event.getActionCommand())) {
			deleteSelectedAttachments();
			updateDeleteButton();
		}
	}

	public JPopupMenu getPopupMenu() {
		// The menu is built once and reused; its item states are updated each time it is about to
		// appear.
		if (popup == null) {
			popup = new JPopupMenu();

			ActionListener menuListener = this::handleActionEvent;

			JMenuItem item = new JMenuItem(DialogMessages.getString("Oeffnen"));
			item.setActionCommand(OPEN);
			item.addActionListener(menuListener);
			popup.add(item);

			item = new JMenuItem(DialogMessages.getString("Loeschen"));
			item.setActionCommand(DELETE);
			item.addActionListener(menuListener);
			popup.add(item);

			commentMenuItem = new JMenuItem(DialogMessages.getString("Kommentieren..."));
			commentMenuItem.setActionCommand(COMMENT);
			commentMenuItem.addActionListener(menuListener);
			popup.add(commentMenuItem);

			popup.addSeparator();

			propertiesMenuItem = new JMenuItem(DialogMessages.getString("Eigenschaften..."));
			propertiesMenuItem.setActionCommand(PROPERTIES);
			propertiesMenuItem.addActionListener(menuListener);
			popup.add(propertiesMenuItem);

			popup.setBorder(new BevelBorder(BevelBorder.RAISED));
			popup.addPopupMenuListener(new PopupMenuListener() {

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					List<NamedAttachment> selectedAttachments = getSelectedAttachments();
					// Properties and comment need exactly one selected attachment, so both items
					// are disabled for zero or several.
					propertiesMenuItem.setEnabled(selectedAttachments.size() == 1);
					commentMenuItem.setEnabled(selectedAttachments.size() == 1);
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
		}
		return popup;
	}

	public void insertAttachment(File file, String comment) throws ObjectDeclaredTwiceError {
		// Each insert gets a fresh random UUID as its id, and the view is refreshed right after
		// adding.
		NamedAttachment attachment = new NamedAttachment(UUID.randomUUID().toString(), file, comment, manager);
		manager.addObject(attachment);
		updateAttachmentsPanel();
	}
}
