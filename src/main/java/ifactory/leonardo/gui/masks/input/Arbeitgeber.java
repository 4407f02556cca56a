/*
 * Builds the printed employer list and appends it to a caller-supplied container: a title in the
 * first title font, two line breaks, an argument-less ChangeFont, then a column table. The table
 * is filled from a query over the object space. A seven-column panel-list model is handed to
 * NamedObjectQueryModel.createArbeitgeberModel, seven attribute names are registered in the same
 * order, and doQuery runs before a ColumnTableDescriptor maps query columns 0 to 6 onto print
 * columns. Both printBody overloads perform identical steps.
 */
package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.NamedObjectQueryModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;

public class Arbeitgeber extends ObjectSpacePanel
{
    /**
     * Fills body with the employer title and table and returns that same container, so a caller
     * can chain further additions onto the result.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model
            , PrinterObjectParent parent, String apath, int typeI, String nameString
            , PrinterObjectContainer body){

        // pbc is only an alias of body, so every addObject call mutates the caller's container
        // rather than a copy.
        PrinterObjectContainer pbc = body;
        // The title-font change is added before the title text and the argument-less ChangeFont
        // after the line breaks, so reordering these addObject calls changes which printed objects
        // the title font surrounds.
        ChangeFont head_style = new ChangeFont(pbc,ReportPrinter.FONT_TITLE1);
        pbc.addObject(head_style);
        PrintSimpleText pstr = new PrintSimpleText(pbc,PrintMessages.getString("arbeitgeber.title")); //$NON-NLS-1$
        pbc.addObject(pstr);
        LineBreak brek = new LineBreak(pbc);
        pbc.addObject(brek);
        LineBreak brek2 = new LineBreak(pbc);
        pbc.addObject(brek2);
        ChangeFont unsetFont = new ChangeFont(pbc);
        pbc.addObject(unsetFont);


        // Seven text columns of width 130 with zero margin and inset, one per attribute queried
        // below. The model is passed to the query model rather than shown on screen.
        PanelListColumnModel aModel = new PanelListColumnModel();
        aModel.setColumnMargin(0);
        aModel.setLeftInset(0);
        aModel.addColumn(new TextColumn( DialogMessages.getString("Unternehmen"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Branche"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Adresse"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Referenz"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Zustaendige_Person"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Telefon"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Email"), 130,false));

        // The query model reads employer objects from the given object space manager and uses
        // aModel for its column layout.
        NamedObjectQueryModel tableModel = NamedObjectQueryModel.createArbeitgeberModel(model, aModel);

        // Attribute names are added in the same order as the columns of aModel. Their positions 0
        // to 6 are the indices the print descriptor refers to, so inserting or reordering one
        // shifts every later column.
        tableModel.addAttributeName("arbeitgeberunternehmen");
        tableModel.addAttributeName("arbeitgeberbranche");
        tableModel.addAttributeName("arbeitgeberadresse");
        tableModel.addAttributeName("arbeitgeberref");
        tableModel.addAttributeName("arbeitgeberzustaendig");
        tableModel.addAttributeName("arbeitgetbertel");
        tableModel.addAttributeName("arbeitgetberemail");
        // doQuery must run after all seven attribute names are registered, otherwise the printed
        // table would lack the later columns.
        tableModel.doQuery();

        ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(tableModel, 1, "",0);
        // The first argument is the print column width and the third is the query column index.
        // The widths 15+18+17+14+16+13+24 total 117, with the email column given the most room.
        dsc1.addColumn(15,PrintMessages.getString("arbeitgeber.unternehmen"),0,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(18,PrintMessages.getString("arbeitgeber.branche"),1,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(17,PrintMessages.getString("arbeitgeber.adresse"),2,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(14,PrintMessages.getString("arbeitgeber.ref"),3,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(16,PrintMessages.getString("arbeitgeber.zustaendig"),4,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(13,PrintMessages.getString("arbeitgeber.tel"),5,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(24,PrintMessages.getString("arbeitgeber.email"),6,0,false,0); //$NON-NLS-1$
        // The table is appended after the title objects, so it prints below the two line breaks.
        PrintColumnTable ctable = new PrintColumnTable(pbc,dsc1);
        pbc.addObject(ctable);
        return body;

    }
    /**
     * Same output as the other overload, with the report and manager passed in a different order.
     * A column added, removed or resized in one overload has to be repeated here to keep the two
     * printouts identical.
     */
    public static PrinterObjectContainer printBody(PrintReport aReport,PrinterObjectContainer body, ObjectSpaceManager anObjectSpaceManager)
    {


        PrinterObjectContainer pbc = body;
        ChangeFont head_style = new ChangeFont(pbc,ReportPrinter.FONT_TITLE1);
        pbc.addObject(head_style);
        PrintSimpleText pstr = new PrintSimpleText(pbc,PrintMessages.getString("arbeitgeber.title")); //$NON-NLS-1$
        pbc.addObject(pstr);
        LineBreak brek = new LineBreak(pbc);
        pbc.addObject(brek);
        LineBreak brek2 = new LineBreak(pbc);
        pbc.addObject(brek2);
        ChangeFont unsetFont = new ChangeFont(pbc);
        pbc.addObject(unsetFont);


        PanelListColumnModel aModel = new PanelListColumnModel();
        aModel.setColumnMargin(0);
        aModel.setLeftInset(0);
        aModel.addColumn(new TextColumn( DialogMessages.getString("Unternehmen"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Branche"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Adresse"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Referenz"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Zustaendige_Person"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Telefon"), 130,false));
        aModel.addColumn(new TextColumn( DialogMessages.getString("Email"), 130,false));

        // Queries the object space passed as the third parameter, using the same seven-column
        // layout built just above.
        NamedObjectQueryModel tableModel = NamedObjectQueryModel.createArbeitgeberModel(anObjectSpaceManager, aModel);

        tableModel.addAttributeName("arbeitgeberunternehmen");
        tableModel.addAttributeName("arbeitgeberbranche");
        tableModel.addAttributeName("arbeitgeberadresse");
        tableModel.addAttributeName("arbeitgeberref");
        tableModel.addAttributeName("arbeitgeberzustaendig");
        tableModel.addAttributeName("arbeitgetbertel");
        tableModel.addAttributeName("arbeitgetberemail");
        tableModel.doQuery();

        // Descriptor and column mapping match the first overload exactly, using the same widths
        // and the indices 0 to 6.
        ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(tableModel, 1, "",0);
        dsc1.addColumn(15,PrintMessages.getString("arbeitgeber.unternehmen"),0,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(18,PrintMessages.getString("arbeitgeber.branche"),1,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(17,PrintMessages.getString("arbeitgeber.adresse"),2,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(14,PrintMessages.getString("arbeitgeber.ref"),3,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(16,PrintMessages.getString("arbeitgeber.zustaendig"),4,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(13,PrintMessages.getString("arbeitgeber.tel"),5,0,false,0); //$NON-NLS-1$
        dsc1.addColumn(24,PrintMessages.getString("arbeitgeber.email"),6,0,false,0); //$NON-NLS-1$
        PrintColumnTable ctable = new PrintColumnTable(pbc,dsc1);
        pbc.addObject(ctable);
        // Returns the same container it received, now holding the title, line breaks, font change
        // and table.
        return body;
    }
}
