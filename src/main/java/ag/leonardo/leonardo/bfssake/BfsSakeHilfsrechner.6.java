package ag.leonardo.leonardo.bfssake;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFDialog;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.model.NamedPerson;
import ifactory.util.ColumnGroup;
import ifactory.util.GroupableTableHeader;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public final class BfsSakeHilfsrechner extends IFDialog implements
		NavigationListener {
	
	
	

	private javax.swing.JLabel personenImSelbenHaushaltLabel;
	private javax.swing.JButton buttonCancel;
	private javax.swing.JButton buttonOK;
	private JTable personsTable;
	private JTable invalidTable;
	private JTable versorgungsleistungenTable;
	private javax.swing.JButton buttonNext;
	private JButton buttonBack;
	private PersonsTableModel personsTableModel;
	private VersorgungsleistungenTableModel versorgungsleistungenTableModel;
	private JScrollPane versorgungsleistungenScrollPane;
	private JScrollPane personsTableScrollPane;
	private MultiLineHeaderRenderer multilineHeaderRenderer;
	private AgeStringRenderer ageStringRenderer;
	private FloatValueRenderer floatValueRenderer;

	private DateEditor dateEditor;
	private BfsSakeFloatCellEditor bfsSakeFloatCellEditor;
	private BfsSakeFloatEditor bfsSakeFloatEditor;
	private AgeEditor ageEditor;

	
	private int periodsMode;

	/**
	 * Selects the help id in updateButtonsHelpId; starts at 1.
	 */
	private int mode = 1;

	private InvalidPercHeaderPanel invalidPercHeaderPanel;

	private StundenansatzHeaderPanel stundenansatzHeaderPanel;

	
	private transient WizardContextMenuCreator wizardContextMenuCreator;

	private JScrollPane getVersorgungsleistungenTable() {
		if (versorgungsleistungenScrollPane == null) {
			versorgungsleistungenTableModel = new VersorgungsleistungenTableModel(this);

			versorgungsleistungenTable = new TooltipTable(versorgungsleistungenTableModel) {
				@Override
				protected JTableHeader createDefaultTableHeader() {
					return new GroupableTableHeader(columnModel);
				}
			};

			TableColumnModel cm = versorgungsleistungenTable.getColumnModel();
			// The group title key depends on whether the table handler is the 2024 variant.
			ColumnGroup iesGroup = new ColumnGroup(LeonardoMessages.getString(getBfsTableHandler() instanceof BfsTableHandler2024
				? "bfs.versorgungsleistungenTableSake2024.group1name" : 
					"bfs.versorgungsleistungenTable.group1name"));
			// Columns 2 to 7 share one group header and column 8 has its own children header.
			// Column indices here must match VersorgungsleistungenTableModel.
			for (int i = 2; i <= 7; i++) {
				iesGroup.add(cm.getColumn(i));
			}
			ColumnGroup childrenGroup = new ColumnGroup(InputMessages.getString(
			"bfs.hourspayment.children.title")); 
			childrenGroup.add(cm.getColumn(8));

			GroupableTableHeader header = (GroupableTableHeader) versorgungsleistungenTable
					.getTableHeader();
			// Zero column margin, so the grouped header cells line up with the column edges.
			header.getColumnModel().setColumnMargin(0);
			header.addColumnGroup(iesGroup);
			header.addColumnGroup(childrenGroup);

			versorgungsleistungenScrollPane = new JScrollPane(
					versorgungsleistungenTable);
			versorgungsleistungenTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
			versorgungsleistungenTable.setRowHeight(21);
			DateRenderer dateRenderer = new DateRenderer(false, this, false, true);
			dateRenderer.setCompundBorder(true);
			versorgungsleistungenTable.setDefaultRenderer(
					Date.class, dateRenderer);	
			FloatRenderer oneDigitFloatRenderer = new FloatRenderer(
					true, true, false);
			oneDigitFloatRenderer.setNumDigits(1);
			versorgungsleistungenTable.setDefaultRenderer(
					Float.class, oneDigitFloatRenderer);
			floatValueRenderer = new FloatValueRenderer(true);
			floatValueRenderer.setCompundBorder(true);
			floatValueRenderer.setNumDigits(1);
			versorgungsleistungenTable.setDefaultRenderer(
					ValueInfo.class, floatValueRenderer);	
			bfsSakeFloatCellEditor = new BfsSakeFloatCellEditor(this);
			bfsSakeFloatEditor = new BfsSakeFloatEditor(this);
			versorgungsleistungenTable.setDefaultEditor(
					Float.class, bfsSakeFloatEditor);
								
			versorgungsleistungenTable.getTableHeader().setReorderingAllowed(
					false);
			// Enter key handling for this table goes through bfsSakeFloatCellEditor, while Float
			// cells are edited with bfsSakeFloatEditor.
			configureEnterKey(versorgungsleistungenTable, bfsSakeFloatCellEditor);
			
			versorgungsleistungenTable.setRowSelectionAllowed(false);
			versorgungsleistungenTable.setColumnSelectionAllowed(false);
			versorgungsleistungenTable.setCellSelectionEnabled(false);

			multilineHeaderRenderer = new MultiLineHeaderRenderer();
			// Every column first gets a 90-pixel width and the multi-line header. The lines after
			// this override the widths of chosen columns only.
			for (int i = 0; i < versorgungsleistungenTableModel.getColumnCount(); i++) {
				versorgungsleistungenTable.getColumnModel().getColumn(i).setPreferredWidth(90);
				versorgungsleistungenTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
			}
			versorgungsleistungenTable.getColumnModel().getColumn(0).setPreferredWidth(180);
			versorgungsleistungenTable.getColumnModel().getColumn(1).setPreferredWidth(110);
			versorgungsleistungenTable.getColumnModel().getColumn(5).setPreferredWidth(100);
			versorgungsleistungenTable.getColumnModel().getColumn(3).setPreferredWidth(100);
			versorgungsleistungenTable.getColumnModel().getColumn(7).setPreferredWidth(70);
			versorgungsleistungenTable.getColumnModel().getColumn(8).setPreferredWidth(80);
			versorgungsleistungenTable.getColumnModel().getColumn(9).setPreferredWidth(70);
			versorgungsleistungenTable.getColumnModel().getColumn(5).setCellRenderer(new EigenversorgungRenderer());
			// Columns 6 to 9 use the one-digit renderer directly, not through the Float.class
			// default, so they show one decimal place whatever their column class.
			versorgungsleistungenTable.getColumnModel().getColumn(6).setCellRenderer(oneDigitFloatRenderer);
			versorgungsleistungenTable.getColumnModel().getColumn(7).setCellRenderer(oneDigitFloatRenderer);
			versorgungsleistungenTable.getColumnModel().getColumn(8).setCellRenderer(oneDigitFloatRenderer);
			versorgungsleistungenTable.getColumnModel().getColumn(9).setCellRenderer(oneDigitFloatRenderer);
		}
		return versorgungsleistungenScrollPane;
	}


	/**
	 * The first three columns are the same in every periodsMode; periodsMode only decides how many
	 * extra columns follow (none for 0, one for 1 and 2, two for 3), so the five 100-pixel columns
	 * start at 3, 4 or 5. Example: periodsMode 3 styles columns 5 to 9.
	 */
	private void setPeriodsTableColumnWidths(final JTable periodsTable) {
		// Column 0 is 30 pixels wider in the death case.
		periodsTable.getColumnModel().getColumn(0).setPreferredWidth(140 + (isDeath()?30:0));
		periodsTable.getColumnModel().getColumn(0).setHeaderRenderer(multilineHeaderRenderer);
		periodsTable.getColumnModel().getColumn(1).setPreferredWidth(160);
		periodsTable.getColumnModel().getColumn(1).setHeaderRenderer(multilineHeaderRenderer);
		periodsTable.getColumnModel().getColumn(2).setPreferredWidth(110);
		periodsTable.getColumnModel().getColumn(2).setHeaderRenderer(multilineHeaderRenderer);

		int startIndex = 0;
		switch (periodsMode) {
			case 0:
				startIndex = 3;
				break;
			case 1:
				periodsTable.getColumnModel().getColumn(3).setPreferredWidth(120);
				periodsTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				startIndex = 4;
				break;
			case 2:
				periodsTable.getColumnModel().getColumn(3).setPreferredWidth(130);
				periodsTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				startIndex = 4;
				break;
			case 3:
				startIndex = 5;
				periodsTable.getColumnModel().getColumn(3).setPreferredWidth(120);
				periodsTable.getColumnModel().getColumn(4).setPreferredWidth(130);
				periodsTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				periodsTable.getColumnModel().getColumn(4).setHeaderRenderer(multilineHeaderRenderer);
				break;
			default:											
				break;
		}
		int endIndex = startIndex + 5;
		for (int i = startIndex; i < endIndex; i++) {
			periodsTable.getColumnModel().getColumn(i).setPreferredWidth(100);
			periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
		}
		GroupableTableHeader header = (GroupableTableHeader) periodsTable.getTableHeader();
		// Fixes the header's preferred size to its current size.
		header.setPreferredSize(header.getSize());		
	}

	private void setInvalidTableColumnWidths() {
		invalidTable.getColumnModel().getColumn(0).setHeaderRenderer(multilineHeaderRenderer);
		invalidTable.getColumnModel().getColumn(0).setPreferredWidth(140);
		invalidTable.getColumnModel().getColumn(1).setPreferredWidth(160);
		invalidTable.getColumnModel().getColumn(1).setHeaderRenderer(multilineHeaderRenderer);
		invalidTable.getColumnModel().getColumn(2).setPreferredWidth(110);
		invalidTable.getColumnModel().getColumn(2).setHeaderRenderer(multilineHeaderRenderer);
		int incomePercIndex = 0;
		switch (periodsMode) {
			case 0:
				incomePercIndex = 3;
				break;
			case 1:
				invalidTable.getColumnModel().getColumn(3).setPreferredWidth(120);
				invalidTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				incomePercIndex = 4;
				break;
			case 2:
				invalidTable.getColumnModel().getColumn(3).setPreferredWidth(130);
				invalidTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				incomePercIndex = 4;
				break;
			case 3:
				incomePercIndex = 5;
				invalidTable.getColumnModel().getColumn(3).setPreferredWidth(120);
				invalidTable.getColumnModel().getColumn(4).setPreferredWidth(130);
				invalidTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				invalidTable.getColumnModel().getColumn(4).setHeaderRenderer(multilineHeaderRenderer);
				break;
			default:											
				break;
		}
		invalidTable.getColumnModel().getColumn(incomePercIndex).setPreferredWidth(110);
		invalidTable.getColumnModel().getColumn(incomePercIndex).setHeaderRenderer(multilineHeaderRenderer);
		invalidTable.getColumnModel().getColumn(incomePercIndex+1).setPreferredWidth(100);
		invalidTable.getColumnModel().getColumn(incomePercIndex+1).setHeaderRenderer(multilineHeaderRenderer);
		// Column incomePercIndex+2 carries the invalid percentage panel. It is wider, and has a
		// larger minimum, in the death case.
		invalidTable.getColumnModel().getColumn(incomePercIndex+2).setPreferredWidth(isDeath()?140:120);
		invalidTable.getColumnModel().getColumn(incomePercIndex+2).setMinWidth(isDeath()?95:85);
		invalidTable.getColumnModel().getColumn(incomePercIndex+2).setHeaderRenderer(multilineHeaderRenderer);
		// Column incomePercIndex+3 is styled only without death.
		if (!isDeath()) {
			invalidTable.getColumnModel().getColumn(incomePercIndex+3).setPreferredWidth(150);
		}
		JTableHeader header = invalidTable.getTableHeader();
		// A panel that already exists means this method ran before. The old panel is taken off the
		// header, and the column model listener is not added again, so it is registered only once.
		if (this.invalidPercHeaderPanel != null) {
			header.remove(this.invalidPercHeaderPanel);
		} else {
			invalidTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

				@Override
				public void columnAdded(TableColumnModelEvent e) {
					tableChanged();
				}

				@Override
				public void columnMarginChanged(ChangeEvent e) {
					tableChanged();
				}

				@Override
				public void columnMoved(TableColumnModelEvent e) {
					tableChanged();
				}

				@Override
				public void columnRemoved(TableColumnModelEvent e) {
					tableChanged();
				}

				@Override
				public void columnSelectionChanged(ListSelectionEvent e) {
				}
				
			});
		}
		this.invalidPercHeaderPanel = new InvalidPercHeaderPanel(this);
		invalidTable.getColumnModel().getColumn(incomePercIndex+2).setCellRenderer(new InvalidPercCellRenderer());
		header.add(this.invalidPercHeaderPanel);
		// The panel is laid over the header cell of column incomePercIndex+2, 39 pixels high, and
		// overrides that cell's drawn header.
		Rectangle rect = header.getHeaderRect(incomePercIndex+2);
		rect.height = 39;
		this.invalidPercHeaderPanel.setBounds(rect);
		this.invalidPercHeaderPanel.requestFocus();
		
		if (!isDeath()) {
			invalidTable.getColumnModel().getColumn(incomePercIndex+3).setHeaderRenderer(multilineHeaderRenderer);
		}
		// Keeps the header's current width but takes the preferred height, which includes the
		// overlaid panel.
		Dimension dim = header.getPreferredSize();
		Dimension dim1 = header.getSize();
		header.setPreferredSize(new Dimension(dim1.width, dim.height));
	}

	private void updateButtonsHelpId() {
		String helpId;
		helpId = "Update06_07_02";
		// mode 1, the default, maps to the first help id; 2 and 3 each have their own. The same id
		// goes to the context menu item and to all four buttons.
		if (mode == 2) {
			helpId = "Update06_07_03";
		} else if (mode == 3) {
			helpId = "Update06_07_04";
		}
		CSH.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), helpId);
		CSH.setHelpIDString(buttonOK, helpId);
		CSH.setHelpIDString(buttonCancel, helpId);
		CSH.setHelpIDString(buttonNext, helpId);
		CSH.setHelpIDString(buttonBack, helpId);
	}

	// Places the header panels of the invalid table over their columns again.
	public void tableChanged() {
		int incomePercIndex = 0;
		switch (periodsMode) {
			case 0:
				incomePercIndex = 3;
				break;
			case 1:
				incomePercIndex = 4;
				break;
			case 2:
				incomePercIndex = 4;
				break;
			case 3:
				incomePercIndex = 5;
				break;
			default:											
				break;
		}
		JTableHeader header = invalidTable.getTableHeader();
		// Each panel is removed before it is added again, so repeated column events never leave a
		// second copy on the header.
		if (this.invalidPercHeaderPanel != null) {
			header.remove(this.invalidPercHeaderPanel);
		} else if (!isDeath()) {
			this.invalidPercHeaderPanel = new InvalidPercHeaderPanel(this);
		}
		if (!isDeath()) {
			header.add(this.invalidPercHeaderPanel);
		}
		if (this.stundenansatzHeaderPanel != null) {
			header.remove(this.stundenansatzHeaderPanel);
		} else {
			this.stundenansatzHeaderPanel = new StundenansatzHeaderPanel(this);
		}
		header.add(this.stundenansatzHeaderPanel);
		if (!isDeath()) {
			Rectangle rect = header.getHeaderRect(incomePercIndex+2);
			rect.height = 39;
			this.invalidPercHeaderPanel.setBounds(rect);
			this.invalidPercHeaderPanel.requestFocus();
		}
		Rectangle rect = header.getHeaderRect(!isDeath()?incomePercIndex+3:incomePercIndex + 2);
		rect.height = 39;
		this.stundenansatzHeaderPanel.setBounds(rect);
		this.stundenansatzHeaderPanel.requestFocus();
	}

	
	private JScrollPane getPersonsTable() {
		if (personsTableScrollPane == null) {
			ageStringRenderer = new AgeStringRenderer();
			if (isDeath()) {
				ageStringRenderer.setCanBeSeelected(true);
			}
			personsTableModel = new PersonsTableModel(this);

			personsTable = new TooltipTable(personsTableModel) {
				@Override
				public TableCellRenderer getCellRenderer (int row, int column) {
					// With death the persons table has no checkbox column, so the age column is 3
					// and uses ageStringRenderer in every row. Otherwise the column is 4 and only
					// row 0 uses it.
					if ((isDeath() && column == 3) || (!isDeath() && row == 0 && column == 4)) {
						return ageStringRenderer;
					} else {
						return super.getCellRenderer(row, column);
					}
				}
			};
			personsTableScrollPane = new JScrollPane(personsTable);
			personsTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
			// Header height fixed at 22 pixels; the width is taken from the header as it stands at
			// this point.
			int height = 22;
			int width = personsTable.getTableHeader().getWidth();
			Dimension preferredSize = new Dimension(width, height);
			personsTable.getTableHeader().setPreferredSize(preferredSize);
			setColumnWidthsInPersonsTable();
			personsTable.setRowHeight(21);
			LeonardoTableRenderer renderer = new LeonardoTableRenderer();
			// Row 0 is kept out of selection highlighting, both by the default renderer and by the
			// age renderer.
			ArrayList<Integer> unselectedRows = new ArrayList<Integer>();
			unselectedRows.add(Integer.valueOf(0));
			renderer.setUnselectedRows(unselectedRows);
			ageStringRenderer.setUnselectedRows(unselectedRows);
			personsTable.setDefaultRenderer(Object.class, renderer);
			personsTable.setDefaultRenderer(Integer.class, new AgeRenderer());
			ageEditor = new AgeEditor(this);
			personsTable.setDefaultEditor(Integer.class, ageEditor);
			dateEditor = new DateEditor(this);
			dateEditor.addSymbolicValue("AC");
			personsTable.setDefaultEditor(Date.class, dateEditor);
			SelectRenderer selectRenderer = new SelectRenderer();			
			personsTable.setDefaultRenderer(Boolean.class, selectRenderer);
			personsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			addMouseListenerToPersonsTable();
			addListSelectionListenerToPersonsTable();
			List<NamedPerson> personsVec = queryPersons();
			boolean badHarmedFromDate = personsTableModel.isBadHarmedFromDate(personsVec);
			for (int i = 0; i < personsVec.size(); i++) {
				personsTableModel.addRow(personsVec.get(i), badHarmedFromDate);
			}

			// The Date renderer is set only after the rows are filled; the death case uses a plain
			// DateRenderer, otherwise a combo renderer.
			personsTable.setDefaultRenderer(Date.class,
					isDeath() ? new DateRenderer(true, this, false) : new ComboDateRenderer(this));
			Dimension dim = personsTable.getPreferredSize();
			// A table shorter than the 200-pixel default viewport gets a viewport exactly as tall
			// as its rows, at 800 pixels wide, so no blank space is left below.
			if (dim.height < 200) {
				personsTable.setPreferredScrollableViewportSize(
						new Dimension(800, dim.height));
			}
		}
		// Runs on every call, not only on first creation, so the Enter key binding and the fixed
		// column order are set again each time.
		configureEnterKey(personsTable, dateEditor);
		personsTable.getTableHeader().setReorderingAllowed(false);
		return personsTableScrollPane;
	}

	private void addListSelectionListenerToPersonsTable() {
		ListSelectionModel rowSM = personsTable.getSelectionModel();
		rowSM.addListSelectionListener(e -> {
			// Skips intermediate events while the selection is still changing. The Boolean editor
			// is stopped once a row is actually selected.
			if (e.getValueIsAdjusting()) return;
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			if (!lsm.isSelectionEmpty()) {
				personsTable.getDefaultEditor(Boolean.class).stopCellEditing();
			}
		});

	}

	private void addMouseListenerToPersonsTable() {
		if (!isDeath()) {
			personsTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int row = personsTable.rowAtPoint(
								new Point(e.getX(), e.getY()));
						// Row 0 is never toggled by a double click. Any other row flips the
						// Boolean in column 0.
						if (row == 0) return;
						Boolean selected = (Boolean)
						personsTableModel.getValueAt(row, 0);
						personsTableModel.setValueAt(Boolean.valueOf(!selected), row, 0);
					}
				}
			});
		}
	}

	private void setColumnWidthsInPersonsTable() {
		// The death layout has no 26-pixel checkbox column, so every other column sits one index
		// lower than in the other layout.
		if (isDeath()) {
			
			personsTable.getColumnModel().getColumn(0).setPreferredWidth(560);
			personsTable.getColumnModel().getColumn(1).setPreferredWidth(160);
			personsTable.getColumnModel().getColumn(2).setPreferredWidth(160);
			personsTable.getColumnModel().getColumn(3).setPreferredWidth(260);
		} else {
			personsTable.getColumnModel().getColumn(0).setPreferredWidth(26);
			personsTable.getColumnModel().getColumn(1).setPreferredWidth(560);
			personsTable.getColumnModel().getColumn(2).setPreferredWidth(160);
			personsTable.getColumnModel().getColumn(3).setPreferredWidth(160);
			personsTable.getColumnModel().getColumn(4).setPreferredWidth(260);
		}
	}

	private JLabel getPersonenImSelbenHaushaltLabel() {
		if (personenImSelbenHaushaltLabel == null) {
			personenImSelbenHaushaltLabel = new JLabel(
					InputMessages.getString("sake.label.personenimhaushalt"));
			personenImSelbenHaushaltLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Adds 10 pixels to the label's preferred width as horizontal spacing.
			Dimension dim = personenImSelbenHaushaltLabel.getPreferredSize();
			personenImSelbenHaushaltLabel.setPreferredSize(
					new Dimension(dim.width + 10, dim.height));
		}
		return personenImSelbenHaushaltLabel;
	}

}
