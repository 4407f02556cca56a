/*
 * Shows the past further-damage positions of the object space in a table, and the selected row
 * drives four tabbed views: total, detail, insurances and regress. updateFromPrefs must run before
 * aboutToBeShown, because it builds the table model, creates the simple and complex detail panels
 * and hands the shared manager to every sub-panel. Each final selection change pushes the selected
 * object's name to all sub-panels. It also swaps the detail page between the simple and the
 * complex panel according to the row's kind attribute. Printing either renders the visible tab for
 * the selected row, or, through the static printBody, all four sections for one damage separated
 * by page breaks.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.event.PanelListSelectionEvent;
import ifactory.leonardo.event.PanelListSelectionListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PageBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;
import ifactory.util.LeonardoNumberTableRenderer;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WSPPastPanel extends ObjectSpacePanel implements PanelListSelectionListener
{
	/**
	 * Positions table with single selection, so its selected row is the one that every sub-panel
	 * and the getSelected methods read.
	 */
	private JTable 							mTable;
	/**
	 * Row source for mTable; getRowModel(i) returns the NamedObject behind row i, and doQuery
	 * refreshes the rows on each showing.
	 */
	private WSPAbstractTableModel 		fPositionsModel;
	private JTabbedPane ivjDamageTabbedPane = null;
	private JPanel ivjInsurancesPage = null;
	private JPanel ivjTotalPage = null;
	private WSPPastTotalPanel ivjTotalPanel = null;
	private PastInsurancesPanel ivjInsurancesPanel = null;
	private JPanel ivjDetailPage = null;
	private JScrollPane ivjPositionsScroller = null;
	/**
	 * Only one of the two detail panels sits on the detail page at a time; both stay null until
	 * updateFromPrefs, and selectionChanged does nothing while they are null.
	 */
	private WSPPastSimpleDetailPanel fSimpleDetailPanel;
	private WSPPastComplexDetailPanel fComplexDetailPanel;
	private JPanel ivjUpperPanel = null;
	private JPanel ivjMainpanel = null;
	private JPanel ivjRegressPane = null;
	private RegressPanel ivjRegressPanel = null;
	private JSplitPane splitPane;
	/**
	 * Cleared by the first paint, so the divider is placed at a quarter only once and later moves
	 * by the user are kept.
	 */
	private boolean firstTime = true;
	

public WSPPastPanel()
{
	super();
	initialize();
}
	
	public void aboutToBeShown()
	{
		super.aboutToBeShown();
		
		// Re-running the query and then selecting row 0 makes every showing start at the first
		// position; the selection fires selectionChanged, which refreshes the sub-panels before
		// their own aboutToBeShown runs.
		fPositionsModel.doQuery();
		if( mTable.getRowCount() > 0 )
			mTable.getSelectionModel().setSelectionInterval( 0, 0 );	        
		getTotalPanel().aboutToBeShown();
		fSimpleDetailPanel.aboutToBeShown();
		fComplexDetailPanel.aboutToBeShown();
		getInsurancesPanel().aboutToBeShown();
		getRegressPanel().aboutToBeShown();
		
		// The citation path gets the title of the tab currently selected, so with index 2 selected
		// it is the insurances title.
		JFrame rootFrame = getRootFrame();
	      if(rootFrame instanceof DocumentWindow dw)
	      {
	    	  dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
	    	  dw.updateHelpId();
	      }
	      
	    FontUtils.updateComponentTreeUI(getMainpanel());
	}

public void aboutToBeHidden() 
{ 
	// On hiding, the document window is told to show its further-damages element again; nothing
	// happens if the root frame is not a DocumentWindow.
	JFrame rootFrame = getRootFrame();
    if ( rootFrame instanceof DocumentWindow dw )
    	dw.updateInvFurtherDamagesVisibility(true);
}
	
public boolean canPrint()
{
	return true;
}
	
