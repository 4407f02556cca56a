/*
 * Lays out the dialog's attachments as a grid of fixed-size tiles and supports file-manager style
 * selection over them. update replaces every tile, and arrangeAttachmentPanels places the tiles by
 * absolute bounds whenever the list or the panel width changes. One shared mouse listener is
 * attached to the panel and to each tile. Events from a tile drive selection, hover and the popup,
 * while clicks on the empty background clear the selection. The anchor field links successive
 * clicks so that a Shift-click can select a contiguous range, and every click ends by refreshing
 * the dialog's delete button.
 */
package ifactory.leonardo.gui.dialogs;

import ifactory.leonardo.model.NamedAttachment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class AttachmentsTilePanel extends AttachmentsDropTargetPanel {

	/**
	 * Tiles in display order; range selection depends on indexOf in this list. Null until the
	 * first update.
	 */
	private List<AttachmentTile> attachmentPanelList;
	/**
	 * Created lazily by getMouseInputListener; because it is transient it is null after
	 * deserialization, and the getter then builds a new one.
	 */
	private transient MouseInputListener attachmentMouseListener;

	/**
	 * Das Panel, das zuletzt per Click ausgewählt wurde;
	 * für die Bestimmung des Selektionsintervalls bei Click mit Shift gedrückt.
	 */
	private AttachmentTile anchor;

	public AttachmentsTilePanel(AttachmentsDialog attachmentsDialog) {
		super(attachmentsDialog);

		setBackground(Color.WHITE);

		// The column count depends on the width, so the tiles are re-arranged on every resize.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				arrangeAttachmentPanels();
			}
		});

		// The panel shares the tiles' listener so that clicks on empty space also reach
		// handleMouseClick.
		addMouseListener(getMouseInputListener());
	}

	public List<NamedAttachment> getSelectedAttachments() {
		List<NamedAttachment> selectedAttachments = new ArrayList<>();
		if (attachmentPanelList != null) {
			for (AttachmentTile attachmentTile : attachmentPanelList) {
				if (attachmentTile.isSelected()) {
					selectedAttachments.add(attachmentTile.getAttachment());
				}
			}
		}
		return selectedAttachments;
	}

	public void update(List<NamedAttachment> attachments) {
		// Every old tile is discarded and rebuilt. The null layout is needed because
		// arrangeAttachmentPanels sets each tile's bounds by hand.
		removeAll();
		setLayout(null);

		attachmentPanelList = new ArrayList<>();

		for (int i = 0; i < attachments.size(); i++) {
			NamedAttachment attachment = attachments.get(i);
			AttachmentTile attachmentTile = new AttachmentTile(attachment, attachmentsDialog);
			attachmentTile.addMouseListener(getMouseInputListener());
			add(attachmentTile);
			attachmentPanelList.add(attachmentTile);
		}

		arrangeAttachmentPanels();
		// The old anchor belonged to a removed tile, so it is reset; otherwise indexOf would
		// return -1 on a later Shift-click.
		anchor = null;
	}

	private MouseInputListener getMouseInputListener() {
		// A single instance serves the panel and all tiles, so each handler tells them apart only
		// by the event source.
		if (attachmentMouseListener == null) {
			attachmentMouseListener = new MouseInputAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					handleMouseClick(e);
				}

				@Override
				public void mousePressed(MouseEvent e) {
					maybeShowPopup(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					maybeShowPopup(e);
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					// Hover applies only to tiles; enter and exit events on the panel itself are
					// ignored.
					Object source = e.getSource();
					if (source instanceof AttachmentTile) {
						AttachmentTile attachmentTile = (AttachmentTile) source;
						attachmentTile.setHovered(true);
					}
				}

				@Override
				public void mouseExited(MouseEvent e) {
					Object source = e.getSource();
					if (source instanceof AttachmentTile) {
						AttachmentTile attachmentTile = (AttachmentTile) source;
						attachmentTile.setHovered(false);
					}
				}

				private void maybeShowPopup(MouseEvent e) {
					Object source = e.getSource();
					if (e.isPopupTrigger() && source instanceof AttachmentTile) {
						AttachmentTile attachmentTile = (AttachmentTile) source;
						// Right-clicking an unselected tile makes it the only selection.
						// Right-clicking a selected tile keeps the whole selection for the popup.
						// The anchor is not changed in either case.
						if (!attachmentTile.isSelected()) {
							clearAllSelections();
							attachmentTile.setSelected(true);
						}
						attachmentsDialog.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
						attachmentsDialog.updateDeleteButton();
					}
				}

			};
		}
		return attachmentMouseListener;
	}

	/**
	 * Ordnet die einzelnen Attachment-Panels in einem Gitter an.
	 */
	private void arrangeAttachmentPanels() {
		// Tiles are 200x55, ten pixels of width are held back, and at least one column is kept. A
		// width of 650 gives 640/200 = 3 columns. A width of 0 before the first layout gives
		// -10/200 = 0, which is raised to 1.
		final int numOfCols = Math.max((this.getWidth() - 10) / 200, 1);

		final int len = attachmentPanelList == null ? 0 : attachmentPanelList.size();

		for (int i = 0; i < len; i++) {
			AttachmentTile attachmentPanel = attachmentPanelList.get(i);
			// Tiles are placed row by row: with 3 columns, tile 4 lands at x 200, y 55.
			attachmentPanel.setBounds(i % numOfCols * 200,
					i / numOfCols * 55, 200,
					55);
		}

		// The preferred size covers whole rows: 7 tiles in 3 columns need ceil(7/3) = 3 rows,
		// giving 600x165.
		setPreferredSize(new Dimension(numOfCols * 200,
				(int) Math.ceil((double) len / numOfCols) * 55));

		// revalidate lets the parent react to the new preferred size, and repaint redraws the
		// moved tiles.
		revalidate();
		repaint();
	}

	// Deselektiert alle Panels
	private void clearAllSelections() {

		for (AttachmentTile attachmentPanel : attachmentPanelList)
			attachmentPanel.setSelected(false);
	}

	private void handleShiftDown(MouseEvent e) {
		// Without Ctrl the range replaces the selection; with Ctrl it is added to what is already
		// selected.
		if (!e.isControlDown()) {
			clearAllSelections();
		}
		if (attachmentPanelList != null) {
			// With no anchor yet, the clicked tile becomes the anchor, so the range is that tile
			// alone.
			if (anchor == null) {
				anchor = (AttachmentTile) e.getSource();
			}

			// The range is inclusive and does not depend on order: an anchor at index 5 and a
			// click on index 2 select tiles 2 through 5. The anchor is kept, so further
			// Shift-clicks pivot around the same tile.
			int anchorIndex = attachmentPanelList.indexOf(anchor);
			int lastSelection = attachmentPanelList.indexOf(e.getSource());

			int start = Math.min(anchorIndex, lastSelection);
			int end = Math.max(anchorIndex, lastSelection);

			for (int i = start; i <= end; i++)
				attachmentPanelList.get(i).setSelected(true);
		}
	}

	private void handleMouseClick(MouseEvent e) {
		Object source = e.getSource();
		if (source instanceof AttachmentTile) {
			AttachmentTile attachmentTile = (AttachmentTile) source;

			// A double-click first arrives as a single click and then again with count 2. The
			// second event makes this tile the only selection, so openSelectedAttachments sees
			// just this tile selected.
			if (e.getClickCount() == 2) {
				clearAllSelections();
				((AttachmentTile) source).setSelected(true);
				anchor = attachmentTile;
				attachmentsDialog.openSelectedAttachments();
			} else {
				// Ctrl toggles the tile and a plain click selects it alone; both make it the new
				// anchor, but Shift does not.
				boolean selected = attachmentTile.isSelected();
				if (e.isShiftDown()) {
					handleShiftDown(e);
				} else if (e.isControlDown()) {
					((AttachmentTile) source).setSelected(!selected);
					anchor = (AttachmentTile) source;
				} else {
					clearAllSelections();
					((AttachmentTile) source).setSelected(true);
					anchor = (AttachmentTile) source;
				}
			}
		}
		// click ins leere Panel -> alle deselektieren
		else if (!e.isControlDown()) {
			// A background click without Ctrl clears everything and drops the anchor; with Ctrl
			// the selection stays.
			clearAllSelections();
			anchor = null;
		}

		// Runs for every click, on a tile or on the background, since any branch may have changed
		// the selection.
		attachmentsDialog.updateDeleteButton();
	}
}
