/*
 * Lists the property damage positions of the current object space in a query table, shows their
 * summed amount and interest in a footer under the table, and builds the printable form of the
 * same data. Showing the panel refreshes the table, creates the footer on first display and
 * recomputes both sums from the same query that updateFromPrefs installs on the table. Printing
 * reads the rows through an IVRTFBridge print table rather than the on-screen table. The static
 * variant takes the manager as an argument and leaves the table out when it has no rows.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryTablePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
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
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class SachschadenDetailPanel extends ObjectSpacePanel {
	
	// Names of localizations
	private static final String DETAILS_BEZEICHNUNG = "details.bezeichnung";
	private static final String VLLU_ZINS = "vllu.zins";
	private static final String TOTAL_STR = "total";
	private static final String BETRAG = "betrag";
	private static final String DATUM = "datum";
	
   /**
    * Created lazily; its manager, query and columns are set in updateFromPrefs.
    */
   private QueryTablePanel ivjDetailsTable;
	private IntegerField totalField;
	private IntegerField zinsTotalField;
	/**
	 * Stays null until the first display, which is how aboutToBeShown decides whether to build it.
	 */
	private TableFooter tableFooter;

public SachschadenDetailPanel() {
	super();
	initialize();
}

/**
 * Builds the same title and four-column table as the instance printBody, but for a given manager
 * and without needing a panel instance.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
	PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
	lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
	PrintSimpleText lText = new PrintSimpleText(lBody, LeonardoMessages.getString("sachschaden"));
	lBody.addObject(lText);
	lBody.addObject(new LineBreak(lBody));
	lBody.addObject(new LineBreak(lBody));
	lBody.addObject(new ChangeFont(lBody));
	IVRTFBridge lBridge = new IVRTFBridge(model);
	PrintTableData table = lBridge.getPrintTable("sachschadendetail");
	ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(table, 1, LeonardoMessages.getString(TOTAL_STR), 0, 2);
	lTableDesc.addColumn(40, ReportMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
	lTableDesc.addColumn(15, LeonardoMessages.getString(DATUM), 1, 0, false, 0);
	lTableDesc.addColumn(15,LeonardoMessages.getString("betrag"),2,1,true, 1);
	lTableDesc.addColumn(24,LeonardoMessages.getString(VLLU_ZINS),3,1,true, 1);


	// Die Tabelle wird nicht ausgedruckt, wenn die gespeicherte Table leer ist.
	if (table.getSetLength(0) > 0) {
		lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
	}
	
	return lBody;
}

	@Override
	public void aboutToBeShown() {
		getDetailsTable().aboutToBeShown();
		
		// Without this guard, every display would add another footer and another column listener
		// to the panel.
		if (tableFooter == null) {
			createFooter();	
		}
		
		// The sums are recomputed on every display, not only when the footer is first built, so
		// they follow changes to the positions.
		updateSachschadenValues();
	}
	
	private void createFooter() {
		tableFooter = new TableFooter(getDetailsTable().getColumnModel());
		
		// Keeps the footer fields aligned with the table. Resizing a column (a margin change) or
		// adding one rearranges them, while moves and removals are ignored.
		getDetailsTable().getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			
			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {}
			
			@Override
			public void columnRemoved(TableColumnModelEvent e) {}
			
			@Override
			public void columnMoved(TableColumnModelEvent e) {}
			
			@Override
			public void columnMarginChanged(ChangeEvent e) {
				tableFooter.arrangeColumns();
			}
			
			@Override
			public void columnAdded(TableColumnModelEvent e) {
				tableFooter.arrangeColumns();
			}
		});
		
		tableFooter.setTitle(ReportMessages.getString(TOTAL_STR));
		tableFooter.add(getTotalField());
		tableFooter.add(getZinsTotalField());
		// Index 2 is the amount column, the third column added in updateFromPrefs. So the total
		// sits under the amounts and the interest total under the interest column.
		tableFooter.setStartColumn(2);
		
		JPanel wrapper = new JPanel(new BorderLayout());
		// Draws 1-pixel grey lines on the left and right sides only.
		wrapper.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.GRAY));
		
		wrapper.add(tableFooter, BorderLayout.CENTER);
		
		add(wrapper, BorderLayout.SOUTH);
	}
	
	private void updateSachschadenValues() {
		// Must stay the same query that updateFromPrefs sets on the table, or the footer totals
		// would not match the listed rows.
		List<NamedObject> rows = fManager.queryObjects("name = damagesachschaden ; kind = sachschadenpos");
		// Starts as null, so with no positions the field receives null rather than 0. Null entries
		// in the result are skipped.
		Number total = null;

		for (NamedObject obj : rows) {
			if (obj != null) {
				Number val = (Number) obj.getAttribute("value");
				total = MathUtils.addNumber(total, val);
			}
		}
		
		getTotalField().setValue(total);
		
		Number zins = null;
		for (NamedObject obj : rows) {
			if (obj != null) {
				Number val = (Number) obj.getAttribute("sachschadenzins");
				zins = MathUtils.addNumber(zins, val);
			}
		}
		
		// Wenn kein Zins anfällt, 0 anzeigen und nicht null.
		try {
			// If directzins is declared and not marked for interest, the summed interest is
			// replaced by 0, whatever the positions hold. If it is not declared,
			// ObjectNotDeclaredError is swallowed and the summed value, possibly null, is shown.
			NamedZins lDirectZins = (NamedZins) fManager.findObject("directzins");
			if (!lDirectZins.getVerzinsen()) {
				zins = 0f;
			}
		} catch (ObjectNotDeclaredError e) {
		}
		
		getZinsTotalField().setValue(zins);
	}

/**
 * Return the DetailsTable property value.
 * @return QueryTablePanel
 */
