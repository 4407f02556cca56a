/*
 * Modal dialog that lists items with a quota per item in a two-column table. The first column is a
 * text label and the second a float column bounded by 0.0 and 100.0. initialize builds the layout,
 * columns and help ID. load, which needs the dialog's model to be an ObjectSpaceManager, creates a
 * HaftungsQuoteModel, runs its query and sizes the dialog. The close button sends "CANCEL", which
 * is left to IFDialog's command handling.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.querytable.HaftungsQuoteModel;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.table.IFFloatColumn;
import com.calbetra.swing.table.IFTable;
import com.calbetra.swing.table.IFTableColumnModel;
import com.calbetra.swing.table.IFTableHeader;
import com.calbetra.swing.table.IFTableSelectionModel;
import com.calbetra.swing.table.IFTextLabelColumn;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HaftungsQuote extends IFDialog
{

    private JPanel ivjdialogContentPane;
    private IFTable ivjtable;
    private JScrollPane ivjscrollPane;
    private JPanel ivjpanel;
    private JButton ivjcloseButton;

    public HaftungsQuote()
    {
    	super();
    	initialize();
    }

    public HaftungsQuote(Frame owner)
    {
	super(owner);
	initialize();
    }

    /**
     * Removes the action listener added in initialize and detaches the table from its model before
     * the superclass cleanup.
     */
    public void disconnect()
    {
	getCloseButton().removeActionListener(this);
	getTable().disconnectModel();
	super.disconnect();
    } // disconnect

    /**
     * Single-column grid: the scroll pane fills row 0 and takes all extra space, and the close
     * button sits right-aligned in row 1 below it.
     */
    private JPanel getPanel()
    {
    	if (ivjpanel == null)
    	{
	    ivjpanel = new JPanel();
	    ivjpanel.setName("JPanelHaftungsQuote");
	    ivjpanel.setLayout(new GridBagLayout());

	    GridBagConstraints constraintsSchliessenButton = new GridBagConstraints();
	    constraintsSchliessenButton.gridx = 0; constraintsSchliessenButton.gridy = 1;
	    constraintsSchliessenButton.anchor = GridBagConstraints.EAST;
	    constraintsSchliessenButton.insets = new Insets(8, 12, 12, 12);
	    getPanel().add(getCloseButton(), constraintsSchliessenButton);

	    GridBagConstraints constraintsJScrollPaneHaftungsquote = new GridBagConstraints();
	    constraintsJScrollPaneHaftungsquote.gridx = 0; constraintsJScrollPaneHaftungsquote.gridy = 0;
	    constraintsJScrollPaneHaftungsquote.fill = GridBagConstraints.BOTH;
	    constraintsJScrollPaneHaftungsquote.weightx = 1.0;
	    constraintsJScrollPaneHaftungsquote.weighty = 1.0;
	    constraintsJScrollPaneHaftungsquote.insets = new Insets(12, 12, 0, 12);
	    getPanel().add(getScrollPane(), constraintsJScrollPaneHaftungsquote);
        }
        return ivjpanel;
    }

    private JScrollPane getScrollPane()
    {
	if (ivjscrollPane == null)
	{
	    ivjscrollPane = new JScrollPane();
	    ivjscrollPane.setName("JScrollPaneHaftungsquote");
	    ivjscrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	    ivjscrollPane.setViewportView(getTable());
	}
	return ivjscrollPane;
    }

    private JPanel getDialogContentPane()
    {
	if (ivjdialogContentPane == null)
	{
	    ivjdialogContentPane = new JPanel();
	    ivjdialogContentPane.setName("ObjectSpaceDialogContentPane");
	    ivjdialogContentPane.setLayout(new BorderLayout());
	    getDialogContentPane().add(getPanel(), BorderLayout.CENTER);
	}
	return ivjdialogContentPane;
    }

    private IFTable getTable()
    {
	if (ivjtable == null)
	{
	    ivjtable = new IFTable();
	    ivjtable.setName("PanelListPanel1");
	}
	return ivjtable;
    }

    private JButton getCloseButton()
    {
	if (ivjcloseButton == null)
	{
	    ivjcloseButton = new JButton();
	    ivjcloseButton.setName("SchliessenButton");
	    ivjcloseButton.setText(LeonardoMessages.getString("common.close"));
	    ivjcloseButton.setActionCommand("CANCEL");
	}
	return ivjcloseButton;
    }

    private void initialize()
    {
	setName("HaftungsquotenDialog");
	// Unlike the children dialog, closing the window here disposes it directly.
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setResizable(true);
	setModal(true);
	setTitle(LeonardoMessages.getString("haftungsquote.title"));
	setContentPane(getDialogContentPane());

	// Links the content pane to a context help topic.
	CSH.setHelpIDString(this.getDialogContentPane(),"Inv_Eingaben_Haftung_Haftpflicht");
	
	IFTableColumnModel lModel = new IFTableColumnModel();
	lModel.setLeftInset(0);
	IFTableHeader lHeader = new IFTableHeader(lModel, getTable());
	// Columns are added through the header's column model, which is lModel itself, so the table
	// and the header share one column model.
	lHeader.getColumnModel().addColumn(new IFTextLabelColumn(DialogMessages.getString("Schadensposition"), 20, Color.white));
	lHeader.getColumnModel().addColumn(new IFFloatColumn(DialogMessages.getString("Haftungsquote"), 14, 0.0, 100.0));
	getTable().setSelectionModel(new IFTableSelectionModel(false));
	getTable().setColumnModel(lModel);
	getScrollPane().setColumnHeaderView(lHeader);

	getCloseButton().addActionListener(this);
	center(this.getOwnerFrame());
    }

    /**
     * Fills the table from a fresh model on every call. The attribute order matches the column
     * order: the label is column 0 and the quota column 1.
     */
    public void load() 
    {
	HaftungsQuoteModel mModel = new HaftungsQuoteModel((ObjectSpaceManager)getModel(),
	        null,
		null,
		false
		);
	mModel.addAttributeName("bezeichnung");
	mModel.addAttributeName("quota");
	
	getTable().setModel(mModel);
	mModel.doQuery();
	
	// Enables the help key on this dialog's root pane through the application's help broker.
	mModel.getManager().getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(this.getRootPane(),"main",null);
	
	// Packing after the query lets the dialog size itself to the loaded rows.
	pack(); 
    } // load

}
