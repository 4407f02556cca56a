/*
 * Provides the input mask for Genugtuung entries and the matching printed section, both backed by
 * a GenugtuungModel query over the object space manager. The constructor only lays out the Swing
 * components. updateFromPrefs must run before the panel is shown, because it builds the column
 * model and fModel, which aboutToBeShown, updateComponentsFont and the row deletion code
 * dereference. Each time the mask is shown it requeries, and it may add rows for persons that have
 * none yet, then drops duplicates by the persanrech attribute. The model's last row is a working
 * row that both delete actions keep, and row changes refresh node visibility in an enclosing
 * DocumentWindow.
 */
package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.ZugunstenPersonsColumn;
import ifactory.leonardo.gui.querytable.GenugtuungModel;
import ifactory.leonardo.model.NamedGenugtuung;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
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
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;
import ifactory.util.VisibilityUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

public class Genugtuung extends ObjectSpacePanel
{
	/**
	 * Help ID shared by updateFromPrefs and getHelpId for the casekind 0 case.
	 */
	private static final String INV_EINGABEN_SCHADEN_GEN_MASKE = "Inv_Eingaben_Schaden_Gen_Maske";
	/**
	 * Created in createZugunstenColumn and requeried each time the mask is shown; it is null until
	 * updateFromPrefs has run.
	 */
	private transient ZugunstenPersonsColumn fZugunstenColumn;
	/**
	 * Table model of the on-screen list; its attribute names are added in column order, so column
	 * i shows attribute i.
	 */
	private transient GenugtuungModel fModel;
	private JPanel ivjGenugtuungPanel;
	private JButton ivjDeleteRowButton;
	private PanelListPanel ivjGenugtuungList;
	private JScrollPane ivjGenugtuungScroller;
	private JPanel genugtuungText;
	/**
	 * Kept as a field, like aufwertungColumn, so updateComponentsFont can refresh its header
	 * renderer.
	 */
	private transient IntegerColumn betragAmUt;
	private transient IntegerColumn aufwertungColumn;
	private JButton deleteAllButton;

	public Genugtuung()
	{
		super();
		initialize();
	}

	/**
	 * Builds a standalone print section with its own column model and table model, independent of
	 * the on-screen fModel, with four columns mapped to persanrech, rawvalue, aufwertung and
	 * value.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
		PrinterObjectParent parent, String congruence, int era, String personId)
	{
		PrinterObjectContainer body = new PrinterObjectContainer(parent);
		ReportUtilities.printTitle(body, PrintMessages.getString("genugtuung.title")); //$NON-NLS-1$
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body));
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		ZugunstenPersonsColumn lZugunstenColumn = new ZugunstenPersonsColumn(LeonardoMessages
			.getString("zugunsten"), 120, model); //$NON-NLS-1$
		lZugunstenColumn.doQuery();
		lColumnModel.addColumn(lZugunstenColumn); //0
		lColumnModel.addColumn(new IntegerColumn(LeonardoMessages.getString("value"), 130, 0)); //1 //$NON-NLS-1$
		lColumnModel.addColumn(new IntegerColumn(LeonardoMessages.getString("zins"), 80, 0)); //2 //$NON-NLS-1$
		lColumnModel.addColumn(new IntegerColumn(LeonardoMessages.getString("total"), 80, 0)); //3 //$NON-NLS-1$

		// Attribute names are added in the same order as the columns above, so column index i
		// reads the i-th attribute.
		GenugtuungModel lModel = new GenugtuungModel(lColumnModel, model);
		lModel.addAttributeName("persanrech");//$NON-NLS-1$ //0
		lModel.addAttributeName("rawvalue");//$NON-NLS-1$ 
		lModel.addAttributeName("aufwertung");//$NON-NLS-1$
		lModel.addAttributeName("value");//$NON-NLS-1$
		lModel.doQuery();

		// The column indexes 0 to 3 passed below follow the order of the attribute names added to
		// lModel.
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(lModel, 1, "", 0);//$NON-NLS-1$
		dsc1.addColumn(45, PrintMessages.getString("genugtuung.zugunsten"), 0, 0, //$NON-NLS-1$
			false, 0);
		dsc1.addColumn(20, PrintMessages.getString("genugtuung.betrag"), 1, 0, //$NON-NLS-1$
			false, 1);
		dsc1.addColumn(12, PrintMessages.getString("genugtuung.aufwertung"), 2, 0, //$NON-NLS-1$
			false, 1);
		dsc1.addColumn(20, PrintMessages.getString("genugtuung.aktuellerbetrag"), 3, 0, //$NON-NLS-1$
			false, 1);

		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);

		return body;
	}

	/**
	 * Refreshes the list from the manager each time the mask is shown: the person column and the
	 * model are requeried, rows may be added, then fonts are reapplied.
	 */
	public void aboutToBeShown()
	{
		super.aboutToBeShown();
		fZugunstenColumn.doQuery();
		fModel.doQuery();
		// Rows are read directly from the manager, not from fModel, so persons already present are
		// detected by their persanrech value.
		List rows = fManager.queryObjects(Queries.getGenugtuungQuery());
		// Rows are only added when the helper reports no data in these rows.
		if (!VisibilityUtils.hasGenugtuungData(rows))
			fillGenugtuungRows(rows);
		FontUtils.updateComponentTreeUI(getGenugtuungPanel());
		updateComponentsFont(true);
	}

