/*
 * Shows and prints, year by year, the past Rentenschaden values of seven regress timelines and of
 * the combined regress timeline. The constructor lays out one lazily created details table.
 * updateFromPrefs fills it with a year column, eight value columns and a totals footer, and
 * aboutToBeShown sizes its rows from the billing date before display. Both printBody methods
 * produce a title block and a nine-column print table, whose columns come in the same order as on
 * screen.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.gui.YearTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.YearTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrintTableData;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Calendar;

import javax.help.CSH;
import javax.swing.BorderFactory;

public class PastRentenschadenIncomeInsurancesPanel extends ObjectSpacePanel {

  private static final String TOTAL_STR = "total";
  /**
   * Read it only through getDetailsTable, which creates it on the first call.
   */
  private YearTablePanel ivjDetailsTable = null;

	public PastRentenschadenIncomeInsurancesPanel() {
		super();
		initialize();
	}

    /**
     * When the model has no past Rentenschaden, the container comes back empty. Otherwise it holds
     * the heading in the title font, the insurances subtitle, the table from
     * pastRentenschadenIncomeinsurances and two closing line breaks.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID){
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

	    if(!LeoRentenschadenTimelinesUtils.hasPastRentenschaden(model)){
		  	return lBody;
	    }

        PrintSimpleText lText = null;

        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));

        lText = new PrintSimpleText(lBody, LeonardoMessages.getString("rentenschaden") + " " + LeonardoMessages.getString("rtf.insurances.past"));
        lBody.addObject(lText);

        lBody.addObject(new LineBreak(lBody));

        lText = new PrintSimpleText(lBody, PrintMessages.getString("damage.insurancestitle"));
        lBody.addObject(lText);
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));

        lBody.addObject(new ChangeFont(lBody));

        //Tabelle

        IVRTFBridge lBridge = new IVRTFBridge(model);
        PrintTableData lTable = lBridge.getPrintTable("pastRentenschadenIncomeinsurances");
        ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTable, 1, PrintMessages.getString(TOTAL_STR), 0, 1);

        // The year column sits at data index 0. After it come eight width-10 columns at indices 1
        // to 8: ahv, uvg, uvgz, mv, bv, kv, weitere and total.
        lTableDesc.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);

        lTableDesc.addColumn(10, PrintMessages.getString("ahv"), 1, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.uvg"), 2, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.uvgz"), 3, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.mv"), 4, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.bv"), 5, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.kv"), 6, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.weitere"), 7, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.total"), 8, 1, true, 1);

        lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));

        return lBody;

    }

    /**
     * Caps the row count from billingdate and rs_damageincome. It then sets the extra-row offset
     * from that timeline's start date against damageincome, and finally lets the table prepare
     * itself. The casts require the named objects to have those types, and rs_damageincome must
     * not be null.
     */
    @Override
    public void aboutToBeShown() {
        Calendar bd = fManager.findDate("billingdate");
        PeriodalTimeline rsTimeline = (PeriodalTimeline) fManager.findObject("rs_damageincome");
        getDetailsTable().setMaxRowCount(bd, rsTimeline);
        RentenschadenTimeline eaTimeline  = (RentenschadenTimeline) fManager.findObject("damageincome");
        Calendar ahvCal = rsTimeline.getFromDate();
        getDetailsTable().setAdditionalRowOffset(ahvCal,eaTimeline);
        getDetailsTable().aboutToBeShown();
    }

    /**
     * Returns the details table, creating it on first use.
     * @return the details table panel
     */
    private YearTablePanel getDetailsTable() {
        // The constructor makes the first call through initialize, so every later caller shares
        // the panel that is already in the layout.
        if (ivjDetailsTable == null) {

            ivjDetailsTable = new YearTablePanel();
            ivjDetailsTable.setName("DetailsTable");
            ivjDetailsTable.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.insurances.past")));
        }

        return ivjDetailsTable;
    }

	/**
	 * Besides the BorderLayout with the table in the centre and a 5-pixel margin, this panel gets
	 * a fixed size of 507 by 350.
	 */
	private void initialize() {

		this.setName("ReportsDamageDetailPanel");
		this.setLayout(new java.awt.BorderLayout());
		this.setSize(507, 350);
		this.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.add(getDetailsTable(), BorderLayout.CENTER);

        CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_allg");
	}

