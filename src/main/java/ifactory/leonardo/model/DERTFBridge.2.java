package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.panellist.AllDamagesColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.ZugunstenColumn;
import ifactory.leonardo.gui.querytable.AKontoModel;
import ifactory.leonardo.gui.querytable.ChildrenModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;
import ifactory.util.LeoColorsUtil;
import ifactory.util.TimelineUtil;
import ifactory.util.VisibilityUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.SwingConstants;

// Builds the RTF report tables and the chart handlers for damages,
// insurance pensions and account payments.
public class DERTFBridge implements LeoRTFBridge
{
    protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();
    protected ObjectSpaceManager fManager;

    private boolean includeNotices = true;

    private VersorgungsschadenChartHandler versorgungsschadenAusErwerbVersorgungsschadenChart()
    {
      // Returns null when there is no income data; callers must handle a missing chart.
      if(hasAusErwerbData() == false)
          return null;
        /* Grafik: Einkommensschaden Erwerbsersatz mit Farbe */

        VersorgungsschadenChartHandler versorgungsschadenChartHandler = new VersorgungsschadenChartHandler("");
        versorgungsschadenChartHandler.setManager(fManager);
        // All charts share the one fFrame, so it is cleared before each new chart panel is added.
        clearFrame();
        fFrame.getContentPane().add(versorgungsschadenChartHandler.getChartPanel());

        PeriodalTimeline incomeDamageVal = (PeriodalTimeline)fManager.findObject("damageincome");
        String lName = incomeDamageVal.getBezeichnung();

        // Daten einpacken...
        versorgungsschadenChartHandler.clear();
        // Any earlier upper bound is cleared, so the chart ends where its data ends.
        versorgungsschadenChartHandler.setChartMaxDate(null);
        PeriodalTimeline rawIncomeDamageVal = (PeriodalTimeline)fManager.findObject("rawdamageincome");
        // The start date is cloned because Calendar.add changes the object in place; without the
        // clone the timeline's own start date would move back a year.
        Calendar cal = (Calendar)rawIncomeDamageVal.getFromDate().clone();
        // The chart starts one year before the first damage date, e.g. a start of 15.03.2010 gives
        // a lower bound of 15.03.2009.
        cal.add(Calendar.YEAR, -1); //Bezug ein Jahr vor Ereignis
        versorgungsschadenChartHandler.setChartMinDate(cal.getTime());
        
        
        String title = lName;
        versorgungsschadenChartHandler.setChartTitle(title);
        // The income series comes from the raw timeline, while the persons series below comes from
        // the processed "damageincome" timeline.
        versorgungsschadenChartHandler.addEinkommenSerieToChart(null, null, rawIncomeDamageVal, DialogMessages.getString("damages.income.phases"), true);      
        Calendar dt = fManager.findDate("billingdate");
        versorgungsschadenChartHandler.addMarker(dt, LeonardoMessages.getString("date.billing.short"));

        versorgungsschadenChartHandler.addPersonsSeriesToChart(null, null,incomeDamageVal);

        fFrame.setVisible(true);
        Dimension lSize = versorgungsschadenChartHandler.getChartPanel().getPreferredSize();
        // The width is capped at 650 while the preferred height is kept, e.g. a preferred size of
        // 800x400 becomes 650x400.
        versorgungsschadenChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
        versorgungsschadenChartHandler.getChartPanel().validate();

        return versorgungsschadenChartHandler;
    }
    
	protected FreeChartHandler versorgungsschadenAusHaushaltFreeChart()
	{
	  return null;
	}

	protected FreeChartHandler versorgungsschadenAusHaushaltStackedFreeChart()
	{
	  return null;
	}

