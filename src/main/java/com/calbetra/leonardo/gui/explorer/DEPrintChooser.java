package com.calbetra.leonardo.gui.explorer;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.querytable.VersorgtePersonenAuswahlModel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.math.IFMath;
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

import java.awt.GridLayout;
import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import javax.print.PrintService;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;

import lombok.Generated;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DEPrintChooser extends IFDialog implements CellEditorListener {
	private static final String S_PRINT_METHOD_NAME = "printBody";
	private static final Class<?>[] s_formalParams = new Class<?>[] {
			ObjectSpaceManager.class,
			PrinterObjectParent.class,
			String.class,
			Integer.TYPE,
			String.class,
	};
	private static final Class<?>[] s_formalParamsIndexed = new Class<?>[] {
			ObjectSpaceManager.class,
			PrinterObjectParent.class,
			String.class,
			Integer.TYPE,
			String.class,
			Integer.TYPE,
	};
	private static final Logger LOGGER = LogManager.getLogger(DEPrintChooser.class);
	
	/* The owner frame of the most recently constructed dialog, shared statically. */
	private static javax.swing.JFrame ownerFrame = null;
	
	/* A static field to store the page number reached by the last print job. */
	private static Integer lastPrintedPageNumber = null;
	/* A static field to store the print service of the last job. */
	private static PrintService printService = null;
	/* A static field to store the page format of the last print job. */
	private static PageFormat defaultPageFormat = null;
	
	private boolean mFirstPage = true;
	private IFCheckTreeNode mTreeModel;
	transient private VersorgtePersonenAuswahlModel mPersonsModel;
	transient private Map<String, LeoExplorerMapEntry> mMasks;
	
	private javax.swing.JPanel ivjAppPanel = null;
	private javax.swing.JPanel ivjJDialogContentPane = null;
	private javax.swing.JPanel ivjJPanel1 = null;
	private IFCheckTree ivjCheckTree = null;
	private javax.swing.JButton ivjCancelButton = null;
	private javax.swing.JPanel ivjJPanel = null;
	private javax.swing.JButton ivjOKButton = null;
	private javax.swing.JLabel ivjJLabel = null;

public DEPrintChooser() {
    super();
    initialize();
}

public DEPrintChooser(java.awt.Frame iOwnerFrame) {
    super(iOwnerFrame);
    ownerFrame = (javax.swing.JFrame) iOwnerFrame;
    initialize();
}

public static javax.swing.JFrame getTheOwnerFrame() {
    return ownerFrame;
}

public static ReportPrinter createReportPrinter(PrintJob printJob) {
    return new ReportPrinter(printJob, 20, 40, 55);
}

/**
 * Getter for the print service that was used in the last print job.
 * @return the print service of the last print job.
 */
public static PrintService getLastPrintService() {
	return printService;
}

/**
 * Call the print method in the specified class via introspection.
 * @param clazz Class - the class that implements the print method.
 * @param formalParams Class[] - the formal parameters of the method.
 * @param actualParams Object[] - the actual parameters for this call.
 * @return PrinterObjectContainer - the PrinterObjectContainer result of print method call, or null.
 * @throws ReportPrinterException - an exception thrown by the print method of the class.
 */
public PrinterObjectContainer callPrintMethod(Class<?> clazz, Class<?>[] formalParams, Object[] actualParams) throws ReportPrinterException {
	Object lResult = null;
	try {
		Method lMethod = clazz.getMethod(S_PRINT_METHOD_NAME, formalParams);
		lResult = lMethod.invoke(null, actualParams);
	} catch (IllegalAccessException iae) {
		LOGGER.error("Class {}: method {}() not accessible.", clazz.getName(), S_PRINT_METHOD_NAME, iae);
	} catch (java.lang.reflect.InvocationTargetException ite) {
		Throwable lt = ite.getTargetException();
		if (lt instanceof Error) {
	    	throw (Error)lt;
	    } else if (lt instanceof ReportPrinterException) {
	        throw (ReportPrinterException)lt;
	    } else {
	    	LOGGER.error("Class {}: exception in method {}().", clazz.getName(), S_PRINT_METHOD_NAME, lt);
	    }
	} catch (NoSuchMethodException nsme) {
		LOGGER.error("Class {} has no method {}().", clazz.getName(), S_PRINT_METHOD_NAME, nsme);
	}
	return (PrinterObjectContainer)lResult;
}

public void disconnect() {
    getOKButton().removeActionListener(this);
    getCancelButton().removeActionListener(this);
    super.disconnect();
}

protected boolean disposeAfterSave() {
    return true;
}

private javax.swing.JPanel getAppPanel() {
    if (ivjAppPanel == null) {
        ivjAppPanel = new javax.swing.JPanel();
        ivjAppPanel.setName("AppPanel");
        ivjAppPanel.setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
        constraintsJPanel1.gridx = 0; constraintsJPanel1.gridy = 1;
        constraintsJPanel1.gridwidth = 3;
        constraintsJPanel1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        constraintsJPanel1.insets = new java.awt.Insets(8, 4, 12, 12);
        getAppPanel().add(getJPanel1(), constraintsJPanel1);

        java.awt.GridBagConstraints constraintsCheckTree = new java.awt.GridBagConstraints();
        constraintsCheckTree.gridx = 0; constraintsCheckTree.gridy = 1;
        constraintsCheckTree.fill = java.awt.GridBagConstraints.BOTH;
        constraintsCheckTree.weightx = 1.0;
        constraintsCheckTree.weighty = 1.0;
        constraintsCheckTree.insets = new java.awt.Insets(0, 12, 8, 12);
        getAppPanel().add(getCheckTree(), constraintsCheckTree);

        java.awt.GridBagConstraints constraintsJPanel = new java.awt.GridBagConstraints();
        constraintsJPanel.gridx = 0; constraintsJPanel.gridy = 2;
        constraintsJPanel.anchor = java.awt.GridBagConstraints.EAST;
        constraintsJPanel.insets = new java.awt.Insets(4, 12, 12, 12);
        getAppPanel().add(getJPanel(), constraintsJPanel);
        java.awt.GridBagConstraints constraintsJLabel = new java.awt.GridBagConstraints();
        constraintsJLabel.gridx = 0; constraintsJLabel.gridy = 0;
        constraintsJLabel.anchor = java.awt.GridBagConstraints.WEST;
        constraintsJLabel.insets = new java.awt.Insets(12, 12, 4, 12);
        getAppPanel().add(getJLabel(), constraintsJLabel);
    }
    return ivjAppPanel;
}

private javax.swing.JButton getCancelButton() {
    if (ivjCancelButton == null) {
        ivjCancelButton = new javax.swing.JButton();
        ivjCancelButton.setName("CancelButton");
        ivjCancelButton.setText(DialogMessages.getString("common.cancel"));
        ivjCancelButton.setActionCommand("CANCEL");
    }
    return ivjCancelButton;
}

private IFCheckTree getCheckTree() {
    if (ivjCheckTree == null) {
        ivjCheckTree = new IFCheckTree();
        ivjCheckTree.setName("CheckTree");
    }
    return ivjCheckTree;
}

private javax.swing.JPanel getJDialogContentPane() {
    if (ivjJDialogContentPane == null) {
        ivjJDialogContentPane = new javax.swing.JPanel();
        ivjJDialogContentPane.setName("JDialogContentPane");
        ivjJDialogContentPane.setLayout(new java.awt.BorderLayout());
        getJDialogContentPane().add(getAppPanel(), "Center");
    }
    return ivjJDialogContentPane;
}

private javax.swing.JLabel getJLabel() {
    if (ivjJLabel == null) {
        ivjJLabel = new javax.swing.JLabel();
        ivjJLabel.setName("JLabel");
        ivjJLabel.setText(DialogMessages.getString("Kreuzen_Sie"));
    }
    return ivjJLabel;
}

private javax.swing.JPanel getJPanel() {
    if (ivjJPanel == null) {
        ivjJPanel = new javax.swing.JPanel();
        ivjJPanel.setName("JPanel");
        ivjJPanel.setLayout(getJPanelGridLayout());
        getJPanel().add(getOKButton(), getOKButton().getName());
        getJPanel().add(getCancelButton(), getCancelButton().getName());
    }
    return ivjJPanel;
}

private javax.swing.JPanel getJPanel1() {
    if (ivjJPanel1 == null) {
        ivjJPanel1 = new javax.swing.JPanel();
        ivjJPanel1.setName("JPanel1");
        ivjJPanel1.setLayout(getJPanel1GridLayout());
    }
    return ivjJPanel1;
}

private java.awt.GridLayout getJPanel1GridLayout() {
    java.awt.GridLayout ivjJPanel1GridLayout = null;
    ivjJPanel1GridLayout = new GridLayout();
    ivjJPanel1GridLayout.setHgap(2);
    ivjJPanel1GridLayout.setColumns(2);
    return ivjJPanel1GridLayout;
}

private java.awt.GridLayout getJPanelGridLayout() {
    java.awt.GridLayout ivjJPanelGridLayout = null;
    ivjJPanelGridLayout = new java.awt.GridLayout();
    ivjJPanelGridLayout.setHgap(4);
    ivjJPanelGridLayout.setColumns(2);
    return ivjJPanelGridLayout;
}

private javax.swing.JButton getOKButton() {
    if (ivjOKButton == null) {
        ivjOKButton = new javax.swing.JButton();
        ivjOKButton.setName("OKButton");
        ivjOKButton.setText(DialogMessages.getString("common.ok"));
        ivjOKButton.setActionCommand("OK");
    }
    return ivjOKButton;
}

private void initialize() {
    setName("DocumentKindDialog");
    setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
    setTitle(DialogMessages.getString("print.title"));
    setSize(360, 500);
    setModal(true);
    setModalityType(ModalityType.DOCUMENT_MODAL);
    setResizable(true);
    setContentPane(getJDialogContentPane());
    getOKButton().addActionListener(this);
    getCancelButton().addActionListener(this);
    getRootPane().setDefaultButton(getOKButton());
    center(getOwnerFrame());
}

public boolean inputsValid() {
    boolean lResult = true;

    // Are there any personal masks selected and
    // has the user chosen a person for each of this?
    if (! personsValid()) {
        // all persons need to be selected
        lResult = false;
    }

    return lResult;
}

private boolean personsValid() {
    ArrayList<String> lPersonalNodes = new ArrayList<String>();
    fillPersonalMasks(lPersonalNodes, mTreeModel);
    if (lPersonalNodes.isEmpty()) {
    	return true;
    } else {
    	PrintPersonsDialog lDialog = new PrintPersonsDialog(this, lPersonalNodes, mPersonsModel);
    	lDialog.setVisible(true);
    	return lDialog.isOkPressed();
    }
}

public void load() {
    super.load();

    mTreeModel = LeoExplorerFactory.createDEPrintingExplorer((ObjectSpaceManager)getModel());
    IFCheckTree lTree = getCheckTree();
    getCheckTree().setTreeRoot(mTreeModel);
    /* expand the whole tree */
    int lNewRowCount;
    int lLastRowCount = 0;
    lNewRowCount = lTree.getRowCount();
    while (lNewRowCount != 0 && lNewRowCount != lLastRowCount) {
    	lLastRowCount = lNewRowCount;
    	for (int i = 0; i < lNewRowCount; i++) {
    		if (lTree.isCollapsed(i)) lTree.expandRow(i);
    	}
    	lNewRowCount = lTree.getRowCount();
    }
    
    mMasks = LeoExplorerFactory.createDEPrintingPanelMap((ObjectSpaceManager)getModel());
    mPersonsModel = new VersorgtePersonenAuswahlModel((ObjectSpaceManager) getModel());
    mPersonsModel.doQuery();

    ivjOKButton.setEnabled(false);
    ensureBasicDataOk();
    lTree.addCellEditorListener(this);
}

private void ensureBasicDataOk() {
    DocumentWindow lWindow = (DocumentWindow)ownerFrame;
    if (! lWindow.basicDataOk()) {
        LeoAlert.showErrorAlert(lWindow, "basicDataIncomplete", null, null, null);
        lWindow.setCurrentMask("input.basic.persons");
        IFCheckTree lTree = getCheckTree();
        lTree.disableAllNonBasicNodes();
    }
}

protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(((DocumentWindow) ownerFrame).getManager());
    PrinterObjectContainer lBody = new PrinterObjectContainer(report);
    printSelected(lBody, mTreeModel);
	SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(() -> {
		LeoTimestampAndChangedUtils.restoreTimestampAndChanged(((DocumentWindow) ownerFrame).getManager(), timestampAndChangedInfo);
    }));
    return lBody;
}