public void createTableModel()
{
	// Each call builds a new model and table and puts the table into the scroller, replacing any
	// earlier one.
	fPositionsModel = new WSPAbstractTableModel(fManager);
	mTable = new TooltipTable(fPositionsModel);
	
	ListSelectionModel rowSM = mTable.getSelectionModel();
	
	// Skipping adjusting events means one change refreshes the sub-panels once, on its final
	// event.
	rowSM.addListSelectionListener(e ->
	{
		// Ignore extra messages.
	    if (e.getValueIsAdjusting())
		 return;
	    
	    selectionChanged(null);
	});

	// Single selection, so getSelectedRow is the only selected row.
	mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	mTable.setRowHeight(21);
	mTable.setDefaultRenderer(Object.class, new LeonardoTableRenderer());
	mTable.setDefaultRenderer(Integer.class, new LeonardoNumberTableRenderer());
	ivjPositionsScroller.setViewportView(mTable);
	// Selecting row 0 fires the listener, but on the first call from updateFromPrefs the detail
	// panels do not exist yet, so selectionChanged ignores it and updateFromPrefs refreshes the
	// detail page itself afterwards.
	fPositionsModel.doQuery();
	if( mTable.getRowCount() > 0 )
	{
		mTable.getSelectionModel().setSelectionInterval( 0, 0 );		
	}	    
}
public static boolean damageIsComplex(ObjectSpaceManager model,String id)
{
	// An undeclared id is caught and gives false, and so does a missing kind attribute because the
	// constant is compared first; such damages print with the simple detail layout.
	try
	{
		NamedObject o = model.findObject(id);
		return "damagepos-complex".equals(o.getAttribute("kind"));
	} 
	catch (ObjectNotDeclaredError x)
	{
		return false;
	}
}
/**
 * Return the DamageTabbedPane property value.
 * @return javax.swing.JTabbedPane
 */
private JTabbedPane getDamageTabbedPane() 
{
	if (ivjDamageTabbedPane == null) 
	{
		// Tab order 0 total, 1 detail, 2 insurances, 3 regress is what getHelpId, getBody and the
		// navigateTo methods rely on.
		ivjDamageTabbedPane = new JTabbedPane();
		ivjDamageTabbedPane.setName("DamageTabbedPane");
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.total"), null, getTotalPage(), null, 0);
		ivjDamageTabbedPane.setEnabledAt(0, true);
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("Schadensposition"), null, getDetailPage(), null, 1);
		ivjDamageTabbedPane.setEnabledAt(1, true);
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.insurances"), null, getInsurancesPage(), null, 2);
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("regresswert"), null, getRegressPane(), null, 3);
		
		// Keeps the window's help id and citation path in step with the tab the user picks.
		ivjDamageTabbedPane.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e) 
				{
					JFrame rootFrame = getRootFrame();
					if(rootFrame instanceof DocumentWindow dw)
					{
						dw.updateHelpId();
						dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
					}
				}
			});
	}
	return ivjDamageTabbedPane;
}
/**
 * Return the DetailPage property value.
 * @return javax.swing.JPanel
 */
private JPanel getDetailPage() 
{
	if (ivjDetailPage == null) 
	{
		ivjDetailPage = new JPanel();
		ivjDetailPage.setName("DetailPage");
		ivjDetailPage.setLayout(new BorderLayout());
	}
	return ivjDetailPage;
}
/**
 * Return the InsurancesPage property value.
 * @return javax.swing.JPanel
 */
private JPanel getInsurancesPage() 
{
	if (ivjInsurancesPage == null) 
	{
		ivjInsurancesPage=new JPanel( new BorderLayout() );
		ivjInsurancesPage.add( getInsurancesPanel() , BorderLayout.CENTER );
	}
	return ivjInsurancesPage;
}
/**
 * Return the InsurancesPanel property value.
 * @return ifactory.leonardo.gui.masks.report.PastInsurancesPanel
 */
private PastInsurancesPanel getInsurancesPanel() 
{
	if (ivjInsurancesPanel == null) 
	{
		ivjInsurancesPanel = new PastInsurancesPanel();
		ivjInsurancesPanel.setName("InsurancesPanel");
	}
	return ivjInsurancesPanel;
}

	public String getHelpId()
	{
		// Reads the field directly; initialize builds it through getMainpanel during construction,
		// so it is set here. The regress tab delegates to its panel, and any other index, such as
		// -1 with no tab selected, gives null.
		int index = ivjDamageTabbedPane.getSelectedIndex();
		if(index == 0)
			return "Inv_Ergebnisse_Bisherig_Uebersicht";
		else if (index == 1)
			return "Inv_Ergebnisse_Bisherig_Schadenspositionen_WSP";
		else if (index == 2)
			return "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_KO";
		else if (index == 3)
			return getRegressPanel().getHelpId();
		
		return null;
	}
	