/**
 * This report variant reads fManager, uses the incomedamagepast.title heading and the bridge table
 * pastincomeinsurances. It skips the past-Rentenschaden check and adds no trailing line breaks.
 * The columns match the static version exactly.
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	PrinterObjectContainer body = new PrinterObjectContainer(report);

	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));

	PrintSimpleText text =
	new PrintSimpleText(body, PrintMessages.getString("incomedamagepast.title"));
	body.addObject(text);
	body.addObject(new LineBreak(body));

	text =
	new PrintSimpleText(body, PrintMessages.getString("damage.insurancestitle"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	body.addObject(new ChangeFont(body));

	// Tabelle

	IVRTFBridge b = new IVRTFBridge(fManager);
  	PrintTableData table = b.getPrintTable("pastincomeinsurances");
	ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, PrintMessages.getString(TOTAL_STR), 0, 1);
	dsc1.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
	dsc1.addColumn(10, PrintMessages.getString("ahv"), 1, 1, true, 1);
	dsc1.addColumn(10, PrintMessages.getString("damage.uvg"), 2, 1, true, 1);
	dsc1.addColumn(10, PrintMessages.getString("damage.uvgz"), 3, 1, true, 1);
	dsc1.addColumn(10, PrintMessages.getString("damage.mv"), 4, 1, true, 1);
	dsc1.addColumn(10, PrintMessages.getString("damage.bv"), 5, 1, true, 1);
	dsc1.addColumn(10, PrintMessages.getString("damage.kv"), 6, 1, true, 1);
	dsc1.addColumn(10, PrintMessages.getString("damage.weitere"), 7, 1, true, 1);
	dsc1.addColumn(10, PrintMessages.getString("damage.total"), 8, 1, true, 1);
    PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
    body.addObject(ctable);

	return body;
}

/**
 * The year column here comes from rs_damageincome itself. Every value column is tied to the
 * rs_damageincome congruence name and adds its pastvalue attribute to the footer. A new column
 * therefore needs both calls, placed in the same spot.
 */
@Override
public void updateFromPrefs() {
	super.updateFromPrefs();

	getDetailsTable().setManager(fManager);
	getDetailsTable().addFooter();
	TableFooter lFooter = getDetailsTable().getFooter();
	lFooter.setAera(0);
	lFooter.setTitle(ReportMessages.getString(TOTAL_STR));
	lFooter.setCongruence("rs_damageincome");

	Timeline lTimeline = (Timeline)fManager.findObject("rs_damageincome");
	getDetailsTable().addYearColumn(lTimeline, ReportMessages.getString("detail.year"));

	lFooter.setStartColumn(1);

	// Columns 1 to 7 each show one regress timeline, in the same order as the print table.
	lTimeline = (Timeline)fManager.findObject("regressiv");
	getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("ahv"), "rs_damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "pastvalue");

	lTimeline = (Timeline)fManager.findObject("regressuvg");
	getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("uvg"), "rs_damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "pastvalue");

	lTimeline = (Timeline)fManager.findObject("regressuvz");
	getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("uvgz"), "rs_damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "pastvalue");

	lTimeline = (Timeline)fManager.findObject("regressmv");
	getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("mv"), "rs_damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "pastvalue");

	lTimeline = (Timeline)fManager.findObject("regressbv");
	getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("bv"), "rs_damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "pastvalue");

	lTimeline = (Timeline)fManager.findObject("regresskv");
	getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("kv"), "rs_damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "pastvalue");

	lTimeline = (Timeline)fManager.findObject("regressother");
	getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("weitere"), "rs_damageincome", Color.white);
	lFooter.addAttributeField(lTimeline, "pastvalue");

	// Column 8 shows the combined regress timeline under the total title. The direct-damage panel
	// shows this same timeline as its Leistungen column.
	lTimeline = (Timeline)fManager.findObject("regress");
	getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString(TOTAL_STR), "rs_damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "pastvalue");

    // This runs after all eight columns and footer fields exist. The cast requires getModel to
    // return a YearTableModel.
    lFooter.setModel((YearTableModel)getDetailsTable().getModel());
}
}
