package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.NamedObjectQueryModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;
import ifactory.util.TimelineUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// RTF bridge that builds chart and table data for the report templates.
public class DERTFBridge implements LeoRTFBridge {
    private static final String DIREKTSCHADEN = "direktschaden";
    private static final String PARTNER_STR = "partner";
    private static final String KEEPN_TC_TCL4_V = "\\keepn {\\tc\\tcl4\\v ";
    private static final String DETAIL_AV_PERCENT = "detail.avpercent";
    private static final String DASH_SUPPLY_KIND = "-SupplyKind";
    private static final String DIFFERENZ = "differenz";
    private static final String RTF_VERSORGUNGSANTEILE_ABSOLUTE = "rtf.versorgungsanteile.absolute";
    private static final String DAMAGE_VERSORGUNGSQUOTEPROZ = "damage.versorgungsquoteproz";
    private static final String DAMAGE_INCOME_TO = "damage.income.to";
    private static final String DAMAGE_INCOME_FROM = "damage.income.from";
    private static final String RTF_VERSORGUNGAUSFALL_GESAMT = "rtf.versorgungausfall.gesamt";
    private static final String RTF_VERSORGUNGSANTEILE_IN_PROZENTEN = "rtf.versorgungsanteile.inProzenten";
    private static final String LAENGSTENS_BIS = "laengstensbis";
    private static final String BASIC_PARTNER_BIRTHDATE = "basic.partner.birthdate";
    private static final String PERSON_STR = "person";
    private static final String RTF_VERSORGTE_PERSONEN_TITLE = "rtf.versorgtePersonenTitle";
    private static final String ADRESSE = "Adresse";
    private static final String TELEFON = "Telefon";
    private static final String EMAIL_STR = "Email";
    private static final String DAMAGES_INCOME_GRAPHIC = "damages.income.graphic";
    private static final String DATE_BILLING_SHORT = "date.billing.short";
    private static final String DAMAGE_DURCHSCHNITTRENTE = "damage.durchschnittrente";
    private static final String PENSION_WITWE = "pension-witwe";
    private static final String VALUE_STR = "value";
    private static final String SCHAETZUNG_GESCHLECHT = "schaetzung.geschlecht";
    private static final String GEBURTSDATUM = "Geburtsdatum";
    private static final String HAFTPFLICHTIGE_NAME = "haftpflichtige.name";
    
    protected static RTFMapEntry sIdMap[];

    protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();
    protected ObjectSpaceManager fManager;
    private boolean includeNotices = true;
    private boolean includeBemerkungen = true;
    private boolean includeToc = false;
    private boolean includeMobiliarNotices = false;

    /**
     * Defaults: notices and Bemerkungen are included, while the table of contents and Mobiliar
     * notices are not.
     */
    public DERTFBridge(ObjectSpaceManager pManager) {
      initRTFMap();
      fManager = pManager;
      updateFrame();
    }

    public DERTFBridge(ObjectSpaceManager pManager, boolean pIncludeNotices, boolean pIncludeBemerkungen,
        boolean pIncludeMobiliarNotices, boolean pIncludeToc) {
      initRTFMap();
      fManager = pManager;
      includeNotices = pIncludeNotices;
      includeBemerkungen = pIncludeBemerkungen;
      includeMobiliarNotices = pIncludeMobiliarNotices;
      includeToc = pIncludeToc;
      updateFrame();
    }

