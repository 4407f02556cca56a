/*
 * A modal dialog for adding or editing one additional marker, which is a date plus a comment. The
 * three-argument constructor opens it empty for adding. The five-argument one fills it from an
 * existing row and remembers that row's date, which switches it to edit mode. OK stays disabled
 * until the date field holds valid, non-blank text. On OK the date is moved to a month start,
 * checked against the rechner's rules, and then written to both the table model and the rechner,
 * so the two stay in step. Cancel or Escape closes the dialog without touching either.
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

public class UvgAdditionalMarkersDialog extends JDialog{
	/**
	 * German medium format, made strict below; it only formats the date shown in the error alerts.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(
		DateFormat.MEDIUM, Locale.GERMAN);

	static {
		// we don't want to allow the year to be anything weird (like 22002!)
		fFormat.setLenient(false);
	}

	private JButton okButton;

	private DateField dateField;

	private JTextField comment;

	private UvgivInputRechner rechner;

	private AdditionalMarkersTableModel model;

	/**
	 * Null when adding and the edited row's date when editing. handleOk uses it to choose between
	 * add and replace, and to let an unchanged date pass the duplicate check.
	 */
	private Date origDate;

	public UvgAdditionalMarkersDialog(Frame owner, AdditionalMarkersTableModel model, UvgivInputRechner rechner) {
		super(owner);
		this.model = model;
		this.rechner = rechner;

		initialize();

		// This must run after initialize, because okButton is only created inside getButtonsPanel;
		// Enter then triggers OK.
		getRootPane().setDefaultButton(okButton);
	}

	public UvgAdditionalMarkersDialog(Frame owner, AdditionalMarkersTableModel model, UvgivInputRechner rechner, Date origDate, String origComment) {
		// Chaining first runs initialize, so dateField and comment exist before they are filled.
		this(owner, model, rechner);

		this.origDate = origDate;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(origDate);
		dateField.setDate( calendar );
		comment.setText(origComment);
	}

	private JPanel getDataPanel(){
		JPanel panel = new JPanel(new BorderLayout(5,5));

		panel.add(getDatePanel(), BorderLayout.NORTH);
		panel.add(getCommentPanel(), BorderLayout.SOUTH);

		return panel;
	}

	private JPanel getDatePanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(InputMessages.getString("bfs.table.von")), constraints);
		constraints.gridy = 2;
		constraints.weightx = 1;

		// Focus events reach the field only when focus moves between it and the comment field, in
		// either direction, and each such move also snaps the date to a month start; focus changes
		// to or from any other component are dropped.
		dateField = new DateField(true, false){
			@Override
			public void processFocusEvent(FocusEvent ev) {
				if (ev.getOppositeComponent() == comment) {
					super.processFocusEvent(ev);
					ensureMonthStart();
				}
			}
		};

		dateField.setFocusable(true);
        dateField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
			public void insertUpdate(DocumentEvent e) {
                // Each edit re-checks the text, so OK follows the field's validity as the user
                // types or deletes.
                okButton.setEnabled(dateOk());
            }
            @Override
			public void changedUpdate(DocumentEvent e){
            }
            @Override
			public void removeUpdate(DocumentEvent e) {
            	okButton.setEnabled(dateOk());
            }
        });
        // Deferred to the event queue so that the focus requests run after the dialog has been
        // built. On macOS focus passes through the comment field first, then lands on the date
        // field with its caret shown.
        SwingUtilities.invokeLater(() -> {
            dateField.getCaret().setVisible(true);
            if (IFPlatformUtils.isMacOS()) {
                comment.requestFocus();
            }
            dateField.requestFocus();
        });
		Dimension dim = dateField.getPreferredSize();
		// Fixes the width at 100 px and keeps the field's own preferred height.
		dateField.setPreferredSize(new Dimension(100, dim.height));
		panel.add(dateField, constraints);
		return panel;
	}

	/**
	 * Requires both the field's own check and non-blank text, so an empty field is rejected even
	 * if dateField.dateOK() accepts it.
	 */
	private boolean dateOk(){
		boolean dateOK = dateField.dateOK();
		boolean isEmpty = dateField.getText().trim().isEmpty();
		return dateOK && !isEmpty;
	}

	/**
	 * Example with a lower calendar of 15 March: 20 March becomes 1 March, which is before the
	 * bound, so it moves to 1 April; 20 May becomes 1 May; 10 March is already below the bound and
	 * is left as typed. A null date is also left alone. The calendar is changed in place and then
	 * set back into the field.
	 */
	private void ensureMonthStart(){

		Calendar cal = (Calendar) dateField.getDate();
		if (cal == null || cal.before(rechner.getLowerCalendar())) return;
		cal.set(Calendar.DAY_OF_MONTH, 1);
		if (cal.before(rechner.getLowerCalendar())) {
			cal.add(Calendar.MONTH, 1);
		}
		dateField.setDate(cal);
	}

	private JPanel getCommentPanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(InputMessages.getString("bfs.table.comment")), constraints);
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		comment = new JTextField();

		panel.add(comment, constraints);
		return panel;
	}

	private JPanel getButtonsPanel(){
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());

		okButton = new JButton(DialogMessages.getString("common.ok"));
		okButton.addActionListener(e -> handleOk());
		// Starts disabled; only the document listener on dateField enables it.
		okButton.setEnabled(false);
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	/**
	 * Clears the field and closes the dialog, then restores the rechner's default cursor. The
	 * model and the rechner's markers are unchanged.
	 */
	private void handleCancel(){
		dateField.setValue(null);
		setVisible(false);
		dispose();
		rechner.setCursor(Cursor.getDefaultCursor());
	}

	@Override
	protected JRootPane createRootPane() {
		// The root pane is created while JDialog itself is being constructed, so Escape is bound
		// before initialize runs and works anywhere in the window.
		ActionListener actionListener = e -> handleEscapeKey();
		JRootPane rootPane = super.createRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}

	private void handleEscapeKey() {
		handleCancel();
	}

	/**
	 * The date is snapped first so that every check sees the month start. The checks run in order:
	 * duplicate (skipped when the date is unchanged), after AHV, then before the Renten begin.
	 * Each failure shows an alert and keeps the dialog open.
	 */
	private void handleOk(){
		ensureMonthStart();
		Date date = ((Calendar) dateField.getDate()).getTime();
		// check whether this additional marker exists already
		if (!date.equals(origDate) && rechner.containsMarker(date)) {
			doPeriodAlreadyExists(date);
			return;
		} else if (rechner.dateAfterAhv(date)) {
			handleDateAfterAhv(date);
			return;
		} else if (rechner.dateBeforeRentenBegin(date)) {
			handleDateBeforeRentenBegin(date);
			return;
		}

		if (origDate == null) {
			// When the rechner reports isRed, the user must confirm a warning; any answer other
			// than OK returns and leaves the dialog open with nothing changed.
			if (rechner.isRed()) {
		    	int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
		    	if (result != JOptionPane.OK_OPTION) return;
			}
			model.addRow(date, comment.getText());
			rechner.addAdditionalMarker(date);
		} else {
			// In edit mode, an unchanged date only rewrites the comment in column 1, with no
			// warning and no rechner call. A new date removes the old row and marker, then adds
			// the new ones.
			int row = model.getRowForDate(origDate);
			if (date.equals(origDate)) {
				model.setValueAt(comment.getText(), row, 1);
			} else {
				if (rechner.isRed()) {
			    	int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			    	if (result != JOptionPane.OK_OPTION) return;
				}
				model.removeRow(row);
				rechner.removeAdditionalMarker(origDate);
				model.addRow(date, comment.getText());
				rechner.addAdditionalMarker(date);
			}
		}
		// Reached only after the model and rechner have been updated.
		setVisible(false);
		dispose();
	}

	/**
	 * Shows the "periodexists" alert with the formatted date, then puts focus back in the date
	 * field with its caret visible so the user can correct it.
	 */
	private void doPeriodAlreadyExists(Date date) {
		String dateStr = fFormat.format(date);
		LeoAlert.showErrorAlert(this, "periodexists", dateStr, null, this);
		
		if (IFPlatformUtils.isMacOS())
		    comment.requestFocus();

		dateField.requestFocus();
		dateField.getCaret().setVisible(true);

	}

	/**
	 * Same pattern as doPeriodAlreadyExists, using the "beforerentenbegin" alert.
	 */
	private void handleDateBeforeRentenBegin(Date date) {
		String dateStr = fFormat.format(date);
		LeoAlert.showErrorAlert(this, "beforerentenbegin", dateStr, null, this);
		
		if (IFPlatformUtils.isMacOS())
		    comment.requestFocus();

		dateField.requestFocus();
		dateField.getCaret().setVisible(true);

	}

	/**
	 * Same pattern, using the "afterahv" alert.
	 */
	private void handleDateAfterAhv(Date date) {
		String dateStr = fFormat.format(date);
		LeoAlert.showErrorAlert(this, "afterahv", dateStr, null, this);
		
		if (IFPlatformUtils.isMacOS())
		    comment.requestFocus();

		dateField.requestFocus();
		dateField.getCaret().setVisible(true);

	}

	/**
	 * Places the date and comment fields above the buttons, inside a 2 px empty border.
	 */
	private JPanel getCenterPanel(){
		JPanel panel = new JPanel(new BorderLayout(5,5));
		panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		panel.add(getDataPanel(), BorderLayout.NORTH);
		panel.add(getButtonsPanel(), BorderLayout.SOUTH);
		return panel;
	}

    private void initialize() {
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setSize(650, 175);
        this.setModal(true);
        // Document modality replaces the plain modal flag set above; setVisible(true) blocks the
        // caller until the dialog is disposed.
        this.setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        this.setTitle(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
        this.setContentPane(getCenterPanel());
    }

}