	/**
	 * Adds a row for each person not yet named in rows. For casekind 0 the persons come from
	 * queryErfasstePersonen and only persanrech is set; otherwise they come from
	 * queryVersorgtePersonen and zugunsten is set as well. Example: for persons A, B and C, with
	 * rows already naming B, rows for A and C are created; after duplicates are dropped, the C
	 * row, as the last one created, is removed again before the requery.
	 */
	private void fillGenugtuungRows(List rows)
	{
		boolean isInvalidity = fManager.findInteger("casekind") == 0;
		List persons = isInvalidity ? fManager.queryErfasstePersonen() : (List)fManager.queryVersorgtePersonen();
		NamedGenugtuung actualRow = null;
		for (Iterator i = persons.iterator(); i.hasNext();)
		{
			NamedPerson person = (NamedPerson)i.next();
			if (isPersonInRows(person, rows))
				continue;
			// Each new row comes from the model's working-row factory and becomes a stored object
			// only once it is added to the manager.
			actualRow = (NamedGenugtuung)fModel.createWorkingRow();
			if (!isInvalidity)
				actualRow.setAttribute("zugunsten", person.getName());
			actualRow.setAttribute("persanrech", person.getName());
			fManager.addObject(actualRow);
		}
		// Runs after all additions, so a person who ends up with two rows keeps only the first
		// one.
		removeDuplicatePersons();
		// Null when every person already had a row, in which case nothing was added and nothing is
		// removed.
		if (actualRow != null)
			fManager.removeObject(actualRow);
		fModel.doQuery();
		// Sets the first column of the last row to its current value, which passes that row
		// through the model's setValue handling once more.
		fModel.setValue(fModel.getRowCount() - 1, 0, fModel.getValue(fModel.getRowCount() - 1, 0));
	}

	/**
	 * Keeps the first object in query order for each persanrech value and removes every later one
	 * from the manager. Matching uses List.contains, so values are compared with equals and a null
	 * value counts like any other.
	 */
	private void removeDuplicatePersons()
	{
		List rows = fManager.queryObjects(Queries.getGenugtuungQuery());
		List persons = new ArrayList();
		String attr = "persanrech";
		for (Iterator i = rows.iterator(); i.hasNext();)
		{
			NamedObject obj = (NamedObject)i.next();
			Object value = obj.getAttribute(attr);
			if (persons.contains(value))
			{
				// The model stops listening to the object before the object is removed.
				obj.removeChangeListener(fModel);
				fManager.removeObject(obj);
			}
			else
			{
				persons.add(value);
			}
		}

	}

