/*
 * Shows the past entries of one further damage, picked by its congruence name, in a query table
 * plus a read-only total field filled from the damage's past value, and prints the same data as a
 * titled four-column table. setCongruence switches the query and the total; columns are added only
 * on its first call, so later calls just replace the query. The manager must be set before
 * setCongruence gets a non-empty name, since that name is looked up in it.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintTableData;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WSPPastSimpleDetailPanel extends ObjectSpacePanel
{
	/**
	 * Name of the damage object shown; null or "" leaves the total field untouched.
	 */
	protected String fCongruence;
	/**
	 * True until the first setCongruence, which also defines the table columns.
	 */
	private boolean fFirstTime = true;
	private QueryTablePanel ivjDetailsTable = null;
	private JPanel totalPanel;
	private IntegerField totalField;

public WSPPastSimpleDetailPanel()
{
	super();
	initialize();
}
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
		String congruence, int era, String personID)
{      
	// The title uses the damage's bezeichnung and falls back to its name when that attribute is
	// absent; an undeclared congruence is not caught here.
	NamedObject lDamage = model.findObject(congruence);
	String lBezeichnung = (String)lDamage.getAttribute("bezeichnung");
	if (lBezeichnung == null)
		lBezeichnung = lDamage.getName();
	
	PrinterObjectContainer body = new PrinterObjectContainer(parent);
		
	String lText = PrintMessages.getString("wsppast.title")+" "+lBezeichnung+" "+PrintMessages.getString("wsppast.weiterersimple");
	ReportUtilities.printTitle(body, lText);
	ReportUtilities.printTitle(body, PrintMessages.getString("wsppast.detailtitle"));
	
	body.addObject(new LineBreak(body));
	
	body.addObject(new ChangeFont(body));
	IVRTFBridge b = new IVRTFBridge(model);
	PrintTableData table = b.getPrintTable("pastwspdetailsimple", congruence);
	
	// The four columns read table columns 0 to 3 (name, from, to, amount) with widths 24, 15, 15
	// and 24.
	ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, "", 0);
	dsc1.addColumn(24, ReportMessages.getString("details.bezeichnung"), 
							0,
							0,
							false,
							0);
	dsc1.addColumn(15, ReportMessages.getString("details.von"),
							1,
							0,
							false,
							0);
	dsc1.addColumn(15, ReportMessages.getString("details.bis"),
							2,
							0,
							false,
							0);
	dsc1.addColumn(24, ReportMessages.getString("details.betrag"),
							3,
							1,
							false,
							1);
	
	PrintColumnTable ctable = new PrintColumnTable(body, dsc1);			
	body.addObject(ctable);
	
	return body;
}
	
public void aboutToBeShown()
{
	getDetailsTable().aboutToBeShown();
	// Unlike setCongruence, an undeclared name is caught here and clears the total field instead
	// of propagating.
	if( fCongruence != null && !fCongruence.equals("") )
	{
		NamedObject namedObject = null;
		try
		{
			namedObject = fManager.findObject(fCongruence);
		}
		catch (ObjectNotDeclaredError e)
		{
		}
		getTotalField().setValue(namedObject == null ? null : namedObject.getPastValue());
	}
}
	
private QueryTablePanel getDetailsTable()
{
	if (ivjDetailsTable == null) 
	{
		ivjDetailsTable = new QueryTablePanel();
		ivjDetailsTable.setName("DetailsTable");
	}
	return ivjDetailsTable;
}

private void initialize()
{
	setName("ReportsDamageDetailPanel");
	setLayout( new BorderLayout() );
	add( getDetailsTable() , BorderLayout.CENTER );
	JPanel wrapperPanel =  new JPanel( new BorderLayout() );
	wrapperPanel.setBorder(BorderFactory.createEmptyBorder(6,0,6,18));
	wrapperPanel.add(getTotalPanel(), BorderLayout.EAST);
	add(wrapperPanel, BorderLayout.SOUTH);
	CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Schadenspositionen_WSP");
}

private JPanel getTotalPanel()
{
	if (totalPanel == null)
	{
		totalPanel = new JPanel();
		totalPanel.setLayout(new BorderLayout(6,0));
		totalPanel.add(new JLabel(LeonardoMessages.getString( "total" )), BorderLayout.CENTER);
		totalPanel.add(getTotalField(), BorderLayout.EAST);
	}
	return totalPanel;
}

private IntegerField getTotalField()
{
	if (totalField == null)
	{
		totalField = new IntegerField();
		totalField.setPreferredSize(GuiKonstanten.FIELD_DIM);
		totalField.setEditable(false);
		totalField.setName("damagewsp");
		totalField.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return totalField;
}


protected PrinterObjectContainer printBody(PrintReport report)
	throws ReportPrinterException
{
	// Prints for era 2 with no person id, using the report as the parent container.
	return printBody(fManager, report, fCongruence, 2, null);	
}

public void setCongruence( String congruence )
{        
	fCongruence = congruence;
	if( fFirstTime )
	{
		fFirstTime = false;
		// Columns are added only on this first call, so repeated selections do not duplicate them.
		getDetailsTable().setQuery( Queries.getFurtherDamagePastQuery(congruence) );
		getDetailsTable().addTextColumn( ReportMessages.getString("details.bezeichnung"), "bezeichnung", 120 );
		getDetailsTable().addDateColumn( ReportMessages.getString("details.von"), "fromdate", 75, 0 );
		getDetailsTable().addDateColumn( ReportMessages.getString("details.bis"), "todate", 75, -1 );
		getDetailsTable().addIntegerColumn( ReportMessages.getString("details.betrag"), "value", 75 );
	}
	else
	{
		getDetailsTable().setQuery( Queries.getFurtherDamagePastQuery(congruence) );
	}

	if( fCongruence != null && !fCongruence.equals("") )
	{
		// findObject is not guarded here, so an undeclared name propagates to the caller.
		getTotalField().setValue(fManager.findObject(fCongruence).getPastValue());
	}
}

public void updateFromPrefs()
{
	super.updateFromPrefs();
	getDetailsTable().setManager( fManager );
}
}
