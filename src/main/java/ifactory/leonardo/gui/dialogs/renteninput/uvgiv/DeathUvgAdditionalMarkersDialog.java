/*
 * Shows a modal dialog that adds a new additional marker, or edits an existing one, as a
 * month-start date with a comment. The table model holds the date and comment rows, while the
 * rechner keeps the marker dates and validates them; on OK both are updated together. Passing an
 * original date selects edit mode, which affects the duplicate check and decides whether OK
 * replaces a row or only its comment. The date is snapped to the first of a month when focus moves
 * to the comment field and again on OK. OK stays disabled until the field holds a parseable,
 * non-empty date.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.DateField;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DeathUvgAdditionalMarkersDialog extends JDialog {

	/**
	 * Shared German medium-length formatter, used only to show the rejected date in error alerts;
	 * non-lenient mode is set once for the class.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(
			DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

	private JButton okButton;
	private DateField dateField;
	private JTextField comment;
	private DeathUvgInputRechner rechner;
	private AdditionalMarkersTableModel model;
	/**
	 * Null for a new marker; otherwise the date being edited, used to let the same date be kept
	 * and to find the row to replace.
	 */
	private Date origDate;

	public DeathUvgAdditionalMarkersDialog(java.awt.Frame owner, AdditionalMarkersTableModel model,
			DeathUvgInputRechner rechner) {
		super(owner);
		this.model = model;
		this.rechner = rechner;
		initialize();
		// OK becomes the default button, so Enter triggers it once it is enabled.
		this.getRootPane().setDefaultButton(okButton);
	}

	public DeathUvgAdditionalMarkersDialog(java.awt.Frame owner, AdditionalMarkersTableModel model,
			DeathUvgInputRechner rechner, Date origDate, String origComment) {
		this(owner, model, rechner);
		this.origDate = origDate;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(origDate);
		
		// Setting the date fills the document, so the listener enables OK when the original date
		// is valid.
		dateField.setDate(calendar);
		comment.setText(origComment);

	}

	private JPanel getDataPanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(getDatePanel(), BorderLayout.NORTH);
		panel.add(getCommentPanel(), BorderLayout.SOUTH);
		return panel;
	}

	private JPanel getDatePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(InputMessages.getString("bfs.table.von")),
				constraints);
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		dateField = new DateField(true, false) {
			@Override
			public void processFocusEvent(FocusEvent ev) { //Beim Hinausklicken oder Switchen direkt vom dateField getriggert
				// Focus events are forwarded to the field only when the other side of the change
				// is the comment field, and every other focus change is swallowed here; moving
				// between the date and the comment also snaps the date to a month start.
				if (ev.getOppositeComponent() == comment) {
					super.processFocusEvent(ev);
				ensureMonthStart();
				}
			}
		};
		dateField.setFocusable(true);
		// Every insert or removal re-checks the text, keeping OK disabled while the date is empty
		// or invalid.
		dateField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				okButton.setEnabled(dateOk());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				okButton.setEnabled(dateOk());
			}

		});
		// Runs later on the event thread, after construction. On macOS focus first goes to the
		// comment field, so the return to the date field counts as a change from the comment field
		// and passes the focus filter above.
		SwingUtilities.invokeLater(() -> {
			dateField.getCaret().setVisible(true);
			if (IFPlatformUtils.isMacOS())
				comment.requestFocus();
			dateField.requestFocus();
		});
		Dimension dim = dateField.getPreferredSize();
		dateField.setPreferredSize(new Dimension(100, dim.height));
		panel.add(dateField, constraints);
		return panel;
	}

	private boolean dateOk() {
		boolean dateOK = dateField.dateOK();
		boolean isEmpty = dateField.getText().trim().isEmpty();
		return dateOK && !isEmpty;
	}
	
	/**
	 * Stellt sicher, dass der Tag des eingegebenen Datums auf den 1. des Monats gesetzt ist.
	 */
	@SuppressWarnings("deprecation")
	private void ensureMonthStart() {
		Calendar cal = (Calendar) dateField.getDate();
		// Dates before the lower calendar are left untouched. Otherwise the day becomes 1, and if
		// that lands before the lower bound the month moves forward: with a lower bound of 15
		// March, an entry of 20 March becomes 1 March and then 1 April.
		if (cal != null && !cal.before(rechner.getLowerCalendar())) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
			//additionalmarkers before lowerCalendar -> hochsetzen auf lowerCalendar
			if (cal.before(rechner.getLowerCalendar())) {
				cal.add(Calendar.MONTH, 1);
			}
			dateField.setDate(cal);
		}
	}

	private JPanel getCommentPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(InputMessages.getString("bfs.table.comment")),
				constraints);
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		comment = new JTextField();
		panel.add(comment, constraints);
		return panel;
	}

	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(
				DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());
		okButton = new JButton(DialogMessages.getString("common.ok")); //$NON-NLS-1$
		okButton.addActionListener(e -> handleOk());
		okButton.setEnabled(false);
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	private void handleCancel() {
		// Cancel clears the field, closes the dialog and restores the rechner's default cursor;
		// the model and the markers are left unchanged.
		dateField.setValue(null);
		this.setVisible(false);
		this.dispose();
		rechner.setCursor(java.awt.Cursor.getDefaultCursor());
	}

	@Override
	protected JRootPane createRootPane() {
		ActionListener actionListener = e -> handleEscapeKey();
		JRootPane rootPane = super.createRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape is bound on the root pane for the whole focused window and acts as Cancel.
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}

	private void handleEscapeKey() {
		handleCancel();
	}

	private void handleOk() {
		// The date is normalized first, so the checks and the stored row both see the month-start
		// value.
		ensureMonthStart();
		Date date = ((Calendar) dateField.getDate()).getTime();
		// In edit mode an unchanged date is exempt from the duplicate check, since it would match
		// its own marker.
		if (!date.equals(origDate) && rechner.containsMarker(date)) {
			String dateStr = fFormat.format(date);
			// Each rejected date shows an alert and returns with the dialog still open and the
			// date field focused again, so the user can correct the entry.
			LeoAlert.showErrorAlert(this, "periodexists", dateStr, null, this);
			if (IFPlatformUtils.isMacOS())
				comment.requestFocus();
			dateField.requestFocus();
			dateField.getCaret().setVisible(true);
			return;
		}
		if (rechner.dateAfterAhv(date)) {
			String dateStr = fFormat.format(date);
			LeoAlert.showErrorAlert(this, "afterahv", dateStr, null, this);
			if (IFPlatformUtils.isMacOS())
				comment.requestFocus();
			dateField.requestFocus();
			dateField.getCaret().setVisible(true);
			return;
		}
		if (rechner.dateBeforeRentenBegin(date)) {
			String dateStr = fFormat.format(date);
			LeoAlert.showErrorAlert(this, "beforerentenbegin", dateStr, null, this);
			if (IFPlatformUtils.isMacOS())
				comment.requestFocus();
			dateField.requestFocus();
			dateField.getCaret().setVisible(true);
			return;
		}
		if (origDate == null) {
			// While the rechner reports red data, adding a marker asks for confirmation; any
			// answer but OK returns with the dialog still open and nothing changed.
			if (rechner.isRed()) {
				int result = LeoAlert.showWarning(this,
						"userDataOverrideWarning", null, null);//$NON-NLS-1$
				if (result != javax.swing.JOptionPane.OK_OPTION) {
					return;
				}
			}
			model.addRow(date, comment.getText());
			rechner.addAdditionalMarker(date);
		} else {
			int row = model.getRowForDate(origDate);
			// Only the comment changed, so column 1 of the existing row is updated in place.
			if (date.equals(origDate))
				model.setValueAt(comment.getText(), row, 1);
			else {
				if (rechner.isRed()) {
					int result = LeoAlert.showWarning(this,
							"userDataOverrideWarning", null, null);//$NON-NLS-1$
					if (result != javax.swing.JOptionPane.OK_OPTION) {
						return;
					}
				}
				// A moved date is handled as removing the old row and marker and then adding new
				// ones, keeping the model and the rechner in step.
				model.removeRow(row);
				rechner.removeAdditionalMarker(origDate);
				model.addRow(date, comment.getText());
				rechner.addAdditionalMarker(date);
			}
		}
		// The dialog closes only after the model and the rechner have been updated.
		this.setVisible(false);
		this.dispose();
	}

	private JPanel getCenterPanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(getDataPanel(), BorderLayout.NORTH);
		panel.add(getButtonsPanel(), BorderLayout.SOUTH);
		return panel;
	}

	private void initialize() {
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setSize(650, 175);
		this.setModal(true);
		// The modality type set after setModal decides the final behavior: document-modal blocks
		// input only to windows in the owner's window hierarchy.
		this.setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
		this.setTitle(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
		this.setContentPane(getCenterPanel());
	}

}