    protected static void initRTFMap() {
      // The map is static and rebuilt by every constructor, so all instances share the most
      // recently built array. Entries of one kind share the last argument: every date uses 4,
      // every amount 1, every quota 2 and plain text 0. New entries should follow the same
      // grouping.
      sIdMap = new RTFMapEntry[] {
        // Vorgang:
        new RTFMapEntry("interest_rate", "zinsfuss", null, 3),
        new RTFMapEntry("billingdate", "billingdate.value", null, 4),
        new RTFMapEntry("accidentdate", "accidentdate.value", null, 4),
        new RTFMapEntry("deathdate", "deathdate.value", null, 4),
        new RTFMapEntry("divide.method", Queries.getQuotaName("damageincome")
            + ".methodstring", null, 0),
        new RTFMapEntry("referencenumber", "referencenumber.value", null, 0),
        // Geschaedigter:
        new RTFMapEntry("harmed.lastname", "harmed.lastname", null, 0),
        new RTFMapEntry("harmed.firstname", "harmed.firstname", null, 0),
        new RTFMapEntry("harmed.sex", "harmed.sex", null, 7),
        new RTFMapEntry("harmed.marital", "harmed.marital", null, 6),
        new RTFMapEntry("harmed.birthdate", "harmed.birthdate", null, 4),
        new RTFMapEntry("harmed.address", "harmed.address", null, 0),
        new RTFMapEntry("harmed.phone", "harmed.phone", null, 0),
        new RTFMapEntry("harmed.email", "harmed.email", null, 0),
        new RTFMapEntry("ahvNummer", "ahvNummer.value", null, 0),
        // Partner:
        new RTFMapEntry("partner.name", "partner.firstname", null, 0),
        new RTFMapEntry("partner.birthdate", "partner.birthdate", null, 4),
        // Anwalt:
        new RTFMapEntry("lawyer.lastname", "lawyer.lastname", null, 0),
        new RTFMapEntry("lawyer.address", "lawyer.address", null, 0),
        // Kosten:
        new RTFMapEntry("lawyerfee", "lawyerhonorar", null, 1),
        new RTFMapEntry("lawyerexpenses", "lawyerauslagen", null, 1),
        new RTFMapEntry("lawyer", "lawyercosts", null, 1),
        // Haftung:
        new RTFMapEntry("liability_reason", "grundtext", null, 0),
        new RTFMapEntry("recourse_situation", "regresstext", null, 0),
        // Quoten:
        new RTFMapEntry("incomedamage.liability", Queries.getQuotaName("damageincome") + ".quota", null,
            2),
        new RTFMapEntry("householddamage.liability", Queries.getQuotaName("damagehouse") + ".quota", null,
            2),
        new RTFMapEntry("pensiondamage.liability", Queries.getQuotaName("damagerente") + ".quota", null,
            2),
        new RTFMapEntry("satisfaction.liability", Queries.getQuotaName("genugtuung") + ".quota", null,
            2),
        new RTFMapEntry("lawyer.liability", Queries.getQuotaName("lawyercosts") + ".quota", null,
            2),
        // Caps
        new RTFMapEntry("incomedamage.cap", Queries.getCapName("damageincome") + ".description", null,
            0),
        new RTFMapEntry("householddamage.cap", Queries.getCapName("damagehouse") + ".description", null,
            0),
        new RTFMapEntry("pensiondamage.cap", Queries.getCapName("damagerente") + ".description", null,
            0),
        new RTFMapEntry("konkret.cap", Queries.getCapName("damagekonkret") + ".description", null,
            0),
        // Schadenssummen:
        new RTFMapEntry("damage", "damage", null, 1),
        new RTFMapEntry("satisfaction", "genugtuung", null, 1),
        new RTFMapEntry("comp_lawyer", Queries.getQuotedTotalName("lawyercosts"), null,
            1),        
        new RTFMapEntry("account_harmed", "akontoharmed", null, 1),
        new RTFMapEntry("direct_plus_minus_account", "directplusminusakonto", null, 1),
        new RTFMapEntry("account_recourse", "akontoregress", null, 1),
        new RTFMapEntry("recourse_minus_account", "regressminusakonto", null, 1),
        // Entschaedigung
        new RTFMapEntry("compensation.pastvalue", "wvwabzugtotal.ppastvalue", null, 1),
        new RTFMapEntry("compensation.futurevalue", "wvwabzugtotal.pfuturevalue", null, 1),
        new RTFMapEntry("compensation", "wvwabzugtotal.ptotalvalue", null, 1),
        // direkter Schaden
        new RTFMapEntry("direct.pastvalue", "wvwabzugdirect.ppastvalue", null, 1),
        new RTFMapEntry("direct.futurevalue", "wvwabzugdirect.pfuturevalue", null, 1),
        new RTFMapEntry("direct", "wvwabzugdirect.ptotalvalue", null, 1),
        // Rueckgriffsschaden
        new RTFMapEntry("recourse.pastvalue", "regressplus.ppastvalue", null, 1),
        new RTFMapEntry("recourse.futurevalue", "regressplus.pfuturevalue", null, 1),
        new RTFMapEntry("recourse", "regressplus", null, 1),
        // Akonto
        new RTFMapEntry("account", "akonto", null, 1),
        // Zinsen
        new RTFMapEntry("direct.int", "directzins", null, 1),
        new RTFMapEntry("direct.akint", "akontozins", null, 1),
        new RTFMapEntry("direct.dueint", "geschzins", null, 1),
        // Genugtuung:
        new RTFMapEntry("satisfaction.direct",
            Queries.getQuotedDirectName("genugtuung") + ".ptotalvalue", null, 1),
        new RTFMapEntry("satisfaction.regress",
            Queries.getQuotedRegressName("genugtuung") + ".ptotalvalue", null, 1),
        new RTFMapEntry("satisfaction.compensation",
            Queries.getQuotedTotalName("genugtuung") + ".ptotalvalue", null, 1),
        new RTFMapEntry("direct_plus", "directplus", null, 1),
        // Zinsen: je Versicherung
        new RTFMapEntry("iv.recint", Names.getRegressPercentageID("regressiv")
            + ".zins", null, 1),
        new RTFMapEntry("uvg.recint", Names.getRegressPercentageID("regressuvg")
            + ".zins", null, 1),
        new RTFMapEntry("uvz.recint", Names.getRegressPercentageID("regressuvz")
            + ".zins", null, 1),
        new RTFMapEntry("bv.recint", Names.getRegressPercentageID("regressbv")
            + ".zins", null, 1),
        new RTFMapEntry("mv.recint", Names.getRegressPercentageID("regressmv")
            + ".zins", null, 1),
        new RTFMapEntry("kv.recint", Names.getRegressPercentageID("regresskv")
            + ".zins", null, 1),
        new RTFMapEntry("other.recint", Names.getRegressPercentageID("regressother")
            + ".zins", null, 1),
        new RTFMapEntry("insurances.recint", "regzins_total", null, 1),
        new RTFMapEntry("iv.akint", Names.getInsuranceAkontoZinsId("regressiv"), null,
            1),
        new RTFMapEntry("uvg.akint", Names.getInsuranceAkontoZinsId("regressuvg"), null,
            1),
        new RTFMapEntry("uvz.akint", Names.getInsuranceAkontoZinsId("regressuvz"), null,
            1),
        new RTFMapEntry("bv.akint", Names.getInsuranceAkontoZinsId("regressbv"), null,
            1),
        new RTFMapEntry("mv.akint", Names.getInsuranceAkontoZinsId("regressmv"), null,
            1),
        new RTFMapEntry("kv.akint", Names.getInsuranceAkontoZinsId("regresskv"), null,
            1),
        new RTFMapEntry("other.akint", Names.getInsuranceAkontoZinsId("regressother"),
            null, 1),
        new RTFMapEntry("insurances.akint", "akzins_regress", null, 1)
      };
    }