	private VersorgungsschadenChartHandler versorgungsschadenAusHaushaltVersorgungsschadenChart()
	{
	  // Returns null unless there is a household death case with data.
	  if(VisibilityUtils.isDeathHouseholdWithData(fManager) == false)
		  return null;
	    /* Grafik: Einkommensschaden Haushalt mit Farbe */
	
	    VersorgungsschadenChartHandler versorgungsschadenChartHandler = new VersorgungsschadenChartHandler("");
	    versorgungsschadenChartHandler.setManager(fManager);
	    clearFrame();
	    fFrame.getContentPane().add(versorgungsschadenChartHandler.getChartPanel());
	    PeriodalTimeline householdDamageVal = (PeriodalTimeline)fManager.findObject("damagehouse");
	    String lName = householdDamageVal.getBezeichnung();
	
	    // Daten einpacken...
	    versorgungsschadenChartHandler.clear();
	    versorgungsschadenChartHandler.setChartMaxDate(null);
	    PeriodalTimeline rawHouseholdDamageVal = (PeriodalTimeline)fManager.findObject("rawdamagehousehold");
	    
	    Calendar cal = (Calendar)rawHouseholdDamageVal.getFromDate().clone();
	    cal.add(Calendar.YEAR, -1); //Bezug ein Jahr vor Ereignis
	    versorgungsschadenChartHandler.setChartMinDate(cal.getTime());
	    
	    String title = lName;
	    versorgungsschadenChartHandler.setChartTitle(title);
	    versorgungsschadenChartHandler.addEinkommenSerieToChart(null, null, rawHouseholdDamageVal, DialogMessages.getString("damage.betrag"), true);
	    
	    Calendar dt = fManager.findDate("billingdate");
	    versorgungsschadenChartHandler.addMarker(dt, LeonardoMessages.getString("date.billing.short"));
	
	    versorgungsschadenChartHandler.addPersonsSeriesToChart(null, null,householdDamageVal);
	
	    fFrame.setVisible(true);
	    Dimension lSize = versorgungsschadenChartHandler.getChartPanel().getPreferredSize();
	    versorgungsschadenChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
	    versorgungsschadenChartHandler.getChartPanel().validate();
	
	    return versorgungsschadenChartHandler;
	}

	protected FreeChartHandler versorgungsschadenAusRentenFreeChart()
	{
	  return null;
	}

	protected FreeChartHandler versorgungsschadenAusRentenStackedFreeChart()
	{
	  return null;
	}

	private VersorgungsschadenChartHandler versorgungsschadenAusRentenVersorgungsschadenChart()
	{

	  // Returns null when there is no pension data.
	  if(hasRenteData() == false)
		  return null;
	  
    /* Renten Grafiken */

    VersorgungsschadenChartHandler versorgungsschadenChartHandler = new VersorgungsschadenChartHandler("");
    versorgungsschadenChartHandler.setManager(fManager);
    clearFrame();
    fFrame.getContentPane().add(versorgungsschadenChartHandler.getChartPanel());
    PeriodalTimeline rentenDamageVal = (PeriodalTimeline)fManager.findObject("damagerente");
    String lName = rentenDamageVal.getBezeichnung();
 
    // Daten einpacken...
    versorgungsschadenChartHandler.clear();
    versorgungsschadenChartHandler.setChartMaxDate(null);
    PeriodalTimeline rawRentenDamageVal = (PeriodalTimeline)fManager.findObject("rawdamagerente");
    
    Calendar cal = (Calendar)rawRentenDamageVal.getFromDate().clone();
    cal.add(Calendar.YEAR, -1); //Bezug ein Jahr vor Ereignis
    versorgungsschadenChartHandler.setChartMinDate(cal.getTime());
    
    
    String title = lName;
    versorgungsschadenChartHandler.setChartTitle(title);
    versorgungsschadenChartHandler.addEinkommenSerieToChart(null, null, rawRentenDamageVal, DialogMessages.getString("damage.durchschnittrente"), true);
    
    Calendar dt = fManager.findDate("billingdate");
    versorgungsschadenChartHandler.addMarker(dt, LeonardoMessages.getString("date.billing.short"));

    versorgungsschadenChartHandler.addPersonsSeriesToChart(null, null,rentenDamageVal);

    fFrame.setVisible(true);
    Dimension lSize = versorgungsschadenChartHandler.getChartPanel().getPreferredSize();
    versorgungsschadenChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
    versorgungsschadenChartHandler.getChartPanel().validate();
    
    return versorgungsschadenChartHandler;
	}

		protected VersorgungsschadenChartHandler ausErwerbVersorgungsschadenChart()
		{
		  return null;
		}

