/*
 * Dialog that, for one period row of a parent invalidity table, lists the occupations returned by
 * a BfsTableHandler with hours per week and invalidity percent, lets the user edit them, and
 * derives an hourly payment from them. getOccupationTable fills an Hr2TableModel first. initialize
 * then picks PaymentPanel when that model has a children total row and
 * HouseholdWithoutChildrenPanel otherwise, and both panels read their totals back from the model.
 * The death and non-death cases (rechner.isDeath()) differ in which columns are configured, which
 * total column is used and which extra controls appear. On OK, saveData writes every value back
 * into rechner keyed by the period's dates, and the result goes to the parent table or cell
 * editor. In the death case, later periods can be recomputed through Hr2Dialog instances that are
 * never made visible.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFLine;

import ifactory.leonardo.gui.FloatField;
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
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;

public class Hr2Dialog extends IFDialog
{
	/**
	 * Message key for the total-limitation tooltip, shared by the result panel's totalLimitation
	 * field and, in the non-death case, by both totalLimitation fields of PaymentPanel.
	 */
	private static final String BFS_SAKE_TOTAL_LIMITATION_TOOLTIP = "bfs.sake.totalLimitationTooltip";

	/**
	 * Message key for the unit label placed after each payment and result field in both panels.
	 */
	private static final String BFS_FRANKS_PER_HOUR = "bfs.franksPerHour";

	/**
	 * Static, so one formatter serves every dialog instance; it formats the period bounds for the
	 * title in German medium style and is non-lenient.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	static {
		fFormat.setLenient(false);
	}

	/**
	 * Calculator that holds the per-period saved values (hours, percentages, payments) and the
	 * case flags; the dialog takes its defaults from it and writes back to it in saveData.
	 */
	private BfsSakeHilfsrechner rechner;

	private JScrollPane sp;
	private Hr2TableModel model;
	private JTable table;
	private JPanel buttonsPanel;
	private JButton buttonCancel;
	private JButton buttonOK;
	private OccupationInvalidPercCellEditor hoursPerWeekEditor;
	private OccupationInvalidPercCellEditor invalidityPercEditor;
	private MultiLineHeaderRenderer multilineHeaderRenderer;
	/**
	 * Index of the period in invalidTable; columns 0 and 1 of that row hold the from and to Dates
	 * that key every value read from or saved to rechner.
	 */
	private int invalidTableRow;
	private JTable invalidTable;
	private PaymentPanel paymentPanel;
	private HouseholdWithoutChildrenPanel householdWithoutChildrenPanel;
	private JPanel resultPanel;
	private FloatField totalLimitation;
	private FloatField individualHoursPerWeek;
	private FloatField retValueField;
	private JButton printButton;
	/**
	 * Receives the result on OK; it is null for the dialogs built by updateHoursPayment, which are
	 * only queried for their payment and never shown.
	 */
	private BfsSakeFloatCellEditor floatEditor;
	/**
	 * Created only in the death case and only under panel-specific conditions, and null otherwise,
	 * so every reader checks it for null first.
	 */
	private JCheckBox steigerungBisAhv;
	/**
	 * Created only for death cases that are not the last period; when selected, saveData and
	 * updateHoursPayment also apply the result to the following periods.
	 */
	private JCheckBox nextPeriodsCheckBox;
	/**
	 * Yearly increase in percent, created only in the death case; when it is absent,
	 * saveSteigerung receives null.
	 */
	private IFFloatField yearlyAveragePercent;

	public Hr2Dialog(BfsSakeHilfsrechner bfsRechner, int row, JTable invalidTable, BfsSakeFloatCellEditor floatEditor)
	{
		super(bfsRechner.getOwnerFrame());
		this.rechner = bfsRechner;
		this.invalidTableRow = row;
		this.invalidTable = invalidTable;
		this.floatEditor = floatEditor;
		this.multilineHeaderRenderer = new MultiLineHeaderRenderer();
		// DOCUMENT_MODAL blocks input to the other windows of the owner's document while this
		// dialog is open.
		this.setModalityType(ModalityType.DOCUMENT_MODAL);
		// Must come before conditionallyHideBisAhvCheckBox, because the steigerungBisAhv checkbox
		// is created while the panels are built in here.
		initialize();

		// hide the checkbox for periods starting at or after the AHV date
		conditionallyHideBisAhvCheckBox();
	}

	/**
	 * Keeps steigerungBisAhv tied to nextPeriodsCheckBox: while it is visible, it is enabled and
	 * selected exactly when following periods are selected, so clearing the periods box also
	 * clears it. It runs only from the periods box's action listener, so the states loaded from
	 * rechner at construction are not synced.
	 */
	private void enableDisableBisAhvCheckBox()
	{
		final boolean nextPeriodSelected = this.nextPeriodsCheckBox != null && this.nextPeriodsCheckBox.isSelected();
		if (this.steigerungBisAhv != null && this.steigerungBisAhv.isVisible()) {
			this.steigerungBisAhv.setEnabled(nextPeriodSelected);
			this.steigerungBisAhv.setSelected(nextPeriodSelected);
		}
	}

	/**
	 * Death case only: hides and deselects steigerungBisAhv when the period's start date is on or
	 * after rechner.getAhvCal(). saveData requires isVisible() as well, so a hidden box counts as
	 * unselected either way.
	 */
	private void conditionallyHideBisAhvCheckBox()
	{
		if (this.isDeath()) {
			final Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
			final Calendar cal = Calendar.getInstance();
			cal.setTime(from);
			// enable if and only if date is BEFORE ahv calendar
			if (!cal.before(this.rechner.getAhvCal()) && this.steigerungBisAhv != null) {
				this.steigerungBisAhv.setSelected(false);
				this.steigerungBisAhv.setVisible(false);
			}
		}
	}

	public boolean isDeath()
	{
		return rechner.isDeath();
	}

	/**
	 * Builds the table first, because the later steps need the model it creates: the result panel
	 * reads the total row, and the choice of payment panel depends on getChildrenTotalRowIndex().
	 * The result panel must also exist before PaymentPanel, whose init calls updateResultPanel in
	 * the non-death case.
	 */
	private void initialize()
	{
		final Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
		final String fromDateStr = fFormat.format(from);
		final Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);
		final String toDateStr = fFormat.format(to);
		this.setTitle(InputMessages.getString("bfs.sake.dialog.hr2Title") + " "
			+ InputMessages.getString("bfs.hilfsrechner.forPeriod") + " "
			+ fromDateStr + " - " + toDateStr);

		getContentPane().setLayout(new BorderLayout(0, 0));
		final JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(getOccupationTable());
		if (!this.rechner.isDeath()) {
			centerPanel.add(getResultPanel());
		}

		final JPanel panel;
		// A children total row exists only when the second occupation list was non-empty, and then
		// the household total row exists too, which PaymentPanel relies on.
		if (model.getChildrenTotalRowIndex() == -1) {
			householdWithoutChildrenPanel = new HouseholdWithoutChildrenPanel();
			panel = householdWithoutChildrenPanel;
		} else {
			paymentPanel = new PaymentPanel();
			panel = paymentPanel;
		}

		// The double wrapping (WEST inside one BorderLayout, that wrapper at NORTH of another)
		// keeps the payment panel at its preferred size instead of stretching it across the
		// BoxLayout column.
		final JPanel panelWrapper = new JPanel(new BorderLayout());
		panelWrapper.add(panel, BorderLayout.WEST);
		final JPanel northWrapper = new JPanel(new BorderLayout());
		northWrapper.add(panelWrapper, BorderLayout.NORTH);
		panelWrapper.setBorder(BorderFactory
			.createTitledBorder(InputMessages.getString("bfs.sake.dialog.hoursPayment")));
		centerPanel.add(northWrapper);

		this.getContentPane().add(centerPanel, BorderLayout.CENTER);

		buttonsPanel = new JPanel(new BorderLayout());
		final JPanel eastPanel = new JPanel(new FlowLayout());
		eastPanel.add(getJButtonOK());
		eastPanel.add(getJButtonCancel());
		final JPanel westPanel = new JPanel(new FlowLayout());
		westPanel.add(getPrintButton());
		buttonsPanel.add(westPanel, BorderLayout.WEST);
		buttonsPanel.add(eastPanel, BorderLayout.EAST);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		// pack sizes the dialog from the preferred viewport size that getOccupationTable set for
		// the table.
		pack();
		this.setLocationRelativeTo(getParent());
	}

	private JButton getPrintButton()
	{
		if (printButton == null) {
			printButton = new JButton();
			printButton.setToolTipText(InputMessages.getString("tooltip.drucken"));
			printButton.setText("");
			printButton.setHorizontalTextPosition(SwingConstants.CENTER);
			printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			printButton.setIcon(Images.PRINT_ICON);
			printButton.setMargin(new Insets(0, 0, 0, 0));
			printButton.addActionListener(e -> printPage());
		}
		return printButton;
	}

	/**
	 * Prints the content pane under a header and footer produced by an ObjectSpacePanel bound to
	 * rechner's manager. The buttons panel is hidden so it stays out of the printout. The finally
	 * block ends the printer job and shows the buttons again even when printing throws, and a
	 * ReportPrinterException is reported in an error alert.
	 */
	private void printPage()
	{
		final JFrame frame = (JFrame) rechner.getOwnerFrame();
		final ArrayList<Component> compsVec = new ArrayList<>();
		buttonsPanel.setVisible(false);
		compsVec.add(getContentPane());
		ReportPrinter printer = null;
		final String title = this.getTitle();

		final ObjectSpacePanel osp = new ObjectSpacePanel();
		osp.setManager(rechner.getManager());
		printer = ObjectSpacePanel.createReportPrinterJob(null);
		printer.setCurrentPage(1);
		final PrintReport report = new PrintReport(printer);
		try {
			final PrinterObjectContainer header = osp.printHeader(report);
			final PrinterObjectContainer footer = osp.printFooter(report);
			final Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			final PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			// Fixed layout width for the printout and vertical gap between the printed components.
			ph.setWindowWidth(900);
			ph.setVerticalGap(10);
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		} finally {
			printer.endJob();
			buttonsPanel.setVisible(true);
		}
	}

	/**
	 * Update GesamtGrenzbetrag, Dauererwerbsstunden pro Woche and
	 * Invaliditaetsgrad in i% fields
	 */
	private void updateResultPanel()
	{
		// GesamtGrenzbetrag in i%
		Float val1 = (Float) model.getValueAt(model.getRowCount() - 1, 4);
		// Values come from the total row, which is always the last row: column 4 gives the
		// limitation and column 2 the hours, with null cells counted as 0. This method is only
		// reached in the non-death case, where these result fields exist.
		if (val1 == null) {
			val1 = 0.0f;
		}
		totalLimitation.setValue(val1);

		// Dauererwerbsstunden pro Woche
		Float val2 = (Float) model.getValueAt(model.getRowCount() - 1, 2);
		if (val2 == null) {
			val2 = 0.0f;
		}
		individualHoursPerWeek.setValue(val2);

		// Invaliditaetsgrad in i%
		float retVal = 0;
		// A zero hours value gives 0 instead of a division by zero. Example: a limitation of 12
		// and 40 hours give 12 / 40 * 100 = 30.
		if (individualHoursPerWeek.getValue().floatValue() == 0) {
			retVal = 0;
		} else {
			retVal = (totalLimitation.getValue() / individualHoursPerWeek.getValue()) * 100;
		}
		retValueField.setValue(retVal);
	}

	/**
	 * Lazily builds the non-death result row, shown as limitation / hours x 100% = invalidity
	 * percent with all three fields read-only. It creates the three fields that updateResultPanel
	 * later refreshes. Its initial computation matches updateResultPanel but adds a null check on
	 * the field values.
	 */
	private JPanel getResultPanel()
	{
		if (resultPanel == null) {
			resultPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

			final JLabel label = new JLabel(InputMessages.getString("bfs.table.invalidityperc"));
			final Dimension dim = label.getPreferredSize();
			// Widens the label 3 px beyond its preferred width; the payment panels apply the same
			// tweak to their unit labels.
			label.setPreferredSize(new Dimension(dim.width + 3, dim.height));
			resultPanel.add(label);
			resultPanel.add(Box.createHorizontalStrut(10));
			totalLimitation = new FloatField(false);
			totalLimitation.setToolTipText(InputMessages.getString(BFS_SAKE_TOTAL_LIMITATION_TOOLTIP));
			totalLimitation.setPreferredSize(new Dimension(50, 20));
			totalLimitation.setEditable(false);
			totalLimitation.setBackground(LeoColors.RESULTFIELD_COLOR);
			Float val = (Float) model.getValueAt(model.getRowCount() - 1, 4);
			if (val == null) {
				val = 0.0f;
			}
			totalLimitation.setValue(val);
			resultPanel.add(totalLimitation);
			resultPanel.add(new JLabel("/"));
			individualHoursPerWeek = new FloatField(false);
			individualHoursPerWeek
				.setToolTipText(InputMessages.getString("bfs.sake.totalIndividualHoursPerWeek"));
			individualHoursPerWeek.setPreferredSize(new Dimension(50, 20));
			individualHoursPerWeek.setEditable(false);
			individualHoursPerWeek.setBackground(LeoColors.RESULTFIELD_COLOR);
			val = (Float) model.getValueAt(model.getRowCount() - 1, 2);
			if (val == null) {
				val = 0.0f;
			}
			individualHoursPerWeek.setValue(val);
			resultPanel.add(individualHoursPerWeek);
			resultPanel.add(new JLabel("x 100%  =  "));
			retValueField = new FloatField(false);
			retValueField
				.setToolTipText(InputMessages.getString("bfs.sake.totalInvalidInPercent.tooltip"));
			retValueField.setPreferredSize(new Dimension(50, 20));
			retValueField.setEditable(false);
			retValueField.setBackground(LeoColors.RESULTFIELD_COLOR);
			float retVal = 0;
			if (totalLimitation.getValue() == null || individualHoursPerWeek.getValue() == null) {
				retVal = 0;
			} else if (individualHoursPerWeek.getValue().floatValue() == 0) {
				retVal = 0;
			} else {
				retVal = (totalLimitation.getValue() / individualHoursPerWeek.getValue()) * 100;
			}
			retValueField.setValue(retVal);
			resultPanel.add(retValueField);
			resultPanel.add(new JLabel("%"));
			resultPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		}
		return resultPanel;
	}

	/**
	 * Refreshes the derived fields after table values change. With a PaymentPanel, its totals and
	 * results are recomputed. Without one, only the non-death result panel has anything to
	 * refresh, so a death case using HouseholdWithoutChildrenPanel does nothing here.
	 */
	public void updatePaymentFields()
	{
		if (paymentPanel != null) {
			// "normal" case
			paymentPanel.updatePaymentFields();
		} else if (!isDeath()){
			// a modification in the occupation table (Dauererwerbsstunden pro Woche
			// or Invaliditaetsgrad in i% of a row) requires updating the result panel
			updateResultPanel();
		}
	}

	private JButton getJButtonOK()
	{
		if (buttonOK == null) {
			buttonOK = new JButton();
			buttonOK.setText(LeonardoMessages.getString("common.ok"));
			// actionPerformed compares against these command strings.
			buttonOK.setActionCommand("OK");
			buttonOK.addActionListener(this);
		}
		return buttonOK;
	}

	private JButton getJButtonCancel()
	{
		if (buttonCancel == null) {
			buttonCancel = new JButton();
			buttonCancel.setName("JButtonCancel");
			buttonCancel.setText(LeonardoMessages.getString("common.cancel"));
			buttonCancel.setActionCommand("CANCEL");
			buttonCancel.addActionListener(this);
		}
		return buttonCancel;
	}

	/**
	 * Lazily creates the model, table and scroll pane. Rows are added in a fixed order that the
	 * model's row indices depend on: the occupations flagged TRUE, then, only when the FALSE list
	 * is non-empty, a household total row, the FALSE occupations and a children total row, and
	 * always a total row last. Elsewhere that last row is read as getRowCount() - 1.
	 */
	private JScrollPane getOccupationTable()
	{
		if (sp == null) {
			model = new Hr2TableModel(this);

			final InvalidTableModel invalidTableModel = (InvalidTableModel) invalidTable.getModel();

			// beruhkat
			String type = (String) invalidTableModel.getValueAt(invalidTableRow, 2);
			final String typeStr = InputMessages.getString("sake.table.typ");
			// The type cell starts with the localized "sake.table.typ" text plus one separator
			// character, and substring strips both; with a 3-character label, substring(4) keeps
			// everything from the fifth character on.
			type = type.substring(typeStr.length() + 1);

			final String harmedStr = (String) invalidTableModel
				.getRealValueAt(invalidTableRow, 3);
			final String childrenStr = (String) invalidTableModel.getRealValueAt(
				invalidTableRow, 4);
			final String incomePercStr = (String) invalidTableModel.getRealValueAt(
				invalidTableRow, 5);
			// Column index that StundenansatzCommons derives from the income-percentage text; it
			// is passed to the handler as the last argument of both getOccupations calls.
			final int col = StundenansatzCommons.getColumnFromIncomePercentage(incomePercStr);
			final String ages = getAgesStr(harmedStr, childrenStr);
			final int sex = rechner.getHarmedSex();

			final BfsTableHandler bfsTableHandler = rechner.getBfsTableHandler();

			final String occupationPrefix = getOccupationPrefix(bfsTableHandler);

			List<List<Object>> al = bfsTableHandler.getOccupations(type, ages, sex, Boolean.TRUE, col);

			// First list: the row key is the prefix plus the handler row's element 0, and that
			// prefixed key is also the one used to look up saved values.
			for (final List<Object> ob : al) {
				final String occupationStr = occupationPrefix + ob.get(0);
				final Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
				final Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);
				final Float hoursPerWeek = getHoursPerWeek(ob, occupationStr, from, to);
				final Float invalidityPercent = getInvalidityPercent(occupationStr, from, to);
				model.addRow(occupationStr, (ValueInfo) ob.get(1), hoursPerWeek,
					invalidityPercent);
			}

			// Second list, flag FALSE. Unlike the first loop, saved values are looked up with the
			// unprefixed key, while the model row carries the prefixed key that handleRow later
			// saves under.
			al = bfsTableHandler.getOccupations(type, ages, sex, Boolean.FALSE, col);

			// Runs before the emptiness checks, so a list that the removal leaves empty adds no
			// household or children total rows.
			removeOccupation9InDeathCases(al);

			if (al != null && !al.isEmpty()) {
				model.addHouseHoldTotalRow();
			}
			for (int i = 0; al != null && i < al.size(); i++) {
				final List<Object> ob = al.get(i);
				final String occupationStr = (String) ob.get(0);
				final Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
				final Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);
				final Float hoursPerWeek = getHoursPerWeek(ob, occupationStr, from, to);
				final Float invalidityPercent = getInvalidityPercent(occupationStr, from, to);
				model.addRow(occupationPrefix + occupationStr, (ValueInfo) ob.get(1), hoursPerWeek,
					invalidityPercent);
			}

			if (al != null && !al.isEmpty()) {
				model.addChildrenTotalRow();
			}
			model.addTotalRow();

			table = new TooltipTable(model);
			sp = new JScrollPane(table);

			// Makes the viewport tall enough for every row without scrolling, matching the row
			// height of 21 set below; for example, 12 rows give 252 px.
			final int height = model.getRowCount() * 21;
			table.setPreferredScrollableViewportSize(new Dimension(750, height));

			setTableColumnWidths();
			table.setRowHeight(21);

			// The renderers read table.getFont() in their constructors, so they can only be
			// created after the table exists.
			OccupationRenderer renderer = new OccupationRenderer();
			table.setDefaultRenderer(String.class, renderer);
			table.setDefaultRenderer(Float.class, new TotalFloatRenderer());

			hoursPerWeekEditor = new OccupationInvalidPercCellEditor();
			// Hours per week get no upper bound, while the invalidity-percent editor keeps its
			// class default.
			hoursPerWeekEditor.setMaxValue(Float.MAX_VALUE);
			invalidityPercEditor = new OccupationInvalidPercCellEditor();

			table.getColumnModel().getColumn(2).setCellEditor(hoursPerWeekEditor);

			// Columns 3 and 4 are only configured in the non-death case; column 4 uses a grey
			// renderer so it reads as a result column.
			if (!rechner.isDeath()) {
				table.getColumnModel().getColumn(3).setCellEditor(invalidityPercEditor);
				final TotalFloatRenderer limitationRenderer = new TotalFloatRenderer();
				limitationRenderer.setIsGray(true);
				table.getColumnModel().getColumn(4).setCellRenderer(limitationRenderer);
			}

			TotalValueInfoRenderer valueInfoRenderer = new TotalValueInfoRenderer();
			table.setDefaultRenderer(ValueInfo.class, valueInfoRenderer);

			table.getTableHeader().setReorderingAllowed(false);
		}
		return sp;
	}

	/**
	 * Applies only to death cases with the 2024 handler: it drops the occupation whose key ends
	 * with "occupation9". If several rows match, only the last one found is removed.
	 */
	private void removeOccupation9InDeathCases(final List<List<Object>> al)
	{
		if (isDeath() && rechner.getBfsTableHandler() instanceof BfsTableHandler2024) {
			List<Object> rowToDelete = null;
			for (final List<Object> row : al) {
				if (row.get(0).toString().endsWith("occupation9")) {
					rowToDelete = row;
				}
			}
			if (rowToDelete != null) {
				al.remove(rowToDelete);
			}
		}
	}

	/**
	 * Each test falls back to the previous result, so the test furthest down wins. A 2024 handler
	 * gives "sake2024" even if it is also an instance of an earlier class, and a handler matching
	 * none of the classes gives the empty string.
	 */
	private String getOccupationPrefix(final BfsTableHandler bfsTableHandler)
	{
		final String sake2010OrEmptyStr = bfsTableHandler instanceof BfsTableHandler2010 ? "sake2010" : "";
		final String sake2013OrOtherStr = bfsTableHandler instanceof BfsTableHandler2013 ? "sake2013" : sake2010OrEmptyStr;
		final String sake2016OrOtherStr = bfsTableHandler instanceof BfsTableHandler2016 ? "sake2016" : sake2013OrOtherStr;
		final String sake2020OrOtherStr = bfsTableHandler instanceof BfsTableHandler2020 ? "sake2020" : sake2016OrOtherStr;
		return bfsTableHandler instanceof BfsTableHandler2024 ? "sake2024" : sake2020OrOtherStr;
	}

	/**
	 * Returns the first non-null of four lookups: the saved value for the period under the key,
	 * the saved value under the key's localized text, then rechner's occupation value under the
	 * key and under its text. With the 2024 handler, a key lacking the "sake" prefix first gets
	 * "sake2024" prepended. The result is null when every lookup fails.
	 */
	private Float getInvalidityPercent(String occupationStr, final Date from, final Date to)
	{
		if (this.rechner.getBfsTableHandler() instanceof BfsTableHandler2024 && !occupationStr.startsWith("sake")) {
			occupationStr = ("sake2024" + occupationStr);
		}
		Float invalidityPercent = this.rechner.getSavedInvalidityPercent(from, to, occupationStr);
		if (invalidityPercent == null) {
			invalidityPercent = this.rechner.getSavedInvalidityPercent(from, to, InputMessages.getString(occupationStr));
		}
		if (invalidityPercent == null) {
			invalidityPercent = this.rechner.getOccupationValue(occupationStr);
		}
		if (invalidityPercent == null) {
			invalidityPercent = this.rechner.getOccupationValue(InputMessages.getString(occupationStr));
		}
		return invalidityPercent;
	}

	/**
	 * Tries the saved value under the key as given first. Next it tries the key's localized text,
	 * with "sake2024" prepended for the 2024 handler when the prefix is missing. Last, it falls
	 * back to the ValueInfo in element 1 of the handler row, whose value may itself be null.
	 */
	private Float getHoursPerWeek(final List<Object> ob, final String occupationStr, final Date from,
		final Date to)
	{
		Float hoursPerWeek = this.rechner.getSavedHoursPerWeek(from, to, occupationStr);
		if (hoursPerWeek == null) {
			String localizedOccupationStr = occupationStr;
			if (this.rechner.getBfsTableHandler() instanceof BfsTableHandler2024 && !occupationStr.startsWith("sake")) {
				localizedOccupationStr = ("sake2024" + occupationStr);
			}

			hoursPerWeek = this.rechner.getSavedHoursPerWeek(from, to, InputMessages.getString(localizedOccupationStr));
		}

		if (hoursPerWeek == null) {
			hoursPerWeek = ((ValueInfo) ob.get(1)).getValue();
		}
		return hoursPerWeek;
	}

	/**
	 * Prefers the harmed person's text and uses the children's text only when the first is null or
	 * empty; when both are, it returns the empty string.
	 */
	private String getAgesStr(final String harmedStr, final String childrenStr)
	{
		String ages = "";
		if (harmedStr != null && !harmedStr.isEmpty()) {
			ages = harmedStr;
		} else if (childrenStr != null && !childrenStr.isEmpty()) {
			ages = childrenStr;
		}
		return ages;
	}

	/**
	 * Sets preferred widths and header renderers. Columns 0 and 4 use the single-line centred
	 * renderer defined below, and columns 1 to 3 the shared multi-line one. Columns 3 and 4 are
	 * only touched in the non-death case.
	 */
	@SuppressWarnings("serial")
	private void setTableColumnWidths()
	{
		final DefaultTableCellRenderer defRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
			{
				// Builds a new label on each call, styled from the table header's colours and font
				// and the look-and-feel header border, so these headers match the multi-line ones.
				final JLabel header = new JLabel();
				header.setForeground(table.getTableHeader().getForeground());
				header.setBackground(table.getTableHeader().getBackground());
				header.setFont(table.getTableHeader().getFont());
				header.setHorizontalAlignment(JLabel.CENTER);
				header.setText((value == null) ? "" : value.toString());
				header.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				return header;
			}
		};

		table.getColumnModel().getColumn(0).setPreferredWidth(350);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(100);
		if (!rechner.isDeath()) {
			table.getColumnModel().getColumn(3).setPreferredWidth(100);
			table.getColumnModel().getColumn(4).setPreferredWidth(100);
		}

		table.getColumnModel().getColumn(0).setHeaderRenderer(defRenderer);
		table.getColumnModel().getColumn(1).setHeaderRenderer(multilineHeaderRenderer);
		table.getColumnModel().getColumn(2).setHeaderRenderer(multilineHeaderRenderer);
		if (!rechner.isDeath()) {
			table.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
			table.getColumnModel().getColumn(4).setHeaderRenderer(defRenderer);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent ev)
	{
		if (ev.getActionCommand().equals("OK")) {
			// Stopping both editors first commits any value still being typed into the model;
			// otherwise saveData would read the old cell content.
			hoursPerWeekEditor.stopCellEditing();
			invalidityPercEditor.stopCellEditing();
			saveData();
			rechner.setModified(true);

			Float val = null;
			if (!rechner.isDeath()) {
				// put retValueField (invalidity i%) value as invalidity percent in table
				val = retValueField.getLastValidValue();
				floatEditor.setInvalidityValue(val);
			}

			// The hourly payment comes from whichever panel exists. In the death case it goes to
			// the cell editor and later periods may be recomputed; otherwise it is written to
			// column 8 of this period's row.
			val = (paymentPanel == null)
				? householdWithoutChildrenPanel.getHouseholdPayment()
					: paymentPanel.getHoursPaymentResult();
			if (rechner.isDeath()) {
				floatEditor.setInvalidityValue(val);
				updateHoursPayment();
			} else {
				((InvalidTableModel) invalidTable.getModel()).setRealValueAt(val,
					invalidTableRow, 8);
			}
		}
		// Runs for both OK and CANCEL; for OK it runs after the saving above.
		super.actionPerformed(ev);
	}


	/**
	 * Death case: recomputes column 8 for the following periods when nextPeriodsCheckBox is
	 * selected and visible; otherwise the bound is invalidTableRow + 1 and the loop is empty.
	 * Example: for row 2 of 5 with the box selected, rows 3 and 4 are processed. Each row gets a
	 * dialog built on rechner's state that saveData has just updated. Rows whose column 2 text
	 * equals the "bfs.lessThanFifteen" message are skipped.
	 */
	private void updateHoursPayment()
	{
		if (isDeath()) {
			// Stops rechner's editors first, so pending edits reach the model before rows are
			// read.
			rechner.stopEditors();
			final InvalidTableModel tblModel = rechner.getInvalidTableModel();
			final JTable invalidTbl = rechner.getTheInvalidTable();

			final String msg = InputMessages.getString("bfs.lessThanFifteen");
			final boolean nextPeriod = nextPeriodsCheckBox != null
					&& nextPeriodsCheckBox.isSelected() && nextPeriodsCheckBox.isVisible();
			final int rowCount = nextPeriod ? tblModel.getRowCount() : invalidTableRow + 1;
			for (int i = invalidTableRow + 1; i < rowCount; i++) {
				final String typeStr = (String) tblModel.getValueAt(i, 2);
				if (!msg.equals(typeStr)) {
					final Hr2Dialog dialog = new Hr2Dialog(rechner, i, invalidTbl, null);
					final Float val = dialog.getHoursPaymentResult();
					tblModel.setRealValueAt(val, i, 8);
				}
			}
		}
	}

	public Float getInvalidityPercResult()
	{
		return model.getInvalidityPercResult();
	}

	public Float getHoursPaymentResult()
	{
		return paymentPanel == null
			? householdWithoutChildrenPanel.getHouseholdPayment()
				: paymentPanel.getHoursPaymentResult();
	}

	/**
	 * Persists this period's dialog state into rechner, storing a null payment as 0. In the death
	 * case it also saves the yearly increase (null without a field) and the steigerungBisAhv and
	 * next-period flags. Each flag counts as set only when its checkbox exists, is selected and is
	 * visible. Without a children total row, any children payment saved for the period is removed.
	 * Finally every model row, total rows included, is saved through handleRow.
	 */
	private void saveData()
	{
		final Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
		final Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);

		Float householdPayment = paymentPanel == null
			? householdWithoutChildrenPanel.getHouseholdPayment()
				: paymentPanel.getHouseholdPayment();
		if (householdPayment == null) {
			householdPayment = 0.f;
		}
		rechner.saveHouseholdHoursPaymentForPeriod(from, to, householdPayment);

		if (isDeath()) {
			rechner.saveHouseholdHoursPaymentForPeriod(from, to, householdPayment);
			rechner.saveSteigerung(invalidTableRow,
				yearlyAveragePercent != null && yearlyAveragePercent.getValue() != null
				? Float.valueOf(yearlyAveragePercent.getValue().floatValue())
					: null);
			rechner.saveStundenansatzSteigerungBisAhv(invalidTableRow,
				(steigerungBisAhv != null && steigerungBisAhv.isSelected() && steigerungBisAhv
					.isVisible()) ? true : false);
				rechner.saveIsNextPeriod(invalidTableRow,
					(nextPeriodsCheckBox != null && nextPeriodsCheckBox.isSelected() && nextPeriodsCheckBox
						.isVisible()) ? true : false);
		}

		if (model.getChildrenTotalRowIndex() == -1) {
			rechner.removeChildrenHoursPaymentForPeriod(from, to);
		} else {
			handleChildrenPayment(from, to);
		}
		if (isDeath()) {
			rechner.fillHhStundenansatzMap(householdPayment, invalidTableRow,
				(nextPeriodsCheckBox != null && nextPeriodsCheckBox.isSelected() && nextPeriodsCheckBox
					.isVisible()) ? true : false);
		}
		for (int i = 0; i < model.getRowCount(); i++) {
			handleRow(from, to, i);
		}
	}

	/**
	 * Saves one row's hours (column 2) and invalidity percent (column 3) under the row key in
	 * column 0, storing null as 0.
	 */
	private void handleRow(final Date from, final Date to, final int i)
	{
		final String occupationStr = (String) model.getValueAt(i, 0);

		Float hoursPerWeek = (Float) model.getValueAt(i, 2);
		if (hoursPerWeek == null) {
			hoursPerWeek = 0.0000f;
		}
		rechner.saveHoursPerWeek(from, to, occupationStr, hoursPerWeek);

		Float invalidityPercent = (Float) model.getValueAt(i, 3);
		if (invalidityPercent == null) {
			invalidityPercent = 0.0000f;
		}
		rechner.saveInvalidityPercent(from, to, occupationStr, invalidityPercent);
	}

	/**
	 * Only reached when a children total row exists, so paymentPanel is non-null here. A null
	 * payment is saved as 0, and in the death case it is also passed to
	 * fillChildrenStundenansatzMap together with the next-period flag.
	 */
	private void handleChildrenPayment(final Date from, final Date to)
	{
		Float childrenPayment = paymentPanel.getChildrenPayment();
		if (childrenPayment == null) {
			childrenPayment = 0.f;
		}
		rechner.saveChildrenHoursPaymentForPeriod(from, to, childrenPayment);
		if (isDeath()) {
			rechner.fillChildrenStundenansatzMap(childrenPayment, invalidTableRow,
				(nextPeriodsCheckBox != null && nextPeriodsCheckBox.isSelected() && nextPeriodsCheckBox.isVisible()) ? true : false);
		}
	}

	public Float getHouseholdPayment()
	{
		return paymentPanel != null
			? paymentPanel.getHouseholdPayment()
				: householdWithoutChildrenPanel.getHouseholdPayment();
	}

	/**
	 * Null when there is no PaymentPanel, that is, when the model has no children total row.
	 */
	public Float getChildrenPayment()
	{
		return paymentPanel != null
			? paymentPanel.getChildrenPayment() : null;
	}

	/**
	 * Renders the String cells: keys are replaced by their InputMessages text, total rows are
	 * bold, and the tooltip repeats the text so truncated names can be read. Column 5 must hold a
	 * non-null Boolean for every row, since it is unboxed.
	 */
	class OccupationRenderer extends LeonardoTableRenderer
	{
		private Font boldFont;
		private Font normalFont;

		public OccupationRenderer()
		{
			normalFont = table.getFont();
			boldFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize());
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value instanceof String) {
				value = InputMessages.getString(value.toString());
			}
			final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
			final boolean isTotal = ((Boolean) model.getValueAt(row, 5)).booleanValue();
			label.setFont(isTotal ? boldFont : normalFont);
			label.setToolTipText(getText());
			return label;
		}
	}

	/**
	 * Right-aligned Float cells formatted by LeoStringUtilities.formatDouble with 2 as the digits
	 * argument, and empty for null. Total rows are bold. Unselected cells get the result colour
	 * when isGray is set or the row is a total, and the table background otherwise.
	 */
	@SuppressWarnings("serial")
	class TotalFloatRenderer extends DefaultTableCellRenderer
	{
		private Font boldFont;
		private Font normalFont;
		private boolean isGray;

		public TotalFloatRenderer()
		{
			setOpaque(true);
			setHorizontalAlignment(SwingConstants.RIGHT);
			setBorder(GuiKonstanten.TEXT_BORDER);
			normalFont = table.getFont();
			boldFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize());
		}

		public void setIsGray(boolean isGray)
		{
			this.isGray = isGray;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
		{
			final boolean isTotal = ((Boolean) model.getValueAt(row, 5)).booleanValue();
			setFont(isTotal ? boldFont : normalFont);
			setText((value == null) ? "" : LeoStringUtilities.formatDouble((Float) value, 2));
			if (isSelected) {
				setForeground(table.getForeground());
				setBackground(LeoColors.SELECTION_COLOR);
			} else {
				setForeground(table.getForeground());
				setBackground((isGray || isTotal)
					? LeoColors.RESULTFIELD_COLOR : table.getBackground());
			}
			setToolTipText(getText());
			return this;
		}
	}

	/**
	 * Shows the ValueInfo column in the result colour: "X" for a Sake2010ValueInfo flagged isX,
	 * empty for null, otherwise the formatted value.
	 */
	@SuppressWarnings("serial")
	public class TotalValueInfoRenderer extends DefaultTableCellRenderer
	{
		private Font boldFont;
		private Font normalFont;

		public TotalValueInfoRenderer()
		{
			setOpaque(true);
			setHorizontalAlignment(SwingConstants.RIGHT);
			setBorder(GuiKonstanten.TEXT_BORDER);
			normalFont = table.getFont();
			boldFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize());
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
		{
			final boolean isTotal = ((Boolean) model.getValueAt(row, 5)).booleanValue();
			setFont(isTotal ? boldFont : normalFont);
			final ValueInfo vi = (ValueInfo) value;
			if (vi instanceof Sake2010ValueInfo && ((Sake2010ValueInfo) vi).isX()) {
				setText("X");
			} else if (vi == null) {
				setText("");
			} else {
				setTextWithNonNullValueInfo(vi);
			}

			if (isSelected) {
				setForeground(table.getForeground());
				setBackground(LeoColors.SELECTION_COLOR);
			} else {
				setForeground(table.getForeground());
				setBackground(LeoColors.RESULTFIELD_COLOR);
			}
			setToolTipText(getText());
			return this;
		}

		private void setTextWithNonNullValueInfo(final ValueInfo vi)
		{
			final Float floatVal = vi.getValue();
			// An unsure value is shown inside parentheses, so an unsure ValueInfo with a null
			// value shows as "()".
			if (!vi.isSure()) {
				final StringBuilder sb = new StringBuilder("(")
					.append(floatVal == null
						? "" : LeoStringUtilities.formatDouble(floatVal, 2)).append(')');
				setText(sb.toString());
			} else {
				setText((floatVal == null)
					? "" : LeoStringUtilities.formatDouble(floatVal, 2));
			}
		}
	}

	/**
	 * Used when the model has no children total row, and holds one household payment field. The
	 * field is editable, and it is prefilled from the payment saved for the period or, failing
	 * that, from rechner's dynamised value. In the death case it adds the yearly increase field,
	 * steigerungBisAhv when not the last period and rechner.isPeriodBeforeAhv holds, and
	 * nextPeriodsCheckBox when not the last period.
	 */
	public class HouseholdWithoutChildrenPanel extends JPanel
	{
		private FloatField householdPaymentField;

		public HouseholdWithoutChildrenPanel()
		{
			init();
		}

		private void init()
		{
			setLayout(new GridBagLayout());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1;
			constraints.insets = new Insets(4, 4, 4, 4);

			JLabel label = new JLabel(
					InputMessages.getString(rechner.getBfsTableHandler() instanceof BfsTableHandler2024
					? "bfs.sake.householdNoChildren.titleSake2024"
					: "bfs.sake.householdNoChildren.title"));
				add(label, constraints);
			constraints.gridx = 1;
			add(Box.createHorizontalStrut(3), constraints);
			constraints.gridx = 2;
			householdPaymentField = new FloatField(false);
			householdPaymentField.setEditable(true);
			householdPaymentField.setBackground(Color.white);
			householdPaymentField.setPreferredSize(new Dimension(50, 20));
			// Lower bound of 0 for the payment entered here.
			householdPaymentField.setMinValue(0.0f);

			final Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
			final Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);
			Calendar fromCal = Calendar.getInstance();
			fromCal.setTime(from);
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(to);
			Float val = rechner.getSavedHouseholdHoursPaymentForPeriod(from, to);
			if (val == null) {
				val = rechner.getDynamisiertHhValue(fromCal.toString());
			}
			householdPaymentField.setValue(val);
			add(householdPaymentField, constraints);

			constraints.gridx = 3;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			final Dimension dim = label.getPreferredSize();
			label.setPreferredSize(new Dimension(dim.width + 3, dim.height));
			add(label, constraints);

			if (Hr2Dialog.this.isDeath()) {
				constraints.gridy++;
				constraints.gridwidth = 1;
				constraints.gridx = 0;
				JLabel averagePercentLabel = new JLabel(InputMessages.getString("bfs.sake.dialog.stundenansatz.steigerung"));
				add(averagePercentLabel, constraints);
				constraints.gridx = 2;
				Hr2Dialog.this.yearlyAveragePercent = new IFFloatField();
				Hr2Dialog.this.yearlyAveragePercent.setMinimumValue(0.);
				Hr2Dialog.this.yearlyAveragePercent.setHorizontalAlignment(JTextField.RIGHT);
				Hr2Dialog.this.yearlyAveragePercent.setMinimumFractionDigits(2);
				Hr2Dialog.this.yearlyAveragePercent.setMaximumFractionDigits(2);
				// Selecting all text on focus means typing replaces the whole value.
				Hr2Dialog.this.yearlyAveragePercent.addFocusListener(new FocusListener() {
					@Override
					public void focusGained(FocusEvent e)
					{
						Hr2Dialog.this.yearlyAveragePercent.select(0,
							Hr2Dialog.this.yearlyAveragePercent.getText().length());
					}

					@Override
					public void focusLost(FocusEvent e) {}
				});
				add(Hr2Dialog.this.yearlyAveragePercent, constraints);
				Hr2Dialog.this.yearlyAveragePercent
				.setValue(Hr2Dialog.this.rechner.getYearlyStundenansatzSteigerung(Hr2Dialog.this.invalidTableRow));
				constraints.gridx = 3;
				add(new JLabel("%"), constraints);

				if (!Hr2Dialog.this.isLastInvalidPeriod()
						&& rechner.isPeriodBeforeAhv(Hr2Dialog.this.invalidTableRow)) {
					constraints.gridx = 4;
					// The negative left inset pulls the checkbox 30 px back toward the percent
					// label.
					constraints.insets = new Insets(4, -30, 4, 4);
					steigerungBisAhv = new JCheckBox(InputMessages.getString("steigerungBisAhv"));
					add(steigerungBisAhv, constraints);
					final Boolean isBisAhv = rechner.isStundenansatzSteigerungBisAhv(invalidTableRow);
					steigerungBisAhv.setSelected(isBisAhv);
				}
			}

			if (Hr2Dialog.this.isDeath()) {
				// The last period has no following periods, so a strut holds the column width in
				// place of the checkbox.
				if (Hr2Dialog.this.isLastInvalidPeriod()) {
					constraints.gridx = 4;
					add(Box.createHorizontalStrut(80), constraints);
				} else {
					constraints.gridy++;
					constraints.insets = new Insets(4, -30, 4, 4);
					constraints.gridx = 4;
					constraints.weightx = 1;
					nextPeriodsCheckBox = new JCheckBox(
						LeonardoMessages.getString("kalkulator.anb20.followingPeriodsCheckBox"));
					Boolean isNextPeriod = rechner.isNextPeriod(invalidTableRow);
					nextPeriodsCheckBox.setSelected(isNextPeriod);
					nextPeriodsCheckBox.addActionListener(e -> enableDisableBisAhvCheckBox());
					add(nextPeriodsCheckBox, constraints);
				}
			}
		}

		public Float getHouseholdPayment()
		{
			return householdPaymentField.getValue();
		}
	}

	/**
	 * Built only when the model has a children total row. It shows two formula rows of the form
	 * limitation / total x payment = result, one for the household and one for children, plus
	 * their sum. Limitations come from the model's total rows: column 2 in the death case, column
	 * 4 otherwise. Payment fields are editable only in the death case, and their document
	 * listeners recompute the results.
	 */
	public class PaymentPanel extends JPanel
	{
		private FloatField totalHouseholdLimitation;
		private FloatField householdPaymentField;
		private FloatField totalLimitation1;
		private FloatField householdResult;
		private FloatField totalChildrenLimitation;
		private FloatField childrenPaymentField;
		private FloatField totalLimitation2;
		private FloatField childrenResult;
		private FloatField resultField;

		public PaymentPanel()
		{
			init();
		}

		private void init()
		{
			setLayout(new GridBagLayout());
			// The fields must exist before the layout code below adds them. The children fields
			// are always created here because this panel only exists with a children total row,
			// and the second layout row relies on that.
			createHouseholdFields();
			if (model.getChildrenTotalRowIndex() != -1) {
				createChildrenFields();
			}
			createResultField();

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1;
			constraints.insets = new Insets(4, 4, 4, 4);
			JLabel label = new JLabel(InputMessages.getString(rechner.getBfsTableHandler() instanceof BfsTableHandler2024
					? "bfs.hourspayment.household.titleSake2024"
					: "bfs.hourspayment.household.title"));
			add(label, constraints);
			constraints.gridx = 1;
			add(totalHouseholdLimitation, constraints);
			constraints.gridx = 2;
			add(new JLabel("/"), constraints);
			constraints.gridx = 3;
			add(totalLimitation1, constraints);
			constraints.gridx = 4;
			add(new JLabel("x"), constraints);
			constraints.gridx = 5;
			add(householdPaymentField, constraints);
			constraints.gridx = 6;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			final Dimension dim = label.getPreferredSize();
			label.setPreferredSize(new Dimension(dim.width + 3, dim.height));
			add(label, constraints);
			constraints.gridx = 7;
			add(new JLabel(" = "), constraints);
			constraints.gridx = 8;
			add(householdResult, constraints);
			constraints.gridx = 9;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			label.setPreferredSize(new Dimension(dim.width + 3, dim.height));
			add(label, constraints);

			constraints.gridx = 0;
			constraints.gridy = 1;
			add(new JLabel(InputMessages.getString(rechner.getBfsTableHandler() instanceof BfsTableHandler2024
					? "bfs.hourspayment.children.titleSake2024"
					: "bfs.hourspayment.children.title")),
					constraints);
			constraints.gridx = 1;
			add(totalChildrenLimitation, constraints);
			constraints.gridx = 2;
			add(new JLabel("/"), constraints);
			constraints.gridx = 3;
			add(totalLimitation2, constraints);
			constraints.gridx = 4;
			add(new JLabel("x"), constraints);
			constraints.gridx = 5;
			add(childrenPaymentField, constraints);
			constraints.gridx = 6;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			label.setPreferredSize(new Dimension(dim.width + 1, dim.height));
			add(label, constraints);
			constraints.gridx = 7;
			add(new JLabel(" = "), constraints);
			constraints.gridx = 8;
			add(childrenResult, constraints);
			constraints.gridx = 9;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			label.setPreferredSize(new Dimension(dim.width + 1, dim.height));
			add(label, constraints);

			constraints.gridx = 8;
			constraints.gridy = 2;
			add(new IFLine(), constraints);

			constraints.gridx = 0;
			constraints.gridy = 3;
			add(new JLabel(InputMessages.getString("bfs.hourspayment.total.title")), constraints);
			constraints.gridx = 8;
			add(resultField, constraints);
			constraints.gridx = 9;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			label.setPreferredSize(new Dimension(dim.width + 1, dim.height));
			add(label, constraints);

			// for death case, add yearlystundenansatzsteigerung checkbox
			if (Hr2Dialog.this.isDeath() && rechner.isPeriodBeforeAhv(Hr2Dialog.this.invalidTableRow)) {
				constraints.gridx = 10;
				add(Box.createHorizontalStrut(30), constraints);
				constraints.gridy++;
				constraints.gridwidth = 1;
				constraints.gridx = 0;
				JLabel averagePercentLabel = new JLabel(InputMessages.getString("bfs.sake.dialog.stundenansatz.steigerung"));
				add(averagePercentLabel, constraints);
				constraints.gridx = 3;
				Hr2Dialog.this.yearlyAveragePercent = new IFFloatField();
				Hr2Dialog.this.yearlyAveragePercent.setMinimumValue(0.);
				Hr2Dialog.this.yearlyAveragePercent.setHorizontalAlignment(JTextField.RIGHT);
				Hr2Dialog.this.yearlyAveragePercent.setMinimumFractionDigits(2);
				Hr2Dialog.this.yearlyAveragePercent.setMaximumFractionDigits(2);
				Hr2Dialog.this.yearlyAveragePercent.addFocusListener(new FocusListener() {
					@Override
					public void focusGained(FocusEvent e)
					{
						Hr2Dialog.this.yearlyAveragePercent.select(0,
							Hr2Dialog.this.yearlyAveragePercent.getText().length());
					}

					@Override
					public void focusLost(FocusEvent e) {}
				});
				add(Hr2Dialog.this.yearlyAveragePercent, constraints);
				Hr2Dialog.this.yearlyAveragePercent
				.setValue(Hr2Dialog.this.rechner.getYearlyStundenansatzSteigerung(Hr2Dialog.this.invalidTableRow));
				constraints.gridx = 4;
				add(new JLabel("%"), constraints);

				constraints.gridx = 5;
				constraints.gridwidth = 5;
				steigerungBisAhv = new JCheckBox(InputMessages.getString("steigerungBisAhv"));
				add(steigerungBisAhv, constraints);
				final Boolean isBisAhv = rechner.isStundenansatzSteigerungBisAhv(invalidTableRow);
				steigerungBisAhv.setSelected(isBisAhv);

				if (!isLastInvalidPeriod()) {
					constraints.gridy++;
					constraints.gridx = 5;
					constraints.gridwidth = 6;
					nextPeriodsCheckBox = new JCheckBox(
						LeonardoMessages.getString("kalkulator.anb20.followingPeriodsCheckBox"));
					add(nextPeriodsCheckBox, constraints);
					final Boolean isNextPeriod = rechner.isNextPeriod(invalidTableRow);
					nextPeriodsCheckBox.setSelected(isNextPeriod);
					nextPeriodsCheckBox.addActionListener(e -> enableDisableBisAhvCheckBox());
				}
			}
			// Computes the sum once all fields exist; in the non-death case this also refreshes
			// the result panel, which initialize created earlier.
			updateResultField();
		}

		private void updateResultField()
		{
			// Sums freshly recomputed household and children results rather than reading
			// householdResult and childrenResult.
			resultField.setValue(
				Float.valueOf(calculateHouseholdResult() + calculateChildrenResult()));

			if (!rechner.isDeath()) {
				updateResultPanel();
			}
		}

		private void createResultField()
		{
			resultField = new FloatField(false);
			resultField.setPreferredSize(new Dimension(50, 20));
			resultField.setEditable(false);
			resultField.setBackground(LeoColors.RESULTFIELD_COLOR);
			resultField.setToolTipText(
				InputMessages.getString("bfs.sake.dialog.hoursPayment.tooltip"));
		}

		private void createHouseholdFields()
		{
			householdPaymentField = new FloatField(false);
			householdPaymentField.setToolTipText(InputMessages.getString("bfs.sake.householdPayment.tooltip"));
			householdPaymentField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(final DocumentEvent e) {}

				@Override
				public void insertUpdate(final DocumentEvent e) {
					// Deferred to a later pass on the event thread rather than run during the
					// document change; updateHouseholdResultField still checks its fields for
					// null.
					SwingUtilities.invokeLater(() -> updateHouseholdResultField());
				}

				@Override
				public void removeUpdate(final DocumentEvent e) {
					SwingUtilities.invokeLater(() -> updateHouseholdResultField());
				}
			});

			householdPaymentField.setPreferredSize(new Dimension(50, 20));
			householdPaymentField.setMinValue(0.0f);

			final Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
			final Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);
			Calendar fromCal = Calendar.getInstance();
			fromCal.setTime(from);
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(to);
			Float hhVal = rechner.getSavedHouseholdHoursPaymentForPeriod(from, to);
			if (hhVal == null) {
				hhVal = rechner.getDynamisiertHhValue(fromCal.toString());
			}
			householdPaymentField.setValue(hhVal);
			// The payment is editable only in the death case; otherwise the field is read-only and
			// coloured as non-editable.
			householdPaymentField.setEditable(isDeath()); // just for death case
			householdPaymentField.setBackground(isDeath() ? Color.WHITE : LeoColors.NON_EDITABLE_COLOR); // just for death case

			totalHouseholdLimitation = new FloatField(false);
			if (!rechner.isDeath()) {
				totalHouseholdLimitation.setToolTipText(
					InputMessages.getString("bfs.sake.householdLimitation.tooltip"));
			} else {
				totalHouseholdLimitation.setToolTipText(
					InputMessages.getString("bfs.sake.death.householdLimitation.tooltip"));
			}

			totalHouseholdLimitation.setPreferredSize(new Dimension(50, 20));
			totalHouseholdLimitation.setEditable(false);
			totalHouseholdLimitation.setBackground(LeoColors.RESULTFIELD_COLOR);
			// Household total row: column 2 in the death case, column 4 otherwise, with null
			// counted as 0.
			Float val = (Float) model.getValueAt(model.getHouseholdTotalRowIndex(),
				rechner.isDeath() ? 2 : 4);
			if (val == null) {
				val = 0.0f;
			}
			totalHouseholdLimitation.setValue(val);

			totalLimitation1 = new FloatField(false);
			totalLimitation1.setToolTipText(isDeath()
				? LeonardoMessages.getString("total")
					: InputMessages.getString(BFS_SAKE_TOTAL_LIMITATION_TOOLTIP));
			totalLimitation1.setPreferredSize(new Dimension(50, 20));
			totalLimitation1.setEditable(false);
			totalLimitation1.setBackground(LeoColors.RESULTFIELD_COLOR);
			// Denominator from the overall total row (the last row), using the same column choice.
			val = (Float) model.getValueAt(model.getRowCount() - 1, rechner.isDeath() ? 2 : 4);
			if (val == null) {
				val = 0.0f;
			}
			totalLimitation1.setValue(val);

			householdResult = new FloatField(false);
			householdResult.setPreferredSize(new Dimension(50, 20));
			householdResult.setEditable(false);
			householdResult.setBackground(LeoColors.RESULTFIELD_COLOR);
			householdResult.setValue(Float.valueOf(calculateHouseholdResult()));
		}

		private void createChildrenFields()
		{
			childrenPaymentField = new FloatField(false);
			childrenPaymentField.setEditable(isDeath()); // just for death case
			childrenPaymentField.setBackground(isDeath() ? Color.WHITE : LeoColors.NON_EDITABLE_COLOR); // just for death case
			childrenPaymentField.setToolTipText(
				InputMessages.getString("bfs.sake.childrenPayment.tooltip"));
			childrenPaymentField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(final DocumentEvent e) {}

				@Override
				public void insertUpdate(final DocumentEvent e) {
					SwingUtilities.invokeLater(() -> updateChildrenResultField());
				}

				@Override
				public void removeUpdate(final DocumentEvent e) {
					SwingUtilities.invokeLater(() -> updateChildrenResultField());
				}
			});
			childrenPaymentField.setPreferredSize(new Dimension(50, 20));
			childrenPaymentField.setMinValue(0.0f);

			// use the saved payment for the period, otherwise the indexed value
			final Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
			final Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);
			Calendar fromCal = Calendar.getInstance();
			fromCal.setTime(from);
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(to);
			// Saved children payment for the period, or rechner's dynamised children value when
			// none is saved.
			Float childrenVal = rechner.getSavedChildrenHoursPaymentForPeriod(from, to);
			if (childrenVal == null) {
				childrenVal = rechner.getDynamisiertChildrenValue(fromCal.toString());
			}
			childrenPaymentField.setValue(childrenVal);

			totalChildrenLimitation = new FloatField(false);

			if (!isDeath()) {
				totalChildrenLimitation.setToolTipText(
					InputMessages.getString("bfs.sake.childrenLimitation.tooltip"));
			} else {
				totalChildrenLimitation.setToolTipText(
					InputMessages.getString("bfs.sake.death.childrenLimitation.tooltip"));
			}
			totalChildrenLimitation.setPreferredSize(new Dimension(50, 20));
			totalChildrenLimitation.setEditable(false);
			totalChildrenLimitation.setBackground(LeoColors.RESULTFIELD_COLOR);
			// Children total row, with the same column choice and null handling as the household
			// total.
			Float val = (Float) model.getValueAt(model.getChildrenTotalRowIndex(),
				rechner.isDeath() ? 2 : 4);
			if (val == null) {
				val = 0.0f;
			}
			totalChildrenLimitation.setValue(val);

			totalLimitation2 = new FloatField(false);
			totalLimitation2.setToolTipText(isDeath()
				? InputMessages.getString("bfs.sake.death.totalLimitationTooltip")
					: InputMessages.getString(BFS_SAKE_TOTAL_LIMITATION_TOOLTIP));
			totalLimitation2.setPreferredSize(new Dimension(50, 20));
			totalLimitation2.setEditable(false);
			totalLimitation2.setBackground(LeoColors.RESULTFIELD_COLOR);
			val = (Float) model.getValueAt(model.getRowCount() - 1, rechner.isDeath() ? 2 : 4);
			if (val == null) {
				val = 0.0f;
			}
			totalLimitation2.setValue(val);

			childrenResult = new FloatField(false);
			childrenResult.setPreferredSize(new Dimension(50, 20));
			childrenResult.setEditable(false);
			childrenResult.setBackground(LeoColors.RESULTFIELD_COLOR);
			childrenResult.setValue(Float.valueOf(calculateChildrenResult()));
		}

		private void updateHouseholdResultField()
		{
			// Skips the update until the payment and both limitation fields have been built.
			if (householdPaymentField != null
					&& totalHouseholdLimitation != null && totalLimitation1 != null) {
				householdResult.setValue(Float.valueOf(calculateHouseholdResult()));
				updateResultField();
			}
		}

		private float calculateHouseholdResult()
		{
			return StundenansatzCommons.calculateResult(householdPaymentField,
				totalHouseholdLimitation, totalLimitation1);
		}

		private void updateChildrenResultField()
		{
			if (childrenPaymentField != null
					&& totalChildrenLimitation != null && totalLimitation2 != null) {
				childrenResult.setValue(Float.valueOf(calculateChildrenResult()));
				updateResultField();
			}
		}

		private float calculateChildrenResult()
		{
			return StundenansatzCommons.calculateResult(childrenPaymentField,
				totalChildrenLimitation, totalLimitation2);
		}

		/**
		 * Re-reads the household and overall totals from the model and recomputes the household
		 * result, then does the same for children when a children total row exists.
		 * totalLimitation2 is copied from totalLimitation1, since both show the overall total.
		 * Each result update also refreshes the sum, so the sum is recomputed twice.
		 */
		public void updatePaymentFields()
		{
			Float val = (Float) model.getValueAt(model.getHouseholdTotalRowIndex(),
				rechner.isDeath() ? 2 : 4);
			if (val == null) {
				val = 0.0f;
			}
			totalHouseholdLimitation.setValue(val);

			val = (Float) model.getValueAt(model.getRowCount() - 1,
				rechner.isDeath() ? 2 : 4);
			if (val == null) {
				val = 0.0f;
			}
			totalLimitation1.setValue(val);

			updateHouseholdResultField();

			if (model.getChildrenTotalRowIndex() != -1) {
				val = (Float) model.getValueAt(model.getChildrenTotalRowIndex(),
					rechner.isDeath() ? 2 : 4);
				if (val == null) {
					val = 0.0f;
				}
				totalChildrenLimitation.setValue(val);

				totalLimitation2.setValue(totalLimitation1.getValue());

				updateChildrenResultField();
			}
		}

		public Float getHoursPaymentResult()
		{
			return resultField.getValue();
		}

		public Float getHouseholdPayment()
		{
			return householdPaymentField.getValue();
		}

		public Float getChildrenPayment()
		{
			return childrenPaymentField.getValue();
		}
	}

	/**
	 * True for the bottom row of invalidTable; such a period has no following periods to apply
	 * results to.
	 */
	private boolean isLastInvalidPeriod()
	{
		return invalidTableRow == invalidTable.getRowCount() -  1;
	}

	/**
	 * True when rechner uses the 2024 table handler, the same test that selects the 2024 prefix
	 * and message keys above.
	 */
	public boolean isSake2024() {
		return this.rechner.getBfsTableHandler() instanceof BfsTableHandler2024;
	}

}
