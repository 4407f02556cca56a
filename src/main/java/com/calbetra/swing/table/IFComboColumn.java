/*
 * Maps Integer values to combo box items by the item index plus a fixed offset. Each cell is a
 * combo box filled with the items added up to the moment it is created, so items added later don't
 * reach cells that already exist.
 */
package com.calbetra.swing.table;

import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Column whose values are Integers shown as the items of a combo box: value = item index +
 * offset. A value without an item shows no selection, and no selection gives null. Its width is
 * given in pixels.
 */
public class IFComboColumn extends IFTableColumn {

	private final ArrayList<String> fItems = new ArrayList<String>();
	private final int fOffset;

	public IFComboColumn(Object headerValue, int width, int offset) {
		super(headerValue, width);
		// With offset 1, the items A, B and C stand for the values 1, 2 and 3.
		fOffset = offset;
	}

	public void addItem(String item) {
		fItems.add(item);
	}

	@Override
	public IFTableCell createCell() {
		return new ComboCell();
	}

	private final class ComboCell extends JComboBox<String> implements IFTableCell {

		private static final long serialVersionUID = 1L;

		ComboCell() {
			for (String lItem : fItems) {
				addItem(lItem);
			}
			// A new cell starts with no selection, which is the value null, not the first item.
			setSelectedIndex(-1);
		}

		@Override
		public Object getCellValue() {
			int lIndex = getSelectedIndex();
			return lIndex < 0 ? null : Integer.valueOf(lIndex + fOffset);
		}

		@Override
		public void setCellValue(Object value) {
			int lIndex = -1;
			if (value instanceof Integer) {
				// Value 3 with offset 1 selects index 2. Value 0 gives index -1 and shows nothing,
				// as does any value that is not an Integer.
				lIndex = ((Integer) value).intValue() - fOffset;
			}
			setSelectedIndex(lIndex >= 0 && lIndex < getItemCount() ? lIndex : -1);
		}

		@Override
		public boolean commitEdit() {
			// Any selection is valid, so there is nothing to refuse.
			return true;
		}
	}
}
