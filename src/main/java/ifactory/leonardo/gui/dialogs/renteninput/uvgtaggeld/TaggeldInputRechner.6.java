package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgivOverviewRentenPeriodsTableModel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.TooltipTable;
import ifactory.util.VisibilityUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public final class TaggeldInputRechner extends javax.swing.JDialog implements NavigationListener{

	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;

	private VersicherterPeriodsTableModel versicherterPeriodsTableModel;
	private Calendar utCal;
	private ObjectSpaceManager manager;

	private Calendar cal;
	private Calendar cal1;

	private TaggeldOverviewPanel overviewPanel;
	
	private SpitalabzugPanel spitalabzugPanel;
	
	private JPanel cardsPanel;
	private JPanel pageOnePanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	
	private JNavigationPanel navigationPanel;
	private JPanel ivRentenPanel;
	private JPanel ivRentenButtonsPanel;
	private JCheckBox noIvRentenCheckboxButton;
	private JButton ivRentenWizardButton;
	private JPanel ivRentenTablePanel;
	private JPanel ivRentenOverviewPanel;
	private OverviewRentenPeriodsTableModel ivRentenOverviewModel;
	private NamedPerson harmed;
	private Date ahvDate;
	private Date todDate;
	private Date billingDate;
	private boolean changedRenteYears;
	
	private JPanel ivLeistungsdauerPanel;
	private HashMap<String,List<TimelinePeriod>> periodsHashMap = new HashMap<String,List<TimelinePeriod>>();
	

	private JScrollPane ivRentenOverviewPeriodsScrollPane;


	private JLabel ivRentenTitleLabel;


	private List<NamedPerson> persons;
	private Calendar toCal;
	private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
	private UvgivOverviewRentenPeriodsTableModel uvgivRentenOverviewModel;
	
	private int mode = 1;
	
	private transient java.util.List<EinbussenAndMehrkostenRow> mehrkostenRows;
	private transient java.util.List<EinbussenAndMehrkostenRow> einbussenRows;
	private TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel;
	private boolean hasIvValues;

	private void updateTitle() {
		this.setTitle(LeonardoMessages.getString("inputRechnerUvgTaggelder.title")+getPageNumberString());
	}

	private String getPageNumberString() {
		return getPageNumberString(this.mode);
	}
	
	/**
	 * Page 3 only appears when there are IV values, so it is always numbered 3 of 4. Without IV
	 * values the fourth mode is shown as 3 of 3.
	 */
	private String getPageNumberString(int mode) {
		if(mode==1){
			return hasIvValues()?" - 1|4":" - 1|3"; 
		}else if(mode==2){
			return hasIvValues()?" - 2|4":" - 2|3";
		}
		else if(mode==3){
			return" - 3|4";
		}else if(mode==4){
			return hasIvValues()?" - 4|4":" - 3|3";
		}
		return "";
	}

	private JNavigationPanel getNavigationPanel() {
		// Created once, so this dialog is registered as a listener only one time.
		if(navigationPanel==null){
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);	
		}
		return navigationPanel;
	}
	
	private void updateNavigationLabel() {
		switch (mode) {
		case 1:
			// Without IV values, the "NoKoo" labels are used, which leave out the coordination
			// page.
			getNavigationPanel().setNavigationString(
					hasIvValues() ? LeonardoMessages.getString("TaggeldInputRechner.navigationPageOneLabel") : LeonardoMessages
							.getString("TaggeldInputRechner.navigationPageOneLabelNoKoo"));
			updateTitle();
			break;
		case 2:
			getNavigationPanel().setNavigationString(
					hasIvValues() ? LeonardoMessages.getString("TaggeldInputRechner.navigationPageTwoLabel") : LeonardoMessages
							.getString("TaggeldInputRechner.navigationPageTwoLabelNoKoo"));
			updateTitle();
			break;
		case 3:
			getNavigationPanel().setNavigationString(
					LeonardoMessages.getString("TaggeldInputRechner.navigationPageThreeLabel"));
			updateTitle();
			break;
		case 4:
			getNavigationPanel().setNavigationString(
					hasIvValues() ? LeonardoMessages.getString("TaggeldInputRechner.navigationPageFourLabel") : LeonardoMessages
							.getString("TaggeldInputRechner.navigationPageFourLabelNoKoo"));
			updateTitle();
			break;
		default:
			break;
		}
	}

	public void resetData() {
		int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
		// Any answer but the first option (0) leaves all data untouched.
		if(result!=0){
			return;
		}
		// Open cell edits are stopped first so that no pending edit is written into the cleared
		// models.
		stopEditors();
		versicherterPeriodsTableModel.clear();
		versicherterPeriodsTableModel.addRow("am", utCal.getTime(), null, null, null, false, 0, 0.01f);
		spitalabzugPanel.getModel().clear();
		spitalabzugPanel.getModel().addEmptyRow();
		// The clone ensures the three days are added to a copy and not to the Calendar returned by
		// the manager.
		Calendar utPlus3DaysCal = (Calendar) manager.findDate("accidentdate").clone();
		utPlus3DaysCal.add(Calendar.DAY_OF_YEAR, 3);
		overviewPanel.getModel().clear();
		overviewPanel.getModel().addRow(null, utPlus3DaysCal.getTime(), null, null, null, null);
		overviewPanel.getTotalModel().clear();
		overviewPanel.getTotalModel().addRow(0.0f, null, null, null, 0.0f, 0.0f);
		deselectNoIvRentenCheckBox();
		mehrkostenRows = null;
		einbussenRows = null;
		taggeldKoordinationTableModel.clear();
		taggeldZusammenstellungTableModel.clear();
		loadIvRenten();
		updateChart();
		goToFirstPage();
		setModified(true);
	}

	private void goToFirstPage() {
		// These are plain ifs, not else-if, so each check sees the mode left by the previous
		// handleBack.
		if(mode==4){
			handleBack();
		}
		if(mode==3){
			handleBack();
		}
		if(mode==2){
			handleBack();
		}
	}

	@Override
	public void navigateTo(int navigationIndex) {
		mode = 1;
		CardLayout cl = (CardLayout)(cardsPanel.getLayout());
        cl.show(cardsPanel, "page" + 1);
        okButton.setEnabled(false);
        backButton.setEnabled(false);
        nextButton.setEnabled(true);
        updateTitle();
        updateCitation();
        updateNavigationLabel();
        // Starting from page 1, handleNext is called up to navigationIndex times and stops at the
        // first one that returns false, so index 0 stays on page 1.
        for (int i = 0; i < navigationIndex && handleNext(); i++);
	}
	
	private JPanel getIvRentenPanel() {
		if(ivRentenPanel==null){
			ivRentenPanel = new JPanel(new BorderLayout(5, 0));
			ivRentenPanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("uvgTaggeld.ivRentenTitle")));
			ivRentenPanel.add(getIvRentenButtonsPanel(),BorderLayout.NORTH);
			ivRentenPanel.add(getIvRentenTablePanel(),BorderLayout.WEST);
			JScrollPane sp = new JScrollPane();
			sp.setBorder(null);
			sp.getViewport().add(getIvLeistungsdauerPanel());
			ivRentenPanel.add(sp,BorderLayout.SOUTH);
		}
		return ivRentenPanel;
	}

	private JPanel getIvRentenButtonsPanel() {
		if(ivRentenButtonsPanel==null){
			ivRentenButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			ivRentenButtonsPanel.add(getNoIvRentenCheckboxButton());
			ivRentenButtonsPanel.add(Box.createHorizontalStrut(40));
			ivRentenButtonsPanel.add(getIvRentenWizardButton());
		}
		return ivRentenButtonsPanel;
	}

	private JCheckBox getNoIvRentenCheckboxButton() {
		if(noIvRentenCheckboxButton==null){
			noIvRentenCheckboxButton = new JCheckBox(LeonardoMessages.getString("uvgiv.noIvRentenButton"));
			noIvRentenCheckboxButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(isRed()){
						int result = LeoAlert.showWarning(TaggeldInputRechner.this, "userDataOverrideWarning", null, null);
						if(result!=0){
							// If the user declines to overwrite the entered data, the checkbox is
							// flipped back so it again matches the data.
							noIvRentenCheckboxButton.setSelected(! noIvRentenCheckboxButton.isSelected());
							return;
						}
					}
					if(mode==2){
						// On page 2, OK is allowed when IV rents are switched off or the
						// "regressiv" insurance has no IV data.
						okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));
					}
					updateKoordinationTable();
					// hasIvValues still holds the state from before this toggle. The table
					// structure is rebuilt only when that state really changes, and the field must
					// be updated only after this comparison.
					if(hasIvValues!=hasIvValues()){
						taggeldZusammenstellungTableModel.fireTableStructureChanged();
						updateZusammenstellungTable();
					}
					hasIvValues=hasIvValues();
					updateNavigationLabel();
					updateTitle();
					updateCitation();		
				}
			});
		}
		return noIvRentenCheckboxButton;
	}
 
	private JButton getIvRentenWizardButton() {
		if(ivRentenWizardButton==null){
			ivRentenWizardButton = new JButton(LeonardoMessages.getString("BvInsuranceHeaderPanel.import"));
			ivRentenWizardButton.setEnabled(false);
			ivRentenWizardButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadIvRenten();
					updateKoordinationTable();
					if(hasIvValues!=hasIvValues()){
						taggeldZusammenstellungTableModel.fireTableStructureChanged();
						updateZusammenstellungTable();
					}
					updateNavigationLabel();
					hasIvValues=hasIvValues();
				}
			});
		}
		return ivRentenWizardButton;
	}
	
	private JPanel getIvRentenTablePanel() {
		if(ivRentenTablePanel==null){
			ivRentenTablePanel = new JPanel(new BorderLayout());
			ivRentenOverviewPanel = new JPanel(new BorderLayout());
			ivRentenTablePanel.add(ivRentenOverviewPanel,BorderLayout.CENTER);
		}
		return ivRentenTablePanel;
	}

	public void loadIvRenten() {
		// The import button stays disabled until something else enables it again.
		getIvRentenWizardButton().setEnabled(false);
		importIvInsurances();
		ivRentenOverviewModel.setMode(1);
		// importIvInsurances has just replaced ivRentenOverviewModel, so the wrapper must be built
		// after it or it would wrap the old model.
		uvgivRentenOverviewModel= new UvgivOverviewRentenPeriodsTableModel(ivRentenOverviewModel);
		ivRentenOverviewPanel.removeAll();
		// Clearing the cached scroll pane makes getIvRentenOverviewTable build a new table bound
		// to the new wrapper.
		ivRentenOverviewPeriodsScrollPane=null;
		ivRentenOverviewPanel.add(getIvRentenTitleLabel(),BorderLayout.NORTH);
		ivRentenOverviewPanel.add(getIvRentenOverviewTable(),BorderLayout.CENTER);
		pageOnePanel.revalidate();
		pageTwoPanel.revalidate();
		pageThreePanel.revalidate();
		((JPanel) getContentPane()).revalidate();
		if(mode==2){
			okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));
		}
		noIvRentenCheckboxButton.setEnabled(true);
		
		//Dialog nach oben schieben, wenn er unten über den Bildschirm hinausragt
		if(getLocation().y+getSize().height>Toolkit.getDefaultToolkit().getScreenSize().height){
			Point p = this.getLocation();
			this.setLocation(new Point(p.x,0));
		}
		if(!noIvRentenCheckboxButton.isSelected() && changedRenteYears){
			changedRenteYears = false;
		}
		
		if(IFPlatformUtils.isMacOS()){
			final Dimension dim1 = getSize();
			final Dimension dim2 = Toolkit.getDefaultToolkit().getScreenSize();
			setSize(new Dimension(dim1.width,dim1.height-100));
			// On macOS the dialog is shrunk by 100 pixels and restored, one pixel wider, on the
			// next event-queue pass. This forces a fresh layout. Afterwards it is moved to y=20 if
			// its bottom lies within 40 pixels of the screen's bottom edge.
			SwingUtilities.invokeLater(()->{
		        	setSize(new Dimension(dim1.width+1,dim1.height));
					Point p = getLocation();
					if(p.y+dim1.height>dim2.height-40){
						setLocation(p.x, 20);
					}
			});	
		}
		updateNavigationLabel();
	}

	
	public boolean importIvInsurances() {
		boolean notYetAsked = true;
        ArrayList<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
        list.add(getIvPeriods());
        list.add(getIvAltersrentePeriods());
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                // Child timelines are stored under the child's own name, next to the fixed keys
                // "ivRente", "altersRente" and "partnerRente" in the same map.
                PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv", "pension-child-" + person.getName(), person.getName());
                this.periodsHashMap.put(person.getName(), timeline.getPeriods());
                list.add(timeline.getPeriods());
            }
        }
        List<TimelinePeriod> ivPartnerPeriods = getIvPartnerPeriods();
        if(ivPartnerPeriods!=null){
        		list.add(ivPartnerPeriods);
        }
        importInsurances(list);
        return notYetAsked;
    }

    private void importInsurances(List<List<TimelinePeriod>> timelines) {
        ArrayList<Date> allDates = createAllDatesVector(timelines);
        Collections.sort(allDates);
        ivRentenOverviewModel = new OverviewRentenPeriodsTableModel(null,persons,false);
        ivRentenOverviewModel.setBillingDate(billingDate);
        int size = allDates.size();
        // Each pair of neighbouring sorted dates makes one row, running from the earlier date to
        // the day before the later one, so n dates give n-1 rows and fewer than two give none. For
        // example, boundaries on the first of two months give a row ending on the last day of the
        // month before the later boundary.
        for (int i = 0; i < size - 1; i++) {
        	Date from = allDates.get(i);
        	Float ivGrad = null;
        	// This is always 100; no step below changes it.
        	Number anteilErwerb = 100;
            // cal and toCal are shared fields, so they are overwritten on every pass and hold only
            // the current row's dates.
            toCal.setTime(allDates.get(i + 1));
            toCal.add(Calendar.DATE, -1);
            cal.setTime(from);
            int months = DateUtils.calculateNumberOfMonths(cal, toCal);
            TimelinePeriod period=null;
            Number ivRente = null;
            List<TimelinePeriod> ivPeriods = this.periodsHashMap.get("ivRente");
            // A missing or null timeline simply leaves this row's values unset.
            if(ivPeriods!=null){
            		period = getPeriodForDate(ivPeriods,cal);
	            if(period!=null){
	            		Integer value = readStartValue(period,"damageincome");
	            		ivRente = value;
	            		Object inval = period.getAttribute("EUF%");
	            		if(inval!=null){
	            			ivGrad = ((Number)inval).floatValue();
	            		}
	            		// From the AHV date on, the grade is fixed at 100 whatever the period's
	            		// "EUF%" attribute says.
	            		if(from!=null && !from.before(ahvDate)){
	            			ivGrad = 100f;
	            		}
	            }
            }
            ivPeriods = this.periodsHashMap.get("altersRente");
            if(ivPeriods!=null){
            	period = getPeriodForDate(ivPeriods,cal);
            	if(period!=null){
            		Integer value = readStartValue(period,"rs_damageincome");
            		ivRente = MathUtils.addNumber(ivRente, value);
            	}
            }
            Number partnerRente = null;
            ivPeriods = this.periodsHashMap.get("partnerRente");
            if(ivPeriods!=null){
	            period = getPeriodForDate(ivPeriods,cal);
	            if(period!=null){
	            		Integer value = readStartValue(period,"damageincome");
	            		partnerRente=value;
	            }
            }
            ArrayList<Float> kinderRente = new ArrayList<Float>(); 
            for (NamedPerson person : persons) {
                if (person.getRelativeName().startsWith("child")) {
                    ivPeriods = this.periodsHashMap.get(person.getName());
                    if(ivPeriods!=null){
                    		period = getPeriodForDate(ivPeriods,cal);
	                    if(period!=null){
	                    		// Before the AHV date the child rent is read from "damageincome",
	                    		// and from the AHV date on it is read from "rs_damageincome".
	                    		Integer value = readStartValue(period,cal.getTime().before(ahvDate)?"damageincome":"rs_damageincome");
	                    		if(value!=null){
		                    		kinderRente.add((float) value);
	                    		}else{
	                    			// A null is added rather than skipped, so each child that has
	                    			// a timeline keeps its own position in the list.
	                    			kinderRente.add(null);
	                    		}
	                    }else{
	                    	kinderRente.add(null);
	                    }
                    }                   
                }
            }

			ivRentenOverviewModel.addRow(	ivGrad,
					from,
					this.toCal.getTime(),
					months,
					ivRente==null?null:ivRente.floatValue(),
					partnerRente==null?null:partnerRente.floatValue(),
					kinderRente,
					anteilErwerb==null?null:anteilErwerb.intValue(),
					false);
            
        }
    }

    private ArrayList<Date> createAllDatesVector() {
        ArrayList<Date> vec = new ArrayList<Date>();
        Date lastDate = overviewPanel.getLastDate();
        Date firstDate = overviewPanel.getFirstDate();
        if (lastDate != null && firstDate != null) {
            vec.add(firstDate);
            // The day after the last overview date is used as the closing boundary, so the last
            // row, which ends one day before its closing boundary, ends exactly on that last date.
            cal1.setTime(lastDate);
            cal1.add(Calendar.DAY_OF_YEAR,1);
            lastDate = cal1.getTime();
            if (!vec.contains(lastDate)) {
                vec.add(lastDate);
            }
            
            Integer deathAge = harmed.getMortalAge();
            Calendar deathCal = harmed.getDateForAge(deathAge);
            // todDate is recomputed here from the harmed person's mortal age, before it is used as
            // a possible boundary.
            this.todDate = deathCal.getTime();
            
            conditionallyAddTodDate(vec, lastDate, firstDate);
            
            if(ivRentenOverviewModel!=null){
	            for(int i=0;i<ivRentenOverviewModel.getRowCount();i++){
	            		Date date = (Date) ivRentenOverviewModel.getValueAt(i, 1);
	            		// Extra boundaries are taken only strictly between the first date and the
	            		// day after the last date, and only once each, so no zero-length or
	            		// out-of-range row appears.
	            		if(date!=null && !vec.contains(date) && date.before(lastDate) && date.after(firstDate)){
	            			vec.add(date);
	            		}
	            }
            }
            // ahvDate and billingDate are dereferenced here without a null check, so both must be
            // set before this runs.
            if(!vec.contains(ahvDate) && ahvDate.before(lastDate) && ahvDate.after(firstDate)){
            		vec.add(ahvDate);
            }
            if(!vec.contains(billingDate) && billingDate.before(lastDate) && billingDate.after(firstDate)){
        		vec.add(billingDate);
            }
            return vec;
        }
        return vec;
    }
    
    //Das todDate wird nur aufgenommen, wenn es zwischen firstDate und lastDate liegt
	private void conditionallyAddTodDate(ArrayList<Date> vec, Date lastDate,
			Date firstDate) {
		// todDate must not be null. Here lastDate is already the day after the last overview date.
		if(!vec.contains(todDate) && todDate.before(lastDate) && todDate.after(firstDate)){
		    vec.add(todDate);
		}
	}
	

	private JPanel getIvLeistungsdauerPanel() {
		if(ivLeistungsdauerPanel==null){
			ivLeistungsdauerPanel = new JPanel(new BorderLayout());
			ivLeistungsdauerPanel.setBorder(BorderFactory.createEmptyBorder(2,0,0,0));
		}
		return ivLeistungsdauerPanel;
	}

	private List<TimelinePeriod> getIvPeriods(){
		List<TimelinePeriod> ivPeriods = getInsurancePeriods("regressiv","pension-iv");
        this.periodsHashMap.put("ivRente", ivPeriods);
        return ivPeriods;
	}

	private List<TimelinePeriod> getInsurancePeriods(String insurance,String pensionType) {
		List<TimelinePeriod> periods=null;
		try {
            // The object key is the plain concatenation of both arguments, for example "regressiv"
            // and "pension-iv" give "regressivpension-iv".
            PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance+pensionType);
            periods = timeline.getPeriods();
        } catch (ObjectNotDeclaredError e) {}
		return periods;
	}

	private List<TimelinePeriod> getIvAltersrentePeriods() {
        List<TimelinePeriod> altersPeriods = getInsurancePeriods("regressiv","pension-age");
        this.periodsHashMap.put("altersRente", altersPeriods);
        return altersPeriods;
	}
	
	private JLabel getIvRentenTitleLabel() {
		if(ivRentenTitleLabel ==null){
			ivRentenTitleLabel  = new JLabel(LeonardoMessages.getString("uvgiv.ivRentenTitleLabel"));
		}
		return ivRentenTitleLabel;
	}

	private JScrollPane getIvRentenOverviewTable() {
        // The table is built once per scroll pane, and loadIvRenten drops the pane to force a
        // rebuild.
        if (this.ivRentenOverviewPeriodsScrollPane == null) {
            JTable ivRentenOverviewTable = new TooltipTable(uvgivRentenOverviewModel);
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
            
            this.ivRentenOverviewPeriodsScrollPane = new JScrollPane(ivRentenOverviewTable);
            ivRentenOverviewTable.setPreferredScrollableViewportSize(new Dimension(800,130));
            ivRentenOverviewTable.setRowHeight(21);
            RentenIntegerRenderer ivIntegerRenderer = new RentenIntegerRenderer(null,true);
            ivRentenOverviewTable.setDefaultRenderer(Date.class, new DateRenderer(this,true));
            ivRentenOverviewTable.setDefaultRenderer(Integer.class,ivIntegerRenderer);
            ivRentenOverviewTable.setDefaultRenderer(Float.class,new FloatRenderer(true,true,true));
            ivRentenOverviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
            int colCount = ivRentenOverviewTable.getColumnCount();
            // The last column is widened to 110 after the first column is set, because the column
            // count depends on the model.
            ivRentenOverviewTable.getColumnModel().getColumn(colCount-1).setPreferredWidth(110);
            ivRentenOverviewTable.setRowSelectionAllowed(false);
            ivRentenOverviewTable.setColumnSelectionAllowed(false);
            ivRentenOverviewTable.setCellSelectionEnabled(false);
            ivRentenOverviewTable.getTableHeader().setReorderingAllowed(false); // Spalten nicht verschiebbar
            for (int i = 0; i < colCount; i++) {
                ivRentenOverviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return this.ivRentenOverviewPeriodsScrollPane;
    }

	
	private List<TimelinePeriod> getIvPartnerPeriods() {
		Integer civilStatus = manager.findInteger("harmed.marital");
		try {
		NamedPerson partnerNamedPerson = (NamedPerson)manager.findObject("partner");
            // Partner rents are used only when the partner has a birth date and the marital status
            // is 1 or 4. Otherwise null is returned and nothing is stored under "partnerRente".
            if(partnerNamedPerson.getField("birthdate").getValue()==null ||
            		civilStatus==null || (civilStatus!=1 && civilStatus!=4)){
            		
            		return null;
            }
			PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv","pension-partner", "partner");
            this.periodsHashMap.put("partnerRente", timeline.getPeriods());
            return timeline.getPeriods();
		} catch (ObjectNotDeclaredError e) {
			return null;
		}
	}

}
