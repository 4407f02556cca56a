/*
 * Shows a read-only table of per-period income figures, filled either by recreatePeriods from the
 * wizard's list of dates or by updateFromPrefs from a stored NamedVector. The constructor calls
 * initialize, which calls getPeriodsTable, so the table, its model and its header groups exist
 * before any other method runs. save copies every model row into a new list and stores it under
 * the key "ausErwerbWizardErwerbUebersichtPanel". updateFromPrefs reads that key back and rebuilds
 * the rows through the model's index constants. Both therefore depend on the 13-entry row layout
 * that the model's addRow produces.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.util.ColumnGroup;
import ifactory.util.GroupableTableHeader;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public final class ErwerbUebersichtDeathPanel extends JPanel {
	/**
	 * Height in pixels of the table's preferred viewport; the width is fixed at 800.
	 */
	private static final int SP_HEIGHT = 400;
	/**
	 * Created inside getPeriodsTable; the save, update and recreate methods use it without a null
	 * check and rely on the constructor having built it.
	 */
	private ErwerbUebersichtDeathTableModel periodsTableModel;
	/**
	 * Doubles as the "already built" marker: once set, getPeriodsTable returns it without building
	 * anything again.
	 */
	private JScrollPane periodsScrollPane;
	private AusErwerbWizard ausErwerbWizard;
	
	public ErwerbUebersichtDeathPanel(AusErwerbWizard ausErwerbWizard) {
		super();
		this.ausErwerbWizard = ausErwerbWizard;
		initialize();
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(getPeriodsTable(), BorderLayout.CENTER);
	}

	@SuppressWarnings("serial")
	public JScrollPane getPeriodsTable() {
		// The first call, made from initialize, builds everything; later calls return the same
		// scroll pane, table and model.
		if (periodsScrollPane == null) {
			periodsTableModel = new ErwerbUebersichtDeathTableModel(ausErwerbWizard);
			JTable periodsTable = new TooltipTable(
					periodsTableModel) {
				// The override makes getTableHeader return a GroupableTableHeader, which the cast
				// further down relies on; columnModel here is JTable's own protected field.
				protected JTableHeader createDefaultTableHeader() {
					return new GroupableTableHeader(columnModel);
				}
			};
		
			MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
		    TableColumnModel columnModel  = periodsTable.getColumnModel();

		    // the group columns start after the from/to date columns
		    int i = 2;
		    ColumnGroup g_versorger = null;
            // A sex value of 0 picks the "versorger.groupname" label and any other value picks the
            // "versorgerin" one; the partner group below follows the same rule.
            int harmedSex = ausErwerbWizard.getHarmed().getSex();
            g_versorger = new ColumnGroup(harmedSex == 0 ? LeonardoMessages.getString("versorger.groupname") : LeonardoMessages.getString("versorgerin.groupname"));
            // These five calls put columns 2 to 6 into the first group and leave i at 7.
            g_versorger.add(columnModel.getColumn(i++));
            g_versorger.add(columnModel.getColumn(i++));
            g_versorger.add(columnModel.getColumn(i++));
            g_versorger.add(columnModel.getColumn(i++));
            g_versorger.add(columnModel.getColumn(i++));

            ColumnGroup g_versorgte = null;
            // Partner columns 7..11 exist only when the model reports 13 columns, i.e. only with a
            // partner.
            if (ausErwerbWizard.hasPartner()) {
                int partnerSex = ausErwerbWizard.getPartnerSex();
                // Because offset is 0, the partner group takes columns 7 to 11; the total column
                // 12 belongs to no group.
                int offset = 0;
                g_versorgte = new ColumnGroup(partnerSex == 0 ? LeonardoMessages.getString("partner.groupname") : LeonardoMessages.getString("partnerin.groupname"));
                g_versorgte.add(columnModel.getColumn(i++ + offset));
                g_versorgte.add(columnModel.getColumn(i++ + offset));
                g_versorgte.add(columnModel.getColumn(i++ + offset));
                g_versorgte.add(columnModel.getColumn(i++ + offset));
                g_versorgte.add(columnModel.getColumn(i++ + offset));
            }
	
            GroupableTableHeader header = (GroupableTableHeader)periodsTable.getTableHeader();
		    // A margin of 0 lets the group bands line up with the column edges beneath them.
		    header.getColumnModel().setColumnMargin(0);
		    // The first group is created unconditionally, so it is never null at this point.
		    header.addColumnGroup(g_versorger);
		    if (g_versorgte != null) {
		        header.addColumnGroup(g_versorgte);
		    }

		    // getColumnCount() is 13 with a partner and 7 without, so this loop only touches the
		    // columns that exist.
		    for (i = 0; i < periodsTableModel.getColumnCount(); i++) {
			    periodsTable.getColumnModel().getColumn(i).setPreferredWidth(90);
			    periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
		    }
		    
			// The scroll pane is created only after the columns are grouped and sized, so it wraps
			// the fully configured table.
			periodsScrollPane = new JScrollPane(periodsTable);

			periodsTable.setPreferredScrollableViewportSize(new Dimension(800, SP_HEIGHT));
			periodsTable.setRowHeight(21);
			// These renderers are chosen by getColumnClass: Date for the two period columns, Float
			// for the two percent columns, and Integer for all other columns.
			periodsTable.setDefaultRenderer(Date.class, new ErwerbDeathDateRenderer(ausErwerbWizard, true, false));
			periodsTable.setDefaultRenderer(Integer.class, new ErwerbRentenDeathIntegerRenderer(ausErwerbWizard, true));
			periodsTable.setDefaultRenderer(Float.class, new ErwerbRentenDeathFloatRenderer(ausErwerbWizard, true));
			
			// All selection is switched off, and column dragging is disabled so the view keeps the
			// model's column order that the header groups were built on.
			periodsTable.setRowSelectionAllowed(false);
			periodsTable.setColumnSelectionAllowed(false);
			periodsTable.setCellSelectionEnabled(false);
			periodsTable.getTableHeader().setReorderingAllowed(false);
		}
		return periodsScrollPane;
	}
	
	/**
	 * Unlike updateFromPrefs, an ObjectNotDeclaredError from getNamedVector is not caught here.
	 */
	public void save() {
		NamedVector erwerbUebersichtNamedVec = ausErwerbWizard.getNamedVector("ausErwerbWizardErwerbUebersichtPanel");

		List<Object> value = new ArrayList<Object>();
		int rowCount = periodsTableModel.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			// A copy, so later in-place edits of the model's lists (joinRows sets TO values on
			// them) do not reach the stored value.
			List<Object> vec = new ArrayList<Object>(periodsTableModel.getRow(i));
			value.add(vec);
		}
		
		erwerbUebersichtNamedVec.setValue(value);
	}
	
	public void updateFromPrefs() {
		NamedVector erwerbUebersichtNamedVec = null;
		// A missing key is swallowed, leaving the vector null, in which case the model keeps its
		// current rows.
		try {
			erwerbUebersichtNamedVec = ausErwerbWizard.getNamedVector("ausErwerbWizardErwerbUebersichtPanel");
		} catch (ObjectNotDeclaredError e) {
		}

		if (erwerbUebersichtNamedVec != null) {
			List<Object> vec = (List<Object>) erwerbUebersichtNamedVec.getValue();
			
			// The model is cleared only once a stored vector was found, so a failed lookup does
			// not empty the table.
			periodsTableModel.clear();
			for (Object obj : vec) {
				List<Object> row = (List<Object>) obj;
				// Each stored row must hold 13 entries of the column classes; save always writes
				// such rows, because addRow always builds all 13.
				Date von = (Date)row.get(ErwerbUebersichtDeathTableModel.FROM_INDEX);
				Date bis = (Date)row.get(ErwerbUebersichtDeathTableModel.TO_INDEX);
				Integer versorgerEinkommen = (Integer)row.get(ErwerbUebersichtDeathTableModel.VERSORGER_EINKOMMEN_INDEX); 
				Integer versorgerAnbInFr = (Integer)row.get(ErwerbUebersichtDeathTableModel.VERSORGER_ANB_IN_FR_INDEX);
				Float versorgerAnbInPercent = (Float)row.get(ErwerbUebersichtDeathTableModel.VERSORGER_ANB_IN_PERCENT_INDEX);
				Integer versorgerFamz = (Integer)row.get(ErwerbUebersichtDeathTableModel.VERSORGER_FAMZ_INDEX);
				Integer versorgerEinkommenNetto = (Integer)row.get(ErwerbUebersichtDeathTableModel.VERSORGER_EINKOMMEN_NETTO_INDEX);
				Integer versorgteEinkommen = (Integer)row.get(ErwerbUebersichtDeathTableModel.VERSORGTE_EINKOMMEN_INDEX);
				Integer versorgteAnbInFr = (Integer)row.get(ErwerbUebersichtDeathTableModel.VERSORGTE_ANB_IN_FR_INDEX);
				Float versorgteAnbInPercent = (Float)row.get(ErwerbUebersichtDeathTableModel.VERSORGTE_ANB_IN_PERCENT_INDEX);
				Integer versorgteFamz = (Integer)row.get(ErwerbUebersichtDeathTableModel.VERSORGTE_FAMZ_INDEX);
				Integer versorgteEinkommenNetto = (Integer)row.get(ErwerbUebersichtDeathTableModel.VERSORGTE_EINKOMMEN_NETTO_INDEX);
				Integer totalEinkommenNetto = (Integer)row.get(ErwerbUebersichtDeathTableModel.TOTAL_EINKOMMEN_NETTO_INDEX);

				periodsTableModel.addRow(von, bis, 
						versorgerEinkommen, versorgerAnbInFr, versorgerAnbInPercent, versorgerFamz, versorgerEinkommenNetto,
						versorgteEinkommen, versorgteAnbInFr, versorgteAnbInPercent, versorgteFamz, versorgteEinkommenNetto,
						totalEinkommenNetto);
			}
		}
	}

	public void recreatePeriods() {
		// n dates give n-1 periods, each running from date i to the day before date i+1. For
		// example, dates 1 Jan, 1 Jul and the next 1 Jan give the rows 1 Jan–30 Jun and 1 Jul–31
		// Dec. With fewer than two dates the model is just cleared.
		List<Date> allDates = ausErwerbWizard.getAllDatesVector();
		periodsTableModel.clear();
		
		int size = allDates.size();
		// One calendar is reused and reset with setTime on each pass, while the end calendar is
		// created fresh on each pass.
		Calendar fromCal = Calendar.getInstance();
		for (int i = 0; i < size-1; i++) {
			Date from = allDates.get(i);
			fromCal.setTime(from);
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(allDates.get(i+1));
			toCal.add(Calendar.DAY_OF_YEAR, -1);
			Date to = toCal.getTime();

			Float versorgerIncome = ausErwerbWizard.getVersorgerIncome(fromCal, toCal);
			Float versorgteIncome = ausErwerbWizard.getVersorgteIncome(fromCal, toCal);

			Float versorgerAnbInFr = ausErwerbWizard.getVersorgerAnbInFr(fromCal, toCal);
			Float versorgteAnbInFr = ausErwerbWizard.getVersorgteAnbInFr(fromCal, toCal);

			Float versorgerAnbPercent = ausErwerbWizard.getVersorgerAnbInPercent(fromCal, toCal);
			Float versorgteAnbPercent = ausErwerbWizard.getVersorgteAnbInPercent(fromCal, toCal);
			
			Number versorgerFamz = ausErwerbWizard.getVersorgerFamzYearlyValue(fromCal, toCal);
			// A null FAMZ counts as 0, so it adds nothing to the net sum below.
			if (versorgerFamz == null) {
				versorgerFamz = 0;
			}
			Number partnerFamz = ausErwerbWizard.getPartnerFamzYearlyValue(fromCal, toCal);
			if (partnerFamz == null) {
				partnerFamz = 0;
			}

			// Net equals income minus AnbInFr plus FAMZ. For example, 50000.4 − 5000.2 + 2400 =
			// 47400.2, which is later rounded to 47400.
			Float versorgerEinkommenNetto = MathUtils.subtractFloat(versorgerIncome, versorgerAnbInFr);
			versorgerEinkommenNetto = MathUtils.addFloat(versorgerEinkommenNetto, new Float(versorgerFamz.intValue()));
			
			Float versorgteEinkommenNetto = null;
			// Without a partner the partner net stays null, and so does its rounded value.
			if (ausErwerbWizard.hasPartner()) {
				versorgteEinkommenNetto = MathUtils.subtractFloat(versorgteIncome, versorgteAnbInFr);
				versorgteEinkommenNetto = MathUtils.addFloat(versorgteEinkommenNetto, new Float(partnerFamz.intValue()));
			} 

			// Math.round on a Float returns an int; each value is rounded half up to whole units.
			Integer intVersorgerIncome = (versorgerIncome == null ? null : new Integer(Math.round(versorgerIncome)));
			Integer intVersorgteIncome = (versorgteIncome == null ? null : new Integer(Math.round(versorgteIncome)));
			Integer intVersorgerEinkommenNetto = (versorgerEinkommenNetto == null ? null : new Integer(Math.round(versorgerEinkommenNetto)));
			Integer intVersorgteEinkommenNetto = (versorgteEinkommenNetto == null ? null : new Integer(Math.round(versorgteEinkommenNetto)));
			Integer intVersorgerAnbInFr = (versorgerAnbInFr == null ? null : new Integer(Math.round(versorgerAnbInFr)));
			Integer intVersorgteAnbInFr = (versorgteAnbInFr == null ? null : new Integer(Math.round(versorgteAnbInFr)));

			// The total adds the already rounded nets, so it matches the sum of the two net cells
			// shown in the row.
			Number totalEinkommenNetto = MathUtils.addNumber(intVersorgerEinkommenNetto, intVersorgteEinkommenNetto);
			Integer intTotalEinkommenNetto = (totalEinkommenNetto == null ? null : new Integer(totalEinkommenNetto.intValue()));
			
			
			// Zeros become null only after the nets and the total are computed, so those sums use
			// real zeros rather than nulls.
			versorgerFamz = makeZeroNull(versorgerFamz);
			partnerFamz = makeZeroNull(partnerFamz);
			intVersorgerIncome = makeZeroNull(intVersorgerIncome);
			intVersorgteIncome = makeZeroNull(intVersorgteIncome);
			intVersorgerAnbInFr = makeZeroNull(intVersorgerAnbInFr);
			intVersorgteAnbInFr = makeZeroNull(intVersorgteAnbInFr);
			versorgerAnbPercent = makeZeroNull(versorgerAnbPercent);
			versorgteAnbPercent = makeZeroNull(versorgteAnbPercent);
			intVersorgerEinkommenNetto = makeZeroNull(intVersorgerEinkommenNetto);
			intVersorgteEinkommenNetto = makeZeroNull(intVersorgteEinkommenNetto);
			intTotalEinkommenNetto = makeZeroNull(intTotalEinkommenNetto);
			
			// The casts to Integer hold because the Number overload of makeZeroNull always returns
			// an Integer or null.
			periodsTableModel.addRow(from, to, intVersorgerIncome, intVersorgerAnbInFr, versorgerAnbPercent, (Integer)versorgerFamz, intVersorgerEinkommenNetto,
					intVersorgteIncome, intVersorgteAnbInFr, versorgteAnbPercent, (Integer)partnerFamz, intVersorgteEinkommenNetto,
					intTotalEinkommenNetto);
		}
	}

	/**
	 * Zero is tested through doubleValue, so 0 and 0.0f both count; any other value is cut to its
	 * int part, so 2.7 becomes 2.
	 */
	private Integer makeZeroNull(Number number) {
		Number result = number;
		if (result != null && result.doubleValue() == 0.0) {
			result = null;
		}
		
		return (result == null ? null : new Integer(result.intValue()));
	}

	/**
	 * A Float argument selects this more specific overload, which keeps the fraction the percent
	 * columns need.
	 */
	private Float makeZeroNull(Float number) {
		Float result = number;
		if (result != null && result.doubleValue() == 0.0) {
			result = null;
		}
		
		return result;
	}
	
	public ErwerbUebersichtDeathTableModel getPeriodsTableModel() {
		return periodsTableModel;
	}
}
