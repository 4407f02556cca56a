/*
 * Supplies a panel-list column whose cells each pair a small icon button with a right-aligned
 * integer field. getCellRenderer builds each cell panel, records it in a renderer list and prunes
 * cells whose row has been detached. setCellValue stores the last value per renderer name; for
 * CHART columns inside a PeriodRowPanel it schedules work on the event thread: changed values may
 * update the cell's TimelinePeriod, while unchanged ones only refresh the button. The period path
 * finds the period by the cell's column index, optionally runs the modelling dialog's updates, and
 * then sets the button icon and tooltip from the period's orientation and curve form.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.masks.input.EinkommenModellierung;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.TimelinePeriodUtil;
import ifactory.util.TimelinePeriodUtil.Orientation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import lombok.Getter;
import lombok.Setter;

public class IntegerButtonColumn extends PanelListColumn {

  // Icon types
  public static final int CHART = 0;
  /**
   * CHART cells show modulator icons, use the "MODEL" command and are the only ones that trigger
   * period updates; CALCULATOR cells show the calculator icon and use "CALC".
   */
  public static final int CALCULATOR = 1;

  /**
   * Message key for the word appended, lowercased, to every modulator tooltip.
   */
  private static final String ANNUAL = "annual";

  private static final Icon fChartNotModuliertIcon = Images.MODULATOR_CONSTANT_ICON;
  private static final Icon fChartLinearPositiveModuliertIcon = Images.MODULATOR_LINEAR_POSITIVE_ICON;
  private static final Icon fChartLinearNegativeModuliertIcon = Images.MODULATOR_LINEAR_NEGATIVE_ICON;
  private static final Icon fChartLogPositiveModuliertIcon = Images.MODULATOR_LOG_POSITIVE_ICON;
  private static final Icon fChartLogNegativeModuliertIcon = Images.MODULATOR_LOG_NEGATIVE_ICON;
  private static final Icon fChartExpoPositiveModuliertIcon = Images.MODULATOR_EXPO_POSITIVE_ICON;
  private static final Icon fChartExpoNegativeModuliertIcon = Images.MODULATOR_EXPO_NEGATIVE_ICON;
  private static final Icon fCalcIcon = Images.CALCULATOR16_ICON;

  /**
   * Copied into each field at creation, so a later setEmptyIsZero affects only cells built
   * afterwards.
   */
  private boolean fEmptyIsZero;
  private int fIconType = CHART;
  /**
   * Null means no minimum is set on the fields; like fEmptyIsZero it only reaches renderers
   * created after it is set.
   */
  private Integer fMin;
  /**
   * Set to true on the first paint of any field of this column and not reset in this class.
   */
  private boolean enableDocumentListener;
  /**
   * Maps a renderer's name to the last value passed to setCellValue, so a repeated value can be
   * detected; this relies on names being unique per column.
   */
  private HashMap<String, Object> renderersHash = new HashMap<String, Object>();
  /**
   * Post-incremented per renderer, giving names "renderer 0", "renderer 1" and so on.
   */
  private int rendererCounter;

  @Getter @Setter
  private boolean wizard;

  /**
   * True only when a constructor got mode 0; then buttons get no action command and fields are not
   * editable.
   */
  private boolean readOnly;

  /**
   * Every cell panel handed out; expandCollapseAll reads the first, and removeDeletedRenderers
   * drops entries whose row was detached.
   */
  private ArrayList<JComponent> renderers = new ArrayList<JComponent>();

  public IntegerButtonColumn(Object headerValue, int width) {
    super(headerValue, width);
  }

  public IntegerButtonColumn(Object headerValue, int width, int iconType) {
    super(headerValue, width);
    fIconType = iconType;
  }

  public IntegerButtonColumn(Object headerValue, int width, int iconType,
                             Color c) {
    super(headerValue, width, c);
    fIconType = iconType;
  }

  public IntegerButtonColumn(Object headerValue, int width, int iconType,
                             boolean emptyIsZero) {
    super(headerValue, width);
    fEmptyIsZero = emptyIsZero;
    fIconType = iconType;
  }

  public IntegerButtonColumn(Object headerValue, int width, int iconType,
                             boolean emptyIsZero, Color c) {
    super(headerValue, width, c);
    fEmptyIsZero = emptyIsZero;
    fIconType = iconType;
  }

  public IntegerButtonColumn(Object headerValue, int width, Color c) {
    super(headerValue, width, c);
  }

  public IntegerButtonColumn(Object headerValue, int width, boolean emptyIsZero) {
    super(headerValue, width);
    fEmptyIsZero = emptyIsZero;
  }

  public IntegerButtonColumn(Object headerValue, int width, boolean emptyIsZero, int min) {
    this(headerValue, width, emptyIsZero);

    fMin = min;
  }

  /**
   * Mode 0 makes the column read-only; any other value leaves it editable.
   */
  public IntegerButtonColumn(Object headerValue, int width, boolean emptyIsZero, int min, int mode) {
    this(headerValue, width, emptyIsZero);

    fMin = min;
    readOnly = mode == 0;
  }

  public IntegerButtonColumn(Object headerValue, int width, boolean emptyIsZero,
                             Color c) {
    super(headerValue, width, c);
    fEmptyIsZero = emptyIsZero;
  }

  public IntegerButtonColumn(Object headerValue, int width, boolean emptyIsZero,
                             Color c, int min) {
    this(headerValue, width, emptyIsZero, c);

    fMin = min;
  }

  public IntegerButtonColumn(Object headerValue, int width, boolean emptyIsZero,
                             Color c, int min, int mode) {
    this(headerValue, width, emptyIsZero, c);

    fMin = min;
    readOnly = mode == 0;
  }

  @Override
  public int getAlignment() {
    return SwingConstants.RIGHT;
  }

  @Override
  public JComponent getCellRenderer(int height) {
    // The button sits at WEST and the field at CENTER; tellThePeriods and setCellValue later fetch
    // the button back via getButton.
    final ActionPanel lCellRenderer = new ActionPanel(new BorderLayout());

    // This name is the key into renderersHash.
    lCellRenderer.setName("renderer " + rendererCounter++);
    lCellRenderer.setBackground(SystemColor.window);
    lCellRenderer.setSize(getWidth(), height);

    IFButton lButton = getCellRendererIFButton();
    lButton.setFocusTraversable(false);
    // Fixed 20 pixels wide and two pixels shorter than the row, e.g. a row height of 22 gives a
    // 20x20 button.
    lButton.setPreferredSize(new Dimension(20, height - 2));
    lButton.setMargin(new Insets(0, 0, 0, 0));
    if (fIconType == CALCULATOR) {
      lButton.setIcon(fCalcIcon);
      // In read-only mode the button keeps no action command.
      if (!readOnly) {
        lButton.setActionCommand("CALC");
      }
    } else {
      lButton.setIcon(fChartNotModuliertIcon);
      if (!readOnly) {
        lButton.setActionCommand("MODEL");
      }
    }
    lCellRenderer.add(lButton, BorderLayout.WEST);
    lButton.setBackground(Color.lightGray);
    lButton.setOpaque(true);

    IntegerField lField = getCellRendererIntegerField();
    if (fMin != null) {
      lField.setMinValue(fMin);
    }
    lField.setHorizontalAlignment(SwingConstants.RIGHT);
    lField.setEmptyIsZero(fEmptyIsZero);
    if (readOnly) {
      lField.setEditable(false);
    }
    // Firing the field's action runs tellThePeriods straight away; unlike setCellValue it neither
    // checks isTellAllowed nor defers to invokeLater.
    lField.addActionListener(e -> tellThePeriods(lCellRenderer));
    lField.setBackground(fBackgroundColor);
    lCellRenderer.add(lField, BorderLayout.CENTER);

    renderers.add(lCellRenderer);
    // Pruning runs on every cell creation, so the list grows only with live rows.
    removeDeletedRenderers();

    return lCellRenderer;
  }

  private IntegerField getCellRendererIntegerField() {
    return new IntegerField() {

      @Override
      public void paint(final Graphics g) {
        super.paint(g);
        if (!enableDocumentListener) {
          enableDocumentListener = true;
        }

        // The field's parent is the cell panel; its parent is the row, which draws the separation
        // over the field.
        final Container parent = getParent().getParent();

        if (parent instanceof PeriodRowPanel) {
          final PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;

          periodRowPanel.handleSeparation(g, this);
          // In wizard mode, unless the column uses the mandatory color, the field background
          // follows row selection.
          if (isWizard() && !LeoColors.MANDATORY.equals(fBackgroundColor)) {

            final Color currentSelectionColor = periodRowPanel.isSelected() ? LeoColors.SELECTION_COLOR : fBackgroundColor;
            setBackground(currentSelectionColor);
          }
        }
      }
    };
  }

  private IFButton getCellRendererIFButton() {
    return new IFButton("") {
      @Override
      public void paint(final Graphics g) {
        super.paint(g);
        final Container parent = getParent().getParent();
        if (parent instanceof PeriodRowPanel) {
          final PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;

          // Lets the row paint its separation over the button as well.
          periodRowPanel.handleSeparation(g, this);
        }
      }
    };
  }

  public Integer getMinValue() {
    return fMin;
  }

  public void setMinValue(int min) {
    fMin = min;
  }

  private void tellThePeriods(ActionPanel cellRenderer) {
    // Only CHART columns carry a period; calculator cells ignore the action.
    if (fIconType == CHART) {
      // If we are using the PeriodListPanel to control the visibility of the cells, then
      // get a handle on the individual column renderers and update their icon.
      TimelinePeriod lPeriod = null;
      TimelinePeriodModel lPeriodModel = null;
      EinkommenModellierung lModDialog;

      Container parent = cellRenderer.getParent();
      if (parent instanceof PeriodRowPanel) {
        final PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
        // The cell's position among the row's components is the column index used to look up its
        // period.
        final int lColIndex = periodRowPanel.getComponentIndex(cellRenderer);

        lPeriodModel = (TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
        if (lPeriodModel == null) return; // No period model is available.

        lPeriod = lPeriodModel.getAssignedPeriod(lColIndex);
        if (lPeriod == null) return; // No period is available to tell.

        // Modelling runs only when the period's policy is on and it spans more than one unit;
        // otherwise the average percent is cleared to null.
        if ((lPeriod.getModellierungPolicy()) && (lPeriod.getNumberOfUnits() > 1)) {
          lModDialog = new EinkommenModellierung(null, lPeriod);

          lModDialog.updateFromPrefs();
          lModDialog.updatePeriod();
        } else {
          lPeriod.setAveragePercent(null);
        }
        // The modulation icon is updated in either case.
        updateChartIcon(lPeriod, cellRenderer.getButton());
      }
    }
  }

  /**
   * Chooses the button's state, icon and tooltip from the period; it may also change the period
   * itself when it covers under two years.
   */
  private void updateChartIcon(final TimelinePeriod period, final JButton button) {
    if (period == null) return;

    Calendar fromCal = period.getFromDate();
    Calendar toCal = period.getToDate();

    if (toCal != null) {
      // A copy is shifted, so the period's own end calendar stays unchanged.
      toCal = (Calendar) toCal.clone(); // do not change toCal
      toCal.add(Calendar.DAY_OF_MONTH, -1);
    }

    if ((fromCal != null) && (toCal != null)) {
      // Under two years turns modelling off, sets the average to 0, disables the button with the
      // neutral icon and no tooltip, and returns before the orientation is read.
      if (period.getYearCount() < 2) {
        period.setModellierungPolicy(false);
        period.setAveragePercent((float) 0);

        button.setEnabled(false);
        button.setIcon(fChartNotModuliertIcon);
        button.setToolTipText(null);

        return;
      } else {
        // When either date is null the enabled state is left as it was.
        button.setEnabled(true);
      }
    }

    final Orientation orientation = TimelinePeriodUtil.getOrientation(period);
    final int curveForm = period.getCurveForm();

    if (orientation.equals(Orientation.NEUTRAL)) {
      button.setIcon(fChartNotModuliertIcon);
      // The neutral tooltip is shown only while the button is enabled.
      button.setToolTipText(button.isEnabled() ? TooltipsMessages.getString("erwerbsausfall.neutralModulator") : null);
    } else {
      // The average is rounded to two decimals before formatting, e.g. 1.2367 gives 1.24; a null
      // average is passed on as null.
      String steigerung = LeoStringUtilities.formatDouble(period.getAveragePercent() == null ? null : roundValue(period.getAveragePercent()),2);
      handleCurveForm(button, orientation, curveForm, steigerung);
    }
  }

  /**
   * For forms 0 to 2 only UP or DOWN change the button, so any other orientation leaves icon and
   * tooltip as they were; unknown forms fall back to the neutral icon.
   */
  private void handleCurveForm(final JButton button, final Orientation orientation, final int curveForm, final String steigerung) {
    // curve forms: 0 = linear, 1 = logarithmic, 2 = exponential
    switch (curveForm) {
    case 0:
      if (Orientation.UP.equals(orientation)) {
        button.setIcon(fChartLinearPositiveModuliertIcon);
        button.setToolTipText(TooltipsMessages.getString("erwerbsausfall.linearSteigerung") + " " + steigerung + " % " + MenuMessages.getString(ANNUAL).toLowerCase());
      }
      if (Orientation.DOWN.equals(orientation)) {
        button.setIcon(fChartLinearNegativeModuliertIcon);
        button.setToolTipText(TooltipsMessages.getString("erwerbsausfall.linearSteigerung") + " " + steigerung + " % " + MenuMessages.getString(ANNUAL).toLowerCase());
      }
      break;
    case 1:
      if (Orientation.UP.equals(orientation)) {
        button.setIcon(fChartLogPositiveModuliertIcon);
        button.setToolTipText(TooltipsMessages.getString("erwerbsausfall.logSteigerung") + " " + steigerung + " % " + MenuMessages.getString(ANNUAL).toLowerCase());
      }
      if (Orientation.DOWN.equals(orientation)) {
        button.setIcon(fChartLogNegativeModuliertIcon);
        button.setToolTipText(TooltipsMessages.getString("erwerbsausfall.logSteigerung") + " " + steigerung + " % " + MenuMessages.getString(ANNUAL).toLowerCase());
      }
      break;
    case 2:
      if (Orientation.UP.equals(orientation)) {
        button.setIcon(fChartExpoPositiveModuliertIcon);
        button.setToolTipText(TooltipsMessages.getString("erwerbsausfall.expSteigerung") + " " + steigerung + " % " + MenuMessages.getString(ANNUAL).toLowerCase());
      }
      if (Orientation.DOWN.equals(orientation)) {
        button.setIcon(fChartExpoNegativeModuliertIcon);
        button.setToolTipText(TooltipsMessages.getString("erwerbsausfall.expSteigerung") + " " + steigerung + " % " + MenuMessages.getString(ANNUAL).toLowerCase());
      }
      break;
    default:
      button.setIcon(fChartNotModuliertIcon);
      button.setToolTipText(button.isEnabled() ? TooltipsMessages.getString("erwerbsausfall.neutralModulator") : null);
      break;
    }
  }

  @Override
  public void setCellValue(final JComponent cellRenderer, Object value) {
    // Must run before the put below, so the comparison is against the previous value, not the new
    // one.
    boolean ignore = isIgnore(cellRenderer, value);
    renderersHash.put(cellRenderer.getName(), value);

    final ActionPanel lPanel = (ActionPanel) cellRenderer;
    lPanel.setValue(value);

    if (fIconType == CHART) {
      final TimelinePeriod lPeriod;
      // If we are using the PeriodListPanel to control the visibility of the cells, then
      // get a handle on the individual column renderers for updating their icons.

      Container parent = lPanel.getParent();
      if (parent instanceof PeriodRowPanel) {
        final PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
        int lColIndex = periodRowPanel.getComponentIndex(lPanel);

        TimelinePeriodModel lPeriodModel = (TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
        if (lPeriodModel == null) return;

        lPeriod = lPeriodModel.getAssignedPeriod(lColIndex);
        final JButton button = lPanel.getButton();

        // A changed value may update the period; an unchanged one only refreshes the icon, so
        // repainting the same value does not rerun the modelling.
        final boolean tell = !ignore;
        // The period is looked up now but used later on the event thread, after the current layout
        // work has finished.
        SwingUtilities.invokeLater(() -> {
          if (tell) {
            conditionallyTellThePeriods(cellRenderer, lPeriod);
          } else {
            updateChartIcon(lPeriod, button);
          }
        });
      }
    }
  }

  private void conditionallyTellThePeriods(final JComponent cellRenderer, final TimelinePeriod lPeriod) {
    // A null period or a disallowed case skips the update entirely.
    boolean canTell = lPeriod != null && isTellAllowed(lPeriod);
    if (canTell) {
      tellThePeriods((ActionPanel) cellRenderer);
    }

  }

  /**
   * True only when this renderer already has a stored value equal to the new one, two nulls
   * counting as equal; a renderer's first value is never ignored.
   */
  private boolean isIgnore(final JComponent cellRenderer, final Object value) {
    boolean ignore = false;
    if (renderersHash.containsKey(cellRenderer.getName())) {
      Object val = renderersHash.get(cellRenderer.getName());
      if (val == null) {
        if (value == null) {
          ignore = true;
        }
      } else {
        if (val.equals(value)) {
          ignore = true;
        }
      }
    }
    return ignore;
  }

  private boolean isTellAllowed(TimelinePeriod period) {
    // Only case kind 1 on the timeline named "rawdamageincome" is restricted.
    if (period.getManager().getCaseKind() == 1 &&
            period.getTimeline() != null &&
            period.getTimeline().getName().equals("rawdamageincome")) {
      // Allowed only when findObject throws ObjectNotDeclaredError for "ausErwerbWizardExported";
      // if the object is found the update is refused.
      try {
        period.getManager().findObject("ausErwerbWizardExported");
        return false;
      } catch (ObjectNotDeclaredError e) {
        return true;
      }
    }

    return true;
  }

  public void setEmptyIsZero(boolean value) {
    fEmptyIsZero = value;
  }

  /**
   * Uses the first renderer to locate its TimelinePeriodListPanel, then applies the state to every
   * sibling TimelinePeriodListPanel in that panel's parent; nothing happens if there are no
   * renderers, the first is disabled or the hierarchy differs.
   */
  public void expandCollapseAll(boolean expand) {
    if (!renderers.isEmpty()) {
      final JComponent renderer = renderers.get(0);
      if ((renderer instanceof ActionPanel) && (renderer.isEnabled())) {
        Component p1 = renderer.getParent();
        if (p1 != null) {
          p1 = p1.getParent();
          if (p1 instanceof TimelinePeriodListPanel) {
            if (p1.getParent() instanceof Container) {
              Container expPanel = p1.getParent();

              for (Component tplp : expPanel.getComponents()) {
                if (tplp instanceof TimelinePeriodListPanel) {
                  final TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) tplp;
                  // Each panel is set to the opposite of the requested state and then toggled, so
                  // toggleExpandedState starts from a known state.
                  timelinePeriodListPanel.setExpanded(!expand);
                  timelinePeriodListPanel.toggleExpandedState();
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * A cell counts as deleted when it still has a row but that row no longer has a parent; cells
   * with no parent at all are kept.
   */
  private void removeDeletedRenderers() {
    ArrayList<ActionPanel> deleted = null;

    for (final JComponent renderer : renderers) {
      if (renderer instanceof ActionPanel) {
        final ActionPanel ap = (ActionPanel) renderer;
        final Container parent = ap.getParent();
        if ((parent != null) && (parent.getParent() == null)) {
          if (deleted == null) {
            deleted = new ArrayList<ActionPanel>();
          }
          deleted.add(ap);
        }
      }
    }

    // Removal happens after the scan, because removing inside the for-each loop would throw
    // ConcurrentModificationException.
    if (deleted != null) {
      for (final ActionPanel comp : deleted) {
        renderers.remove(comp);
      }
    }
  }

  /**
   * Rounds to two decimals by scaling by 100, e.g. 3.14159 gives 314.159, rounds to 314 and
   * returns 3.14.
   */
  private double roundValue(double value) {
    return Math.round(value * 100.0) / 100.0;
  }
}