protected PrinterObjectContainer printHeader(PrintReport report) {
	return PrintUtils.printHeader(report, (ObjectSpaceManager)getModel(), ImageUtils.getOldLeoIcon(this));
}

private void fillPersonalMasks(ArrayList<String> iPersonalNodes, IFCheckTreeNode iRootNode) {
    if (iRootNode == null || iRootNode.getValue() == 0) {
        return;
    }
    if (iRootNode.handlesSubnodes() || iRootNode.isLeaf()) {
        LeoExplorerEntry lEntry = (LeoExplorerEntry) iRootNode.getUserObject();
        LeoExplorerMapEntry lMap = mMasks.get(lEntry.getMask());
        if (lMap != null) {
            if (lMap.isPersonal()) {
                iPersonalNodes.add(lEntry.getTitle());
            }
        }
    } else {
        Enumeration<?> lEnum = iRootNode.children();
        while (lEnum.hasMoreElements()) {
            fillPersonalMasks(iPersonalNodes,
                              (IFCheckTreeNode) lEnum.nextElement());
        }
    }
}

public void printSelected(PrinterObjectContainer iParent, IFCheckTreeNode iRootNode)
        throws ReportPrinterException {
    if (iRootNode == null || iRootNode.getValue() == 0) {
        // nothing to process
        return;
    }

    PrinterObjectContainer lResult;
    if (iRootNode.handlesSubnodes()) {
        LeoExplorerEntry lEntry = (LeoExplorerEntry)iRootNode.getUserObject();
        LeoExplorerMapEntry lMap = mMasks.get(lEntry.getMask());
        if (lMap != null) {
            Class<?> lClass = lMap.getPanelClass();
            if (lMap.isPersonal()) {
                int lCount = mPersonsModel.getRowCount();
                for (int i = 0; i < lCount; i++) {
                    if (IFMath.booleanValue(mPersonsModel.getValue(i, 0))) {
                        int lIndex = 0;
                        Enumeration<?> lEnum = iRootNode.children();
                        while (lEnum.hasMoreElements()) {
                            IFCheckTreeNode lChild = (IFCheckTreeNode)lEnum.nextElement();
                            if (lChild.getValue() != 0) { // If the child node is selected,
                            	Object[] lActualParams = new Object[] {
                            		lMap.getModel(),
                            		iParent,
                            		lMap.getCongruence(),
                            		lMap.getEra(),
                            		mPersonsModel.getValue(i, 2),
                            		lIndex,
                            	};
                            	lResult = callPrintMethod(lClass, s_formalParamsIndexed, lActualParams);
                            	if (lResult != null) {
                            		if (mFirstPage) {
                            			mFirstPage = false;
                            		}
                            		else {
                            			iParent.addObject(new PageBreak(iParent));
                            		}
                            		iParent.addObject(lResult);
                            	}
                            }
                            lIndex++; // The index is incremented even if the range checkbox isn't selected.
                        }
                    }
                }
            } else {
            	int lIndex = 0;
            	Enumeration<?> lEnum = iRootNode.children();
                while (lEnum.hasMoreElements()) {
                    IFCheckTreeNode lChild = (IFCheckTreeNode)lEnum.nextElement();
                    if (lChild.getValue() != 0) { // If the child node is selected,
                    	Object[] lActualParams = new Object[] {
                    		lMap.getModel(),
                    		iParent,
                    		lMap.getCongruence(),
                    		lMap.getEra(),
                    		null, // There is no personal name in this case
                    		lIndex,
                    	};
                    	lResult = callPrintMethod(lClass, s_formalParamsIndexed, lActualParams);
                    	if (lResult != null) {
                    		if (mFirstPage) {
                    			mFirstPage = false;
                    		}
                    		else {
                    			iParent.addObject(new PageBreak(iParent));
                    		}
                    		iParent.addObject(lResult);
                    	}
                    }
                    lIndex++; // The index is incremented even if the range checkbox isn't selected.
                }
            }
        }
    } else if (iRootNode.isLeaf()) {
        LeoExplorerEntry lEntry = (LeoExplorerEntry)iRootNode.getUserObject();
        LeoExplorerMapEntry lMap = mMasks.get(lEntry.getMask());
        if (lMap != null) {
            Class<?> lClass = lMap.getPanelClass();
            if (lMap.isPersonal()) {
                int lCount = mPersonsModel.getRowCount();
                for (int i = 0; i < lCount; i++) {
                    if (IFMath.booleanValue(mPersonsModel.getValue(i, 0))) {
                    	Object[] lActualParams = new Object[] {
                        		lMap.getModel(),
                        		iParent,
                        		lMap.getCongruence(),
                        		lMap.getEra(),
                        		mPersonsModel.getValue(i, 2),
                    		};
                    	lResult = callPrintMethod(lClass, s_formalParams, lActualParams);
                    	if (lResult != null) {
                    		if (mFirstPage) {
                    			mFirstPage = false;
                    		}
                    		else {
                    			iParent.addObject(new PageBreak(iParent));
                    		}
                    		iParent.addObject(lResult);
                    	}
                    }
                }
            } else {
            	Object[] lActualParams = new Object[] {
                		lMap.getModel(),
                		iParent,
                		lMap.getCongruence(),
                		lMap.getEra(),
                		null, // There is no personal name in this case
            		};
            	lResult = callPrintMethod(lClass, s_formalParams, lActualParams);
            	if (lResult != null) {
            		if (mFirstPage) {
            			mFirstPage = false;
            		}
            		else {
            			iParent.addObject(new PageBreak(iParent));
            		}
            		iParent.addObject(lResult);
            	}
            }
        }
    } else {
        Enumeration<?> lEnum = iRootNode.children();
        while (lEnum.hasMoreElements()) {
            printSelected(iParent, 
                          (IFCheckTreeNode) lEnum.nextElement());
        }
    }
}

