/*
 * Modal dialog for picking an RTF template file from one of two trees: built-in templates and user
 * templates. Each tree is rooted in an "IV" or "DE" subfolder of a path from the application,
 * chosen by the model's case kind. load() fills and fully expands both trees. If the owning
 * DocumentWindow reports incomplete basic data, it shows an error, switches the window's mask and
 * greys out leaves whose names lack the "000" prefix. Picking an enabled leaf enables OK, and
 * save() turns the active tab's selection into the dialog result as an absolute path. The user tab
 * also creates, edits and deletes templates, and reloads its tree after each action.
 */
package com.calbetra.leonardo.gui.explorer;

import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFDialogModel;
import com.calbetra.swing.IFDialog;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.rtfeditor.RTFeditorDialog;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The dialog is itself the selection listener for both trees, so one valueChanged drives the OK
 * button whichever tree fires.
 */
public class RTFChooser extends IFDialog implements TreeSelectionListener
{
    private JPanel appPanel = null;
    private JPanel jDialogContentPane = null;
    private JPanel jPanel1 = null;
    private JButton cancelButton = null;
    private JPanel buttonsPanel = null;
    private JPanel userTemplatesButtonsPanel = null;
    private JButton oKButton = null;
    private JButton newTemplateButton = null;
    private JButton editTemplateButton = null;
    private JButton deleteTemplateButton = null;
    private JLabel headerLabel = null;
    private JScrollPane templatesTreeScroller = null;
    private JScrollPane userTemplatesTreeScroller = null;
    private JTree templatesTree = null;
    private JTree userTemplatesTree = null;
	/**
	 * Height forced by setModel after pack(); the packed width is kept.
	 */
	private static final int PREF_HEIGHT = 500;
    private JCheckBox noticeCheckBox = null;
    private JCheckBox bemerkungenCheckBox = null;
    private JCheckBox mobiliarNoticesCheckBox = null;
    private JCheckBox tocCheckBox = null;
    /**
     * Root of the user tree, replaced by each loadUserTemplates call. refreshUserTemplates
     * dereferences it, so it needs load() to have run first.
     */
    private RTFTreeNode mUserTemplatesTreeModel = null;
    private JTabbedPane tabbedPane = null;
    private JPanel userTemplatesPanel = null;
    /**
     * This is the default constructor
     */
    public RTFChooser() 
	{
        // Standalone use: the dialog is modal, so setVisible blocks until it closes, and then the
        // JVM exits.
        super();
        IFPlatformUtils.setNativeLAF();
        initialize();
        setVisible(true);
		System.exit(0);
    }
    public RTFChooser(Frame frame)
    {
        super(frame);
        // The owner must be a JFrame here, and ensureBasicDataOk later casts it further to
        // DocumentWindow.
        mOwnerFrame = (JFrame) frame;     
        initialize();
    }
 	
 	private JFrame mOwnerFrame;
 	
 	private void ensureBasicDataOk()
 	{
 		// Throws ClassCastException if the owner frame is not a DocumentWindow, and
 		// NullPointerException after the no-argument constructor, which leaves mOwnerFrame unset.
 		DocumentWindow doc = (DocumentWindow) mOwnerFrame;
        if(!doc.basicDataOk())
        {
            LeoAlert.showErrorAlert(doc, 
            		"rtfBasicDataIncomplete", null, null, null);
            // Moves the owning window to the persons input mask so the user lands where the
            // missing data is entered.
            doc.setCurrentMask("input.basic.persons");
            
            // Disabling happens only when data is incomplete; with complete data every node keeps
            // its enabled state from the factory.
            disableAllNonBasicNodes();
        }
 	}
 	
   	private void ensureBasicDataOkInUserTree()
 	{
 		DocumentWindow doc = (DocumentWindow) mOwnerFrame;
        if(!doc.basicDataOk())
        {
            LeoAlert.showErrorAlert(doc, 
            		"rtfBasicDataIncomplete", null, null, null);
            doc.setCurrentMask("input.basic.persons");
            
            // Because load() calls both checks, incomplete data shows the error alert twice, and
            // once more after each refresh of the user tree.
            disableAllNonBasicNodesInUserTree();
        }
 	 	
 	}
 	