	/**
	 * Returns true when any row's persanrech equals the person's name; an empty list returns false
	 * at once.
	 */
	private boolean isPersonInRows(NamedPerson person, List rows)
	{
		String attr = "persanrech"; //$NON-NLS-1$
		if (rows.isEmpty())
		{
			return false;
		}
		else
		{
			NamedObject obj;
			Object zugunsten;
			for (Iterator i = rows.iterator(); i.hasNext();)
			{
				obj = (NamedObject)i.next();
				zugunsten = obj.getAttribute(attr);
				if (person.getName().equals(zugunsten))
					return true;
			}
			return false;
		}
	}

	public boolean canPrint()
	{
		return true;
	}

	/**
	 * Stores the column in fZugunstenColumn so that aboutToBeShown can requery it later, and fills
	 * its choices before returning.
	 */
	public QueryComboColumn createZugunstenColumn()
	{
		fZugunstenColumn = new ZugunstenPersonsColumn(LeonardoMessages.getString("zugunsten"), 276, //$NON-NLS-1$
			fManager);
		fZugunstenColumn.doQuery();
		return fZugunstenColumn;
	}

	/**
	 * Removes the listener that updateFromPrefs adds to the delete-row button, and detaches the
	 * list from its model, before the superclass disconnects.
	 */
	public void disconnectFromModel()
	{
		getDeleteRowButton().removeActionListener(fController);
		getGenugtuungList().disconnectModel();
		super.disconnectFromModel();
	}

	private JButton getDeleteRowButton()
	{
		if (ivjDeleteRowButton == null)
		{
			ivjDeleteRowButton = new JButton();
			ivjDeleteRowButton.setName("DeleteRowButton");//$NON-NLS-1$
			ivjDeleteRowButton.setText(LeonardoMessages.getString("insurances.buttondeleteRows")); //$NON-NLS-1$
			ivjDeleteRowButton.setActionCommand("DEL_ROW");//$NON-NLS-1$
		}
		return ivjDeleteRowButton;
	}

	private PanelListPanel getGenugtuungList()
	{
		if (ivjGenugtuungList == null)
		{
			// Overrides single-row deletion so that the last row, the model's working row, is
			// never removed. After a removal, the row now at the same index is selected if it is a
			// row panel. Example: with rows 0 to 3, deleting row 1 selects the former row 2, and
			// deleting row 3 does nothing.
			ivjGenugtuungList = new PanelListPanel()
			{
				public void deleteSelectedRow()
				{
					PanelListRowPanel lPanel = getSelection();
					if (lPanel == null)
						return;

					int lRowIndex = getComponentIndex(lPanel);
					if (fModel != null)
					{
						if (lRowIndex == fModel.getRowCount() - 1)
							return;
						fModel.removeRow(lRowIndex);
						Component nextRow = getComponent(lRowIndex);
						if (nextRow instanceof PanelListRowPanel)
						{
							PanelListRowPanel panelListRowPanel = (PanelListRowPanel)nextRow;
							fSelectionModel.select(panelListRowPanel, false);
						}
					}
				}

			};
			ivjGenugtuungList.setName("GenugtuungList");
		}
		return ivjGenugtuungList;
	}

