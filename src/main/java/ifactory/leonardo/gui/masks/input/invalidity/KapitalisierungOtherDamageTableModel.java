/*
 * Swing table model with one row per named other damage, holding the name, the capitalization
 * method type, the temp flag and the until-age. loadRows fills the rows from a QueryListModel,
 * skips null names, looks up each NamedCapitalization through the manager and clamps a stored age
 * to its max age. loadRows must run before setValueAt or getMaxAge, which use the list model and
 * manager it stores. Edits are written back to the NamedCapitalization and reported to the owning
 * Kapitalisierung.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.QueryListModel;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class KapitalisierungOtherDamageTableModel extends
		AbstractTableModel {

	public static final int NAME_INDEX = 0;
	public static final int TYPE_INDEX = 1;
	public static final int TEMP_INDEX = 2;
	public static final int AGE_INDEX = 3;
	/**
	 * One four-cell list per row in column order. Row indexes can differ from list-model indexes
	 * because null names are skipped; toModelIndex maps between them.
	 */
	private transient List<List<Object>> rows;
	private QueryListModel otherDamagesModel;
	private ObjectSpaceManager manager;
	private Kapitalisierung kapitalisierung;

	public KapitalisierungOtherDamageTableModel(Kapitalisierung kapitalisierung) {
		this.kapitalisierung = kapitalisierung;
		rows = new ArrayList<List<Object>>();
	}

	public int getColumnCount() {
		return 4;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public String getColumnName(int i) {
		String col;
		switch (i) {
		case 0:
			col = InputMessages.getString("kapitalisierung.schadensposition");
			break;
		case 1:
			col = DialogMessages.getString("cap.tablechoice");
			break;
		case 2:
			col = LeonardoMessages.getString("cap.temp");
			break;
		case 3:
			col = LeonardoMessages.getString("cap.untilAge");
			break;
		default:
			col = "???";
			break;
		}
		return col;
	}

	/**
	 * Rows out of range and values equal to the stored one (null to null included) are ignored
	 * without an event. rowIndex is mapped to otherDamagesModel skipping entries with a null name.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (rowIndex < 0 || rowIndex >= rows.size())
			return;
		List<Object> row = rows.get(rowIndex);
		Object rowValue = row.get(columnIndex);
		if (rowValue == null) {
			if (aValue == null)
				return;
		} else if (rowValue.equals(aValue)) {
			return;
		}
		row.set(columnIndex, aValue);
		fireTableCellUpdated(rowIndex, columnIndex);
		String damageName = otherDamagesModel.getValue(toModelIndex(rowIndex));
		NamedCapitalization nc = null;
		if (damageName != null) {
			nc = (NamedCapitalization) manager.findObject(Queries.getCapName(damageName));
		}
		// A type change sets the method, lets Kapitalisierung recompute the max age, then writes
		// the resulting age through a nested setValueAt on column 3. That nested call fires its
		// own cell update and period-changed event before this call fires its own.
		if (columnIndex == 1) { // type changes
			if (nc != null) {
				nc.setMethod((Integer) aValue);
				kapitalisierung.updateMaxAge(nc);
				setValueAt(nc.getAge(), rowIndex, 3);
			}
		} else {
			if (columnIndex == 3) { // age changes
				if (nc != null)
					nc.setAge((Integer) aValue, false);

			} else {
				// A temp change writes the age cell before updateMaxAge runs, unlike a type
				// change, and then fires an extra update for the age cell.
				if (columnIndex == 2) { // temp changes
					if (nc != null) {
						nc.setTemp((Boolean) aValue);
						setValueAt(nc.getAge(), rowIndex, 3);
						kapitalisierung.updateMaxAge(nc);
						fireTableCellUpdated(rowIndex, AGE_INDEX);
					}
				}
			}
		}
		kapitalisierung.fireOtherDamagePeriodChanged(toModelIndex(rowIndex));
	}

	/**
	 * Returns the list index of the (rowIndex+1)-th non-null entry. For the entries [a, null, b],
	 * row 1 maps to index 2. If no such entry exists, rowIndex is returned unchanged.
	 */
	private int toModelIndex(int rowIndex) {
		int count = -1;
		for (int i = 0; i < otherDamagesModel.getSize(); i++) {
			if (otherDamagesModel.getValue(i) != null && ++count == rowIndex)
				return i;
		}
		return rowIndex;
	}

	@SuppressWarnings("unchecked")
	public Class getColumnClass(int column) {
		Class clazz;
		switch (column) {
		case 0:
			clazz = String.class;
			break;
		case 1:
		case 3:
			clazz = Integer.class;
			break;
		case 2:
			clazz = Boolean.class;
			break;
		default:
			clazz = null;
			break;
		}
		return clazz;
	}

	public Object getValueAt(int row, int col) {
		List<Object> list = rows.get(row);
		return list.get(col);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return false;
		// Age is editable only while temp is true; a null temp cell would throw here and in
		// isTemp.
		if (columnIndex == 3) {
			// age edit enabled if temp is checked
			return ((Boolean) getValueAt(rowIndex, 2)).booleanValue();
		}
		return true;
	}

	public void addRow(String name, Integer type, Boolean temp,
			Integer age) {
		List<Object> row = new ArrayList<Object>();
		row.add(name);
		row.add(type);
		row.add(temp);
		row.add(age);
		rows.add(row);

		// Reports only the new last row as inserted.
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	@SuppressWarnings("unchecked")
	public void loadRows(QueryListModel otherDamagesModel, ObjectSpaceManager manager) {
		clear();
		this.otherDamagesModel = otherDamagesModel;
		this.manager = manager;

		int size = otherDamagesModel.getSize();
		for (int i = 0; i < size; i++) {
			String damageName = otherDamagesModel.getValue(i);
			if (damageName != null) {
			NamedCapitalization nc = (NamedCapitalization) manager.findObject(Queries.getCapName(damageName));
			// Each non-null name must resolve to a NamedCapitalization, because nc is dereferenced
			// without a check. A stored age above the max age is lowered to it; for example age 70
			// with max 65 gives 65, which is written back with setAge(65, true) and shown in the
			// row.
			Integer age = nc.getAge();
			Integer maxAge = nc.getMaxAge();
			if (age != null && maxAge != null && age.intValue() > maxAge.intValue()) {
				age = maxAge;
				nc.setAge(age, true);
			}
			addRow((String) otherDamagesModel
					.getElementAt(i), nc.getMethod(), nc
					.getTemp(), age);
		}
	}
	}

	public boolean isTemp(int row) {
		Boolean temp = (Boolean) getValueAt(row, 2);
		return temp.booleanValue();
	}

	/**
	 * @return the maximum age of the damage in the given row, or null
	 */
	public Integer getMaxAge(int row) {
		String damageName = otherDamagesModel.getValue(toModelIndex(row));
		if (damageName != null) {
			NamedCapitalization nc = (NamedCapitalization) manager.findObject(Queries.getCapName(damageName));
			if (nc != null)
				return nc.getMaxAge();
		}
		return null;
	}
}