 	private void disableAllNonBasicNodes()
 	{
 		TreeModel l_TreeModel = this.templatesTree.getModel();
 		if(l_TreeModel != null)
 		{
 			Object l_RootNode = l_TreeModel.getRoot();
 			
 			walk(l_TreeModel, l_RootNode);
 			
 		}
 	}
 	
    private void disableAllNonBasicNodesInUserTree()
    {
        TreeModel l_TreeModel = this.userTemplatesTree.getModel();
        if(l_TreeModel != null)
        {
            Object l_RootNode = l_TreeModel.getRoot();
            
            walk(l_TreeModel, l_RootNode);
            
        }
    }
   
 	/**
 	 * Depth-first pass that recurses into non-leaf nodes and checks leaves only; the root itself
 	 * is never disabled. It assumes every leaf is an RTFTreeNode holding a File.
 	 */
 	private void walk(TreeModel p_TreeModel, Object p_TreeNode)
 	{       	
 			int l_noOfChilds = p_TreeModel.getChildCount(p_TreeNode); 	
 	
			for(int l_Inc = 0; l_Inc < l_noOfChilds; l_Inc++)
			{
				Object l_ChildNode = p_TreeModel.getChild(p_TreeNode, l_Inc);
				
				if(p_TreeModel.isLeaf(l_ChildNode))
				{
					File lFile = (File)((RTFTreeNode)l_ChildNode).getUserObject();
					// Example: in folder A, the leaves "000_base.rtf" and "010_full.rtf" are
					// checked. The 010 leaf is disabled and A is disabled with it, while the 000
					// leaf stays enabled. A parent is disabled as soon as any one of its leaves
					// fails the prefix test.
					if(!lFile.getName().startsWith("000"))
					{
						((RTFTreeNode)l_ChildNode).setEnabled(false);
						((RTFTreeNode)((RTFTreeNode)l_ChildNode).getParent()).setEnabled(false);
					}
				}
				else
				{
					walk(p_TreeModel, l_ChildNode);	
				}
			}
 	}
 	
    public void disconnect()
    {
        // Only the OK and cancel listeners from initialize are removed; the tree, mouse and
        // template-button listeners stay attached.
        this.getOKButton().removeActionListener(this);
        this.getCancelButton().removeActionListener(this);
        super.disconnect();
    }
    