    @Override
    public boolean areNoticesIncluded() {
      return includeNotices;
    }

    @Override
    public boolean areBemerkungenIncluded() {
      return includeBemerkungen;
    }

    @Override
    public boolean isTocIncluded() {
      return includeToc;
    }

    @Override
    public boolean areMobiliarNoticesIncluded() {
      return includeMobiliarNotices;
    }

    @Override
    public FreeChartHandler getChartHandler(String pAttributeID) {
      // Without a manager there is nothing to chart, so null is returned instead of an error, and
      // callers must accept null.
      if (fManager == null) {
        return null;
      }
      try {
        // The method is looked up by name on the runtime class with no parameters, so tag
        // "ausErwerb" needs a method ausErwerbFreeChart() declared on that exact class;
        // getDeclaredMethod does not see inherited methods. A missing method, a refused access and
        // an exception thrown inside the method all end as RTFTagNotFoundError, and only the last
        // one is logged.
        Method lMethod = getClass().getDeclaredMethod(pAttributeID + "FreeChart", (Class[]) null);
        return (FreeChartHandler) lMethod.invoke(this, (Object[]) null);
      } catch (NoSuchMethodException exc) {
        throw new RTFTagNotFoundError(pAttributeID);
      } catch (IllegalAccessException nfe) {
        throw new RTFTagNotFoundError(pAttributeID);
      } catch (InvocationTargetException ivt) {
        IFAlert.logError(ivt);
        throw new RTFTagNotFoundError(pAttributeID);
      }
    }

