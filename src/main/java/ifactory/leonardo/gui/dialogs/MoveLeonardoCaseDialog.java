/*
 * Document-modal dialog in which the user picks a target folder in a files tree to move a case
 * there. The tree is built while the application's document path is temporarily null; the path is
 * then restored and the document list refreshed. A selection enables OK only when it resolves to a
 * file different from the case's personal path. OK shows an error alert if the case is open;
 * otherwise it hands the case file and the tree's current directory to
 * LeoDragAndDropFileUtils.dropLeonardoCase. OK and Cancel both dispose the dialog.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.leonardo.utils.LeoDragAndDropFileUtils;
import ag.leonardo.update.client.utils.FrameUtils;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.casemanager.FilesTree;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Dialog für die Auswahl eines Zielordners um ein Case zu verschieben
 */
public class MoveLeonardoCaseDialog extends JDialog {

	private JPanel treePanel;
	private FilesTree filesTree;
	/**
	 * transient keeps the application out of the dialog's serialized form.
	 */
	private transient LeonardoApplication leonardoApplication;
	private JLabel headerTitleLabel;
	private JTextArea headerDescriptionTa;
	private LeonardoCase leonardoCase;
	private JButton okButton;

	public MoveLeonardoCaseDialog(Frame parent, LeonardoApplication leonardoApplication,
		LeonardoCase leonardoCase) {
		super(parent);
		this.leonardoApplication = leonardoApplication;
		this.leonardoCase = leonardoCase;
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// setModal(true) sets the default modality type, which the next line replaces with
		// DOCUMENT_MODAL, so only windows under the same top-level ancestor are blocked.
		this.setModal(true);
		this.setModalityType(ModalityType.DOCUMENT_MODAL);
		this.setSize(400, 350);
		this.setTitle(DocWindowMessages.getString("editmenu.verschieben"));
		// Centering works before initialize because the size is fixed by setSize rather than by
		// the content.
		FrameUtils.center(parent, this);
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getTreePanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
	}

	private JPanel getTreePanel() {
		if (treePanel == null) {
			this.treePanel = new JPanel(new BorderLayout());
			JPanel treeHeaderPanel = new JPanel(new BorderLayout(0, 3));
			treeHeaderPanel.setBorder(BorderFactory.createEmptyBorder(10, 8, 5, 0));
			treeHeaderPanel.setBackground(Color.white);
			treeHeaderPanel.add(getHeaderTitleLabel(), BorderLayout.NORTH);
			treeHeaderPanel.add(getHeaderDescriptionTa(), BorderLayout.CENTER);
			treePanel.add(treeHeaderPanel, BorderLayout.NORTH);

			JPanel filesTreePanel = new JPanel(new BorderLayout());
			filesTreePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			filesTreePanel.setBackground(Color.WHITE);
			JPanel scrollPanel = new JPanel(new BorderLayout());
			scrollPanel.setBackground(Color.WHITE);
			// documentPath für den Aufbau des FilesTree vorübergehend zurücksetzen
			String savedRoot = leonardoApplication.getDocumentPath();
			leonardoApplication.setCurrentDocumentPath(null);
			filesTree = new FilesTree(leonardoApplication);
			leonardoApplication.setCurrentDocumentPath(savedRoot);
			leonardoApplication.refreshDocumentList(false);
			// No node starts selected, so OK stays disabled until the user picks one.
			filesTree.clearSelection();
			filesTree.addTreeSelectionListener(e -> {
				// The selected node is either a DefaultMutableTreeNode holding a File or a File
				// itself. With no selection both branches give null, which disables OK.
				Object obj = filesTree.getLastSelectedPathComponent();
				File file = null;
				if (obj instanceof DefaultMutableTreeNode) {
					file = (File) ((DefaultMutableTreeNode) obj).getUserObject();
				} else {
					file = (File) filesTree.getLastSelectedPathComponent();
				}
				// File.equals compares pathnames. For example, a personal path "x/y" with
				// selection "x/y" disables OK, while "x/z" enables it.
				getOkButton().setEnabled(file != null && !file.equals(new File(leonardoCase.getPersonalPath())));
			});
			JScrollPane sp = new JScrollPane(filesTree);
			sp.setBorder(null);
			scrollPanel.add(sp, BorderLayout.CENTER);
			filesTreePanel.add(scrollPanel, BorderLayout.CENTER);
			treePanel.add(filesTreePanel, BorderLayout.CENTER);
		}
		return treePanel;
	}

	private JLabel getHeaderTitleLabel() {
		if (headerTitleLabel == null) {
			headerTitleLabel = new JLabel(LeonardoMessages.getString("MoveLeonardoCaseDialog.headerTitle"));
			Font font = headerTitleLabel.getFont();
			// bold
			font = new Font(font.getName(), Font.BOLD, font.getSize());
			headerTitleLabel.setFont(font);
		}
		return headerTitleLabel;
	}

	private JTextArea getHeaderDescriptionTa() {
		if (headerDescriptionTa == null) {
			headerDescriptionTa = new JTextArea();
			// The throwaway label only supplies the default label font, so the text area's text
			// matches the title label.
			JLabel label = new JLabel("dummy");
			headerDescriptionTa.setFont(label.getFont());
			headerDescriptionTa.setEditable(false);
			// Read-only, word-wrapped text. The small column count keeps the preferred width low,
			// so the layout's width decides where lines wrap.
			headerDescriptionTa.setWrapStyleWord(true);
			headerDescriptionTa.setLineWrap(true);
			headerDescriptionTa.setColumns(10);
			// The case name is passed as the first argument to the message pattern.
			headerDescriptionTa.setText(MessageFormat.format(
				LeonardoMessages.getString("MoveLeonardoCaseDialog.headerDescription"), leonardoCase.getName()));
		}
		return headerDescriptionTa;
	}

	/**
	 * Builds a new panel on each call; initialize calls it once.
	 */
	private Component getButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(getOkButton());
		JButton cancelButton = new JButton(LeonardoMessages.getString("abbrechen"));
		cancelButton.addActionListener(e -> dispose());
		buttonsPanel.add(cancelButton);

		return buttonsPanel;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(LeonardoMessages.getString("common.ok"));
			// Disabled until the tree selection listener finds a valid target.
			okButton.setEnabled(false);
			okButton.addActionListener(e -> {
				// An open case is not moved; the error alert with key "closeBeforeDrag" is shown
				// over the active frame instead.
				if (leonardoCase.isOpen()) {
					LeoAlert.showErrorAlert(
							null,
						"closeBeforeDrag", null, null,
						leonardoApplication.getActiveFrame()
					);
				} else {
					// Source path example: personal path "x", then the separator, then the name
					// with suffix "c.s" gives "x/c.s" on a slash-separator system.
					File sourceFile = new File(leonardoCase.getPersonalPath() + File.separator + leonardoCase.getNameAndSuffix());
					// The target comes from the tree's current directory as computed by the
					// utility, not from the file checked in the selection listener.
					File targetDir = LeoDragAndDropFileUtils.getCurrentDirInFilesTree(filesTree);
					LeoDragAndDropFileUtils.dropLeonardoCase(sourceFile, targetDir, leonardoApplication);
				}
				// Runs after both branches, so the dialog closes whether or not the move was
				// attempted.
				dispose();
			});
		}
		return okButton;
	}

}
