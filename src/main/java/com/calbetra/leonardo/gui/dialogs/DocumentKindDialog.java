/*
 * Modal dialog that collects a case name, a case kind (invalidity or death) and a target folder
 * picked in a files tree, then asks the application to create the case there. The constructor
 * stores the caller's tree selection and application, then initialize builds the components lazily
 * through their getter methods. Building the content pane saves the application's document path in
 * savedRoot and clears it, so it has to be restored later. The overrides load, inputsValid and
 * save restore the last kind from preferences, check the name, and issue the creation command
 * inside the chosen folder. Both save and processCommand put the saved path back.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.leonardo.utils.LeoDragAndDropFileUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFLabel;
import com.calbetra.swing.IFRadioButton;

import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.casemanager.FilesTree;
import ifactory.leonardo.gui.casemanager.TableCaseManagerWindow;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.vertigo.VertigoUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Used to create a new .leon case file.
 */

public class DocumentKindDialog extends IFDialog {
	private static final int PREF_HEIGHT = 500;
	private static final int PREF_WIDTH = 710;
	/**
	 * Fraction of the split pane width given to the files tree; it is applied once, on first
	 * paint, when the pane has a real size.
	 */
	private static final double DIVIDER_PERC = 0.4;

	/**
	 * Radio group whose selected index is the case kind: 0 for invalidity, 1 for death. The index
	 * is stored under the lastcasekind preference and selects NEWI or NEWD in save.
	 */
	protected RadioPanel ivjlastcasekind;
	protected FilesTree filesTree;
	protected transient LeonardoApplication leonardoApplication;
	/**
	 * Application document path captured while the content pane is built; save and processCommand
	 * restore it.
	 */
	protected String savedRoot;

	private JPanel ivjAppPanel;
	private JButton ivjCancelButton;
	private JButton vertigoButton;
	private JPanel ivjJDialogContentPane;
	private IFRadioButton ivjNewDeathRadio;
	private IFRadioButton ivjNewInvalRadio;
	private JButton ivjOKButton;
	private IFLabel ivjcasenamelabel;
	private JTextField ivjfilename;
	private JPanel buttonsPanel;
	private TreePath initialSelectionPath;



	/**
	 * Guards the one-time divider placement in the split pane's paint override.
	 */
	private boolean firstPaint = true;

	/**
	 * Both fields must be set before initialize, because building the content pane reads
	 * leonardoApplication and initialSelectionPath.
	 */
	public DocumentKindDialog(Frame owner, LeonardoApplication leonardoApplication, TreePath selectionPath) {
		super(owner);

		this.initialSelectionPath = selectionPath;
		this.leonardoApplication = leonardoApplication;
		initialize();
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Enter in the name field presses OK, and a click on a kind radio moves focus back to the
		// name field. Everything else, such as the OK and Cancel buttons, goes to the base dialog.
		if ((ev.getSource() == getfilename()))
			getOKButton().doClick();
		else if (ev.getSource() == getlastcasekind())
			getfilename().requestFocus();
		else
			super.actionPerformed(ev);
	}  

	@Override
	public void disconnect() {
		// Removes the listeners that initialize registered before the base class disconnects.
		getOKButton().removeActionListener(this);
		getCancelButton().removeActionListener(this);
		getfilename().removeActionListener(this);
		super.disconnect();
	}

	/**
	 * Builds the candidate path from the folder selected in the files tree, the name and the .leon
	 * extension, then asks the application whether that case exists. For example, folder /cases
	 * and name Smith give /cases/Smith.leon.
	 */
	private boolean fileExists(String name) {
		LeonardoApplication lApplication = (LeonardoApplication) getModel().getApplication();
		return lApplication.caseExists(LeoDragAndDropFileUtils.getCurrentDirInFilesTree(this.filesTree) + "/" + name + ".leon");
	}