		protected FreeChartHandler ausErwerbFreeChart()
		{
	      String title = TitlesMessages.getString("reports.moneysupply") + " - " + TitlesMessages.getString("reports.moneysupply.income");
	
	      FreeChartHandler chartHandler = new FreeChartHandler(title);
	
	      clearFrame();
	      fFrame.getContentPane().add(chartHandler.getChartPanel());
	      PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damageincome");
	      TimelineSum inval = (TimelineSum)fManager.findObject("regress");
	      // The insurance sum is prepared here, before it is added as the second series below.
	      TimelineUtil.prepareDummies(inval);
	      
	      chartHandler.clear();
	      // Red marks the direct damage and blue the insurance benefits; the two series get
	      // opposite values for the last flag.
	      chartHandler.addSerieToChart("damageincome", "partner", val, ReportMessages.getString("direktschaden"), Color.red, false);
	      
	      // The upper bound is set only when a partner exists and a date can be found for the age
	      // in the timeline's last personal year; otherwise the chart keeps its default range.
	      NamedPerson lPerson = (NamedPerson)fManager.findObject("partner");
	      if (lPerson != null)
	      {
	          Calendar maxDateCalendar = lPerson.getDateForAge(
	                  lPerson.getAgeForYear(val.getPersonalMaxYear(val, "partner")));
	          if(maxDateCalendar != null)
	          {
	              chartHandler.setChartMaxDate(maxDateCalendar.getTime());
		      }
	      }
	      
	      chartHandler.addSerieToChart("damageincome", "partner", inval, ReportMessages.getString("versicherungsleistungen"), Color.blue, true);
	
	      fFrame.setVisible(true);
	      Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
	      chartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
	      chartHandler.getChartPanel().validate();
	
	      return chartHandler;
		}

		protected StackedFreeChartHandler ausHaushaltStackedFreeChart()
		{
	      String title = TitlesMessages.getString("reports.householdsupply");
	
	      // Creating chart.
	      //
	      StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(title, true);
	      
	      clearFrame();
	      fFrame.getContentPane().add(stackedChartHandler.getChartPanel());
	      PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagehouse");
	      TimelineSum inval = (TimelineSum)fManager.findObject("regress");
	      // The insurance sum is prepared before it goes into the stacked series below.
	      TimelineUtil.prepareDummies(inval);
	      stackedChartHandler.clear();
	      stackedChartHandler.addDirectDamageSerieToChart("damagehouse", "partner", val, ReportMessages.getString("direktschaden"), Color.red, false);
	      
	      NamedPerson lPerson = (NamedPerson)fManager.findObject("partner");
	      if(lPerson != null)
	      {
	          // As in the other charts, the upper bound follows the partner's age in the last
	          // personal year and is skipped when there is no partner or no date.
	          Calendar maxDateCalendar = lPerson.getDateForAge(lPerson.getAgeForYear(val.getPersonalMaxYear(val,"partner")));
	    	  if(maxDateCalendar != null)
	    		  stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
	      }
		  
	      stackedChartHandler.addInsuranceSeriesToChart("damagehouse", "partner", inval, null, null);
	      
	      fFrame.setVisible(true);
	      Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
	      stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
	      stackedChartHandler.getChartPanel().validate();
	
	      return stackedChartHandler;
		}

		protected FreeChartHandler ausHaushaltFreeChart()
		{
            String title = TitlesMessages.getString("reports.householdsupply");
            FreeChartHandler chartHandler = new FreeChartHandler(title);
        
            clearFrame();
            fFrame.getContentPane().add(chartHandler.getChartPanel());
            PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagehouse");
            TimelineSum inval = (TimelineSum)fManager.findObject("regress");
            // The insurance sum is prepared before it is added as the blue series below.
            TimelineUtil.prepareDummies(inval);
            chartHandler.clear();
            chartHandler.addSerieToChart("damagehouse", "partner", val, ReportMessages.getString("direktschaden"), Color.red, false);

            NamedPerson lPerson = (NamedPerson)fManager.findObject("partner");
            if(lPerson != null)
            {
            	  Calendar maxDateCalendar = lPerson.getDateForAge(lPerson.getAgeForYear(val.getPersonalMaxYear(val,"partner")));
                if(maxDateCalendar != null)
                    chartHandler.setChartMaxDate(maxDateCalendar.getTime());
            }
        
            chartHandler.addSerieToChart("damagehouse", "partner", inval, ReportMessages.getString("versicherungsleistungen"), Color.blue, true);
        
            fFrame.setVisible(true);
            Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
            chartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
            chartHandler.getChartPanel().validate();
        
            return chartHandler;
		}

