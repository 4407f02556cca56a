/*
 * Builds the concrete part of the past Betreuung results, both as an on-screen details table and
 * as printable report content. All three builders (the static printBody, the instance printBody
 * and updateFromPrefs) run the Betreuung concrete query and use the same six fields in the same
 * order, so a column change has to be made in all three places. The static print path reads the
 * total from the model object "damagebetr". The instance print path prints whatever value the
 * inherited damage field holds. initialize and updateFromPrefs give that field the same name,
 * "damagebetr".
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.model.HouseholdTimeline;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.TotalBox;
import ifactory.leonardo.rtf.RTFPastQueryTableModel;
import ifactory.leonardo.table.PastQueryTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;

public class PastBetreuungConcretePanel extends PastHouseholdConcretePanel {
    /**
     * Message keys for the column headers, shared by the print model, the print descriptor and the
     * on-screen table so that their headings always match.
     */
    private final static String AUSLAGEN_REF = "auslagen.ref";
    private final static String AUSLAGEN_TO = "auslagen.to";
    private final static String AUSLAGEN_FROM = "auslagen.from";
    private final static String AUSLAGEN_DATE = "auslagen.date";
    private final static String AUSLAGEN_VALUE = "auslagen.value";
    private final static String AUSLAGEN_WHAT = "auslagen.what";

    /**
     * Builds the printable section from the model passed in, without touching any Swing component:
     * a title, the detail table and a total row, each separated by line breaks.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
                                                   String congruence, int era, String personID)
            throws ReportPrinterException {
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("betreuungpast.concrete.title")));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        // The ChangeFont without a font argument ends the title font set above, before the table
        // is added.
        lBody.addObject(new ChangeFont(lBody));
        // First the big table
        RTFPastQueryTableModel lModel = new RTFPastQueryTableModel(model, Queries.getBetreuungConcreteQuery());
        // The order of these calls fixes the model's column order: bezeichnung, value, date,
        // fromdate, todate, referenz.
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_WHAT), "bezeichnung");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_VALUE), "value");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_DATE), "date");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_FROM), "fromdate");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_TO), "todate");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_REF), "referenz");
        // Runs the query only after all six fields are registered, so every result row carries
        // these values.
        lModel.doQuery();
        // Column widths add up to 24 + 5 × 15 = 99. The third argument of each addColumn runs 0 to
        // 5 in the same order the model columns were added.
        ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lModel, 1, "", 0);
        lTableDesc.addColumn(24, LeonardoMessages.getString(AUSLAGEN_WHAT), 0, 0, false, 0);
        lTableDesc.addColumn(15, LeonardoMessages.getString(AUSLAGEN_VALUE), 1, 1, false, 1);
        lTableDesc.addColumn(15, LeonardoMessages.getString(AUSLAGEN_DATE), 2, 0, false, 1);
        lTableDesc.addColumn(15, LeonardoMessages.getString(AUSLAGEN_FROM), 3, 0, false, 0);
        lTableDesc.addColumn(15, LeonardoMessages.getString(AUSLAGEN_TO), 4, 0, false, 0);
        lTableDesc.addColumn(15, LeonardoMessages.getString(AUSLAGEN_REF), 5, 0, false, 0);
        lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
        lBody.addObject(new LineBreak(lBody));
        // Looks up the total in the model under "damagebetr" and casts it to HouseholdTimeline to
        // read its concrete value. Any other object type would fail the cast with a
        // ClassCastException.
        Number lNumber = (Number) ((HouseholdTimeline) model.findObject("damagebetr")).getConcreteValue();
        if (lNumber != null) {
            // Math.round(float) yields an int that is autoboxed to Integer. For example, 1234.5
            // becomes 1235 and 1234.4 becomes 1234. A null value skips rounding and stays null.
            lNumber = Math.round(lNumber.floatValue());
        }
        // The cast to Integer cannot fail for a non-null value, because the rounding above always
        // leaves an Integer. A null value passes through to TotalBox unchanged.
        TotalBox lTotalBox = new TotalBox((Integer) lNumber);
        // A single-row, two-column table (30 and 30 wide) whose one row shows the total label next
        // to the boxed value.
        RowTableDescriptor lRowTableDesc = new RowTableDescriptor(lTotalBox, 1, new int[]{30, 30}, new boolean[]{false}, "", 0);
        lRowTableDesc.addRow(PrintMessages.getString("betreuungpast.concrete.total"), 0, 0, 1);
        PrintRowTable lPrintRowTable = new PrintRowTable(lBody, lRowTableDesc);
        lBody.addObject(lPrintRowTable);
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        return lBody;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Renames the inherited damage field to "damagebetr", the same key the static print path
        // looks up in the model.
        getdamagehouse().setName("damagebetr");
    }

    /**
     * Create the printable representation of the panel: title, detail table and total row.
     *
     * @param report The PrintReport used to attach all the contained printable components
     * @return the report content as a PrinterObjectContainer
     * @throws ReportPrinterException
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
        // Lays out the same title, table and total as the static printBody, but queries through
        // fManager. It takes the total from the damage field rather than from the model.
        PrinterObjectContainer body = new PrinterObjectContainer(report);
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("betreuungpast.concrete.title")); //$NON-NLS-1$
        body.addObject(text);
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body));
        // First the big table
        RTFPastQueryTableModel lModel = new RTFPastQueryTableModel(fManager, Queries.getBetreuungConcreteQuery());
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_WHAT), "bezeichnung");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_VALUE), "value");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_DATE), "date");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_FROM), "fromdate");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_TO), "todate");
        lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_REF), "referenz");
        lModel.doQuery();
        ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(lModel, 1, "", 0);
        dsc1.addColumn(24, LeonardoMessages.getString(AUSLAGEN_WHAT), 0, 0, false, 0);
        dsc1.addColumn(15, LeonardoMessages.getString(AUSLAGEN_VALUE), 1, 1, false, 1);
        dsc1.addColumn(15, LeonardoMessages.getString(AUSLAGEN_DATE), 2, 0, false, 1);
        dsc1.addColumn(15, LeonardoMessages.getString(AUSLAGEN_FROM), 3, 0, false, 0);
        dsc1.addColumn(15, LeonardoMessages.getString(AUSLAGEN_TO), 4, 0, false, 0);
        dsc1.addColumn(15, LeonardoMessages.getString(AUSLAGEN_REF), 5, 0, false, 0);
        PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
        body.addObject(ctable);
        body.addObject(new LineBreak(body));
        // Uses the field's value as it stands, with no rounding, so the printout shows what the
        // panel currently displays.
        TotalBox lTb = new TotalBox(getdamagehouse().getValue());
        RowTableDescriptor lrtd = new RowTableDescriptor(lTb, 1, new int[] {30,30}, new boolean[] {false}, "", 0);
        lrtd.addRow(PrintMessages.getString("betreuungpast.concrete.total"), 0, 0, 1);
        PrintRowTable ltable = new PrintRowTable(body, lrtd);
        body.addObject(ltable);


        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        return body;
    }

    @Override
    public void updateFromPrefs() {
        // Reapplies the field name and rebinds the details table to fManager with a fresh query
        // model each time preferences change. The columns are added after setModel.
        getdamagehouse().setName("damagebetr");
        getDetailsTable().setManager(fManager);
        getDetailsTable().setModel(new PastQueryTableModel(fManager, Queries.getBetreuungConcreteQuery()));
        // On-screen widths: 160 + 80 + 3 × 70 + 80 = 530 pixels.
        getDetailsTable().addTextColumn(LeonardoMessages.getString(AUSLAGEN_WHAT), "bezeichnung", 160);
        getDetailsTable().addIntegerColumn(LeonardoMessages.getString(AUSLAGEN_VALUE), "value", 80);
        getDetailsTable().addDateColumn(LeonardoMessages.getString(AUSLAGEN_DATE), "date", 70, 0);
        getDetailsTable().addDateColumn(LeonardoMessages.getString(AUSLAGEN_FROM), "fromdate", 70, 0);
        getDetailsTable().addDateColumn(LeonardoMessages.getString(AUSLAGEN_TO), "todate", 70, -1);
        getDetailsTable().addTextColumn(LeonardoMessages.getString(AUSLAGEN_REF), "referenz", 80);
    }
}
