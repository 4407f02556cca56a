/*
 * Builds a horizontal interval-bar chart in which each category is one person's presence interval
 * on a date axis. The last entry of the parallel person, start and end arrays is the harmed
 * person, and the second-last may be the partner. drawMarkers adds range markers for type bands,
 * whose types getTypeStr derives by counting the persons present just after a date. It also marks
 * the billing, death or accident and AHV dates, partner ages, harmed-person ages and
 * youngest-child checkpoints, and records each marker as a MarkerInfo that callers read through
 * getMarkersInfo. The check box listeners clear the range markers and redraw, and updateChart
 * swaps the arrays and rebuilds the panel before redrawing.
 */
package ifactory.tgm;

import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;
import ag.leonardo.leonardo.bfssake.BfsTableHandler2016;
import ag.leonardo.leonardo.bfssake.BfsTableHandler2020;
import ag.leonardo.leonardo.bfssake.BfsTableHandler2024;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.labels.IntervalCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.renderer.category.IntervalBarRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultIntervalCategoryDataset;
import org.jfree.data.category.IntervalCategoryDataset;

/**
 * Keeps one chart, its lazily built panel and the marker bookkeeping; categories, startDates,
 * endDates and persons are parallel arrays that share one index per person.
 */
public final class BarFreeChartHandler {
   // Class constants
   public static final String SIX_A_STR = "6-A";
   /**
    * Type strings that getTypeStr returns for the type-6 variants; getIntervalColor maps them to
    * codes 61, 62 and 63 to choose a colour.
    */
   public static final String SIX_B_STR = "6-B";
   public static final String SIX_C_STR = "6-C";
   
   /**
    * Returned by getTypeStr in place of a count of 3, 4 or 5 while the number-of-children box is
    * unticked.
    */
   public static final String THREE_TO_FIVE_STR = "3-5";
   /**
    * Message key whose text getTypeStr returns for dates before the harmed person's 15th birthday,
    * and which callers compare type strings against.
    */
   private static final String BFS_LESS_THAN_FIFTEEN = "bfs.lessThanFifteen";

   /**
    * Harmed-person checkpoint ages; drawHarmedAgeMarkers uses the Sake2016 variant for the 2016,
    * 2020 and 2024 table handlers and this one for any other handler.
    */
   private static int[] ageYears = { 15, 30, 45, 80 };
   private static int[] ageYearsSake2016 = { 15, 30, 45, 65, 80 };
   /**
    * Youngest-child checkpoint ages, chosen by table handler in the same way as the age arrays
    * above; only the Sake2016 variant contains 18.
    */
   private static int[] youngestChildYears = { 0, 3, 7, 15, 25 };
   private static int[] youngestChildYearsSake2016 = { 0, 3, 7, 15, 18, 25 };

   // Instance data
   private IntervalCategoryDataset dataset;
   /**
    * Null means the panel must be rebuilt; getChartPanel creates it together with a new chart and
    * dataset.
    */
   private ChartPanel chartPanel;
   private JFreeChart chart;
   private String title;
   /**
    * Formats tooltip dates as day, month and four-digit year, without zero padding.
    */
   private SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
   /**
    * Prefix put before numeric and 6-variant type labels; it is read once at construction.
    */
   private String theTypeStr;
   
   // BFS calculation
   private String[] categories; // abgek√ºrzung, Datum for each person we need to display
   /**
    * Indexed like persons; getTypeStr and the marker code treat each interval as open, closed or
    * half-open at different places, so boundary dates matter.
    */
   private Date[] startDates; // start for each persons
   private Date[] endDates; // end for each persons
   private NamedPerson[] persons; // persons we show
   private ObjectSpaceManager fManager;
   /**
    * Looked up lazily from the object space under "partner" and then cached; it stays null when no
    * such object is declared, and updateChart does not reset it.
    */
   private NamedPerson partner; // the partner in this case
   private JPopupMenu mPopup;
   private JCheckBox considerHarmedAgeButton;
   private JCheckBox considerNumOfChildrenButton;
   private JCheckBox considerYoungestChildAgeButton;
   /**
    * Lets youngest-child labels that fall on the same instant stack 10 pixels below one another;
    * the map is cleared on each youngest-child pass.
    */
   private HashMap<Long, Integer> childrenMarkers; // key=time, value=top
   /**
    * Largest label top offset used by the type-band labels; harmed-age and youngest-child labels
    * start 11 pixels below it, and only updateChart resets it, so listener redraws keep the
    * earlier value.
    */
   private int maxTop;
   /**
    * One entry per drawn marker of interest; additional markers are also kept here, which is how
    * drawMarkers preserves them across redraws.
    */
   private ArrayList<MarkerInfo> markersInfoList;
   /**
    * Harmed person's birth date plus 15 years; drawMarkers recomputes it and getTypeStr creates it
    * on first use.
    */
   private Calendar fifteenCalendar;
   private BfsSakeHilfsrechner rechner;
   
   /**
    * Constructor
    */
   public BarFreeChartHandler(String title, String[] categories, Date[] startDates, Date[] endDates,
         NamedPerson[] persons, ObjectSpaceManager manager, JCheckBox considerHarmedAgeButton,
         JCheckBox considerNumOfChildrenButton, JCheckBox considerYoungestChildAgeButton,
         BfsSakeHilfsrechner rechner) {
      // Each listener below clears all range markers and calls drawMarkers, which first saves the
      // additional markers from markersInfoList so they survive the redraw.
      this.rechner = rechner;
      this.title = title;
      this.persons = persons;
      this.considerHarmedAgeButton = considerHarmedAgeButton;
      considerHarmedAgeButton.addItemListener(e -> {
         chart.getCategoryPlot().clearRangeMarkers();
         drawMarkers();
      });
      this.considerNumOfChildrenButton = considerNumOfChildrenButton;
      considerNumOfChildrenButton.addItemListener(e -> {
         // Youngest-child age depends on number of children, so unticking that box also unticks
         // and disables it; setSelected can fire the youngest-child listener, which adds one extra
         // redraw before this one.
         if (!this.considerNumOfChildrenButton.isSelected()) {
            this.considerYoungestChildAgeButton.setSelected(false);
            this.considerYoungestChildAgeButton.setEnabled(false);
         } else {
            this.considerYoungestChildAgeButton.setEnabled(true);
         }
         // changed the number of children
         chart.getCategoryPlot().clearRangeMarkers();
         drawMarkers();
      });
      this.considerYoungestChildAgeButton = considerYoungestChildAgeButton;
      this.considerYoungestChildAgeButton.addItemListener(e -> {
         chart.getCategoryPlot().clearRangeMarkers();
         drawMarkers();
      });

      fManager = manager;

      this.categories = categories;
      this.startDates = startDates;
      this.endDates = endDates;
      markersInfoList = new ArrayList<>();

      theTypeStr = InputMessages.getString("sake.table.typ");

      childrenMarkers = new HashMap<>();
 
      // build the popup menu
      buildThePopupMenu();

      // these activate (create) the dataset and the chart panel
      createDataset();
      // getChartPanel installs mPopup, which must therefore already exist, and creates chart and
      // chartPanel; drawMarkers has to follow because it adds to the plot and measures labels with
      // the panel's font metrics.
      getChartPanel();
      drawMarkers();
   }

