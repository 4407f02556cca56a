/*
 * Shows a modal, read-only properties window for one NamedAttachment. The constructor stores the
 * attachment, then sizes, titles and centres the dialog before initialize builds the content. The
 * centre is a two-column GridBagLayout grid with labels on the left and uneditable text fields on
 * the right for name, type, dates and size. The last row holds a rich-text comment panel. Before
 * that panel gets the comment, plain text is turned into minimal RTF. The only button closes the
 * dialog without saving anything.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.update.client.utils.FrameUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.dialogs.rtfeditor.TejNoticePanel;
import ifactory.leonardo.model.NamedAttachment;
import ifactory.util.NoticesUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AttachmentPropertiesDialog extends JDialog {
	
	/**
	 * Shared background for every read-only field, so they look different from editable inputs.
	 */
	private static final Color TEXTFIELD_COLOR = LeoColors.INFORMATION_TEXTFIELD_BACKGROUND;
	private NamedAttachment attachment;
	/**
	 * Created on first use by getTejComment and cached there; getInfoPanel also stores it, so
	 * later calls return the same panel.
	 */
	private TejNoticePanel tejComment;
	
	public AttachmentPropertiesDialog(JFrame parent, NamedAttachment attachment) {
		super(parent);
		
		this.attachment = attachment;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		
		setSize(640, 350);
		setTitle(DialogMessages.getString("Eigenschaften"));
		FrameUtils.center(parent, this);
		
		// Runs last because getInfoPanel reads the attachment field assigned above.
		initialize();
	
	}

	private void initialize() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getInfoPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
	}
	
	private Component getInfoPanel() {
		
		JPanel infoPanel = new JPanel(new GridBagLayout());
		
		// Both constraint objects are reused for every row, with only gridy changed, so fill and
		// weight settings carry over to each later row.
		GridBagConstraints gbcLabel = new GridBagConstraints();
		GridBagConstraints gbcField = new GridBagConstraints();
		
		gbcLabel.gridx = 0;
		gbcLabel.gridy = 0;
		gbcLabel.anchor = GridBagConstraints.NORTHWEST;
		// The extra right inset of 12 keeps labels clear of their fields.
		gbcLabel.insets = new Insets(4, 4, 4, 12);
		
		infoPanel.add(new JLabel(DialogMessages.getString("Name")), gbcLabel);
		
		gbcField.gridx = 1;
		gbcField.gridy = 0;
		gbcField.fill = GridBagConstraints.HORIZONTAL;
		// Column 1 takes all extra width, so labels stay at their preferred size.
		gbcField.weightx = 1.;
		gbcField.insets = new Insets(4, 4, 4, 4);
		
		JTextField textField = new JTextField(attachment.getFilename());
		textField.setBackground(TEXTFIELD_COLOR);
		textField.setEditable(false);
		
		infoPanel.add(textField, gbcField);
		
		gbcLabel.gridy = 1;
		
		infoPanel.add(new JLabel(DialogMessages.getString("Typ")), gbcLabel);
		
		gbcField.gridy = 1;
		
		textField = new JTextField(attachment.getType());
		textField.setBackground(TEXTFIELD_COLOR);
		textField.setEditable(false);
		
		infoPanel.add(textField, gbcField);
		
		gbcLabel.gridy = 2;
		
		infoPanel.add(new JLabel(DialogMessages.getString("Datum")), gbcLabel);
		
		gbcField.gridy = 2;
		
		textField = new JTextField(IFStringUtils.formatDate(attachment.getAttachmentTime()));
		textField.setBackground(TEXTFIELD_COLOR);
		textField.setEditable(false);
		
		infoPanel.add(textField, gbcField);
		
		gbcLabel.gridy = 3;
		
		infoPanel.add(new JLabel(DialogMessages.getString("Groesse")), gbcLabel);
		
		gbcField.gridy = 3;
		
		textField = new JTextField(attachment.getFormattedSize());
		textField.setBackground(TEXTFIELD_COLOR);
		textField.setEditable(false);
		
		infoPanel.add(textField, gbcField);
		
		gbcLabel.gridy = 4;
		
		infoPanel.add(new JLabel(DialogMessages.getString("Aenderungsdatum")), gbcLabel);
		
		gbcField.gridy = 4;
		
		textField = new JTextField(IFStringUtils.formatDate(attachment.getLastModifiedTime()));
		textField.setBackground(TEXTFIELD_COLOR);
		textField.setEditable(false);
		
		infoPanel.add(textField, gbcField);
		
		gbcLabel.gridy = 5;
		
		infoPanel.add(new JLabel(DialogMessages.getString("Kommentar")), gbcLabel);
		
		gbcField.gridy = 5;
		// Only the comment row gets weighty and BOTH fill, so it soaks up all spare vertical
		// space. This works because it is the last row added with the shared constraints.
		gbcField.fill = GridBagConstraints.BOTH;
		gbcField.weighty = 1.;
		
		tejComment = getTejComment();
		infoPanel.add(tejComment, gbcField);
		
		return infoPanel;
		
	}
	
	private TejNoticePanel getTejComment(){
		
		if (tejComment == null) {
			// The override widens any partial repaint to the whole panel, then asks the cached
			// panel for a full repaint.
			tejComment = new TejNoticePanel(null, null, false) {
				@Override
				public void repaint(int x, int y, int width, int height) {
					super.repaint(0, 0, getWidth(), getHeight());
					getTejComment().repaint();
				}	
			};
			
			tejComment.setName("textPane"); //$NON-NLS-1$
			
			String commentStr = attachment.getComment();
			// A null comment becomes empty text, which the next step wraps into an empty RTF
			// document.
			String lText = (commentStr != null) ?	commentStr : ""; //$NON-NLS-1$
			
			try {
				// plain text comments are wrapped into a minimal RTF document
				if (!lText.startsWith("{\\rtf1\\ansi") && !NoticesUtil.isTej(lText)) { //$NON-NLS-1$
					lText = "{\\rtf1\\ansi\\fs20 " + lText + "}"; //$NON-NLS-1$ //$NON-NLS-2$
					lText = lText.replace("\n", "\\par "); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// Checked again after wrapping, so both original RTF and freshly wrapped text get
				// standard fonts; Tej content passes through unchanged.
				if (lText.startsWith("{\\rtf1\\ansi")) {
					lText = NoticesUtil.replaceFontsByStandard(lText);
				}
				
				tejComment.setData(lText);
				
			} catch (Exception e) {
				// A failure is only logged; the panel stays without data and the dialog still
				// opens.
				IFAlert.logError(e);
			}

		}	
		
		return tejComment;
	}

	private Component getButtonsPanel() {
		
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(LeonardoMessages.getString("abbrechen")); //$NON-NLS-1$
		
		cancelButton.addActionListener(e -> {
			// Nothing in the dialog is editable, so closing only disposes the window.
			dispose();
		});
		
		buttonsPanel.add(cancelButton);
		
		return buttonsPanel;
		
	}
	
}