	/**
	 * Lazily builds the right-hand form. Row 0 holds the label, right-aligned, next to the name
	 * field; row 1 holds the kind radios under the field.
	 */
	private JPanel getAppPanel() {
		if (ivjAppPanel == null) {
			ivjAppPanel = new JPanel();
			ivjAppPanel.setName("AppPanel");
			ivjAppPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsfilename = new GridBagConstraints();
			constraintsfilename.gridx = 1;
			constraintsfilename.gridy = 0;
			constraintsfilename.fill = GridBagConstraints.HORIZONTAL;
			constraintsfilename.insets = new Insets(12, 4, 4, 12);
			ivjAppPanel.add(getfilename(), constraintsfilename);

			GridBagConstraints constraintscasenamelabel = new GridBagConstraints();
			constraintscasenamelabel.gridx = 0;
			constraintscasenamelabel.gridy = 0;
			constraintscasenamelabel.anchor = GridBagConstraints.EAST;
			constraintscasenamelabel.insets = new Insets(12, 12, 4, 4);
			ivjAppPanel.add(getcasenamelabel(), constraintscasenamelabel);

			GridBagConstraints constraintslastcasekind = new GridBagConstraints();
			constraintslastcasekind.gridx = 1;
			constraintslastcasekind.gridy = 1;
			constraintslastcasekind.fill = GridBagConstraints.HORIZONTAL;
			constraintslastcasekind.insets = new Insets(4, 4, 4, 12);
			ivjAppPanel.add(getlastcasekind(), constraintslastcasekind);

			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 2;
			constraintsJPanel1.gridwidth = 2;
			constraintsJPanel1.anchor = GridBagConstraints.SOUTHEAST;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.insets = new Insets(4, 12, 12, 12);
		}
		return ivjAppPanel;
	}

