/*
 * Builds a report model made of two RTF tables, created once in the constructor and returned as-is
 * by getTablesList. The first table holds only a heading, and the second is a header-less,
 * bordered two-column TotalDamageModel. The model holds no queried rows of its own: doQuery is
 * empty and no working row is ever created, so all output comes from the two sub-models.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.TitlesMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Report model whose tables are a section title carrying the results heading and the total damage summary.
 */
public class DeTotalDamageSummaryModel extends PersonsListModel
{

	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;

	public DeTotalDamageSummaryModel(
			PanelListColumnModel pColumnModel,
			ObjectSpaceManager pManager,
			RTFData pRTFData)
	{
		super(pColumnModel, pManager, null, null, null, null, false);
		// rtfData must be set before setSummary runs, because setSummary passes it into the
		// TotalDamageModel; calling setSummary first would hand that model null.
		rtfData = pRTFData;
		// build the sub-models list
		subModels = new ArrayList<>();
		{
			// section title
			RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
			StringBuilder lSectionTitle = new StringBuilder();
			// These are RTF control words for paragraph style 1, font size 36 half-points (18 pt),
			// and keep with next paragraph, so the heading stays on the same page as the summary
			// table.
			lSectionTitle.append("\\s1\\fs36\\keepn ");
			lSectionTitle.append(TitlesMessages.getString(
					"rtf.reports.results"));
			lModel.setRTFAlternativeString(lSectionTitle.toString());
			subModels.add(lModel);
		}
		setSummary();
	}

	private void setSummary()
	{
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false)
		{
			@Override
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

		});
		TotalDamageModel lModel = new TotalDamageModel(
				lColumnModel,
				fManager,
				rtfData)
		{
			// The empty title stops this table from printing its own heading, since the section
			// title table added first supplies it.
			@Override
			public String getTableTitle()
			{
				return "";
			}
		};
		// Each array holds one entry per column, in the order the name and value columns were
		// added above.
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });
		subModels.add(lModel);
	}

	@Override
	public List<RTFTableData> getTablesList()
	{
		return subModels;
	}

	// always display in RTF and dessin.
	@Override
	public NamedObject createWorkingRow()
	{
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow()
	{
		return false;
	}

	@Override
	public int getRTFRowCount()
	{
		return 1;
	}

	@Override
	public void doQuery()
	{
	}

	@Override
	public boolean isColorAllRows()
	{
		return true;
	}

	@Override
	public boolean hasRTFTotalRow()
	{
		return false;
	}
}
