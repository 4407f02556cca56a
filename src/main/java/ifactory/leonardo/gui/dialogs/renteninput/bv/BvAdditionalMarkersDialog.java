/*
 * Modal dialog for adding or editing one additional marker, a date plus a comment, written into a
 * table model and mirrored in the owning calculator dialog. The OK button is enabled only while
 * the date field holds a valid, non-blank date. On OK the date is moved to a month start and
 * checked against existing markers and the calculator's limits; it is then added, updated in
 * place, or moved. The five-argument constructor fills the fields from an existing row and keeps
 * its original date, which separates edit mode from add mode in handleOk.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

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

/**
 * Dialog to add or edit an additional marker date with a comment.
 */
public class BvAdditionalMarkersDialog extends JDialog
{
    // Date format used in the error messages
    private static DateFormat fFormat;

    static {
        // Uses German medium style with strict parsing; the formatter only renders the rejected
        // date inside error alerts.
        fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
        fFormat.setLenient(false);
    }
    
    private JButton okButton;
    private DateField dateField;
    private JTextField comment;
    private BvInputRechnerDialog rechner;
    private AdditionalMarkersTableModel model;
    /**
     * Null in add mode; in edit mode it holds the date of the row being edited, which is used to
     * find and replace that row.
     */
    private Date origDate;

    
    public BvAdditionalMarkersDialog(Frame owner, AdditionalMarkersTableModel model, BvInputRechnerDialog rechner) {
        super(owner);

        this.model = model;
        this.rechner = rechner;
        initialize();
        // Enter triggers OK, but a disabled default button does not fire, so Enter does nothing
        // until the date is valid.
        getRootPane().setDefaultButton(okButton);
    }
    
    public BvAdditionalMarkersDialog(Frame owner, AdditionalMarkersTableModel model, BvInputRechnerDialog rechner, Date origDate, String origComment)
    {
        this(owner, model, rechner);
        
        this.origDate = origDate;
        
        Calendar theDate = Calendar.getInstance();
        theDate.setTime(origDate);
        dateField.setDate(theDate);
        
        comment.setText(origComment);
    }

    
    private JPanel getDataPanel() {
        JPanel resultPanel = new JPanel(new BorderLayout(5, 5));

        resultPanel.add(getDatePanel(), BorderLayout.NORTH);

        resultPanel.add(getCommentPanel(), BorderLayout.SOUTH);

        return resultPanel;
    }