/**
 * Return the Mainpanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getMainpanel()
{
	if (ivjMainpanel == null)
	{
		ivjMainpanel = new JPanel(new BorderLayout(0, 6));
		ivjMainpanel.add(getUpperPanel(), "North");
		
		// Positions table on top, tabs below; a resize weight of .5 splits extra height equally,
		// while the initial quarter split is set in paint.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPositionsScroller(), getDamageTabbedPane());
		splitPane.setResizeWeight(.5);
		splitPane.setOneTouchExpandable(true);
		ivjMainpanel.add(splitPane, "Center");		
	
	}
	return ivjMainpanel;
}

private GenericNotice getNoticeReportPastWSP()
{
	if(genericNotice == null)
	{
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeReportPastWSP");
	}
	return genericNotice;
}

public GenericNotice getGenericNotice()
{
	return getNoticeReportPastWSP();
}
	
private JScrollPane getPositionsScroller()
{
	if (ivjPositionsScroller == null) 
	{
		ivjPositionsScroller = new JScrollPane();
		ivjPositionsScroller.setName("PositionsScroller");
		// The minimum size stops the divider from being dragged further up over the table than
		// this.
		ivjPositionsScroller.setMinimumSize(new Dimension(100,82));
	}
	return ivjPositionsScroller;
}
/**
 * Return the RegressPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getRegressPane() 
{
	if (ivjRegressPane == null) 
	{
		ivjRegressPane = new JPanel(new BorderLayout());
		ivjRegressPane.add(getRegressPanel(), BorderLayout.CENTER);
	}
	return ivjRegressPane;
}
/**
 * Return the RegressPanel property value.
 * @return ifactory.leonardo.gui.masks.report.RegressPanel
 */
private RegressPanel getRegressPanel() 
{
	if (ivjRegressPanel == null) 
	{
		ivjRegressPanel = new RegressPanel();
		ivjRegressPanel.setName("RegressPanel");
	}
	return ivjRegressPanel;
}

public Object getSelectedBezeichnerName()
{
	// Returns "" when no row is selected, otherwise the selected object's bezeichnung attribute as
	// stored.
	int lIndex = mTable.getSelectedRow();
       
	if (lIndex == -1)
		return "";
	
	Object lObject = fPositionsModel.getRowModel(lIndex);
	return ((NamedObject)lObject).getAttribute("bezeichnung");
}

public String getSelectedCongruence()
{
	// The congruence is the selected object's name; with no selection it is "".
	int index = mTable.getSelectedRow();
       
	if (index == -1)
		return "";
	
	Object lObject = fPositionsModel.getRowModel(index);
	return ((NamedObject)lObject).getName();
}

public boolean getSelectedKindIsComplex()
{
	// False with no selection; otherwise the row's kind attribute, cast to String, is compared
	// with the value damageIsComplex uses for printing.
	int index = mTable.getSelectedRow();
    if (index == -1)
		return false;
	
	Object lObject = fPositionsModel.getRowModel(index);
	return ((String)((NamedObject)lObject).getAttribute("kind")).equals("damagepos-complex");
}

	/**
 * Return the TotalPage property value.
 * @return javax.swing.JPanel
 */
private JPanel getTotalPage()
{
	if (ivjTotalPage == null)
	{
		ivjTotalPage=new JPanel( new BorderLayout() );
		ivjTotalPage.add( getTotalPanel() , BorderLayout.CENTER );
	}
	return ivjTotalPage;
}
	
/**
 * Return the TotalPanel property value.
 * @return ifactory.leonardo.gui.masks.report.WSPPastTotalPanel
 */