	/**
	 * Stacks four grid rows in column 0: the notice, the explanation text, the scrolling list,
	 * which alone takes extra vertical space, and the buttons.
	 */
	private JPanel getGenugtuungPanel()
	{
		if (ivjGenugtuungPanel == null)
		{
			ivjGenugtuungPanel = new JPanel();
			ivjGenugtuungPanel.setName("GenugtuungPanel");//$NON-NLS-1$
			ivjGenugtuungPanel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$
			ivjGenugtuungPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsNoticeGenugtuungDialog = new GridBagConstraints();
			constraintsNoticeGenugtuungDialog.gridx = 0;
			constraintsNoticeGenugtuungDialog.gridy = 0;
			constraintsNoticeGenugtuungDialog.fill = GridBagConstraints.HORIZONTAL;
			constraintsNoticeGenugtuungDialog.weightx = 1.0;
			constraintsNoticeGenugtuungDialog.insets = new Insets(0, 4, 0, 4);

			ivjGenugtuungPanel.add(getNoticeGenugtuungDialog(), constraintsNoticeGenugtuungDialog);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			ivjGenugtuungPanel.add(getGenugtuungText(), gbc);

			GridBagConstraints constraintsGenugtuungScroller = new GridBagConstraints();
			constraintsGenugtuungScroller.gridx = 0;
			constraintsGenugtuungScroller.gridy = 2;
			constraintsGenugtuungScroller.fill = GridBagConstraints.BOTH;
			constraintsGenugtuungScroller.weightx = 1.0;
			constraintsGenugtuungScroller.weighty = 1.0;
			constraintsGenugtuungScroller.insets = new Insets(4, 4, 0, 4);

			ivjGenugtuungPanel.add(getGenugtuungScroller(), constraintsGenugtuungScroller);

			GridBagConstraints constraintsDeleteRowButton = new GridBagConstraints();
			constraintsDeleteRowButton.gridx = 0;
			constraintsDeleteRowButton.gridy = 3;
			constraintsDeleteRowButton.anchor = GridBagConstraints.WEST;
			constraintsDeleteRowButton.insets = new Insets(4, 4, 4, 4);

			ivjGenugtuungPanel.add(getDeleteRowButton(), constraintsDeleteRowButton);
			// The constraints object is reused with a new anchor. GridBagLayout copies constraints
			// on add, so the delete-row button stays west and the delete-all button sits east in
			// the same cell.
			constraintsDeleteRowButton.anchor = GridBagConstraints.EAST;
			ivjGenugtuungPanel.add(getDeleteAllButton(), constraintsDeleteRowButton);
		}
		return ivjGenugtuungPanel;
	}

	/**
	 * Builds the titled explanation box once; wrapping the text in html lets the JLabel break it
	 * across lines.
	 */
	private Component getGenugtuungText()
	{
		if (genugtuungText == null)
		{
			genugtuungText = new JPanel(new BorderLayout());
			TitledBorder border = BorderFactory.createTitledBorder(InputMessages
				.getString("genugtuung.schadenszins")); //$NON-NLS-1$
			genugtuungText.setBorder(border);
			JLabel erklaerung = new JLabel(
				"<html>" + InputMessages.getString("genugtuung.schadenszins.text") + "</html>"); //$NON-NLS-1$
			erklaerung.setBorder(BorderFactory.createEmptyBorder(0, 10, 6, 6));
			genugtuungText.add(erklaerung, BorderLayout.CENTER);
		}
		return genugtuungText;
	}

	private JScrollPane getGenugtuungScroller()
	{
		if (ivjGenugtuungScroller == null)
		{
			ivjGenugtuungScroller = new JScrollPane();
			ivjGenugtuungScroller.setName("GenugtuungScroller");
			ivjGenugtuungScroller.setViewportView(getGenugtuungList());
		}
		return ivjGenugtuungScroller;
	}

	private GenericNotice getNoticeGenugtuungDialog()
	{
		if (genericNotice == null)
		{
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeGenugtuungDialog");
		}
		return genericNotice;
	}

	public GenericNotice getGenericNotice()
	{
		return getNoticeGenugtuungDialog();
	}

	private void initialize()
	{
		setName("Genugtuung");
		setLayout(new BorderLayout());
		add(createTitlePanel(TitlesMessages.getString("input.damages.compensation"), 5), //$NON-NLS-1$
			BorderLayout.NORTH);
		add(getGenugtuungPanel(), BorderLayout.CENTER);
	}

