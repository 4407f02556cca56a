/*
 * Modal dialog for adding or editing one additional marker, a date plus a comment, in the
 * AdditionalMarkersTableModel while keeping the rechner dialog's marker list in step. The
 * three-argument constructor opens an empty form for a new marker. The five-argument one pre-fills
 * the original date and comment, and that remembered date switches handleOk into edit mode. A
 * document listener enables OK only for a valid, non-empty date, and the date is snapped to the
 * first of a month before it is checked. handleOk then rejects duplicates, dates after AHV and
 * dates before Rentenbeginn before it changes the model and the rechner.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class IvAdditionalMarkersDialog extends JDialog {
    /**
     * German medium-style format, used only to show the rejected date in error alerts.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);


    static {
        fFormat.setLenient(false);
    }

    private JButton okButton;

    private DateField dateField;

    private JTextField comment;

    private IvInputRechnerDialog rechner;

    private AdditionalMarkersTableModel model;

    /**
     * Null for a new marker; otherwise the marker's date before editing, which is exempt from the
     * duplicate check and serves as the key to find its row.
     */
    private Date origDate;

    public IvAdditionalMarkersDialog(Frame owner, AdditionalMarkersTableModel model, IvInputRechnerDialog rechner) {
        super(owner);
        this.model = model;
        this.rechner = rechner;
        initialize();
        // Must follow initialize, since okButton only exists once the buttons panel has been
        // built.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * origDate must not be null here, as Calendar.setTime throws on null.
     */
    public IvAdditionalMarkersDialog(Frame owner, AdditionalMarkersTableModel model, IvInputRechnerDialog rechner, Date origDate, String origComment) {
        this(owner, model, rechner);
        this.origDate = origDate;
        // enter original date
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
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(InputMessages.getString("bfs.table.von")), constraints);

        constraints.gridy = 2;
        constraints.weightx = 1.0;

        dateField = new DateField(true, false) {
            /**
             * Handles focus gain/loss events.
             *
             * @param ev FocusEvent
             */
            public void processFocusEvent(FocusEvent ev) {
                // Focus events involving any other component are swallowed completely, so the date
                // is snapped to a month start only when focus moves between this field and the
                // comment field.
                if (ev.getOppositeComponent() == comment) { // only when comment had focus
                    super.processFocusEvent(ev);
                    ensureMonthStart();
                }
            }
        };

        dateField.setFocusable(true);
        // Re-evaluates the OK button on every text insertion or removal; attribute changes are
        // ignored because they do not alter the text.
        dateField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                okButton.setEnabled(dateOk());
            }

            public void changedUpdate(DocumentEvent e) {
            }

            public void removeUpdate(DocumentEvent e) {
                okButton.setEnabled(dateOk());
            }
        });

        // In order to get the cursor in the datefield,
        // it has to be requested after all other requestFocus() calls in this method
        // -> invoke later

        SwingUtilities.invokeLater(() -> {
            dateField.getCaret().setVisible(true);

            if (IFPlatformUtils.isMacOS()) {
                // on macOS, move focus away first so the date field regains it
                comment.requestFocus();
            }

            dateField.requestFocus();
        });

        // fixed width, default height
        Dimension dim = dateField.getPreferredSize();
        // Width fixed at 100 pixels while keeping the field's preferred height.
        dateField.setPreferredSize(new Dimension(100, dim.height));
        panel.add(dateField, constraints);
        return panel;
    }

    /**
     * Returns true if date-text is okay AND not empty, otherwise returns false.
     *
     * @return true if date-text OK and not empty, otherwise false
     */
    private boolean dateOk() {
        boolean dateOK = dateField.dateOK();
        boolean isEmpty = dateField.getText().trim().isEmpty();

        return dateOK && !isEmpty;
    }

    /**
     * Moves the date to the first of its month, but never before the rechner's lower calendar. A
     * date already before it is left untouched, and if the first of the month would fall before
     * it, the first of the following month is used. Example: with a lower date of 15.03.2020,
     * 20.05.2020 becomes 01.05.2020, 20.03.2020 becomes 01.04.2020, and 10.03.2020 stays as it is.
     */
    private void ensureMonthStart() {
        Calendar cal = (Calendar) dateField.getDate();

        if (cal == null)
            return;

        // return if  date is invalid or before Rentenbeginn:

        if (cal != null && cal.before(rechner.getLowerCalendar()))
            return;

        cal.set(Calendar.DAY_OF_MONTH, 1);

        // ensure that date is not before rentenbeginn
        if (cal.before(rechner.getLowerCalendar())) {
            cal.add(Calendar.MONTH, 1);
        }

        dateField.setDate(cal);
    }

    private JPanel getCommentPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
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
        // Starts disabled; only the date field's document listener enables it.
        okButton.setEnabled(false);
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    private void handleCancel() {
        // Clearing the field before disposing discards the typed date; the rechner's cursor is
        // then reset to the default.
        dateField.setValue(null);
        setVisible(false);
        dispose();
        rechner.setCursor(Cursor.getDefaultCursor());
    }

    protected JRootPane createRootPane() {
        ActionListener actionListener = e -> handleEscapeKey();

        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Registered for the whole window, so Escape cancels no matter which field has focus.
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    private void handleEscapeKey() {
        handleCancel();
    }

    private void handleOk() {
        // Snapping first means every check below, and the stored marker, use the month-start date.
        ensureMonthStart();
        Date date = ((Calendar) dateField.getDate()).getTime();

        // check for duplicate entries
        if (!date.equals(origDate) && rechner.containsMarker(date)) {
            handleMarkerAlreadyExists(date);
            return;
        }

        // check for dates after AHV date
        if (rechner.dateAfterAhv(date)) {
            handleDateAfterAhv(date);
            return;
        }

        // ensure that date is not before rentenBeginn
        if (rechner.dateBeforeRentenBegin(date)) {
            handleDateBeforeRentenBegin(date);
            return;
        }

        // Each rejected case above returns with the dialog still open, so the user can correct the
        // date.
        if (origDate == null) { // add new marker
            // If red, ask user to override
            if (rechner.isRed()) {
                // When the rechner reports isRed, adding a marker needs explicit confirmation; any
                // answer but OK leaves the dialog open and nothing changed.
                int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);

                if (result != JOptionPane.OK_OPTION) {
                    // User Says No
                    return;
                }
            }

            model.addRow(date, comment.getText());
            rechner.addAdditionalMarker(date);
        } else { // edit existing marker
            int row = model.getRowForDate(origDate);

            // A comment-only edit writes column 1 of the marker's row and marks the rechner
            // modified without asking, since no date moves.
            if (date.equals(origDate)) { // same date as before, only comment changes. Edit silently!
                model.setValueAt(comment.getText(), row, 1);
                rechner.setModified(true);
            } else { // date changed, remove old marker
                // A changed date is handled as removing the old marker from both the table and the
                // rechner and then adding the new one, after the same confirmation a new marker
                // needs.
                if (rechner.isRed()) {
                    int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);

                    if (result != JOptionPane.OK_OPTION) {
                        // User Says No
                        return;
                    }
                }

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
     * The three error handlers share one pattern: an alert naming the formatted date, then focus
     * and a visible caret back in the date field for correction.
     */
    private void handleDateBeforeRentenBegin(Date date) {
        String dateStr = fFormat.format(date);
        LeoAlert.showErrorAlert(this, "beforerentenbegin", dateStr, null, this);

        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }

        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    private void handleMarkerAlreadyExists(Date date) {
        String dateStr = fFormat.format(date);
        LeoAlert.showErrorAlert(this, "periodexists", dateStr, null, this);

        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }

        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    private void handleDateAfterAhv(Date date) {
        String dateStr = fFormat.format(date);
        LeoAlert.showErrorAlert(this, "afterahv", dateStr, null, this);

        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }

        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    private JPanel getCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(getDataPanel(), BorderLayout.NORTH);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private void initialize() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setSize(new Dimension(650, 175));
        this.setModal(true);
        // Document-modal, so it blocks the other windows sharing its top-level owner until it is
        // closed.
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.setTitle(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
        this.setContentPane(getCenterPanel());
    }
}
