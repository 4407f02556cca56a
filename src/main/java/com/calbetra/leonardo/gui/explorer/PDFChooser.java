/*
 * Modal dialog that shows a tree of PDF templates under a root directory and returns the absolute
 * path of the chosen file. The constructor calls initialize, which builds the Swing components
 * through cached getters and wires the listeners. load builds the tree model from
 * LeoExplorerFactory.createPDFExplorer(root) and expands every row. valueChanged enables OK only
 * while an enabled leaf is selected, and save turns that leaf's File into the result or clears the
 * inherited mOk flag. disconnect removes the action listeners that initialize added.
 */
package com.calbetra.leonardo.gui.explorer;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFDialog;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PDFChooser extends IFDialog implements TreeSelectionListener {

	private JPanel appPanel = null;
	private JPanel jDialogContentPane = null;
	private JPanel jPanel1 = null;
	private JButton cancelButton = null;
	private JPanel jPanel = null;
	private JButton oKButton = null;
	private JLabel jLabel1 = null;
	private JScrollPane treeScroller = null;
	private JTree tree = null;
	/**
	 * Directory passed to LeoExplorerFactory in load; stays null with the no-argument constructor.
	 */
	private String root;

	/**
	 * Shows the dialog standalone and exits the application once it is closed.
	 */
	public PDFChooser() {
		IFPlatformUtils.setNativeLAF();
		initialize();
		setVisible(true);
		// setVisible on this modal dialog blocks until it closes, so the process only exits after
		// the user is done.
		System.exit(0);
	}

	public PDFChooser(Frame owner, String root) {
		super(owner);
		this.root = root;
		initialize();
	}

	@Override
	public void disconnect() {
		// Undoes the two addActionListener calls made in initialize.
		getOKButton().removeActionListener(this);
		getCancelButton().removeActionListener(this);
		super.disconnect();
	}

	/**
	 * This method initializes appPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getAppPanel() {
		if (appPanel == null) {
			appPanel = new JPanel();
			appPanel.setName("AppPanel");
			appPanel.setLayout(new GridBagLayout());
			// JPanel1
			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			// Sits in row 1 spanning three columns, the same row that holds the tree scroller.
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 1;
			constraintsJPanel1.gridwidth = 3;
			constraintsJPanel1.anchor = GridBagConstraints.SOUTHEAST;
			constraintsJPanel1.insets = new Insets(8, 4, 12, 12);
			appPanel.add(getJPanel1(), constraintsJPanel1);
			// JPanel
			GridBagConstraints constraintsJPanel = new GridBagConstraints();
			constraintsJPanel.gridx = 0;
			// The OK/Cancel panel goes in row 5, below everything else, and is anchored to the
			// right.
			constraintsJPanel.gridy = 5;
			constraintsJPanel.anchor = GridBagConstraints.EAST;
			constraintsJPanel.insets = new Insets(12, 12, 12, 12);
			// JLabel1
			GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints3 = new GridBagConstraints();
			// Weight 1 in both directions with fill BOTH lets the tree scroller take all extra
			// space when the dialog is resized.
			consGridBagConstraints3.weightx = 1.0D;
			consGridBagConstraints3.weighty = 1.0D;
			consGridBagConstraints3.fill = GridBagConstraints.BOTH;
			consGridBagConstraints3.gridx = 0;
			consGridBagConstraints3.gridy = 1;
			consGridBagConstraints3.insets = new Insets(0, 12, 0, 12);
			constraintsJLabel1.gridx = 0;
			constraintsJLabel1.gridy = 0;
			constraintsJLabel1.anchor = GridBagConstraints.WEST;
			constraintsJLabel1.insets = new Insets(12, 12, 4, 12);
			// Components are added only after all three constraint objects are configured.
			appPanel.add(getJPanel(), constraintsJPanel);
			appPanel.add(getJLabel1(), constraintsJLabel1);
			appPanel.add(getTreeScroller(), consGridBagConstraints3);
		}
		return appPanel;
	}

	/**
	 * This method initializes cancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setName("CancelButton");
			cancelButton.setText(DialogMessages.getString("common.cancel"));
			cancelButton.setActionCommand("CANCEL");
		}
		return cancelButton;
	}

	/**
	 * This method initializes jDialogContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJDialogContentPane() {
		if (jDialogContentPane == null) {
			jDialogContentPane = new JPanel();
			jDialogContentPane.setName("JDialogContentPane");
			jDialogContentPane.setLayout(new BorderLayout());
			jDialogContentPane.add(getAppPanel(), BorderLayout.CENTER);
		}
		return jDialogContentPane;
	}

	/**
	 * This method initializes jLabel1	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabel1() {
		if (jLabel1 == null) {
			jLabel1 = new JLabel();
			jLabel1.setName("JLabel1");
			jLabel1.setText(LeonardoMessages.getString("pdf.choosetext"));
		}
		return jLabel1;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setName("JPanel");
			jPanel.setLayout(getJPanelGridLayout());
			// The GridLayout places the buttons in the order they are added, so OK sits left of
			// Cancel in equal-width cells.
			jPanel.add(getOKButton(), getOKButton().getName());
			jPanel.add(getCancelButton(), getCancelButton().getName());
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setName("JPanel1");
			jPanel1.setLayout(getJPanel1GridLayout());
		}
		return jPanel1;
	}

	/**
	 * This method initializes jPanel1GridLayout	
	 * 	
	 * @return java.awt.GridLayout	
	 */
	private GridLayout getJPanel1GridLayout() {
		// A fresh layout is built on each call. The default constructor gives one row, so the
		// children sit side by side with a 2-pixel gap.
		GridLayout jPanel1GridLayout = new GridLayout();
		jPanel1GridLayout.setHgap(2);
		jPanel1GridLayout.setColumns(2);
		return jPanel1GridLayout;
	}

	/**
	 * This method initializes jPanelGridLayout	
	 * 	
	 * @return java.awt.GridLayout	
	 */
	private GridLayout getJPanelGridLayout() {
		GridLayout jPanelGridLayout = new GridLayout();
		jPanelGridLayout.setHgap(4);
		jPanelGridLayout.setColumns(2);
		return jPanelGridLayout;
	}

	/**
	 * This method initializes oKButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOKButton() {
		if (oKButton == null) {
			oKButton = new JButton();
			oKButton.setName("OKButton");
			oKButton.setText(DialogMessages.getString("common.ok"));
			oKButton.setActionCommand("OK");
		}
		return oKButton;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setName("PDFChooser");
		// Closing the window disposes the dialog instead of hiding it.
		this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		this.setTitle(LeonardoMessages.getString("pdf.dialogtitle"));
		this.setSize(680, 200);
		this.setModal(true);
	    // Replaces the generic modal flag with document modality, which blocks only the windows of
	    // the owner's document.
	    this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.setResizable(true);
		this.setContentPane(getJDialogContentPane());
		// OK starts disabled; valueChanged turns it on once an enabled leaf is selected.
		getOKButton().setEnabled(false);
		getOKButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		// Enter triggers OK through the default button, which has no effect while OK is disabled.
		getRootPane().setDefaultButton(getOKButton());
		getTree().setCellRenderer( new DefaultTreeCellRenderer() {

			@Override
			public Component getTreeCellRendererComponent(JTree tree1, Object value, boolean sel,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				Component comp = super.getTreeCellRendererComponent(tree1, value, sel, expanded, leaf, row, hasFocus);
				Object lastPath = null;
				// The node is looked up from the tree's row rather than taken from value; a row
				// with no path leaves lastPath null and renders enabled.
				TreePath path = tree1.getPathForRow(row);
				if (path != null) {
					lastPath = path.getLastPathComponent();
				}
				// Greys out a row only when its node is a PDFTreeNode marked disabled; every other
				// node renders normally.
				comp.setEnabled( !(lastPath instanceof PDFTreeNode && ((PDFTreeNode) lastPath).isEnabled() == false));
				return comp;
			}
		});
		((DefaultTreeCellRenderer)getTree().getCellRenderer()).setLeafIcon(Images.PDF_ICON);
		// Single selection ensures that save and valueChanged only ever deal with one node.
		getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		getTree().addTreeSelectionListener(this);
		getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent ev) {
				// A double-click accepts the selection, but only when valueChanged has already
				// enabled OK.
				if (ev.getClickCount() > 1) {
					if (PDFChooser.this.getOKButton().isEnabled()) {
						PDFChooser.this.getOKButton().doClick();
					}
				}
			}
		});
		center(getOwnerFrame());
	}

	/**
	 * Builds the PDF tree for the root directory and expands all rows.
	 */
	@Override
	public void load() {
		super.load();
		// The node tree for the root directory replaces whatever model the JTree had before.
		PDFTreeNode lRootNode = LeoExplorerFactory.createPDFExplorer(root);
		JTree lTree = getTree();
		lTree.setModel(new DefaultTreeModel( lRootNode ) );
		int lLastRowCount = 0;
		int lNewRowCount = lTree.getRowCount();
		// Expanding a row inserts new rows and shifts later indices, so passes repeat until the
		// row count stops changing. For example, 2 rows that grow to 8 trigger another pass, and
		// that pass ends the loop if it still gives 8. An empty tree (0 rows) skips the loop.
		while ( lNewRowCount != 0 && lNewRowCount != lLastRowCount) {
			lLastRowCount = lNewRowCount;
			for (int i = 0; i < lNewRowCount; i++) {
				// Leaf rows also report collapsed, but expandRow has no effect on them.
				if (lTree.isCollapsed(i)) {
					lTree.expandRow(i);
				}
			}
			lNewRowCount = lTree.getRowCount();
		}
	}

	/**
	 * This method initializes treeScroller	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getTreeScroller() {
		if (treeScroller == null) {
			treeScroller = new JScrollPane();
			treeScroller.setViewportView(getTree());
		}
		return treeScroller;
	}

	/**
	 * This method initializes tree	
	 * 	
	 * @return javax.swing.JTree	
	 */
	private JTree getTree() {
		if (tree == null) {
			tree = new JTree();
			// The root node is hidden, so its children appear as top-level rows, and handles let
			// them be expanded and collapsed.
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
		}
		return tree;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreePath lPath = e.getPath();
		// isAddedPath is false when the path was deselected; that case falls through and disables
		// OK.
		if (e.isAddedPath() && lPath != null) {
			Object lComponent = lPath.getLastPathComponent();
			// Only an enabled leaf PDFTreeNode is accepted. Folders, disabled files and other node
			// types all leave OK disabled.
			if (lComponent instanceof PDFTreeNode && ((PDFTreeNode) lComponent).isLeaf() && ((PDFTreeNode) lComponent).isEnabled()) {
				getOKButton().setEnabled(true);
				return;
			}
		
		}
		getOKButton().setEnabled(false);
	}
	
	@Override
	protected void save() {
		// The selection is read again here rather than reusing the state from valueChanged.
		Object lSelection = getTree().getLastSelectedPathComponent();
		if (lSelection instanceof PDFTreeNode) {
			if (((PDFTreeNode) lSelection).isLeaf()) {
				// Leaf user objects are expected to be Files, which is how PDFTreeNode builds its
				// children.
				File lFile = (File) ((PDFTreeNode) lSelection).getUserObject();
				setResult(lFile.getAbsolutePath());
				return;
			}
		}
		// Without a leaf selection, the inherited mOk flag is cleared instead of a result being
		// set.
		mOk = false;
	}

}
