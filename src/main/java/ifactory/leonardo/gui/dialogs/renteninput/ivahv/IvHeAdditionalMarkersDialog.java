/*
 * A modal dialog that adds one dated marker with a comment or changes an existing one, writing the
 * result both into an AdditionalMarkersTableModel and into an IvHeWizard. The three-argument
 * constructor opens it empty for a new marker; the five-argument one fills in the date and comment
 * and keeps the original date for editing. OK is enabled only while the date field holds a valid,
 * non-blank date. On OK the date is moved to a month start, then checked in turn for a clash with
 * another marker, the wizard's dateAfterAhv test and its dateBeforeRentenBegin test; the first
 * failure shows an error and keeps the dialog open.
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
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class IvHeAdditionalMarkersDialog
    extends JDialog {

    /**
     * Shared German medium-style format, used only to put the rejected date into error alerts.
     */
    private static DateFormat fFormat =
        DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static {
        fFormat.setLenient(false);
    }

    private JButton okButton;

    private DateField dateField;

    private JTextField comment;

    private IvHeWizard rechner;

    private AdditionalMarkersTableModel model;

    /**
     * Null for a new marker; in edit mode it finds the row to change and shows whether the date
     * was changed.
     */
    private Date origDate;

    public IvHeAdditionalMarkersDialog(Frame owner,
                                       AdditionalMarkersTableModel model,
                                       IvHeWizard rechner)
    {
        super(owner);
        this.model = model;
        this.rechner = rechner;
        initialize();
        // Enter triggers OK, but only while the OK button is enabled.
        getRootPane().setDefaultButton(okButton);
    }

    public IvHeAdditionalMarkersDialog(Frame owner,
                                       AdditionalMarkersTableModel model,
                                       IvHeWizard rechner,
                                       Date origDate,
                                       String oldComment)
    {
        // Runs the base constructor first so dateField and comment exist before they are filled.
        this(owner, model, rechner);
        this.origDate = origDate;
        Calendar date = Calendar.getInstance();
        date.setTime(origDate);
        // Setting the date fires the document listener, so OK becomes enabled if the date is
        // valid.
        dateField.setDate(date);
        comment.setText(oldComment);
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

        panel.add(new JLabel(
            InputMessages.getString("bfs.table.von")),
                  constraints);

        constraints.gridy = 2;
        constraints.weightx = 1.0;
        // The override passes focus events on to DateField only when the other component is the
        // comment field, and then moves the date to a month start; gaining focus, or losing it to
        // anything else, does neither.
        dateField = new DateField(true,
                                  false) {

            public void processFocusEvent(FocusEvent ev) {
                if (ev.getOppositeComponent() == comment) {
                    super.processFocusEvent(ev);
                    ensureMonthStart();
                }
            }
        };

        dateField.setFocusable(true);

        // OK state is recomputed on each insert and removal; changedUpdate reports only attribute
        // changes, which typing in a text field does not cause.
        dateField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                okButton.setEnabled(dateOk());
            }

            public void removeUpdate(DocumentEvent e) {
                okButton.setEnabled(dateOk());
            }

            public void changedUpdate(DocumentEvent e) {}
        });

        // Runs on the event thread after the constructor returns, once the dialog is being shown;
        // the caret is made visible explicitly as well.
        SwingUtilities.invokeLater(() -> {
            dateField.getCaret().setVisible(true);
            // on macOS, focus moves to the comment first so the date field reliably regains it
            if (IFPlatformUtils.isMacOS()) {
                comment.requestFocus();
            }
            dateField.requestFocus();
        });

        Dimension dim = dateField.getPreferredSize();
        // Fixes the field width at 100 pixels and keeps its natural height.
        dateField.setPreferredSize(new Dimension(100,
                                                 dim.height));
        panel.add(dateField, constraints);
        return panel;
    }

    /**
     * Both DateField's own check and non-blank text are required, so an empty field keeps OK
     * disabled even if dateOK accepts it.
     */
    private boolean dateOk() {
        boolean dateOK = dateField.dateOK();
        boolean isEmpty = dateField.getText().trim().isEmpty();
        return dateOK && !isEmpty;
    }

    /**
     * Moves the date to the first of its month, or to the first of the next month if that would
     * fall before the wizard's lower bound; a null date or one already before the bound is left
     * alone. Example with bound 15.03.2020: 20.03.2020 becomes 01.03.2020, which is earlier than
     * the bound, so it becomes 01.04.2020; 10.05.2020 becomes 01.05.2020.
     */
    private void ensureMonthStart() {
        Calendar cal = (Calendar) dateField.getDate();
        if (cal != null && !cal.before(rechner.getLowerCalendar())) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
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
        panel.add(new JLabel(
            InputMessages.getString("bfs.table.comment")),
                  constraints);
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        comment = new JTextField();
        panel.add(comment, constraints);
        return panel;
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        JButton cancelButton =
            new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e ->
            handleCancel());

        okButton = new JButton(DialogMessages.getString("common.ok"));
        okButton.addActionListener(e ->
            handleOk());
        // Stays disabled until the document listener sees a valid date.
        okButton.setEnabled(false);
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    private void handleCancel() {
        // Clears the date before closing, then resets the wizard's cursor to the default.
        dateField.setValue(null);
        setVisible(false);
        dispose();
        rechner.setCursor(Cursor.getDefaultCursor());
}

    /**
     * Registers Escape on the root pane, so pressing it anywhere in the window cancels just like
     * the Cancel button.
     */
    protected JRootPane createRootPane() {
        ActionListener actionListener = e -> {
            handleEscapeKey();
        };

        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                  0);
        rootPane.registerKeyboardAction(actionListener,
                                        stroke,
                                        JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    private void handleEscapeKey() {
        handleCancel();
    }

    private void handleOk() {
        // Moves the date to a month start again, because OK can be reached without focus passing
        // to the comment field, which is the only path where the focus override does this.
        ensureMonthStart();
        // Relies on OK being enabled only for a valid date, so the calendar is not null here.
        Calendar calendar = (Calendar) dateField.getDate();
        Date date = calendar.getTime();

        // The clash check is skipped when an edited marker keeps its date, so changing only the
        // comment does not collide with the marker itself.
        if (!date.equals(origDate) &&
            rechner.containsMarker(date)) {
            handleMarkerExists(date);
            return;
        }
        else if (rechner.dateAfterAhv(date)) {
            handleDateAfterAhv(date);
            return;
        }

        else if (rechner.dateBeforeRentenBegin(date)) {
            handleDateBeforeRentenBegin(date);
            return;
        }

        // New marker: while the wizard reports isRed, any answer other than OK to the warning
        // leaves the dialog open with nothing added.
        if (origDate == null) {
            if (rechner.isRed()) {
                int result =
                    LeoAlert.showWarning(this,
                                         "userDataOverrideWarning",
                                         null,
                                         null);
                if (result != JOptionPane.OK_OPTION) {
                    return;
                }
            }
            model.addRow(date, comment.getText());
            rechner.addAdditionalMarker(date);
        }
        else {

            // Edit mode finds the row by the original date.
            int row = model.getRowForDate(origDate);
            // A comment-only change updates column 1 in place, without a warning and without
            // touching the wizard.
            if (date.equals(origDate)) {
                model.setValueAt(comment.getText(), row, 1);
            }
            else {
                if (rechner.isRed()) {
                    int result =
                        LeoAlert.showWarning(this,
                                             "userDataOverrideWarning",
                                             null,
                                             null);
                    if (result != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                // A changed date is handled as delete plus add, in both the table and the wizard,
                // so both keep the same set of marker dates.
                model.removeRow(row);
                rechner.removeAdditionalMarker(origDate);
                model.addRow(date, comment.getText());
                rechner.addAdditionalMarker(date);
            }
        }

        // The dialog closes only after a successful add or update.
        setVisible(false);
        dispose();
    }

    /**
     * Each of the three error handlers shows an alert with the entered date and puts the focus
     * back into the date field with a visible caret, so the user can correct it at once.
     */
    private void handleMarkerExists(Date date) {

        String dateStr =
            fFormat.format(date);
        LeoAlert.showErrorAlert(this,
                                "periodexists",
                                dateStr,
                                null,
                                this);
        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }
        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    private void handleDateBeforeRentenBegin(Date date) {
        String dateStr =
            fFormat.format(date);
        LeoAlert.showErrorAlert(this,
                                "beforerentenbegin",
                                dateStr,
                                null,
                                this);
        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }

        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    /**
     * The text passed to the alert is the entered date, although the variable is called ahvDate.
     */
    private void handleDateAfterAhv(Date date) {
        String ahvDate =
            fFormat.format(date);
        LeoAlert.showErrorAlert(this,
                                "afterahv",
                                ahvDate,
                                null,
                                this);

        if (IFPlatformUtils.isMacOS()) {
            comment.requestFocus();
        }
        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    private JPanel getCenterPanel() {

        JPanel panel = new JPanel
            (new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder
                            (2, 2, 2, 2));
        panel.add(getDataPanel(), BorderLayout.NORTH);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private void initialize() {
        this.setDefaultCloseOperation
            (WindowConstants.DISPOSE_ON_CLOSE);

        // The dialog has a fixed 650 by 175 pixel size and is not packed.
        setSize(650,
                175);
        // The later setModalityType call decides, blocking only windows that share this dialog's
        // top-level owner.
        setModal(true);
        setModalityType(ModalityType.DOCUMENT_MODAL);

        this.setTitle
            (LeonardoMessages.getString
                 ("bearbeiten.additionalmarkers.title"));
        this.setContentPane(getCenterPanel());
    }
}
