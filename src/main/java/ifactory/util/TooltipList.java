/*
 * Shows a tooltip for a list row only when the row's rendered width is more than the list's
 * visible width, drawn in the row's own font and colors under a raised bevel border.
 * getToolTipText decides whether there is a tip and overrides the global UIManager tooltip
 * defaults, queuing their restore on the event queue. getToolTipLocation reuses that check and
 * pins the tooltip to the cell's top-left corner, so it sits over the row.
 */
package ifactory.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class TooltipList<E> extends JList<E> {
      private static final String TOOL_TIP_FONT = "ToolTip.font";
      private static final String TOOL_TIP_BORDER = "ToolTip.border";
      private static final String TOOL_TIP_FOREGROUND = "ToolTip.foreground";
      private static final String TOOL_TIP_BACKGROUND = "ToolTip.background";
      /**
       * Tooltip defaults as read when the class is loaded; each queued restore writes these values
       * back.
       */
      private static final Color TOOLTIP_BACKGROUND_COLOR = UIManager.getColor(TOOL_TIP_BACKGROUND);
      private static final Color TOOLTIP_FOREGROUND_COLOR = UIManager.getColor(TOOL_TIP_FOREGROUND);
      private static final Border TOOLTIP_BORDER = UIManager.getBorder(TOOL_TIP_BORDER);
      private static final Font TOOLTIP_FONT = UIManager.getFont(TOOL_TIP_FONT);
      private static final Border RAISED_BEVEL_BORDER = BorderFactory.createBevelBorder(BevelBorder.RAISED);

   public TooltipList(ListModel<E> dataModel) {
      super(dataModel);
   }

   /**
    * Returns null, meaning no tooltip, when the point is outside the nearest cell's bounds, when
    * there is no renderer, when the row fits, or when the renderer component is not a JLabel.
    */
   public String getToolTipText(MouseEvent event) {
      String tip = null;
      Point p = event.getPoint();

      // Locate the index of the item under the cursor.
      int index = locationToIndex(p);

      ListCellRenderer<? super E> r = getCellRenderer();
      if (index != -1) {
         Rectangle cellBounds;
         if (r != null && (cellBounds = getCellBounds(index, index)) != null 
               && cellBounds.contains(p.x, p.y)) {
            // Get the renderer component.
            ListSelectionModel lsm = getSelectionModel();
            Component rComponent = r.getListCellRendererComponent(this, 
                getModel().getElementAt(index), index, lsm.isSelectedIndex(index),
                hasFocus() && (lsm.getLeadSelectionIndex() == index));
            // Compares against the list's visible width, not the cell's: with 150 px visible and a
            // 200 px preferred renderer width the tip is shown, while a 150 px renderer in 200 px
            // visible returns null before any UIManager change.
            if (getVisibleRect().width >= rComponent.getPreferredSize().width) {
               return null;
            }
   
            // The component will be used as a rubber stamp. Customize its state for
            // the desired Tooltip place, then discard.
            if (rComponent instanceof JLabel) {
               // UIManager.put changes the defaults for every tooltip in the application, so any
               // tooltip created before the queued restore runs takes this font, these colors and
               // the bevel border.
               UIManager.put(TOOL_TIP_FONT, rComponent.getFont());
               UIManager.put(TOOL_TIP_BACKGROUND, rComponent.getBackground());
               UIManager.put(TOOL_TIP_FOREGROUND, rComponent.getForeground());
               Border border = RAISED_BEVEL_BORDER;
               UIManager.put(TOOL_TIP_BORDER, border);
               // Restore the default tooltip look afterwards.
               SwingUtilities.invokeLater(() -> {
                 UIManager.put(TOOL_TIP_BACKGROUND, TOOLTIP_BACKGROUND_COLOR);
                 UIManager.put(TOOL_TIP_BORDER, TOOLTIP_BORDER);
                 UIManager.put(TOOL_TIP_FOREGROUND, TOOLTIP_FOREGROUND_COLOR);
                 UIManager.put(TOOL_TIP_FONT, TOOLTIP_FONT);
               });
               tip = ((JLabel) rComponent).getText();
            }
         }
      }
      return tip;
   }

   /**
    * Places the tooltip over the hovered cell; returning null leaves placement to Swing. The
    * getToolTipText(event) call here repeats its UIManager changes and queues another restore.
    */
   public Point getToolTipLocation(MouseEvent event) {
      boolean hasTooltip = (getToolTipText() != null) || (getToolTipText(event) != null);
      Point location = null;
      if (hasTooltip) {
         Point p = event.getPoint();
         int index = locationToIndex(p);
         Rectangle cellBounds = getCellBounds(index, index);
         if (cellBounds != null) {
            location = cellBounds.getLocation();
         }
      }
      return location;
   }
}
