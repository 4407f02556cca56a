/*
 * Prints and displays a table of periods read from the timeline found under "damagebetr" in the
 * object space, with columns for from, to, days, total and added total. The static printBody, used
 * with a PrinterObjectParent, and the instance printBody, used with a PrintReport and the panel's
 * own manager, build the same title, two line breaks and five-column table. updateFromPrefs fills
 * the on-screen details table with the same five columns from that timeline, so column changes
 * have to be repeated in all three places.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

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
import java.awt.Dimension;

public class PastBetreuungAbstractPanel
extends PastHouseholdAbstractPanel {
  /**
   * Produces the same output as the instance printBody, but takes the timeline from the model
   * argument and attaches the body to the given parent.
   */
  public static PrinterObjectContainer printBody(ObjectSpaceManager model,
                                               PrinterObjectParent parent,
                                               String congruence,
                                               int era,
                                               String personID) {
	  PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
	  // The title is set in the title font and followed by two line breaks; a ChangeFont without a
	  // font argument then comes before the table.
	  lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
      PrintSimpleText lText = new PrintSimpleText(lBody, PrintMessages.getString("betreuungpast.abstract.title")); //$NON-NLS-1$
      lBody.addObject(lText);
      lBody.addObject(new LineBreak(lBody));
      lBody.addObject(new LineBreak(lBody));
      
      // The cast requires the object stored under "damagebetr" to be a PeriodalTimeline. All five
      // data columns read from this one timeline through their getters.
      PeriodalTimeline lTimeline = (PeriodalTimeline)model.findObject("damagebetr");
      lBody.addObject(new ChangeFont(lBody));
      // Data columns are numbered in insertion order, 0 to 4. The third argument of each
      // descriptor column below matches the position of the data column with the same heading, so
      // reordering the addColumn calls changes which values appear under which print heading.
      RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false);

      lTableData.addColumn(
              ReportMessages.getString("details.von"), //$NON-NLS-1$
              new PeriodFromGetter(),
              null,
              lTimeline
      );

      lTableData.addColumn(
              ReportMessages.getString("details.bis"), //$NON-NLS-1$
              new PeriodToGetter(),
              null,
              lTimeline
      );

      lTableData.addColumn(
              ReportMessages.getString("details.tage"), //$NON-NLS-1$
              new PeriodDaysGetter(),
              null,
              lTimeline
      );

      lTableData.addColumn(
              ReportMessages.getString("details.betrschaden"), //$NON-NLS-1$
              new PeriodAbstractTotalGetter(),
              null,
              lTimeline
      );

      lTableData.addColumn(
              ReportMessages.getString("details.totalbetr"), //$NON-NLS-1$
              new PeriodAbstractAddedTotalGetter(),
              null,
              lTimeline
      );

      // Descriptor columns take their print headings from PrintMessages, separately from the
      // ReportMessages headings of the data columns.
      ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTableData, 1, "", 0);

      lTableDesc.addColumn(15, PrintMessages.getString("damage.von"), 0, 3, false, 0);

      lTableDesc.addColumn(15, PrintMessages.getString("damage.bis"), 1, 4, false, 0);

      lTableDesc.addColumn(15, PrintMessages.getString("damage.tage"), 2, 1, false, 0);

      lTableDesc.addColumn(24, PrintMessages.getString("betreuungpast.schaden"), 3, 1, false, 1);

      lTableDesc.addColumn(24, PrintMessages.getString("betreuungpast.total"), 4, 1, false, 1);

      PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc);
      lBody.addObject(lTable);
      return lBody;
  }

  @Override
  protected void initialize() {
	    setName("PastBetreuungAbstractPanel");
	    setPreferredSize(new Dimension(550, 151));
	    setLayout(new BorderLayout());
	    setSize(550, 151);
	    setMinimumSize(new Dimension(550, 150));
	    add(getDetailsTable(), BorderLayout.CENTER);
	  }
  
    /* (non-Javadoc)
     * @see ifactory.leonardo.gui.ObjectSpacePanel#printBody(ifactory.printing.PrintReport)
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
        throws ReportPrinterException {

        PrinterObjectContainer body = new PrinterObjectContainer(report);
        
        // This creates the title
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("betreuungpast.abstract.title"));
        body.addObject(text);
        
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        // end title
        PeriodalTimeline lTimeline = (PeriodalTimeline)fManager.findObject("damagebetr");
        
        // Now the table contents
        body.addObject(new ChangeFont(body));
        RTFPeriodsTableData table = new RTFPeriodsTableData(false);
        table.addColumn(
                ReportMessages.getString("details.von"),
                new PeriodFromGetter(),
                null,
                lTimeline);
        table.addColumn(
                ReportMessages.getString("details.bis"),
                new PeriodToGetter(), 
                null, 
                lTimeline);
        table.addColumn(
                ReportMessages.getString("details.tage"),
                new PeriodDaysGetter(), 
                null, 
                lTimeline);
        table.addColumn(
                ReportMessages.getString("details.betrschaden"),
                new PeriodAbstractTotalGetter(),
                null, 
                lTimeline);
        table.addColumn(
                ReportMessages.getString("details.totalbetr"),
                new PeriodAbstractAddedTotalGetter(), 
                null, 
                lTimeline);
        ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, "", 0);
        dsc1.addColumn(15, PrintMessages.getString("damage.von"), 0, 3, false, 0);
        dsc1.addColumn(15, PrintMessages.getString("damage.bis"), 1, 4, false, 0);
        dsc1.addColumn(15, PrintMessages.getString("damage.tage"), 2, 1, false, 0);
        dsc1.addColumn(24, PrintMessages.getString("betreuungpast.schaden"), 3, 1, false, 1);
        dsc1.addColumn(24, PrintMessages.getString("betreuungpast.total"), 4, 1, false, 1);
        PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
        body.addObject(ctable);
        return body;
    }

    @Override
    public void updateFromPrefs() {
    	// Binds the details table to the current manager, then adds the five columns in the order
    	// both printBody methods use. Each add looks up the timeline under "damagebetr" again.
    	getDetailsTable().setManager(fManager);

    	getDetailsTable().addFromColumn((PeriodalTimeline)fManager.findObject("damagebetr"), 
                ReportMessages.getString("details.von"));
    	getDetailsTable().addToColumn((PeriodalTimeline)fManager.findObject("damagebetr"), 
                ReportMessages.getString("details.bis"));
    	getDetailsTable().addDaysColumn((PeriodalTimeline)fManager.findObject("damagebetr"), 
                ReportMessages.getString("details.tage"));
    	getDetailsTable().addAbstractTotalColumn((PeriodalTimeline)fManager.findObject("damagebetr"), 
                ReportMessages.getString("details.betrschaden"));
    	getDetailsTable().addAbstractAddedTotalColumn((PeriodalTimeline)fManager.findObject("damagebetr"), 
                ReportMessages.getString("details.totalbetr"));
    }

}