		protected VersorgungsschadenChartHandler ausHaushaltVersorgungsschadenChart()
		{
		  return null;
		}

		protected StackedFreeChartHandler ahvDeathRenteWitweStackedFreeChart()
		{
		  return null;
		}

		protected FreeChartHandler ahvDeathRenteWitweFreeChart()
		{
	      return handleRenteFreeChart("regressiv", "input.insurances.ahv", "partner", "pension-witwe");
		}

		protected VersorgungsschadenChartHandler ahvDeathRenteWitweVersorgungsschadenChart()
		{
		  return null;
		}

		protected StackedFreeChartHandler uvgDeathRenteWitweStackedFreeChart()
		{
		  return null;
		}

		protected FreeChartHandler uvgDeathRenteWitweFreeChart()
		{
	      return handleRenteFreeChart("regressuvg", "input.insurances.uvg", "partner", "pension-witwe");
		}

		protected VersorgungsschadenChartHandler uvgDeathRenteWitweVersorgungsschadenChart()
		{
		  return null;
		}

		protected StackedFreeChartHandler uvgzDeathRenteWitweStackedFreeChart()
		{
		  return null;
		}

		protected FreeChartHandler uvgzDeathRenteWitweFreeChart()
		{
	      return handleRenteFreeChart("regressuvz", "input.insurances.uvgz", "partner", "pension-witwe");
		}

		protected VersorgungsschadenChartHandler uvgzDeathRenteWitweVersorgungsschadenChart()
		{
		  return null;
		}

		protected StackedFreeChartHandler bvDeathRenteWitweStackedFreeChart()
		{
		  return null;
		}

		protected FreeChartHandler bvDeathRenteWitweFreeChart()
		{
	      return handleRenteFreeChart("regressbv", "input.insurances.pension", "partner", "pension-witwe");
		}

		protected VersorgungsschadenChartHandler bvDeathRenteWitweVersorgungsschadenChart()
		{
		  return null;
		}
	  
		/**
		 * Render a chart for the provided arguments.
		 *
		 * @param insurance Die Versicherung (Leonardo intern)
		 * @param path der Pfad der Maskennamen für den Titel
		 * @param personId die Person, deren Daten dargestellt werden sollen
		 * @param pensionId die Nummer der Rente, die dargestellt werden soll
		 * @return Ein FreeChartHandler
		 */
		private FreeChartHandler handleRenteFreeChart(String insurance, String path, String personId, String pensionId)
		{
		  FreeChartHandler chartHandler = new FreeChartHandler("");
	      clearFrame();
	      fFrame.getContentPane().add(chartHandler.getChartPanel());
	      // By its name this call can add the pension when it is not there yet, so it is not
	      // expected to return null here.
	      PeriodalTimeline lPension = fManager.findOrAddInsurancePension(insurance, pensionId, personId);
	      chartHandler.clear();
	      chartHandler.setChartMaxDate(null);
	      Calendar rdate = fManager.findDate("billingdate");
	      chartHandler.addMarker(rdate, LeonardoMessages.getString("date.billing.short"));
	      // The pension's "bezeichnung" attribute serves as both the series name and the end of
	      // the title.
	      String lName = (String)lPension.getAttribute("bezeichnung");
	      
	      // path must contain a '.'; otherwise lastIndexOf gives -1 and substring throws. For
	      // "input.insurances.ahv" the parent is "input.insurances", so the title is the mask name
	      // of the parent, then the mask name of the path, then the pension's name.
	      String parentPath = path.substring(0, path.lastIndexOf('.'));
	      String title = MaskNames.getString(parentPath) + " " + MaskNames.getString(path) + " " + lName;

	      chartHandler.setChartTitle(title);
	      // The series colour depends on the insurance key, so different insurances are drawn in
	      // different colours.
	      chartHandler.addSerieToChart(null, null, lPension, lName, LeoColorsUtil.getInsuranceColor(insurance), true);
	
	      fFrame.setVisible(true);
	      Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
	      chartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
	      chartHandler.getChartPanel().validate();

		  return chartHandler;
		}
		  