	/**
	 * Builds the list's columns and fModel; it is called from updateFromPrefs, and each call
	 * creates a fresh column model, header and model. Columns 0 to 4 line up with the attribute
	 * names persanrech, rawvalue, aufwertung, value and comment that are added below.
	 */
	private void initializeModel()
	{
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		PanelListHeader fHeader = new PanelListHeader(lColumnModel, getGenugtuungList());
		lColumnModel.addColumn(createZugunstenColumn()); //0
		betragAmUt = new IntegerColumn(InputMessages.getString("genugtuung.betragamut"), 122, 1);
		lColumnModel.addColumn(betragAmUt); //1
		aufwertungColumn = new IntegerColumn(InputMessages.getString("genugtuung.aufwertung"), 122, 1);
		lColumnModel.addColumn(aufwertungColumn); //2 //$NON-NLS-1$
		IntegerColumn aktuellerBetragColumn = getAktuellerBetragIntegerColumn();
		aktuellerBetragColumn.setToolTipText(TooltipsMessages.getString("genugtuung.aktuellerbetrag")); //$NON-NLS-1$
		lColumnModel.addColumn(aktuellerBetragColumn); //3 //$NON-NLS-1$
		lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
		fModel = createGenugtuungModel(lColumnModel);
		fModel.createWorkingRow();
		fModel.setVerzinsen(false);
		fModel.addAttributeName("persanrech");// 0 //$NON-NLS-1$
		fModel.addAttributeName("rawvalue"); //1//$NON-NLS-1$ 
		fModel.addAttributeName("aufwertung");// 2 //$NON-NLS-1$
		fModel.addAttributeName("value");// 3 //$NON-NLS-1$
		fModel.addAttributeName("comment"); //4
		// The selection model is installed before setModel. The header goes into the scroll pane's
		// column header so it stays visible while the rows scroll.
		getGenugtuungList().setSelectionModel(new PanelListSelectionModel());
		getGenugtuungList().setModel(fModel);
		getGenugtuungScroller().setColumnHeaderView(fHeader);
	}

	/**
	 * Subclasses GenugtuungModel so that state changes and row changes also refresh node
	 * visibility in the enclosing DocumentWindow. Nothing happens when the root frame is of
	 * another type, and casekind 0 updates different nodes than other values do.
	 */
	private GenugtuungModel createGenugtuungModel(PanelListColumnModel lColumnModel)
	{
		return new GenugtuungModel(lColumnModel, fManager)
		{
			public void stateChanged(ChangeEvent ev)
			{
				super.stateChanged(ev);
				if (Genugtuung.this.getRootFrame() instanceof DocumentWindow)
				{
					DocumentWindow dw = (DocumentWindow)Genugtuung.this.getRootFrame();
					if (fManager.findInteger("casekind") == 0)
					{
						dw.updateInvGenugtuungVisibility(false);
					}
					else
					{
						dw.updateDeathTotalDamageVisibility(false);
					}
				}
			}

			public void fireRowAdded(IFTableModelEvent e)
			{
				super.fireRowAdded(e);
				// Added and removed rows update more nodes than a plain state change does: for
				// casekind 0 the total damage, interest and Genugtuung nodes, otherwise the total
				// damage and interest nodes.
				updateNodesVisibilityInDocumentWindow();
			}

			private void updateNodesVisibilityInDocumentWindow()
			{
				if (Genugtuung.this.getRootFrame() instanceof DocumentWindow)
				{
					DocumentWindow dw = (DocumentWindow)Genugtuung.this.getRootFrame();
					if (fManager.findInteger("casekind") == 0)
					{
						dw.updateInvTotalDamageVisibility(false);
						dw.updateInvZinsenVisibility(false);
						dw.updateInvGenugtuungVisibility(false);
					}
					else
					{
						dw.updateDeathTotalDamageVisibility(false);
						dw.updateDeathZinsenVisibility(false);
					}
				}
			}

			public void fireRowRemoved(IFTableModelEvent e)
			{
				super.fireRowRemoved(e);
				updateNodesVisibilityInDocumentWindow();
			}
		};
	}

