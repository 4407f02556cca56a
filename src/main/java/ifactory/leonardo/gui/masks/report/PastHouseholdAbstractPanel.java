/*
 * Shows and prints an abstract of household damage periods, taken from the model object
 * "damagehouse" cast to PeriodalTimeline. On screen, getDetailsTable creates a bordered
 * PeriodsReportPanel once, and initialize places it in the center. updateFromPrefs binds that
 * panel to fManager and adds the columns from, to, days, period total and accumulated total, and
 * aboutToBeShown forwards to the panel. Both printBody variants emit a title-font heading, two
 * line breaks, a one-argument ChangeFont and a column table over an RTFPeriodsTableData with the
 * same five period getters. The static variant reads the timeline from the given model and the
 * instance variant from fManager.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodsReportPanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.table.PeriodAbstractAddedTotalGetter;
import ifactory.leonardo.table.PeriodAbstractTotalGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public class PastHouseholdAbstractPanel extends ObjectSpacePanel 
{
	private static final String DETAILS_TOTAL_HH = "details.totalhh"; //$NON-NLS-1$
	private static final String DETAILS_HH_SCHADEN = "details.hhschaden"; //$NON-NLS-1$
	private static final String DETAILS_TAGE = "details.tage"; //$NON-NLS-1$
	private static final String DETAILS_BIS = "details.bis"; //$NON-NLS-1$
	private static final String DETAILS_VON = "details.von"; //$NON-NLS-1$
	/**
	 * Created on the first call to getDetailsTable, with a titled border whose text comes from
	 * LeonardoMessages.
	 */
	private PeriodsReportPanel detailsTable;

	
    /**
     * Builds the printable household damage abstract with its period table.
     *
     * @param model
     * @param parent
     */    
    public static PrinterObjectContainer printBody(ObjectSpaceManager model,PrinterObjectParent parent, String congruence, int era, String personID){
           // The order of the addObject calls below is the print order: heading, blank lines, font
           // change, then the table.
           PrinterObjectContainer körper = new PrinterObjectContainer(parent);

             körper.addObject(new ChangeFont(körper,ReportPrinter.FONT_TITLE1));
             PrintSimpleText echterText = new PrintSimpleText(körper, PrintMessages.getString("householddamagepast.abstract.title"));
             körper.addObject(echterText);   
             // Two consecutive line breaks separate the heading from the period table.
             körper.addObject(new LineBreak(körper));
             körper.addObject(new LineBreak(körper));
             // findObject is called once and the result is cast to PeriodalTimeline, which throws
             // a ClassCastException if "damagehouse" is another type; all five columns then share
             // this one timeline.
             PeriodalTimeline tm=(PeriodalTimeline)model.findObject("damagehouse");

             körper.addObject(new ChangeFont(körper));
           // The model column headers come from ReportMessages, while the printed headers are set
           // separately in the descriptor from PrintMessages keys.
           RTFPeriodsTableData table=new RTFPeriodsTableData(false);
           table.addColumn(ReportMessages.getString("details.von"),new PeriodFromGetter(),null,tm);
           table.addColumn(ReportMessages.getString("details.bis"),new PeriodToGetter(),null,tm);
           table.addColumn(ReportMessages.getString("details.tage"),new PeriodDaysGetter(),null,tm);
           table.addColumn(ReportMessages.getString("details.hhschaden"),new PeriodAbstractTotalGetter(),null,tm);
           table.addColumn(ReportMessages.getString("details.totalhh"),new PeriodAbstractAddedTotalGetter(),null,tm);
           
		   // Descriptor indexes 0 to 4 refer to the table columns in the order they were added.
		   // The widths are 15, 15, 15, 24 and 24, and the last argument is 1 only for the two
		   // money columns.
		   ColumnTableDescriptor tableDesc = new ColumnTableDescriptor(table, 1, "", 0);
		   tableDesc.addColumn(15,PrintMessages.getString("damage.von"),0, 3, false,0);
		   tableDesc.addColumn(15,PrintMessages.getString("damage.bis"),1, 4, false,0);
		   tableDesc.addColumn(15,PrintMessages.getString("damage.tage"),2, 1, false,0);
		   tableDesc.addColumn(24,PrintMessages.getString("householddamagepast.schaden"),3, 1, false,1);
		   tableDesc.addColumn(24,PrintMessages.getString("householddamagepast.total"),4, 1, false,1);	
		   körper.addObject(new PrintColumnTable(körper, tableDesc));         
           return körper;
    }    
	/**
	 * This method initializes detailsTable	
	 * 	
	 * @return ifactory.leonardo.gui.PeriodsReportPanel	
	 */
	protected PeriodsReportPanel getDetailsTable() {
		// Lazy creation: the border is built only on the first call, and later calls return the
		// same panel.
		if (detailsTable == null) {
			TitledBorder border=BorderFactory.createTitledBorder(LeonardoMessages.getString("abstract.title")); //$NON-NLS-1$
			detailsTable = new PeriodsReportPanel();
			detailsTable.setName("DetailsTable"); //$NON-NLS-1$
			detailsTable.setBorder(border);
		}
		return detailsTable;
	}

	/**
	 * This method initializes this
	 * 	
	 */
	protected void initialize() {
		// The component name differs from the class name, so anything that looks this panel up by
		// name must use this string.
		this.setName("PastHouseholdDetailPanelNew"); //$NON-NLS-1$
		this.setLayout(new BorderLayout());
		this.setSize(550, 151);
		this.add(getDetailsTable(), BorderLayout.CENTER);
	}
	