   /**
    * Getter for the chart panel
    */
   public ChartPanel getChartPanel() {
      // Everything is rebuilt only while chartPanel is null, so a new chart is created after
      // updateChart and a repeated call returns the same panel.
      if (chartPanel == null) {
         createDataset();
         chart = createBarChart();
         chart.setTitle(title);
         DateAxis axis = (DateAxis) chart.getCategoryPlot().getRangeAxis();

         // start the date axis at the start date of the last person
         int numOfPersons = startDates.length;
         // The axis begins at the harmed person's start date, the last entry; this needs at least
         // one person.
         axis.setMinimumDate(startDates[numOfPersons - 1]);
         
         chart.getCategoryPlot().setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
         CategoryAxis categoryAxis = chart.getCategoryPlot().getDomainAxis();
         categoryAxis.setCategoryMargin(0.1);
         
         // when we have only 1 person, the lower margin is too small
         if (startDates.length == 1) {
          // With one bar, the larger lower margin leaves room below it, where the BOTTOM_RIGHT
          // marker labels sit.
          categoryAxis.setLowerMargin(0.6);
       } else {
          categoryAxis.setLowerMargin(0.3);
       }
         categoryAxis.setUpperMargin(0);
         
         chart.getCategoryPlot().getRenderer().setSeriesPaint(0, LeoColors.BAR_COLOR);
         // restoreAutoBounds is overridden so that zooming out keeps the lower axis bound at the
         // harmed person's start instead of the automatic range.
         chartPanel = new ChartPanel(chart, true) {
            
            /**
             * Keeps the lower bound of the date axis after zooming out.
             */
            public void restoreAutoBounds() {
               super.restoreAutoBounds();
               int numOfPersons = startDates.length;
               ((DateAxis) chart.getCategoryPlot().getRangeAxis())
                     .setMinimumDate(startDates[numOfPersons - 1]);
            }
         };
         // Mouse zooming is enabled without filling the zoom rectangle; the popup's single item
         // undoes the zoom.
         chartPanel.setMouseZoomable(true, false);
         chartPanel.setPopupMenu(mPopup);
      }
      return chartPanel;
   }

   /**
    * Updates the chart with new parameters. This is used when the data has changed after creation
    */
   public void updateChart(String[] categories, Date[] startDates, Date[] endDates,
         NamedPerson[] persons) {
      // The new chart starts with no markers; drawMarkers then re-adds the additional markers it
      // still finds in markersInfoList, which is not cleared here.
      this.categories = categories;
      this.persons = persons;
      this.startDates = startDates;
      this.endDates = endDates;
      maxTop = 0;
      // nullify the chartPanel, so that the factory method getChartPanel() recreates it
      chartPanel = null;
      getChartPanel();
      drawMarkers();
   }

