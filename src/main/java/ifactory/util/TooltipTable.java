/*
 * Shows cell and header tooltips only when the rendered content is wider than its cell, drawn in
 * the renderer's font and colors under a raised bevel border and placed over the cell itself. Both
 * tooltip paths build the renderer component, compare its preferred width with the cell width, and
 * ask the component for its own tooltip with the mouse point moved into cell coordinates. They
 * then fall back to the component's own tooltip text and then to the cell value or column name.
 * When the renderer is a JComponent, each path overrides the global UIManager tooltip defaults and
 * queues a restore to the saved values.
 */
package ifactory.util;

import com.calbetra.util.IFPlatformUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TooltipTable extends JTable {
    private static final String TOOL_TIP_FONT = "ToolTip.font";
    private static final String TOOL_TIP_BORDER = "ToolTip.border";
    private static final String TOOL_TIP_FOREGROUND = "ToolTip.foreground";
    private static final String TOOL_TIP_BACKGROUND = "ToolTip.background";
    /**
     * Defaults captured when the class is loaded; every queued restore writes these back.
     */
    private static final Color TOOLTIP_BACKGROUND_COLOR = UIManager.getColor(TOOL_TIP_BACKGROUND);
    private static final Color TOOLTIP_FOREGROUND_COLOR = UIManager.getColor(TOOL_TIP_FOREGROUND);
    private static final Border TOOLTIP_BORDER = UIManager.getBorder(TOOL_TIP_BORDER);
    private static final Font TOOLTIP_FONT = UIManager.getFont(TOOL_TIP_FONT);
    private static final Border RAISED_BEVEL_BORDER = BorderFactory.createBevelBorder(BevelBorder.RAISED);

   public TooltipTable(TableModel model) {
      super(model);
      // The grid turns black only when IFPlatformUtils.isMacPlatform() returns true; both
      // constructors apply the same rule.
      if (IFPlatformUtils.isMacPlatform()) {
        setGridColor(Color.BLACK);
      }
   }
   
   public TooltipTable() {
      super();
      if (IFPlatformUtils.isMacPlatform()) {
          setGridColor(Color.BLACK);
      }
   }
   
   /**
    * Text used by both fallback paths: null and Boolean values become an empty string, which the
    * callers turn into no tooltip, so Boolean cells never get a text fallback.
    */
   public String convertValueToText(Object value, int row, int column) {
      if ((value != null) && (!(value instanceof Boolean))) {
         String sValue = value.toString();
         if (sValue != null)
            return sValue;
      }
      return "";
   }

   /**
    * Header whose tooltips come from getHeaderToolTipText and appear at the left edge of the
    * hovered column, at the header's top (y 0).
    */
   protected JTableHeader createDefaultTableHeader() {
      return new JTableHeader(columnModel) {
         public String getToolTipText(MouseEvent event) {
            return getHeaderToolTipText(event);
         }
         
         public Point getToolTipLocation(MouseEvent event) {
            int col = columnAtPoint(event.getPoint());
            Rectangle cellRect = getHeaderRect(col);
            return new Point(cellRect.x, 0);
         }
      };
   }

   /**
    * Returns null at once when the renderer is a JComponent whose preferred width fits the header
    * cell, skipping both fallbacks. Otherwise it tries the renderer's tooltip, then the header's
    * own tooltip text, then the column name.
    */
   public String getHeaderToolTipText(MouseEvent event) {
      String tip = null;
      Point p = event.getPoint();
      
      // Convert the event point to the members of the Column Model.
      int column;
      if((column = columnAtPoint(p)) != -1) {
         TableColumn aColumn = columnModel.getColumn(column);
         // A column without its own header renderer uses the header's default renderer; the
         // component is built with row -1, never selected or focused.
         TableCellRenderer renderer = aColumn.getHeaderRenderer();
         if (renderer == null) {
            renderer = getTableHeader().getDefaultRenderer();
         }
   
         // The component will be used as a rubber stamp. Customize its state for
         // the desired Tooltip place, then discard.
         Component component = renderer.getTableCellRendererComponent(
                               this, aColumn.getHeaderValue(), false, false, -1, column);
         if(component instanceof JComponent) {
                // Finally, grab the tip.
                //
                // The trick here is to translate mouse coordinates to the coordinates where
                // the renderer component is placed. Otherwise, it will not function correctly.
            Rectangle cellRect = getTableHeader().getHeaderRect(column);
            // An 80 px header cell holding a renderer that prefers 120 px goes on to build the
            // tip; a 120 px cell with an 80 px renderer returns null.
            if (cellRect.width >= component.getPreferredSize().width) {
               return null;
            }

                // The renderer is never placed in the header, so its getToolTipText needs a point
                // relative to the cell: x 250 in a column starting at x 200 reaches the renderer
                // as x 50. Screen coordinates are copied unchanged.
                p.translate(-cellRect.x,-cellRect.y);
                MouseEvent newEvent = new MouseEvent(component, event.getID(),
                        event.getWhen(), event.getModifiersEx(), p.x, p.y,
                        event.getXOnScreen(), event.getYOnScreen(),
                        event.getClickCount(), event.isPopupTrigger(), MouseEvent.NOBUTTON );
             // These global overrides are made whether or not the renderer then returns a tip.
             UIManager.put(TOOL_TIP_FONT, component.getFont());
             UIManager.put(TOOL_TIP_BACKGROUND, component.getBackground());
             UIManager.put(TOOL_TIP_FOREGROUND, component.getForeground());
             Border border = RAISED_BEVEL_BORDER;
             UIManager.put(TOOL_TIP_BORDER, border);
            tip = ((JComponent)component).getToolTipText(newEvent);
            // Restore the default tooltip look afterwards.
            SwingUtilities.invokeLater(() -> {
                 UIManager.put(TOOL_TIP_BACKGROUND, TOOLTIP_BACKGROUND_COLOR);
                 UIManager.put(TOOL_TIP_BORDER, TOOLTIP_BORDER);
                 UIManager.put(TOOL_TIP_FOREGROUND, TOOLTIP_FOREGROUND_COLOR);
                 UIManager.put(TOOL_TIP_FONT, TOOLTIP_FONT);
               });
         }
      }
   
      // No tip from the renderer get our own tip
      if (tip == null) {
         tip = getTableHeader().getToolTipText();
      }
   
      // Skipped when no column is under the point; an empty column name yields null rather than an
      // empty tooltip.
      if (tip == null && column != -1) {
         Object value = getColumnName(column);
         tip = convertValueToText(value, -1, -1);
         if (tip.length()==0) {
            tip=null;
         }
      }
      return tip;
   }

   /**
    * Same decision as the header path, for body cells. prepareRenderer gives a component carrying
    * the cell's value and state, and the last fallback is the cell value through
    * convertValueToText.
    */
   public String getToolTipText(MouseEvent event) {
      String tip = null;
      Point p = event.getPoint();

        // Locate the renderer under the event location
        int hitColumnIndex = columnAtPoint(p);
      int hitRowIndex = rowAtPoint(p);

        if ((hitColumnIndex != -1) && (hitRowIndex != -1)) {
            TableCellRenderer renderer = getCellRenderer(hitRowIndex, hitColumnIndex);
         Component component = prepareRenderer(renderer, hitRowIndex, hitColumnIndex);

            // The component will be used as a rubber stamp. Customize its state for
            // the desired Tooltip place, then discard.
            if (component instanceof JComponent) {
            Rectangle cellRect = getCellRect(hitRowIndex, hitColumnIndex, false);
            // getCellRect with false leaves out the intercell spacing, so the compared width is
            // the area the renderer paints in.
            if (cellRect.width >= component.getPreferredSize().width) {
               return null;
            }

                UIManager.put(TOOL_TIP_FONT, component.getFont());
                UIManager.put(TOOL_TIP_BACKGROUND, component.getBackground());
                UIManager.put(TOOL_TIP_FOREGROUND, component.getForeground());
                Border border = RAISED_BEVEL_BORDER;
                UIManager.put(TOOL_TIP_BORDER, border);
            // Finally, grab the tip.
            //
            // The trick here is to translate mouse coordinates to the coordinates where
            // the renderer component is placed. Otherwise, it will not function correctly.
                p.translate(-cellRect.x, -cellRect.y);
                // Unlike the header path, this event is built without screen coordinates or a
                // button; only the translated cell-relative point matters to the renderer.
                MouseEvent newEvent = new MouseEvent(component, event.getID(),
                        event.getWhen(), event.getModifiersEx(), p.x, p.y,
                        event.getClickCount(), event.isPopupTrigger());
                tip = ((JComponent)component).getToolTipText(newEvent);
                // Restore the default tooltip look afterwards.
                SwingUtilities.invokeLater(() -> {
                     UIManager.put(TOOL_TIP_BACKGROUND, TOOLTIP_BACKGROUND_COLOR);
                     UIManager.put(TOOL_TIP_BORDER, TOOLTIP_BORDER);
                     UIManager.put(TOOL_TIP_FOREGROUND, TOOLTIP_FOREGROUND_COLOR);
                     UIManager.put(TOOL_TIP_FONT, TOOLTIP_FONT);
                });

            }
        }
        
        // No tip from the renderer get our own tip
      if (tip == null) {
         tip = getToolTipText();
      }
   
      if (tip == null && hitRowIndex != -1 && hitColumnIndex != -1) {
      Object value = getValueAt(hitRowIndex, hitColumnIndex);
         tip = convertValueToText(value, hitRowIndex, hitColumnIndex);
         if (tip.length()==0) {
            tip=null;
         }
      }

      return tip;
   }

   /**
    * Returns null, leaving placement to Swing, when the point is outside any row or column or no
    * tip exists. The tip check runs getToolTipText(event) again, with its UIManager changes.
    */
   public Point getToolTipLocation(MouseEvent event) {
      int row = rowAtPoint(event.getPoint());
      if (row == -1) {
         return null;
      }
        int col = columnAtPoint(event.getPoint());
      if (col == -1) {
         return null;
      }
   
      boolean hasTooltip = (getToolTipText() != null) || (getToolTipText(event) != null);
      Point location = null;
      if (hasTooltip) {
         location = getCellRect(row, col, false).getLocation();
            // Shifts the tooltip right past a label icon so its text lines up with the cell text:
            // a 16 px icon with a 4 px gap moves it 20 px.
            location.x += getIconCorrection(row, col);
      }

      return location;
   }

   /**
    * If an icon is present, returns its width plus the icon text gap, used to
    * shift the tooltip location. Otherwise always returns 0.
    */
    private int getIconCorrection(int row, int col) {
        TableCellRenderer renderer = getCellRenderer(row, col);
        // Builds a separate renderer component only to read its icon; renderers that are not
        // JLabels give no correction.
        Component component = prepareRenderer(renderer, row, col);
        if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            if (label.getIcon() != null) {
                return label.getIcon().getIconWidth() + label.getIconTextGap();
            }
        }
        return 0;
    }
}