@Override
protected PrinterObjectContainer printBody(PrintReport report)
		throws ReportPrinterException {
	// Repeats the static variant exactly, but parents the container to the report and reads the
	// timeline from fManager.
	PrinterObjectContainer körper = new PrinterObjectContainer(report);
	körper.addObject(new ChangeFont(körper,ReportPrinter.FONT_TITLE1));
	PrintSimpleText echterText = new PrintSimpleText(körper, PrintMessages.getString("householddamagepast.abstract.title"));
	körper.addObject(echterText);
	körper.addObject(new LineBreak(körper));
	körper.addObject(new LineBreak(körper));
	PeriodalTimeline tm=(PeriodalTimeline)fManager.findObject("damagehouse");
	körper.addObject(new ChangeFont(körper));
	RTFPeriodsTableData table=new RTFPeriodsTableData(false);
	table.addColumn(ReportMessages.getString("details.von"),new PeriodFromGetter(),null,tm);
	table.addColumn(ReportMessages.getString("details.bis"),new PeriodToGetter(),null,tm);
	table.addColumn(ReportMessages.getString("details.tage"),new PeriodDaysGetter(),null,tm);
	table.addColumn(ReportMessages.getString("details.hhschaden"),new PeriodAbstractTotalGetter(),null,tm);
	table.addColumn(ReportMessages.getString("details.totalhh"),new PeriodAbstractAddedTotalGetter(),null,tm);
	   ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, "", 0);
	   // The same indexes, widths and flags as the static descriptor, so both paths print
	   // identical layouts.
	   dsc1.addColumn(15,PrintMessages.getString("damage.von"),0,3,false,0);
	   dsc1.addColumn(15,PrintMessages.getString("damage.bis"),1, 4, false,0);
	   dsc1.addColumn(15,PrintMessages.getString("damage.tage"),2, 1, false,0);
	   dsc1.addColumn(24,PrintMessages.getString("householddamagepast.schaden"),3, 1, false,1);
	   dsc1.addColumn(24,PrintMessages.getString("householddamagepast.total"),4, 1, false,1);
	   PrintColumnTable ctable = new PrintColumnTable(körper, dsc1);             
	   körper.addObject(ctable);
	return körper;
}

	
	@Override
	public void aboutToBeShown() {
		// Only forwards to the details table; the superclass version of this method is not called.
		getDetailsTable().aboutToBeShown();
	}


	@Override
	public void updateFromPrefs() {
		// The superclass runs first, and the table is bound to fManager before the five period
		// columns are added, in the same order as the printed table.
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
		getDetailsTable().addFromColumn((PeriodalTimeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.von")); //$NON-NLS-1$ //$NON-NLS-2$
		getDetailsTable().addToColumn((PeriodalTimeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.bis")); //$NON-NLS-1$ //$NON-NLS-2$
		getDetailsTable().addDaysColumn((PeriodalTimeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.tage")); //$NON-NLS-1$ //$NON-NLS-2$
		getDetailsTable().addAbstractTotalColumn((PeriodalTimeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.hhschaden")); //$NON-NLS-1$ //$NON-NLS-2$
		getDetailsTable().addAbstractAddedTotalColumn((PeriodalTimeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.totalhh")); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