   /**
    * Rebuilds markersInfoList and adds markers to the current plot. Callers either clear the range
    * markers first, as the listeners do, or supply a fresh chart, as updateChart does; otherwise
    * the markers would be doubled.
    */
   private void drawMarkers() {
      int len = persons.length;
      NamedPerson harmed = persons[len - 1];
      // Additional markers are copied before the list is cleared so that they can be put back at
      // the end.
      ArrayList<MarkerInfo> additionalMarkers = new ArrayList<>();
      for (int i = 0; i < markersInfoList.size(); i++) {
         MarkerInfo mi = markersInfoList.get(i);
         if (mi.isAdditionalMarker()) {
            additionalMarkers.add(mi);
         }
      }
      // create the markers
      markersInfoList.clear();

      // Distinct interval boundaries; contains compares Dates by their millisecond value, so equal
      // start and end dates give one boundary.
      ArrayList<Date> dates = new ArrayList<>();
      for (int i = 0; i < startDates.length; i++) {
         if (!dates.contains(startDates[i])) {
            dates.add(startDates[i]);
         }
      }
      for (int i = 0; i < endDates.length; i++) {
         if (!dates.contains(endDates[i])) {
            dates.add(endDates[i]);
         }
      }
      // The 15th birthday becomes an extra boundary when it is after the earliest date, so a band
      // is split where the less-than-fifteen type stops. With boundaries A and B and the birthday
      // F between them, the sorted list becomes A, F, B.
      Calendar birthdate = harmed.getBirthdate();
      fifteenCalendar = Calendar.getInstance();
      fifteenCalendar.setTime(birthdate.getTime());
      fifteenCalendar.add(Calendar.YEAR, 15);
      Collections.sort(dates);
      if (fifteenCalendar.getTime().after(dates.get(0)) && !dates.contains(fifteenCalendar.getTime())) {
         dates.add(fifteenCalendar.getTime());
         Collections.sort(dates);
      }
      IntervalMarker intervalMarker;
      ValueMarker marker, marker2;
      Date date, endDate;
      String txt;
      String typeStr, lastTypeStr = null;
      Color color;
      // rule out the overlapping markers
      int top, lastTop = 10;
      // Set when the previous labelled band spanned less than three years, which pushes the next
      // label down.
      boolean wasTooShort = false;
      FontMetrics fm;
      int width;
      // traverse the dates drawing the type bands and the end date
      for (int i = 0; i < dates.size(); i++) {
         // Each boundary except the last starts a band that reaches the next boundary; the last
         // boundary is the overall end.
         date = dates.get(i);
         if (i == dates.size() - 1) {
            // this is the end date. Set up a range marker here
            marker = new ValueMarker(date.getTime());
            // The end boundary gets a labelled line and a MarkerInfo with a null type.
            marker.setPaint(LeoColors.RT_MARKER_COLOR);
            // set up the label
            txt = LeonardoMessages.getString("date.endage.household.short");
            marker.setLabel(txt);
            marker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
            fm = chartPanel.getFontMetrics(marker.getLabelFont());
            width = fm.stringWidth(marker.getLabel());
            // A right inset of 1 plus half the text width moves the label by half its width from
            // the line; a 40-pixel label gives 21.
            marker.setLabelOffset(new RectangleInsets(10, 0, 5, 1 + width / 2.f));
            marker.setLabelPaint(LeoColors.RT_MARKER_LABEL_COLOR);
            chart.getCategoryPlot().addRangeMarker(marker);
            MarkerInfo mi = new MarkerInfo(date, null);
            if (!markersInfoList.contains(mi)) {
               markersInfoList.add(mi);
            }
         } else {
            // A band is typed by the persons present just after its start date; a null type,
            // meaning nobody is present, leaves the gap undrawn.
            typeStr = getTypeStr(date, harmed.getSex());
            if (typeStr != null) {
               color = getIntervalColor(typeStr);
               endDate = dates.get(i + 1);
               intervalMarker =
                  new IntervalMarker(date.getTime(), endDate.getTime(), color,
                        new BasicStroke(0.5f), color, new BasicStroke(0.5f), 0.8f);
               boolean shortBand = false;
               top = 10;
               // A band is labelled only when its type differs from the previous drawn band, or on
               // every band when hasAllowedSelectedPartnerInDeath is true.
               if (rechner.hasAllowedSelectedPartnerInDeath() || !typeStr.equals(lastTypeStr)) {
                  // handling relative readability: text has to have at least 3 years
                  Calendar startCalendar = Calendar.getInstance();
                  // A band counts as short when start plus three years is after its end; after a
                  // short band the next label goes 12 pixels lower than the last one, so 10
                  // becomes 22 and then 34 if short bands follow each other.
                  startCalendar.setTime(date);
                  startCalendar.add(Calendar.YEAR, 3);
                  Calendar endCalendar = Calendar.getInstance();
                  endCalendar.setTime(endDate);
                  if (startCalendar.after(endCalendar)) {
                     shortBand = true;
                  }
                  intervalMarker.setLabel("");
                  if (wasTooShort) {
                     top = lastTop + 12;
                  }
                  // again the labels for the range markers
                  marker2 = new ValueMarker(date.getTime());
                  marker2.setPaint(Color.BLACK);
                  // The less-than-fifteen text is used as it is, and any other type is prefixed
                  // with theTypeStr.
                  if (InputMessages.getString(BFS_LESS_THAN_FIFTEEN).equals(typeStr)) {
                     marker2.setLabel(typeStr);
                  } else {
                     marker2.setLabel(theTypeStr + " " + typeStr);
                  }
                  marker2.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
                  fm = chartPanel.getFontMetrics(marker2.getLabelFont());
                  width = fm.stringWidth(marker2.getLabel());
                  marker2.setLabelOffset(new RectangleInsets(top, 0, 0, 1 + width / 2.f));
                  marker2.setLabelPaint(Color.BLACK);
                  chart.getCategoryPlot().addRangeMarker(marker2);
                  MarkerInfo mi = new MarkerInfo(date, typeStr);
                  if (!markersInfoList.contains(mi)) {
                     markersInfoList.add(mi);
                  }
               } else {
                  // not show the label
                  intervalMarker.setLabel("");
               }
               // The last type, top offset and shortness carry into the next iteration; an
               // unlabelled band resets the offset to 10.
               lastTypeStr = typeStr;
               // Adding at index 0 in the background layer draws the band behind the bars.
               chart.getCategoryPlot().addRangeMarker(0, intervalMarker, Layer.BACKGROUND);
               lastTop = top;
               maxTop = Math.max(top, maxTop);
               wasTooShort = shortBand;
            }
         }
      }
      // add markers corresponding to the BILLINGDATE, DEATHDATE/ACCIDENTDATE, AHVAGE
      // occurrence date.
      Calendar bd = fManager.findDate("billingdate");
      // set up the range marker to mark the billing date.
      marker = new ValueMarker(bd.getTime().getTime());
      // The billing date's MarkerInfo takes the type that applies at that date.
      marker.setPaint(LeoColors.RT_MARKER_COLOR);
      // set up the label
      txt = LeonardoMessages.getString("date.billing.short");
      marker.setLabel(txt);
      marker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
      fm = chartPanel.getFontMetrics(marker.getLabelFont());
      width = fm.stringWidth(marker.getLabel());
      marker.setLabelOffset(new RectangleInsets(10, 0, 5, 1 + width / 2.f));
      marker.setLabelPaint(LeoColors.RT_MARKER_LABEL_COLOR);
      chart.getCategoryPlot().addRangeMarker(marker);
      typeStr = getTypeStr(bd.getTime(), harmed.getSex());
      MarkerInfo mi = new MarkerInfo(bd.getTime(), typeStr);
      if (!markersInfoList.contains(mi)) {
         markersInfoList.add(mi);
      }
      
      // death or accident date
      Calendar ad = fManager.findDate(fManager.getCaseKind() == 1
            ? "deathdate" : "accidentdate");
      // set up the range marker to mark the death or accident date.
      marker = new ValueMarker(ad.getTime().getTime());
      // Case kind 1 selects the death date and its label, and any other kind selects the accident
      // date; ad also serves below as the cutoff for the partner MarkerInfo entries.
      marker.setPaint(LeoColors.UT_MARKER_COLOR);
      marker.setLabel(
            fManager.getCaseKind() == 1
                  ? LeonardoMessages.getString("date.death.short")
                  : LeonardoMessages.getString("date.accident.short"));
      marker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
      width = fm.stringWidth(marker.getLabel());
      marker.setLabelOffset(new RectangleInsets(10, 0, 5, 1 + width / 2.f));
      marker.setLabelPaint(LeoColors.UT_MARKER_LABEL_COLOR);
      chart.getCategoryPlot().addRangeMarker(marker);
      typeStr = getTypeStr(ad.getTime(), harmed.getSex());
      mi = new MarkerInfo(ad.getTime(), typeStr);
      if (!markersInfoList.contains(mi)) {
         markersInfoList.add(mi);
      }
      
      // AHV date
      Calendar ahvd = harmed.getAHVCalendar();
      // set up the range marker to mark the AHV date.
      marker = new ValueMarker(ahvd.getTime().getTime());
      // Replacing an equal existing entry, rather than skipping it, makes the stored entry carry
      // the harmed person's AHV age.
      marker.setPaint(LeoColors.UT_MARKER_COLOR);
      marker.setLabel(LeonardoMessages.getString("date.ahvage.short"));
      marker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
      width = fm.stringWidth(marker.getLabel());
      marker.setLabelOffset(new RectangleInsets(10, 0, 5, 1 + width / 2.f));
      marker.setLabelPaint(LeoColors.UT_MARKER_LABEL_COLOR);
      chart.getCategoryPlot().addRangeMarker(marker);
      typeStr = getTypeStr(ahvd.getTime(), harmed.getSex());
      if (typeStr != null) {
         mi = new MarkerInfo(ahvd.getTime(), typeStr);
         mi.setHarmedYear(getAHVAge(harmed));
         if (!markersInfoList.contains(mi)) {
            markersInfoList.add(mi);
         } else {
            int index = markersInfoList.indexOf(mi);
            markersInfoList.set(index, mi);
         }
      }
      
      // add markers corresponding to the ages of the "versorgten" (which is mapped onto "partner" field)
      if (rechner.hasSelectedPartnerInDeath()
            && rechner.getConsiderVersorgteCheckBox().isSelected()) {
         // Sex 1 selects the "bfs.Versorgte" label and any other value selects "bfs.Versorgter".
         String suffixStr = partner.getSex() == 1 ? LeonardoMessages.getString("bfs.Versorgte")
               : LeonardoMessages.getString("bfs.Versorgter");

         boolean partnerAhvAdded = false;
         // The 2016, 2020 and 2024 tables always use the male ages; older tables use the female
         // ages when the partner's sex is non-zero.
         int[] partnerYears = rechner.getBfsTableHandler() instanceof BfsTableHandler2016
               || rechner.getBfsTableHandler() instanceof BfsTableHandler2020
               || rechner.getBfsTableHandler() instanceof BfsTableHandler2024 ? BfsSakeHilfsrechner.maleYears
               : ((partner.getSex() != 0) ? BfsSakeHilfsrechner.femaleYears
                     : BfsSakeHilfsrechner.maleYears);
         for (int year : partnerYears) {
            Calendar partnerCal = Calendar.getInstance();
            partnerCal.setTime(partner.getBirthdate().getTime());
            partnerCal.add(Calendar.YEAR, year);
            marker = new ValueMarker(partnerCal.getTime().getTime());
            marker.setPaint(LeoColors.UT_MARKER_COLOR);
            marker.setLabel(suffixStr + " " + year);
            marker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
            width = fm.stringWidth(marker.getLabel());
            marker.setLabelOffset(new RectangleInsets(21, 0, 5, 1 + width / 2.f));
            marker.setLabelPaint(LeoColors.UT_MARKER_LABEL_COLOR);
            chart.getCategoryPlot().addRangeMarker(marker);
            typeStr = getTypeStr(partnerCal.getTime(), harmed.getSex());
            // The line is always drawn, but a MarkerInfo is kept only for ages that fall on or
            // after the death or accident date.
            if (typeStr != null && !partnerCal.before(ad)) {
               mi = new MarkerInfo(partnerCal.getTime(), typeStr);
               if (!markersInfoList.contains(mi)) {
                  markersInfoList.add(mi);
               } else {
                  int index = markersInfoList.indexOf(mi);
                  markersInfoList.set(index, mi);
               }
            }
         }

         // search if the partner AHV has already been added
         if (partner != null) {
            ahvd = partner.getAHVCalendar();
            for (MarkerInfo markerInfo : markersInfoList) {
               if (markerInfo.getDate().equals(ahvd.getTime())) {
                  partnerAhvAdded = true;
                  break;
               }
            }
         }
         // add AHV date if necessary
         if (!partnerAhvAdded) {
            ahvd = partner.getAHVCalendar();
            // set up the range marker to mark the AHV date.
            marker = new ValueMarker(ahvd.getTime().getTime());
            marker.setPaint(LeoColors.UT_MARKER_COLOR);
            marker.setLabel(LeonardoMessages.getString("date.ahvage.short") + " " + suffixStr);
            marker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
            width = fm.stringWidth(marker.getLabel());
            marker.setLabelOffset(new RectangleInsets(10, 0, 5, 1 + width / 2.f));
            marker.setLabelPaint(LeoColors.UT_MARKER_LABEL_COLOR);
            chart.getCategoryPlot().addRangeMarker(marker);
            typeStr = getTypeStr(ahvd.getTime(), harmed.getSex());
            if (typeStr != null && !ahvd.before(ad)) {
               mi = new MarkerInfo(ahvd.getTime(), typeStr);
               if (!markersInfoList.contains(mi)) {
                  markersInfoList.add(mi);
               } else {
                  int index = markersInfoList.indexOf(mi);
                  markersInfoList.set(index, mi);
               }
            }
         }
      }
      // add markers corresponding to the harmed ages
      if (considerHarmedAgeButton.isSelected()) {
         drawHarmedAgeMarkers();
      }
      // add markers corresponding to the youngest child
      if (considerYoungestChildAgeButton.isSelected()) {
         drawYoungestChildMarkers(harmed.getSex());
      }
      // Runs after the youngest-child markers, so it may set data on an entry that was replaced
      // during that pass.
      addYoungestChildInfoToFirstMarker();
      // A saved additional marker is re-added only where no equal ordinary entry now exists.
      for (int i = 0; i < additionalMarkers.size(); i++) {
         mi = additionalMarkers.get(i);
         if (!markersInfoList.contains(mi)) {
            addAdditionalMarker(mi.getDate(), harmed.getSex());
         }
      }
   }

