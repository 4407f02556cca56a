/*
 * Builds the cells of one column in a group of three curve-choice columns in a period row. Curve
 * type 0, 1 and 2 select the linear, logarithmic and exponential icon, tooltip and period
 * attribute. Each cell is an ActionPanel holding a radio button and an icon label. Clicking a
 * button writes the three curve flags into the row's assigned TimelinePeriod and clears the
 * buttons in the two neighbouring cells, so the three columns act as one radio group. Every cell
 * built is kept in a list, which expandCollapseAll walks to reach the surrounding period list
 * panels.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.InputMessages;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.gui.timelinetable.WizardTimelinePeriodListPanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class CurveColumn extends PanelListColumn {
  /**
   * Selects the icon, the tooltip and which of the three curve attributes is set to true on click.
   * Any value other than 0, 1 or 2 gives a null icon and tooltip and sets all three flags to
   * false.
   */
  private int curveType;
  /**
   * Every cell renderer this column has created, pruned in getCellRenderer of those whose row
   * panel has been detached.
   */
  private ArrayList<JComponent> renderers = new ArrayList<>();

  public CurveColumn(Object headerValue, int width, int curveType) {
    super(headerValue, width);
    this.curveType = curveType;
  }

  @Override
  public JComponent getCellRenderer(int height) {
    final ActionPanel lCellRenderer = new ActionPanel(new BorderLayout());
    lCellRenderer.setOpaque(false);
    lCellRenderer.setSize(getWidth(), height);
    // After normal painting, the cell's parent (the row panel) may draw its separation over the
    // button.
    final JRadioButton lButton = new JRadioButton("") {  //$NON-NLS-1$
      @Override
      public void paint(Graphics g) {
        super.paint(g);
        final Container parent = getParent().getParent();
        if (parent instanceof PeriodRowPanel periodRowPanel) {
          periodRowPanel.handleSeparation(g, this);
        }
      }
    };
    lButton.setBackground(Color.WHITE);
    lButton.setPreferredSize(new Dimension(20, height-2));
    lButton.setMargin(new Insets(0, 0, 0, 0));
    lButton.addActionListener(e -> {
      // A radio button outside a ButtonGroup deselects itself when clicked again, so it is forced
      // back on here.
      lButton.setSelected(true);
      final Container parent = lCellRenderer.getParent();
      if (parent instanceof PeriodRowPanel periodRowPanel) {
        // The cell's position among the row's children is used both as the period column index and
        // to find the sibling cells.
        final int lColIndex = periodRowPanel.getComponentIndex(lCellRenderer);
        final TimelinePeriodModel model = (TimelinePeriodModel)periodRowPanel.getPanelList().getModel();
        if (model == null) return;
        final TimelinePeriod lPeriod = model.getAssignedPeriod(lColIndex);
        // Exactly one of the three flags becomes true for curve types 0 to 2.
        lPeriod.setAttribute("LINEAR_CURVE", curveType == 0);
        lPeriod.setAttribute("LOGARITHMIC_CURVE", curveType == 1);
        lPeriod.setAttribute("EXPONENTIAL_CURVE", curveType == 2);
        // Assumes the columns sit side by side in the order 0, 1, 2. For example, type 1 at index
        // 5 clears the cells at 4 and 6. Each neighbour's radio button is child 0 of its
        // ActionPanel.
        if (curveType == 0) {
          ((JRadioButton)((ActionPanel)periodRowPanel.getComponent(lColIndex+1)).getComponent(0)).setSelected(false);
          ((JRadioButton)((ActionPanel)periodRowPanel.getComponent(lColIndex+2)).getComponent(0)).setSelected(false);
        } else if (curveType == 1) {
          ((JRadioButton)((ActionPanel)periodRowPanel.getComponent(lColIndex-1)).getComponent(0)).setSelected(false);
          ((JRadioButton)((ActionPanel)periodRowPanel.getComponent(lColIndex+1)).getComponent(0)).setSelected(false);
        } else if (curveType == 2) {
          ((JRadioButton)((ActionPanel)periodRowPanel.getComponent(lColIndex-1)).getComponent(0)).setSelected(false);
          ((JRadioButton)((ActionPanel)periodRowPanel.getComponent(lColIndex-2)).getComponent(0)).setSelected(false);
        }
      }
    });
    lButton.setToolTipText(getTooltipText());
    // The button must be the panel's first child, because getCellValue, setCellValue and the click
    // handler read it as component 0.
    lCellRenderer.add(lButton, BorderLayout.WEST);
    JLabel label = new JLabel() {
      @Override
      public void paint(Graphics g) {
        super.paint(g);
        final Container parent = getParent().getParent();
        if (parent instanceof PeriodRowPanel periodRowPanel) {
          periodRowPanel.handleSeparation(g, this);
        }
      }
    };
    label.setIcon(getIcon());
    label.setToolTipText(getTooltipText());
    lCellRenderer.add(label, BorderLayout.CENTER);
    // The list grows with each call, so detached cells are dropped on every call to keep it
    // bounded.
    renderers.add(lCellRenderer);
    removeDeletedRenderers();
    return lCellRenderer;
  }

  private String getTooltipText() {
    if (curveType == 0) return InputMessages.getString("Einkommen.Modelierung.Dialog.Verlauf.Radio.linear"); //$NON-NLS-1$
    else if (curveType == 1) return InputMessages.getString("Einkommen.Modelierung.Dialog.Verlauf.Radio.logar"); //$NON-NLS-1$
    else if (curveType == 2) return InputMessages.getString("Einkommen.Modelierung.Dialog.Verlauf.Radio.exp"); //$NON-NLS-1$
    else
      return null;
  }

  private Icon getIcon() {
    if (curveType == 0) return Images.LINEAR_ICON;
    else if (curveType == 1) return Images.LOGARITH_ICON;
    else if (curveType == 2) return Images.EXPONENTIAL_ICON;
    else
      return null;
  }

  @Override
  public Object getCellValue(JComponent cellRenderer) {
    // Returns the selected state of the radio button, or null for any component that is not an
    // ActionPanel.
    if (cellRenderer instanceof ActionPanel) {
      return ((JRadioButton)((ActionPanel)cellRenderer).getComponent(0)).isSelected();
    }
    return null;
  }

  @Override
  public void setCellValue(JComponent cellRenderer, Object value) {
    // Any value that is not a Boolean is ignored and leaves the button unchanged.
    if (cellRenderer instanceof ActionPanel && value instanceof Boolean)
      ((JRadioButton)((ActionPanel)cellRenderer).getComponent(0)).setSelected(((Boolean)value).booleanValue());
  }

  public int getCurveType() {
    return curveType;
  }

  /**
   * Only enabled ActionPanel cells whose grandparent is one of the two period list panel types are
   * used. For each one, every list panel among that panel's siblings gets setExpanded(!expand) and
   * then toggleExpandedState. When several cells match, the same panels are processed again.
   */
  public void expandCollapseAll(boolean expand) {
    if (renderers.isEmpty()) return;
    for (JComponent renderer : renderers) {
      if (renderer instanceof ActionPanel && renderer.isEnabled()) {
        Component p1 = renderer.getParent();
        if (p1 != null) {
          p1 = p1.getParent();
          if (p1 instanceof TimelinePeriodListPanel || p1 instanceof WizardTimelinePeriodListPanel) {
            Container expPanel = p1.getParent();
            if (expPanel == null) continue;
            for (Component tplp : expPanel.getComponents()) {
              if (tplp instanceof TimelinePeriodListPanel timelinePeriodListPanel) {
                timelinePeriodListPanel.setExpanded(!expand);
                timelinePeriodListPanel.toggleExpandedState();
              } else if (tplp instanceof WizardTimelinePeriodListPanel wizardTimelinePeriodListPanel) {
                wizardTimelinePeriodListPanel.setExpanded(!expand);
                wizardTimelinePeriodListPanel.toggleExpandedState();
              }
            }
          }
        }
      }
    }
  }

  private void removeDeletedRenderers() {
    ArrayList<ActionPanel> deleted = null;
    for (final JComponent renderer : renderers) {
      if (renderer instanceof ActionPanel ap) {
        final Container parent = ap.getParent();
        // A cell whose row panel still exists but has no parent of its own counts as deleted.
        // Cells with no parent at all are kept.
        if (parent != null && parent.getParent() == null) {
          // Removal happens after the loop, which avoids a ConcurrentModificationException during
          // iteration.
          if (deleted == null) deleted = new ArrayList<>();
          deleted.add(ap);
        }
      }
    }
    if (deleted != null) {
      for (ActionPanel comp : deleted) {
        renderers.remove(comp);
      }
    }
  }
}
