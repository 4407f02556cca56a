/*
 * Swing cell renderer that sets the text, foreground, background, border, enabled state and
 * tooltip of each cell for many of the application's tables. getTableCellRendererComponent runs
 * once per painted cell. It reads the row's import origin from certain table models, decides
 * selection from disableSelection and unselectedRows, and marks corrupted case rows in red. It
 * then applies background rules in sequence, so the compare-column and lastIsBold rules override
 * earlier ones. One instance serves every cell, so its setter-configured fields persist across
 * calls, and setTheToolTip adds HTML tooltips for Kostenerstattungen rows.
 */
package ifactory.util;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.casemanager.CompareCasesDeDirektschadenTableModel;
import ifactory.leonardo.gui.casemanager.CompareCasesDeRegressTableModel;
import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenDialog;
import ifactory.leonardo.gui.casemanager.CompareCasesIvDirektschadenTableModel;
import ifactory.leonardo.gui.casemanager.CompareCasesIvRegressTableModel;
import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;
import ifactory.leonardo.gui.casemanager.TableCaseList;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.MehrkostenTableModel;
import ifactory.leonardo.vertigo.ImportOrigin;
import ifactory.leonardo.vertigo.VertigoLeoKostenerstattungenTableModel;
import ifactory.leonardo.vertigo.VertigoLeoRenteTableModel;
import ifactory.leonardo.vertigo.VertigoLeoTaggelderTableModel;
import ifactory.leonardo.vertigo.model.Sumex;
import ifactory.leonardo.vertigo.model.SumexLeistungserbringer;
import ifactory.leonardo.vertigo.model.Taggeld;
import ifactory.leonardo.vertigo.model.VertigoKostenTooltip;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

import lombok.Getter;
import lombok.Setter;

public class LeonardoTableRenderer extends DefaultTableCellRenderer {
	/**
	 * HTML non-breaking space, placed around tooltip labels and values so a line does not wrap at
	 * its spaces.
	 */
	private static final String NBSP_STR = "&nbsp;";
	private static final String PATTERN = "dd.MM.yyyy HH:mm";
	@Setter
	private List<Integer> unselectedRows;
	@Setter
	private boolean disableSelection;
	@Setter
	@Getter
	private boolean mandatory;
	@Setter
	private boolean lastIsBold;
	/**
	 * Appended to the column-1 text of corrupted TableCaseList rows; the leading space separates
	 * it from the cell value.
	 */
	private String fileCorruptedStr = " "+LeonardoMessages.getString("fileCorrupted");
	/**
	 * Null means setEnabled is never called here; it is set only through setEnableFlag.
	 */
	private Boolean enableFlag;

