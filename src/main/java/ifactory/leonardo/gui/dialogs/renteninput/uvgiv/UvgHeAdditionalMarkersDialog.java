/*
 * Modal dialog for adding or editing one additional marker, made of a date and a comment. Each
 * marker is kept both in an AdditionalMarkersTableModel and in the UvgHeWizard passed in as
 * rechner. The short constructor opens the dialog empty for adding, while the long one fills the
 * fields and remembers the original date, which puts handleOk into edit mode. A document listener
 * enables OK only while the text is a valid, non-blank date. Moving focus to the comment field,
 * and pressing OK, move the date to the first of a month no earlier than rechner's lower calendar.
 * handleOk checks the date against rechner and then updates model and rechner together; Cancel and
 * Escape just close.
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
import java.awt.event.ActionEvent;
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

public class UvgHeAdditionalMarkersDialog extends JDialog
{

    /**
     * Shared strict German medium-style formatter, used only to put the rejected date into the
     * error alerts.
     */
    static private DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static
    {
        fFormat.setLenient(false);
    }

    private JButton okButton;
    private DateField dateField;
    private JTextField comment;
    private UvgHeWizard rechner;
    private AdditionalMarkersTableModel model;
    /**
     * Date the dialog was opened with. Null means a new marker is being added; otherwise it is the
     * key for finding and replacing the existing row and marker.
     */
    private Date origDate = null;

    /**
     *
     * @param owner Frame
     */
    public UvgHeAdditionalMarkersDialog( Frame owner,
                                         AdditionalMarkersTableModel model,
                                         UvgHeWizard rechner)
    {
        super(owner);
        this.model = model;
        this.rechner = rechner;
        // initialize creates the buttons, so okButton exists only after this call and can then
        // become the Enter default.
        initialize();
        getRootPane().setDefaultButton(okButton);
    }

    public UvgHeAdditionalMarkersDialog( Frame owner,
                                         AdditionalMarkersTableModel model,
                                         UvgHeWizard rechner,
                                         Date origDate,
                                         String origComment)
    {
        this(owner, model, rechner);
        // Set after this(...) has built the fields; origDate must not be null here, because the
        // calendar below is filled from it.
        this.origDate = origDate;

        Calendar calendar = Calendar.getInstance();

        calendar.setTime( origDate );
        dateField.setDate( calendar );

        // Loads the original values so the user edits them in place.
        comment.setText( origComment );
    }

    private JPanel getDataPanel() {

        JPanel panel = new JPanel(new BorderLayout(5, 5 ));
        panel.add( getDatePanel(), BorderLayout.NORTH );
        panel.add( getCommentPanel(), BorderLayout.SOUTH );

        return panel;
    }

    private JPanel getDatePanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;

        panel.add( new JLabel(InputMessages.getString("bfs.table.von")),
                   constraints );

        constraints.gridy = 2;
        constraints.weightx = 1.0;

        // Focus events whose opposite component is not the comment field are dropped here and not
        // passed to super.
        dateField = new DateField( true, false )
            /*when focus moves between the date field and the comment field,
              the date is shifted to the first of the month*/
            {
                public void processFocusEvent(FocusEvent ev)
                {
                    if( ev.getOppositeComponent() == comment )
                    {
                        super.processFocusEvent(ev);
                        ensureMonthStart();
                    }
                }
            }
            ;

        dateField.setFocusable(true);

        // The state is checked again on every insert and removal, so OK is never left enabled for
        // an invalid or blank date. Attribute changes do not alter the text and are ignored.
        dateField.getDocument().addDocumentListener(new DocumentListener()
           {
                public void insertUpdate(DocumentEvent e)
                {
                    okButton.setEnabled(dateOk());
                }
                public void changedUpdate(DocumentEvent e)
                {
                }
                public void removeUpdate(DocumentEvent e)
                {
                    okButton.setEnabled(dateOk());
                }
            }
            );
        // Runs after the current event has been handled. On macOS focus goes to the comment field
        // first and then back to the date field.
        SwingUtilities.invokeLater(() -> {
            dateField.getCaret().setVisible(true);
            if(IFPlatformUtils.isMacOS())
            {
                comment.requestFocus();
            }
            dateField.requestFocus();
        });


        Dimension dim = dateField.getPreferredSize();
        // Fixes the width at 100 pixels and keeps the field's own preferred height.
        dateField.setPreferredSize(new Dimension(100, (int)dim.getHeight()));


        panel.add( dateField, constraints );
        return panel;
    }

    /**
     * Check date field
     * @return true if the date is valid and the field is not empty
     */
    private boolean dateOk()
    {
        // True only when the field reports a valid date and its trimmed text is non-empty; the
        // second local holds the not-empty result.
        boolean  dateOK     = dateField.dateOK();
        boolean  isEmpty    = !(dateField.getText().trim().isEmpty());
        return   dateOK && isEmpty;
    }

    private void ensureMonthStart()
    {
        // Works on the calendar the field returns and writes it back with setDate. A date before
        // rechner's lower calendar is left alone. Any other date goes to day 1, and if that falls
        // before the lower bound, one month is added. Example: lower bound on the 15th and entry
        // on the 20th of the same month gives the 1st, which is before the 15th, so the result is
        // the 1st of the next month. An entry on the 20th of a later month simply becomes the 1st
        // of that month.
        Calendar cal = (Calendar)dateField.getDate();
        if( cal != null )
        {
            if( !cal.before( rechner.getLowerCalendar())) {
                cal.set(Calendar.DAY_OF_MONTH, 1);
                if (cal.before(rechner.getLowerCalendar())) {
                    cal.add(Calendar.MONTH, 1);
                }
                dateField.setDate(cal);
            }
        }
    }

    private JPanel getCommentPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;

        panel.add( new JLabel(InputMessages.getString("bfs.table.comment")), constraints );

        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;

        comment = new JTextField();
        panel.add( comment, constraints );

        return panel;
    }

    private JPanel getButtonsPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener((ActionEvent e) -> {
            handleCancel();
        });
        okButton = new JButton(DialogMessages.getString("common.ok"));
        okButton.addActionListener((ActionEvent e) -> {
            handleOk();
        });
        // Starts disabled; the date field's document listener enables it.
        okButton.setEnabled(false);
        panel.add(okButton);
        panel.add(cancelButton);

        return panel;
    }


    private void handleCancel(){
        // Clears the date field before closing, then resets rechner's cursor to the default.
        dateField.setValue( null );
        this.setVisible(false);
        this.dispose();
        rechner.setCursor( Cursor.getDefaultCursor() );
    }

    /**
     * JDialog calls this while the superclass constructor runs, so it must not use this class's
     * fields. It binds Escape, whenever the dialog window has focus, to the same path as Cancel.
     */
    protected JRootPane createRootPane()
    {
        ActionListener actionListener = (ActionEvent e) -> {
            handleEscapeKey();
        };
        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    }


    private void handleEscapeKey()
    {
        handleCancel();
    }

    private void handleOk()
    {
        // The snap comes first so every check and the stored marker use the month-start date. OK
        // is only enabled for a valid date, so the field holds a calendar here.
        ensureMonthStart();
        Date date = ((Calendar)dateField.getDate()).getTime();

        // The checks run in this order and stop at the first hit: a duplicate marker, then
        // rechner.dateAfterAhv, then rechner.dateBeforeRentenBegin. The duplicate check is skipped
        // when editing leaves the date unchanged. Each failure shows an alert with the formatted
        // date, puts focus back in the date field and leaves the dialog open.
        if( !date.equals( origDate)
            && rechner.containsMarker( date ))
        {
            String dateStr = fFormat.format( date );
            LeoAlert.showErrorAlert(this, "periodexists", dateStr, null, this);
            // On macOS focus is first moved to the comment field and then to the date field, as at
            // startup.
            if(IFPlatformUtils.isMacOS())
            {
                comment.requestFocus();
            }
            dateField.requestFocus();
            dateField.getCaret().setVisible(true);
            return;
        }
        else if( rechner.dateAfterAhv( date))
        {
            String dateStr = fFormat.format( date );
            LeoAlert.showErrorAlert(this, "afterahv", dateStr, null, this);
            if(IFPlatformUtils.isMacOS())
            {
                comment.requestFocus();
            }
            dateField.requestFocus();
            dateField.getCaret().setVisible(true);
            return;
        }
        else if( rechner.dateBeforeRentenBegin( date))
        {
            String dateStr = fFormat.format( date );
            LeoAlert.showErrorAlert(this, "beforerentenbegin", dateStr, null, this);
            if(IFPlatformUtils.isMacOS())
            {
                comment.requestFocus();
            }
            dateField.requestFocus();
            dateField.getCaret().setVisible(true);
            return;
        }
        // Add mode. When rechner.isRed() is true, the user must confirm an override warning with
        // OK; otherwise nothing changes and the dialog stays open. Then the row and the marker are
        // added together.
        if( origDate == null )
        {
            if( rechner.isRed())
            {
                int result = LeoAlert.showWarning( this, "userDataOverrideWarning", null, null);
                if( result != JOptionPane.OK_OPTION )
                    return;
            }
            model.addRow( date, comment.getText());
            rechner.addAdditionalMarker( date );
        }
        else
        {
            // Edit mode: the row is found by the original date before anything changes. An
            // unchanged date only updates the comment in column 1 and does not touch rechner. A
            // changed date needs the same isRed confirmation, then removes the old row and marker
            // and adds the new ones, keeping model and rechner in step.
            int row = model.getRowForDate( origDate );
            if( date.equals( origDate ))
            {
                model.setValueAt(comment.getText(), row, 1);
            }
            else
            {
                if( rechner.isRed())
                {
                    int result = LeoAlert.showWarning( this,"userDataOverrideWarning", null, null);
                    if( result != JOptionPane.OK_OPTION )
                        return;
                }
                model.removeRow( row );
                rechner.removeAdditionalMarker( origDate );
                model.addRow( date, comment.getText());
                rechner.addAdditionalMarker( date );
            }
        }
        // Reached only when a change was applied; every rejection returns above with the dialog
        // still open.
        this.setVisible(false);
        this.dispose();
    }


    private JPanel getCenterPanel()
    {
        JPanel panel = new JPanel( new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder( 2, 2, 2, 2 ));

        panel.add( getDataPanel(), BorderLayout.NORTH );
        panel.add( getButtonsPanel(), BorderLayout.SOUTH);

        return panel;
    }


    private void initialize()
    {
        // DISPOSE_ON_CLOSE lets the window close button discard the dialog with no model changes,
        // like Cancel but without resetting rechner's cursor.
        setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE);
        setSize(650, 175);
        setModal(true);
        // This modality type replaces the plain modal flag, so only windows of the same document
        // are blocked while the dialog is shown.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
        setContentPane( getCenterPanel());
    }

}
