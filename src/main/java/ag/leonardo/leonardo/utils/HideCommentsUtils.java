/*
 * Hides the trailing comment column of panel lists and timeline tables. A column model counts as
 * having a comment column when its last column is a TextColumn. Header and row handling then makes
 * the last child component invisible and appends it to the caller's list. hideComments walks a
 * container's direct children, recursing into list panels and passing row panels to the row
 * handler. shrinkCommentColumn instead collapses the column width to zero and returns the width it
 * had before.
 */
package ag.leonardo.leonardo.utils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

public final class HideCommentsUtils
{
    private HideCommentsUtils()
    {
    }

    /**
     * Returns false for a null or column-less model; otherwise only the last column's type
     * decides, e.g. with 3 columns index 2 is checked.
     */
    public static boolean hasCommentColumn(final PanelListColumnModel columnModel)
    {
        if (columnModel == null || columnModel.getColumnCount() == 0)
        {
            return false;
        }

        return columnModel.getColumn(columnModel.getColumnCount() - 1) instanceof TextColumn;
    }

    public static void hideComments(final Container container, final List<Component> hiddenComps)
    {
        final int count = container.getComponentCount();
        // Only direct children are examined, and other component types are skipped; deeper rows
        // are reached through the recursive calls for list panels.
        for (int i = 0; i < count; i++)
        {
            final Component cmp = container.getComponent(i);
            if (cmp instanceof TimelinePeriodListPanel timelinePeriodListPanel)
            {
                hideComments(timelinePeriodListPanel, hiddenComps);
            }
            else if (cmp instanceof PeriodRowPanel periodRowPanel)
            {
                hideCommentInRow(periodRowPanel, hiddenComps);
            }
            else if (cmp instanceof PanelListPanel panelListPanel)
            {
                hideComments(panelListPanel, hiddenComps);
            }
            else if (cmp instanceof PanelListRowPanel panelListRowPanel)
            {
                hideCommentInRow(panelListRowPanel, hiddenComps);
            }
        }
    }

    /**
     * Assumes the header's last child belongs to the last column. Each call appends again, so
     * calling twice lists the component twice.
     */
    public static void hideCommentsInHeader(final PanelListHeader hdr, final List<Component> hiddenComps)
    {
        if (!hasCommentColumn(hdr.getColumnModel()))
        {
            return;
        }

        final Component lastHeaderComp = hdr.getComponent(hdr.getComponentCount() - 1);
        lastHeaderComp.setVisible(false);
        hiddenComps.add(lastHeaderComp);
    }

    public static Integer shrinkCommentColumn(final PanelListColumnModel columnModel)
    {
        final int colCount = columnModel.getColumnCount();
        // The width is read before the check, so the caller gets it back even when no comment
        // column exists and nothing is changed; the model must have at least one column.
        final Integer savedCommentWidth = columnModel.getColumnWidth(colCount - 1);

        if (hasCommentColumn(columnModel))
        {
            columnModel.setColumnWidth(colCount - 1, 0);
        }
        return savedCommentWidth;
    }

    private static void hideCommentInRow(final PanelListRowPanel row, final List<Component> hiddenComps)
    {
        if (!hasCommentColumn(row.getColumnModel()))
        {
            return;
        }

        final Component lastComp = row.getComponent(row.getComponentCount() - 1);
        lastComp.setVisible(false);
        hiddenComps.add(lastComp);
    }
}