private WSPPastTotalPanel getTotalPanel()
{
	if (ivjTotalPanel == null)
	{
		ivjTotalPanel = new WSPPastTotalPanel();
		ivjTotalPanel.setName("TotalPanel");
	}
	return ivjTotalPanel;
}
/**
 * Return the UpperPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getUpperPanel() 
{
	if (ivjUpperPanel == null) 
	{
		ivjUpperPanel=new JPanel( new BorderLayout() );
		ivjUpperPanel.setBorder( BorderFactory.createEmptyBorder( 0,0,0,5 ) );
		ivjUpperPanel.add( getNoticeReportPastWSP() , BorderLayout.EAST );
	}
	return ivjUpperPanel;
}
	
private void initialize() 
{
	setName("PastFurtherDamagePanel");
	setLayout( new BorderLayout( 4,4 ) );
	JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
	mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString( "reports.furtherdamage.past" ), 5),
								BorderLayout.NORTH);
	mainAndTitlePanel.add( getMainpanel(),	BorderLayout.CENTER);
	add( mainAndTitlePanel,	BorderLayout.CENTER);
}
		
public void printActivePage()
{
	// Prints the tab now shown, for the selected row. It returns early if no tab is selected, does
	// nothing more if the print dialog is cancelled, and the finally block ends the job only once
	// a printer was created.
	ReportPrinter printer = null;
	try
	{
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		if(c == null)
			return;
		
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if(!printerJob.printDialog())
			printerJob = null;
		
		if(printerJob != null)
		{
			printer = createReportPrinterJob(printerJob);
			PrintReport report = new PrintReport(printer);
			try
			{
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				PrinterObjectContainer body = getBody(c, report);
				// With no matching body the report is still printed, just with no content set.
				if(body != null)
					report.setContent(header, body, footer);
					
				printer.print(report);
			}
			catch(ReportPrinterException e)
			{
				LeoAlert.showErrorAlert(getRootPane(),
							"printfailed",
							e.getMessage(),
							null);
			}
			catch (PrinterException e)
			{
				LeoAlert.showErrorAlert(getRootPane(),
							"printfailed",
							e.getMessage(),
							null);
			}
		}
	}
	finally
	{
		if(printer != null)
			printer.endJob();
	}
}

private PrinterObjectContainer getBody(Component c, PrintReport report) 
				throws ReportPrinterException
{
	// Matches the selected tab component by identity against the four pages. The detail page
	// prints whichever detail panel fits the selected row's kind, and any other component yields
	// null.
	PrinterObjectContainer body = null;
		
	if(c == getTotalPage())
	{
		body = getTotalPanel().printBody(report);
	}
	else if(c == getDetailPage())
	{
		if(getSelectedKindIsComplex())
			body = fComplexDetailPanel.printBody(report);
		else
			body = fSimpleDetailPanel.printBody(report);
	}
	else if(c == getInsurancesPage())
	{
		body = getInsurancesPanel().printBody(report);
	}
	else if(c == getRegressPane())
	{
		body = getRegressPanel().printBody(report);
	}
	return body;
}


public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence,
		int era, String personID, int index)
{
	// Prints the damage at position index of queryFurtherDamagesAll: total, detail (complex or
	// simple by kind), insurances and regress, with a page break after each but the last. An index
	// outside 0..size-1, for example 3 with three damages, returns null.
	List<NamedObject> lDamages = model.queryFurtherDamagesAll();
	
	PrinterObjectContainer lFrame = new PrinterObjectContainer(parent);
	
	if(index >= 0 && index < lDamages.size())
	{
		NamedObject lObject = lDamages.get(index);
		lFrame.addObject(WSPPastTotalPanel.printBody(model, lFrame, lObject.getName(), era, personID));
		lFrame.addObject(new PageBreak(lFrame));
	
		if (damageIsComplex(model,lObject.getName()))
			lFrame.addObject(WSPPastComplexDetailPanel.printBody(model, lFrame, lObject.getName(), era, personID));
		else
			lFrame.addObject(WSPPastSimpleDetailPanel.printBody(model, lFrame, lObject.getName(), era, personID));
		lFrame.addObject(new PageBreak(lFrame));
		
		lFrame.addObject(PastInsurancesPanel.printBody(model, lFrame, lObject.getName(), era, personID));
	lFrame.addObject(new PageBreak(lFrame));
		
		// Regress is always printed for era 2, the same era updateFromPrefs gives the regress
		// panel, while the other sections use the era argument.
		lFrame.addObject(RegressPanel.printBody(model, lFrame, lObject.getName(), 2, personID));
		
		return lFrame;
	}
	return null;
}
	
public void selectionChanged(PanelListSelectionEvent ev)
{
	// The event is not read; the null checks keep selection events fired during createTableModel's
	// first run from reaching detail panels that updateFromPrefs has not created yet.
	if(fSimpleDetailPanel != null && fComplexDetailPanel != null)
	{
		updateDetailPanel();
		updateCongruences();
	}
}
	
private void updateCongruence()
{
	// Does nothing without a selection; otherwise the selected name goes to total, insurances,
	// regress and to whichever detail panel matches the row's kind.
	int lIndex = mTable.getSelectedRow();
      
	if (lIndex == -1)
		return;
	
	Object lObject = fPositionsModel.getRowModel(lIndex);
	getTotalPanel().setCongruence(((NamedObject)lObject).getName());
	if(getSelectedKindIsComplex())
		fComplexDetailPanel.setCongruence(((NamedObject)lObject).getName());
	else		
		fSimpleDetailPanel.setCongruence(((NamedObject)lObject).getName());
	getInsurancesPanel().setCongruence(((NamedObject)lObject).getName());
	getRegressPanel().setCongruence(((NamedObject)lObject).getName());
}

private void updateCongruences()
{
	updateCongruence();
}
	
private void updateDetailPanel()
{
	// The other panel is removed first because adding to CENTER does not take the earlier child
	// out of the container; revalidate then lays out the swapped child.
	if (getSelectedKindIsComplex())
	{
	    	getDetailPage().remove(fSimpleDetailPanel);
	    	getDetailPage().add(fComplexDetailPanel, BorderLayout.CENTER);
	    	fComplexDetailPanel.setCongruence(getSelectedCongruence());
	}
	else
	{
		getDetailPage().remove(fComplexDetailPanel);
		getDetailPage().add(fSimpleDetailPanel, BorderLayout.CENTER);
		fSimpleDetailPanel.setCongruence(getSelectedCongruence());
	}

	getDetailPage().revalidate();
	repaint();
}
	
public void updateFromPrefs()
{
	// Order matters: createTableModel must run before the getSelectedCongruence calls, and both
	// detail panels must exist before updateDetailPanel runs at the end.
	super.updateFromPrefs();
	getDamageTabbedPane().addChangeListener(fController);
	fController.hiliteSelectedTab(getDamageTabbedPane());
	createTableModel();
	
	getTotalPanel().setManager(fManager);
	getTotalPanel().setCongruence(getSelectedCongruence());
	fSimpleDetailPanel = new WSPPastSimpleDetailPanel();
	fSimpleDetailPanel.setManager(fManager);
	fComplexDetailPanel = new WSPPastComplexDetailPanel();
	fComplexDetailPanel.setManager(fManager);
	getInsurancesPanel().setCongruence(getSelectedCongruence());
	getInsurancesPanel().setManager(fManager);
	getNoticeReportPastWSP().setModel(fManager);
	getRegressPanel().setCongruence(getSelectedCongruence());
	getRegressPanel().setEra(2);
	getRegressPanel().setManager(fManager);
	updateDetailPanel();
}

/**
 * A proportional divider location depends on the split pane's real size, which only exists once it
 * is laid out, so it is applied on the first paint and not in getMainpanel.
 */
@Override
public void paint(Graphics g)
{
   super.paint(g);
   // Only the first time...
   if (firstTime)
   {
      firstTime = false;
      splitPane.setDividerLocation( .25 );
   }
}


public void navigateToUebersicht()
{
	// Tab indices follow the order set in getDamageTabbedPane.
	getDamageTabbedPane().setSelectedIndex(0);
}

public void navigateToSchadenposition()
{
	getDamageTabbedPane().setSelectedIndex(1);
}

public void navigateToVersicherungsleistungen()
{
	getDamageTabbedPane().setSelectedIndex(2);
}

public void navigateToRegress()
{
	getDamageTabbedPane().setSelectedIndex(3);
}

}
