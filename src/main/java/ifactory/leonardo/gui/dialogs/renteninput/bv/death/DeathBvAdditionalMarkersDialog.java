/*
 * Provides a modal dialog that either adds a manually entered marker date with a comment or edits
 * an existing one, writing the result into the shared AdditionalMarkersTableModel and mirroring it
 * as a marker on the rechner dialog. The OK button is enabled only while the date field holds a
 * valid, non-blank date. On OK the date is snapped to the start of its month and checked, in
 * order, for duplicates, for lying after the AHV date and for lying before the pension start; any
 * failure shows an error and keeps the dialog open. origDate is null in add mode and holds the
 * edited row's date in edit mode; it selects the row to update and exempts an unchanged date from
 * the duplicate check. The model and rechner are changed in step: each row added or removed is
 * matched by addAdditionalMarker or removeAdditionalMarker.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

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

/**
 * Eingabe + Editieren/Ändern einzelner Eingabezeilen für die von
 * Hand eingegebenen Markers.
 */
public class DeathBvAdditionalMarkersDialog extends JDialog
{
    /**
     * Shared, non-lenient German MEDIUM format, used here only to put the date into error messages
     * (for example 15.03.2020).
     */
    private static DateFormat fFormat;
    static {
        fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
                                             Locale.GERMAN);
        fFormat.setLenient(false);
    }

    private JButton okButton;
    private DateField dateField;
    private JTextField comment;
    private DeathBvInputRechnerDialog rechner;
    private AdditionalMarkersTableModel model;
    /**
     * Stays null in add mode; only the edit constructor sets it, and handleOk branches on that.
     */
    private Date origDate;

    public DeathBvAdditionalMarkersDialog(Frame owner,
                                          AdditionalMarkersTableModel model,
                                          DeathBvInputRechnerDialog rechner) {
	super(owner);
        this.model = model;
        this.rechner = rechner;
	initialize();
        // Must follow initialize(), because okButton is only created there. Enter then presses OK,
        // but only while OK is enabled.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Konstruktor für Editieren einer Eingabezeile.
     */
    public DeathBvAdditionalMarkersDialog(Frame owner,
                                          AdditionalMarkersTableModel model,
                                          DeathBvInputRechnerDialog rechner,
                                          Date origDate,
                                          String origComment) {
        // Chaining first builds the whole UI, so dateField and comment exist before they are
        // filled below.
        this(owner, model, rechner);
        this.origDate = origDate;
        // DateField takes a Calendar, so the Date is wrapped in one using the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(origDate);
        dateField.setDate(calendar);
        comment.setText(origComment);
    }

    private JPanel getDataPanel() {
	JPanel main = new JPanel(new BorderLayout(5, 5));
	main.add(getDatePanel(), BorderLayout.NORTH);
	main.add(getCommentPanel(), BorderLayout.SOUTH);
	return main;
    }

    private JPanel getDatePanel() {
	JPanel panel = new JPanel();
	panel.setLayout(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();

	gbc.gridx = 1;
	gbc.gridy = 1;
	gbc.anchor = GridBagConstraints.WEST;
	JLabel label = new JLabel(InputMessages.getString("bfs.table.von"));
	panel.add(label, gbc);
	gbc.gridy = 2;
	gbc.weightx = 1.0;
        // Focus events reach the field only when the other side of the focus change is the comment
        // field; any other focus change is swallowed. Moving between the date and comment fields,
        // in either direction, also snaps the date to the month start.
        dateField = new DateField(true, false) {
                @Override
                public void processFocusEvent(FocusEvent ev) {
                    if (ev.getOppositeComponent() == comment) {
                        super.processFocusEvent(ev);
                        ensureMonthStart();
                    }
                }
            };
        dateField.setFocusable(true);
        // Re-evaluates OK on every insert or removal of text; changedUpdate reports only attribute
        // changes, so it is ignored.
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
	// Deferred until the dialog is on screen, because focus requests on a component that is not
	// yet displayable have no effect.
	SwingUtilities.invokeLater(() -> {
                    dateField.getCaret().setVisible(true);
                    // On macOS focus the comment field first so the date field gets the focus
                    if (IFPlatformUtils.isMacOS()) {
                        comment.requestFocus();
                    }
                    dateField.requestFocus();
                });
        Dimension dim = dateField.getPreferredSize();
        // Keeps the preferred height and fixes the width at 100 px.
        dateField.setPreferredSize(new Dimension(100, dim.height));
	panel.add(dateField, gbc);
	return panel;
    }

    /**
     * Das Datum muss gültig und darf nicht leer sein.
     */
    private boolean dateOk() {
        // Both checks are required: a blank or whitespace-only field disables OK even if dateOK()
        // accepts it.
        boolean dateOK = dateField.dateOK();
        boolean isEmpty = dateField.getText().trim().isEmpty();
        return dateOK && !isEmpty;
    }

    /**
     * Datum auf Beginn des Monats setzen, und falls das resultierende
     * Datum vor dem unteren Grenzdatum liegt, um einen Monat verschieben.
     * Ein Datum vor dem Grenzdatum bleibt unverändert.
     */
    private void ensureMonthStart() {
        Calendar cal = (Calendar) dateField.getDate();
        // No date, or a date already before the lower bound, is left as it is. Example with bound
        // 15.03.2020: 10.03.2020 stays unchanged, while 20.03.2020 becomes 01.03.2020.
        if (cal == null || cal.before(rechner.getLowerCalendar())) {
            return;
        }
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // If the month start falls before the bound, the next month start is used instead.
        // Example: 20.03.2020 gives 01.03.2020, which is before 15.03.2020, so the result is
        // 01.04.2020.
        if (cal.before(rechner.getLowerCalendar())) {
            cal.add(Calendar.MONTH, 1);
        }
        dateField.setDate(cal);
    }
    
    private JPanel getCommentPanel() {
	JPanel panel = new JPanel();
	panel.setLayout(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();

	gbc.gridx = 1;
	gbc.gridy = 1;
	gbc.anchor = GridBagConstraints.WEST;
	JLabel label = new JLabel(InputMessages.getString("bfs.table.comment"));
	panel.add(label, gbc);
	gbc.gridy = 2;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1.0;
	comment = new JTextField();
	panel.add(comment, gbc);
	return panel;
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton =
            new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());
        okButton = new JButton(DialogMessages.getString("common.ok"));
        okButton.addActionListener(e -> handleOk());
        // OK starts disabled; the document listener enables it once a valid date has been typed.
        okButton.setEnabled(false);
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    private void handleCancel() {
        // Cancel clears the date and restores the rechner's default cursor. The OK path does
        // neither.
        dateField.setValue(null);
        setVisible(false);
        dispose();
        rechner.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * JDialog calls this from its own constructor, so Escape is bound before any field is
     * assigned. WHEN_IN_FOCUSED_WINDOW makes Escape cancel from any focused child.
     */
    @Override
    protected JRootPane createRootPane() {
        ActionListener actionListener = e -> handleEscapeKey();
        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke,
                                        JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    public void handleEscapeKey() {
        handleCancel();
    }
    
    private void handleOk() {
        // Snaps again because the focus override only fires on changes to or from the comment
        // field; pressing Enter in the date field reaches OK without that step.
        ensureMonthStart();
        Date date = ((Calendar) dateField.getDate()).getTime();
        // An edit that keeps its original date skips the duplicate check, so it does not collide
        // with its own row.
        if (!date.equals(origDate)
            && rechner.containsMarker(date)) {
            doPeriodExists(date);
            return;
        }
        // Checked only after the duplicate test, so a duplicate date reports the duplicate error
        // first.
        if(rechner.dateAfterAhv(date)) {
            // Datum nach AHV-Alter gibt Fehlermeldung.
            doDateAfterAhv(date);
            return;
        }
        if(rechner.dateBeforeRentenBegin(date)) {
            // Datum vor Rentenbeginn gibt Fehlermeldung.
            doDateBeforeRentenBegin(date);
            return;
        }
        // Add mode. If the rechner reports isRed, the user must confirm; declining returns with
        // the dialog still open and the input intact.
        if (origDate == null) {
            // Benutzereingaben überschreiben?
            if (rechner.isRed()) {
                int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
                if (result != JOptionPane.OK_OPTION) {
                    return;
                }
            }
            model.addRow(date, comment.getText());
            rechner.addAdditionalMarker(date);
        } else {
            // The row is located by the original date before anything is changed.
            int row = model.getRowForDate(origDate);
            // An unchanged date updates only the comment column (1), with no marker change and no
            // warning.
            if (date.equals(origDate)) {
                model.setValueAt(comment.getText(), row, 1);
            } else {
                // Benutzereingaben überschreiben?
                if (rechner.isRed()) {
                    int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
                    if (result != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                // The old row and marker are removed before the new ones are added, so the model
                // never holds both the old and the new date.
                model.removeRow(row);
                rechner.removeAdditionalMarker(origDate);
                model.addRow(date, comment.getText());
                rechner.addAdditionalMarker(date);
            }
        }
        // The dialog is closed only here; every error or declined warning has already returned and
        // left it open.
        setVisible(false);
        dispose();
    }

    /**
     * Fehlermeldung ausgeben und den Fokus zurück ins Datumsfeld setzen.
     */
    private void doDateBeforeRentenBegin(Date date) {
        // Shows the "beforerentenbegin" error with the formatted date, then returns focus and a
        // visible caret to the date field for correction.
        String dateStr = fFormat.format(date);
	LeoAlert.showErrorAlert(this,
                                "beforerentenbegin",
                                dateStr,
                                null,
                                this);
        // On macOS focus the comment field first so the date field gets the focus
        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }
        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    /**
     * Fehlermeldung ausgeben und den Fokus zurück ins Datumsfeld setzen.
     */
    private void doDateAfterAhv(Date date) {
        // Same sequence as doDateBeforeRentenBegin, using the "afterahv" message.
        String dateStr = fFormat.format(date);
	LeoAlert.showErrorAlert(this,
                                "afterahv",
                                dateStr,
                                null,
                                this);
        // On macOS focus the comment field first so the date field gets the focus
        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }
        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    /**
     * Fehlermeldung ausgeben und den Fokus zurück ins Datumsfeld setzen.
     */
    private void doPeriodExists(Date date) {
        // Same sequence, using the "periodexists" message, for a date the rechner already holds as
        // a marker.
        String dateStr = fFormat.format(date);
        LeoAlert.showErrorAlert(this,
                                "periodexists",
                                dateStr,
                                null,
                                this);
        // On macOS focus the comment field first so the date field gets the focus
        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }
        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }


    private JPanel getCenterPanel() {
        JPanel main = new JPanel(new BorderLayout(5, 5));
        main.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        main.add(getDataPanel(), BorderLayout.NORTH);
        main.add(getButtonsPanel(), BorderLayout.SOUTH);
        return main;
    }

    private void initialize() {
        // Fixed size of 650 by 175. Closing through the window frame disposes the dialog without
        // going through handleCancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	setSize(650, 175);
        setModal(true);
        // Overrides the plain modal setting: setVisible(true) blocks the caller until the dialog
        // closes, and only windows of the same document are blocked.
        setModalityType(ModalityType.DOCUMENT_MODAL);
	setTitle(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
        setContentPane(getCenterPanel());
    }
}