	@Setter
	private Color bgColor;
	private boolean isVertigoKostenerstattungenTable;
	/**
	 * Null until setCompound(true) is called, and then used in place of TEXT_BORDER for every
	 * cell.
	 */
	private CompoundBorder compoundBorder;
	/**
	 * Shared formatter for import timestamps in tooltips, in day.month.year hours:minutes form.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN);
	private Calendar cal = Calendar.getInstance();
	
	@Setter
	private CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog;
	
	@Setter
	private CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog;
	
	public LeonardoTableRenderer() {
		super();
		cal.clear();
	}

	/**
	 * Passing false does not remove a border created by an earlier call with true.
	 */
	public void setCompound(boolean compound) {
		if (compound) {
			compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray), GuiKonstanten.TEXT_BORDER);
		}
	}

	public void setIsVertigoKostenerstattungenTable(boolean isVertigoKostenerstattungenTable) {
		this.isVertigoKostenerstattungenTable = isVertigoKostenerstattungenTable;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		Object cellValue = value;
		boolean selected = isSelected;
		// Focus is always passed to the superclass as false, so the table's focus highlighting is
		// not used.
		boolean focused = false;

		Object importOrigin = null;
		if(table.getModel() instanceof VertigoLeoKostenerstattungenTableModel model) {
			importOrigin = model.getImportOrigin(row);
		} else if(table.getModel() instanceof VertigoLeoTaggelderTableModel model) {
			importOrigin = model.getImportOrigin(row);
		} else if(table.getModel() instanceof VertigoLeoRenteTableModel model) {
			importOrigin = model.getImportOrigin(row);
		} else if(table.getModel() instanceof MehrkostenTableModel) {
			// This clears mandatory on the shared instance, so it stays false for every later cell
			// rendered by this renderer.
			mandatory = false;
		}
		
		// disableSelection takes precedence, and unselectedRows is only consulted when it is
		// false.
		if (disableSelection) {
			selected = false;
		} else {
			if (unselectedRows != null) {
				boolean disabled = unselectedRows.contains(row);
				if (disabled) {
					selected = false;
				}
			}
		}

		// ggf rote Farbe bei korruptem Dm
		boolean doRed = false;
		if(table instanceof TableCaseList tableCaseList) {
			boolean isCorrupted = tableCaseList.isCorrupted(row);
			// Example: a corrupted row with "Fall A" in column 1 shows "Fall A" plus the suffix in
			// red; a null value shows only the suffix.
			if (isCorrupted && column == 1) {
				cellValue = String.valueOf(cellValue == null ? "" : cellValue) + fileCorruptedStr;
				doRed = true;
			}
			// Set for every cell of a TableCaseList; other tables keep whatever tooltip an earlier
			// call left, unless setTheToolTip replaces it.
			setToolTipText(cellValue == null ? "" : cellValue.toString());
		}


		// Selection is passed as false so the superclass does not apply table selection colours;
		// backgrounds are set below from the computed selected.
		super.getTableCellRendererComponent(table, cellValue, false, focused, row, column);

		if (doRed) {
			setForeground(Color.red);
		} else {
			// Highlighting of new Leistungen applies only when the flag is set; otherwise the
			// colour comes from the import origin, or black when there is none.
			if(table.getModel() instanceof VertigoLeoKostenerstattungenTableModel vertigoLeoKostenerstattungenTableModel && isVertigoKostenerstattungenTable) {
				boolean isNewLeistung = vertigoLeoKostenerstattungenTableModel.isNewLeistung(row);
				setForeground( isNewLeistung ? LeoColors.VERTIGO_NEW_LEISTUNGEN_COLOR : Color.black);
			} else {
				setForeground(importOrigin != null ? getColor(importOrigin) : Color.black);
			}
		}

		if (bgColor != null) {
			// Precedence is selection colour, then the mandatory colour, then bgColor (white when
			// bgColor is null).
			Color backgroundColor = mandatory ? LeoColors.MANDATORY : bgColor;
			setBackground(selected ? LeoColors.SELECTION_COLOR : backgroundColor);
		} else {
			Color backgroundColor = mandatory ? LeoColors.MANDATORY : Color.WHITE;
			setBackground(selected ? LeoColors.SELECTION_COLOR : backgroundColor);
		}
		
		// für CompareDirektschaden
		Color backgroundColor = bgColor != null ? bgColor : LeoColors.NON_EDITABLE_COLOR;
		// Only with a dialog set, one of the two models, exactly six columns, and column index 3;
		// each row is coloured by the dialog's quota comparison.
		if(null != compareCasesIvTotalSchadenDialog && (table.getModel() instanceof CompareCasesIvDirektschadenTableModel || table.getModel() instanceof CompareCasesIvRegressTableModel) && table.getColumnCount() == 6 && column == 3) {
			boolean isDifferent = compareCasesIvTotalSchadenDialog.isQuotaDifferent(row);
			setBackground(isDifferent ? LeoColors.COMPARE_CASES_DIFFERENCE_COLOR : backgroundColor);
		} else if(null != compareCasesDeTotalSchadenDialog && (table.getModel() instanceof CompareCasesDeDirektschadenTableModel || table.getModel() instanceof CompareCasesDeRegressTableModel) && table.getColumnCount() == 6 && column == 3) {
			boolean isDifferent = compareCasesDeTotalSchadenDialog.isQuotaDifferent(row);
			setBackground(isDifferent ? LeoColors.COMPARE_CASES_DIFFERENCE_COLOR : backgroundColor);			
		}
		
		setBorder(compoundBorder != null ? compoundBorder : GuiKonstanten.TEXT_BORDER);

		// The enabled state set here stays on the shared component for all later cells.
		if (enableFlag != null) {
			setEnabled(enableFlag);
		}

		// Runs last, so it overrides the mandatory and compare-column backgrounds: unselected
		// cells in the last row or last column get NON_EDITABLE_COLOR.
		if (lastIsBold) {
			if (selected) {
				setBackground(LeoColors.SELECTION_COLOR);
			} else {
				// Falls back to the table's own background rather than the white used above.
				Color backgroundClr = bgColor != null ? bgColor : table.getBackground();
				setBackground(isLast(table, row, column) ? LeoColors.NON_EDITABLE_COLOR : backgroundClr);
			}
		}
		setTheToolTip(table, row);
		return this;
	}

	private void setTheToolTip(JTable table, int row) {
		// Tooltips are built only when the flag is false; with the flag true, the same model gets
		// the new-Leistung colouring instead.
		if(table.getModel() instanceof VertigoLeoKostenerstattungenTableModel model && !isVertigoKostenerstattungenTable) {
			VertigoKostenTooltip vertigoObj = model.getVertigoKostenTooltip(row);
			
			String dateStr = null;
			Long timestamp = model.getTimestamp(row);
			if (timestamp != null) {
				dateStr =simpleDateFormat.format(new Date(timestamp));
			}
			
			// A row without tooltip data shows a "not available" message instead of an empty
			// tooltip.
			if(vertigoObj == null) {
				setToolTipText(VertigoMessages.getString("vertigo.dataNotAvailable"));

			} else if(vertigoObj instanceof Sumex sumex) {
				
				String verfuegungsnummer = sumex.getSmxVerfuegungsnummer();
				BigDecimal betrag = sumex.getSmxBetrag();
				String currency = sumex.getSmxWaehrung();
				int leistungscode = sumex.getSmxLeistungscode();
				SumexLeistungserbringer sumexLeistungserbringer     = sumex.getSmxLeistungserbringer();
				String nifName = null;
				String nifKanton = null;
				if(sumexLeistungserbringer != null) {
					nifName = sumexLeistungserbringer.getSmxNifName();
					if(nifName != null) {
						// Spaces become non-breaking so the name stays on one tooltip line.
						nifName = nifName.replace(" ", NBSP_STR);
					}
					nifKanton = sumexLeistungserbringer.getSmxNifKanton();
					if(nifKanton != null) {
						nifKanton = nifKanton.replace(" ", NBSP_STR);
					}
				}
				String sumexKursStr = null;
				Float sumexKurs = model.getSumexKurs(row);
				// The exchange rate appears only for non-CHF currencies, formatted with four
				// decimals.
				if(sumexKurs != null && !"CHF".equals(currency)) {
					sumexKursStr = LeoStringUtilities.formatDouble(sumexKurs.floatValue(), 4);
				}
				StringBuilder sb = new StringBuilder("<html>");
				// Each line is label, nbsp, value, nbsp, then a line break; StringBuilder writes a
				// null value as "null".
				sb.append(VertigoMessages.getString("vertigo.sumex.verfuegungsnummer")).append(NBSP_STR).append(verfuegungsnummer).append(NBSP_STR).append("<br>");
				sb.append(VertigoMessages.getString("vertigo.sumex.leistungscode")).append(NBSP_STR).append(leistungscode).append(NBSP_STR).append("<br>");
				sb.append(VertigoMessages.getString("vertigo.rente.betragChf")).append(NBSP_STR).append(betrag).append(NBSP_STR).append("<br>");
				sb.append(DialogMessages.getString("currency")).append(NBSP_STR).append(currency).append(NBSP_STR).append("<br>");
				if(sumexKursStr != null) {
					sb.append(DialogMessages.getString("wechselkurs")).append(NBSP_STR).append(sumexKursStr).append(NBSP_STR).append("<br>");
				}
				if(nifName != null) {
					sb.append(VertigoMessages.getString("vertigo.leistungserbringer")).append(NBSP_STR).append(nifName).append(NBSP_STR).append("<br>");
				}
				if(nifKanton != null) {
					sb.append(VertigoMessages.getString("vertigo.kanton")).append(NBSP_STR).append(nifKanton).append(NBSP_STR).append("<br>");
				}
				if(dateStr != null) {
					sb.append(VertigoMessages.getString("vertigo.importiertAm")).append(NBSP_STR).append(dateStr).append(NBSP_STR);
				} 
				sb.append("</html>");
				
				setToolTipText(sb.toString());

			} else if(vertigoObj instanceof Taggeld taggeld) {
				
				String verfuegungsnummer = taggeld.getTgVerfuegungsnummer();
				BigDecimal betrag = taggeld.getTgBetragTotalChf();
				// Only the CHF total is read for Taggeld, so the currency is fixed.
				String currency = "CHF";
				StringBuilder sb = new StringBuilder("<html>");
				sb.append(VertigoMessages.getString("vertigo.taggelder.verfuegungsnummer")).append(NBSP_STR).append(verfuegungsnummer).append(NBSP_STR).append("<br>");
				sb.append(VertigoMessages.getString("vertigo.rente.betragChf")).append(NBSP_STR).append(betrag).append(NBSP_STR).append("<br>");
				sb.append(DialogMessages.getString("currency")).append(NBSP_STR).append(currency).append(NBSP_STR).append("<br>");
				if(dateStr != null) {
					sb.append(VertigoMessages.getString("vertigo.importiertAm")).append(NBSP_STR).append(dateStr).append(NBSP_STR);
				} 
				sb.append("</html>");
				
				setToolTipText(sb.toString());
				
			} else {
				
				// Other tooltip types clear the tooltip.
				setToolTipText(null);
			}
		}
	}
	/**
	 * Values that are not an ImportOrigin give black, and each of the two constants maps to its
	 * own import colour.
	 */
	private Color getColor(Object importedValAttr) {
		if(importedValAttr instanceof ImportOrigin importOrigin) {
			return switch (importOrigin) {
			case VERTIGO -> LeoColors.VERTIGO_IMPORT_COLOR;
			case SUVA -> LeoColors.SUVA_IMPORT_COLOR;
			};
		}
		return Color.black;
	}

	public void setEnableFlag(boolean enable) {
		this.enableFlag = enable;
	}

	private boolean isLast(JTable table, int row, int column) {
		// True for every cell of the last row and of the last column; in a 3x4 table that means
		// row 2 or column 3.
		return table.getRowCount() == row + 1 || table.getColumnCount() == column + 1;
	}

}
