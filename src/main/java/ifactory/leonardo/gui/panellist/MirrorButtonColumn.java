/*
 * Produces one cell per row containing a single icon button, placed on the west side of an
 * ActionPanel. The button has a localized tooltip, and its action command is the column name given
 * to the constructor. The button is created disabled. setManager and setCellValue are overridden
 * to do nothing, so cells never show values pushed from the list.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JComponent;

public class MirrorButtonColumn extends FloatButtonColumn {

	/**
	 * Static, so every cell of every mirror column shares the same icon instance.
	 */
	private static Icon mirrorIcon = Images.MIRROR_ICON;
	private String actionCommand;

	public MirrorButtonColumn(Object aHeaderValue, int aColumnWidth, int aIconType, String aColName) {
		super(aHeaderValue, aColumnWidth, aIconType, aColName);
		this.actionCommand = aColName;
	}

	public void setManager(ObjectSpaceManager aManager) {
	}

	/**
	 * Empty override: values from the list model are ignored, and the cell only ever shows the
	 * button.
	 */
	@Override
	public void setCellValue(JComponent aCellRenderer, Object aObject) {
	}

	public JComponent getCellRenderer(int aRowHeight) {

		ActionPanel lCellRenderer = new ActionPanel(new BorderLayout());
		lCellRenderer.setBackground(SystemColor.window);
		lCellRenderer.setSize(getWidth(), aRowHeight);

		IFButton lButton = new IFButton("");
		lButton.setFocusTraversable(true);
		lButton.setToolTipText(LeonardoMessages.getString("MirrorKostenerstattungen"));
		lButton.setIcon(mirrorIcon);
		// 20 pixels wide and two pixels shorter than the row, so the button fits inside the cell.
		lButton.setPreferredSize(new Dimension(20, aRowHeight - 2));
		lButton.setMargin(new Insets(0, 0, 0, 0));
		// Starts disabled; any enabling must happen outside this renderer.
		lButton.setEnabled(false);
		lButton.setActionCommand(actionCommand);

		lCellRenderer.add(lButton, BorderLayout.WEST);
		lButton.setBackground(Color.lightGray);
		lButton.setOpaque(true);
		return lCellRenderer;
	}
}
