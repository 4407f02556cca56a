/*
 * Builds a table column whose cells each hold one Nominallohn button, enabled only when the row's
 * period and the periods of the next two columns allow it. setManager looks up the timelines once,
 * and getCellRenderer builds each cell and subscribes its button either to the damage timeline or
 * to the looked-up timelines. Every change event on those timelines re-runs updateCalculatorIcon,
 * which sets the enabled state, icon and tooltip. setManager or setDamageTimeline must run before
 * the first getCellRenderer call, since the subscription reads these fields.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NominallohnButtonColumn extends FloatButtonColumn {

    private static Icon nominallohnIcon = Images.NOMINALLOHN_ICON;
    /**
     * Kept separately so getCellRenderer can assign it to each new button; read-only columns skip
     * that assignment.
     */
    private String actionCommand;
    private PeriodalTimeline validTimeline;
    private PeriodalTimeline invalidTimeline;
    private DamageTimeline damageTimeline;
    /**
     * Set only by the five-argument constructor; the four-argument one leaves it false, so its
     * buttons always get the action command.
     */
    private boolean fReadOnly;

    public NominallohnButtonColumn(Object name, int width, int buttonType, String actionCommand) {
        super(name, width, buttonType, actionCommand);
        this.actionCommand = actionCommand;
    } // konstruktor: NominallohnButtonColumn


    /**
     * Mode 0 makes the column read-only (no action command is assigned to the buttons).
     */
    public NominallohnButtonColumn(Object headerValue, int width, int buttonType, String actionCommand, int mode) {
        super(headerValue, width, buttonType, actionCommand);
        this.actionCommand = actionCommand;
        fReadOnly = mode == 0;
    } // konstruktor: NominallohnButtonColumn

    public void setManager(ObjectSpaceManager manager) {
        // Lookup happens only on the first call; later managers are ignored once a timeline is
        // already set.
        if (validTimeline == null) {
            // For case kind 1 only "rawdamageincome" is looked up, and invalidTimeline stays null.
            if (manager.getCaseKind() == 1) {
                validTimeline = (PeriodalTimeline) manager.findObject("rawdamageincome");
            } else {
                validTimeline = (PeriodalTimeline) manager.findObject("validincome");
                invalidTimeline = (PeriodalTimeline) manager.findObject("invalidincome");
            }
        }
    } // methode: setManager


    /**
     * Writes nothing: the button's state is derived from the period model in updateCalculatorIcon,
     * not from a cell value.
     */
    public void setCellValue(JComponent cellRenderer, Object value) {
    } // methode: setCellValue


    public void updateCalculatorIcon(JComponent cellRenderer) {
        NominallohnButton button = (NominallohnButton) ((ActionPanel) cellRenderer).getButton();
        // A focused button is painted blue; otherwise it takes the cell's background.
        button.setBackground(button.hasFocus() ? java.awt.Color.BLUE : cellRenderer.getBackground());
        Container parent = cellRenderer.getParent();
        // Until the cell sits in a PeriodRowPanel, nothing but the background is updated.
        if (parent instanceof PeriodRowPanel) {
            PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
            int lColIndex = periodRowPanel.getComponentIndex(cellRenderer);

            TimelinePeriodModel model = (TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
            if (model != null) {
                TimelinePeriod lPeriod = model.getAssignedPeriod(lColIndex);
                boolean isFuturePeriod = lPeriod.isFuturePeriod();
                // The periods at column index +1 and +2 are read as the valid and invalid periods.
                // A non-zero average percent on either marks it as modelled, which blocks the
                // general rule below.
                TimelinePeriod validPeriod = model.getAssignedPeriod(lColIndex + 1);
                TimelinePeriod invalidPeriod = model.getAssignedPeriod(lColIndex + 2);
                Float validPerc = validPeriod.getAveragePercent();
                Float invalidPerc = invalidPeriod.getAveragePercent();
                boolean validIsModelliert = validPerc != null && validPerc.floatValue() != 0;
                boolean invalidIsModelliert = invalidPerc != null && invalidPerc.floatValue() != 0;

                boolean ztHandled = false;
                // For case kind 1 with method B and a "zins-bis" date, a different rule replaces
                // the general one.
                if (lPeriod.getManager() != null && lPeriod.getManager().getCaseKind() == 1 &&
                        lPeriod.getManager().isActiveMethodB()) {
                    Calendar zt = (Calendar) lPeriod.getManager().getValue("zins-bis");
                    Calendar periodToDate = null;
                    periodToDate = lPeriod.getToDate();
                    if (periodToDate != null) {
                        periodToDate = (Calendar) periodToDate.clone();
                        // The to-date is moved back one day before the years are compared.
                        // Example: from 2020-03-01 to 2021-01-01 becomes 2020-12-31, the same
                        // year, so the button is disabled. With a to-date of 2021-01-02 the years
                        // differ, and given more than one unit and a from-date before "zins-bis",
                        // the button is enabled.
                        periodToDate.add(Calendar.DAY_OF_YEAR, -1);
                    }
                    if (zt != null) {
                        button.setEnabled(lPeriod.getNumberOfUnits() > 1 && lPeriod.getFromDate() != null && (lPeriod.getFromDate().before(zt) && periodToDate != null && lPeriod.getFromDate().get(Calendar.YEAR) != periodToDate.get(Calendar.YEAR)));
                        if (!button.isEnabled()) {
                            button.setIcon(null);
                            button.setToolTipText(null);
                        }
                        ztHandled = true;
                    }
                }

                if (!ztHandled) {
                    // General rule: more than one unit, not a future period, neither neighbour
                    // modelled, and the timeline's from-date is set and not later than its first
                    // period's from-date.
                    button.setEnabled(lPeriod.getNumberOfUnits() > 1
                                      && !isFuturePeriod
                                      && !validIsModelliert
                                      && !invalidIsModelliert
                                      && lPeriod.getTimeline().getFromDate() != null && !lPeriod.getTimeline().getFromDate().after(lPeriod.getTimeline().getPeriod(0).getFromDate()));
                }

                // Only a future period outside the "zins-bis" rule loses its icon here. In every
                // other case the icon is shown, and the tooltip appears only while the button is
                // enabled.
                if (!ztHandled && isFuturePeriod) {
                    button.setIcon(null);
                    button.setToolTipText(null);
                } else {
                    button.setIcon(nominallohnIcon);
                    button.setToolTipText(button.isEnabled() ? TooltipsMessages
                                          .getString("erwerbsausfall.nominallohnrechner") : null);
                }
            }
        }
    } // methode: updateCalculatorIcon


    public JComponent getCellRenderer(int height) {
        final ActionPanel lCellRenderer = new ActionPanel(new BorderLayout());
        lCellRenderer.setBackground(java.awt.SystemColor.window);
        lCellRenderer.setSize(getWidth(), height);

        // Painting casts the cell's parent to PeriodRowPanel, so the button may only be painted
        // once the cell is inside a row panel.
        final NominallohnButton lButton = new NominallohnButton("") {
                public void paint(java.awt.Graphics g) {
                    super.paint(g);
                    ((PeriodRowPanel) lCellRenderer.getParent()).handleSeparation(g, this);
                }
            };
        lButton.setFocusTraversable(true);
        lButton.setActionPanel(lCellRenderer);
        lButton.setToolTipText(LeonardoMessages.getString("Nominallohn.ANB.Wizard"));
        lButton.setPreferredSize(new Dimension(20, height - 2));
        lButton.setMargin(new Insets(0, 0, 0, 0));
        lButton.setIcon(null);
        // Starts disabled and without an icon; the deferred update sets the real state.
        lButton.setEnabled(false);
        if (!fReadOnly)
            lButton.setActionCommand(actionCommand);
        // Without a damage timeline the button listens to both timelines from setManager, so both
        // must be set by this point.
        if (damageTimeline != null)
            damageTimeline.addChangeListener(lButton);
        else {
            validTimeline.addChangeListener(lButton);
            invalidTimeline.addChangeListener(lButton);
        }
        lCellRenderer.add(lButton, java.awt.BorderLayout.WEST);
        lButton.setBackground(java.awt.Color.lightGray);
        lButton.setOpaque(true);
        // Deferred so the update runs after the caller has placed the cell in its PeriodRowPanel;
        // an immediate call would find no such parent and skip setting the state.
        SwingUtilities.invokeLater(new Runnable() {
                                       public void run() {
                                           updateCalculatorIcon(lCellRenderer);
                                       }
                                   });
        return lCellRenderer;
    } // methode: getCellRenderer


    public void setDamageTimeline(DamageTimeline aDamageTimeline) {
        damageTimeline = aDamageTimeline;
    }

    /**
     * Serves both as the cell's button and as the listener that refreshes its own cell when a
     * subscribed timeline changes.
     */
    class NominallohnButton extends IFButton implements ChangeListener {

        private ActionPanel actionPanel;

        public NominallohnButton(String name) {
            super(name);
        } // konstruktor: NominallohnButton

        public void setActionPanel(ActionPanel actionPanel) {
            this.actionPanel = actionPanel;
        } // methode: setActionPanel

        /* (non-Javadoc)
         * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
         */
        public void stateChanged(ChangeEvent e) {
            ActionPanel ap = (ActionPanel) this.getParent();
            // un-register from change events once the row panel has been detached
            Container parent = ap.getParent();
            // A row panel with no parent of its own has been detached, so the button unsubscribes
            // from the setManager timelines instead of updating.
            if (parent != null && parent.getParent() == null) {
                validTimeline.removeChangeListener(this);
                if (invalidTimeline != null)
                    invalidTimeline.removeChangeListener(this);
                return;
            }
            updateCalculatorIcon(actionPanel);
        } // methode: stateChanged
    } // klasse: NominallohnButton
}
