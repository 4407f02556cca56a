/*
 * Appends an insurer table to a print report body. Both static printBody overloads add the same
 * sequence: a title line in FONT_TITLE1, two line breaks and a font change, then a seven-column
 * table. The table is built by defining a seven-column PanelListColumnModel, creating a
 * NamedObjectQueryModel for the object space from it, registering seven attribute names, running
 * the query and describing the printed columns with a ColumnTableDescriptor. Each overload returns
 * the same body it was given, so calls can be chained.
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

public class Versicherer extends ObjectSpacePanel{

	 /**
	  * Draws the table data from model; body is filled in place and handed back as the result.
	  */
	 public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String  congruence, int era,String personId, 
			 PrinterObjectContainer body) {
		
		// The title font is set before the title text, and the second ChangeFont after the two
		// line breaks separates the title block from the table that follows.
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("versicherer.title"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		 body.addObject(new ChangeFont(body));
		
		// Seven text columns, each 130 wide with no margin or left inset; their count and order
		// match the seven attribute names registered below.
		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		
		aModel.addColumn(new TextColumn(DialogMessages.getString("Gesellschaft"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Branche"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Referenz"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Zustaendige_Person"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Email"), 130, false));

		 // The query model is tied to both the object space and the column model just defined.
		 NamedObjectQueryModel tableModel = NamedObjectQueryModel.createVersichererModel(model,aModel);
		
		 
		 // Attribute names go in the same order as the columns of aModel, and all seven are
		 // registered before doQuery runs.
		 tableModel.addAttributeName("versgesellschaft");
		 tableModel.addAttributeName("versbranche");
		 tableModel.addAttributeName("versadresse");
		 tableModel.addAttributeName("versref");
		 tableModel.addAttributeName("verszustaendig");
		 tableModel.addAttributeName("verstel");
		 tableModel.addAttributeName("versemail");
		 
		tableModel.doQuery();
		// Descriptor over the already queried model; the printed columns are added one by one
		// below.
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(tableModel,
				1, "", 0);
		
		
		// The first arguments differ per column (15, 18, 17, 14, 16, 13, 24, summing to 117), and
		// the third runs from 0 to 6 in the order of the attribute names, pairing each printed
		// heading with one queried attribute.
		dsc1.addColumn(15,
				PrintMessages.getString("versicherer.gesellschaft"), 0, 0, false,
				0);
		dsc1.addColumn(18,
				PrintMessages.getString("versicherer.branche"), 1, 0, false,
				0);
		dsc1.addColumn(17,
				PrintMessages.getString("versicherer.adresse"), 2, 0, false,
				0);
		dsc1.addColumn(14,
				PrintMessages.getString("versicherer.ref"), 3, 0, false,
				0);
		dsc1.addColumn(16,
				PrintMessages.getString("versicherer.zustaendig"), 4, 0, false,
				0);
		dsc1.addColumn(13,
				PrintMessages.getString("versicherer.tel"), 5, 0, false,
				0);
		dsc1.addColumn(24,
				PrintMessages.getString("arbeitgeber.email"), 6, 0, false,
				0);
		
		// The table is added after the title objects, so it prints below them.
		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);
		return body;
	}
	 
	 /**
	  * Builds exactly the same title block and table as the other overload, with the data taken
	  * from manager.
	  */
	 public static PrinterObjectContainer printBody(PrintReport report, PrinterObjectContainer body,
				 ObjectSpaceManager manager){
			
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("versicherer.title"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		 body.addObject(new ChangeFont(body));
		
		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		
		aModel.addColumn(new TextColumn(DialogMessages.getString("Gesellschaft"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Branche"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Referenz"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Zustaendige_Person"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"), 130, false));
		aModel.addColumn(new TextColumn(DialogMessages.getString("Email"), 130, false));

		 // Same query model setup as the first overload, here for manager.
		 NamedObjectQueryModel tableModel = NamedObjectQueryModel.createVersichererModel(manager,aModel);
		
		 
		 tableModel.addAttributeName("versgesellschaft");
		 tableModel.addAttributeName("versbranche");
		 tableModel.addAttributeName("versadresse");
		 tableModel.addAttributeName("versref");
		 tableModel.addAttributeName("verszustaendig");
		 tableModel.addAttributeName("verstel");
		 tableModel.addAttributeName("versemail");
		 
		// As above, doQuery follows all seven attribute registrations.
		tableModel.doQuery();
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(tableModel,
				1, "", 0);
		
		
		// Widths, headings and column indexes match the first overload, so both produce identical
		// tables.
		dsc1.addColumn(15,
				PrintMessages.getString("versicherer.gesellschaft"), 0, 0, false,
				0);
		dsc1.addColumn(18,
				PrintMessages.getString("versicherer.branche"), 1, 0, false,
				0);
		dsc1.addColumn(17,
				PrintMessages.getString("versicherer.adresse"), 2, 0, false,
				0);
		dsc1.addColumn(14,
				PrintMessages.getString("versicherer.ref"), 3, 0, false,
				0);
		dsc1.addColumn(16,
				PrintMessages.getString("versicherer.zustaendig"), 4, 0, false,
				0);
		dsc1.addColumn(13,
				PrintMessages.getString("versicherer.tel"), 5, 0, false,
				0);
		dsc1.addColumn(24,
				PrintMessages.getString("arbeitgeber.email"), 6, 0, false,
				0);
		
		// Appended after the title block, then returned with the body.
		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);
		return body;
	}
	 
	 
}