	    protected RTFTableData accountpaymentsTable()
	    {
	        PanelListColumnModel lColumnModel = new PanelListColumnModel();
	        lColumnModel.setColumnMargin(0);
	        // The wrapper model below only captures this list, so every table added to it further
	        // down (payments, placeholder, notice title, notice text) still shows up in
	        // getTablesList; the list is final so the anonymous class can capture it.
	        final java.util.List<RTFTableData> subModels = new ArrayList<RTFTableData>();
	        PersonsListModel wrapperModel = new PersonsListModel(lColumnModel, fManager, null, null, null, null, false)
	        {
	            @Override
	            public java.util.List<RTFTableData> getTablesList()
	            {
	                return subModels;
	            }

	            @Override
	            public int getRTFRowCount()
	            {
	                // The wrapper reports a single RTF row; its content comes from the tables in
	                // subModels, not from rows of its own.
	                return 1;
	            }
	        };

	        // A new column model is built here. The wrapper keeps the first one, and only the
	        // payments model below uses this one.
	        lColumnModel = new PanelListColumnModel();
	        lColumnModel.setColumnMargin(0);
	        lColumnModel.setLeftInset(0);
	        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("akontozahlungen.datum"), 80, 0, fManager, 1));
	        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("akontozahlungen.betrag"), 80, 1));
	        AllDamagesColumn lHaftCombo = new AllDamagesColumn(PrintMessages.getString("akontozahlungen.fuer"), 120, fManager);
	        // The damage and beneficiary columns run their queries before they are added to the
	        // column model.
	        lHaftCombo.doQuery();
	        lColumnModel.addColumn(lHaftCombo);
	        ZugunstenColumn lZugunstenCombo = new ZugunstenColumn(PrintMessages.getString("akontozahlungen.zugunsten"), 150, fManager);
	        lZugunstenCombo.doQuery();
	        lColumnModel.addColumn(lZugunstenCombo);
	        AKontoModel lModel = new AKontoModel(lColumnModel, fManager, false)
	        {
	            public int getRTFRowCount()
	            {
	                return super.getRTFRowCount() + 1;
	            }

	            // Row 0 is the column header, the last row is the total, and every row in between
	            // maps to data row row-1.
	            public String getRTFValue(int row, int col)
	            {
	                if(row == 0)
	                    return getRTFColumnHeader(col);
	                if(row == getRTFRowCount() - 1)
	                {
	                    if(col == 0)
	                        return LeonardoMessages.getString("total");
	                    if(col == 1)
	                    {
	                        // The total adds up column 1 over all data rows and skips null cells.
	                        // Any column other than 0 and 1 in the total row stays empty.
	                        int count = getRowCount();
	                        float sum = 0f;
	                        for(int i = 0; i < count; i++)
	                        {
	                            Object val = getValue(i, 1);
	                            if(val != null)
	                            {
	                                sum = sum + ((Number)val).floatValue();
	                            }
	                        }
	                        return IFStringUtils.formatLong(Float.valueOf(sum));
	                    }
	                    else
	                        return null;
	                }
	                return super.getRTFValue(row-1, col);
	            }
	        };
	        // The attribute order must follow the columns: date, amount, damage and in whose
	        // favour; "comment" is added later, only when a fifth column exists.
	        lModel.addAttributeName("date");
	        lModel.addAttributeName("value");
	        lModel.addAttributeName("congruence");
	        lModel.addAttributeName("zugunsten");
	        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17 });
	        lModel.doQuery();
	        // The comment column is added only when notes are included and at least one payment
	        // has a comment. The five widths then replace the defaults: 1700 + 1300 + 2850 + 2850
	        // + 300 = 9000.
	        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
	        if(hasComments)
	        {
	            lColumnModel.addColumn(new TextColumn("", 300, false)
	            {
	                public int getAlignment()
	                {
	                    return SwingConstants.RIGHT;
	                }
	            });
	            lModel.addAttributeName("comment");
	            List<List<Object>> commentsVector = new ArrayList<List<Object>>();
	            lModel.setCommentsVector(commentsVector);
	            lModel.setRTFColumnWidths(new int[] { 1700, 1300, 1425*2, 1425*2, 300 });
	        }
	        // An empty payment list adds no table, so the report shows nothing for it unless a
	        // notice follows.
	        if(lModel.getRowCount() > 0)
	        {
	            subModels.add(lModel);
	        }

	        String notice = null;
	        try
	        {
	            // findObject throws ObjectNotDeclaredError when no notice object exists yet. That
	            // case and a null value both leave notice as null.
	            NamedObject object = fManager.findObject("NoticeAkontozahlungenDialog");
	            Object value = object.getValue();
	            notice = (value == null) ? null : value.toString();
	        }
	        catch(ObjectNotDeclaredError e)
	        {
	            // ignore - no notice object has been added yet
	        }

	        // A notice that is null, empty or only whitespace is left out. Otherwise up to three
	        // tables are added in this order: optional title placeholder, notice heading, notice
	        // text.
	        if(includeNotices && notice != null && !notice.trim().equals(""))
	        {
	            // if there is no table, add a "header"
	            if(lModel.getRowCount() == 0)
	            {
	                RTFPersonalYearTableModel tmp = new RTFPersonalYearTableModel();
	                tmp.setRTFAlternativeString(lModel.getTableTitle());
	                subModels.add(tmp);
	            }

	            // add a "Notiz" table
	            RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
	            // The heading text starts with raw RTF control words, so it is written into the
	            // RTF as it stands rather than as plain text.
	            noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " +
	                    DocWindowMessages.getString("notizen.text"));
	            subModels.add(noticeTitleData);
	            RTFPersonalYearTableModel tmp = new RTFPersonalYearTableModel();
	            tmp.setRTFAlternativeString(notice);
	            // The notice body is marked as normal text so it is not formatted like the
	            // heading.
	            tmp.setNormalTextRTFAlternativeString(true);
	            subModels.add(tmp);
	        }

	        return wrapperModel;
	    }
	    
	    protected RTFTableData childrenTable()
	    {
	        PanelListColumnModel lColumnModel = new PanelListColumnModel();
	        lColumnModel.setColumnMargin(0);
	        lColumnModel.setLeftInset(0);
	        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("haftpflichtige.name"), 190, false));
	        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("Geburtsdatum"), 90, 0));
	        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("schaetzung.geschlecht"), 190, false));

	        ChildrenModel lModel = new ChildrenModel(lColumnModel, fManager)
	        {
	            public Object getValue(int rowIndex, int columnIndex)
	            {
	                if (rowIndex < 0)
	                      return null;
	                // Negative row indexes give null before any attribute lookup. Only the "sex"
	                // column is changed, into a gender label.
	                String lAttrName = getAttributeName(columnIndex);
	                if (lAttrName.equals("sex"))
	                    return LeoStringUtilities.formatGender(super.getValue(rowIndex, columnIndex));
	                return super.getValue(rowIndex, columnIndex);
	            }
	        };
	        // The column widths are 4500, 2225 and 2225.
	        lModel.setRTFColumnWidths(new int[] { 3375*4/3, 2225, 2225 });
	        lModel.setHasRTFColumnHeader(true);
	        lModel.setHasRTFBorder(true);
	        // The attribute names must follow the column order (name, birth date, sex), because
	        // getValue finds the attribute by column index.
	        lModel.addAttributeName("firstname");
	        lModel.addAttributeName("birthdate");
	        lModel.addAttributeName("sex");
	        lModel.setRTFColumnColors(new int[] {17, 17, 17});
	        lModel.doQuery();
	        return lModel;
	    }
	    
	    protected RTFTableData pastInterestDamageTable()
	    {
	        PanelListColumnModel lColumnModel = new PanelListColumnModel();
	        lColumnModel.setColumnMargin(0);
	        lColumnModel.setLeftInset(0);
	        lColumnModel.addColumn(new TextColumn("name", 190, false));
	        lColumnModel.addColumn(new TextColumn("value", 90, false)
	        {
	            public int getAlignment()
	            {
	                return SwingConstants.RIGHT;
	            }
	        });
	        // The model receives this bridge as well as the column model and manager.
	        PastInterestDamageModel lModel = new PastInterestDamageModel(lColumnModel, fManager, this);
	        // Both columns are 4500 wide, and the table has no header row.
	        lModel.setRTFColumnWidths(new int[] { 3375*4/3, 3375*4/3 });
	        lModel.setHasRTFColumnHeader(false);
	        lModel.setHasRTFBorder(true);
	        lModel.setRTFColumnColors(new int[] {17, 8});
	        lModel.setRTFColumnStyles(new int[] {1, 0});
	        return lModel;
	    }    
}
