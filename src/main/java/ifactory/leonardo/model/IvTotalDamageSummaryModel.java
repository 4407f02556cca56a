/*
 * Puts together the list of RTF tables for the total-damage report section: a section-title table,
 * followed by a total-damage table set up for a two-column, right-aligned layout with no header.
 * The total-damage table is added only when it has data, and the title is dropped when it would
 * stand alone, so the list is either empty or holds both. This model itself supplies only one row
 * and no total row; the content lives in the tables it returns.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class IvTotalDamageSummaryModel extends PersonsListModel
{
	/**
	 * In the order they are rendered: title first, then the total-damage table if it has data.
	 */
	private ArrayList<RTFTableData> subModels = new ArrayList<>();

	public IvTotalDamageSummaryModel(
		PanelListColumnModel columnModel,
		ObjectSpaceManager manager)
	{
		super(columnModel, manager, null, null, null, null, false);

		RTFPersonalYearTableModel sectionTitle = new RTFPersonalYearTableModel();
		// The title is raw RTF: style 1, font size 36 half-points, kept with the next paragraph.
		sectionTitle.setRTFAlternativeString(
			"\\s1\\fs36\\keepn " + TitlesMessages.getString("rtf.reports.totaldamage"));
		subModels.add(sectionTitle);
		setSummary();
		// If only the title is in the list, setSummary added nothing, so the heading is removed as
		// well.
		if (subModels.size() == 1)
			subModels.remove(0);
	}
	private void setSummary()
	{
		final PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		// An anonymous subclass right-aligns the amount column.
		lColumnModel.addColumn(new TextColumn("value", 90, false)
		{
			@Override
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}
		});
		IvTotalDamageModel lModel =
			new IvTotalDamageModel(lColumnModel, fManager)
		{
			// The title is overridden so that this section shows the constrained total-damage
			// heading instead of the default one.
			@Override
			public String getTableTitle()
			{
				return LeonardoMessages.getString(
					"rtf.gesamtschadenWithConstraints");
			}
			
		};
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });
		// The table is added only when a non-zero overall damage exists.
		if (lModel.hasData())
			subModels.add(lModel);
	}
	@Override
	public List<RTFTableData> getTablesList()
	{
		return subModels;
	}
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