    @Override
    public StackedFreeChartHandler getStackedChartHandler(String pAttributeID) {
      if (fManager == null) {
        return null;
      }
      try {
        // Same lookup with the suffix "StackedFreeChart": tag "ausErwerb" resolves to
        // ausErwerbStackedFreeChart below.
        Method lMethod = getClass().getDeclaredMethod(pAttributeID + "StackedFreeChart", (Class[]) null);
        return (StackedFreeChartHandler) lMethod.invoke(this, (Object[]) null);
      } catch (NoSuchMethodException exc) {
        throw new RTFTagNotFoundError(pAttributeID);
      } catch (IllegalAccessException nfe) {
        throw new RTFTagNotFoundError(pAttributeID);
      } catch (InvocationTargetException ivt) {
        IFAlert.logError(ivt);
        throw new RTFTagNotFoundError(pAttributeID);
      }
    }

    @Override
    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler(String pAttributeID) {
      if (fManager == null) {
        return null;
      }
      try {
        // Same lookup with the suffix "VersorgungsschadenChart", so tag
        // "versorgungsschadenAusErwerb" resolves to
        // versorgungsschadenAusErwerbVersorgungsschadenChart.
        Method lMethod = getClass().getDeclaredMethod(pAttributeID + "VersorgungsschadenChart", (Class[]) null);
        return (VersorgungsschadenChartHandler) lMethod.invoke(this, (Object[]) null);
      } catch (NoSuchMethodException exc) {
        throw new RTFTagNotFoundError(pAttributeID);
      } catch (IllegalAccessException nfe) {
        throw new RTFTagNotFoundError(pAttributeID);
      } catch (InvocationTargetException ivt) {
        IFAlert.logError(ivt);
        throw new RTFTagNotFoundError(pAttributeID);
      }
    }

    protected StackedFreeChartHandler ausErwerbStackedFreeChart() {
      String lTitle = TitlesMessages.getString("reports.moneysupply") + " - "
          + TitlesMessages.getString("reports.moneysupply.income");
      StackedFreeChartHandler lReturn = new StackedFreeChartHandler(lTitle, true);
      clearFrame();
      fFrame.getContentPane().add(lReturn.getChartPanel());
      PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("damageincome");
      TimelineSum lRegressTLSum = (TimelineSum) fManager.findObject("regress");
      // Dummies are prepared on the regress sum before the insurance series are read from it
      // below.
      TimelineUtil.prepareDummies(lRegressTLSum);
      // The handler is cleared before any series is added, so only the direct damage and insurance
      // series below appear.
      lReturn.clear();
      lReturn.addDirectDamageSerieToChart("damageincome", PARTNER_STR, lTimeline,
          ReportMessages.getString(DIREKTSCHADEN), Color.red, false);
      // clip chart to maximum person age
      NamedPerson lPerson = (NamedPerson) fManager.findObject(PARTNER_STR);
      if (lPerson != null) {
        // The chart ends at the date the partner reaches the age they have in the last year of the
        // partner's timeline data. With no partner, or no such date, the chart is not clipped.
        Calendar lCal = lPerson
            .getDateForAge(lPerson.getAgeForYear(
                lTimeline.getPersonalMaxYear(lTimeline, PARTNER_STR)));
        if (lCal != null) {
          lReturn.setChartMaxDate(lCal.getTime());
        }
      }
      // insurance series
      lReturn.addInsuranceSeriesToChart("damageincome", PARTNER_STR, lRegressTLSum, null, null);
      fFrame.setVisible(true);
      Dimension lD = lReturn.getChartPanel().getPreferredSize();
      // The width is capped at 650 while the preferred height is kept. For example, a preferred
      // 800 x 400 becomes 650 x 400, and a preferred 500 x 400 stays as it is.
      lReturn.getChartPanel().setSize(Math.min(lD.width, 650), lD.height);
      lReturn.getChartPanel().validate();
      return lReturn;
    }

    /**
     * Both tags resolve, so no RTFTagNotFoundError is raised for them, but the handler returned is
     * null.
     */
    protected FreeChartHandler versorgungsschadenAusErwerbFreeChart() {
      return null;
    }

    protected FreeChartHandler versorgungsschadenAusErwerbStackedFreeChart() {
      return null;
    }

