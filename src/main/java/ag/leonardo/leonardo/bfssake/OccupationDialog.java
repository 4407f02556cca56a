/*
 * Shows a document-modal dialog with two tables of occupation types and their invalidity
 * percentages, household rows above and children rows below, each backed by an
 * OccupationTableModel over the shared BfsSakeHilfsrechner. Outside death mode the percentage
 * column is editable through one OccupationInvalidPercCellEditor per table. On OK the dialog asks
 * whether saved per-period values that differ from the general ones may be overwritten, clears
 * what was agreed, exports both tables to the calculator and recomputes columns 7 and 8 of its
 * invalid table. The print button prints the content pane without the button row.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFDialog;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.Images;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class OccupationDialog extends IFDialog {
	
	private static final String COMMON_CANCEL = "common.cancel";
	/**
	 * Preferred viewport heights in pixels, matched to the 21-pixel rows: 190 fits nine household
	 * rows (9 × 21 = 189) and 65 fits three children rows (3 × 21 = 63).
	 */
	private static final int HOUSEHOLD_SP_HEIGHT = 190;
	private static final int CHILDREN_SP_HEIGHT = 65;
	/**
	 * Calculator whose data fills both tables; it also supplies the owner frame, the invalid table
	 * rewritten on OK and the saved per-period maps that OK may clear.
	 */
	private BfsSakeHilfsrechner rechner;
	private OccupationTableModel householdModel, childrenModel;
	private JTable householdTable;
	private JPanel buttonsPanel;
	private JButton buttonCancel;
	private JButton buttonOK;
	/**
	 * Created only outside death mode and null otherwise, which stopCellEditing checks before use.
	 */
	private OccupationInvalidPercCellEditor householdEditor, childrenEditor;
	private JPanel householdPanel;
	private JPanel childrenPanel;
	/**
	 * Both renderers are shared by the two tables but created while the household panel is built,
	 * so getHouseholdOccupationTable must run before getChildrenOccupationTable.
	 */
	private LeonardoTableRenderer defaultRenderer;
	private FloatRenderer floatRenderer;
	private JButton printButton;
	private boolean isDeath;
	
	
	public OccupationDialog(BfsSakeHilfsrechner bfsRechner) {
		super(bfsRechner.getOwnerFrame());
		rechner = bfsRechner;
		// Cached once here; the models read the same flag from the calculator when they are
		// created.
		isDeath = rechner.isDeath();
		// Runs before initialize, so whatever it changes in the calculator is in place when the
		// tables load their values.
		rechner.stopInvalidEditor();
		// Document-modal: blocks the windows of the owner's hierarchy, not unrelated top-level
		// windows.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		initialize();
	}
	
	private void initialize() {
		if(rechner.isDeath()) {
			setTitle(InputMessages.getString("bfs.sake.dialog.occupationTitle"));
		} else {
			setTitle(InputMessages.getString("bfs.sake.dialog.invalidperoccupationWithoutStundenansatz")); //$NON-NLS-1$
		}
		
		// With BoxLayout the order of the add calls sets the vertical order, and the household
		// panel must come first because it creates the renderers the children table reuses.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(getHouseholdOccupationTable());
		getContentPane().add(getChildrenOccupationTable());
		buttonsPanel = new JPanel(new BorderLayout());
		JPanel eastPanel = new JPanel(new FlowLayout());
		eastPanel.add(getJButtonOK());
		eastPanel.add(getJButtonCancel());
		JPanel westPanel = new JPanel(new FlowLayout());
		westPanel.add(getPrintButton());
		buttonsPanel.add(westPanel, BorderLayout.WEST);
		buttonsPanel.add(eastPanel, BorderLayout.EAST);
		// BoxLayout ignores the SOUTH constraint; the button row sits under the tables only
		// because it is added last.
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		// Packed after every part is added, so the size follows the preferred viewport sizes and
		// column widths set above.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	private JButton getPrintButton() {
		if(printButton == null) {
			printButton = new JButton();
			printButton.setToolTipText(InputMessages.getString("tooltip.drucken"));
			printButton.setText("");
			printButton.setHorizontalTextPosition(SwingConstants.CENTER);
			printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			printButton.setIcon(Images.PRINT_ICON);
			printButton.setMargin(new Insets(0, 0, 0, 0));
			printButton.addActionListener(e -> {
				printPage();
			});
		}
		return printButton;
	}
	
	private JButton getJButtonOK() {
		if(buttonOK == null) {
			buttonOK = new JButton();
			buttonOK.setText(LeonardoMessages.getString("common.ok")); //$NON-NLS-1$
			buttonOK.setActionCommand("OK"); //$NON-NLS-1$
			buttonOK.addActionListener(this);
		}
			
		return buttonOK;
	}
	
	private JButton getJButtonCancel() {
		if(buttonCancel == null) {
			buttonCancel = new JButton();
			buttonCancel.setName("JButtonCancel");
			buttonCancel.setText(LeonardoMessages.getString(COMMON_CANCEL));
			buttonCancel.setActionCommand("CANCEL"); //$NON-NLS-1$
			buttonCancel.addActionListener(this);
		}
		
		return buttonCancel;	
	}
	
	
	private JPanel getHouseholdOccupationTable() {
		if(householdPanel == null) {
			householdPanel = new JPanel(new BorderLayout());
			
			// The label text depends on whether the table handler is the 2024 variant, whose
			// household table has one row fewer.
			JLabel lbl = new JLabel( (rechner.getBfsTableHandler() instanceof BfsTableHandler2024) ? "<html><b>" + InputMessages.getString("bfs.sake.dialog.householdLabelSake2024") + "</b></html>" : "<html><b>" + InputMessages.getString("bfs.sake.dialog.householdLabel") + "</b></html>" );
			Font font = lbl.getFont();
			lbl.setFont(new Font(font.getFontName(), font.getStyle(), font.getSize() + 1));
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 1));
			panel.add(lbl, BorderLayout.WEST);
			householdPanel.add(panel, BorderLayout.NORTH);
			
			
			// true selects the household rows: occupations 1 to 9, or 1 to 8 with the 2024
			// handler.
			householdModel = new OccupationTableModel(rechner, true);
			householdTable = new TooltipTable(householdModel);
			householdTable.setFocusable(false);
			JScrollPane sp = new JScrollPane(householdTable);						
			householdTable.setPreferredScrollableViewportSize(new Dimension(450, HOUSEHOLD_SP_HEIGHT));
			setTableColumnWidths(householdTable);
			householdTable.setRowHeight(21);
			defaultRenderer = new LeonardoTableRenderer();
			floatRenderer = new FloatRenderer();
			householdTable.setDefaultRenderer(Float.class, floatRenderer);
			// In death mode the model has a single column with no editable cells, so no editor or
			// Enter binding is installed.
			if(!isDeath) {
				householdEditor = new OccupationInvalidPercCellEditor();
				householdTable.setDefaultEditor(Float.class, householdEditor);
				configureEnterKey(householdTable);
			}
			householdTable.setDefaultRenderer(String.class, defaultRenderer);
			householdTable.getTableHeader().setReorderingAllowed(false);
			householdPanel.add(sp, BorderLayout.CENTER);
		}		
		return householdPanel;		
	}
	
	
	private void printPage() {
		// The cast requires the calculator's owner frame to be a JFrame.
		JFrame frame = (JFrame)rechner.getOwnerFrame();
		ArrayList<Component> compsVec = new ArrayList<Component>();
		// Hidden so the printout shows only the tables; the finally block shows the row again even
		// when printing fails.
		buttonsPanel.setVisible( false );
		
		compsVec.add(getContentPane());
		
		ReportPrinter printer = null;
		String title = getTitle();
		ObjectSpacePanel osp = new ObjectSpacePanel();
		osp.setManager(rechner.getManager());
		printer = ObjectSpacePanel.createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);
		try {
			// header
			PrinterObjectContainer header = osp.printHeader(report);
					
			// ... und footer drucken
			PrinterObjectContainer footer = osp.printFooter(report);
	
			// Copies the list into the array PrintHandler expects; here it holds the content pane
			// alone.
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			// Fixed layout width of 900 and a 10-pixel vertical gap used for the printed
			// components.
			ph.setWindowWidth(900);
			ph.setVerticalGap(10);
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		} finally {
			// Ends the print job whether or not printing succeeded.
			printer.endJob();
			buttonsPanel.setVisible( true );
		}
	}
	
	
	private JPanel getChildrenOccupationTable() {
		if(childrenPanel == null) {
			childrenPanel = new JPanel(new BorderLayout());
			
			JLabel lbl = new JLabel( (rechner.getBfsTableHandler() instanceof BfsTableHandler2024) ? "<html><b>" + InputMessages.getString("bfs.sake.dialog.childrenLabelSake2024") + "</b></html>" : "<html><b>" + InputMessages.getString("bfs.sake.dialog.childrenLabel") + "</b></html>");
			Font font = lbl.getFont();
			lbl.setFont(new Font(font.getFontName(), font.getStyle(), font.getSize() + 1));
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 1));
			
			panel.add(lbl, BorderLayout.WEST);
			childrenPanel.add(panel, BorderLayout.NORTH);
			
			JLabel label = new JLabel(InputMessages.getString("bfs.sake.dialog.hoursPayment"));
			Dimension dim = label.getPreferredSize();
			label.setPreferredSize(new Dimension(dim.width + 5, dim.height));
			
			// false selects the children rows: occupations 10 to 12, plus occupation 9 at the end
			// with the 2024 handler.
			childrenModel = new OccupationTableModel(rechner, false);		
			JTable childrenTable = new TooltipTable(childrenModel);
			childrenTable.setFocusable(false);
			JScrollPane sp = new JScrollPane(childrenTable);
			
			int childrenHeight = CHILDREN_SP_HEIGHT;
			// The 2024 children table has a fourth row, so one more 21-pixel row is added: 65 + 21
			// = 86.
			if(rechner.getBfsTableHandler() instanceof BfsTableHandler2024) {
				childrenHeight += 21;
			}
			childrenTable.setPreferredScrollableViewportSize(new Dimension(450, childrenHeight));
			setTableColumnWidths(childrenTable);
			childrenTable.setRowHeight(21);
			// floatRenderer and defaultRenderer were created in getHouseholdOccupationTable; built
			// before it, this table would receive null renderers.
			childrenTable.setDefaultRenderer(Float.class, floatRenderer);
			if(!isDeath) {
				childrenEditor = new OccupationInvalidPercCellEditor();	
				childrenTable.setDefaultEditor(Float.class, childrenEditor);
				configureEnterKey(childrenTable);
			}
			childrenTable.setDefaultRenderer(String.class, defaultRenderer);
			childrenTable.getTableHeader().setReorderingAllowed(false);
			childrenPanel.add(sp, BorderLayout.CENTER);
		}		
		return childrenPanel;
	}
	
	
	/**
	 * Column 1 exists only outside death mode, where the model reports two columns; in death mode
	 * only column 0 is sized.
	 */
	private void setTableColumnWidths(JTable table) {
		table.getColumnModel().getColumn(0).setPreferredWidth(350);
		if(!isDeath) {
			table.getColumnModel().getColumn(1).setPreferredWidth(100);
		}
	}
	
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals("OK")) {
			
			// Commits any open percentage edit so both models hold the typed values before they
			// are compared and exported.
			stopCellEditing();
			
			boolean doInvalidPercentOverride = true;
			boolean override = willOverrideUserInvalidityPercent();
			if(override) {
				// Yes keeps doInvalidPercentOverride true, No sets it false, and Cancel or closing
				// the alert returns at once, so super.actionPerformed is not reached for this OK.
				int result = showInvalidityPercentOverrideAlert();
				if(result == JOptionPane.CANCEL_OPTION) {
					return;
				} else if(result == JOptionPane.NO_OPTION) {
					doInvalidPercentOverride = false;
				}
			}
			
			boolean doHoursPaymentOverride = true;
			override = willOverrideUserHoursPayment();
			if(override) {
				// Nothing has been cleared yet, so cancelling here keeps the saved invalidity
				// values as well.
				int result = showHoursPaymentOverrideAlert();
				if(result == JOptionPane.CANCEL_OPTION) {
					return;
				} else if(result == JOptionPane.NO_OPTION) {
					doHoursPaymentOverride = false;
				}
			}
			// Each Yes answer clears its saved maps here, before exportDataToRechner and the two
			// recomputation passes; a No keeps that map.
			conditionallyClearInvalidityInPercentMap(doInvalidPercentOverride);
			if(doHoursPaymentOverride) {
				rechner.clearHoursPaymentMaps();
			}
			
			// Exports the table values first, then recomputes invalid-table column 7 (skipped in
			// death mode) and column 8 row by row.
			exportDataToRechner();
			updateInvalidityPercents();
			updateHoursPayment();
		}
		// Reached directly for Cancel and after processing for OK; an OK cancelled in either alert
		// returned earlier.
		super.actionPerformed(ev);
	}
	
	
	private void conditionallyClearInvalidityInPercentMap(boolean doInvalidPercentOverride) {
		if(doInvalidPercentOverride) {
			rechner.clearInvalidityInPercentMap();
		}
	}
	
	
	private void stopCellEditing() {
		if(householdEditor != null) {
			householdEditor.stopCellEditing();
		}
		if(childrenEditor != null) {
			childrenEditor.stopCellEditing();
		}
	}
	
	
	/**
	 * For each invalid-table row whose column 2 text is not the "lessThanFifteen" message, builds
	 * an Hr2Dialog for that row only to read its computed invalidity percent, stores it in column
	 * 7 and disposes the dialog; rows with that message keep their value.
	 */
	private void updateInvalidityPercents() {
		if(!isDeath) {
			InvalidTableModel model = rechner.getInvalidTableModel();
			JTable invalidTable = rechner.getTheInvalidTable();	
			String msg = InputMessages.getString("bfs.lessThanFifteen");
			for(int i = 0; i < model.getRowCount(); i++) {
				String typeStr = (String)model.getValueAt(i, 2);
				if(!msg.equals(typeStr)) {
					Hr2Dialog dialog = new Hr2Dialog(rechner, i, invalidTable, null);
					Float val = dialog.getInvalidityPercResult();
					model.setRealValueAt(val, i, 7);
					dialog.dispose();
				}
			}
		}		
	}
	
	/**
	 * Same pass as updateInvalidityPercents but reads the hours payment into column 8, and it runs
	 * in death mode too.
	 */
	private void updateHoursPayment() {
		InvalidTableModel model = rechner.getInvalidTableModel();
		JTable invalidTable = rechner.getTheInvalidTable();	
		String msg = InputMessages.getString("bfs.lessThanFifteen");
		for(int i = 0; i < model.getRowCount(); i++) {
			String typeStr = (String)model.getValueAt(i, 2);
			if(!msg.equals(typeStr)) {
				Hr2Dialog dialog = new Hr2Dialog(rechner, i, invalidTable, null);
				Float val = dialog.getHoursPaymentResult();
				model.setRealValueAt(val, i, 8);
				dialog.dispose();
			}
		}
	}
	
	
	/**
	 * The options are ordered yes, no, cancel, so the returned index lines up with YES_OPTION (0),
	 * NO_OPTION (1) and CANCEL_OPTION (2).
	 */
	private int showInvalidityPercentOverrideAlert() {
		String title = InputMessages.getString("bfs.overrideAlert.title");
		String[] lOptions = new String[3];
		lOptions[0] = AlertMessages.getString("common.yes");
		lOptions[1] = AlertMessages.getString("common.no");
		lOptions[2] = AlertMessages.getString("common.cancel");
		String msg = InputMessages.getString("bfs.overrideInvalidityPercent.message");
		
		int lResult = JOptionPane.showOptionDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
		// Closing the alert yields CLOSED_OPTION (-1); mapping it to cancel makes closing abort
		// the OK.
		if (lResult == JOptionPane.CLOSED_OPTION) {
			lResult = JOptionPane.CANCEL_OPTION;
		}
		return lResult;
	}
	
	/**
	 * Same three-way question as showInvalidityPercentOverrideAlert, with the hours-payment
	 * message.
	 */
	private int showHoursPaymentOverrideAlert() {
		String title = InputMessages.getString("bfs.overrideAlert.title");
		String[] lOptions = new String[3];
		lOptions[0] = AlertMessages.getString("common.yes");
		lOptions[1] = AlertMessages.getString("common.no");
		lOptions[2] = AlertMessages.getString("common.cancel");
		String msg = InputMessages.getString("bfs.overrideHoursPayment.message");
		
		int lResult = JOptionPane.showOptionDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
		if (lResult == JOptionPane.CLOSED_OPTION) {
			lResult = JOptionPane.CANCEL_OPTION;
		}
		return lResult;
	}
	
	
	/**
	 * Scans every invalid-table period (columns 0 and 1 hold its from and to dates) against every
	 * occupation in both tables and returns true at the first saved percent that is non-null and
	 * not equal to the table's general value; null saved values never count. Example: saved 50.0
	 * while the table shows 40.0 gives true, saved 40.0 gives no hit.
	 */
	private boolean willOverrideUserInvalidityPercent() {
		InvalidTableModel invalidTableModel = rechner.getInvalidTableModel();
		
		for(int i = 0; i < invalidTableModel.getRowCount(); i++) {
			Date from = (Date)invalidTableModel.getValueAt(i, 0);
			Date to = (Date)invalidTableModel.getValueAt(i, 1);
			
			// household
			for(int j = 0; j < householdModel.getRowCount(); j++) {
				String occupation = (String)householdModel.getValueAt(j, 0);
				Object userValue = rechner.getSavedInvalidityPercent(from, to, occupation);
				// Reads column 1 directly from the row data, which holds the percentage even in
				// death mode when the model reports one column.
				Object generalValue = householdModel.getValueAt(j, 1);
				if(userValue != null && !userValue.equals(generalValue)) {
					return true;
				}
			}
			
			// children
			for(int j = 0; j < childrenModel.getRowCount(); j++) {
				String occupation = (String)childrenModel.getValueAt(j, 0);
				Object userValue = rechner.getSavedInvalidityPercent(from, to, occupation);
				Object generalValue = childrenModel.getValueAt(j, 1);
				if(userValue != null && !userValue.equals(generalValue)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Returns true at the first period whose saved household or children hours payment is non-null
	 * and not equal to the calculator's general value; unlike the percent check, the general
	 * values come from the calculator, not from the tables.
	 */
	private boolean willOverrideUserHoursPayment() {
		InvalidTableModel invalidTableModel = rechner.getInvalidTableModel();
		
		Object householdGeneralValue = rechner.getHouseholdHoursPayment();
		Object childrenGeneralValue = rechner.getChildrenHoursPayment(); 
		
		for(int i = 0; i < invalidTableModel.getRowCount(); i++) {
			Date from = (Date)invalidTableModel.getValueAt(i, 0);
			Date to = (Date)invalidTableModel.getValueAt(i, 1);
			
			Object householdUserValue = rechner.getSavedHouseholdHoursPaymentForPeriod(from, to);
			Object childrenUserValue = rechner.getSavedChildrenHoursPaymentForPeriod(from, to);
			
			if(householdUserValue != null && !householdUserValue.equals(householdGeneralValue)) {
				return true;
			}
			if(childrenUserValue != null && !childrenUserValue.equals(childrenGeneralValue)) {
				return true;
			}
		}
		return false;
	}
	
	
	private void exportDataToRechner() {
		rechner.exportHouseholdOccupationData(householdModel);
		rechner.exportChildrenOccupationData(childrenModel);
		// Flags the calculator as changed after both tables are exported.
		rechner.setModified(true);
	}
	
	
	/**
	 * Binds Enter on the table to start editing column 1 of the selected row and move focus into
	 * that table's editor field; with no row selected Enter does nothing. Only installed outside
	 * death mode, where both editors exist, and it takes the place of the table's own Enter
	 * binding.
	 */
	private void configureEnterKey(final JTable table) {
		Action doNothing = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				if(selectedRow != -1) {
					table.editCellAt(selectedRow, 1);
					// Identity check picks the editor belonging to this table.
					if(table == householdTable) {
						householdEditor.requestFocus();
					} else {
						childrenEditor.requestFocus();
					}
				}
			}
		};
		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
		table.getActionMap().put("doNothing", doNothing);
	}
	
}