private QueryTablePanel getDetailsTable() {
	if (ivjDetailsTable == null)
	{
		ivjDetailsTable = new QueryTablePanel();
		ivjDetailsTable.setName("DetailsTable");
	}
	return ivjDetailsTable;
}

/**
 * Read-only result field, created once; updateSachschadenValues writes it and createFooter places
 * it.
 */
private IntegerField getTotalField() {
	if (totalField == null) {
		totalField = new IntegerField();
		totalField.setPreferredSize(GuiKonstanten.FIELD_DIM);
		totalField.setEditable(false);
		totalField.setName("totalSachschaden");
		totalField.setHorizontalAlignment(JTextField.RIGHT);
		totalField.setBackground(LeoColors.RESULTFIELD_COLOR);
	}

	return totalField;
}

private IntegerField getZinsTotalField() {
	if (zinsTotalField == null) {
		zinsTotalField = new IntegerField();
		zinsTotalField.setPreferredSize(GuiKonstanten.FIELD_DIM);
		zinsTotalField.setEditable(false);
		zinsTotalField.setName("zinsSachschaden");
		zinsTotalField.setHorizontalAlignment(JTextField.RIGHT);
		zinsTotalField.setBackground(LeoColors.RESULTFIELD_COLOR);
	}
	return zinsTotalField;
}


/**
 * The table fills the centre; the footer is added to the south later, on first display.
 */
private void initialize() {
	setName("ReportsDamageDetailPanel");
	setLayout(new BorderLayout());
	add(getDetailsTable(), BorderLayout.CENTER);
	// user code begin {1}
	CSH.setHelpIDString(this,"Update08_09");
	// user code end
}

/**
 * Prints the same layout as the static printBody from this panel's manager, but always adds the
 * table, even when the print table has no rows.
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report)
	throws ReportPrinterException
{
	PrinterObjectContainer body = new PrinterObjectContainer(report);
	
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	PrintSimpleText text1 = new PrintSimpleText(body, LeonardoMessages.getString("sachschaden"));
	body.addObject(text1);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	body.addObject(new ChangeFont(body));
	
	IVRTFBridge b = new IVRTFBridge(fManager);
	PrintTableData table = b.getPrintTable("sachschadendetail");
	ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, LeonardoMessages.getString(TOTAL_STR), 0, 2);
	dsc1.addColumn(40, ReportMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
	dsc1.addColumn(15, LeonardoMessages.getString(DATUM), 1, 0, false, 0);
	dsc1.addColumn(15,LeonardoMessages.getString(BETRAG),2,1,true, 1);
	dsc1.addColumn(24,LeonardoMessages.getString(VLLU_ZINS),3,1,true, 1);
	PrintColumnTable ctable = new PrintColumnTable(body, dsc1);

	body.addObject(ctable);
	
	return body;
}


/**
 * Binds the table to the current manager and query, then adds four columns in order: description
 * (120 wide), date, amount and interest (75 each). The footer's start column depends on this
 * order.
 */
@Override
public void updateFromPrefs()
{
	super.updateFromPrefs();
	getDetailsTable().setManager(fManager);
	getDetailsTable().setQuery("name = damagesachschaden ; kind = sachschadenpos");
	getDetailsTable().addTextColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung", 120);
	getDetailsTable().addDateColumn(LeonardoMessages.getString(DATUM), "date", 75, 0);	
	getDetailsTable().addIntegerColumn(LeonardoMessages.getString(BETRAG),"value", 75);
	getDetailsTable().addIntegerColumn(LeonardoMessages.getString(VLLU_ZINS), "sachschadenzins", 75);
}

}