    private boolean hasAusErwerbData() {
      PeriodalTimeline lRaw = (PeriodalTimeline) fManager.findObject("rawdamageincome");
      List<TimelinePeriod> aList = lRaw.getPeriods();
      // More than two periods counts as data even if every value is zero. Otherwise a period
      // counts only if its startvalue is nonzero after truncation to int, so 0.4 counts as zero.
      // An empty timeline gives false. "rawdamageincome" must exist, and startvalue, when set,
      // must be a Number.
      if (aList.size() > 2) {
        return true;
      }
      for (int i = 0; i < aList.size(); i++) {
        Object lOV = lRaw.getPeriod(i).getAttribute("startvalue");
        if (lOV != null && ((Number) lOV).intValue() != 0) {
          return true;
        }
      }
      return false;
    }

    private boolean hasRenteData() {
      PeriodalTimeline lRaw = (PeriodalTimeline) fManager.findObject("rawdamagerente");
      List<TimelinePeriod> aList = lRaw.getPeriods();
      // Same rule as hasAusErwerbData, applied to "rawdamagerente".
      if (aList.size() > 2) {
        return true;
      }
      for (int i = 0; i < aList.size(); i++) {
        Object lOV = lRaw.getPeriod(i).getAttribute("startvalue");
        if (lOV != null && ((Number) lOV).intValue() != 0) {
          return true;
        }
      }
      return false;
    }

    protected RTFTableData arbeitgeberTable() {
      PanelListColumnModel lColumns = new PanelListColumnModel();
      lColumns.setColumnMargin(0);
      lColumns.setLeftInset(0);
      lColumns.addColumn(new TextColumn(DialogMessages.getString("Unternehmen"), 130, false));
      lColumns.addColumn(new TextColumn(DialogMessages.getString("Branche"), 130, false));
      lColumns.addColumn(new TextColumn(DialogMessages.getString(ADRESSE), 130, false));
      lColumns.addColumn(new TextColumn(DialogMessages.getString("Referenz"), 130, false));
      lColumns.addColumn(new TextColumn(LeonardoMessages.getString("input.insurance.person"), 130, false));
      lColumns.addColumn(new TextColumn(DialogMessages.getString(TELEFON), 130, false));
      lColumns.addColumn(new TextColumn(DialogMessages.getString(EMAIL_STR), 130, false));
      NamedObjectQueryModel lModel = NamedObjectQueryModel.createArbeitgeberModel(fManager, lColumns);
      // Eight colors for seven columns; the eighth covers the comment column that is added below
      // when Bemerkungen are included.
      lModel.setRTFColumnColors(new int[] {
          17, 17, 17, 17, 17, 17, 17, 17
      });
      // Attribute names are matched to columns by position, so this order must follow the column
      // order above. The names are used exactly as they stand.
      lModel.addAttributeName("arbeitgeberunternehmen");
      lModel.addAttributeName("arbeitgeberbranche");
      lModel.addAttributeName("arbeitgeberadresse");
      lModel.addAttributeName("arbeitgeberref");
      lModel.addAttributeName("arbeitgeberzustaendig");
      lModel.addAttributeName("arbeitgetbertel");
      lModel.addAttributeName("arbeitgetberemail");
      lModel.doQuery();
      // hasComments is asked only after doQuery, so whether the comment column appears depends on
      // the queried rows, and that column is appended after the query.
      boolean lHasBemerkungen = areBemerkungenIncluded() && lModel.hasComments();
      if (lHasBemerkungen) {
        lColumns.addColumn(new TextColumn("", 300, false) {
          @Override
          public int getAlignment() {
            return 4;
          } 
        });
        lModel.addAttributeName("comment");
        List<List<Object>> aCommentsVector = new ArrayList<List<Object>>();
        lModel.setCommentsVector(aCommentsVector);
        // Widths are set only when the comment column exists: eight values, the last one 300 for
        // the comments. Without comments no widths are set here.
        lModel.setRTFColumnWidths(new int[] {
            1284, 1211, 1211, 1211, 1286, 1211, 1286, 300
        });
      }
      return lModel;
    }