   /**
    * Sets the youngest-child checkpoint on the first recorded entry, which comes from the band
    * loop in drawMarkers; the list must not be empty.
    */
   private void addYoungestChildInfoToFirstMarker() {
      MarkerInfo mi = markersInfoList.get(0);
      String typeStr = mi.getType();
      // Only types 3 to 6 carry youngest-child information.
      if (considerYoungestChildAgeButton.isSelected() && (typeStr.equals("3") || typeStr.equals("4") || typeStr.equals("5") || typeStr.equals("6")) ) {
         Date date = mi.getDate();
         if (partner == null) {
            try {
               partner = (NamedPerson) fManager.findObject("partner");
            } catch (ObjectNotDeclaredError e) {
               // the partner is not declared
            }
         }
         int numOfChildren = 0;
         int len = persons.length;
         // Children are the persons before the harmed person, and before the partner when the
         // partner is second-last; five persons with the partner at index 3 give 3 children at
         // indices 0 to 2.
         if (partner != null && len >= 2 && persons[len - 2].equals(partner)) {
            // the partner is the second last person
            numOfChildren = len - 2;
         } else {
            numOfChildren = len - 1;
         }
         Calendar calendar = Calendar.getInstance();
         NamedPerson child;
         Calendar bd;
         int year;
         for (int i = 0; i < numOfChildren; i++) {
            child = persons[i];
            bd = child.getBirthdate();
            // Here a child counts as present when the date lies within its interval, both ends
            // included.
            if (!date.before(startDates[i]) && !date.after(endDates[i])) {
               // the child is present on this date
               // determine the youngest among the children
               List<NamedPerson> childrenOnDate = getChildrenOnDate(date, numOfChildren, child);
               // getChildrenOnDate excludes this child, so the check compares it against the other
               // children only.
               boolean isYoungest = isYoungestInList(childrenOnDate, child);
               if (isYoungest) {
                  // find the latest checkpoint year the youngest child has reached
                  len = rechner.getBfsTableHandler() instanceof BfsTableHandler2016
                        || rechner.getBfsTableHandler() instanceof BfsTableHandler2020
                        || rechner.getBfsTableHandler() instanceof BfsTableHandler2024
                              ? youngestChildYearsSake2016.length
                              : youngestChildYears.length;
                  // Ages are scanned from the highest down, so the first one reached is the latest
                  // checkpoint; with the newer tables, a child aged 10 on the date skips 25, 18
                  // and 15 and gets 7.
                  for (int j = len - 1; j >= 0; j--) {
                     year = rechner.getBfsTableHandler() instanceof BfsTableHandler2016
                           || rechner.getBfsTableHandler() instanceof BfsTableHandler2020
                           || rechner.getBfsTableHandler() instanceof BfsTableHandler2024
                                 ? youngestChildYearsSake2016[j]
                                 : youngestChildYears[j];
                     // For type 6 before the 2024 table, ages 3 and 18 are passed over and the
                     // scan falls through to the next lower age.
                     if (typeStr.equals("6") && !(rechner.getBfsTableHandler() instanceof BfsTableHandler2024) && (year == 3 || year == 18)) {
                        // ages 3 and 18 are skipped for type 6 before the 2024 table
                        continue;
                     }
                     calendar.setTime(bd.getTime());
                     calendar.add(Calendar.YEAR, year);
                     if (!calendar.getTime().after(date)) {
                        // The newer tables use 18 as the maximum age and older ones 15; only the
                        // first matching age is stored before returning.
                        int maxAge = rechner.getBfsTableHandler() instanceof BfsTableHandler2016
                              || rechner.getBfsTableHandler() instanceof BfsTableHandler2020
                              || rechner.getBfsTableHandler() instanceof BfsTableHandler2024 ? 18 : 15;
                        mi.setYoungestChildYear(year, maxAge);
                        return;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Appended without a duplicate check and without a label; addRangeMarker puts it in the
    * foreground layer, which removeAdditionalMarker searches.
    */
   public void addAdditionalMarker(Date date, int sex) {
      // will allow additional markers even if (exactly on the same time) already there exist an
      // ordinary event marker
      // create the marker
      ValueMarker marker = new ValueMarker(date.getTime());
      marker.setPaint(LeoColors.ADDITIONAL_MARKER_COLOR);
      chart.getCategoryPlot().addRangeMarker(marker);
      String typeStr = getTypeStr(date, sex);
      MarkerInfo mi = new MarkerInfo(date, typeStr);
      mi.setAdditionalMarker(true);
      markersInfoList.add(mi);
   }

   /**
    * Dates are collected first because removeAdditionalMarker changes markersInfoList, which would
    * break the index loop.
    */
   public void removeAdditionalMarkers() {
      ArrayList<Date> markersToDelete = new ArrayList<>();
      MarkerInfo mi;
      for (int i = 0; i < markersInfoList.size(); i++) {
         mi = markersInfoList.get(i);
         if (mi.isAdditionalMarker()) {
            markersToDelete.add(mi.getDate());
         }
      }
      for (Date date : markersToDelete) {
         removeAdditionalMarker(date);
      }
   }

   /**
    * Only the first entry with the given date is checked; if it is not an additional marker,
    * nothing is removed even when a later entry at that date is one.
    */
   public void removeAdditionalMarker(Date date) {
      boolean found = false;
      for (int i = 0; i < markersInfoList.size(); i++) {
         MarkerInfo mi = markersInfoList.get(i);
         if (mi.getDate().equals(date)) {
            if (mi.isAdditionalMarker()) {
               markersInfoList.remove(i);
               found = true;
            }
            break;
         }
      }
      if (found) {
         // search in the GUI and remove the marker at given date
         @SuppressWarnings("rawtypes")
         Collection fgMarkers = chart.getCategoryPlot().getRangeMarkers(Layer.FOREGROUND);
         // The first foreground range marker whose value equals the date in milliseconds is
         // removed.
         long value = date.getTime();
         ValueMarker markerToDelete = null;
         ValueMarker marker;
         for (Iterator<?> iterator = fgMarkers.iterator(); iterator.hasNext();) {
            marker = (ValueMarker) iterator.next();
            if (marker.getValue() == value) {
               markerToDelete = marker;
               break;
            }
         }
         if (markerToDelete != null) {
            chart.getCategoryPlot().removeRangeMarker(markerToDelete);
         }
      }
   }

   /**
    * Asks markersInfoList whether it holds an entry equal to a MarkerInfo with this date and a
    * null type.
    */
   public boolean containsMarker(Date date) {
      MarkerInfo mi = new MarkerInfo(date, null);
      return markersInfoList.contains(mi);
   }

   private int getAHVAge(NamedPerson harmed) {
      return harmed.getAHVAge();
   }

   /**
    * Draws a marker at each child's checkpoint ages when the checkpoint lies inside that child's
    * interval, the type there is 3 to 6, and no other child present then is younger.
    */
   private void drawYoungestChildMarkers(int sex) {
      if (partner == null) {
         try {
            partner = (NamedPerson) fManager.findObject("partner");
         } catch (ObjectNotDeclaredError e) {
            // the partner is not declared
         }
      }
      // Children are counted in the same way as in addYoungestChildInfoToFirstMarker.
      int numOfChildren = 0;
      int len = persons.length;
      if (partner != null && len >= 2 && persons[len - 2].equals(partner)) {
         // the partner is the second last person
         numOfChildren = len - 2;
      } else {
         numOfChildren = len - 1;
      }
      Calendar calendar = Calendar.getInstance();
      NamedPerson child;
      Calendar bd;
      int year, type;
      ValueMarker marker;
      String typeStr;
      FontMetrics fm;
      int width;
      Integer pos;
      // Stacking offsets from the previous pass are dropped; the plot's markers have already been
      // cleared by the caller.
      childrenMarkers.clear();
      for (int i = 0; i < numOfChildren; i++) {
         child = persons[i];
         bd = child.getBirthdate();
         // determine the youngest among the children for each time interval and draw the marker
         len = rechner.getBfsTableHandler() instanceof BfsTableHandler2016
               || rechner.getBfsTableHandler() instanceof BfsTableHandler2020
               || rechner.getBfsTableHandler() instanceof BfsTableHandler2024
                     ? youngestChildYearsSake2016.length
                     : youngestChildYears.length;
         // Ages run upward, so each child can get several markers, one for each checkpoint that
         // passes the filters.
         for (int j = 0; j < len; j++) {
            year = rechner.getBfsTableHandler() instanceof BfsTableHandler2016
                  || rechner.getBfsTableHandler() instanceof BfsTableHandler2020
                  || rechner.getBfsTableHandler() instanceof BfsTableHandler2024
                        ? youngestChildYearsSake2016[j]
                        : youngestChildYears[j];
            calendar.setTime(bd.getTime());
            calendar.add(Calendar.YEAR, year);
            // Checkpoints outside the child's interval, ends included, are skipped.
            if (calendar.getTime().before(startDates[i]) || calendar.getTime().after(endDates[i])) {
               // ignore times where the child does not participate
               continue;
            }
            typeStr = getTypeStr(calendar.getTime(), sex);
            // skip dates before the harmed person's 15th birthday
            if (InputMessages.getString(BFS_LESS_THAN_FIFTEEN).equals(typeStr)) {
               // No youngest-child marker is drawn before the harmed person's 15th birthday.
               continue;
            }
            if (typeStr != null) {
               type = 0;
               // With sex 0, the 6-A and 6-B types skip this checkpoint, and 6-C becomes type 6.
               if (sex == 0 && (typeStr.equals(SIX_A_STR) || typeStr.equals(SIX_B_STR))) {
                  // no markers for types 6-A and 6-B when sex is 0
                  continue;
               } else if (typeStr.equals(SIX_A_STR) || typeStr.equals(SIX_B_STR) || typeStr.equals(SIX_C_STR) ) {
                  type = 6;
               } else {
                  // Any other type string is parsed as its number.
                  type = Integer.parseInt(typeStr);
               }
               if (type == 3 || type == 4 || type == 5 || type == 6) {
                  if (type == 6 && !(rechner.getBfsTableHandler() instanceof BfsTableHandler2024) && (year == 3 || year == 18)) {
                     // ages 3 and 18 are skipped for type 6 before the 2024 table
                     continue;
                  }
                  // This return ends the whole pass for all remaining children, not only this
                  // checkpoint.
                  if (type == 6 && sex == 0) {
                     // no youngest child markers at all for type 6 when sex is 0
                     return;
                  }
                  // The other children present at the checkpoint, counted on the half-open
                  // interval.
                  List<NamedPerson> childrenOnDate =
                        getChildrenOnDate(calendar.getTime(), numOfChildren, child);
                  boolean isYoungest = isYoungestInList(childrenOnDate, child);
                  if (isYoungest) {
                     marker = new ValueMarker(calendar.getTimeInMillis());
                     marker.setPaint(LeoColors.YOUNGEST_CHILD_MARKER_COLOR);
                     marker.setLabel(categories[i] + " " + year);
                     marker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
                     // stack the label below an existing child marker at the same time
                     int top = maxTop + 11;
                     // The label goes 11 pixels below maxTop, or 10 below a label already placed
                     // at the same instant; with maxTop 22 the first label is at 33 and a second
                     // one at 43.
                     pos = childrenMarkers.get(calendar.getTimeInMillis());
                     if (pos != null) {
                        top = pos + 10;
                     }
                     fm = chartPanel.getFontMetrics(marker.getLabelFont());
                     width = fm.stringWidth(marker.getLabel());
                     marker
                           .setLabelOffset(new RectangleInsets(top, 0, 0, 1 + width / 2.f));
                     childrenMarkers.put(calendar.getTimeInMillis(), top);
                     marker.setLabelPaint(LeoColors.YOUNGEST_CHILD_MARKER_COLOR);
                     chart.getCategoryPlot().addRangeMarker(marker);

                     MarkerInfo mi = new MarkerInfo(calendar.getTime(), typeStr);
                     int maxAge = rechner.getBfsTableHandler() instanceof BfsTableHandler2016
                           || rechner.getBfsTableHandler() instanceof BfsTableHandler2020
                           || rechner.getBfsTableHandler() instanceof BfsTableHandler2024 ? 18 : 15;
                     mi.setYoungestChildYear(year, maxAge);
                     // Replacing an equal entry lets the stored entry carry the youngest-child
                     // age.
                     if (!markersInfoList.contains(mi)) {
                        markersInfoList.add(mi);
                     } else {
                        int index = markersInfoList.indexOf(mi);
                        markersInfoList.set(index, mi);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * A child is youngest when no child in the list has a later birth date; equal birth dates still
    * count as youngest, and an empty list gives true.
    */
   private boolean isYoungestInList(List<NamedPerson> children, NamedPerson child) {
      boolean isYoungest = true;
      Calendar birthday = child.getBirthdate();
      NamedPerson aChild;
      Calendar bd;
      for (int i = 0; i < children.size(); i++) {
         aChild = children.get(i);
         bd = aChild.getBirthdate();
         if (bd.after(birthday)) {
            isYoungest = false;
            break;
         }
      }
      return isYoungest;
   }

   /**
    * Counts child slots only; presence is half-open, start included and end excluded, and the
    * excluded person is matched by reference.
    */
   public List<NamedPerson> getChildrenOnDate(Date date, int numOfChildren, NamedPerson exclude) {
      List<NamedPerson> retList = new ArrayList<>();
      NamedPerson child;
      for (int i = 0; i < numOfChildren; i++) {
         child = persons[i];
         if (child != exclude && (!date.before(startDates[i])) && date.before(endDates[i])) {
            retList.add(child);
         }
      }
      return retList;
   }

   /**
    * Marks the harmed person's checkpoint ages that fall in a band of type 1 or 2, labelled with
    * the age.
    */
   private void drawHarmedAgeMarkers() {
      // determine the numeric age of the injured
      int len = persons.length;
      NamedPerson harmed = persons[len - 1];
      Calendar birthdate = harmed.getBirthdate();
      Calendar calendar = Calendar.getInstance();
      // the checkpoint ages depend on the table version
      int years[] = rechner.getBfsTableHandler() instanceof BfsTableHandler2016
            || rechner.getBfsTableHandler() instanceof BfsTableHandler2020
            || rechner.getBfsTableHandler() instanceof BfsTableHandler2024 ? ageYearsSake2016
                  : ageYears;
      for (int i = 0; i < years.length; i++) {
         calendar.setTime(birthdate.getTime());
         calendar.add(Calendar.YEAR, years[i]);
         // The type is taken at the checkpoint date, so an age falling in a type-6 or grouped band
         // gets no marker.
         String typeStr = getTypeStr(calendar.getTime(), harmed.getSex());
         if (typeStr != null) {
            int type = getType(typeStr);
            // show only for 1 or 2
            if (type == 1 || type == 2) {
               ValueMarker marker = new ValueMarker(calendar.getTimeInMillis());
               marker.setPaint(LeoColors.HARMED_AGE_MARKER_COLOR);
               marker.setLabel(Integer.toString(years[i]));
               marker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
               FontMetrics fm = chartPanel.getFontMetrics(marker.getLabelFont());
               int width = fm.stringWidth(marker.getLabel());
               // These labels sit 11 pixels below the lowest band label.
               marker.setLabelOffset(new RectangleInsets(maxTop + 11, 0, 0, 1 + width / 2.f));
               marker.setLabelPaint(LeoColors.HARMED_AGE_MARKER_COLOR);
               chart.getCategoryPlot().addRangeMarker(marker);
               // The stored entry carries the age, replacing any equal entry.
               MarkerInfo mi = new MarkerInfo(calendar.getTime(), typeStr);
               mi.setHarmedYear(years[i]);
               if (!markersInfoList.contains(mi)) {
                  markersInfoList.add(mi);
               } else {
                  int index = markersInfoList.indexOf(mi);
                  markersInfoList.set(index, mi);
               }
            }
         }
      }
   }

   /**
    * Non-numeric strings such as 6-A, 3-5 or the less-than-fifteen text give 0, which callers
    * treat as no matching type.
    */
   private int getType(String typeStr) {
      int type = 0;
      try {
         type = Integer.parseInt(typeStr);
      } catch (NumberFormatException e) {
      }
      return type;
   }

   /**
    * Returns the live list, not a copy; changes by the caller show up in later redraws.
    */
   public ArrayList<MarkerInfo> getMarkersInfo() {
      return markersInfoList;
   }

   /**
    * Returns color of an interval with a given typeStr.
    */
   private Color getIntervalColor(String typeStr) {
      // Non-numeric strings other than the three 6-variants keep 0 and get NO_TYPE_COLOR; a number
      // outside the cases gets null.
      int typeCount = 0;
      try {
         typeCount = Integer.parseInt(typeStr);
      } catch (NumberFormatException e) {
         if (SIX_A_STR.equals(typeStr)) {
            typeCount = 61;
         } else if (SIX_B_STR.equals(typeStr)) {
            typeCount = 62;
         } else if (SIX_C_STR.equals(typeStr)) {
            typeCount = 63;
         }
      }
      switch (typeCount) {
      case 0:
         return LeoColors.NO_TYPE_COLOR;
      case 1:
         return LeoColors.TYPE1_COLOR;
      case 2:
         return LeoColors.TYPE2_COLOR;
      case 3:
         return LeoColors.TYPE3_COLOR;
      case 4:
         return LeoColors.TYPE4_COLOR;
      case 5:
         return LeoColors.TYPE5_COLOR;
      case 6:
         return LeoColors.TYPE6_COLOR;
      case 61:
         return LeoColors.TYPE6A_COLOR;
      case 62:
         return LeoColors.TYPE6B_COLOR;
      case 63:
         return LeoColors.TYPE6C_COLOR;
      default:
         return null;
      }
   }

   /**
    * Returns 'typStr' of the interval to which a given date belongs. If no person is
    * present at that time, returns null. 'sex' parameter is used to choose the variant of the
    * 6-type.
    */
   public String getTypeStr(Date date, int sex) {
      // Created on first use because this public method can be called before drawMarkers sets it.
      if (fifteenCalendar == null) {
         int len = persons.length;
         NamedPerson harmed = persons[len - 1];
         Calendar birthdate = harmed.getBirthdate();
         fifteenCalendar = Calendar.getInstance();
         fifteenCalendar.setTime(birthdate.getTime());
         fifteenCalendar.add(Calendar.YEAR, 15);
      }
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // The date is moved one second later, so a boundary date counts the interval that starts
      // there rather than the one that ends there.
      cal.add(Calendar.SECOND, 1);
      if (cal.before(fifteenCalendar)) {
         return InputMessages.getString(BFS_LESS_THAN_FIFTEEN);
      }
      // From here the result is either null or a count of persons present, changed by the rules
      // below.
      Date laterDate = cal.getTime();
      // count the persons present one second after the date
      // if the partner is involved, use at most type 5, if the partner is not involved, use type 6.
      int count = 0;
      // A person counts only when the shifted date lies strictly inside its interval.
      for (int i = 0; i < startDates.length; i++) {
         if (laterDate.after(startDates[i]) && laterDate.before(endDates[i])) {
            count++;
         }
      }
      if (count == 0) {
         return null;
      }
      // With the partner present the count is capped at 5, so seven persons give 5.
      boolean hasPartner = typeIncludesPartner(laterDate);
      if (hasPartner) {
         if (count > 5) {
            count = 5;
         }
      } else {
         // Without the partner, a count of 1 stays as it is.
         if (count > 1) {
            // Unticking number of children, or ticking youngest-child age with a non-zero sex,
            // puts every count above 1 into plain type 6.
            if (!considerNumOfChildrenButton.isSelected()
                  || (sex != 0 && considerYoungestChildAgeButton.isSelected())) {
               count = 6;
            } else {
               if (count > 1) {
                  // Otherwise 2 persons give 6-A, and 3 or more give 6-B, or 6-C with the 2016,
                  // 2020 or 2024 tables when sex is 1 and the count is at least 4; 3 persons
                  // therefore always give 6-B.
                  if (count == 2) {
                     return SIX_A_STR;
                  } else {
                     String type6Str = SIX_B_STR;
                     if ((rechner.getBfsTableHandler() instanceof BfsTableHandler2016
                           || rechner.getBfsTableHandler() instanceof BfsTableHandler2020
                           || rechner.getBfsTableHandler() instanceof BfsTableHandler2024
                           ) && sex == 1 && count >= 4) {
                        type6Str = SIX_C_STR;
                     }
                     return type6Str;
                  }
               }
            }
         }
      }
      // if not explicitly requested: the marker shouldn't have label with some number from 3 to 5
      if (!considerNumOfChildrenButton.isSelected() && (count >= 3 && count <= 5)) {
         // Counts 3 to 5 collapse into one band when number of children is unticked; a count of 6
         // is not affected.
         return THREE_TO_FIVE_STR;
      }
      return Integer.toString(count);
   }

   /**
    * Returns true if the partner is involved at the moment provided
    */
   private boolean typeIncludesPartner(Date date) {
      // categories.length is used as the number of persons, so the partner is always looked for at
      // the second-last slot.
      int len = categories.length;
      if (len < 2) {
         return false; // for robustness
      }
      // The partner lookup is cached in the field.
      if (partner == null) {
         try {
            partner = (NamedPerson) fManager.findObject("partner");
         } catch (ObjectNotDeclaredError e) {
         } // OK, no partner declared (null object will be returned)
      }
      if (partner == null) {
         return false;
      }
      // The partner is involved only when it is the second-last person and the date lies strictly
      // inside its interval.
      if (persons[len - 2].equals(partner)) {
         return (date.after(startDates[len - 2]) && date.before(endDates[len - 2]));
      } else {
         return false;
      }
   }

   private JFreeChart createBarChart() {
      // The factory's value axis is replaced below by a DateAxis and its renderer by an
      // IntervalBarRenderer, so bars run from start to end millis.
      JFreeChart barChart = ChartFactory.createBarChart("Bar Chart", "", "", dataset,
            PlotOrientation.HORIZONTAL, false, false, false);
      barChart.setBackgroundPaint(Color.white);
      CategoryPlot plot = (CategoryPlot) barChart.getPlot();
      plot.setBackgroundPaint(Color.lightGray);
      plot.setDomainGridlinePaint(Color.white);
      plot.setRangeGridlinePaint(Color.white);
      plot.setAxisOffset(new RectangleInsets(10, 5, 5, 5));
      plot.setRenderer(new IntervalBarRenderer());
      DateAxis dateAxis = new DateAxis();
      plot.setRangeAxis(dateAxis);

      // A tooltip generator is installed for each series index up to the number of persons.
      for (int i = 0; i < persons.length; i++) {
         plot.getRenderer().setSeriesToolTipGenerator(i,
               new IntervalCategoryToolTipGenerator() {

                  public String generateToolTip(CategoryDataset categoryDataset, int serie,
                        int category) {
                        // Reads from the dataset field, not the parameter, and shows the category
                        // label with the start and end dates.
                        var startTime = dataset.getStartValue(serie, category).longValue();
                        var endTime = dataset.getEndValue(serie, category).longValue();
                     Calendar cal1 = Calendar.getInstance();
                     Calendar cal2 = Calendar.getInstance();
                     cal1.setTimeInMillis(startTime);
                     cal2.setTimeInMillis(endTime);
                     return
                           categories[category] + " " + sdf.format(cal1.getTime()) + "  -  "
                                    + sdf.format(cal2.getTime()) + "     ";
                  }
               });
      }
      return barChart;
   }

   /**
    * Builds one series with one category per person; starts and ends are stored in milliseconds.
    */
   private void createDataset() {
      // We have to create only one series for this case.
      // first combine the intervals into an array
      int numOfPersons = startDates.length;
      // The first index is the series and the second the person; categories must be parallel to
      // the dates.
      Long[][] starts = new Long[1][numOfPersons];
      Long[][] ends = new Long[1][numOfPersons];
      for (int i = 0; i < numOfPersons; i++) {
         starts[0][i] = startDates[i].getTime();
         ends[0][i] = endDates[i].getTime();
      }
      String serie[] = { "serie1" };
      dataset = new DefaultIntervalCategoryDataset(serie, categories, starts, ends);
   }

   /**
    * Builds the popup menu
    */
   private void buildThePopupMenu() {
      // The same popup is installed on every panel that getChartPanel builds.
      mPopup = new JPopupMenu();
      final JMenuItem zoomOutMenuItem = new JMenuItem(MenuMessages.getString("zoomout"));
      // chartPanel is read when the item is clicked, so the action reaches the current panel and
      // its overridden restoreAutoBounds.
      zoomOutMenuItem.addActionListener(e -> chartPanel.restoreAutoBounds());
      mPopup.add(zoomOutMenuItem);
   }
}