	/**
	 * Builds the read-only current-amount column, whose cells cannot be edited or focused.
	 */
	private IntegerColumn getAktuellerBetragIntegerColumn()
	{
		return new IntegerColumn(InputMessages.getString("genugtuung.aktbetrag"), 122, 1)
		{
			public JComponent getCellRenderer(int height)
			{
				final IntegerField cellRenderer = (IntegerField)super.getCellRenderer(height);
				cellRenderer.setEditable(false);
				cellRenderer.setFocusable(false);
				// Because the cell cannot take focus, a press on it moves focus to the row's first
				// component when that row is not already selected, so clicking the cell still
				// reaches the row.
				cellRenderer.addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent e)
					{
						PanelListRowPanel row = (PanelListRowPanel)cellRenderer.getParent();
						PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();
						if (currentSelectedRow != row && row.getComponentCount() > 0)
							row.getComponent(0).requestFocus();
					}
				});
				return cellRenderer;
			}
		};
	}

	/**
	 * Prints from the live manager by delegating to the static builder, with the report as parent,
	 * no congruence, era 0 and no person.
	 */
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException
	{
		return printBody(fManager, report, null, 0, null);
	}

	public void processCommand(String command, Object param)
	{
		// DEL_ROW is the action command set on the delete-row button; all other commands go to the
		// superclass.
		if (command.equals("DEL_ROW"))
		{
			getGenugtuungList().deleteSelectedRows();
		}
		else
		{
			super.processCommand(command, param);
		}
	}

	/**
	 * Sets the context help IDs, registers the delete-row listener and builds the model; fModel
	 * and the column fields exist only after this. For casekind 0 help is set on the notice and
	 * the list, otherwise on the whole panel.
	 */
	public void updateFromPrefs()
	{
		super.updateFromPrefs();
		CSH.setHelpIDString(getDeleteRowButton(), "Aufbau_zwingend_loeschen");
		if (fManager.findInteger("casekind") == 0)
		{
			CSH.setHelpIDString(getNoticeGenugtuungDialog(), INV_EINGABEN_SCHADEN_GEN_MASKE);
			CSH.setHelpIDString(getGenugtuungList(), INV_EINGABEN_SCHADEN_GEN_MASKE);
		}
		else
		{
			CSH.setHelpIDString(this, "Tod_Eingaben_Genug");
		}
		getDeleteRowButton().addActionListener(fController);
		initializeModel();
		fModel.doQuery();
		getNoticeGenugtuungDialog().setModel(fManager);
	}
	
	/**
	 * Returns the same IDs that updateFromPrefs sets, chosen by casekind.
	 */
	public String getHelpId() {
		if (fManager.findInteger("casekind") == 0)
		{
			return INV_EINGABEN_SCHADEN_GEN_MASKE;
		}
		else
		{
			return "Tod_Eingaben_Genug";
		}
	}

	/**
	 * Requires initializeModel to have run, since both column fields are null before it.
	 */
	public void updateComponentsFont(boolean bigFont)
	{
		betragAmUt.refreshHeaderRenderer();
		aufwertungColumn.refreshHeaderRenderer();
		super.updateComponentsFont(bigFont);
	}
	
	private JButton getDeleteAllButton() {
		if (deleteAllButton == null) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			// Rows are removed only when the warning returns 0. The loop counts downward so that
			// the indexes still to be removed keep their positions; with 4 rows it removes rows 2,
			// 1 and then 0.
			deleteAllButton.addActionListener(e->{
				int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
				if(result==0) {
					int count = fModel.getRowCount();
					// the last row is the working row and stays
					for (int i=count-2; i >= 0; i--) {
						fModel.removeRow(i);
					}
				}
			});
		}
		return deleteAllButton;
	}
}