    protected RTFTableData versorgungsschadenAusErwerbTable() {
      PanelListColumnModel lColumns = new PanelListColumnModel();
      lColumns.setColumnMargin(0);
      final List<RTFTableData> aModels = new ArrayList<RTFTableData>();
      // aModels is filled after this model is built. getTablesList returns that same list, so the
      // entries added below are seen. The row count is fixed at 1 whatever the list holds.
      PersonsListModel lModel = new PersonsListModel(lColumns, fManager, null, null, null, null, false) {
        @Override
        public List<RTFTableData> getTablesList() {
          return aModels;
        }

        @Override
        public int getRTFRowCount() {
          return 1;
        }
      };
      RTFPersonalYearTableModel lSubChart = new RTFPersonalYearTableModel();
      final VersorgungsschadenChartHandler lHandler = versorgungsschadenAusErwerbVersorgungsschadenChart();
      if (lHandler != null) {
        RTFPersonalYearTableModel lSubChartTC = new RTFPersonalYearTableModel();
        // The alternative string is RTF. \keepn keeps it with the chart that follows, \tc\tcl4
        // marks a level-4 table-of-contents entry, and \v hides that entry in the body. The
        // trailing "}" closes the group opened in KEEPN_TC_TCL4_V. The handler title gets a
        // lowercase first letter, so "Rente" becomes "rente", and the title must not be empty.
        lSubChartTC.setRTFAlternativeString(KEEPN_TC_TCL4_V
            + DialogMessages.getString(DAMAGES_INCOME_GRAPHIC)
            + " - " + lHandler.getTitle().substring(0, 1).toLowerCase() + lHandler.getTitle().substring(1) + "}");
        // The TOC entry is added before the chart so it comes first in the output. With a null
        // handler nothing is added and the table list stays empty.
        aModels.add(lSubChartTC);
        lSubChart.setVersorgungsschadenChartHandler(lHandler);
        aModels.add(lSubChart);
      }
      return lModel;
    }

    protected RTFTableData versorgungsschadenAusRentenTable() {
      PanelListColumnModel lColumns = new PanelListColumnModel();
      lColumns.setColumnMargin(0);
      final List<RTFTableData> aModels = new ArrayList<RTFTableData>();
      PersonsListModel lModel = new PersonsListModel(lColumns, fManager, null, null, null, null, false) {
        @Override
        public List<RTFTableData> getTablesList() {
          return aModels;
        }

        @Override
        public int getRTFRowCount() {
          return 1;
        }
      };
      RTFPersonalYearTableModel lSubChart = new RTFPersonalYearTableModel();
      final VersorgungsschadenChartHandler lHandler = versorgungsschadenAusRentenVersorgungsschadenChart();
      if (lHandler != null) {
        RTFPersonalYearTableModel lSubChartTC = new RTFPersonalYearTableModel();
        lSubChartTC.setRTFAlternativeString(KEEPN_TC_TCL4_V
            + DialogMessages.getString(DAMAGES_INCOME_GRAPHIC)
            + " - " + lHandler.getTitle().substring(0, 1).toLowerCase() + lHandler.getTitle().substring(1) + "}");
        aModels.add(lSubChartTC);
        lSubChart.setVersorgungsschadenChartHandler(lHandler);
        aModels.add(lSubChart);
      }
      return lModel;
    }

    protected RTFTableData versorgungsschadenAusHaushaltTable() {
      PanelListColumnModel lColumns = new PanelListColumnModel();
      lColumns.setColumnMargin(0);
      final List<RTFTableData> aModels = new ArrayList<RTFTableData>();
      PersonsListModel lModel = new PersonsListModel(lColumns, fManager, null, null, null, null, false) {
        @Override
        public List<RTFTableData> getTablesList() {
          return aModels;
        }

        @Override
        public int getRTFRowCount() {
          return 1;
        }
      };
      RTFPersonalYearTableModel lSubChart = new RTFPersonalYearTableModel();
      final VersorgungsschadenChartHandler lHandler = versorgungsschadenAusHaushaltVersorgungsschadenChart();
      if (lHandler != null) {
        RTFPersonalYearTableModel lSubChartTC = new RTFPersonalYearTableModel();
        lSubChartTC.setRTFAlternativeString(KEEPN_TC_TCL4_V
            + DialogMessages.getString(DAMAGES_INCOME_GRAPHIC)
            + " - " + lHandler.getTitle().substring(0, 1).toLowerCase() + lHandler.getTitle().substring(1) + "}");
        aModels.add(lSubChartTC);
        lSubChart.setVersorgungsschadenChartHandler(lHandler);
        aModels.add(lSubChart);
      }
      return lModel;
    }

}