	private JButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new JButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton.setText(DialogMessages.getString("common.cancel"));
			ivjCancelButton.setActionCommand("CANCEL");
		}
		return ivjCancelButton;
	}


	/**
	 * Created only when Vertigo is enabled. A click routes CANCEL through processCommand, which
	 * also restores the saved document path, and then opens the exchange requests dialog.
	 */
	private JButton getVertigoButton() {
		if (this.vertigoButton == null) {
			this.vertigoButton = new JButton();
			this.vertigoButton.setName("vertigoButton");// NOI18N
			this.vertigoButton.setText(LeonardoMessages.getString("filemenu.vertigo"));
			this.vertigoButton.setIcon(Images.VERTIGO_ICON);
			this.vertigoButton.setMargin(new Insets(0, 0, 0, 0));
			this.vertigoButton.addActionListener(e-> {processCommand(null, "CANCEL", null);
			this.leonardoApplication.getSedexVertigoExchange().showRequestsDialog();});
		}
		return this.vertigoButton;
	}

	private IFLabel getcasenamelabel() {
		if (ivjcasenamelabel == null) {
			ivjcasenamelabel = new IFLabel();
			ivjcasenamelabel.setName("casenamelabel");// NOI18N
			ivjcasenamelabel.setText(DialogMessages.getString("newdocument.casename"));
			ivjcasenamelabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjcasenamelabel;
	}

	/**
	 * Protected so subclasses can read the entered name; 27 columns set the field's preferred
	 * width.
	 */
	protected JTextField getfilename() {
		if (ivjfilename == null) {
			ivjfilename = new JTextField();
			ivjfilename.setName("filename");// NOI18N
			ivjfilename.setColumns(27);
		}
		return ivjfilename;
	}

	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			ivjJDialogContentPane = new JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");// NOI18N
			ivjJDialogContentPane.setLayout(new BorderLayout());


			// Remember the current document path before clearing it. Save and processCommand put
			// this value back.
			this.savedRoot = leonardoApplication.getDocumentPath();
			this.leonardoApplication.setCurrentDocumentPath(null);

			JPanel centerPanel = new JPanel(new BorderLayout());
			centerPanel.setBackground(Color.WHITE);

			JPanel filesTreePanel = new JPanel(new BorderLayout());
			filesTreePanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 0, 5)); 
			filesTreePanel.setBackground(Color.WHITE);

			JPanel scrollPanel = new JPanel(new BorderLayout());
			scrollPanel.setBackground(Color.WHITE);

			// When the owner is the table case manager, the files tree is built with a different
			// set of options.
			if (mOwnerFrame instanceof TableCaseManagerWindow) {
				this.filesTree = new FilesTree(leonardoApplication, true, false, true);
			} else {
				this.filesTree = new FilesTree(leonardoApplication);
			}

			// Preselects the folder the caller had selected, so the case goes there unless the
			// user picks another one.
			doInitialSelectionTree();

			JScrollPane sp = new JScrollPane(filesTree);
			sp.setBorder(null);
			scrollPanel.add(sp, BorderLayout.CENTER);
			filesTreePanel.add(scrollPanel, BorderLayout.CENTER);

			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(getAppPanel(), BorderLayout.NORTH);


			JScrollPane rightSp = new JScrollPane(northPanel);
			rightSp.setBorder(null);

			// A proportional divider location only works once the pane has a size, so it is set in
			// the first paint rather than at construction.
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, filesTreePanel, rightSp) {
				@Override
				public void paint(Graphics g) {
					super.paint(g);

					if (firstPaint) {
						firstPaint = false;
						setDividerLocation(DIVIDER_PERC);
					}
				}
			};

			// After a resize, extra width is shared equally between the tree and the form.
			splitPane.setResizeWeight(0.5);
			centerPanel.add(splitPane, BorderLayout.CENTER);

			JPanel eastPanel = new JPanel(new BorderLayout());
			eastPanel.add(getButtonsPanel(), BorderLayout.EAST);
			eastPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); 
			centerPanel.add(eastPanel, BorderLayout.SOUTH);
			ivjJDialogContentPane.add(centerPanel, BorderLayout.CENTER);
		}
		return ivjJDialogContentPane;
	}

	/**
	 * Selects each visible row from 1 onward and reads its node, stopping at the first node equal
	 * to the last component of the initial path; that row stays selected. If no row matches, the
	 * previous selection is restored. If the target node is not a File, the tree is left
	 * untouched.
	 */
	private void doInitialSelectionTree() {
		if (this.initialSelectionPath != null) {
			final Object nodeToSelect = this.initialSelectionPath.getLastPathComponent();
			if (nodeToSelect instanceof File) {
				final TreePath previousSelection = this.filesTree.getSelectionPath();
				for (int i = 1; i < this.filesTree.getRowCount(); i++) {
					this.filesTree.setSelectionRow(i);
					Object comp = this.filesTree.getLastSelectedPathComponent();
					if (comp.equals(nodeToSelect)) {
						final int row = i;
						// Deferred because at this point the tree is not yet inside its scroll
						// pane, so there is no viewport to scroll.
						SwingUtilities.invokeLater(() -> DocumentKindDialog.this.filesTree.scrollRowToVisible(row));
						return;
					}
				}
				this.filesTree.setSelectionPath(previousSelection);
			}
		}
	}

	/**
	 * Buttons are added in the order Vertigo (when enabled), OK, Cancel. The column count from
	 * getJPanel1GridLayout checks the same Vertigo flag, so the two stay in step.
	 */
	private JPanel getButtonsPanel() {
		if (this.buttonsPanel == null) {
			this.buttonsPanel = new JPanel();
			this.buttonsPanel.setName("buttonsPanel");
			this.buttonsPanel.setLayout(getJPanel1GridLayout());

			if (VertigoUtils.isVertigoEnabled()) {
				this.addVertigoButton(this.buttonsPanel);
			}

			this.buttonsPanel.add(getOKButton(), getOKButton().getName());
			this.buttonsPanel.add(getCancelButton());			
		}

		return this.buttonsPanel;
	}

	/**
	 * Overridable hook that decides where, or whether, the Vertigo button is placed.
	 */
	protected void addVertigoButton(JPanel buttonsPanel) {
		buttonsPanel.add(getVertigoButton());
	}


	/**
	 * Column count is 2 for OK and Cancel, or 3 with Vertigo. The no-argument GridLayout starts
	 * with one row, so the buttons sit side by side.
	 */
	private GridLayout getJPanel1GridLayout() {
		GridLayout ivjJPanel1GridLayout = null;


		ivjJPanel1GridLayout = new java.awt.GridLayout();
		ivjJPanel1GridLayout.setHgap(2);
		int numColumns = 2;
		if(VertigoUtils.isVertigoEnabled()) {
			numColumns++;
		}
		ivjJPanel1GridLayout.setColumns(numColumns);


		return ivjJPanel1GridLayout;
	}

	/**
	 * Invalidity is added first and death second; save treats index 0 as NEWI and index 1 as NEWD.
	 */
	protected RadioPanel getlastcasekind() {
		if (ivjlastcasekind == null) {
			ivjlastcasekind = new RadioPanel();
			ivjlastcasekind.setName("lastcasekind");// NOI18N
			ivjlastcasekind.setLayout(new GridLayout(2, 1));
			ivjlastcasekind.add(getNewInvalRadio(), getNewInvalRadio().getName());
			ivjlastcasekind.add(getNewDeathRadio(), getNewDeathRadio().getName());
		}
		return ivjlastcasekind;
	}

	protected IFRadioButton getNewDeathRadio() {
		if (ivjNewDeathRadio == null) {
			ivjNewDeathRadio = new IFRadioButton();
			ivjNewDeathRadio.setName("NewDeathRadio");
			ivjNewDeathRadio.setText(LeonardoMessages.getString("newcase.death"));
			ivjNewDeathRadio.setActionCommand("NEWINVAL");
		}
		return ivjNewDeathRadio;
	}

	protected IFRadioButton getNewInvalRadio() {
		if (ivjNewInvalRadio == null) {
			ivjNewInvalRadio = new IFRadioButton();
			ivjNewInvalRadio.setName("NewInvalRadio");
			ivjNewInvalRadio.setText(LeonardoMessages.getString("newcase.invalidity"));
			ivjNewInvalRadio.setActionCommand("NEWINVAL");
		}
		return ivjNewInvalRadio;
	}

	private JButton getOKButton() {
		if (ivjOKButton == null) {
			ivjOKButton = new JButton();
			ivjOKButton.setName("OKButton");// NOI18N
			ivjOKButton.setText(DialogMessages.getString("common.ok"));
			ivjOKButton.setActionCommand("OK");
		}
		return ivjOKButton;
	}

	/**
	 * Builds the content pane, which captures savedRoot and preselects the tree, before wiring
	 * listeners. It then sizes the dialog to 710 by 500 and centers it on its owner.
	 */
	protected void initialize() {
		setName("DocumentKindDialog");// NOI18N
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setTitle(DialogMessages.getString("newdocument.title"));
		setModal(true);
		setResizable(true);
		setContentPane(getJDialogContentPane());


		getOKButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		getfilename().addActionListener(this);
		getcasenamelabel().setLabelFor(getfilename());

		setSize(PREF_WIDTH, PREF_HEIGHT);
		center(getOwnerFrame());
	}

	/**
	 * The filename check runs before the existence test, so an illegal name shows only the
	 * illegal-name alert. Each failure shows one alert and returns false.
	 */
	@Override
	public boolean inputsValid() {
		String lFilename = getfilename().getText();

		if (!LeonardoApplication.checkFilename(lFilename)) {
			LeoAlert.showIllegalCasenameAlert(getParent(), lFilename);
			return false;
		} else if (fileExists(lFilename)) {
			LeoAlert.showCaseExistsAlert(getParent(), lFilename);
			return false;
		} else
			return true;
	}

	/**
	 * Makes OK the Enter default and restores the last kind, defaulting to 0 (invalidity) when no
	 * preference is stored. The kind listener is added after the index is set, so the restore
	 * cannot reach this dialog's actionPerformed.
	 */
	@Override
	public void load() {
		getRootPane().setDefaultButton(getOKButton());

		IFPreferencesModel lPrefs = (IFPreferencesModel) getModel();
		this.getlastcasekind().setSelectedIndex(lPrefs.getInt("lastcasekind", 0));

		getfilename().requestFocus();
		getlastcasekind().addActionListener(this);
	}

	/**
	 * Stores the kind and points the application at the folder selected in the tree, so the new
	 * case is created there. It then issues NEWI for index 0 or NEWD for index 1 with the entered
	 * name; any other index issues nothing.
	 */
	@Override
	public void save() {
		IFPreferencesModel lPrefs = (IFPreferencesModel) getModel();
		int lKind = getlastcasekind().getSelectedIndex();
		lPrefs.setInt("lastcasekind", lKind);

		File dir = LeoDragAndDropFileUtils.getCurrentDirInFilesTree(this.filesTree);

		// Recursive mode is read before the commands run and set back to this value after them.
		final boolean savedRecursiveMode = this.leonardoApplication.isRecursiveFileMode();
		// With no folder selected, the document path keeps the null set while the content pane was
		// built.
		if (dir != null) {
			this.leonardoApplication.setCurrentDocumentPath(dir.getAbsolutePath());
			this.leonardoApplication.refreshDocumentList(false);
		}

		switch (lKind) {
		case 0:
			getModel().getApplication().processCommand(this, "NEWI", getfilename().getText());
			break;
		case 1:
			getModel().getApplication().processCommand(this, "NEWD", getfilename().getText());
			break;
		}


		this.leonardoApplication.setRecursiveFileMode(savedRecursiveMode);
		// Runs after the current event finishes. In recursive mode it clears the path and rebuilds
		// the recursive list; otherwise it restores savedRoot and refreshes the list.
		SwingUtilities.invokeLater(()-> {
			if (savedRecursiveMode) {
				DocumentKindDialog.this.leonardoApplication.setCurrentDocumentPath(null);
				DocumentKindDialog.this.leonardoApplication.refreshDocumentListInRecursiveMode();
			} else {
				DocumentKindDialog.this.leonardoApplication.setCurrentDocumentPath(savedRoot);
				DocumentKindDialog.this.leonardoApplication.refreshDocumentList(false);
			}
		});


	}

	/**
	 * After the base class handles any command, the document path is reset to savedRoot and the
	 * list is refreshed. Cancelling, for example, therefore also undoes the path change made when
	 * the dialog was built.
	 */
	@Override
	public void processCommand(Component source, String command, Object param) {
		super.processCommand(source, command, param);     

		leonardoApplication.setCurrentDocumentPath(savedRoot);			
		leonardoApplication.refreshDocumentList(false);
	}


}
