/*
 * Table model for advance payments: rows come from the advance-payment query, and new rows are
 * stamped with kind "akonto", congruence "damage" and zkind "zperson". Each row records whom it is
 * paid in favour of ("zugunsten"). That choice also sets the "persanrech" and "zkind" attributes,
 * both when a row is created and when the cell is edited. For RTF export the model adds a total
 * row and can swap non-empty comments for numbered footnote markers. It collects those comments in
 * a list supplied through setCommentsVector.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.QuerySum;

import java.util.ArrayList;
import java.util.List;

public class AKontoModel extends DatedFloatQueryModel {

	/**
	 * Collected footnotes as [number, comment text] pairs. While null, comment cells are exported
	 * unchanged and nothing is numbered.
	 */
	private List<List<Object>> commentsVector;

	/**
	 * Next footnote number. It starts at 1 and is only ever incremented in this class, so
	 * numbering carries on across every export that uses this instance.
	 */
	private int commentsCounter = 1;
	
	public AKontoModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, boolean autoAdd) {
		super(columnModel, manager, Queries.getAkontoQuery(), "akonto", null,
				autoAdd);
		List<String> lAttrNames = new ArrayList<String>();
		lAttrNames.add("kind");
		lAttrNames.add("congruence");
		lAttrNames.add("zkind");
		List<Object> lAttrValues = new ArrayList<Object>();
		lAttrValues.add("akonto");
		lAttrValues.add("damage");
		lAttrValues.add("zperson");
		setObjectAttributes(lAttrNames, lAttrValues);
	}
	/**
	 * The working row takes its "zugunsten" default before being stored as fWorkingRow, so a new
	 * entry row already shows a beneficiary.
	 */
	public NamedObject createWorkingRow() {
		NamedObject lObject = super.createWorkingRow();
		setDefaultZugunsten(lObject);
		fWorkingRow = lObject;
		return lObject;
	}
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#doQuery()
	 */
	public void doQuery() {
		// Re-applying the default after the query fills in the working row only if it still has no
		// "zugunsten"; an existing value makes setDefaultZugunsten return at once.
		super.doQuery();
		if (fWorkingRow != null) {
			setDefaultZugunsten(fWorkingRow);
		}
	}
	/**
	 * @see com.calbetra.swing.table.IFTableModel#getSetTotal(int)
	 */
	public Object getSetTotal(int col) {
		// The column argument is ignored: the total always comes from the "akonto" QuerySum held
		// by the manager.
		QuerySum qs = (QuerySum) fManager.findObject("akonto");
		return IFStringUtils.formatLong(qs.getValue());
	}
	public boolean mustCreateWorkingRow() {
		// A row is committed once it has a date, and this reads fWorkingRow without a null check.
		return fWorkingRow.getAttribute("date") != null;
	}
	public void setDefaultZugunsten(NamedObject object) {
		if (object.getAttribute("zugunsten") != null) {
			return;
		}
		// When casekind is 1, the first person returned by queryVersorgtePersonen becomes both
		// "zugunsten" and "persanrech". If that list is empty, both stay unset. Any other casekind
		// uses the fixed value "harmed".
		if (fManager.findInteger("casekind") == 1) {
			List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
			if (!lPersons.isEmpty()) {
				NamedPerson lPerson = lPersons.getFirst();
				object.setAttribute("zugunsten", lPerson.getName());
				object.setAttribute("persanrech", lPerson.getName());
			}
		} else {
			object.setAttribute("zugunsten", "harmed");
		}
	}
	/**
	 * @see ifactory.leonardo.gui.querytable.FloatQueryModel#setValue(int,
	 *      int, java.lang.Object)
	 */
	public void setValue(int rowIndex, int columnIndex, Object value) {
		if (rowIndex < 0) {
			return;
		}
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName == null) {
			return;
		}
		super.setValue(rowIndex, columnIndex, value);
		// Only edits to "zugunsten" go on to update the dependent attributes.
		if (!lAttrName.equals("zugunsten")) {
			return;
		}
		NamedObject lObject = null;
		// An index past the committed rows addresses the working row.
		if (rowIndex < fRows.size()) {
			lObject = fRows.get(rowIndex);
		} else {
			lObject = fWorkingRow;
		}
		if (lObject == null) {
			return;
		}
		// Example: "Anna" gives persanrech "Anna" and zkind "zperson". A value starting with
		// "regress", or a non-string or null value, gives persanrech "harmed" and zkind
		// "zregress".
		if (value instanceof String && !((String) value).startsWith("regress")) {
			lObject.setAttribute("persanrech", value);
			lObject.setAttribute("zkind", "zperson");
		} else {
			lObject.setAttribute("persanrech", "harmed");
			lObject.setAttribute("zkind", "zregress");
		}
	}

	public String getTableTitle() {
		// RTF style and font-size control words come before the localized title.
		return "\\s2\\fs28 "+ LeonardoMessages.getString("vllu.akontozahlungen");
	}
	
	public int getRTFRowCount() {
		// One extra row is reserved for the total, and getRTFValue fills it in.
		return super.getRTFRowCount() + 1;
	}
	
	public String getRTFValue(int row, int col) {
		if (row == getRTFRowCount() - 1) {
			if (col == 0) {
				return LeonardoMessages.getString("total");
			} 
			if (col == 1) {
				int count = this.getRowCount();
				float sum = 0;
				for (int i = 0; i < count; i++) {
					// Sums column 1 over all rows and skips empty cells. Example: 100, null and
					// 50.5 give 150.5, which is then passed to formatLong.
					Object val = this.getValue(i, 1);
					if(val != null) {
						sum += ((Number)val).floatValue();
					}
				}
				return IFStringUtils.formatLong(sum);
			}
			return null;
		}
		String res = super.getRTFValue(row, col);
		if(this.commentsVector != null && this.getAttributeName(col).equals("comment")) {
			// Null, blank and "-" comments export as an empty cell. Any other comment is stored
			// with its number, and the cell shows an RTF group holding that number. Example: with
			// the counter at 3 the cell becomes "{\fs12 3)}" and the counter moves to 4.
			if(res==null || res.isBlank() || res.equals("-")) {
				res = "";
			} else {
				ArrayList<Object> al = new ArrayList<>();
				al.add(Integer.valueOf(this.commentsCounter));
				al.add(res);
				String retVal = "{\\fs12 "+ this.commentsCounter + ")}";
				this.commentsCounter++;
				this.commentsVector.add(al);
				

				res = retVal;
			}
		}
		return res;
	}
	
	public boolean hasRTFTotalRow() {
		return true;
	}
	
	public String getRTFAlternativeString() {
		// Null means there is data to print. The empty string is returned when no row has a value
		// in column 1.
		return this.hasDataInModel()? null : "";
	}
	
	private boolean hasDataInModel() {
		int count = this.getRowCount();
		for (int i = 0; i < count; i++) {
			Object val = this.getValue(i, 1);
			if (val != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<List<Object>> getCommentsVector() {
		return this.commentsVector;
	}

	@Override
	public void setCommentsVector(List<List<Object>> commentsVector) {
		this.commentsVector=commentsVector;
	}

	@Override
	public boolean hasComments() {
		// Counts only string comments that are neither blank nor "-", which matches the values
		// getRTFValue turns into footnotes.
		for (NamedObject no : this.fRows) {
			Object comment = no.getAttribute("comment");
			if(comment instanceof String) {
				if(!((String)comment).isBlank() && !"-".equals(comment)) {
					return true;
				}
			}
		}
		return false;
	}
}
