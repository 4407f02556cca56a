/*
 * Shows and prints the past pension damage period by period from the rsPerYear timeline. On
 * screen, updateFromPrefs adds five columns to a PeriodsReportPanel: from, to, days, the damage of
 * the period and the running total. For print, the static printBody builds the same five columns
 * with period getters into an RTFPeriodsTableData and lays them out through a
 * ColumnTableDescriptor. The instance printBody delegates to the static one, so both print paths
 * give one result, and a case with no past damage prints an empty container.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodsReportPanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.table.PeriodAddedTotalGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.leonardo.table.PeriodTotalGetter;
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

import javax.help.CSH;
import javax.swing.BorderFactory;

/**
 * Report panel with the past pension damage (Rentenschaden) per period of "rsPerYear": from, to,
 * days, the damage of the period and the running total; the past half of
 * {@link FutureRentenschadenDetailPanel}. Both printBody methods print the same table.
 */
public class PastRentenschadenDetailPanel extends ObjectSpacePanel
{
	/**
	 * Message key shared by the printed heading and the on-screen border title.
	 */
	private static final String TITLE = "PastRentenschadenDetailPanel.pastRentenschaden";
	/**
	 * The one timeline every screen and print column reads.
	 */
	private static final String TIMELINE = "rsPerYear";

	private PeriodsReportPanel ivjDetailsTable;

	public PastRentenschadenDetailPanel()
	{
		super();
		initialize();
	}

	/**
	 * The printed past Rentenschaden; empty when the case has none.
	 */
	public static PrinterObjectContainer printBody(
		ObjectSpaceManager model,
		PrinterObjectParent parent,
		String congruence,
		int era,
		String personID)
	{
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		// Without past damage the container is returned empty, with no heading, so the report gets
		// no section for it.
		if (!LeoRentenschadenTimelinesUtils.hasPastRentenschaden(model)) {
			return lBody;
		}
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(TITLE)));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody));

		// All five columns read this timeline, and each getter picks which part of a period it
		// shows.
		PeriodalTimeline lTimeline = (PeriodalTimeline) model.findObject(TIMELINE);
		RTFPeriodsTableData lTable = new RTFPeriodsTableData(false);
		lTable.addColumn(ReportMessages.getString("details.von"), new PeriodFromGetter(), null, lTimeline);
		lTable.addColumn(ReportMessages.getString("details.bis"), new PeriodToGetter(), null, lTimeline);
		lTable.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null, lTimeline);
		lTable.addColumn(LeonardoMessages.getString("rentenschaden"), new PeriodTotalGetter(), null, lTimeline);
		lTable.addColumn(ReportMessages.getString("details.totalea"), new PeriodAddedTotalGetter(), null, lTimeline);
		// One entry per column above.
		lTable.setColAligns(new int[] { 2, 2, 4, 4, 4 });
		// Formats likewise hold one entry per column, in the same order.
		lTable.setColFormats(new int[] { 4, 5, 1, 1, 1 });

		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTable, 1, "", 0);
		lTableDesc.addColumn(15, PrintMessages.getString("damage.von"), 0, 3, false, 0);
		lTableDesc.addColumn(15, PrintMessages.getString("damage.bis"), 1, 3, false, 0);
		lTableDesc.addColumn(15, PrintMessages.getString("damage.anztage"), 2, 1, false, 0);
		lTableDesc.addColumn(24, LeonardoMessages.getString("rentenschaden"), 3, 1, false, 1);
		lTableDesc.addColumn(24, PrintMessages.getString("incomedamagepast.totalea"), 4, 1, false, 1);
		lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
		// Two line breaks after the table separate it from what the report prints next.
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		return lBody;
	}

	@Override
	public void aboutToBeShown()
	{
		getDetailsTable().aboutToBeShown();
	}

	private PeriodsReportPanel getDetailsTable()
	{
		if (ivjDetailsTable == null)
		{
			ivjDetailsTable = new PeriodsReportPanel();
			ivjDetailsTable.setName("DetailsTable");
			// The border carries the same heading as the printed section.
			ivjDetailsTable.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString(TITLE)));
		}
		return ivjDetailsTable;
	}

	private void initialize()
	{
		setName("ReportsDamageDetailPanel");
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		setSize(507, 350);
		add(getDetailsTable(), "Center");
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Schadenspositionen_EA");
	}

	@Override
	protected PrinterObjectContainer printBody(PrintReport report)
		throws ReportPrinterException
	{
		// Delegates to the static method with this panel's manager and the report as parent, so
		// printing from the panel and printing from the report give the same body.
		return printBody(fManager, report, "rs_damageincome", 2, null);
	}

	@Override
	public void updateFromPrefs()
	{
		super.updateFromPrefs();
		// Columns are added in the printed order: from, to, days, damage, running total.
		getDetailsTable().setManager(fManager);
		PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject(TIMELINE);
		getDetailsTable().addFromColumn(lTimeline, ReportMessages.getString("details.von"));
		getDetailsTable().addToColumn(lTimeline, ReportMessages.getString("details.bis"));
		getDetailsTable().addDaysColumn(lTimeline, ReportMessages.getString("details.tage"));
		getDetailsTable().addTotalColumn(lTimeline, LeonardoMessages.getString("rentenschaden"));
		getDetailsTable().addAddedTotalColumn(lTimeline, ReportMessages.getString("details.totalea"));
	}
}
