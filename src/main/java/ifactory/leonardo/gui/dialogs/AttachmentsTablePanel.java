/*
 * Shows the dialog's attachments as a sortable, read-only table with four columns, and reports
 * user actions back to the owning AttachmentsDialog. update hands a list to the inner Model, and a
 * TableSorter wraps that Model before the JTable sees it. The Model returns the attachment itself
 * in the name column and formatted strings in the other columns. Selection changes, right-click
 * popups and double-clicks all call from their listeners into the dialog's updateDeleteButton,
 * getPopupMenu and openSelectedAttachments.
 */
package ifactory.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedAttachment;
import ifactory.util.PreSortable;
import ifactory.util.TableSorter;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class AttachmentsTablePanel extends AttachmentsDropTargetPanel {

	/**
	 * Model column positions, used by getValueAt and by getSelectedAttachments to fetch the
	 * attachment from the name column.
	 */
	public static final int NAME_INDEX = 0;
	public static final int DATE_INDEX = 1;
	public static final int TYPE_INDEX = 2;
	public static final int SIZE_INDEX = 3;

	private Model tableModel;
	private JTable table;
	private TableSorter mSorter;

	public AttachmentsTablePanel(final AttachmentsDialog attachmentsDialog) {
		super(attachmentsDialog);

		this.attachmentsDialog = attachmentsDialog;

		setLayout(new BorderLayout());
		tableModel = new Model();
		table = new TooltipTable();
		// The JTable is given the sorter wrapping the model rather than the model itself, and the
		// sorter is tied to the header so the header can drive sorting.
		mSorter = new TableSorter(tableModel);
		mSorter.setTableHeader(table.getTableHeader());

		table.setModel(mSorter);
		table.setShowGrid(false);
		table.setRowHeight(21);

		// Widths follow model order (0 name, 1 date, 2 type, 3 size) because no column has been
		// moved at construction; only the name column gets the custom renderer.
		table.getColumnModel().getColumn(0).setCellRenderer(new AttachmentRenderer());
		table.getColumnModel().getColumn(0).setPreferredWidth(280);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(130);
		table.getColumnModel().getColumn(3).setPreferredWidth(65);

		JScrollPane sp = new JScrollPane(table);
		sp.getViewport().setBackground(Color.WHITE);
		add(sp, BorderLayout.CENTER);

		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(e -> {
			// Skips the intermediate events of a drag-selection, so the delete button is refreshed
			// once per finished selection.
			if (e.getValueIsAdjusting())
				return;
			attachmentsDialog.updateDeleteButton();
		});

		table.addMouseListener(new MouseAdapter() {

			// Popups are checked on both press and release because platforms differ in which of
			// the two reports isPopupTrigger.
			@Override
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double-click opens anything, and it acts on the current selection, which
				// the first click of the pair has already set.
				if (e.getClickCount() == 2)
					attachmentsDialog.openSelectedAttachments();
			}
		});

		// Height is 20 less than the dialog's preferred height, so a 600x400 dialog gives a
		// 600x380 panel.
		Dimension dim = attachmentsDialog.getPreferredSize();
		setPreferredSize(new Dimension(dim.width, dim.height - 20));
	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {

			// A right-click on a row outside the selection makes that row the only selection. A
			// right-click inside a selection of several rows keeps it, so the popup acts on all of
			// those rows.
			int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
			if (!table.isRowSelected(row))
				// Das geklickte wird selektiert, alle anderen deselektiert
				table.getSelectionModel().setSelectionInterval(row, row);

			attachmentsDialog.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			// The selection may just have changed, so the delete button is refreshed after the
			// popup is shown.
			attachmentsDialog.updateDeleteButton();
		}
	}

	public List<NamedAttachment> getSelectedAttachments() {
		List<NamedAttachment> selectedAttachments = new ArrayList<>();
		int[] selectedRows = table.getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			// The name column returns the NamedAttachment object itself, so the selected row maps
			// straight to its attachment.
			NamedAttachment attachment = (NamedAttachment) tableModel.getValueAt(selectedRows[i], NAME_INDEX);
			selectedAttachments.add(attachment);
		}

		return selectedAttachments;
	}

	public void update(List<NamedAttachment> attachments) {
		tableModel.setAttachments(attachments);
		tableModel.fireTableDataChanged();
	}

	/**
	 * Marks only modelIndex as ascending and every other column as unsorted. For modelIndex 2,
	 * columns 0, 1 and 3 get 0 and column 2 gets 1. An index outside 0..3 leaves every column
	 * unsorted.
	 */
	public void clearTableHeader(int modelIndex) {
		// 0 = unsortiert, 1 = aufsteigend
		for (int i = 0; i < tableModel.getColumnCount(); i++)
			mSorter.setSortingStatus(i, i != modelIndex ? 0 : 1);
	}

	private class Model extends AbstractTableModel implements PreSortable {

		/**
		 * Null until the first setAttachments; getRowCount treats null as zero rows.
		 */
		private List<NamedAttachment> attachments;

		public void setAttachments(List<NamedAttachment> attachments) {
			this.attachments = attachments;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return attachments == null ? 0 : attachments.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return DialogMessages.getString("Name");
				case 1:
					return DialogMessages.getString("Aenderungsdatum");
				case 2:
					return DialogMessages.getString("Typ");
				case 3:
					return DialogMessages.getString("Groesse");
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// The name column is declared as NamedAttachment because it holds the object; the
			// other columns are already formatted text.
			if (columnIndex == NAME_INDEX)
				return NamedAttachment.class;
			else
				return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// rowIndex must be below getRowCount, since the list's get throws for an index outside
			// its range.
			NamedAttachment attachment = attachments.get(rowIndex);
			switch (columnIndex) {
				case NAME_INDEX:
					return attachment;
				case DATE_INDEX:
					return IFStringUtils.formatDate(attachment.getLastModifiedTime());
				case TYPE_INDEX:
					return attachment.getType();
				case SIZE_INDEX:
					return attachment.getFormattedSize();
			}

			return null;
		}

		@Override
		public void preSort(int column, int direction) {
			// Hands the requested sort to the dialog, setting the direction first and then the
			// column.
			attachmentsDialog.setSortingDirection(direction);
			attachmentsDialog.setsortingColumn(column);
		}
	}
}