public void save() {
    ReportPrinter lPrinter = null;
	DocumentWindow lWindow = (DocumentWindow)ownerFrame;
	TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(lWindow.getManager());
    PrinterJob lPrinterJob = null;
    lPrinterJob = java.awt.print.PrinterJob.getPrinterJob();
	lPrinterJob.setJobName("Leonardo");
    if (! lPrinterJob.printDialog()) {
        lPrinterJob = null;
    }
    try {
	    if (lPrinterJob != null) {
	    	defaultPageFormat = lPrinterJob.defaultPage(); // Save the default page format of this job
	    	printService = lPrinterJob.getPrintService(); // Save the print service of this job
			lPrinter = ObjectSpacePanel.createReportPrinterJob(lPrinterJob);
            PrintReport lReport = new PrintReport(lPrinter);
	        try {
	            PrinterObjectContainer lHeader = printHeader(lReport);
	            PrinterObjectContainer lFooter = PrintUtils.printFooter(lReport, (ObjectSpaceManager)getModel());
	            PrinterObjectContainer lBody = printBody(lReport);
	            if (lBody != null) {
	                lReport.setContent(lHeader, lBody, lFooter);
	            }
	            lPrinter.print(lReport);
	            lastPrintedPageNumber = lPrinter.getCurrentPageNumber();
	        } catch(ReportPrinterException rpe) {
	        	LOGGER.error("Print failed in DEPrintChooser.save().", rpe);
	        	LeoAlert.showErrorAlert(getRootPane(), "printfailed", rpe.getMessage(), null);
	        } catch (Exception ex) {
	        	LOGGER.error("Print failed in DEPrintChooser.save().", ex);
	        	LeoAlert.showErrorAlert(getRootPane(), "printfailed", ex.getMessage(), null);
	        }
	    }
    } finally {
        if (lPrinter != null) {
            lPrinter.endJob();
        }
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(lWindow.getManager(), timestampAndChangedInfo);
    }
}

public void editingCanceled(javax.swing.event.ChangeEvent e) {
    ivjOKButton.setEnabled(ivjCheckTree.isRootSelected());
}

public void editingStopped(javax.swing.event.ChangeEvent e) {
    ivjOKButton.setEnabled(ivjCheckTree.isRootSelected());
    ivjCheckTree.repaint();
}

@Generated
public static Integer getLastPrintedPageNumber() {
	return lastPrintedPageNumber;
}

@Generated
public static PageFormat getDefaultPageFormat() {
	return defaultPageFormat;
}

}