    private JPanel getDatePanel() {
        JPanel resultPanel = new JPanel();
        resultPanel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;


        resultPanel.add(new JLabel(InputMessages.getString("bfs.table.von")), constraints);

        constraints.gridy = 2;
        constraints.weightx = 1.0;
        
        // Focus events reach the normal handling only when the other side of the focus change is
        // the comment field, in either direction; all other focus events are dropped. Moving from
        // the date to the comment therefore normalises the date to a month start.
        dateField = new DateField(true, false) {
            @Override
            public void processFocusEvent(FocusEvent ev)
            {

                if (ev.getOppositeComponent() == comment)
                {
                    super.processFocusEvent(ev);
                    ensureMonthStart();
                }

            }
        };

        dateField.setFocusable(true);
                
        dateField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Re-evaluated on each insertion or removal, so OK follows the text as it is
                // typed; attribute changes are ignored.
                okButton.setEnabled(dateOk());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                okButton.setEnabled(dateOk());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {

            }

        });
        
        // Deferred until the dialog is showing. On macOS focus goes to the comment field first, so
        // the date field's following focus gain can have the comment as its opposite component and
        // pass the filter in processFocusEvent.
        SwingUtilities.invokeLater(() -> {
            dateField.getCaret().setVisible(true);
            if (IFPlatformUtils.isMacOS())
                comment.requestFocus();
            dateField.requestFocus();

        });


        Dimension dim = dateField.getPreferredSize();
        dateField.setPreferredSize(new Dimension(100, dim.height));

        resultPanel.add(dateField, constraints);
                
        return resultPanel;
    }

    private boolean dateOk() {
        // Both conditions are needed, the field's own dateOK and non-blank text; an empty field
        // never enables OK.
        boolean cleared = dateField.dateOK();
        boolean emptyData = dateField.getText().trim().isEmpty();
        
        return cleared && !emptyData;
    }

    /**
     * Moves the date to the first of its month unless that lands before the calculator's lower
     * limit, in which case it moves to the first of the next month. With a lower limit of 15
     * March: 20 March becomes 1 March, which is before the limit, so 1 April; 20 April becomes 1
     * April. A date already before the limit, such as 10 March, is left unchanged for the later
     * checks.
     */
    private void ensureMonthStart() {
        Calendar cal = (Calendar) dateField.getDate();
        if(cal == null){ return; }  // if empty nothing to do
        
        if(cal.before(rechner.getLowerCalendar()))
        { 
            return; 
            
        }

        cal.set(Calendar.DAY_OF_MONTH, 1);
        
        if(cal.before(rechner.getLowerCalendar())){ cal.add(Calendar.MONTH,1); }

        dateField.setDate(cal);
    }

    private JPanel getCommentPanel() {
        JPanel resultPanel = new JPanel();
        resultPanel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;


        resultPanel.add(new JLabel(InputMessages.getString("bfs.table.comment")), constraints);


        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;

        comment = new JTextField();

        resultPanel.add(comment, constraints);
        
        return resultPanel;
    }


    

    private JPanel getButtonsPanel() {
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());

        
        okButton = new JButton(DialogMessages.getString("common.ok"));
        okButton.addActionListener(e -> handleOk());
        // Starts disabled; only the document listener on the date field enables it.
        okButton.setEnabled(false);


        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        return buttonsPanel;
    }


    private void handleCancel()
    {
        // Clears the date value before closing; nothing is written to the model or the calculator.
        dateField.setValue(null);
        setVisible(false);
        dispose();
        rechner.setCursor( Cursor.getDefaultCursor() );
    }

    @Override
    protected JRootPane createRootPane() {
        // JDialog's constructor calls createRootPane, so Escape is bound for the whole window
        // before initialize runs, and it maps to cancel.
        ActionListener actionListener = e -> handleEscapeKey();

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
        // Normalises the date first, so the duplicate and range checks and the stored value all
        // use the month-start date.
        ensureMonthStart();

        // getDate is cast without a null check, relying on OK being enabled only while dateOk
        // holds. The checks below run in order and stop at the first failure: a marker already on
        // this date (ignored when the date equals the edited row's original date), then a date for
        // which rechner.dateAfterAhv holds, then a date before the pension start, each reported by
        // its own alert.
        Date date = ((Calendar) dateField.getDate()).getTime();
        
        
        /*
         *  We can fail at this point if the date has been moved and
         *  it already exists.
         */
        if(!date.equals(origDate) && rechner.containsMarker(date))
        {
            doPeriodAlreadyExists(date);
            return;
        }
        else if(rechner.dateAfterAhv(date))
        {
            doDateAfterAhv(date);
            return;
        }
        else if(rechner.dateBeforeRentenBegin(date))
        {
            doDateBeforeRentenBegin(date);
            return;
        }




        // Add mode. When the calculator reports isRed, the user must confirm the override warning
        // with OK; otherwise nothing is saved and the dialog stays open.
        if(origDate == null)
        {
            if(rechner.isRed())
            {
                int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
                if(result != JOptionPane.OK_OPTION){ return; }
            }

            model.addRow(date, comment.getText());
            rechner.addAdditionalMarker(date);

        }
        else
        {
            // the date might have been tweaked, so we need to remove the row
            // and remove the marker from the history and re-add both.

            int row = model.getRowForDate(origDate);
            // Same date: only the comment in column 1 is updated, with no warning and no change to
            // the calculator's markers.
            if(date.equals(origDate))
            {
                model.setValueAt(comment.getText(), row, 1);
            }
            else
            {
                if(rechner.isRed())
                {
                    int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
                    if(result != JOptionPane.OK_OPTION){ return; }
                }

                // Moved date: the old row and marker are removed before the new ones are added, so
                // table and calculator stay in step; the row index comes from the original date
                // looked up above.
                model.removeRow(row);
                rechner.removeAdditionalMarker(origDate);
                model.addRow(date, comment.getText());
                rechner.addAdditionalMarker(date);
            }

        }
        

        
        // The dialog closes only after a successful save; every failed check or refused warning
        // returns earlier and leaves it open for correction.
        setVisible(false);
        dispose();
    }

    private void doPeriodAlreadyExists(Date date)
    {
        String dateStr = fFormat.format(date);
        LeoAlert.showErrorAlert(this, "periodexists", dateStr, null, this);

        // As on opening, macOS first focuses the comment, so the date field's focus gain passes
        // its filter; the caret is then shown so the date can be corrected.
        if(IFPlatformUtils.isMacOS()){ comment.requestFocus(); }

        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    private void doDateBeforeRentenBegin(Date date)
    {
        String dateStr = fFormat.format(date);
        LeoAlert.showErrorAlert(this, "beforerentenbegin", dateStr, null, this);

        if(IFPlatformUtils.isMacOS()){ comment.requestFocus(); }

        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }

    private void doDateAfterAhv(Date date)
    {
        String dateStr = fFormat.format(date);
        LeoAlert.showErrorAlert(this, "afterahv", dateStr, null, this);

        if(IFPlatformUtils.isMacOS()){ comment.requestFocus(); }

        dateField.requestFocus();
        dateField.getCaret().setVisible(true);
    }


    private JPanel getCenterPanel() {

        JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
        centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        centerPanel.add(getDataPanel(), BorderLayout.NORTH);

        centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);

        return centerPanel;

    }


    /**
     * Sets up the dialog window and its content.
     */
    private void initialize() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(650, 175);
        setModal(true);
        // Document modality replaces the plain modal flag set just before, blocking only windows
        // of the same document while the dialog is shown.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
        setContentPane(getCenterPanel());
    }
}
