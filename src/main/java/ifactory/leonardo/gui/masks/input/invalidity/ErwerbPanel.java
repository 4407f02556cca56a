/*
 * Builds and manages one income entry of the ErwerbsausfallWizard. The top row holds the name
 * field and the insert, activate/deactivate and delete buttons, and the centre holds an
 * ErwerbPeriodsPanel that owns the entry's timelines. Nearly all timeline getters delegate to that
 * periods panel. The active flag decides which components are enabled and whether addAllDates
 * contributes any dates. save writes a flat list in a fixed order and updateFromPrefs reads it
 * back by position, wiring the restored timelines to the wizard's manager and to each other, so
 * both methods must change together.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.DamagePeriod;
import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lombok.Getter;
import lombok.Setter;

public class ErwerbPanel extends JPanel {
    /**
     * Message keys for the toggle button. While the panel is active the button offers
     * deactivation, and while it is inactive it offers activation.
     */
    private static final String      ERWERB_PANEL_ACTIVATE_ERWERB = "ErwerbPanel.activateErwerb";

    private static final String      ERWERB_PANEL_DEACTIVATE_ERWERB = "ErwerbPanel.deactivateErwerb";

    
    
    private JTextField               nameField;

    private JLabel                   nameLabel;

    
    
    @Getter
    private ErwerbsausfallWizard     erwerbsausfallWizard;

    private JPanel                   namePanel;

    private JButton                  insertErwerbPanelButton;
    
    private JButton                  activateDeactivateErwerbButton;
    
    private JButton                  deleteErwerbButton;
    
    /**
     * Starts true. It is flipped by the toggle button and overwritten by updateFromPrefs. When it
     * is false, the entry's components are disabled and addAllDates adds nothing.
     */
    @Getter
    private       boolean                  active                = true;

    private JRadioButton             employeeRadioButton;
    
    private JRadioButton             independentRadioButton;
    
    private ErwerbPeriodsPanel       erwerbPeriodsPanel;

    /**
     * The four values below are only stored and read back here, by save and updateFromPrefs. Other
     * code sets and reads them through the generated accessors.
     */
    @Setter
    @Getter
    private boolean   nettolohnCheckBoxSelected;
    
    @Setter
    @Getter
    private boolean   bvgCheckBoxSelected;
    
    @Setter
    @Getter
    private Number   nbuValue;
    
    @Setter
    @Getter
    private Number   andereValue;
    
    

    /**
     * The wizard must be stored before initialize, because getPeriodsPanel passes it on and asks
     * it for the manager.
     */
    public ErwerbPanel(ErwerbsausfallWizard erwerbsausfallWizard) {
        this.erwerbsausfallWizard = erwerbsausfallWizard;
        initialize();
    }

    /**
     * @return The name of the Erwerb
     */
    public String getErwerbName() {
        // Surrounding blanks are removed, so a field holding only spaces, such as "   ", yields
        // null rather than an empty name.
        final String txt = getNameField().getText().trim();
        if (!"".equals(txt)) {
            return txt;
        }
        return null;
    }

    private void initialize() {
        setLayout(new BorderLayout());
        final JPanel centerPanel = new JPanel(new BorderLayout());
        // The periods panel is created here, before the radio buttons. Their listeners use the
        // erwerbPeriodsPanel field directly rather than its getter, so the field must already be
        // set.
        centerPanel.add(getPeriodsPanel(), BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        northPanel.add(getNamePanel());
        northPanel.add(getInsertErwerbPanelButton());
        northPanel.add(getActivateDeactivateErwerbButton());
        northPanel.add(getDeleteErwerbButton());
        
        // The group makes employee and independent mutually exclusive. Employee is preselected
        // when its button is created.
        final ButtonGroup group = new ButtonGroup();
        group.add(getEmployeeRadioButton());
        group.add(getIndependentRadioButton());
        
        add(northPanel, BorderLayout.NORTH);
    }

    /**
     * @return The periods panel
     */
    private ErwerbPeriodsPanel getPeriodsPanel() {
        // Created lazily, only once, and given the wizard's manager. Every later getter call
        // returns the same instance.
        if (erwerbPeriodsPanel== null) {
            erwerbPeriodsPanel= new ErwerbPeriodsPanel(erwerbsausfallWizard, this);
            erwerbPeriodsPanel.setManager(erwerbsausfallWizard.getManager());
        }
        return erwerbPeriodsPanel;
    }

    /**
     * @return The employee radio button
     */
    private JRadioButton getEmployeeRadioButton() {
        if (employeeRadioButton == null) {
            employeeRadioButton = new JRadioButton();
            employeeRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.employee"));
            employeeRadioButton.setSelected(true);
            // Tells the periods panel the status is now employee (true) and passes both buttons so
            // it can work with them.
            employeeRadioButton.addActionListener(e -> erwerbPeriodsPanel.updateEmployeeIndependentStatus(true, getEmployeeRadioButton(), getIndependentRadioButton()));
        }
        return employeeRadioButton;
    }


    /**
     * @return The independent radio button
     */
    private JRadioButton getIndependentRadioButton() {
        if (independentRadioButton == null) {
            independentRadioButton = new JRadioButton();
            independentRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.independent"));
            // Same as the employee listener, but passes false for the independent status.
            independentRadioButton.addActionListener(e -> erwerbPeriodsPanel.updateEmployeeIndependentStatus(false, getEmployeeRadioButton(), getIndependentRadioButton()));
        }
        return independentRadioButton;
    }
    
    /**
     * @return The activate/deactivate Erwerb button
     */
    private JButton getActivateDeactivateErwerbButton() {
        if (activateDeactivateErwerbButton == null) {
            activateDeactivateErwerbButton = new JButton();
            // The panel is active at creation time, so the button first shows the deactivate text.
            activateDeactivateErwerbButton.setText(active ? LeonardoMessages.getString(ERWERB_PANEL_DEACTIVATE_ERWERB) : LeonardoMessages
                    .getString(ERWERB_PANEL_ACTIVATE_ERWERB));
            activateDeactivateErwerbButton.addActionListener(e-> {
                    // The flag must flip before the text refresh and before activateDeactivate,
                    // because both read the new value.
                    active= !active;
                    activateDeactivateErwerbButton.setText(active ? LeonardoMessages.getString(ERWERB_PANEL_DEACTIVATE_ERWERB) : LeonardoMessages
                            .getString(ERWERB_PANEL_ACTIVATE_ERWERB));
                    activateDeactivate();
            });
        }
        return activateDeactivateErwerbButton;
    }

    
    /**
     * Enable or disable the components according to the active state
     */
    private void activateDeactivate() {
        // Every component of the entry follows the active flag, including the periods panel.
        getNameLabel().setEnabled(active);
        getNameField().setEnabled(active);
        getEmployeeRadioButton().setEnabled(active);
        getIndependentRadioButton().setEnabled(active);
        getPeriodsPanel().activateDeactivate(active);
        
        // The wizard is notified and marked modified on every call, including the call made while
        // restoring from preferences.
        erwerbsausfallWizard.notifyErwerbPanelChanged();
        erwerbsausfallWizard.setModified(true);
    }
    
    /**
     * @return The delete Erwerb button 
     */
    private JButton getDeleteErwerbButton() {
        if (deleteErwerbButton == null) {
            deleteErwerbButton= new JButton();
            deleteErwerbButton.setText(LeonardoMessages.getString("ErwerbPanel.deleteErwerb"));
            deleteErwerbButton.addActionListener(e-> {
                     // Asks for confirmation, naming the entry. Only a YES answer removes this
                     // panel through the wizard; any other answer leaves it unchanged.
                     final int result=LeoAlert.showDeleteWarning(this, "deleteerwerb", getErwerbPanelName(), null);
                     if (result == JOptionPane.YES_OPTION) {
                         erwerbsausfallWizard.deleteErwerb(this);
                     }
            });
        }
        return deleteErwerbButton;
    }

    /**
     * Get name to identify this ErwerbPanel, either the name field text or
     * "Erwerb xyz"
     */
    private String getErwerbPanelName() {
        String erwerbName = getErwerbName();
        // Without a typed name, the label is built from the wizard's current page index plus one.
        // For example, page index 2 gives the localized entry label followed by " 3".
        if (erwerbName == null) {
            int pageIndex = erwerbsausfallWizard.getCurrentPageIndex();
            erwerbName = LeonardoMessages.getString("ErwerbsausfallWizard.erwerb") + " " + (pageIndex + 1);
        }
        return erwerbName;
    }

    /**
     * @return The name panel
     */
    private JPanel getNamePanel() {
        if (namePanel == null) {
            namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            namePanel.add(getNameLabel());
            namePanel.add(getNameField());
        }
        return namePanel;
    }

    /**
     * @return The name text label
     */
    private JLabel getNameLabel() {
        if (nameLabel == null) {
            nameLabel = new JLabel(LeonardoMessages.getString("ErwerbPanel.name"));
        }
        return nameLabel;
    }
 
    
    /**
     * @return The name field
     */
    private JTextField getNameField() {
        if (nameField == null) {
            nameField = new JTextField();            
            // Pressing Enter and losing focus both refresh the wizard's navigation label and graph
            // checkboxes and mark it modified. A focus loss does this even when the text was not
            // edited.
            nameField.addActionListener(e-> {
                erwerbsausfallWizard.updateNavigationLabel();
                erwerbsausfallWizard.updateGrafikCheckboxes();
                erwerbsausfallWizard.setModified(true);
            });
            
            nameField.addFocusListener(new FocusListener() {
                @Override
                public void focusLost(FocusEvent e) {
                    erwerbsausfallWizard.updateNavigationLabel();
                    erwerbsausfallWizard.updateGrafikCheckboxes();
                    erwerbsausfallWizard.setModified(true);
                }
                @Override
                public void focusGained(FocusEvent e) {
                }
            });
            
            // Sets the preferred width to 22 character columns.
            nameField.setColumns(22);
        }
        return nameField;
    }
    

    /**
     * @param erwerbPanel ErwerbPanel to copy data from
     */
    public void fillFrom(ErwerbPanel erwerbPanel) {
        // Copying is done entirely by the periods panel, which receives the whole source panel.
        getPeriodsPanel().fillFrom(erwerbPanel);
    }

    /**
     * @return The damage timeline
     */
    public RentenschadenTimeline getIncomeDamageTimeline() {
        return getPeriodsPanel().getIncomeDamageTimeline();
    }

    /**
     * @return The percentage timeline
     */
    public PeriodalTimeline getPercentageTimeline() {
        return getPeriodsPanel().getPercentageTimeline();
    }
    
    /**
     * Get IV grad.
     * 
     * @param from from date
     * @return IV grad
     */
    public Object getIvGrad(Calendar from) {
        // Returns the start value of the first percentage period whose range contains the date. A
        // range includes its start and excludes its end: for a period from 1 Jan to 1 Jul, 1 Jan
        // matches but 1 Jul does not. Null periods and periods missing either date are skipped. If
        // nothing matches, the result is null.
        final PeriodalTimeline percentageTimeline= getPercentageTimeline();
        final int count= percentageTimeline.getPeriodCount();
        for (int i= 0; i < count; i++) {
            TimelinePeriod period= percentageTimeline.getPeriod(i);
            if (period != null) {
                final Calendar fromDate= period.getFromDate();
                final Calendar toDate= period.getToDate();
                
                if (fromDate != null && toDate != null) {
                    if (! from.before(fromDate) && from.before(toDate)) {
                        return period.getStartValue();
                    }
                }
            }
        }
        
        return null;
    }
    

    /**
     * @return The valid income timeline
     */
    public PeriodalTimeline getValidTimeline() {
        return getPeriodsPanel().getValidTimeline();
    }

    /**
     * @return The ANB timeline
     */
    public PeriodalTimeline getAnbTimeline() {
        return getPeriodsPanel().getAnbTimeline();
    }

  
    /**
     * @return The invalid income timeline
     */
    public PeriodalTimeline getInvalidTimeline() {
        return getPeriodsPanel().getInvalidTimeline();
    }

    /**
     * @return The raw damage timeline
     */
    public PeriodalTimeline getRawDamageTimeline() {
        return getPeriodsPanel().getRawDamageTimeline();
    }

    /**
     * @return The family allowances timeline
     */
    public PeriodalTimeline getFamilienzulagenTimeline() {
        return getPeriodsPanel().getFamilienzulagenTimeline();
    }

    /**
     * @param allDates All dates vector
     * @param utDate The last UT date
     * @param kapeaDate The last KAPEA date
     */
    public void addAllDates(List<Date> allDates, Date utDate, Date kapeaDate) {
        // Inactive entries contribute no dates. Active ones let the wizard collect the dates of
        // their income damage timeline.
        if (active) {
            final RentenschadenTimeline damageTimeline = getIncomeDamageTimeline();
            erwerbsausfallWizard.addAllPeriodsDates(allDates, utDate, kapeaDate, damageTimeline);
        }
    }
    
    /**
     * Disconnect periods from model (deregister period listeners)
     */
    public void disconnectFromModel() {
        getPeriodsPanel().disconnectFromModel();
    }

    /**
     * @return The preferences vector for this ErwerbPanel
     */
    public List<Object> save() {
        // Writes 14 values in a fixed order: name, active, employee, damage, valid, invalid, raw
        // damage, family allowances, ANB, net wage, BVG, NBU, other and percentage timeline. Each
        // timeline is stored as the result of its clone() call. updateFromPrefs reads these values
        // by position.
        final List<Object> value = new ArrayList<>();
        // name
        value.add(getNameField().getText());
        
        // active
        value.add(active);
        
        // employee
        value.add(getEmployeeRadioButton().isSelected());
        
        // damage timeline
        value.add(getIncomeDamageTimeline().clone());
        
        // valid timeline
        value.add(getValidTimeline().clone());

        // invalid timeline
        value.add(getInvalidTimeline().clone());
        
        // raw damage timeline
        value.add(getRawDamageTimeline().clone());

        // Familienzulagen timeline
        value.add(getFamilienzulagenTimeline().clone());
        
        // anb timeline
        value.add(getAnbTimeline().clone());
        
        // nettolohn
        value.add(nettolohnCheckBoxSelected);
        // bvg
        value.add(bvgCheckBoxSelected);
        // nbu
        value.add(nbuValue);
        //andere
        value.add(andereValue);
        
        // IV grad percentage
        value.add(getPercentageTimeline().clone());
        
        return value;
    }

    
    /**
     * @param erwerbPanelVec The ErwerbPanel preferences vector to update the gui from
     */
    public void updateFromPrefs(List<Object> erwerbPanelVec) {
        // The first eight values are required and read unconditionally. After them come four
        // optional groups, each read only while values remain: the ANB timeline, then net wage and
        // BVG, then NBU and other, then the percentage timeline. A wrong order fails with a
        // ClassCastException.
        int index = 0;
        
        // name
        final String erwerbPanelNameStr= (String) erwerbPanelVec.get(index++);
        getNameField().setText(erwerbPanelNameStr);
        
        // active
        active= (Boolean) erwerbPanelVec.get(index++);
        // The field is used directly here; the button already exists because initialize created
        // it.
        activateDeactivateErwerbButton.setText(active ? LeonardoMessages.getString(ERWERB_PANEL_DEACTIVATE_ERWERB) : LeonardoMessages.getString(ERWERB_PANEL_ACTIVATE_ERWERB));
        
        // employee/independent
        final boolean employee= (Boolean) erwerbPanelVec.get(index++);

        // damage timeline
        final RentenschadenTimeline incomeDamageTimeline = (RentenschadenTimeline) erwerbPanelVec.get(index++);
        // Every restored timeline gets the wizard's current manager.
        incomeDamageTimeline.setManager(erwerbsausfallWizard.getManager());

        // valid income timeline
        final PeriodalTimeline validTimeline = (PeriodalTimeline) erwerbPanelVec.get(index++);
        validTimeline.setManager(erwerbsausfallWizard.getManager());

        // invalid income timeline
        final PeriodalTimeline invalidTimeline = (PeriodalTimeline) erwerbPanelVec.get(index++);
        invalidTimeline.setManager(erwerbsausfallWizard.getManager());

        // raw damage timeline
        final DamageTimeline rawDamageTimeline = (DamageTimeline) erwerbPanelVec.get(index++);
        // The raw damage timeline is connected to the valid and invalid income timelines restored
        // just before it.
        rawDamageTimeline.setValidIncome(validTimeline);
        rawDamageTimeline.setInvalidIncome(invalidTimeline);
        rawDamageTimeline.setManager(erwerbsausfallWizard.getManager());

        // family allowances
        final PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) erwerbPanelVec.get(index++);
        familienzulagenTimeline.setManager(erwerbsausfallWizard.getManager());    
        
        // older preferences may end here
        if (index < erwerbPanelVec.size()) { 
            // anb timeline
            final PeriodalTimeline anbTimeline = (PeriodalTimeline) erwerbPanelVec.get(index++);
            anbTimeline.setManager(erwerbsausfallWizard.getManager());    
            
            // update damage timeline from raw damage and anb
            incomeDamageTimeline.setPercentMinus(anbTimeline);
            incomeDamageTimeline.setFull(rawDamageTimeline);
            
            // Periods are paired by index, which relies on the damage, ANB and raw damage
            // timelines having matching period positions.
            for (int i= 0; i < incomeDamageTimeline.getPeriodCount(); i++) {
                ((RentenschadenPeriod)incomeDamageTimeline.getPeriod(i)).setPercentMinusPeriod(anbTimeline.getPeriod(i));
                ((RentenschadenPeriod)incomeDamageTimeline.getPeriod(i)).setFullPeriod(rawDamageTimeline.getPeriod(i));
            }
        }
        
        // The two flags are read as a pair, so a list holding only one of them fails on the second
        // read.
        if (index < erwerbPanelVec.size()) { 
            nettolohnCheckBoxSelected= (Boolean) erwerbPanelVec.get(index++);
            bvgCheckBoxSelected= (Boolean) erwerbPanelVec.get(index++);
        }

        if (index < erwerbPanelVec.size()) {
            nbuValue= (Number) erwerbPanelVec.get(index++);
            andereValue= (Number) erwerbPanelVec.get(index++);
        }
        
        if (index < erwerbPanelVec.size()) {
            // percentage timeline
            final PeriodalTimeline percentageTimeline= (PeriodalTimeline) erwerbPanelVec.get(index);
            percentageTimeline.setManager(erwerbsausfallWizard.getManager());
            
            // Percentage and family allowance wiring, both on the timelines and per period, only
            // happens when the percentage timeline was saved.
            rawDamageTimeline.setPercentage(percentageTimeline); 
            rawDamageTimeline.setFamilienzulagen(familienzulagenTimeline);
            
            // initialize references for raw damage periods
            for (int i=0; i < rawDamageTimeline.getPeriodCount(); i++) {
                ((DamagePeriod)rawDamageTimeline.getPeriod(i)).setValidIncomePeriod(validTimeline.getPeriod(i));
                ((DamagePeriod)rawDamageTimeline.getPeriod(i)).setInvalidIncomePeriod(invalidTimeline.getPeriod(i));
                ((DamagePeriod)rawDamageTimeline.getPeriod(i)).setPercentagePeriod(percentageTimeline.getPeriod(i));
                ((DamagePeriod)rawDamageTimeline.getPeriod(i)).setFamilienzulagenPeriod(familienzulagenTimeline.getPeriod(i));                
            }
        }

        // Passes five timelines to the periods panel. The ANB and percentage timelines reach it
        // only through the damage and raw damage links set above.
        getPeriodsPanel().updateFromPrefs(incomeDamageTimeline, validTimeline, invalidTimeline, rawDamageTimeline, familienzulagenTimeline);
        
        // employee/independent
        getPeriodsPanel().updateEmployeeIndependentStatusFromPrefs(employee, getEmployeeRadioButton(), getIndependentRadioButton());

        // Re-applies enabled states for the restored active flag. This also notifies the wizard
        // and marks it modified.
        activateDeactivate();
    }

    /**
     * @return The component that holds the periods 
     */
    public Component getPeriodsScroller() {
        return getPeriodsPanel().getPeriodsScroller();
    }

    /**
     * @return The employee/independent status
     */
    public boolean isEmployee() {
        return getEmployeeRadioButton().isSelected();
    }
    
    /**
     * @return The insert ErwerbPanel button
     */
    private JButton getInsertErwerbPanelButton() {
        if (insertErwerbPanelButton == null) {
            insertErwerbPanelButton= new JButton();
            insertErwerbPanelButton.setText(LeonardoMessages.getString("ErwerbsausfallWizard.insertErwerbPanel"));
            insertErwerbPanelButton.addActionListener(e-> {
                    // The manager's timestamp and changed state are captured before inserting and
                    // restored afterwards, so inserting an empty entry does not leave that state
                    // altered.
                    final TimestampAndChangedInfo timestampAndChangedInfo= 
                        LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(erwerbsausfallWizard.getManager());
                    final ErwerbPanel ep= erwerbsausfallWizard.insertErwerbPanel();
                    // The insert may return null, in which case only the restore step runs.
                    if (ep != null) {
                        ep.setDisableIconUpdate(false);
                    }
                    LeoTimestampAndChangedUtils.restoreTimestampAndChanged(
                        erwerbsausfallWizard.getManager(), 
                        timestampAndChangedInfo);
            });
        }
        return insertErwerbPanelButton;
    }

    /**
     * Enable the insert button only while fewer than 5 Erwerb panels exist
     */
    public void enableDisableInsertErwerbPanelButton() {
        // Allows at most five entries. With 4 panels the button is enabled; with 5 or more it is
        // disabled.
        getInsertErwerbPanelButton().setEnabled(erwerbsausfallWizard.getErwerbPanels().size() < 5);        
    }

    /**
     * Replace kapea calendar by EAI where applicable
     */
    public void adjustPeriods() {
        for (int i= 0; i < getIncomeDamageTimeline().getPeriodCount(); i++) {
            // The condition reads as: symbolic "EAI", or (a non-null to-date and that date equal
            // to the wizard's kapea calendar). The null check guards the equals call. Matching
            // periods get the symbolic to-date "EAI".
            if ("EAI".equals(getIncomeDamageTimeline().getPeriod(i).getSymbolicToDate()) || getIncomeDamageTimeline().getPeriod(i).getToDate() != null
                    && getIncomeDamageTimeline().getPeriod(i).getToDate().equals(erwerbsausfallWizard.getKapeaCalendar())) {
                getIncomeDamageTimeline().getPeriod(i).setToDate("EAI");
            }
        }
    }

    /**
     * @param flag new value to set
     */
    public void setDisableIconUpdate(boolean flag) {
        // Delegates to the periods panel, which holds the icon-update state.
        getPeriodsPanel().setDisableIconUpdate(flag);
    }
}
