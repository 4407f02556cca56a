/*
 * Renders a table cell as centered text plus tree-style decorations that show how scenario rows
 * group under a case row. For each row it asks the model whether the row has scenarios and whether
 * it is a collapsed root, an expanded root, the last scenario or a middle scenario. Roots get the
 * tree look-and-feel's collapsed or expanded icon, and paint draws connector lines from the flags
 * set during that render call. Because one label instance serves every cell, all flags are reset
 * on each call.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableCellRenderer;

public class ScenarioRenderer extends JLabel implements TableCellRenderer {

	private transient Icon collapsedIcon;
	private transient Icon expandedIcon;
	private boolean lastScenario;
	private Color unselectedForeground;
	private TableCaseListModel model;
	private transient Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
	private boolean expandedRoot;
	private boolean middleScenario;

	/**
	 * A throwaway JTree supplies the look-and-feel's expand and collapse icons. Its UI is cast to
	 * BasicTreeUI, so the installed tree UI must extend that class.
	 */
	public ScenarioRenderer(TableCaseListModel model) {
		super();
		setOpaque(true);
		JTree lTree = new JTree();
		setBorder(noFocusBorder);
		BasicTreeUI lUI = (BasicTreeUI) lTree.getUI();
		collapsedIcon = lUI.getCollapsedIcon();
		expandedIcon = lUI.getExpandedIcon();
		this.model = model;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// An expanded root gets a vertical line from the bottom of the centered icon to the cell
		// bottom. For example, a height of 20 and an icon height of 10 give a line from y 15 to
		// 20.
		if (expandedRoot) {
			int width = getWidth();
			int height = getHeight();
			int iconHeight = expandedIcon.getIconHeight();
			g.drawLine(width / 2, height / 2 + iconHeight / 2, width / 2, height);
		} else if (lastScenario) {
			int width = getWidth();
			int height = getHeight();
			g.drawLine(width / 2, 0, width / 2, height / 2);
			g.drawLine(width / 2, height / 2, width, height / 2);
		} else if (middleScenario) {
			int width = getWidth();
			int height = getHeight();
			g.drawLine(width / 2, 0, width / 2, height);
			g.drawLine(width / 2, height / 2, width, height / 2);
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (isSelected) {
			// Calling super.setForeground bypasses the override below, so the remembered
			// foreground is not replaced by the table's color.
			super.setForeground(unselectedForeground != null ? unselectedForeground : table.getForeground());
			super.setBackground(LeoColors.SELECTION_COLOR);
		} else {
			super.setForeground(unselectedForeground != null ? unselectedForeground : table.getForeground());
			super.setBackground(Color.WHITE);
		}
		setFont(table.getFont());
		setBorder(noFocusBorder);
		setHorizontalAlignment(SwingConstants.CENTER);

		setText((value == null) ? "" : value.toString());
		setIcon(null);
		expandedRoot = false;
		lastScenario = false;
		middleScenario = false;
		if (model.hasScenarios(row)) {
			if (model.isCollapsedRoot(row)) {
				setIcon(collapsedIcon);
			} else if (model.isExpandedRoot(row)) {
				setIcon(expandedIcon);
				expandedRoot = true;
			} else if (model.isLastScenario(row)) {
				lastScenario = true;
			} else
				middleScenario = true;
		} else {
			setIcon(null);
		}
		return this;
	}

	/**
	 * Any outside call to setForeground stores the color, which then takes precedence over the
	 * table's foreground for every later cell.
	 */
	@Override
	public void setForeground(Color c) {
		super.setForeground(c);
		unselectedForeground = c;
	}
}
