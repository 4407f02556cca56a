/*
 * Shows a modal form for entering one marker date and a comment, and on OK writes the result to
 * the shared table model and to the BfsSakeHilfsrechner. The three-argument constructor opens it
 * in add mode with `origDate` null. The five-argument constructor opens it in edit mode with both
 * fields filled in. The OK button is enabled only while the date field holds a valid, non-blank
 * date. A listener on the field's document checks this on each edit. `handleOk` checks the date
 * against the calculator in a fixed order and keeps the dialog open on the first failure.
 */
package ag.leonardo.leonardo.bfssake;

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

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class AdditionalMarkersDialog extends JDialog
{
	/**
	 * Shared formatter (medium German style, non-lenient), used here only to put the date into
	 * error alerts.
	 */
	private static DateFormat fFormat;
	private JButton okButton;
	private DateField dateField;
	private JTextField comment;
	private BfsSakeHilfsrechner rechner;
	private AdditionalMarkersTableModel model;
	/**
	 * Null in add mode. In edit mode it is the row's date when the dialog opened: it is used to
	 * find that row and to skip the duplicate check when the date is unchanged.
	 */
	private Date origDate;


	static {
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}


	public AdditionalMarkersDialog(Frame owner,
			AdditionalMarkersTableModel model,
			BfsSakeHilfsrechner rechner)
	{
		super(owner);

		this.model = model;
		this.rechner = rechner;

		initialize();
		// `okButton` is created inside `initialize()` by `getButtonsPanel()`, so the default
		// button can only be set after that call.
		getRootPane().setDefaultButton(okButton);
	}


	public AdditionalMarkersDialog(Frame owner,
			AdditionalMarkersTableModel model,
			BfsSakeHilfsrechner rechner,
			Date origDate,
			String origComment)
	{
		// Chaining first builds `dateField` and `comment`, so they exist before being filled.
		// `origDate` must be non-null, because its time is read into the calendar.
		this(owner, model, rechner);

		this.origDate = origDate;

		Calendar cal = Calendar.getInstance();
		cal.setTime(origDate);
		dateField.setDate(cal);
		comment.setText(origComment);
	}


	/**
	 *  Get the JPanel containing the date and comment panels
	 *  @return JPanel
	 */
	private JPanel getDataPanel()
	{        
		JPanel pane = new JPanel(new BorderLayout(5,5));

		pane.add(getDatePanel(), BorderLayout.NORTH);
		pane.add(getCommentPanel(), BorderLayout.SOUTH);

		return pane;
	}


	/**
	 *  Get the date panel
	 *  @return JPanel
	 */
	private JPanel getDatePanel()
	{
		JPanel datePanel = new JPanel();
		datePanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		datePanel.add(new javax.swing.JLabel(InputMessages.getString("bfs.table.von")), gbc);

		gbc.gridy = 2;
		gbc.weightx = 1.0;
		dateField = new DateField(true, false)
		{
			/**
			 * Only processes focus events whose opposite component is
			 * the comment field.
			 */
			@Override
			public void processFocusEvent(FocusEvent ev) {
				if (ev.getOppositeComponent() == comment) {
					super.processFocusEvent(ev);
				}
			}
		};
		
		dateField.setFocusable(true);
		// Recomputes OK enablement after every character inserted or removed; `changedUpdate`
		// covers attribute changes only, so it does nothing.
		dateField.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				okButton.setEnabled(dateOk());
			}


			@Override
			public void changedUpdate(DocumentEvent e) {}


			@Override
			public void removeUpdate(DocumentEvent e)
			{
				okButton.setEnabled(dateOk());
			}
		});

		// Runs after construction has finished. On macOS focus passes through the comment field
		// first, so the date field gains focus with `comment` as the opposite component, the only
		// case the override above passes on.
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

		datePanel.add(dateField, gbc);
		return datePanel;
	}


	/**
	 * Both checks must hold: an empty or blank field gives false, even if the DateField reports
	 * its content as OK.
	 */
	private boolean dateOk()
	{
		boolean dateOK = dateField.dateOK();
		boolean isEmpty = dateField.getText().trim().isEmpty();
		return dateOK && !isEmpty;
	}


	/**
	 *  Get the comment panel
	 *  @return JPanel
	 */
	private JPanel getCommentPanel()
	{
		JPanel commentPanel = new JPanel();
		commentPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		commentPanel.add(new javax.swing.JLabel(InputMessages.getString("bfs.table.comment")), gbc);

		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		comment = new JTextField();

		commentPanel.add(comment, gbc);

		return commentPanel;
	}


	/**
	 *  Get the buttons panel
	 *  @return JPanel
	 */
	private JPanel getButtonsPanel()
	{
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());

		okButton = new JButton(DialogMessages.getString("common.ok"));
		okButton.addActionListener(e -> handleOk());
		// Starts disabled; only the document listener turns it on, once `dateOk()` is true.
		okButton.setEnabled(false);

		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		return buttonsPanel;
	}

	
	@Override
	protected javax.swing.JRootPane createRootPane()
	{
		ActionListener actionListener = e -> handleEscapeKey();

		JRootPane rootPane = super.createRootPane();

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape anywhere in the focused window runs the same path as Cancel.
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		return rootPane;
	}


	private void handleEscapeKey() { handleCancel(); }


	private void handleCancel()
	{
		// Clears the date field and closes without touching the model or the calculator, then
		// resets the calculator's cursor to the default.
		dateField.setValue(null);

		setVisible(false);
		dispose();

		rechner.setCursor(Cursor.getDefaultCursor());
	}


	/**
	 *  Handle the ok button being pressed
	 */
	private void handleOk()
	{
		// The button is enabled only when `dateOk()` holds, so the value is expected to be a
		// Calendar.
		Date date = ((Calendar) dateField.getDate()).getTime();

		// When editing without changing the date, the marker being edited would match itself, so
		// the duplicate check is skipped.
		if(!date.equals(origDate)){

			if(rechner.containsMarker( date ))
			{
				// Ooops, date already exists...
				String dateStr;

				dateStr = fFormat.format(date);

				LeoAlert.showErrorAlert(this, "periodexists", dateStr, null, this);
				
				if(IFPlatformUtils.isMacPlatform()) {
					comment.requestFocus();
				}
				dateField.requestFocus();
				dateField.getCaret().setVisible(true);
				// Returning leaves the dialog open with the caret in the date field, so the user
				// can correct the date.
				return;
			}
		}

		// Checks run in this order (duplicate, after the kapha date, before the accident or death
		// day), and the first one that fails stops the save.
		if(rechner.dateAfterKapha(date)){

			handleDateAfterKapha(date);
			return;
		}

		if(rechner.dateBeforeAccidentDay(date))
		{
			String dateStr;

			dateStr = fFormat.format(date);

			// The alert key depends on the calculator's death flag.
			LeoAlert.showErrorAlert(this, rechner.isDeath() ? "beforedeath" : "beforeaccident", dateStr, null, this);
			
			if(IFPlatformUtils.isMacOS()) {
				comment.requestFocus();
			}
			dateField.requestFocus();
			dateField.getCaret().setVisible(true);
			return;
		}


		// Add mode appends the row (the model re-sorts and selects it) and registers the marker.
		if(origDate == null){
			model.addRow(date, comment.getText());
			rechner.addAdditionalMarker( date );
		} else {

			int row = model.getRowForDate(origDate);

			// An unchanged date needs only the comment cell updated. A changed date rewrites and
			// re-sorts the row, and swaps the old marker for the new one in the calculator.
			if(date.equals(origDate)){

				model.setValueAt(comment.getText(), row, AdditionalMarkersTableModel.COMMENT_INDEX);

			} else {

				model.updateRow(row, date, comment.getText());
				rechner.removeAdditionalMarker(origDate);
				rechner.addAdditionalMarker( date );
			}
		}


		// Reached only when every check has passed, so the dialog closes only after a successful
		// save.
		setVisible(false);
		dispose();
	}
	
	
	/**
	 * Shows the after-kapha error and puts the focus back on the date field; the caller returns,
	 * so nothing is saved.
	 */
	private void handleDateAfterKapha(Date date){

		String dateStr = fFormat.format(date);

		LeoAlert.showErrorAlert(this, "afterkapha", dateStr, null, this);
		
		if(IFPlatformUtils.isMacOS()) {
			comment.requestFocus();
		}
		dateField.requestFocus();
		dateField.getCaret().setVisible(true);

		return;
	}



	/**
	 *  Returns the main content pane
	 *  @return the JPanel
	 */
	private JPanel getCenterPanel()
	{
		JPanel panel = new JPanel(new BorderLayout(5,5));
		panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(getDataPanel(), BorderLayout.NORTH);
		panel.add(getButtonsPanel(), BorderLayout.SOUTH);
		return panel;
	}


	/**
	 *  Add the stuff to the frame
	 */
	private void initialize()
	{
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setSize(new Dimension(650, 175));
		this.setModal(true);
		// Replaces the plain modality set on the previous line: the dialog blocks only the windows
		// of its own document. The caller's `setVisible(true)` waits until the dialog is disposed.
		this.setModalityType(ModalityType.DOCUMENT_MODAL);
		this.setTitle(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
		this.setContentPane(getCenterPanel());
	}

}