    /**
     * This method initializes appPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getAppPanel()
    {
        // Lazily built once. Rows are: header 0, tabbed pane 1, the four checkboxes 2 to 5, and
        // buttons 6.
        if (appPanel == null)
        {
            appPanel = new JPanel();
            appPanel.setName("AppPanel");
            appPanel.setLayout(new GridBagLayout());
            GridBagConstraints l_CenterWindowConstraints = new GridBagConstraints();
            l_CenterWindowConstraints.gridx = 0;
            l_CenterWindowConstraints.gridy = 1;
            l_CenterWindowConstraints.gridwidth = 3;
            l_CenterWindowConstraints.anchor = GridBagConstraints.SOUTHEAST;
            l_CenterWindowConstraints.insets = new java.awt.Insets(8,4,12,12);
            // jPanel1 has no children and shares row 1 with the tabbed pane.
            appPanel.add(getJPanel1(), l_CenterWindowConstraints);
            
            GridBagConstraints l_ButtonsConstraints = new GridBagConstraints();
            l_ButtonsConstraints.gridx = 0;
            l_ButtonsConstraints.gridy = 6;
            l_ButtonsConstraints.anchor = GridBagConstraints.EAST;
            l_ButtonsConstraints.insets = new java.awt.Insets(12,12,12,12);
            
            GridBagConstraints l_HeaderLabelConstraints = new GridBagConstraints();
            GridBagConstraints l_TabbedPaneConstraints = new GridBagConstraints();
            // Only the tabbed pane has weights, so it takes all extra space when the dialog is
            // resized.
            l_TabbedPaneConstraints.weightx = 1.0;
            l_TabbedPaneConstraints.weighty = 1.0;
            l_TabbedPaneConstraints.fill = GridBagConstraints.BOTH;
            l_TabbedPaneConstraints.gridx = 0;
            l_TabbedPaneConstraints.gridy = 1;
            l_TabbedPaneConstraints.insets = new java.awt.Insets(0,12,0,12);
            l_HeaderLabelConstraints.gridx = 0;
            l_HeaderLabelConstraints.gridy = 0;
            l_HeaderLabelConstraints.anchor = GridBagConstraints.WEST;
            l_HeaderLabelConstraints.insets = new java.awt.Insets(12,12,4,12);
            
            appPanel.add(getButtonsPanel(), l_ButtonsConstraints);
            appPanel.add(getHeaderLabel(), l_HeaderLabelConstraints);
            appPanel.add(getTabbedPane(), l_TabbedPaneConstraints);
            // Add checkboxes
            GridBagConstraints l_CheckBoxConstraints = new GridBagConstraints();
            l_CheckBoxConstraints.gridx = 0;
            l_CheckBoxConstraints.gridy = 2;
            l_CheckBoxConstraints.anchor = GridBagConstraints.WEST;
            l_CheckBoxConstraints.insets = new Insets(0, 12, 0, 0);
            appPanel.add(getNoticeCheckBox(), l_CheckBoxConstraints);
            // Reusing one constraints object is fine because GridBagLayout copies the constraints
            // on each add.
            l_CheckBoxConstraints.gridy = 3;
            appPanel.add(getBemerkungenCheckBox(), l_CheckBoxConstraints);
            l_CheckBoxConstraints.gridy = 4;
            appPanel.add(getMobiliarNoticesCheckBox(), l_CheckBoxConstraints);
            l_CheckBoxConstraints.gridy = 5;
            appPanel.add(getTocCheckBox(), l_CheckBoxConstraints);
        }
        
        return appPanel;
    }
    
    private JTabbedPane getTabbedPane() 
    {
        if(tabbedPane == null) 
        {
            tabbedPane = new JTabbedPane();
            // Tab index 0 must stay the built-in tree, because save() picks the tree by the
            // selected tab index.
            tabbedPane.insertTab(LeonardoMessages.getString("rtf.templates"), null, 
                    getTemplatesTreeScroller(), null, 0);
            tabbedPane.insertTab(LeonardoMessages.getString("rtf.userTemplates"), null, 
                    getUserTemplatesPanel(), null, 1);
        }
        return tabbedPane;
    }
    
    private JPanel getUserTemplatesPanel()
    {
        if(userTemplatesPanel == null)
        {
            userTemplatesPanel = new JPanel(new BorderLayout());
            userTemplatesPanel.add(getUserTemplatesTreeScroller(), BorderLayout.CENTER);
            userTemplatesPanel.add(getUserTemplatesButtonsPanel(), BorderLayout.SOUTH);
        }
        return userTemplatesPanel;
    }
    
    /**
     * This method initializes cancelButton
     *
     * @return javax.swing.JButton
     */
    private JButton getCancelButton()
    {
        if (cancelButton == null)
        {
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
    private JPanel getJDialogContentPane()
    {
        if (jDialogContentPane == null)
        {
            jDialogContentPane = new JPanel();
            jDialogContentPane.setName("JDialogContentPane");
            jDialogContentPane.setLayout(new BorderLayout());
            jDialogContentPane.add(getAppPanel(), java.awt.BorderLayout.CENTER);
        }
        return jDialogContentPane;
    }
    
    /**
     * This method initializes headerLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getHeaderLabel()
    {
        if (headerLabel == null)
        {
            headerLabel = new JLabel();
            headerLabel.setName("JLabel1");
            headerLabel.setText(DialogMessages.getString("rtfexport.choosetext"));
        }
        return headerLabel;
    }
    
    /**
     * This method initializes buttonsPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getButtonsPanel()
    {
        if (buttonsPanel == null)
        {
            buttonsPanel = new JPanel();
            buttonsPanel.setName("JPanel");
            buttonsPanel.setLayout(getJPanelGridLayout());
            // The name passed as a constraint is ignored by GridLayout; buttons lay out in add
            // order.
            buttonsPanel.add(getOKButton(), getOKButton().getName());
            buttonsPanel.add(getCancelButton(), getCancelButton().getName());
        }
        return buttonsPanel;
    }
    
    private JPanel getUserTemplatesButtonsPanel()
    {
        if(userTemplatesButtonsPanel == null)
        {
            userTemplatesButtonsPanel = new JPanel();
            userTemplatesButtonsPanel.setName("userTemplatesButtonsPanel");
            userTemplatesButtonsPanel.setLayout(getJPanelGridLayout());
            userTemplatesButtonsPanel.add(getNewTemplateButton(), 
                    getNewTemplateButton().getName());
            userTemplatesButtonsPanel.add(getEditTemplateButton(), 
                    getEditTemplateButton().getName());
            userTemplatesButtonsPanel.add(getDeleteTemplateButton(), 
                    getDeleteTemplateButton().getName());
        }
        return userTemplatesButtonsPanel;
    }
    
    /**
     * This method initializes jPanel1
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1()
    {
        if (jPanel1 == null)
        {
            jPanel1 = new JPanel();
            jPanel1.setName("JPanel1");
            jPanel1.setLayout(getJPanel1GridLayout());
        }
        return jPanel1;
    }
    
    /**
     * This method initializes localGridLayout
     *
     * @return java.awt.GridLayout
     */
    private GridLayout getJPanel1GridLayout()
    {
        // The default GridLayout has one row, and a non-zero row count makes the column count
        // ignored. Example: three template buttons yield one row of three, not two columns.
        GridLayout localGridLayout = new GridLayout();
        localGridLayout.setHgap(2);
        localGridLayout.setColumns(2);
        return localGridLayout;
    }
    
    /**
     * This method initializes localGridLayout1
     *
     * @return java.awt.GridLayout
     */
    private GridLayout getJPanelGridLayout()
    {
        GridLayout localGridLayout1 = new GridLayout();
        localGridLayout1.setHgap(4);
        localGridLayout1.setColumns(2);
        return localGridLayout1;
    }
    
    /**
     * This method initializes oKButton
     *
     * @return javax.swing.JButton
     */
    private JButton getOKButton()
    {
        if (oKButton == null)
        {
            oKButton = new JButton();
            oKButton.setName("OKButton");
            oKButton.setText(DialogMessages.getString("common.ok"));
            oKButton.setActionCommand("OK");
        }
        return oKButton;
    }
    
    private JButton getNewTemplateButton()
    {
        if(newTemplateButton == null)
        {
            newTemplateButton = new JButton();
            newTemplateButton.setName("NewTemplateButton");
            newTemplateButton.setText(LeonardoMessages.getString("RTFChooser.newTemplateButton"));
            // The null path asks the editor for a new template. The tree is reloaded once
            // setVisible returns.
            newTemplateButton.addActionListener(e ->
            {
                RTFeditorDialog editor = new RTFeditorDialog((JFrame)getOwnerFrame(), 
                        (ObjectSpaceManager)getModel(), this, null);
                editor.setVisible(true);
                refreshUserTemplates();
            });
        }
        return newTemplateButton;
    }
    
    private JButton getEditTemplateButton()
    {
        if(editTemplateButton == null)
        {
            editTemplateButton = new JButton();
            editTemplateButton.setName("EditTemplateButton");
            editTemplateButton.setText(LeonardoMessages.getString("RTFChooser.editTemplateButton"));
            editTemplateButton.addActionListener(e ->
            {
                        RTFeditorDialog editor = new RTFeditorDialog((JFrame)getOwnerFrame(), 
                                (ObjectSpaceManager)getModel(), this, getUserTemplatePath());
                        editor.setVisible(true);
                        refreshUserTemplates();
            });
            // Starts disabled; the listener below re-evaluates on every selection change in the
            // user tree.
            editTemplateButton.setEnabled(false);
            getUserTemplatesTree().addTreeSelectionListener(e ->
            {
                editTemplateButton.setEnabled(getUserTemplatePath() != null);
            });
        }
        return editTemplateButton;
    }
    
    private JButton getDeleteTemplateButton()
    {
        if(deleteTemplateButton == null)
        {
            deleteTemplateButton = new JButton();
            deleteTemplateButton.setName("DeleteTemplateButton");
            deleteTemplateButton.setText(LeonardoMessages.getString("RTFChooser.deleteTemplateButton"));
            deleteTemplateButton.addActionListener(e ->
            {
                String config = getUserTemplatePath();
                if(config != null)
                {
                    // The file is deleted right away. A failed delete is only logged by
                    // deleteFile, and the tree is still reloaded.
                    deleteFile(new File(config).getAbsolutePath());
                    refreshUserTemplates();
                }
            });
            deleteTemplateButton.setEnabled(false);
            getUserTemplatesTree().addTreeSelectionListener(e ->
            {
                deleteTemplateButton.setEnabled(getUserTemplatePath() != null);
            });
        }
        return deleteTemplateButton;
    }
    
    private void refreshUserTemplates()
    {
        // Empties the old root before loadUserTemplates builds and installs a fresh one.
        mUserTemplatesTreeModel.removeAllChildren();
        loadUserTemplates();
        revalidate();
    }
    
    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize()
    {
        this.setName("RTFChooser");
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(DialogMessages.getString("rtfexport.dialogtitle"));
        // The DOCUMENT_MODAL type set next replaces plain modality, so only windows of the same
        // document are blocked.
        this.setModal(true);
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.setResizable(true);
        this.setContentPane(getJDialogContentPane());

        // OK stays disabled until valueChanged sees an enabled leaf selected.
        getOKButton().setEnabled(false);
        getOKButton().addActionListener(this);
        getCancelButton().addActionListener(this);
        // Enter triggers OK only while it is enabled.
        this.getRootPane().setDefaultButton(getOKButton());
        initTree(getTemplatesTree());
        initTree(getUserTemplatesTree());
    }

    private void initTree(JTree tree)
    {
        // The renderer greys out RTFTreeNodes whose enabled flag is false. It finds the node
        // through the row's path, and a row with no path renders as enabled.
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                Component comp = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                Object obj = null;
                TreePath path = tree.getPathForRow(row);
                if(path != null)
                {
                    obj = path.getLastPathComponent();
                }
                comp.setEnabled(!(obj instanceof RTFTreeNode && !((RTFTreeNode)obj).isEnabled()));
                return comp;
            }
        });
        ((DefaultTreeCellRenderer)tree.getCellRenderer()).setLeafIcon(Images.RTF_TEMPLATE_ICON);
        // Single selection lets save() and getUserTemplatePath rely on the last selected node
        // alone.
        tree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(this);
        tree.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent p_WrappedEvent)
            {
                // A double-click acts like pressing OK, but only when the selection has already
                // enabled it.
                if(p_WrappedEvent.getClickCount() > 1)
                {
                    if(getOKButton().isEnabled())
                    {
                        getOKButton().doClick();
                    }
                }
            }
        });
    }
    
    public boolean areNoticesIncluded() 
    {
        // Reads the field directly; it is created when initialize builds the content pane, which
        // both constructors do.
        return noticeCheckBox.isSelected();
    }
    
    public boolean areBemerkungenIncluded() 
    {
        return bemerkungenCheckBox.isSelected();
    }
    
    public boolean areMobiliarNoticesIncluded()
    {
        return mobiliarNoticesCheckBox.isSelected();
    }
    
    public boolean isTocIncluded() 
    {
        return tocCheckBox.isSelected();
        
    }
    
    /**
     * The parent load runs first, since both trees read the model it prepares.
     */
    public void load()
    {
    	super.load();
    	
    	loadTemplates();
    	
        loadUserTemplates();
    }
    
    public void loadUserTemplates() 
    {
        ObjectSpaceManager model = (ObjectSpaceManager) this.getModel();
        LeonardoApplication application = model.getLeonardoApplication();
        String rootPath = application.getUserTemplatePath();
        
        StringBuilder sb = new StringBuilder(rootPath);
        
        // Case kind 0 selects the "IV" subfolder and any other value selects "DE". Example: a root
        // of "/u/tpl" becomes "/u/tpl/IV/".
        int typeOfCurrentCase = model.getCaseKind();
        if(typeOfCurrentCase == 0)
        {
            rootPath = sb.append("/IV/").toString();
        }
        else
        {
            rootPath = sb.append("/DE/").toString();
        }
        
        // Creates the user folder if absent so the factory always gets an existing directory; the
        // built-in template path is not created.
        new File(rootPath).mkdirs();
        mUserTemplatesTreeModel = LeoExplorerFactory.createUserRTFExplorer(rootPath);
        
        JTree tree = getUserTemplatesTree();
        tree.setModel(new DefaultTreeModel(this.mUserTemplatesTreeModel));
        // Expanding rows can add new rows, so repeat until the row count settles
        int lastRowCount = 0;
        int rowCount = tree.getRowCount();
        // Expanding row i shifts later rows down, so one pass can miss new collapsed rows. The
        // loop repeats until the count stops changing or is zero. Example: 2 rows grow to 5, then
        // to 7, then stay at 7 and the loop stops.
        while (rowCount != 0 && rowCount != lastRowCount) 
        {
            for (int i = 0; i < rowCount; i++) 
            {
                if (tree.isCollapsed(i)) 
                {
                    tree.expandRow(i);
                }
            }
            lastRowCount = rowCount;
            rowCount = tree.getRowCount();
        }
        
    	// Runs after the tree is installed and expanded, so any disabling applies to the visible
    	// model.
    	ensureBasicDataOkInUserTree();    
    }
    
    public void loadTemplates() 
    {
        ObjectSpaceManager model = (ObjectSpaceManager) this.getModel();
        LeonardoApplication application = model.getLeonardoApplication();
        String rootPath = application.getTemplatePath();
        
        StringBuilder sb = new StringBuilder(rootPath);
        
        int typeOfCurrentCase = model.getCaseKind();
        if(typeOfCurrentCase == 0)
        {
            rootPath = sb.append("/IV/").toString();
        }
        else
        {
            rootPath = sb.append("/DE/").toString();
        }
        
        // Unlike the user path, this folder is not created if missing.
        RTFTreeNode templatesRootNode = LeoExplorerFactory.createRTFExplorer(rootPath);
        
        JTree tree = getTemplatesTree();
        tree.setModel(new DefaultTreeModel(templatesRootNode));
        // Expanding rows can add new rows, so repeat until the row count settles
        int lastRowCount = 0;
        int rowCount = tree.getRowCount();
        while (rowCount != 0 && rowCount != lastRowCount) 
        {
            for (int i = 0; i < rowCount; i++) 
            {
                if (tree.isCollapsed(i)) 
                {
                    tree.expandRow(i);
                }
            }
            lastRowCount = rowCount;
            rowCount = tree.getRowCount();
        }
        
    	ensureBasicDataOk();     
    }
    
    /**
     * This method initializes templatesTreeScroller	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getTemplatesTreeScroller() 
    {
        if(templatesTreeScroller == null) 
        {
            templatesTreeScroller = new JScrollPane();
            templatesTreeScroller.setViewportView(getTemplatesTree());
        }
        return templatesTreeScroller;
    }
    
    private JScrollPane getUserTemplatesTreeScroller()
    {
        if(userTemplatesTreeScroller == null)
        {
            userTemplatesTreeScroller = new JScrollPane();
            userTemplatesTreeScroller.setViewportView(getUserTemplatesTree());
        }
        
        return userTemplatesTreeScroller;
    }
    
    private JCheckBox getNoticeCheckBox() 
    {
        if(noticeCheckBox == null) 
        {
            // Notices and remarks are included by default.
            noticeCheckBox = new JCheckBox(
                    DialogMessages.getString("rtfexport.includeNoticesInRTF"), true);
        }
        return noticeCheckBox;
    }
    
    private JCheckBox getBemerkungenCheckBox() 
    {
        if(bemerkungenCheckBox == null) 
        {
            bemerkungenCheckBox = new JCheckBox(
                    DialogMessages.getString("rtfexport.includeBemerkungenInRTF"), true);
        }
        return bemerkungenCheckBox;
    }
    
    private JCheckBox getMobiliarNoticesCheckBox()
    {
        if(mobiliarNoticesCheckBox == null)
        {
            mobiliarNoticesCheckBox = new JCheckBox(DialogMessages.getString("rtfexport.includeMobiliarNoticesInRTF"));
            // The Mobiliar option is shown and checked only when that license feature is enabled.
            // Otherwise it stays hidden and unchecked, so areMobiliarNoticesIncluded returns
            // false.
            boolean mobiliarEnabled = LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR);
            mobiliarNoticesCheckBox.setVisible(mobiliarEnabled);
            mobiliarNoticesCheckBox.setSelected(mobiliarEnabled);
        }
        return mobiliarNoticesCheckBox;
    }
    
    private JCheckBox getTocCheckBox() 
    {
        if(tocCheckBox == null) 
        { 
            // The table of contents is off by default.
            tocCheckBox = new JCheckBox(
                    DialogMessages.getString("rtfexport.includeTocInRTF"));
        }
        return tocCheckBox;
    }
    
    /**
     * This method initializes templatesTree	
     * 	
     * @return javax.swing.JTree	
     */
    private JTree getTemplatesTree() 
    {
        if(templatesTree == null) 
        {
            templatesTree = new JTree();
            // The hidden root with root handles shows the case folder's contents as top-level
            // nodes.
            templatesTree.setRootVisible(false);
            templatesTree.setShowsRootHandles(true);
        }
        return templatesTree;
    }
    
    private JTree getUserTemplatesTree()
    {
        if(userTemplatesTree == null)
        {
            userTemplatesTree = new JTree();
            userTemplatesTree.setRootVisible(false);
            userTemplatesTree.setShowsRootHandles(true);
        }
        return userTemplatesTree;
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     */
    public void valueChanged(TreeSelectionEvent p_WrappedEvent)
    {
        // A deselection, or a folder or disabled node being selected, clears OK. Only an added
        // path ending in an enabled leaf sets it.
        boolean selection = false;
        TreePath lPath = p_WrappedEvent.getPath();
        if(p_WrappedEvent.isAddedPath() && lPath != null)
        {
            Object lComponent = lPath.getLastPathComponent();
            if(lComponent instanceof RTFTreeNode)
            {
                if(((RTFTreeNode)lComponent).isLeaf() && ((RTFTreeNode)lComponent).isEnabled())
                {
                    selection = true;
                }
            }
        }
        getOKButton().setEnabled(selection); 
    }
    
    protected void save() 
    {
        Object lSelection = null;
        // The tree is chosen by the active tab, not by which tree fired last. If the active tab
        // has no leaf selected, the else branches clear mOk.
        if(tabbedPane.getSelectedIndex() == 0) 
        {
            lSelection = getTemplatesTree().getLastSelectedPathComponent();
        } 
        else 
        {
            lSelection = getUserTemplatesTree().getLastSelectedPathComponent();
        }
        if(lSelection instanceof RTFTreeNode) 
        {
            if(((RTFTreeNode)lSelection).isLeaf())
            {
                File lFile = (File)((RTFTreeNode)lSelection).getUserObject();
                // The result is the template file's absolute path.
                this.setResult(lFile.getAbsolutePath());
            }
            else
            {
                mOk = false;
            }
        }
        else
        {
            mOk = false;
        }
    }
    
    protected String getUserTemplatePath() 
    {        
        // Only the user tree is read, whatever tab is active.
        Object lSelection = getUserTemplatesTree().getLastSelectedPathComponent();
        
        if(lSelection instanceof RTFTreeNode) 
        {
            if(((RTFTreeNode)lSelection).isLeaf())
            {
                File lFile = (File)((RTFTreeNode)lSelection).getUserObject();
                // An empty folder has no children and counts as a leaf, so the directory test
                // keeps edit and delete disabled for it.
                if(lFile.isDirectory())
                {
                    return null;
                }
                return lFile.getAbsolutePath();
            }
        }       
        return null;
    }
    
    /*
     * (non-Javadoc)
     * @see com.calbetra.swing.IFDialog#setModel(com.calbetra.model.IFDialogModel)
     */
    public void setModel(IFDialogModel p_WrappedModel)
    {
        super.setModel(p_WrappedModel);
        // pack() sizes the width to fit the content, then the height is fixed at PREF_HEIGHT
        // before centering on the owner.
        pack();
        Dimension l_Size = this.getSize();
        this.setSize(new Dimension(l_Size.width, PREF_HEIGHT));
        center(getOwnerFrame());
    }
    
    private void deleteFile(String fileName)
    {
        try
        {
            // Files.delete throws on a missing file or a non-empty directory, and both cases end
            // in the log only.
            Files.delete(Paths.get(fileName));
        }
        catch (IOException x)
        {
            IFAlert.logError(x);
        }
    }
}
