/*
 * Holds a single ErwerbDynamisierungPeriodsPanel filling its center and forwards every public call
 * to it unchanged. The inner panel is created lazily by getPeriodsPanel and is given the wizard's
 * manager right after it is built. Because the constructor's initialize already calls
 * getPeriodsPanel, all forwarded calls reach that same instance.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;

public class ErwerbDynamisierungPanel extends JPanel {

    private ErwerbsausfallWizard erwerbsausfallWizard;
    private ErwerbDynamisierungPeriodsPanel erwerbDynamisierungPeriodsPanel;

    public ErwerbDynamisierungPanel(ErwerbsausfallWizard erwerbsausfallWizard) {
        this.erwerbsausfallWizard = erwerbsausfallWizard;
        initialize();
    }


    private void initialize() {
        this.setLayout(new BorderLayout());
        this.add(getPeriodsPanel(), BorderLayout.CENTER);
    }


    /**
     * Every public method goes through this getter, so the wizard passed to the constructor must
     * be non-null for its getManager call to succeed.
     */
    private ErwerbDynamisierungPeriodsPanel getPeriodsPanel() {
        if (erwerbDynamisierungPeriodsPanel == null) {
            erwerbDynamisierungPeriodsPanel = new ErwerbDynamisierungPeriodsPanel(erwerbsausfallWizard);
            // The manager is set immediately after construction, before the panel is added to the
            // layout or sees any forwarded call.
            erwerbDynamisierungPeriodsPanel.setManager(erwerbsausfallWizard.getManager());
        }
        return erwerbDynamisierungPeriodsPanel;
    }


    /**
     * Passes the caller's list through so the inner panel can add its own period boundaries
     * between the two dates.
     */
    public void addAllPeriodsDates(List<Date> allDates, Date utDate, Date kapeaDate) {
        getPeriodsPanel().addAllPeriodsDates(allDates, utDate, kapeaDate);
    }


    public RentenschadenTimeline getIncomeDamageTimeline() {
        return getPeriodsPanel().getIncomeDamageTimeline();
    }


    public Float getFactorForPeriod(TimelinePeriod period, boolean valid) {
        return getPeriodsPanel().getFactorForPeriod(period, valid);
    }


    public void save() {
        getPeriodsPanel().save();
    }


    /**
     * Restores the inner panel's state from the given preference values.
     */
    public void updateFromPrefs(List<Object> vec) {
        getPeriodsPanel().updateFromPrefs(vec);
    }


    public void disconnectFromModel() {
        getPeriodsPanel().disconnectFromModel();
    }


    public Component getPeriodsScroller() {
        return getPeriodsPanel().getPeriodsScroller();
    }


    public Float getFactorForCalendars(Calendar fromCal, Calendar toCal, boolean valid) {
        return getPeriodsPanel().getFactorForCalendars(fromCal, toCal, valid);
    }


    public void setSameDynamisierungCheckBox(boolean select) {
        getPeriodsPanel().setSameDynamisierungCheckBox(select);
    }


    public void reAddTheChangeListener() {
        getPeriodsPanel().reAddTheChangeListener();
    }
}
