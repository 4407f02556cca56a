/*
 * Builds the printed section listing liable parties: a title, a line break and a font change,
 * followed by a five-column table. Four text columns show name, address, telephone and email, and
 * a combo column resolves the insurer through the insurer query and its versgesellschaft
 * attribute. The rows come from NamedObjectQueryModel.createVersicherterModel, whose attribute
 * names are added in column order. The second printBody passes a report and a manager to the
 * first, which appends to the given body and returns it.
 */
package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.NamedObjectQueryModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;

public class Haftpflichtige extends ObjectSpacePanel
{
	/**
	 * Appends to the caller's body rather than creating a new one, so the section can follow other
	 * content in the same container.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
		PrinterObjectParent parent, String congruence, int era, String personId,
		PrinterObjectContainer body)
	{
		ReportUtilities.printTitle(body, PrintMessages.getString("haftpflichtige.title")); //$NON-NLS-1$
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body));

		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		aModel.addColumn(new TextColumn(DialogMessages.getString("Name"), 130, false)); // 0 //$NON-NLS-1$
		aModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"), 130, false)); // 1 //$NON-NLS-1$
		aModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"), 130, false)); // 2 //$NON-NLS-1$
		aModel.addColumn(new TextColumn(DialogMessages.getString("Email"), 130, false)); // 3 //$NON-NLS-1$
		QueryComboColumn comboColumn = new QueryComboColumn(DialogMessages
			.getString("Haftpflichtversicherer"),
			120, model, Queries.getVersichererQuery(), "versgesellschaft"); //$NON-NLS-1$
		// The combo column is queried before use so its choices are loaded when the table reads
		// values.
		comboColumn.doQuery();
		aModel.addColumn(comboColumn); // 4

		NamedObjectQueryModel tableModel = NamedObjectQueryModel
			.createVersicherterModel(model, aModel);
		// Attribute names follow the column order, so column i prints the i-th attribute, and
		// versthaftpfl goes to the insurer combo column.
		tableModel.addAttributeName("verstname");
		tableModel.addAttributeName("verstadresse");
		tableModel.addAttributeName("versttel");
		tableModel.addAttributeName("verstemail");
		tableModel.addAttributeName("versthaftpfl");
		tableModel.doQuery();

		ColumnTableDescriptor lDesc = new ColumnTableDescriptor(tableModel, 1, "", 0); //$NON-NLS-1$
		lDesc.addColumn(24, PrintMessages.getString("haftpflichtige.name"), 0, 0, //$NON-NLS-1$
			false, 0);
		lDesc.addColumn(28, PrintMessages.getString("haftpflichtige.adresse"), 1, 0, //$NON-NLS-1$
			false, 0);
		lDesc.addColumn(16, PrintMessages.getString("haftpflichtige.telefon"), 2, 0, //$NON-NLS-1$
			false, 0);
		lDesc.addColumn(24, PrintMessages.getString("arbeitgeber.email"), 3, 0, //$NON-NLS-1$
			false, 0);
		lDesc.addColumn(28, PrintMessages.getString("haftpflichtige.versicherer"), 4, 0, //$NON-NLS-1$
			false, 0);
		PrintColumnTable lTable = new PrintColumnTable(body, lDesc);
		body.addObject(lTable);
		return body;
	}

	/**
	 * Passes the report as the parent, with no congruence, era 0 and no person.
	 */
	public static PrinterObjectContainer printBody(PrintReport report,
		PrinterObjectContainer body, ObjectSpaceManager manager)
	{
		return printBody(manager, report, null, 0, null, body);
	}
}
