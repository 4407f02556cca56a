/*
 * Shows the stored Vertigo requests in an eight-column table and runs the per-row actions. The
 * requests field is filled from the preferences, and the inner table model reads it directly by
 * row index. Every action first cancels a running cell edit, then works on requests by row. A
 * removed row is written back to the preferences, followed by a full table refresh. Answers are
 * unpacked from the inbox zip only when needed and passed to VertigoDialog together with a new or
 * an opened case.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.leonardo.utils.LeonardoPreferences;
import ag.leonardo.update.client.utils.FrameUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Lists the Vertigo requests stored in the "vertigoRequests" preference with their answers. A new
 * request is sent from here; an answered request becomes a new case or is taken over into an
 * existing one, and any request can be deleted with its exchange files. Not modal, so that
 * arriving answers refresh it while it is open.
 */
public class VertigoRequestsDialog extends JDialog {

	/**
	 * These indexes must match the order of columnKeys in RequestsTableModel; the last three are
	 * the button columns.
	 */
	private static final int COL_AHV_NUMBER = 0;
	private static final int COL_REQUEST_TIME = 1;
	private static final int COL_RESPONSE_TIME = 2;
	private static final int COL_HARMED = 3;
	private static final int COL_CASE_TYPE = 4;
	private static final int COL_NEW_CASE = 5;
	private static final int COL_OPEN_CASE = 6;
	private static final int COL_DELETE = 7;
	private static final String ERROR_ANSWER = "error"; //$NON-NLS-1$

	private final transient LeonardoApplication leoApp;
	private final transient SedexVertigoExchange exchange;
	/**
	 * Shared with RequestsTableModel, which reads rows by index, so every change here must be
	 * followed by fireTableDataChanged.
	 */
	private final transient List<VertigoRequestInfo> requests = new ArrayList<>();
	private final RequestsTableModel tableModel = new RequestsTableModel();
	private JTable requestsTable;

	public VertigoRequestsDialog(JFrame owner, LeonardoApplication leoApp, SedexVertigoExchange exchange) {
		super(owner);
		this.leoApp = leoApp;
		this.exchange = exchange;
		// initialize builds the table before fillRequestsTable loads the rows, and the window is
		// centred last so that the final size is used.
		initialize();
		fillRequestsTable();
		FrameUtils.center(getParent(), this);
	}

