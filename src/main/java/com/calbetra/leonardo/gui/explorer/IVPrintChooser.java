/*
 * A modal dialog that shows the printable sections of the document in a check tree and prints the
 * ticked ones as one report. load() builds the tree and a map from mask key to print entry from
 * the ObjectSpaceManager model, so it must run before save(). save() asks for a printer and wraps
 * header, body and footer in a PrintReport. The body comes from printSelected, which walks the
 * tree and reflectively calls a static printBody on each selected mask's panel class. The owner
 * frame, last page format, print service and last page number are static, so every instance shares
 * them.
 */
package com.calbetra.leonardo.gui.explorer;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFDialog;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PageBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.ImageUtils;
import ifactory.util.PrintUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import lombok.Getter;
import lombok.Setter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IVPrintChooser extends IFDialog implements CellEditorListener {
	
	// field names (for reflection)
	private static final String S_PRINT_METHOD_NAME = "printBody"; //$NON-NLS-1$

	// formal parameters for printBody()
	private static final Class<?>[] s_formalParams = {
		ObjectSpaceManager.class,
		PrinterObjectParent.class,
		String.class,
		Integer.TYPE,
		String.class
	};

	// formal parameters for printBody(): indexed variant
	private static final Class<?>[] s_formalParamsIndexed = {
		ObjectSpaceManager.class,
		PrinterObjectParent.class,
		String.class,
		Integer.TYPE,
		String.class,
		Integer.TYPE // index of the child entry
	};

	private static final Logger LOGGER = LogManager.getLogger(IVPrintChooser.class);
			
	/**
	 * Page format of the last printer job confirmed in save(). It stays null until a print dialog
	 * has been accepted once.
	 */
	@Getter
	private static PageFormat defaultPageFormat;
	/**
	 * Set only by the Frame constructor. The no-arg constructor keeps whatever an earlier instance
	 * stored, and ensureBasicDataOk and save cast this value to DocumentWindow.
	 */
	private static JFrame ownerFrame;
	// work variables
	private boolean mFirstPage = true; // set to false after start of printing first page

	@Getter
	@Setter
	private static Integer lastPrintedPageNumber;
	
	// Print service chosen in the last print dialog.
	private static PrintService printService;
	/**
	 * Returns the service chosen in the last accepted print dialog, or null if none was accepted.
	 */
	public static PrintService getLastPrintService() {
		return printService;
	}
	
	/**
	 * Root of the check tree, built in load(). While it is null, printSelected returns at once and
	 * the body stays empty.
	 */
	private IFCheckTreeNode mTreeModel;
	/**
	 * Maps a LeoExplorerEntry mask key to its panel class, model, congruence and era. A mask that
	 * is missing here prints nothing.
	 */
	private transient Map<String, LeoExplorerMapEntry> mMasks;
	//UI components
	private javax.swing.JPanel ivjAppPanel = null;
	private javax.swing.JPanel ivjJDialogContentPane = null;
	private javax.swing.JPanel ivjJPanel1 = null;
	private com.calbetra.leonardo.gui.explorer.IFCheckTree ivjCheckTree = null;
	private javax.swing.JButton ivjCancelButton = null;
	private javax.swing.JPanel ivjJPanel = null;
	private javax.swing.JButton ivjOKButton = null;
	private javax.swing.JLabel ivjJLabel1 = null;

	public IVPrintChooser() {
		super();
		initialize();
	}

	public IVPrintChooser(Frame owner) {
		super(owner);
		// The cast throws ClassCastException unless the owner is a JFrame.
		IVPrintChooser.ownerFrame = (JFrame) owner;
		initialize();
	}

	public static JFrame getTheOwnerFrame() {
		return ownerFrame;
	}

	public static ReportPrinter createReportPrinter(PrintJob job) {
		// Builds a ReportPrinter over an AWT PrintJob with fixed numeric settings. save() does not
		// use this; it goes through ObjectSpacePanel.createReportPrinterJob instead.
		return new ReportPrinter(job, 20, 40, 55);
	}

	/**
	 * If the owning document window reports incomplete basic data, shows an error, switches the
	 * window to the basic persons mask and disables every non-basic tree node, so only basic
	 * sections can be ticked.
	 */
	private void ensureBasicDataOk() {
		var documentWindow = (DocumentWindow)IVPrintChooser.ownerFrame;
		// check basic mask
		if (!documentWindow.basicDataOk()) {
			LeoAlert.showErrorAlert(documentWindow,
					"basicDataIncomplete", null, null, null); //$NON-NLS-1$
			documentWindow.setCurrentMask("input.basic.persons"); //$NON-NLS-1$
			IFCheckTree tree = getCheckTree();
			tree.disableAllNonBasicNodes();
		}
	}

	/**
	 * Looks up the static printBody by the given signature and invokes it with a null receiver.
	 * Missing or inaccessible methods, and exceptions other than Error and ReportPrinterException
	 * thrown inside the method, are only logged, and null is returned.
	 */
	public PrinterObjectContainer callPrintMethod(Class<?> clazz, Class<?>[] formalParams, Object[] actualParams) throws ReportPrinterException {
		Object lResult = null;
		try {
			Method lMethod = clazz.getMethod(S_PRINT_METHOD_NAME, formalParams);
			lResult = lMethod.invoke(null, actualParams);
		}
		catch (IllegalAccessException e) {
			LOGGER.error("Class {}: method {}() not accessible.", clazz.getName(), S_PRINT_METHOD_NAME, e); //$NON-NLS-1$
		}
		catch(InvocationTargetException e) {
			// check exception
			var cause = e.getTargetException();
			// Errors and ReportPrinterException are unwrapped from the reflection wrapper and
			// rethrown, so save() reports the real print failure.
			if (cause instanceof Error err) {
				throw err;
			}
			else {
				if (cause instanceof ReportPrinterException rep) {
					throw rep;
				}
				LOGGER.error("Class {}: exception in method {}().", clazz.getName(), S_PRINT_METHOD_NAME, cause); //$NON-NLS-1$			
			}
		}
		catch(NoSuchMethodException e) {
			LOGGER.error("Class {} has no method {}().", clazz.getName(), S_PRINT_METHOD_NAME, e); //$NON-NLS-1$
		}
		// Null after any logged failure, or when the method itself returned null. Callers skip
		// null results.
		return (PrinterObjectContainer) lResult;
	}

	public void disconnect() {
		// Removes the listeners that initialize() registered before the base class disconnects.
		getOKButton().removeActionListener(this);
		getCancelButton().removeActionListener(this);
		super.disconnect();
	}

	protected boolean disposeAfterSave(){
		return true;
	}

	/**
	 * Row 0 holds the prompt label and row 2 the OK/Cancel panel. Row 1 holds the check tree,
	 * which fills both directions with weight 1, so extra space on resize goes to it. JPanel1
	 * shares row 1, spanning three columns and anchored to the south-east.
	 */
	private JPanel getAppPanel() {
		if (ivjAppPanel == null) {
			ivjAppPanel = new javax.swing.JPanel();
			ivjAppPanel.setName("AppPanel"); //$NON-NLS-1$
			ivjAppPanel.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 0; 
			constraintsJPanel1.gridy = 1;
			constraintsJPanel1.gridwidth = 3;
			constraintsJPanel1.anchor = GridBagConstraints.SOUTHEAST;
			constraintsJPanel1.insets = new Insets(8, 4, 12, 12);
			ivjAppPanel.add(getJPanel1(), constraintsJPanel1);
		
			java.awt.GridBagConstraints constraintsCheckTree = new java.awt.GridBagConstraints();
			constraintsCheckTree.gridx = 0; 
			constraintsCheckTree.gridy = 1;
			constraintsCheckTree.fill = GridBagConstraints.BOTH;
			constraintsCheckTree.weightx = 1.0D;
			constraintsCheckTree.weighty = 1.0D;
			constraintsCheckTree.insets = new Insets(0,12,8,12);
			ivjAppPanel.add(getCheckTree(), constraintsCheckTree);
			
			java.awt.GridBagConstraints constraintsJPanel = new java.awt.GridBagConstraints();
			constraintsJPanel.gridx = 0; 
			constraintsJPanel.gridy = 2;
			constraintsJPanel.anchor = GridBagConstraints.EAST;
			constraintsJPanel.insets = new Insets(4,12,12,12);
			ivjAppPanel.add(getJPanel(), constraintsJPanel);
			
			java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
			constraintsJLabel1.gridx = 0; 
			constraintsJLabel1.gridy = 0;
			constraintsJLabel1.anchor = GridBagConstraints.WEST;
			constraintsJLabel1.insets = new Insets(12, 12, 4, 12);
			ivjAppPanel.add(getJLabel1(), constraintsJLabel1);
		}
		return ivjAppPanel;
	}

	private JButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new javax.swing.JButton();
			ivjCancelButton.setName("CancelButton"); //$NON-NLS-1$
			ivjCancelButton.setText(DialogMessages.getString("common.cancel")); //$NON-NLS-1$
			ivjCancelButton.setActionCommand("CANCEL"); //$NON-NLS-1$
		}
		return ivjCancelButton;
	}

	private IFCheckTree getCheckTree() {
		if (ivjCheckTree == null) {
			ivjCheckTree = new com.calbetra.leonardo.gui.explorer.IFCheckTree();
			ivjCheckTree.setName("CheckTree"); //$NON-NLS-1$
		}
		return ivjCheckTree;
	}

	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			ivjJDialogContentPane = new javax.swing.JPanel();
			
			ivjJDialogContentPane.setName("JDialogContentPane"); //$NON-NLS-1$
			ivjJDialogContentPane.setLayout(new BorderLayout());
			ivjJDialogContentPane.add(getAppPanel(), "Center"); //$NON-NLS-1$
		}
		return ivjJDialogContentPane;
	}

	private JLabel getJLabel1() {
		if (ivjJLabel1 == null) {
			ivjJLabel1 = new javax.swing.JLabel();
			ivjJLabel1.setName("JLabel1"); //$NON-NLS-1$
			ivjJLabel1.setText(DialogMessages.getString("Kreuzen_Sie")); //$NON-NLS-1$
		}
		return ivjJLabel1;
	}

	private JPanel getJPanel() {
		if (ivjJPanel == null) {
			ivjJPanel = new javax.swing.JPanel();
			ivjJPanel.setName("JPanel"); //$NON-NLS-1$
			ivjJPanel.setLayout(getJPanelGridLayout());
			// GridLayout ignores the name constraint, so the order of the adds puts OK left of
			// Cancel.
			ivjJPanel.add(getOKButton(), getOKButton().getName());
			ivjJPanel.add(getCancelButton(), getCancelButton().getName());
		}
		return ivjJPanel;
	}

	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new javax.swing.JPanel();
			ivjJPanel1.setName("JPanel1"); //$NON-NLS-1$
			ivjJPanel1.setLayout(getJPanel1GridLayout());
		}
		return ivjJPanel1;
	}
	
	/**
	 * Returns a new layout on every call, with 2 columns and a 2-pixel horizontal gap.
	 */
	private GridLayout getJPanel1GridLayout() {
		GridLayout ivjJPanel1GridLayout = null;
		ivjJPanel1GridLayout = new GridLayout();
		ivjJPanel1GridLayout.setHgap(2);
		ivjJPanel1GridLayout.setColumns(2);
		return ivjJPanel1GridLayout;
	}

	private GridLayout getJPanelGridLayout() {
		GridLayout ivjJPanelGridLayout = null;
		ivjJPanelGridLayout = new GridLayout();
		ivjJPanelGridLayout.setHgap(4);
		ivjJPanelGridLayout.setColumns(2);
		return ivjJPanelGridLayout;
	}

	private JButton getOKButton() {
		if (ivjOKButton == null) {
			ivjOKButton = new javax.swing.JButton();
			ivjOKButton.setName("OKButton"); //$NON-NLS-1$
			ivjOKButton.setText(DialogMessages.getString("common.ok")); //$NON-NLS-1$
			ivjOKButton.setActionCommand("OK"); //$NON-NLS-1$
		}
		return ivjOKButton;
	}

	/**
	 * Document-modal, so it blocks only windows of its own document. OK is the root pane's default
	 * button, so Enter triggers it. The dialog is centred on the owner frame.
	 */
	private void initialize() {
		setName("DocumentKindDialog"); //$NON-NLS-1$
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(DialogMessages.getString("print.title")); //$NON-NLS-1$
		setSize(360, 500); 
		setModal(true);
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setResizable(true);
		setContentPane(getJDialogContentPane());
		getOKButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		getRootPane().setDefaultButton(getOKButton());
		center(getOwnerFrame());
	}


	/**
	 * Sets the tree root, then expands rows until the row count stops changing, so every level
	 * opens. Example: 1 row with 3 collapsed children becomes 4 rows after the first pass, then
	 * more as those children open; a pass that adds nothing ends the loop. An empty tree skips the
	 * loop entirely.
	 */
	public void load() {
		super.load();
		mTreeModel = LeoExplorerFactory.createIVPrintingExplorer((ObjectSpaceManager) getModel());
		IFCheckTree lTree = getCheckTree();
		getCheckTree().setTreeRoot(mTreeModel);
		int lLastRowCount = 0;
		int lNewRowCount = lTree.getRowCount();
		while (lNewRowCount != 0 && lNewRowCount != lLastRowCount) {
			// rows have been added to the tree
			for (int i = 0; i < lNewRowCount; i++) {
				if (lTree.isCollapsed(i)) {
					lTree.expandRow(i);
				}	
			}
			// update variables
			lLastRowCount = lNewRowCount; 
			lNewRowCount = lTree.getRowCount();
		}
		mMasks = LeoExplorerFactory.createIVPrintingPanelMap((ObjectSpaceManager) getModel());
		// OK starts disabled; the cell editor listener enables it once the root is selected. The
		// listener is added last, after ensureBasicDataOk may have disabled nodes.
		ivjOKButton.setEnabled(false);
		ensureBasicDataOk();
		lTree.addCellEditorListener(this);
	}

	/**
	 * Collects every selected section into one body container. Each result is added to it in tree
	 * order.
	 */
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		PrinterObjectContainer lBody = new PrinterObjectContainer(report);
		// collect all subreports
		printSelected(lBody, mTreeModel);
		return lBody;
	}

	protected PrinterObjectContainer printHeader(PrintReport report) {
		// Header built by PrintUtils from the model and the window icon.
		return PrintUtils.printHeader(report,(ObjectSpaceManager)getModel(),ImageUtils.getOldLeoIcon(this));
	}

	/**
	 * A node whose value is 0, or a null node, prunes its whole subtree. A node that handles its
	 * own subnodes calls printBody once per child whose value is 2. A leaf makes a single call.
	 * Any other node recurses into its children in order.
	 */
	public void printSelected(PrinterObjectContainer parent, IFCheckTreeNode root) throws ReportPrinterException {
		if (root == null || root.getValue() == 0) {
			return;
		}
		if (root.handlesSubnodes()) {
			// call print method for mask
			LeoExplorerEntry lEntry = (LeoExplorerEntry) root.getUserObject();
			LeoExplorerMapEntry lMap = mMasks.get(lEntry.getMask());
			if (lMap != null) {
				Class<?> lClass = lMap.getPanelClass();
				int lIndex = 0;
				var i = root.children();
				while (i.hasMoreElements()) {
					IFCheckTreeNode lChild = (IFCheckTreeNode) i.nextElement();
					// lIndex counts every child, ticked or not. With child values 2, 0, 2,
					// printBody is called with indexes 0 and 2.
					if (lChild.getValue() == 2) {
						// call
						Object[] lActualParams = {
								lMap.getModel(),
								parent,
								lMap.getCongruence(),
								lMap.getEra(),
								null,
								lIndex
						};
						PrinterObjectContainer lResult = callPrintMethod(lClass, s_formalParamsIndexed, lActualParams);
						if (lResult != null) {
							// Puts a page break before every section except the first one printed
							// in this dialog's life.
							if(mFirstPage) {
								mFirstPage = false;
							}
							else {
								parent.addObject(new PageBreak(parent));
							}
							parent.addObject(lResult);
						}
					}
					lIndex++;
				}
			}
		}
		else if (root.isLeaf()) {
			// call print method for mask
			LeoExplorerEntry lEntry = (LeoExplorerEntry) root.getUserObject();
			LeoExplorerMapEntry lMap = mMasks.get(lEntry.getMask());
			if (lMap != null) {
				Class<?> lClass = lMap.getPanelClass();
				// call
				Object lActualParams[] = {
						lMap.getModel(),
						parent,
						lMap.getCongruence(),
						lMap.getEra(),
						null
				};
				PrinterObjectContainer lResult = callPrintMethod(lClass, s_formalParams, lActualParams);
				if (lResult != null) {
					if(mFirstPage) {
						mFirstPage = false;
					}
					else {
						parent.addObject(new PageBreak(parent));
					}
					parent.addObject(lResult);
				}
			}
		}
		else {
			var i = root.children();
			while (i.hasMoreElements()) {
				printSelected(parent, (IFCheckTreeNode) i.nextElement());
			}
		}
	}

	/**
	 * Takes a snapshot of the document's timestamp and changed state before printing. The finally
	 * block queues its restore on the event thread whatever happens, including when the print
	 * dialog is cancelled.
	 */
	public void save() {
		ReportPrinter printer = null;
		var documentWindow = (DocumentWindow)IVPrintChooser.ownerFrame;

		TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(documentWindow.getManager());
	
		PrinterJob printerJob = PrinterJob.getPrinterJob();  
		printerJob.setJobName("Leonardo"); //$NON-NLS-1$  		
		// Cancelling the print dialog nulls the job, so nothing is printed, but the finally block
		// still runs.
		if (!printerJob.printDialog()){
			printerJob = null;
		}
		try {
			if (printerJob != null) {
				// Stores the job's default page, not a page chosen by the user, as the shared
				// default format.
				IVPrintChooser.defaultPageFormat = printerJob.defaultPage();	//saving shown page format as last default format
				printService = printerJob.getPrintService();	//saving used print service
				printer = ObjectSpacePanel.createReportPrinterJob(printerJob);  

				var report = new PrintReport(printer);
				try {
					PrinterObjectContainer header = printHeader(report);
					PrinterObjectContainer footer = PrintUtils.printFooter(report,(ObjectSpaceManager)getModel());
					PrinterObjectContainer body = printBody(report);

					if (body != null) {
						report.setContent(header, body, footer);
					}

					printer.print(report);
					// Recorded only when print returns normally; on failure the previous value
					// stays.
					IVPrintChooser.lastPrintedPageNumber = printer.getCurrentPageNumber();

				} catch (ReportPrinterException e) {
					// Print errors are logged and shown in an alert on this dialog; they are not
					// rethrown.
					LOGGER.error("Print failed in IVPrintChooser.save().", e); //$NON-NLS-1$
					LeoAlert.showErrorAlert(
							IVPrintChooser.this.getRootPane(),
							"printfailed", e.getMessage(), null); //$NON-NLS-1$
				}
				catch (Exception ex) {
					LOGGER.error("Print failed in IVPrintChooser.save().", ex); //$NON-NLS-1$
					LeoAlert.showErrorAlert(
							IVPrintChooser.this.getRootPane(),
							"printfailed", ex.getMessage(), null); //$NON-NLS-1$
				}
			} 
		} finally {
			// Ends the printer job even after a failed print, as long as a printer was created.
			if (printer != null) {
				printer.endJob();
			}
			SwingUtilities.invokeLater(() -> LeoTimestampAndChangedUtils.restoreTimestampAndChanged(documentWindow.getManager(), timestampAndChangedInfo));
		}
	}

	
	public void editingCanceled(ChangeEvent e) {
		// OK stays enabled only while the tree root is selected.
		ivjOKButton.setEnabled(ivjCheckTree.isRootSelected());
	}

	
	public void editingStopped(ChangeEvent e) {
		ivjOKButton.setEnabled(ivjCheckTree.isRootSelected());
		// Repaints so the check marks reflect the finished edit.
		ivjCheckTree.repaint();
	}


}
