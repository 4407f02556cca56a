/*
 * Modal dialog for adding or editing one additional marker, which is a date moved to the first of
 * a month plus a comment. The OK button stays disabled while the date field is not a valid,
 * non-blank date. On OK the date is checked in turn for an existing marker, against the latest
 * allowed date and against the pension start, using rechner. If rechner.isRed(), the user is
 * warned before data is changed. The row is then written to the table model and the marker is
 * added to rechner, so both hold the same dates. Passing origDate through the second constructor
 * switches the dialog to edit mode.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.DateField;

import java.awt.BorderLayout;
import java.awt.Cursor;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DeathAdditionalMarkersDialog extends JDialog {

    /**
     * Used only to format the date shown in error alerts.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}
    private JButton okButton;
    private DateField dateField;
    private JTextField comment;
    private DeathAhvInputRechnerDialog rechner;
    private AdditionalMarkersTableModel model;
    /**
     * A null value means add mode. Otherwise it holds the date of the row being edited, and that
     * date is used to find the row in the model.
     */
    private Date origDate;

    public DeathAdditionalMarkersDialog(Frame owner, AdditionalMarkersTableModel model, DeathAhvInputRechnerDialog rechner) {
        super(owner);
        this.model = model;
        this.rechner = rechner;
        initialize();
        // This runs after initialize because okButton exists only once getButtonsPanel has run.
        // Enter then triggers OK whenever OK is enabled.
        getRootPane().setDefaultButton(okButton);
    }

    public DeathAdditionalMarkersDialog(Frame owner, AdditionalMarkersTableModel model, DeathAhvInputRechnerDialog rechner, Date origDate, String origComment) {
        // Delegates first so that dateField and comment exist before they are filled. origDate
        // must not be null here, since the Calendar is set from it.
        this(owner, model, rechner);
        this.origDate = origDate;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(origDate);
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
		panel.add(new JLabel(InputMessages.getString("bfs.table.von")), constraints);
		constraints.gridy = 2;
		constraints.weightx = 1.0;

		dateField = new DateField(true, false) {

		    /**
		     * Focus events are only processed when focus moves to or from the comment field.
		     */
		    public void processFocusEvent(FocusEvent ev) {
		        // Gaining focus from the comment field or losing it to that field is forwarded.
		        // Each such forwarded change also normalizes the date to a month start.
		        if (ev.getOppositeComponent() == comment) {
		            super.processFocusEvent(ev);
                    ensureMonthStart();
		        }
		    }
		};
		dateField.setFocusable(true);
		// OK is re-evaluated on every insert and removal, so it follows the field text keystroke
		// by keystroke.
		dateField.getDocument().addDocumentListener(new DocumentListener() {
		    @Override
		    public void insertUpdate(DocumentEvent e) {
		        okButton.setEnabled(dateOk());
		    }

		    @Override
		    public void changedUpdate(DocumentEvent e) {
		        // nur styles werden verändert, egal
		    }

		    @Override
		    public void removeUpdate(DocumentEvent e) {
		        okButton.setEnabled(dateOk());
		    }
		});
        // This is deferred until the dialog is showing. On macOS focus passes through the comment
        // field first. The date field's focus gain then has comment as its opposite component, so
        // the override above forwards it.
        SwingUtilities.invokeLater(() -> {
			dateField.getCaret().setVisible(true);
			if (IFPlatformUtils.isMacOS()) {
				comment.requestFocus();
			}
			dateField.requestFocus();
		});
		Dimension dim = dateField.getPreferredSize();
		// Fixes the width at 100 pixels and keeps the field's own preferred height.
		dateField.setPreferredSize(new Dimension(100, dim.height));
		panel.add(dateField, constraints);
        return panel;
    }

    /**
     * Blank text is rejected even where DateField.dateOK accepts it.
     */
    private boolean dateOk() {
        boolean dateOK = dateField.dateOK();
        boolean isEmpty = dateField.getText().trim().isEmpty();
        return dateOK && !isEmpty;
    }

    /**
     * Ensure that the date entered starts on the 1st of the month
     * Add a month is the date is before the lower calendar.
     */
    private void ensureMonthStart() {
        Calendar cal = (Calendar) dateField.getDate();
        // Dates before the lower calendar are left as entered. Example with a lower calendar of 15
        // March: 20 March becomes 1 March, which is still before 15 March, so it becomes 1 April.
        // 10 March stays unchanged.
        if (cal != null && !cal.before(rechner.getLowerCalendar())) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            if (cal.before(rechner.getLowerCalendar())) {
                cal.add(Calendar.MONTH, 1);
            }
            // The adjusted Calendar is written back, so the field shows the normalized date.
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
		panel.add(new JLabel(InputMessages.getString("bfs.table.comment")), constraints);
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
        comment = new JTextField();
        panel.add(comment, constraints);
        return panel;
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());
        okButton = new JButton(DialogMessages.getString("common.ok"));
        okButton.addActionListener(e -> handleOk());
        // OK starts disabled. Only the document listener above enables it.
        okButton.setEnabled(false);

        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    private void handleCancel() {
        // Clearing the date, hiding, disposing and then restoring rechner's default cursor.
        dateField.setValue(null);
        setVisible(false);
        dispose();
        rechner.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * JDialog calls this while it is being built, so Escape is bound before initialize runs. The
     * binding is active whenever any component of this window has focus.
     */
    protected JRootPane createRootPane() {
		ActionListener actionListener = e -> handleEscapeKey();
		JRootPane rootPane = super.createRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}

    private void handleEscapeKey() {
      handleCancel();
    }

    private void handleOk() {
        // The date is normalized again here, because the focus override does not run when OK is
        // triggered with Enter from the date field.
        ensureMonthStart();
        Calendar cal = (Calendar) dateField.getDate();
        Date date = cal.getTime();

        // Checks run in order: an existing marker, then the latest allowed date, then the pension
        // start. Any failure shows an alert and leaves the dialog open for correction. An
        // unchanged date in edit mode skips the duplicate check, so editing only the comment
        // passes.
        if (!date.equals(origDate) && rechner.containsMarker(date)) {
            doPeriodAlreadyExists(date);
            return;
        }

        if (!rechner.dateBeforeLastDate(date)) {
            doDateNotBeforeLastDate();
            return;
        }
        if (rechner.dateBeforeRentenBegin(date)) {
            doDateBeforeRentenBegin(date);
            return;
        }
        // Add mode. When rechner is red, any answer other than OK cancels the add and leaves the
        // dialog open.
        if (origDate == null) {
            if (rechner.isRed()) {
                int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
                if (result != JOptionPane.OK_OPTION) {
                    return;
                }
            }
            model.addRow(date, comment.getText());
            rechner.addAdditionalMarker(date);
        } else {
            // Edit mode: the row is found by the original date, because the new date may differ.
            int row = model.getRowForDate(origDate);
            if (date.equals(origDate)) {
                // Same date: only the comment column (index 1) is updated, with no warning.
                model.setValueAt(comment.getText(), row, 1);
            } else {
                if (rechner.isRed()) {
                    int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
                    if (result != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                // Changed date: the old row and marker are removed before the new ones are added,
                // which keeps the model and rechner holding the same dates.
                model.removeRow(row);
                rechner.removeAdditionalMarker(origDate);
                model.addRow(date, comment.getText());
                rechner.addAdditionalMarker(date);
            }
        }
        setVisible(false);
        dispose();
    }

    /**
     * Each error helper shows the alert and then puts focus back in the date field. On macOS focus
     * passes through the comment field first, so the focus override sees comment as the opposite
     * component, as it does at startup.
     */
    private void doDateBeforeRentenBegin(Date date) {
        String dateStr = fFormat.format(date);
		LeoAlert.showErrorAlert(this, "beforerentenbegin", dateStr, null, this);
        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }
		dateField.requestFocus();
		dateField.getCaret().setVisible(true);
    }

    private void doDateNotBeforeLastDate() {
		// The message shows rechner's latest allowed date, not the rejected one.
		LeoAlert.showErrorAlert(this, "dateoutofrange", rechner.getLatestDateStr(), null, this);
        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }
		dateField.requestFocus();
		dateField.getCaret().setVisible(true);
    }

    private void doPeriodAlreadyExists(Date date) {
        String dateStr = fFormat.format(date);
		// Shown when another row already holds the same month-start date.
		LeoAlert.showErrorAlert(this, "periodexists", dateStr, null, this);
        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }
		dateField.requestFocus();
		dateField.getCaret().setVisible(true);
    }

    private JPanel getCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
		// The 2-pixel empty border keeps the fields and buttons off the dialog edge.
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(getDataPanel(), BorderLayout.NORTH);
		panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(650, 180);
		// setModalityType replaces the plain modal flag. DOCUMENT_MODAL blocks only the windows
		// that share this dialog's top-level owner.
		setModal(true);
        setModalityType(ModalityType.DOCUMENT_MODAL);
        setTitle(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
        setContentPane(getCenterPanel());
    }
}