	private void initialize() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(VertigoMessages.getString("Vertigo")); //$NON-NLS-1$
		setSize(980, 320);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(getRequestsTable()), BorderLayout.CENTER);
		getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
	}

	private JTable getRequestsTable() {
		// Built only once; addButtonColumn reads requestsTable, so it may run only after the field
		// has been set here.
		if (requestsTable == null) {
			requestsTable = new JTable(tableModel);
			requestsTable.setRowHeight(24);
			requestsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			requestsTable.getTableHeader().setReorderingAllowed(false);
			requestsTable.getColumnModel().getColumn(COL_CASE_TYPE).setCellRenderer(new VertigoCaseTypeRenderer());
			addButtonColumn(COL_NEW_CASE, VertigoRequestRowAction.NEW_VERTIGO_CASE);
			addButtonColumn(COL_OPEN_CASE, VertigoRequestRowAction.OPEN_VERTIGO_CASE);
			addButtonColumn(COL_DELETE, VertigoRequestRowAction.DELETE_ROW);
			requestsTable.getColumnModel().getColumn(COL_AHV_NUMBER).setPreferredWidth(130);
			requestsTable.getColumnModel().getColumn(COL_HARMED).setPreferredWidth(180);
		}
		return requestsTable;
	}

	private void addButtonColumn(int column, VertigoRequestRowAction action) {
		String lText = tableModel.getColumnName(column);
		// The editor and the renderer share the column's localised name as button text, and the
		// editor also receives the row action and this dialog.
		requestsTable.getColumnModel().getColumn(column).setCellEditor(new VertigoButtonEditor(action, lText, this));
		requestsTable.getColumnModel().getColumn(column).setCellRenderer(new ButtonRenderer(lText));
	}

	private JPanel getButtonsPanel() {
		JPanel lPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton lRequestButton = new JButton(VertigoMessages.getString("filemenu.vertigoData")); //$NON-NLS-1$
		// The owner is passed on only when it is a JFrame; otherwise the dialog gets null.
		lRequestButton.addActionListener(e -> new VertigoBsvToZasDialog(getOwner() instanceof JFrame lFrame ? lFrame : null, leoApp).open());
		JButton lCloseButton = new JButton(DialogMessages.getString("common.close")); //$NON-NLS-1$
		lCloseButton.addActionListener(e -> dispose());
		lPanel.add(lRequestButton);
		lPanel.add(lCloseButton);
		return lPanel;
	}

	/**
	 * Reads the stored requests anew and shows them in their stored order.
	 */
	public void fillRequestsTable() {
		// Cancelling a running edit first keeps an editor from holding a row index that no longer
		// matches the reloaded list.
		stopEditing();
		requests.clear();
		VertigoUtils.fillVertigoRequestsList(requests, LeonardoPreferences.getVertigoInstance().get(VertigoConstants.VERTIGO_REQUESTS));
		tableModel.fireTableDataChanged();
	}

	/**
	 * After confirmation removes the request from the preferences and deletes its request and
	 * answer files from the outbox and the inbox.
	 */
	public void deleteRow(int row) {
		stopEditing();
		VertigoRequestInfo lInfo = requests.get(row);
		// Only a result of 0 from the warning goes on to delete; any other answer leaves the list
		// and the files untouched.
		if (LeoAlert.showDeleteWarning(this, "deleteVertigoRequest", lInfo.getAhvNumber(), null) != 0) { //$NON-NLS-1$
			return;
		}
		// The request leaves the list and the preferences before deleteFiles runs, so a failure
		// there still leaves the request removed.
		requests.remove(row);
		VertigoUtils.writeVertigoRequestsListInThePreferences(requests);
		exchange.deleteFiles(lInfo.getRequestId(), VertigoUtils.extractUuidFromFileName(lInfo.getZipFileName()));
		tableModel.fireTableDataChanged();
	}

	/**
	 * Creates a new case of the kind the answer suggests (death for death-only answers) and opens
	 * the import of the answer into it.
	 */
	public void createNewCase(int row) {
		stopEditing();
		VertigoRequestInfo lInfo = requests.get(row);
		// The answer is unpacked before the kind dialog, so a missing zip ends with an alert
		// before any case is created.
		File lAnswer = unpackAnswer(lInfo);
		if (lAnswer == null) {
			return;
		}
		VertigoDocumentKindDialog lKindDialog = new VertigoDocumentKindDialog(getOwner() instanceof JFrame lFrame ? lFrame : null, leoApp, null);
		lKindDialog.setModel(leoApp.getPreferences());
		// Case type "1" preselects a death case; any other value, null included, preselects
		// invalidity.
		if ("1".equals(lInfo.getCaseType())) { //$NON-NLS-1$
			lKindDialog.selectDeath();
		} else {
			lKindDialog.selectInvalidity();
		}
		lKindDialog.center(this);
		lKindDialog.setVisible(true);
		// Cancel, or OK without a case, ends here without an import.
		LeonardoCase lCase = lKindDialog.getOK() ? lKindDialog.getLeonardoCase() : null;
		if (lCase != null) {
			// true is passed for a newly created case; openCase passes false.
			new VertigoDialog(leoApp, lAnswer, lCase, true).open();
		}
	}

	/**
	 * Lets the user pick an existing case, opens it if needed and opens the import of the answer
	 * into it.
	 */
	public void openCase(int row) {
		stopEditing();
		// As in createNewCase, the answer is unpacked first, so the chooser never opens for an
		// unreadable zip.
		File lAnswer = unpackAnswer(requests.get(row));
		if (lAnswer == null) {
			return;
		}
		JFileChooser lChooser = new JFileChooser(leoApp.getDocumentPath());
		lChooser.setFileFilter(new FileNameExtensionFilter("*.leon, *.leo", "leon", "leo")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (lChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String lPath = lChooser.getSelectedFile().getAbsolutePath();
		try {
			// A case already open under this path is reused. Otherwise it is opened and looked up
			// again, and if it is still absent nothing is imported.
			LeonardoCase lCase = leoApp.getOpenCase(lPath);
			if (lCase == null) {
				leoApp.openSelectedCase(lPath);
				lCase = leoApp.getOpenCase(lPath);
			}
			if (lCase != null) {
				new VertigoDialog(leoApp, lAnswer, lCase, false).open();
			}
		} catch (Exception e) {
			IFAlert.logError(e);
			LeoAlert.showFileNotFoundAlert(this, lPath);
		}
	}

	/**
	 * Unpacks the answer zip of the inbox into the Vertigo temporary folder and returns its message
	 * XML, or null (with an alert) when the zip cannot be read.
	 */
	private File unpackAnswer(VertigoRequestInfo info) {
		String lZipPath = VertigoUtils.fetchVertigoZasToBsvPath() + File.separator + info.getZipFileName();
		File lTargetDir = VertigoUtils.getTargetDir(lZipPath);
		// The first name ending in .xml wins, so when there are several XML files the order of the
		// unpacked list decides. No XML, or an empty list, leads to the alert.
		for (String lName : VertigoUtils.getUnpackedFilesList(lZipPath, lTargetDir)) {
			if (lName.endsWith(".xml")) { //$NON-NLS-1$
				return new File(lTargetDir, lName);
			}
		}
		LeoAlert.showFileNotFoundAlert(this, lZipPath);
		return null;
	}

	private void stopEditing() {
		if (requestsTable != null && requestsTable.isEditing()) {
			// The edit is cancelled rather than stopped, because the button columns hold no value
			// to commit.
			requestsTable.getCellEditor().cancelCellEditing();
		}
	}

	/**
	 * Also tells the exchange, so that the next answer or menu call opens a fresh dialog.
	 */
	@Override
	public void dispose() {
		// super.dispose runs first, so the exchange is told only after the window has been
		// released.
		super.dispose();
		exchange.onRequestsDialogDisposed();
	}

	private static boolean isAnswered(VertigoRequestInfo info) {
		// null means no answer yet and "error" means an error answer; only other names count as
		// answered, which enables the new and open buttons.
		return info.getZipFileName() != null && !ERROR_ANSWER.equals(info.getZipFileName());
	}

	/**
	 * The inbox watcher marks an error answer with "error" as zip name; the start-up scan records
	 * only its response time.
	 */
	private static boolean isErrorAnswer(VertigoRequestInfo info) {
		return ERROR_ANSWER.equals(info.getZipFileName()) || (info.getResponseTime() != null && info.getZipFileName() == null);
	}

	private static String formatTime(String millis) {
		// Null or empty times show an empty cell. Any other text is read as milliseconds since the
		// epoch and shown in the default time zone.
		if (millis == null || millis.isEmpty()) {
			return ""; //$NON-NLS-1$
		}
		DateFormat lFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm"); //$NON-NLS-1$
		return lFormat.format(new Date(Long.parseLong(millis)));
	}

	private class RequestsTableModel extends AbstractTableModel {

		/**
		 * Each key is appended to "vertigoRequestsTableModel." to form the message key of its
		 * column, in column order.
		 */
		private final String[] columnKeys = { "ahvNumber", "requestTime", "responseTime", "harmed", "caseType", "newCase", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"openCase", "delete" }; //$NON-NLS-1$ //$NON-NLS-2$

		@Override
		public int getRowCount() {
			return requests.size();
		}

		@Override
		public int getColumnCount() {
			return columnKeys.length;
		}

		@Override
		public String getColumnName(int column) {
			// The AHV number key is also a field label, which ends with a colon.
			return VertigoMessages.getString("vertigoRequestsTableModel." + columnKeys[column]).replace(":", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		@Override
		public Object getValueAt(int row, int column) {
			VertigoRequestInfo lInfo = requests.get(row);
			return switch (column) {
			case COL_AHV_NUMBER -> lInfo.getAhvNumber();
			case COL_REQUEST_TIME -> formatTime(lInfo.getRequestTime());
			case COL_RESPONSE_TIME -> formatTime(lInfo.getResponseTime());
			// An error answer shows the localised error text instead of the harmed field.
			case COL_HARMED -> isErrorAnswer(lInfo)
					? VertigoMessages.getString("vertigoRequestsTableModel.error") //$NON-NLS-1$
					: lInfo.getHarmed();
			case COL_CASE_TYPE -> lInfo.getCaseType();
			// Button columns return their own column name, which is the same text the button
			// shows.
			default -> getColumnName(column);
			};
		}

		/**
		 * Only the action buttons are editable: delete always, new and open once an answer with
		 * data has arrived.
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			// For COL_DELETE the first test is already true. Columns 5 and 6 depend on isAnswered.
			// Columns 0 to 4 fail both tests, because they lie below COL_NEW_CASE.
			return column == COL_DELETE || (column >= COL_NEW_CASE && isAnswered(requests.get(row)));
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// the buttons hold no value
		}
	}

	/**
	 * One button instance paints every cell of its column.
	 */
	private static class ButtonRenderer extends JButton implements TableCellRenderer {

		ButtonRenderer(String text) {
			super(text);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The button is disabled exactly where the model refuses editing, so new and open stay
			// greyed until an answer with data exists.
			setEnabled(table.getModel().isCellEditable(row, column));
			return this;
		}
	}
}
