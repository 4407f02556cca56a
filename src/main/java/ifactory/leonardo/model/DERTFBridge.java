/*
 * Resolves tags from RTF report templates into formatted field strings, table models and chart
 * handlers, all read from the ObjectSpaceManager held in fManager. getField first asks
 * LeoDateUtils for special fields, then looks the tag up in the static sIdMap, splits the internal
 * name into object id and attribute, reads the value and formats it by the entry's format code;
 * unmapped tags pass through a chain of hard-coded cases and the lb. and dueint helpers. getTable
 * and the three chart getters find a builder by reflection, appending a fixed suffix to the tag,
 * so a builder's method name is its tag plus that suffix. Chart builders share one frame, fFrame,
 * which each one clears and refills before sizing its chart panel.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoDateUtils;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.math.IFMath;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenTableModel;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.AgeColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.AllDamagesColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DeCompareCasesVersorgtePersonenRtfModel;
import ifactory.leonardo.gui.querytable.HaftungsQuoteModel;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.gui.querytable.DeRegressQuotaTitleModel;
import ifactory.leonardo.gui.querytable.DeDsQuotaTitleModel;
import ifactory.leonardo.gui.querytable.DeCompareCasesRegressModel;
import ifactory.leonardo.gui.querytable.DeCompareCasesGesamtModel;
import ifactory.leonardo.gui.querytable.DeCompareCasesDsModel;
import ifactory.leonardo.gui.querytable.AnwaltsHonorareModel;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.panellist.VersorgtePersonenComboColumn;
import ifactory.leonardo.gui.querytable.FurtherPersonsModel;
import ifactory.leonardo.gui.querytable.AnwaltsKostenModel;
import ifactory.leonardo.gui.querytable.LawyerModel;
import ifactory.leonardo.gui.querytable.HarmedModel;
import ifactory.leonardo.gui.querytable.GenugtuungModel;
import ifactory.leonardo.gui.querytable.DeathHarmedAndBasicDatesModel;
import ifactory.leonardo.gui.querytable.BasicDEDatesModel;
import ifactory.leonardo.gui.panellist.ZugunstenPersonsColumn;
import ifactory.leonardo.gui.querytable.ChildrenModel;
import ifactory.leonardo.gui.querytable.AKontoModel;
import ifactory.leonardo.gui.panellist.ZugunstenColumn;
import ifactory.leonardo.gui.querytable.NamedObjectQueryModel;
import ifactory.leonardo.gui.querytable.PartnerModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.rtf.RTFLebePastRentenModel;
import ifactory.leonardo.rtf.RTFLebePastLeistungenModel;
import ifactory.leonardo.rtf.RTFLebeFutureRentenModel;
import ifactory.leonardo.rtf.RTFLebeFutureLeistungenModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.rtf.RTFDamageByPersonModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFDocument;
import ifactory.rtf.DefaultRTFTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;
import ifactory.util.LeoColorsUtil;
import ifactory.util.TimelineUtil;
import ifactory.util.VisibilityUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.SwingConstants;

// RTF bridge that builds chart and table data for the report templates.
/**
 * This class bridges between transient data and RTF tables.
 * Methods are named as <name>Table.
 *
 * Methods return RTFTableData.
 */
public class DERTFBridge implements LeoRTFBridge {
    /**
     * Message keys and one RTF fragment kept as constants. Builders pass keys such as
     * DIREKTSCHADEN, ADRESSE, TELEFON or DAMAGES_INCOME_GRAPHIC to the message bundles, so editing
     * a value here changes which text is looked up, not a label in code. Several builders further
     * down write the same keys as literals, so a key renamed here must also be renamed where it
     * appears as a literal.
     */
    private static final String DIREKTSCHADEN = "direktschaden";
    private static final String PARTNER_STR = "partner";
    /**
     * Opens an RTF group: \keepn keeps the paragraph with the next one, \tc starts a
     * table-of-contents entry, \tcl4 puts it at level 4 and \v makes the entry text hidden. The
     * versorgungsschaden table builders append a title and the closing brace, so any string built
     * from this constant has to supply the brace that ends the group.
     */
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
    
    /**
     * Maps RTF identifiers to internal identifiers. Each entry carries
     * an optional congruence string (null for none) and a format.
     *
     * Shared by all instances. Each entry pairs an external name with the internal name that
     * mappedId returns.
     */
    protected static RTFMapEntry sIdMap[];

    /**
     * Hosts chart panels while they are built. Each chart builder empties it through clearFrame,
     * adds its panel, makes the frame visible and then sizes and validates the panel, so at any
     * moment it holds at most the panel of the most recently built chart. updateFrame sets its
     * title, position, size and null layout once per instance.
     */
    protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();
    /**
     * Every builder reads fManager, so it must be set before any builder is called.
     *
     * Variable containing the Leonardo ObjectSpaceManager.
     */
    protected ObjectSpaceManager fManager;
    /**
     * Inclusion flags read by the RTF writer through the accessors below and, for comment columns
     * and notices, by the table builders. The one-argument constructor keeps these defaults:
     * notices and Bemerkungen included, table of contents and the last flag excluded.
     */
    private boolean includeNotices = true;
    private boolean includeBemerkungen = true;
    private boolean includeToc = false;
    private boolean includeMobiliarNotices = false;

    /**
     * Rebuilds the static tag map, which all instances share, then stores the manager and
     * configures the frame. The manager may be null; getTable and the three chart getters then
     * return null instead of running a builder, while getField would fail on the first manager
     * call.
     */
    public DERTFBridge(ObjectSpaceManager pManager) {
      initRTFMap();
      fManager = pManager;
      updateFrame();
    }

    /**
     * Same steps as the one-argument constructor, plus the four inclusion flags.
     * areBemerkungenIncluded gates the optional comment column of many tables, and includeNotices
     * gates the notice block of accountpaymentsTable.
     */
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

    /**
     * Builds the table that getField, getCongruence and getFormat search. Each entry pairs the
     * template tag with an internal name (object id, optionally a dot and an attribute), a
     * congruence (null in every entry here) and a format code read by format(): 0 string, 1 long,
     * 2 double, 3 percent, 4 symbolic date, 6 marital status, 7 gender. Several internal names are
     * built by Queries and Names helpers, so they follow those naming rules. Tags match exactly
     * and the first match wins.
     */
    protected static void initRTFMap() {
      // A fresh array is assigned on each call; because both constructors call this, every new
      // instance rebuilds the map, and all instances then read the array assigned last.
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

    /**
     * Returned to the RTF writer. accountpaymentsTable reads includeNotices directly rather than
     * through this accessor, so a subclass overriding this method does not change that table's
     * notice block.
     */
    @Override
    public boolean areNoticesIncluded() {
      return includeNotices;
    }

    /**
     * Gates the optional comment columns: each table builder that offers one adds its trailing
     * 300-wide comment column only when this returns true and the model reports comments after its
     * query.
     */
    @Override
    public boolean areBemerkungenIncluded() {
      return includeBemerkungen;
    }

    /**
     * Handed to the RTF writer unchanged; no builder in this class reads includeToc.
     */
    @Override
    public boolean isTocIncluded() {
      return includeToc;
    }

    @Override
    public boolean areMobiliarNoticesIncluded() {
      return includeMobiliarNotices;
    }

    /**
     * Resolves a chart tag by reflection: tag "ahvDeathRenteWitwe" becomes a call to
     * ahvDeathRenteWitweFreeChart(). getDeclaredMethod searches the runtime class only, not its
     * superclasses, and only no-argument methods match; it also returns private methods. A missing
     * or inaccessible method, or an exception thrown inside the builder (logged first), surfaces
     * as RTFTagNotFoundError. A builder returning null yields null, which several builders do for
     * chart kinds they do not provide.
     */
    @Override
    public FreeChartHandler getChartHandler(String pAttributeID) {
      if (fManager == null) {
        return null;
      }
      try {
        // The null casts request a method with no parameters and invoke it with no arguments; the
        // result is cast to FreeChartHandler, so a builder with a different return type under this
        // name would fail with ClassCastException outside the catch blocks.
        Method lMethod = getClass().getDeclaredMethod(pAttributeID + "FreeChart", (Class[]) null);
        return (FreeChartHandler) lMethod.invoke(this, (Object[]) null);
      } catch (NoSuchMethodException exc) {
        throw new RTFTagNotFoundError(pAttributeID);
      } catch (IllegalAccessException nfe) {
        throw new RTFTagNotFoundError(pAttributeID);
      } catch (InvocationTargetException ivt) {
        // InvocationTargetException wraps whatever the builder threw, for example an
        // ObjectNotDeclaredError when a timeline is missing or a ClassCastException when
        // findObject returns another type; the cause is logged before it is reported as a missing
        // tag.
        IFAlert.logError(ivt);
        throw new RTFTagNotFoundError(pAttributeID);
      }
    }

    /**
     * Same lookup with the suffix StackedFreeChart. Among the stacked builders in this class,
     * ausErwerbStackedFreeChart and ausHaushaltStackedFreeChart return a chart; the
     * versorgungsschaden and DeathRenteWitwe variants return null.
     */
    @Override
    public StackedFreeChartHandler getStackedChartHandler(String pAttributeID) {
      if (fManager == null) {
        return null;
      }
      try {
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

    /**
     * Same lookup with the suffix VersorgungsschadenChart. The three private
     * versorgungsschadenAus... builders match this suffix and return null when their data checks
     * fail; the ausErwerb, ausHaushalt and DeathRenteWitwe variants return null outright.
     */
    @Override
    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler(String pAttributeID) {
      if (fManager == null) {
        return null;
      }
      try {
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

    /**
     * Builds the stacked income chart: the direct damage of damageincome for the partner in red,
     * then the insurance series taken from the regress TimelineSum. The chart's right edge is the
     * date at which the partner reaches the age for the last year of their personal timeline;
     * without a partner or a computable date no edge is set. The panel is shown in fFrame and then
     * narrowed to at most 650 pixels.
     */
    protected StackedFreeChartHandler ausErwerbStackedFreeChart() {
      String lTitle = TitlesMessages.getString("reports.moneysupply") + " - "
          + TitlesMessages.getString("reports.moneysupply.income");
      StackedFreeChartHandler lReturn = new StackedFreeChartHandler(lTitle, true);
      clearFrame();
      fFrame.getContentPane().add(lReturn.getChartPanel());
      // Both findObject results are cast without a check, so the manager must hold damageincome as
      // a PeriodalTimeline and regress as a TimelineSum; a missing object or other type ends in
      // getChartHandler's InvocationTargetException branch.
      PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("damageincome");
      TimelineSum lRegressTLSum = (TimelineSum) fManager.findObject("regress");
      // prepareDummies is called on the regress sum for its effect before any series is added, and
      // before the same sum feeds the insurance series below.
      TimelineUtil.prepareDummies(lRegressTLSum);
      lReturn.clear();
      lReturn.addDirectDamageSerieToChart("damageincome", PARTNER_STR, lTimeline,
          ReportMessages.getString(DIREKTSCHADEN), Color.red, false);
      // clip chart to maximum person age
      NamedPerson lPerson = (NamedPerson) fManager.findObject(PARTNER_STR);
      if (lPerson != null) {
        // Three chained lookups: the last year with values for the partner on the timeline, the
        // partner's age in that year, and the calendar date at that age. The date becomes the
        // chart's maximum date.
        Calendar lCal = lPerson
            .getDateForAge(lPerson.getAgeForYear(
                lTimeline.getPersonalMaxYear(lTimeline, PARTNER_STR)));
        if (lCal != null) {
          lReturn.setChartMaxDate(lCal.getTime());
        }
      }
      // insurance series
      lReturn.addInsuranceSeriesToChart("damageincome", PARTNER_STR, lRegressTLSum, null, null);
      // The frame is made visible before the panel is sized, and validate then lays the chart out
      // at the new size; with the frame's null layout nothing else sizes the panel. Example: a
      // preferred width of 800 is cut to 650, a preferred width of 500 is kept, and the height
      // stays at its preferred value.
      fFrame.setVisible(true);
      Dimension lD = lReturn.getChartPanel().getPreferredSize();
      lReturn.getChartPanel().setSize(Math.min(lD.width, 650), lD.height);
      lReturn.getChartPanel().validate();
      return lReturn;
    }

    /**
     * No plain chart for this tag; getChartHandler returns null for versorgungsschadenAusErwerb,
     * and the chart for it comes from the VersorgungsschadenChart builder.
     */
    protected FreeChartHandler versorgungsschadenAusErwerbFreeChart() {
      return null;
    }

    /**
     * No stacked chart for this tag either; getStackedChartHandler returns null for it.
     */
    protected FreeChartHandler versorgungsschadenAusErwerbStackedFreeChart() {
      return null;
    }

    /**
     * Decides whether the raw income timeline holds real input. More than two periods counts as
     * data outright; otherwise a period counts only if its startvalue is non-null with a non-zero
     * int part. Example: two periods with startvalues null and 0.4 give false, because intValue
     * truncates 0.4 to 0; a single period with 1200 gives true; an empty period list gives false.
     * The cast means rawdamageincome must exist as a PeriodalTimeline.
     */
    private boolean hasAusErwerbData() {
      PeriodalTimeline lRaw = (PeriodalTimeline) fManager.findObject("rawdamageincome");
      List<TimelinePeriod> aList = lRaw.getPeriods();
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

    /**
     * Same test as hasAusErwerbData applied to rawdamagerente; the pension chart and the pension
     * versorgungsschaden table are shown only when it returns true.
     */
    private boolean hasRenteData() {
      PeriodalTimeline lRaw = (PeriodalTimeline) fManager.findObject("rawdamagerente");
      List<TimelinePeriod> aList = lRaw.getPeriods();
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

    /**
     * Lists employer records: seven text columns filled by seven attributes registered in the same
     * order as the columns. The colour array already has eight entries, so it also covers the
     * comment column added later. With comments, an eighth right-aligned column is appended and
     * the widths become 1284 + 4 × 1211 + 2 × 1286 + 300 = 9000, the row width used across these
     * tables; without comments the model keeps its own widths.
     */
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
      // The factory supplies the query for employer records; the attribute names added next pick
      // which fields of each record fill the columns, in column order.
      NamedObjectQueryModel lModel = NamedObjectQueryModel.createArbeitgeberModel(fManager, lColumns);
      lModel.setRTFColumnColors(new int[] {
          17, 17, 17, 17, 17, 17, 17, 17
      });
      lModel.addAttributeName("arbeitgeberunternehmen");
      lModel.addAttributeName("arbeitgeberbranche");
      lModel.addAttributeName("arbeitgeberadresse");
      lModel.addAttributeName("arbeitgeberref");
      lModel.addAttributeName("arbeitgeberzustaendig");
      lModel.addAttributeName("arbeitgetbertel");
      lModel.addAttributeName("arbeitgetberemail");
      lModel.doQuery();
      // hasComments runs after doQuery because it inspects the fetched rows. The comment column,
      // the comment attribute, an empty comments list and the eight widths are then added
      // together, so column count, attribute count and width entries stay equal.
      boolean lHasBemerkungen = areBemerkungenIncluded() && lModel.hasComments();
      if (lHasBemerkungen) {
        lColumns.addColumn(new TextColumn("", 300, false) {
          @Override
          public int getAlignment() {
            // 4 is the value of SwingConstants.RIGHT, the alignment other builders name by its
            // constant.
            return 4;
          } 
        });
        lModel.addAttributeName("comment");
        List<List<Object>> aCommentsVector = new ArrayList<List<Object>>();
        lModel.setCommentsVector(aCommentsVector);
        lModel.setRTFColumnWidths(new int[] {
            1284, 1211, 1211, 1211, 1286, 1211, 1286, 300
        });
      }
      return lModel;
    }

    /**
     * Returns a wrapper whose content is its list of sub tables: the anonymous PersonsListModel
     * reports one RTF row and hands aModels to the writer. When a chart exists, two entries are
     * added in order, a hidden table-of-contents title and then the chart itself. When
     * versorgungsschadenAusErwerbVersorgungsschadenChart returns null the list stays empty, and
     * the wrapper is returned with no sub tables.
     */
    protected RTFTableData versorgungsschadenAusErwerbTable() {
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
      // Building the chart here also replaces whatever panel fFrame held before, since the chart
      // builder clears the frame first.
      final VersorgungsschadenChartHandler lHandler = versorgungsschadenAusErwerbVersorgungsschadenChart();
      if (lHandler != null) {
        RTFPersonalYearTableModel lSubChartTC = new RTFPersonalYearTableModel();
        // The title is the graphic label, a dash, and the chart title with its first letter
        // lower-cased, closed by the brace that ends the group opened by KEEPN_TC_TCL4_V. Example:
        // a chart title "Abc" gives "... - abc}". getTitle must return a non-empty string, since
        // substring(0, 1) throws on an empty one.
        lSubChartTC.setRTFAlternativeString(KEEPN_TC_TCL4_V
            + DialogMessages.getString(DAMAGES_INCOME_GRAPHIC)
            + " - " + lHandler.getTitle().substring(0, 1).toLowerCase() + lHandler.getTitle().substring(1) + "}");
        aModels.add(lSubChartTC);
        lSubChart.setVersorgungsschadenChartHandler(lHandler);
        aModels.add(lSubChart);
      }
      return lModel;
    }

    /**
     * Same structure as versorgungsschadenAusErwerbTable, with the chart from
     * versorgungsschadenAusRentenVersorgungsschadenChart, which is null unless hasRenteData finds
     * pension input.
     */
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
        // Same title construction as in the income table; the chart title here comes from the
        // damagerente timeline's Bezeichnung.
        lSubChartTC.setRTFAlternativeString(KEEPN_TC_TCL4_V
            + DialogMessages.getString(DAMAGES_INCOME_GRAPHIC)
            + " - " + lHandler.getTitle().substring(0, 1).toLowerCase() + lHandler.getTitle().substring(1) + "}");
        aModels.add(lSubChartTC);
        lSubChart.setVersorgungsschadenChartHandler(lHandler);
        aModels.add(lSubChart);
      }
      return lModel;
    }

    /**
     * Same structure as versorgungsschadenAusErwerbTable, with the chart from
     * versorgungsschadenAusHaushaltVersorgungsschadenChart, which is null unless
     * VisibilityUtils.isDeathHouseholdWithData reports household data.
     */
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


    // Builds the RTF report tables and the chart handlers for damages,
    // insurance pensions and account payments.

    private VersorgungsschadenChartHandler versorgungsschadenAusErwerbVersorgungsschadenChart()
    {
      // Builds the versorgungsschaden chart for income, or returns null when hasAusErwerbData
      // finds no input. The handler gets the manager, sits in the cleared fFrame, is titled with
      // the damageincome timeline's Bezeichnung, starts one year before the raw timeline begins,
      // and shows the raw income phases, a marker at the billing date and the per-person series of
      // damageincome. The panel is then sized like the other charts, at most 650 pixels wide.
      if(hasAusErwerbData() == false)
          return null;
        /* Grafik: Einkommensschaden Erwerbsersatz mit Farbe */

        VersorgungsschadenChartHandler versorgungsschadenChartHandler = new VersorgungsschadenChartHandler("");
        versorgungsschadenChartHandler.setManager(fManager);
        clearFrame();
        fFrame.getContentPane().add(versorgungsschadenChartHandler.getChartPanel());

        PeriodalTimeline incomeDamageVal = (PeriodalTimeline)fManager.findObject("damageincome");
        String lName = incomeDamageVal.getBezeichnung();

        // Daten einpacken...
        versorgungsschadenChartHandler.clear();
        // Passes null so that no right edge is imposed here; only the left edge is set, from the
        // raw timeline.
        versorgungsschadenChartHandler.setChartMaxDate(null);
        PeriodalTimeline rawIncomeDamageVal = (PeriodalTimeline)fManager.findObject("rawdamageincome");
        // The from-date is cloned before add because Calendar.add changes its receiver; without
        // the clone the raw timeline's own start would move back a year. Example: a from-date in
        // year N gives a chart start on the same day of year N-1.
        Calendar cal = (Calendar)rawIncomeDamageVal.getFromDate().clone();
        cal.add(Calendar.YEAR, -1); //Bezug ein Jahr vor Ereignis
        versorgungsschadenChartHandler.setChartMinDate(cal.getTime());
        
        
        String title = lName;
        versorgungsschadenChartHandler.setChartTitle(title);
        // The raw timeline feeds the income-phases series, while the processed damageincome
        // timeline feeds the person series added after the marker.
        versorgungsschadenChartHandler.addEinkommenSerieToChart(null, null, rawIncomeDamageVal, DialogMessages.getString("damages.income.phases"), true);      
        Calendar dt = fManager.findDate("billingdate");
        versorgungsschadenChartHandler.addMarker(dt, LeonardoMessages.getString("date.billing.short"));

        versorgungsschadenChartHandler.addPersonsSeriesToChart(null, null,incomeDamageVal);

        fFrame.setVisible(true);
        Dimension lSize = versorgungsschadenChartHandler.getChartPanel().getPreferredSize();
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
	  // Household counterpart: returns null unless VisibilityUtils.isDeathHouseholdWithData
	  // reports data, takes the title from damagehouse and the raw values from rawdamagehousehold
	  // (a different id from the rawdamagehouse pattern one might expect), and labels the raw
	  // series with the damage.betrag text.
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
	    
	    // Cloned for the same reason as in the income chart: add would otherwise shift the raw
	    // household timeline's start by a year.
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

	  // Pension variant: gated by hasRenteData, titled from damagerente, raw series from
	  // rawdamagerente labelled with the damage.durchschnittrente text, then the same billing-date
	  // marker and person series as the income chart.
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
    
    // Cloned before moving back one year, so the rawdamagerente timeline keeps its own start date.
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

		/**
		 * Returns null, so the VersorgungsschadenChart lookup for ausErwerb yields no chart; the
		 * charts for that tag come from ausErwerbFreeChart and ausErwerbStackedFreeChart.
		 */
		protected VersorgungsschadenChartHandler ausErwerbVersorgungsschadenChart()
		{
		  return null;
		}

		/**
		 * Plain version of ausErwerbStackedFreeChart with the same data and cut-off date: the
		 * direct damage in red and the regress insurance benefits in blue, both added through
		 * addSerieToChart, the first with its last flag false and the second with it true. The
		 * literal keys "partner" and "direktschaden" equal PARTNER_STR and DIREKTSCHADEN used by
		 * the stacked version.
		 */
		protected FreeChartHandler ausErwerbFreeChart()
		{
	      String title = TitlesMessages.getString("reports.moneysupply") + " - " + TitlesMessages.getString("reports.moneysupply.income");
	
	      FreeChartHandler chartHandler = new FreeChartHandler(title);
	
	      clearFrame();
	      fFrame.getContentPane().add(chartHandler.getChartPanel());
	      PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damageincome");
	      TimelineSum inval = (TimelineSum)fManager.findObject("regress");
	      // Called for its effect on the regress sum before that sum is charted as the blue
	      // series, as in the stacked builder.
	      TimelineUtil.prepareDummies(inval);
	      
	      chartHandler.clear();
	      chartHandler.addSerieToChart("damageincome", "partner", val, ReportMessages.getString("direktschaden"), Color.red, false);
	      
	      NamedPerson lPerson = (NamedPerson)fManager.findObject("partner");
	      if (lPerson != null)
	      {
	          // Same three-step cut-off as the stacked chart: last personal year on the timeline,
	          // partner's age in that year, date at that age; a null date leaves the chart without
	          // a maximum date.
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

		/**
		 * Household version of ausErwerbStackedFreeChart, built from damagehouse under the title
		 * reports.householdsupply; the partner cut-off and the regress insurance series are
		 * handled the same way.
		 */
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
	      TimelineUtil.prepareDummies(inval);
	      stackedChartHandler.clear();
	      stackedChartHandler.addDirectDamageSerieToChart("damagehouse", "partner", val, ReportMessages.getString("direktschaden"), Color.red, false);
	      
	      NamedPerson lPerson = (NamedPerson)fManager.findObject("partner");
	      if(lPerson != null)
	      {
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

		/**
		 * Household version of ausErwerbFreeChart: direct damage from damagehouse in red, the
		 * regress sum in blue, cut off at the partner's computed date when one exists.
		 */
		protected FreeChartHandler ausHaushaltFreeChart()
		{
            String title = TitlesMessages.getString("reports.householdsupply");
            FreeChartHandler chartHandler = new FreeChartHandler(title);
        
            clearFrame();
            fFrame.getContentPane().add(chartHandler.getChartPanel());
            PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagehouse");
            TimelineSum inval = (TimelineSum)fManager.findObject("regress");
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

		/**
		 * Returns null, so no versorgungsschaden chart exists for ausHaushalt.
		 */
		protected VersorgungsschadenChartHandler ausHaushaltVersorgungsschadenChart()
		{
		  return null;
		}

		/**
		 * No stacked chart for this tag; the stacked lookup returns null.
		 */
		protected StackedFreeChartHandler ahvDeathRenteWitweStackedFreeChart()
		{
		  return null;
		}

		/**
		 * Widow's pension chart for one insurance: the tag ahvDeathRenteWitwe resolves here and
		 * delegates to handleRenteFreeChart with the regress id regressiv, the mask path used for
		 * the title, the partner as person and pension-witwe as pension id. The sibling stacked
		 * and versorgungsschaden methods return null, so the plain chart is the one chart kind for
		 * this tag.
		 */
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
	      // Same as ahvDeathRenteWitweFreeChart for regressuvg, titled from input.insurances.uvg.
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
	      // Same for regressuvz; the tag prefix is uvgz and the title path input.insurances.uvgz,
	      // while the internal id is regressuvz.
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
	      // Same for regressbv, with the title taken from input.insurances.pension.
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
		  // The handler starts with an empty title, replaced below once the pension's bezeichnung
		  // is known.
		  FreeChartHandler chartHandler = new FreeChartHandler("");
	      clearFrame();
	      fFrame.getContentPane().add(chartHandler.getChartPanel());
	      // The pension timeline comes from findOrAddInsurancePension with the insurance, pension
	      // and person ids, so the chart is built even for a pension the case has not declared
	      // elsewhere in this class.
	      PeriodalTimeline lPension = fManager.findOrAddInsurancePension(insurance, pensionId, personId);
	      chartHandler.clear();
	      // Null maximum date: no right edge is imposed; the billing date is the one marker.
	      chartHandler.setChartMaxDate(null);
	      Calendar rdate = fManager.findDate("billingdate");
	      chartHandler.addMarker(rdate, LeonardoMessages.getString("date.billing.short"));
	      String lName = (String)lPension.getAttribute("bezeichnung");
	      
	      // The parent path is everything before the last dot: "input.insurances.ahv" gives
	      // "input.insurances". The title joins the parent's mask name, the path's mask name and
	      // the pension's bezeichnung with spaces. A path without a dot would make lastIndexOf
	      // return -1 and substring throw; the four callers pass dotted paths.
	      String parentPath = path.substring(0, path.lastIndexOf('.'));
	      String title = MaskNames.getString(parentPath) + " " + MaskNames.getString(path) + " " + lName;

	      chartHandler.setChartTitle(title);
	      // The series is labelled with the bezeichnung and coloured by
	      // LeoColorsUtil.getInsuranceColor for the insurance id, so each insurance keeps its
	      // colour across charts.
	      chartHandler.addSerieToChart(null, null, lPension, lName, LeoColorsUtil.getInsuranceColor(insurance), true);
	
	      fFrame.setVisible(true);
	      Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
	      chartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
	      chartHandler.getChartPanel().validate();

		  return chartHandler;
		}

	    /**
	     * Assembles the akonto payments section as sub tables under a one-row PersonsListModel
	     * wrapper: the payments table when it has rows, and, when notices are included and a
	     * non-blank notice exists, a title placeholder if the table was left out, a notes heading
	     * and the notice text. The wrapper is returned even when neither part is added.
	     */
	    protected RTFTableData accountpaymentsTable()
	    {
	        PanelListColumnModel lColumnModel = new PanelListColumnModel();
	        lColumnModel.setColumnMargin(0);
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
	                return 1;
	            }
	        };

	        // A second column model is created for the payments table; the wrapper keeps the empty
	        // first one, so reassigning the variable does not change the wrapper's columns.
	        lColumnModel = new PanelListColumnModel();
	        lColumnModel.setColumnMargin(0);
	        lColumnModel.setLeftInset(0);
	        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("akontozahlungen.datum"), 80, 0, fManager, DateFieldColumn.CHECK_LOWER));
	        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("akontozahlungen.betrag"), 80, IntegerColumn.READ_WRITE));
	        // The two combo columns query their choices before being added, so the entries they
	        // can show are fixed when the table is built.
	        AllDamagesColumn lHaftCombo = new AllDamagesColumn(PrintMessages.getString("akontozahlungen.fuer"), 120, fManager);
	        lHaftCombo.doQuery();
	        lColumnModel.addColumn(lHaftCombo);
	        ZugunstenColumn lZugunstenCombo = new ZugunstenColumn(PrintMessages.getString("akontozahlungen.zugunsten"), 150, fManager);
	        lZugunstenCombo.doQuery();
	        lColumnModel.addColumn(lZugunstenCombo);
	        AKontoModel lModel = new AKontoModel(lColumnModel, fManager, false)
	        {
	            // One extra RTF row for the total line at the bottom.
	            public int getRTFRowCount()
	            {
	                return super.getRTFRowCount() + 1;
	            }

	            // Row 0 is the header and the last row the total; rows in between are shifted by
	            // one before delegating, so RTF row 1 shows the model's row 0. The total row
	            // labels column 0 with the total text, sums column 1 and leaves the other columns
	            // null.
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
	                        // The sum runs over the model's rows through getValue, skipping nulls.
	                        // Example: amounts 1000, null and 250 give 1250, formatted with
	                        // formatLong. The sum is a float, which holds whole numbers exactly
	                        // only up to 16,777,216.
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
	        // The four attributes fill date, amount, the damage combo (congruence) and the
	        // zugunsten combo, in column order.
	        lModel.addAttributeName("date");
	        lModel.addAttributeName("value");
	        lModel.addAttributeName("congruence");
	        lModel.addAttributeName("zugunsten");
	        // Five colour entries cover the four data columns plus the comment column that may
	        // follow.
	        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17 });
	        lModel.doQuery();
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
	            // Widths 1700 + 1300 + 2850 + 2850 + 300 = 9000; they are set only together with
	            // the comment column, so without it the model's own widths apply.
	            lModel.setRTFColumnWidths(new int[] { 1700, 1300, 1425*2, 1425*2, 300 });
	        }
	        // An empty payments table is left out; the notice block below then adds a title
	        // placeholder so the notice still has a heading.
	        if(lModel.getRowCount() > 0)
	        {
	            subModels.add(lModel);
	        }

	        String notice = null;
	        try
	        {
	            NamedObject object = fManager.findObject("NoticeAkontozahlungenDialog");
	            // A stored null value also leaves notice null, just like the missing object
	            // handled by the catch below.
	            Object value = object.getValue();
	            notice = (value == null) ? null : value.toString();
	        }
	        catch(ObjectNotDeclaredError e)
	        {
	            // ignore - no notice object has been added yet
	        }

	        // Needs includeNotices and text that is not only whitespace; a notice of blanks adds
	        // nothing to the section.
	        if(includeNotices && notice != null && !notice.trim().equals(""))
	        {
	            // if there is no table, add a "header"
	            if(lModel.getRowCount() == 0)
	            {
	                RTFPersonalYearTableModel tmp = new RTFPersonalYearTableModel();
	                // The placeholder carries just the payments table's title, taking the place of
	                // the table that was skipped.
	                tmp.setRTFAlternativeString(lModel.getTableTitle());
	                subModels.add(tmp);
	            }

	            // add a "Notiz" table
	            RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
	            // \fs18 sets the font size to 18 half-points and \s15 applies stylesheet style 15
	            // to the notes heading.
	            noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " +
	                    DocWindowMessages.getString("notizen.text"));
	            subModels.add(noticeTitleData);
	            RTFPersonalYearTableModel tmp = new RTFPersonalYearTableModel();
	            tmp.setRTFAlternativeString(notice);
	            tmp.setNormalTextRTFAlternativeString(true);
	            subModels.add(tmp);
	        }

	        return wrapperModel;
	    }

	    /**
	     * Children listed with first name, birth date and sex. The anonymous getValue returns null
	     * for negative rows and passes values of the sex attribute through formatGender, so the
	     * report shows the gender text instead of the stored value; other columns pass through
	     * unchanged. Widths are 3375 × 4 / 3 = 4500 plus 2225 twice, 8950 in total.
	     */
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
	                // getAttributeName must return a name for each column index asked for, since
	                // equals is called on it; the three names are added before doQuery.
	                String lAttrName = getAttributeName(columnIndex);
	                if (lAttrName.equals("sex"))
	                    return LeoStringUtilities.formatGender(super.getValue(rowIndex, columnIndex));
	                return super.getValue(rowIndex, columnIndex);
	            }
	        };
	        lModel.setRTFColumnWidths(new int[] { 3375*4/3, 2225, 2225 });
	        lModel.setHasRTFColumnHeader(true);
	        lModel.setHasRTFBorder(true);
	        lModel.addAttributeName("firstname");
	        lModel.addAttributeName("birthdate");
	        lModel.addAttributeName("sex");
	        lModel.setRTFColumnColors(new int[] {17, 17, 17});
	        lModel.doQuery();
	        return lModel;
	    }

	    /**
	     * Name/value table from PastInterestDamageModel, which receives this bridge as well as the
	     * manager. No header row, right-aligned value column, two 4500-wide columns. Unlike the
	     * query-backed tables, no doQuery is called here.
	     */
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
	        PastInterestDamageModel lModel = new PastInterestDamageModel(lColumnModel, fManager, this);
	        lModel.setRTFColumnWidths(new int[] { 3375*4/3, 3375*4/3 });
	        lModel.setHasRTFColumnHeader(false);
	        lModel.setHasRTFBorder(true);
	        lModel.setRTFColumnColors(new int[] {17, 8});
	        lModel.setRTFColumnStyles(new int[] {1, 0});
	        return lModel;
	    }


    /**
     * Partner row with name, birth date and sex. Unlike childrenTable there is no getValue
     * override, so the sex column shows what PartnerModel returns. Widths 4500 + 2225 + 2225.
     */
    protected RTFTableData partnerTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("haftpflichtige.name"),190,false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("Geburtsdatum"),90,0));
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("schaetzung.geschlecht"),190,false));
        PartnerModel lModel=new PartnerModel(lColumnModel,fManager);
        int[] lColWidths={4500,2225,2225};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.addAttributeName("name");
        lModel.addAttributeName("birthdate");
        lModel.addAttributeName("sex");
        int[] lColors={17,17,17};
        lModel.setRTFColumnColors(lColors);
        lModel.doQuery();
        return lModel;
    }

    /**
     * Two-column label/value table of the harmed person from HarmedModel. The column names "name"
     * and "value" are never printed because the header row is off; neither column is
     * right-aligned.
     */
    protected RTFTableData harmedTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        HarmedModel lModel=new HarmedModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Same name/value layout as harmedTable with a right-aligned value column. InterestRateModel
     * is given this bridge as a third argument, like the past-interest, billing-date,
     * capitalization, total, direct-damage, regress and Teilungsregel models.
     */
    protected RTFTableData interestRateTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InterestRateModel lModel=new InterestRateModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Billing-date name/value table; the value column keeps default alignment.
     */
    protected RTFTableData billingDateTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        CapitalizationBillingDateModel lModel=new CapitalizationBillingDateModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * ZinsenModel gets only the manager; the layout matches harmedTable, with no right alignment.
     */
    protected RTFTableData zinsenTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        ZinsenModel lModel=new ZinsenModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Remarriage figures in the name/value layout with a right-aligned value column;
     * ReMarriageModel gets only the manager.
     */
    protected RTFTableData reMarriageTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }

        });
        ReMarriageModel lModel=new ReMarriageModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Chooses the model by calculation method: with method B active the table lists
     * KorrekturzuschlagModel rows, otherwise FutureAbzuegeModel rows. Both branches apply
     * identical layout settings, so a layout change must be made in both.
     */
    protected RTFTableData futureReductionsTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }

        });
        if (fManager.isActiveMethodB()){
            KorrekturzuschlagModel lModel=new KorrekturzuschlagModel(lColumnModel,fManager);
            int[] lColWidths={4500,4500};
            lModel.setRTFColumnWidths(lColWidths);
            lModel.setHasRTFColumnHeader(false);
            lModel.setHasRTFBorder(true);
            int[] lColors={17,8};
            lModel.setRTFColumnColors(lColors);
            int[] lStyles={1,0};
            lModel.setRTFColumnStyles(lStyles);
            return lModel;
        }else{
            FutureAbzuegeModel lModel=new FutureAbzuegeModel(lColumnModel,fManager);
            int[] lColWidths={4500,4500};
            lModel.setRTFColumnWidths(lColWidths);
            lModel.setHasRTFColumnHeader(false);
            lModel.setHasRTFBorder(true);
            int[] lColors={17,8};
            lModel.setRTFColumnColors(lColors);
            int[] lStyles={1,0};
            lModel.setRTFColumnStyles(lStyles);
            return lModel;          
        }
    }

    /**
     * Capitalization figures; the value column is not right-aligned, unlike the total-damage
     * table.
     */
    protected RTFTableData capitalizationTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        CapitalizationModel lModel=new CapitalizationModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Total damage in the name/value layout with right-aligned amounts; the model reads the bridge
     * passed as its third argument.
     */
    protected RTFTableData totalDamageTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        TotalDamageModel lModel=new TotalDamageModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Returns DeTotalDamageSummaryModel over a column model without columns; no widths, colours or
     * styles are set here.
     */
    protected RTFTableData totalDamageSummaryTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new DeTotalDamageSummaryModel(lColumnModel,fManager,this);
    }

    /**
     * Insurance summary for the regress id regressiv. The uvg, bv, uvz, kv, mv and other variants
     * below differ only in the id passed to InsuranceModel, so a layout change has to be repeated
     * in all seven.
     */
    protected RTFTableData ivInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressiv");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Tag uvgInsurance; InsuranceModel reads regressuvg.
     */
    protected RTFTableData uvgInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressuvg");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Tag bvInsurance; InsuranceModel reads regressbv.
     */
    protected RTFTableData bvInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressbv");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Tag uvzInsurance; InsuranceModel reads regressuvz.
     */
    protected RTFTableData uvzInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressuvz");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Tag kvInsurance; InsuranceModel reads regresskv.
     */
    protected RTFTableData kvInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regresskv");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Tag mvInsurance; InsuranceModel reads regressmv.
     */
    protected RTFTableData mvInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressmv");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Tag otherInsurance; InsuranceModel reads regressother.
     */
    protected RTFTableData otherInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressother");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Title-only tables: TotalInsurancesTitleModel here and TotalVersorgtenModel below get an
     * empty column model and the manager, with no layout set here.
     */
    protected RTFTableData totalInsurancesTitleTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TotalInsurancesTitleModel(lColumnModel,fManager);
    }

    protected RTFTableData totalVersorgtenTitleTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TotalVersorgtenModel(lColumnModel,fManager);
    }

    /**
     * Direct damage in the name/value layout with right-aligned amounts.
     */
    protected RTFTableData directDamageTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        DirectDamageModel lModel=new DirectDamageModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Regress figures in the same layout as directDamageTable.
     */
    protected RTFTableData regressTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        RegressModel lModel=new RegressModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Combined direct and regress totals; TotalDirectDamageAndRegressModel gets only the manager.
     */
    protected RTFTableData totalDirectDamageAndRegressTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        TotalDirectDamageAndRegressModel lModel=new TotalDirectDamageAndRegressModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Basic dates in the name/value layout, values left at default alignment.
     */
    protected RTFTableData basicDatesTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        BasicDEDatesModel lModel=new BasicDEDatesModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Lawyer details with a narrower label column: 2800 + 6200 = 9000.
     */
    protected RTFTableData lawyerTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        LawyerModel lModel=new LawyerModel(lColumnModel,fManager);
        int[] lColWidths={2800,6200};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Harmed person and basic dates in one name/value table from DeathHarmedAndBasicDatesModel.
     */
    protected RTFTableData harmedAndBasicDatesTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        DeathHarmedAndBasicDatesModel lModel=new DeathHarmedAndBasicDatesModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Empties fFrame and hides it. Removing index 0 until the count reaches zero clears every
     * component, because the remaining ones shift down after each removal.
     */
    public void cleanup(){
        if (fFrame!=null){
            while (fFrame.getContentPane().getComponentCount()>0){
                fFrame.getContentPane().remove(0);
            }
            fFrame.setVisible(false);
        }
    }

    /**
     * Called by each chart builder in this class before it adds its panel, so the frame never
     * holds two charts; unlike cleanup it leaves the frame's visibility as it is.
     */
    public void clearFrame(){
        if (fFrame!=null){
            while (fFrame.getContentPane().getComponentCount()>0){
                fFrame.getContentPane().remove(0);
            }
        }
    }

    /**
     * Satisfaction amounts per person. The person column queries its choices before being added.
     * When genugtuungverzinsung is set, read-only columns for revaluation and total follow the
     * amount. Four attribute names are registered regardless of the flag, while the two extra
     * columns appear only with it.
     */
    protected RTFTableData satisfactionTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        ZugunstenPersonsColumn lColumn=new ZugunstenPersonsColumn(PrintMessages.getString("genugtuung.zugunsten"),150,fManager);
        lColumn.doQuery();
        lColumnModel.addColumn(lColumn);
        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.betrag"),130,IntegerColumn.READ_WRITE));
        if (fManager.findBoolean("genugtuungverzinsung")){
            lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.aufwertung"),80,IntegerColumn.READ_ONLY));
            lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.total"),80,IntegerColumn.READ_ONLY));
        }
        GenugtuungModel lModel=new GenugtuungModel(lColumnModel,fManager);
        lModel.addAttributeName("persanrech");
        lModel.addAttributeName("rawvalue");
        lModel.addAttributeName("aufwertung");
        lModel.addAttributeName("value");
        lModel.doQuery();
        return lModel;
    }

    /**
     * Maps the short insurance prefixes used in tags to regress object ids: iv, bv, mv, uvg, uvz,
     * kv and other. Anything else, including the uvgz prefix of the chart tags, gives null;
     * getLebeTable treats null as an unknown tag.
     */
    protected String convertInsuranceId(String rtfId){
        if ("iv".equals(rtfId)){
            return "regressiv";
        }else if ("bv".equals(rtfId)){
            return "regressbv";
        }else if ("mv".equals(rtfId)){
            return "regressmv";
        }else if ("uvg".equals(rtfId)){
            return "regressuvg";
        }else if ("uvz".equals(rtfId)){
            return "regressuvz";
        }else if ("kv".equals(rtfId)){
            return "regresskv";
        }else if ("other".equals(rtfId)){
            return "regressother";
        }else{
            return null;
        }
    }

    // Resolves RTF tags to model data: field lookup, table builders and the
    // Lebe value helpers.

    /** RTF table construction */
    protected RTFTableData furtherpersonsTable()
        {
          // Other persons, laid out like childrenTable with widths 4500 + 2225 + 2225; the
          // getValue override formats the sex column in the same way.
          PanelListColumnModel lColumnModel = new PanelListColumnModel();
          lColumnModel.setColumnMargin(0);
          lColumnModel.setLeftInset(0);
          lColumnModel.addColumn(new TextColumn(PrintMessages.getString("haftpflichtige.name"),190,false));
          lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("Geburtsdatum"),90,0));
          lColumnModel.addColumn(new TextColumn(PrintMessages.getString("schaetzung.geschlecht"),190,false));
          FurtherPersonsModel lModel = new FurtherPersonsModel(lColumnModel, fManager)
          {
            @Override
            public Object getValue(int rowIndex, int columnIndex)
            {
              if (rowIndex < 0)
              {
                return null;
              }
              String lAttrName = getAttributeName(columnIndex);
              if (lAttrName.equals("sex"))
              {
                return LeoStringUtilities.formatGender(super.getValue(rowIndex, columnIndex));
              }
              else
              {
                return super.getValue(rowIndex, columnIndex);
              }
            }
          };
          lModel.setRTFColumnWidths(new int[]{4500,2225,2225});
          lModel.setHasRTFColumnHeader(true);
          lModel.setHasRTFBorder(true);
          lModel.setRTFColumnColors(new int[]{17,17,17});
          lModel.addAttributeName("firstname");
          lModel.addAttributeName("birthdate");
          lModel.addAttributeName("sex");
          lModel.doQuery();
          return lModel;
        }

    /**
     * Turns a value into report text by format code. Codes 4 and 5 both format dates, with the
     * second argument 0 or -1; code 9 ignores the value and formats the manager's cap factor. Any
     * other code, including -1 from getFormat for an unmapped tag, picks a formatter by runtime
     * type: String, Number or Calendar; anything else, null included, gives an empty string.
     */
    public String format(Object value, int format)
    {
        switch (format)
        {
          case 0:  return LeoStringUtilities.formatString(value);
          case 1:  return IFStringUtils.formatLong(value);
          case 2:  return IFStringUtils.formatDouble(value);            
          case 3:  return LeoStringUtilities.formatPercent(value);
          case 4:  return LeoStringUtilities.formatSymbolicDate(value, 0);
          case 5:  return LeoStringUtilities.formatSymbolicDate(value, -1);
          case 6:  return LeoStringUtilities.formatMarital(value);
          case 7:  return LeoStringUtilities.formatGender(value);
          case 8:  return LeoStringUtilities.formatRSMethod(value);
          case 9:  return LeoStringUtilities.formatRSCapFactor(fManager);

          default:  
                  if (value instanceof String)
                  {
                    return LeoStringUtilities.formatString(value);                 
                  }    
                  if (value instanceof Number)
                  {
                    return IFStringUtils.formatLong(value);                 
                  }
                  if (value instanceof Calendar)
                  {
                    return LeoStringUtilities.formatSymbolicDate(value, 0);
                  }
        }   
        return ""; // format not found  
    }

    /**
     * Congruence of the first map entry whose tag equals id, or null for an unknown tag and for an
     * entry without one; getField treats both the same and reads the attribute without a
     * congruence.
     */
    public String getCongruence(String id)
    {
      int index = mappingIndex(id);
      if (index == -1)
      {
        return null;
      }
      return sIdMap[index].fCongruence;
    }

    /**
     * @param id RTF tag identifier
     * 
     * @return string representation of the field, maybe null
     */
    @Override
    public String getField(String id)
    {
        // Order matters: special fields recognised by LeoDateUtils win over the map, the map wins
        // over the hard-coded cases, and a tag left over is a missing tag. Only
        // RTFTagNotFoundError and ObjectNotDeclaredError are turned into markers; other runtime
        // errors propagate to the caller.
        try
        {  
            String specFields = LeoDateUtils.analyzeRTFIdforSpecialFields(fManager, id);
          if (specFields != null)
          {
            return specFields;
          }
        
            String lInternalID = mappedId(id);
            if (lInternalID == null) // may be still be a special case
            {
              // comp_plus_minus_account adds regminusak_zins from the manager to the personal
              // total of totalplusminusakonto; comp_plus below does the same with totalplus.
              // Neither has a map entry.
              if ("comp_plus_minus_account".equals(id))
              {
                float lValue = fManager.findObject("totalplusminusakonto").getPersonalTotalValue();
                return IFStringUtils.formatLong(IFMath.add((Number)fManager.getValue("regminusak_zins"), lValue));
              }
              
              if ("comp_plus".equals(id))
              {
                float lValue = fManager.findObject("totalplus").getPersonalTotalValue();
                return IFStringUtils.formatLong(IFMath.add((Number)fManager.getValue("regminusak_zins"), lValue));
              }
              
              // lb. tags are numbers from getLebeField, formatted as long; a failure there arrives
              // as RTFTagNotFoundError and becomes the missing-field marker.
              if (id.startsWith("lb."))
              {
                return IFStringUtils.formatLong(getLebeField(id));
              }
              
              // Interest tags ending in dueint, such as iv.dueint or insurances.dueint, go to
              // getRegresszinsField; direct.dueint is excluded and has a map entry anyway, so it
              // never reaches this branch.
              if (id.endsWith("dueint") && !"direct.dueint".equals(id))
              {
                return IFStringUtils.formatLong(getRegresszinsField(id));
              }

              if ("cap_start".equals(id)) 
              {
                // cap_start combines the capdate integer with the abzug percentage of
                // wvwabzugdirect, read as a float.
                float lPercent = IFMath.floatValue((Number)fManager.findObject("wvwabzugdirect").getAttribute("abzug"));
                return LeoStringUtilities.formatCapStart(fManager.findInteger("capdate"), lPercent);
              }
              if ("remarriage.comment".equals(id))
              {
                // remarriage.comment yields the wvw.comment text when wvwabzugtotal has a non-zero
                // abzug; a null or zero abzug gives an empty string rather than a marker.
                Number lWVW = (Number)fManager.findObject("wvwabzugtotal").getAttribute("abzug");
                if (lWVW != null && lWVW.floatValue() != 0.0f)
                {
                  return LeonardoMessages.getString("wvw.comment");
                }
                return "";
              }
            
              
              throw new RTFTagNotFoundError(id);
            }
            
        
            // Splits the internal name at its first dot: "billingdate.value" gives object
            // billingdate and attribute value. A name without a dot, such as "lawyercosts" for tag
            // lawyer, reads attribute ptotalvalue. Everything after the first dot is the
            // attribute, so "x.y.z" reads attribute "y.z".
            int lDotIndex = lInternalID.indexOf('.');
            String lObjectID;
            String lObjectAttribute;
            if (lDotIndex == -1)
            {
                lObjectID = lInternalID;
                lObjectAttribute = "ptotalvalue";
            }
            else
            {
                lObjectID        = lInternalID.substring(0, lDotIndex);
                lObjectAttribute = lInternalID.substring(lDotIndex+1, lInternalID.length());
            }
            String lCongruence = getCongruence(id);

            NamedObject    lObject = fManager.findObject(lObjectID);
            Object   lValue;
            if (lCongruence == null)  
            {             
              lValue = lObject.getAttribute(lObjectAttribute);
            }
            else
            {
              // With a congruence the two-argument getAttribute is used; every entry in the map
              // built here has a null congruence, so the one-argument form applies to them.
              lValue = lObject.getAttribute(lObjectAttribute, lCongruence);
            }
            
            // Example: tag billingdate carries format 4, so its value is rendered by
            // formatSymbolicDate(value, 0); tag lawyer carries format 1 and is rendered by
            // formatLong.
            int lFormat = getFormat(id);
            return format(lValue, lFormat);
        }
        catch (RTFTagNotFoundError e )
        {
          // A missing tag or object is reported through LeoAlert and replaced by "@field id@" in
          // bold, coloured with the adjusted colour index for 6 and then reset to index 1, so the
          // document still builds and the gap is visible in it.
          LeoAlert.showFieldMissing(fManager.getView(), id);
          int pat = 6;
          return "\\b\\cf" + RTFDocument.adjustColorIndex(pat) + " @field "+id+"@ \\cf"
              + RTFDocument.adjustColorIndex(1) + "\\b0 ";
        }
        catch (ObjectNotDeclaredError e)
        {
          LeoAlert.showFieldMissing(fManager.getView(), id);
          int pat = 6;
          return "\\b\\cf" + RTFDocument.adjustColorIndex(pat) + " @field "+id+"@ \\cf"
              + RTFDocument.adjustColorIndex(1) + "\\b0 ";
        }
    }

    /**
     * Regress interest of an insurance, reduced by its akonto interest.
     */
    private Number getRegresszinsField(String id)
      {
        // Rejects ids of eight characters or fewer ("recint".length() + 2); "iv.dueint", with
        // nine, passes. The part before the first dot selects the insurance, so the id must
        // contain a dot; "insurances" returns the combined regminusak_zins value directly.
        if (id.length() > "recint".length() + 2)
        {
          String lInsuranceId = id.substring(0, id.indexOf('.'));
          if ("insurances".equals(lInsuranceId))
          {
            return (Number)fManager.getValue("regminusak_zins");
          }
          else
          {
            lInsuranceId = convertInsuranceId(lInsuranceId);
            NamedObject lLeistungen    = fManager.findObject(Names.getRegressPercentageID(lInsuranceId));
            NamedObject lAkontozins    = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
            // Both interest figures are floats that may be NaN, and each is rounded before
            // subtracting. Example: full 1234.6 and akonto 200.4 give 1235 - 200 = 1035; a NaN
            // full value with akonto 50 gives -50; a NaN akonto gives the rounded full value; both
            // NaN give null, which getField passes to formatLong.
            float lFullZins = lLeistungen.getZins();
            float lAkontoZins = IFMath.floatValue((Number)lAkontozins.getValue());
            
            if (Float.isNaN(lFullZins))
            {
              if (Float.isNaN(lAkontoZins))
              {
                return null;
              }
              else
              {
                return -Math.round(lAkontoZins);
              }
            }
            else
            {
              if (Float.isNaN(lAkontoZins))
              {
                return (Number)Math.round(lFullZins);
              }
              else
              {
                return (Number)(Math.round(lFullZins) - Math.round(lAkontoZins));
              }
            }
          }
        }
        throw new RTFTagNotFoundError(id);
      }

    /**
     * -1 marks an unmapped tag; format() then falls back to choosing a formatter by the value's
     * type.
     */
    public int getFormat(String id)
    {
      int index = mappingIndex(id);
      if (index == -1)
      {
        return -1;
      }
      return sIdMap[index].fFormat;
    }

    /**
     * Computes lb. figures for an insurance. Tags have the form lb.<prefix>.<what>, where <what>
     * is past, future, int, total, akonto, akint, remain, or <kind>.past / <kind>.future with kind
     * pension, costsrefund, capital or refunds. lb.ivuvg.remain is the sum of the iv and uvg
     * remain values. Any Throwable during lookup, and any unmatched form, ends in
     * RTFTagNotFoundError for the whole id.
     */
    protected Number getLebeField(String id)
    {
       try
       {
         if ("lb.ivuvg.remain".equals(id))
         {
           return IFMath.add(getLebeField("lb.iv.remain"), getLebeField("lb.uvg.remain"));
         }
         
         final String LEBE = "lb.";
         // The second dot is searched from index 3, after "lb.". Example: "lb.bv.pension.past"
         // gives prefix bv, converted to regressbv, and what "pension.past"; the kind is what
         // minus "past" and the dot before it, so 12 - 4 - 1 = 7 characters, "pension".
         int lDotIndex = id.indexOf('.', LEBE.length());
         if (lDotIndex != -1)
         {
           String lInsuranceId = id.substring(LEBE.length(), lDotIndex);
           lInsuranceId = convertInsuranceId(lInsuranceId);
           String lWhat = id.substring(lDotIndex + 1, id.length());
           // Exact "past" and "future" read lebe_past or lebe_future from the insurance object
           // itself; longer forms ending in them read the same attribute from the pension, costs
           // or capital object whose name Queries builds for that insurance.
           if ("past".equals(lWhat))
           {
             NamedObject lInsurance = fManager.findObject(lInsuranceId);
             return (Number)lInsurance.getAttribute("lebe_past");
           }
           else if (lWhat.endsWith("past"))
           {
             String lKind = lWhat.substring(0, lWhat.length() - "past".length() - 1); // -1 for .
             if ("pension".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getRenteName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_past");
             }
             else if ("costsrefund".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_past");
             }
             else if ("capital".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_past");
             }
             else if ("refunds".equals(lKind))
             {
               // refunds adds costs and capital: a missing costs object is skipped and leaves
               // lCosts null for IFMath.add, while a missing capital object raises and ends in a
               // missing-tag error.
               Number lCosts = null;
               NamedObject lObject;
               Number lCapital = null;
               try
               {
                 lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
                 lCosts = (Number)lObject.getAttribute("lebe_past");
               }
               catch (ObjectNotDeclaredError e)
               {
                 // ignore costs
               }
               lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
               lCapital = (Number)lObject.getAttribute("lebe_past");
               return IFMath.add(lCosts, lCapital);
             }
           }
           else if ("int".equals(lWhat))
           {
             // int is the insurance's interest object value, and akint below its akonto interest;
             // both are returned unrounded.
             NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
             return (Number)lZins.getValue();
           }
           else if ("future".equals(lWhat))
           {
             NamedObject lInsurance = fManager.findObject(lInsuranceId);
             return (Number)lInsurance.getAttribute("lebe_future");
           }
           else if (lWhat.endsWith("future"))
           {
             String lKind = lWhat.substring(0, lWhat.length() - "future".length()-1); // -1 for .
             if ("pension".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getRenteName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_future");
             }
             else if ("costsrefund".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_future");
             }
             else if ("capital".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_future");
             }
             else if ("refunds".equals(lKind))
             {
               Number lCosts = null;
               NamedObject lObject;
               Number lCapital = null;
               try
               {
                 lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
                 lCosts = (Number)lObject.getAttribute("lebe_future");
               }
               catch (ObjectNotDeclaredError e)
               {
                 // ignore costs
               }
               lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
               lCapital = (Number)lObject.getAttribute("lebe_future");
               return IFMath.add(lCosts, lCapital);
             }
           }
           else if ("total".equals(lWhat))
           {
             // total rounds each part through IFMath.round before adding past, future and
             // interest, so it is the sum of the rounded parts, not the rounded sum.
             NamedObject lInsurance = fManager.findObject(lInsuranceId);
             NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
             Number lValue = IFMath.round(lInsurance.getAttribute("lebe_past"));
             lValue = IFMath.add(lValue, IFMath.round(lInsurance.getAttribute("lebe_future")));
             lValue = IFMath.add(lValue, IFMath.round(lZins.getValue()));
             return lValue;
           }
           
           else if ("akonto".equals(lWhat))
           {
             NamedObject lAkonto = fManager.findObject(Queries.getAkontoZugunstenName(lInsuranceId));
             return (Number)lAkonto.getPastValue();
           }
           else if ("akint".equals(lWhat))
           {
             NamedObject lAkontoZins = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
             return (Number)lAkontoZins.getValue();
           }
           else if ("remain".equals(lWhat))
           {
             // remain repeats the total computation and then subtracts the rounded akonto past
             // value and the rounded akonto interest of the same insurance.
             NamedObject lInsurance = fManager.findObject(lInsuranceId);
             NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
             Number lValue = IFMath.round(lInsurance.getAttribute("lebe_past"));
             lValue = IFMath.add(lValue, IFMath.round(lInsurance.getAttribute("lebe_future")));
             lValue = IFMath.add(lValue, IFMath.round(lZins.getValue()));
             NamedObject lAkonto = fManager.findObject(Queries.getAkontoZugunstenName(lInsuranceId));
             NamedObject lAkontoZins = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
             lValue = IFMath.subtract(lValue, IFMath.round(lAkonto.getPastValue()));
             lValue = IFMath.subtract(lValue, IFMath.round(lAkontoZins.getValue()));
             return lValue;
           }
         }
       }
       catch(Throwable e)
       {
           // reported as missing tag below
       }
       throw new RTFTagNotFoundError(id);  // fall through
    }

    /**
     * Handles table tags made of an insurance prefix plus one of four suffixes; the number of
     * characters cut off equals the suffix length (12, 9, 14 and 11). Example: "ivpastpensions"
     * gives prefix iv, converted to regressiv, and a past pensions table. An unknown prefix or
     * suffix raises RTFTagNotFoundError, which getTable turns into a placeholder.
     */
    protected RTFTableData getLebeTable(String id) throws RTFTagNotFoundError
    {        
      if (id.endsWith("pastpensions"))
      {
        String lInsurance = convertInsuranceId(id.substring(0, id.length()-12));
        if (lInsurance == null)
        {
          throw new RTFTagNotFoundError(id);
        }
        return lebePastPensionTable(lInsurance);
      }
      if (id.endsWith("pastother"))
      {
        String lInsurance = convertInsuranceId(id.substring(0, id.length()-9));
        if (lInsurance == null)
        {
          throw new RTFTagNotFoundError(id);
        }
        return lebePastOtherTable(lInsurance);
      }
      if (id.endsWith("futurepensions"))
      {
        String lInsurance = convertInsuranceId(id.substring(0, id.length()-14));
        if (lInsurance == null)
        {
          throw new RTFTagNotFoundError(id);
        }
        return lebeFuturePensionTable(lInsurance);
      }
      if (id.endsWith("futureother"))
      {
        String lInsurance = convertInsuranceId(id.substring(0, id.length()-11));
        if (lInsurance == null)
        {
          throw new RTFTagNotFoundError(id);
        }
        return lebeFutureOtherTable(lInsurance);
      }
      throw new RTFTagNotFoundError(id);
    }

    /**
     * @param id RTF table identifier
     * 
     * @return table data for the identifier, null without a manager
     */
    @Override
    public RTFTableData getTable(String id) throws RTFTagNotFoundError
    {
      // Same reflective lookup as the chart getters with the suffix Table: "children" calls
      // childrenTable(). The match is case-sensitive, so the tag "Teilungsregel" is needed for
      // TeilungsregelTable, and underscores count, as in damage_by_person. Builders that take a
      // parameter cannot match the no-argument lookup; the lebe tables are reached through
      // getLebeTable instead.
      if (fManager == null)
      {
        return null;
      }
      try
      {
          Method method = getClass().getDeclaredMethod(id + "Table", (java.lang.Class[])null);
          return (RTFTableData)method.invoke(this, (java.lang.Object[])null);
      }
      catch (NoSuchMethodException e)
      {
        try
        { 
          // Only a missing method falls back to the lebe tags; an error inside a found builder
          // goes to the InvocationTargetException branch and is not replaced by a placeholder.
          return getLebeTable(id);
        }
        catch (RTFTagNotFoundError ex)
        {
          LeoAlert.showTableMissing(fManager.getView(), id);
          // The placeholder prints "@table id@" in bold at font size 18 with the same colour
          // switch as missing fields, as a single row, so the document renders and shows which
          // table is absent.
          return new DefaultRTFTableData()
          {
            @Override
            public String getRTFAlternativeString()
            {
              int pat = 6;
              return "\\fs18\\b\\cf" + RTFDocument.adjustColorIndex(pat) + " @table "+id+"@ \\cf"
                  + RTFDocument.adjustColorIndex(1) + "\\b0 ";
            }
            
            @Override
            public int getRTFRowCount()
            {
              return 1;
            }
          };
        }
      }
      catch (InvocationTargetException e)
      {
         IFAlert.logError(e);
         throw new RTFTagNotFoundError(id);
      }
      catch (IllegalAccessException e)
      {
         throw new RTFTagNotFoundError(id);
      }
    }

    /**
     * Insurer records laid out like arbeitgeberTable: seven columns from the vers* attributes in
     * column order, eight colour entries, and with comments a right-aligned comment column and
     * widths summing to 9000.
     */
    protected RTFTableData insurancecompaniesTable()
    {
     PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Gesellschaft"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Branche"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Referenz"),130,false));
      lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("input.insurance.person"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"),130,false));
      NamedObjectQueryModel lModel = NamedObjectQueryModel.createVersichererModel(fManager,lColumnModel);
      lModel.setRTFColumnColors(new int[]{17,17,17,17,17,17,17,17});
      lModel.addAttributeName("versgesellschaft");
      lModel.addAttributeName("versbranche");
      lModel.addAttributeName("versadresse");
      lModel.addAttributeName("versref");
      lModel.addAttributeName("verszustaendig");
      lModel.addAttributeName("verstel");
      lModel.addAttributeName("versemail");
      lModel.doQuery();
      
      boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
      if (hasComments)
      {
        lColumnModel.addColumn(new TextColumn("",300,false)
        {
          @Override
          public int getAlignment()
          {
            return 4;
          }          
        });
        lModel.addAttributeName("comment");
        List<List<Object>> commentsVector = new ArrayList<>();
        lModel.setCommentsVector(commentsVector);
        lModel.setRTFColumnWidths(new int[]{1284,1211,1211,1211,1286,1211,1286,300});
      }
      return lModel;
    }

    /**
     * Lawyer expense lines with description, from and to dates (both clearable) and an amount; the
     * four attributes follow the column order. No widths or colours are set here.
     */
    protected RTFTableData lawyerexpensesTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn(PrintMessages.getString("anwaltskosten.bezeichnung"),130,false));
      lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"),80,0,DateFieldColumn.MAY_BE_CLEARED));
      lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"),80,-1,DateFieldColumn.MAY_BE_CLEARED));
      lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"),80,FloatColumn.READ_WRITE));
      AnwaltsKostenModel lModel = new AnwaltsKostenModel(lColumnModel, fManager, true);
      lModel.addAttributeName("bezeichnung");
      lModel.addAttributeName("fromdate");
      lModel.addAttributeName("todate");
      lModel.addAttributeName("value");
      lModel.doQuery();
      return lModel;
    }

    /**
     * RTFDamageByPersonModel builds its table from the manager alone; no column model is passed.
     */
    protected RTFTableData damage_by_personTable()
    {
        return new RTFDamageByPersonModel(fManager);
    }

    /**
     * Damage per person in the name/value layout; the value column returns 4,
     * SwingConstants.RIGHT.
     */
    protected RTFTableData damage_of_personTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn("name",190,false));
      lColumnModel.addColumn(new TextColumn("value",90,false)
      {
        @Override
        public int getAlignment()
        {
          return 4;
        }
      });
      DamageOfPersonsModel lModel = new DamageOfPersonsModel(lColumnModel, fManager);
      lModel.setRTFColumnColors(new int[]{17, 8});
      lModel.setRTFColumnWidths(new int[]{4500,4500});
      lModel.setRTFColumnStyles(new int[]{1, 0});                              
      lModel.setHasRTFColumnHeader(false);
      lModel.setHasRTFBorder(true);
      return lModel;
    }

  /**
   * List models that carry their own sub tables; the insurances and Regresszins models receive
   * this bridge along with the manager, the Bestimmung models below only the manager.
   */
  protected RTFTableData insurancesTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new InsurancesTablesListModel(lColumnModel, fManager, this);
    }

    protected RTFTableData regresszinsTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new RegresszinsTablesListModel(lColumnModel, fManager, this);
    }

    protected RTFTableData bestimmungVaErwerbTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new BestimmungVaErwerbTablesListModel(lColumnModel, fManager);
    }

    protected RTFTableData bestimmungVaRentenTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new BestimmungVaRentenTablesListModel(lColumnModel, fManager);
    }

    protected RTFTableData bestimmungVaHaushaltTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new BestimmungVaHaushaltTablesListModel(lColumnModel, fManager);
    }

    /**
     * Variants of insurancesTable that use their own list models, each given this bridge.
     */
    protected RTFTableData insurances_suvaTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new InsurancesTablesListSuvaModel(lColumnModel, fManager, this);
    }

    protected RTFTableData insurances_bsvTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new InsurancesTablesListBsvModel(lColumnModel, fManager, this);
    }

    /**
     * TablesListModel keyed by timeline id: damageincome here, damagerente for ausRentenTable,
     * damagehouse for ausHaushaltTable; konkreteBetragTable uses damagekonkret with an extra true
     * flag and this bridge.
     */
    protected RTFTableData ausErwerbTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new TablesListModel(lColumnModel, fManager, "damageincome");
    }

    // Builders that create the RTF table models for the damage and household parts of a report.
    // Each builder sets up columns, queries data, and adjusts widths and colors.

    protected RTFTableData ausRentenTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TablesListModel(lColumnModel, fManager, "damagerente");
    }

    protected RTFTableData konkreteBetragTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TablesListModel(lColumnModel,fManager,"damagekonkret",true, this);
    }

    protected RTFTableData ausHaushaltTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TablesListModel(lColumnModel, fManager, "damagehouse");
    }

    /**
     * WSTablesListModel and GenugtuungTablesListModel each get the manager and this bridge; no
     * layout is set here.
     */
    protected RTFTableData weitereschadenTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new WSTablesListModel(lColumnModel, fManager, this);
    }

    protected RTFTableData genugtuungTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new GenugtuungTablesListModel(lColumnModel, fManager, this);
    }

    /**
     * Picks the interest model by calculation method: SchadenzinsenTablesModelMethodB when method
     * B is active, SchadenzinsenTablesModel otherwise.
     */
    protected RTFTableData schadenzinsenTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        if (fManager.isActiveMethodB())
        {
            return new SchadenzinsenTablesModelMethodB(lColumnModel, fManager, this);
        }
        return new SchadenzinsenTablesModel(lColumnModel, fManager, this);
    }

    protected RTFTableData anwaltskostenTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new AnwaltskostenTablesListModel(lColumnModel, fManager, this);
    }

    /**
     * Reads the harmed person first because two headers depend on it: getSex() == 0 selects the
     * Versorger/Versorgte labels, any other value the Versorgerin/Versorgter ones. A missing
     * harmed object makes findObject fail, which getTable reports as a missing tag.
     */
    protected RTFTableData sakeVersorgungsleistungenTable()
    {
        NamedPerson harmed = (NamedPerson)fManager.findObject("harmed");
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new DateFieldColumn(InputMessages.getString("bfs.table.von"),80,0,DateFieldColumn.MAY_BE_CLEARED)
                               {
                                   // String values are printed as they are; other values go
                                   // through the date column's own formatting.
                                   public String formatValue(Object value)
                                   {
                                       if (value instanceof String)
                                       {
                                           return value.toString();
                                       }
                                       else
                                       {
                                           return super.formatValue(value);
                                       }
                                   }
                               });

        lColumnModel.addColumn(new DateFieldColumn(InputMessages.getString("bfs.table.bis"),80,-1,DateFieldColumn.MAY_BE_CLEARED)
                               {
                                   public String formatValue(Object value)
                                   {
                                       if (value instanceof String)
                                       {
                                           return value.toString();
                                       }
                                       else
                                       {
                                           return super.formatValue(value);
                                       }
                                   }
                               });

        lColumnModel.addColumn(new FloatColumn(harmed.getSex() == 0 ? LeonardoMessages.getString("bfs.zeitaufwantVersorger") :
                                               LeonardoMessages.getString("bfs.zeitaufwantVersorgerin"),80,FloatColumn.READ_WRITE));
        lColumnModel.addColumn(new FloatColumn(harmed.getSex() == 0 ? LeonardoMessages.getString("bfs.zeitaufwantVersorgte") :
                                               LeonardoMessages.getString("bfs.zeitaufwantVersorgter"),80,FloatColumn.READ_WRITE));
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("bfs.zeitaufwantTotal"),80,FloatColumn.READ_WRITE));
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("bfs.eigenversorgungRtf"),80,FloatColumn.READ_WRITE));
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("bfs.zeitaufwantReduziert"),80,FloatColumn.READ_WRITE));
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("abstract.std"),80,FloatColumn.READ_WRITE));
        // The eight columns are handed to SakeVersorgungsleistungenModel; no widths, colours or
        // query are set here.
        return new SakeVersorgungsleistungenModel(lColumnModel, fManager);
    }

    /**
     * Other costs listed through DatedFloatQueryModel with the query, root and attribute
     * definitions that Queries provides for them. The fourth column is a combo of supported
     * persons showing their bezeichnung, queried before use. Widths 3500 + 1100 + 1500 + 2900 =
     * 9000 are set after doQuery.
     */
    protected RTFTableData further_damageTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("insurances.payment.what"),130, false));
        lColumnModel.addColumn(new IntegerColumn(DialogMessages.getString("insurances.payment.value"),80,IntegerColumn.READ_WRITE));
        lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("insurances.payment.date"),100,0, DateFieldColumn.MAY_BE_CLEARED, fManager));
        VersorgtePersonenComboColumn lPersonsCombo = new VersorgtePersonenComboColumn(DialogMessages.getString("Anrechenbarkeit"),180,fManager,"bezeichnung");
        lPersonsCombo.doQuery();
        lColumnModel.addColumn(lPersonsCombo);

        DatedFloatQueryModel lModel = new DatedFloatQueryModel(lColumnModel,
                                                               fManager,
                                                               Queries.getUebrigeKostenQuery(),
                                                               Queries.getUebrigeKostenRoot(),
                                                               Queries.getUebrigeKostenAttributeNames(),
                                                               Queries.getUebrigeKostenAttributeValues(),
                                                               null,
                                                               false);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("value");
        lModel.addAttributeName("date");
        lModel.addAttributeName("persanrech");
        lModel.doQuery();
        lModel.setRTFColumnWidths(new int[]{3500,1100,1500,2900});

        return lModel;
    }

    /**
     * Supported persons with name, birth date and the end age for household supply (endagehh); the
     * age column accepts the AGE and MO symbols. Comments are read under the key
     * comment-SupplyKind0, whereas the income and pension variants use SupplyKind2 and
     * SupplyKind1. Widths are 3 × 3000 = 9000, or 3000 + 2700 + 3000 + 300 with comments.
     */
    protected RTFTableData household_supply_durationTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("person"),130,true));

        lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("basic.partner.birthdate"),130,0,true));
        AgeColumn lAgeColumn = new AgeColumn(DialogMessages.getString("laengstensbis"),130,1);
        lColumnModel.addColumn(lAgeColumn);
        lAgeColumn.addSymbol("AGE");
        lAgeColumn.addSymbol("MO");

        PersonsListModel lModel = PersonsListModel.createVersorgtePersonenModel(fManager, lColumnModel,"rtf.versorgtePersonenTitle");
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("birthdate");
        lModel.addAttributeName("endagehh");
        lModel.setRTFColumnWidths(new int[]{3000,3000,3000});
        lModel.setRTFColumnColors (new int[]{17,17,17,17});
        lModel.setHasRTFColumnHeader (true);
        lModel.setHasRTFBorder(true);
        lModel.doQuery();
        
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments("comment-SupplyKind0");
        if (hasComments)
        {
            lColumnModel.addColumn(new TextColumn("",300, false)
                                   { 
                                           @Override
                                public int getAlignment()
                                   { 
                                       return 4; 
                                    }
                                   });
                   lModel.addAttributeName("comment-SupplyKind0");
                   List<List<Object>> commentsVector = new ArrayList<>();
                   lModel.setCommentsVector(commentsVector);
                   lModel.setRTFColumnWidths(new int[]{3000,2700,3000,300});
        }

        return lModel;
    }

    /**
     * Concrete household expenses. createWorkingRow is called before the attributes and the query,
     * and the title is overridden with concrete.title. The seven widths total 9000; with comments
     * the zugunsten column shrinks from 2000 to 1700 to make room for the 300-wide comment column.
     */
    protected RTFTableData household_concreteExpensesTable()
    {
        PanelListColumnModel columnModel = new PanelListColumnModel(0);
        columnModel.setColumnMargin(0);

        columnModel.addColumn(new TextColumn(LeonardoMessages.getString("auslagen.what"),166,LeoColors.MANDATORY));
        columnModel.addColumn(new FloatColumn(LeonardoMessages.getString("auslagen.value"),91,FloatColumn.READ_WRITE,LeoColors.MANDATORY));
        columnModel.addColumn(new DateFieldColumn(LeonardoMessages.getString("auslagen.date"),96,0, fManager, DateFieldColumn.CHECK_BOTH));
        columnModel.addColumn(new DateFieldColumn(LeonardoMessages.getString("auslagen.from"),96,0,DateFieldColumn.MAY_BE_CLEARED));
        columnModel.addColumn(new DateFieldColumn(LeonardoMessages.getString("auslagen.to"),96,-1,DateFieldColumn.MAY_BE_CLEARED));
        VersorgtePersonenComboColumn zugunstenColumn = new VersorgtePersonenComboColumn(LeonardoMessages.getString("auslagen.zugunsten"),166,fManager,LeoColors.MANDATORY);
        zugunstenColumn.doQuery();
        columnModel.addColumn(zugunstenColumn);
        columnModel.addColumn(new TextColumn(LeonardoMessages.getString("auslagen.ref"),122));

        DatedFloatQueryModel model = new DatedFloatQueryModel(
                                                              columnModel,
                                                              fManager,
                                                              Queries.getHouseholdConcreteQuery(),
                                                              "household",
                                                              "auslagen",
                                                              "damagehouse",
                                                              true)
                                     {
                                         @Override
                                         public String getTableTitle()
                                         {
                                             return LeonardoMessages.getString("concrete.title");
                                         }
                                     };
        model.createWorkingRow();
        model.setRTFColumnColors (new int[]{17,17,17,17,17,17,17,17});
        model.setRTFColumnWidths (new int[]{1300,1000,1500,1000,1000,2000,1200});

        model.addAttributeName("bezeichnung");
        model.addAttributeName("value");
        model.addAttributeName("date");
        model.addAttributeName("fromdate");
        model.addAttributeName("todate");
        model.addAttributeName("persanrech");
        model.addAttributeName("referenz");
        model.doQuery();

        boolean hasComments = areBemerkungenIncluded() && model.hasComments();
        if (hasComments)
        {
            columnModel.addColumn(new TextColumn("",300, false)
                                  { 
                                          @Override
                                public int getAlignment()
                                  { 
                                      return 4; 
                                    }
                                  });
            model.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            model.setCommentsVector(commentsVector);
            model.setRTFColumnWidths (new int[]{1300,1000,1500,1000,1000,1700,1200,300});
        }

        return model;
    }

    /**
     * Household abstract over three timelines. Both date columns accept the symbols DATE, AGE, DE,
     * NOW and BI; the to-date also accepts EAHD. The two percentage columns print "-" for null and
     * return 0, SwingConstants.CENTER.
     */
    protected RTFTableData household_abstractTable()
    {
        PanelListHierarchicalColumnModel lColumnModel= new PanelListHierarchicalColumnModel();
        lColumnModel.setColumnMargin(0);

        DateColumn lDateColumn = new DateColumn(LeonardoMessages.getString("abstract.from"),80,0,fManager);
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("DE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lColumnModel.addColumn(lDateColumn);
        lDateColumn = new DateColumn(LeonardoMessages.getString("abstract.to"),80,-1,fManager);
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("DE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("EAHD");
        lColumnModel.addColumn(lDateColumn);
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("abstract.std"),80));
        
        lColumnModel.addColumn(new FloatColumn(ReportMessages.getString("detail.avpercent"),80)
                               {
                                   public String formatValue(Object value)
                                   {
                                       if (value == null)
                                       {
                                           return "-";
                                       }
                                       else
                                       {
                                           return super.formatValue(value);
                                       }
                                   }
                                   public int getAlignment()
                                   {
                                       return 0;
                                   }
                               });
        
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("abstract.ansatz"),60));
        
        lColumnModel.addColumn(new FloatColumn(ReportMessages.getString("detail.avpercent"),80)
                               {
                                   public String formatValue(Object value)
                                   {
                                       if (value == null)
                                       {
                                           return "-";
                                       }
                                       else
                                       {
                                           return super.formatValue(value);
                                       }
                                   }
                                   
                                   public int getAlignment()
                                   {
                                       return 0;
                                   }
                               });
        lColumnModel.addColumn(new IntegerColumn(LeonardoMessages.getString("abstract.week.death"),70));
        lColumnModel.addColumn(new IntegerColumn(LeonardoMessages.getString("abstract.period.death"),70));

        PeriodalTimeline lValidTimeline = (PeriodalTimeline)fManager.findObject("housevalid");
        PeriodalTimeline lDamageTimeline = (PeriodalTimeline)fManager.findObject("rawdamagehousehold");
        PeriodalTimeline lAnsatzTimeline = (PeriodalTimeline)fManager.findObject("houseansatz");

        // The title appends the string RTFSakeTitleUtils builds from this model to the
        // abstract.title text.
        PeriodsListModel lModel = new PeriodsListModel(lColumnModel)
                                      {
                                          public String getTableTitle()
                                          {
                                              return LeonardoMessages.getString("abstract.title") + RTFSakeTitleUtils.getSakeStr(this);
                                          }
                                      };
        // The damage timeline drives the rows. Attributes pair with columns by position: from and
        // to date from rawdamagehousehold, the third and fourth columns from houseansatz, the
        // fifth and sixth from housevalid, the last two from rawdamagehousehold.
        lModel.setMainTimeline(lDamageTimeline);
        lModel.addAttributeName("fromdate", lDamageTimeline);
        lModel.addAttributeName("todate", lDamageTimeline);
        lModel.addAttributeName("startvalue", lAnsatzTimeline);
        lModel.addAttributeName("average_percent", lAnsatzTimeline);
        lModel.addAttributeName("startvalue", lValidTimeline);
        lModel.addAttributeName("average_percent", lValidTimeline);
        lModel.addAttributeName("startvalue", lDamageTimeline);
        lModel.addAttributeName("abstracttotal", lDamageTimeline);
        // 1800 + 1800 + 1200 + 600 + 1000 + 600 + 1000 + 1000 = 9000; with comments both date
        // columns drop to 1650 so the 300-wide comment column fits.
        lModel.setRTFColumnWidths (new int[]{1800,1800,1200,600,1000,600,1000,1000});
        lModel.setRTFColumnColors (new int[]{17,17,17,17,17,17,17,17,17});

        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments)
        {
            lColumnModel.addColumn(new TextColumn("",300, false)
                                   { 
                                          @Override
                                public int getAlignment()
                                   { 
                                       return 4; 
                                    }
                                   });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            lModel.setRTFColumnWidths (new int[]{1650,1650,1200,600,1000,600,1000,1000, 300});
        }

        return lModel;
    }

    /**
     * Household supply loss per period of damagehouse: dates, amount, supply quota in percent
     * limited to 0–100, and the yearly loss. Widths 1500 + 1500 + 3 × 2000 = 9000; with comments
     * the amount column drops to 1700 for the 300-wide comment column.
     */
    protected RTFTableData household_supply_lossTable()
    {
        PanelListHierarchicalColumnModel lColumnModel= new PanelListHierarchicalColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),80,0,true,fManager));
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),80,-1,true,fManager));
        lColumnModel.addColumn(new IntegerColumn(DialogMessages.getString("damage.betrag"),90,IntegerColumn.READ_ONLY));
        lColumnModel.addColumn(new FloatColumn(DialogMessages.getString("damage.versorgungsquoteproz"),140,0,100));
        lColumnModel.addColumn(new IntegerColumn(DialogMessages.getString("damage.ausfalljahr"),130,IntegerColumn.READ_WRITE));

        PeriodsListModel lModel = new PeriodsListModel(lColumnModel)
                                      {
                                          public String getTableTitle()
                                          {
                                              return LeonardoMessages.getString("rtf.versorgungausfall.gesamt");
                                          }
                                      };
        lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagehouse"));
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        lModel.addAttributeName("rawstartvalue");
        lModel.addAttributeName("percentstartvalue");
        lModel.addAttributeName("startvalue");
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors (new int[]{17,17,17,17,17,17});
        lModel.setRTFColumnWidths (new int[]{1500,1500,2000,2000,2000});

        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments)
        {       
            lColumnModel.addColumn(new TextColumn("",300, false)
                                   { 
                                   	  @Override
                                   	  public int getAlignment()
                                      { 
                                          return 4; 
                                       }
                                   });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            lModel.setRTFColumnWidths (new int[]{1500,1500,1700,2000,2000,300});
        }

        return lModel;
    }

    /**
     * Supply shares in percent per supported person over the periods of damagehouse: two date
     * columns, then one column per person headed by the first name and limited to 0–100, filled
     * from rawpersanrech plus the person's name.
     */
    protected RTFTableData household_supply_loss_partitionTable()
    {
        PanelListHierarchicalColumnModel lColumnModel= new PanelListHierarchicalColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),80,0,true,fManager));
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),80,-1,true,fManager));
        List <NamedPerson> persons = fManager.queryVersorgtePersonen();
        for(NamedPerson person : persons)
            {
                PanelListColumn personColumn = new FloatColumn(person.getAttribute("firstname"),83,FloatColumn.READ_WRITE,0,100);
                lColumnModel.addColumn(personColumn);
            }

        PeriodsListModel lModel = new PeriodsListModel(lColumnModel)
                                      {
                                          public String getTableTitle()
                                          {
                                              return LeonardoMessages.getString("rtf.versorgungsanteile.inProzenten");
                                          }
                                      };
        lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagehouse"));
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        // Attribute names follow the persons list in the order the columns were added, so column k
        // + 2 shows person k; both loops must keep iterating the same list.
        for(NamedPerson person : persons)
            {
                lModel.addAttributeName("rawpersanrech" + person.getName());
            }
        // One colour entry per column: two date columns plus one per person.
        int[] colors = new int[2 + persons.size()];
        int i=0;
        for ( i=0; i < colors.length; i++)
            {
                colors[i]=17;
            }
        lModel.setRTFColumnColors(colors);
        lModel.setHasRTFBorder(true);
        int[] widths = new int[colors.length];
        widths[0] = 1500;
        widths[1] = 1500;
        int marginWidth = 1500;
        // Each person column gets (9000 - 2 × 1500) / n. Example: three persons give 2000 each, a
        // 9000 row; seven persons give 857 each through integer division, 8999 in total.
        int width = getTableColumnWidth( persons,
                                         marginWidth);
        for ( i=2; i < widths.length; i++)
        {
            widths[i] = width;
        }
        lModel.setRTFColumnWidths(widths);

        return lModel;
    }

    /**
     * Spreads what remains of the 9000-wide row after two margin columns over the persons. An
     * empty list is treated as one person so the division is never by zero; there are no person
     * columns then, and the value goes unused.
     */
    private int getTableColumnWidth(List <NamedPerson> persons, int marginWidth)
    {
        int numOfPersons = persons.size();
        if (numOfPersons==0)
            numOfPersons=1;
        return (9000 - 2*marginWidth)/numOfPersons;
    }

    /**
     * The capital T is part of the tag: the template must use "Teilungsregel" for getTable to find
     * this builder. TeilungsregelModel gets this bridge and uses the standard name/value layout.
     */
    protected RTFTableData TeilungsregelTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190, false));
        lColumnModel.addColumn(new TextColumn("value",90, false));

        TeilungsregelModel lModel = new TeilungsregelModel(lColumnModel, fManager, this);
        lModel.setHasRTFColumnHeader(false);
        lModel.setRTFColumnWidths(new int[]{4500,4500});
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors (new int[]{17,8});
        lModel.setRTFColumnStyles (new int[]{1,0});

        return lModel;
    }

    /**
     * Absolute variant of the household partition: integer columns per person filled from
     * versorgungabsolut plus the name, titled rtf.versorgungsanteile.absolute; widths are split as
     * in the percent table.
     */
    protected RTFTableData household_supply_loss_partition_absoluteTable()
    {
        PanelListHierarchicalColumnModel lColumnModel= new PanelListHierarchicalColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),80,0,true,fManager));
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),80,-1,true,fManager));
        List <NamedPerson> persons = fManager.queryVersorgtePersonen();
        for(NamedPerson person : persons)
            {
                PanelListColumn personColumn = new IntegerColumn(person.getAttribute("firstname"),83,IntegerColumn.READ_WRITE,0,100);
                lColumnModel.addColumn(personColumn);
            }

        PeriodsListModel lModel = new PeriodsListModel(lColumnModel)
                                      {
                                          public String getTableTitle()
                                          {
                                              return LeonardoMessages.getString("rtf.versorgungsanteile.absolute");
                                          }
                                      };
        lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagehouse"));
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        for(NamedPerson person : persons)
            {
                lModel.addAttributeName("versorgungabsolut" + person.getName());
            }
        int[] colors = new int[2 + persons.size()];
        int i=0;
        for ( i=0; i < colors.length; i++)
            {
                colors[i]=17;
            }
        lModel.setRTFColumnColors(colors);
        lModel.setHasRTFBorder(true);
        int[] widths = new int[colors.length];
        widths[0] = 1500;
        widths[1] = 1500;
        int marginWidth = 1500;
        int width = getTableColumnWidth( persons,
                                         marginWidth);
        for ( i=2; i < widths.length; i++)
        {
            widths[i] = width;
        }
        lModel.setRTFColumnWidths(widths);

        return lModel;
    }

  /** get model
  */
  protected RTFTableData renten_supply_loss_partitionTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    // Pension counterpart of the household percent partition, driven by damagerente; the margin
    // width is read from widths[0], so changing the first date width also changes the person
    // columns.
    lColumnModel.setColumnMargin(0);

    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),
                                          80, 0, true, fManager) );
    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),
                                         80, -1, true, fManager) );
    // persons
    List<NamedPerson> persons = fManager.queryVersorgtePersonen();
    for (NamedPerson person : persons) {
      PanelListColumn personColumn = new FloatColumn(person.getAttribute("firstname"),
                                                    83, FloatColumn.READ_WRITE, 0, 100);
      lColumnModel.addColumn(personColumn);
    }


    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungsanteile.inProzenten"); }
    };

    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagerente"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");

    // persons
    for (NamedPerson person : persons) {
      lModel.addAttributeName("rawpersanrech"+person.getName());
    }

    // format
    int colors[] = new int[2 + persons.size()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = 17;
    }

    lModel.setRTFColumnColors(colors);
    lModel.setHasRTFBorder(true);

    int[] widths = new int[colors.length];
    widths[0] = 1500;
    widths[1] = 1500;
    int marginWidth = widths[0];
    int width = this.getTableColumnWidth(persons, marginWidth);
    for (int i = 2; i < widths.length; i++) {
      widths[i] = width;
    }
    lModel.setRTFColumnWidths(widths);

    return lModel;
  }

  /** get model
  */
  protected RTFTableData renten_supply_loss_partition_absoluteTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    // Absolute pension partition with integer columns per person from versorgungabsolut plus the
    // name; widths follow the same rule as the percent table.
    lColumnModel.setColumnMargin(0);

    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),
                                          80, 0, true, fManager) );
    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),
                                         80, -1, true, fManager) );
    // persons
    List<NamedPerson> persons = fManager.queryVersorgtePersonen();
    for (NamedPerson person : persons) {
      PanelListColumn personColumn = new IntegerColumn(person.getAttribute("firstname"),
                                                    83, IntegerColumn.READ_WRITE, 0, 100);
      lColumnModel.addColumn(personColumn);
    }


    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungsanteile.absolute"); }
    };

    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagerente"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");

    // persons
    for (NamedPerson person : persons) {
      lModel.addAttributeName("versorgungabsolut"+person.getName());
    }

    // format
    int colors[] = new int[2 + persons.size()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = 17;
    }

    lModel.setRTFColumnColors(colors);
    lModel.setHasRTFBorder(true);

    int[] widths = new int[colors.length];
    widths[0] = 1500;
    widths[1] = 1500;
    int marginWidth = widths[0];
    int width = this.getTableColumnWidth(persons, marginWidth);
    for (int i = 2; i < widths.length; i++) {
      widths[i] = width;
    }

    lModel.setRTFColumnWidths(widths);

    return lModel;
  }

  /** get model
  */
  protected RTFTableData income_supply_loss_partitionTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    // Income counterpart driven by damageincome, with 1404-wide date columns: each person gets
    // (9000 - 2 × 1404) / n = 6192 / n, for example 2064 with three persons.
    lColumnModel.setColumnMargin(0);

    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),
                                          80, 0, true, fManager) );
    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),
                                         80, -1, true, fManager) );
    // persons
    List<NamedPerson> persons = fManager.queryVersorgtePersonen();
    for (NamedPerson person : persons) {
      PanelListColumn personColumn = new FloatColumn(person.getAttribute("firstname"),
                                                    83, FloatColumn.READ_WRITE, 0, 100);
      lColumnModel.addColumn(personColumn);
    }


    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungsanteile.inProzenten"); }
    };

    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damageincome"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");

    // persons
    for (NamedPerson person : persons) {
      lModel.addAttributeName("rawpersanrech"+person.getName());
    }

    // format
    int colors[] = new int[2 + persons.size()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = 17;
    }

    lModel.setRTFColumnColors(colors);
    lModel.setHasRTFBorder(true);

    int[] widths = new int[colors.length];
    widths[0] = 1404;
    widths[1] = 1404;
    int marginWidth = widths[0];
    int width = this.getTableColumnWidth(persons, marginWidth);
    for (int i = 2; i < widths.length; i++) {
      widths[i] = width;
    }

    lModel.setRTFColumnWidths(widths);

    return lModel;
  }

  /** get model
  */
  protected RTFTableData income_supply_loss_partition_absoluteTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    // Absolute income partition; same 1404 margins, so three persons give 2064 each and the row
    // still totals 9000.
    lColumnModel.setColumnMargin(0);

    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),
                                          80, 0, true, fManager) );
    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),
                                         80, -1, true, fManager) );
    // persons
    List<NamedPerson> persons = fManager.queryVersorgtePersonen();
    for (NamedPerson person : persons) {
      PanelListColumn personColumn = new IntegerColumn(person.getAttribute("firstname"),
                                                    83, IntegerColumn.READ_WRITE, 0, 100);
      lColumnModel.addColumn(personColumn);
    }


    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungsanteile.absolute"); }
    };

    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damageincome"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");

    // persons
    for (NamedPerson person : persons) {
      lModel.addAttributeName("versorgungabsolut"+person.getName());
    }

    // format
    int colors[] = new int[2 + persons.size()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = 17;
    }

    lModel.setRTFColumnColors(colors);
    lModel.setHasRTFBorder(true);

    int[] widths = new int[colors.length];
    widths[0] = 1404;
    widths[1] = 1404;
    int marginWidth = widths[0];
    int width = this.getTableColumnWidth(persons, marginWidth);
    for (int i = 2; i < widths.length; i++) {
      widths[i] = width;
    }

    lModel.setRTFColumnWidths(widths);

    return lModel;
  }

  /** get supply kind model
  */
  protected RTFTableData income_supply_durationTable() {
    // Supported persons for income supply with the end age endageea; comments come from the key
    // comment-SupplyKind2. Widths 3 × 3000, or 3000 + 2700 + 3000 + 300 with comments.
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);

    TextColumn lTextColumn = new TextColumn(DialogMessages.getString("person"), 130, true);
    lColumnModel.addColumn(lTextColumn);

    DateFieldColumn lDateColumn = new DateFieldColumn(DialogMessages.getString("basic.partner.birthdate"),
                                                      130, 0, true);
    lColumnModel.addColumn(lDateColumn);

    AgeColumn lAgeColumn = new AgeColumn(DialogMessages.getString("laengstensbis"),
                                         130,
                                         1);
    lColumnModel.addColumn(lAgeColumn);

    lAgeColumn.addSymbol("AGE");
    lAgeColumn.addSymbol("MO");

    PersonsListModel lModel = PersonsListModel.createVersorgtePersonenModel(fManager,
                                    lColumnModel,
                                    "rtf.versorgtePersonenTitle");

    lModel.addAttributeName("bezeichnung");
    lModel.addAttributeName("birthdate");
    lModel.addAttributeName("endageea");
    lModel.setRTFColumnWidths(new int[]{3000, 3000, 3000});
    lModel.setRTFColumnColors(new int[]{17, 17, 17, 17});
    lModel.setHasRTFColumnHeader(true);
    lModel.setHasRTFBorder(true);
    lModel.doQuery();

    boolean hasComments = this.areBemerkungenIncluded()
                    && lModel.hasComments("comment-SupplyKind2");
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment-SupplyKind2");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      lModel.setRTFColumnWidths(new int[]{3000, 2700, 3000, 300});
    }

    return lModel;
  }

  /** get supply kind model
  */
  protected RTFTableData renten_supply_durationTable() {
    // Pension counterpart reading endagers and the comment key comment-SupplyKind1, with the same
    // widths as the income duration table.
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);

    TextColumn lTextColumn = new TextColumn(DialogMessages.getString("person"), 130, true);
    lColumnModel.addColumn(lTextColumn);

    DateFieldColumn lDateColumn = new DateFieldColumn(DialogMessages.getString("basic.partner.birthdate"),
                                                      130, 0, true);
    lColumnModel.addColumn(lDateColumn);

    AgeColumn lAgeColumn = new AgeColumn(DialogMessages.getString("laengstensbis"),
                                         130,
                                         1);
    lColumnModel.addColumn(lAgeColumn);

    lAgeColumn.addSymbol("AGE");
    lAgeColumn.addSymbol("MO");

    PersonsListModel lModel = PersonsListModel.createVersorgtePersonenModel(fManager,
                                lColumnModel,
                                "rtf.versorgtePersonenTitle");

    lModel.addAttributeName("bezeichnung");
    lModel.addAttributeName("birthdate");
    lModel.addAttributeName("endagers");
    lModel.setRTFColumnWidths(new int[]{3000, 3000, 3000});
    lModel.setRTFColumnColors(new int[]{17, 17, 17, 17});
    lModel.setHasRTFColumnHeader(true);
    lModel.setHasRTFBorder(true);
    lModel.doQuery();

    boolean hasComments = this.areBemerkungenIncluded()
                    && lModel.hasComments("comment-SupplyKind1");
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment-SupplyKind1");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      lModel.setRTFColumnWidths(new int[]{3000, 2700, 3000, 300});
    }

    return lModel;
  }

  /** Income supply loss model.
  */
  protected RTFTableData income_supply_lossTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    // Income supply loss per period of damageincome: dates, average percentage, yearly income,
    // supply quota limited to 0–100 and the yearly loss. The colour array has seven entries so it
    // also covers the optional comment column.
    lColumnModel.setColumnMargin(0);

    DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),
                                            80, 0, true, fManager);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),
                                             80, -1, true, fManager);
    lColumnModel.addColumn(lDateColumn);

    // Header width 20 for the percentage column; null average percentages print as "-", centred by
    // returning 0, SwingConstants.CENTER.
    FloatColumn lPercentColumn = new FloatColumn(ReportMessages.getString("detail.avpercent"),
                                                 20, FloatColumn.READ_WRITE) {
                                   public String formatValue(Object value) {
                                     if (value == null) return "-";
                                     return super.formatValue(value);
                                   }

                                   public int getAlignment() {
                                     return 0;
                                   }
                                 };
    lColumnModel.addColumn(lPercentColumn);

    PanelListColumn lColumn = new IntegerColumn(DialogMessages.getString("damage.einkommenjahr"),
                                              90, IntegerColumn.READ_ONLY);
    lColumnModel.addColumn(lColumn);

    lColumn = new FloatColumn(DialogMessages.getString("damage.versorgungsquoteproz"),
                              140, 0, 100);
    lColumnModel.addColumn(lColumn);

    lColumn = new IntegerColumn(DialogMessages.getString("damage.versorgungsausfalljahr"),
                                130, IntegerColumn.READ_WRITE);
    lColumnModel.addColumn(lColumn);

    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungausfall.gesamt"); }
    };

    // Attributes follow column order: from, to, average percentage, raw value, percentage value
    // and resulting start value.
    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damageincome"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    lModel.addAttributeName("average_percent");
    lModel.addAttributeName("rawstartvalue");
    lModel.addAttributeName("percentstartvalue");
    lModel.addAttributeName("startvalue");
    lModel.setHasRTFBorder(true);

    // format
    lModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17, 17});

    // 1404 + 1404 + 480 + 3 × 1904 = 9000; with comments the income column gives up 300 to make
    // room for the comment column.
    lModel.setRTFColumnWidths(new int[]{1404 /*from*/, 1404 /*to*/,
                                        480/*percent*/,
                                        1904/*income*/, 1904/*yearly*/,
                                        1904/*monthly*/});

    boolean hasComments = this.areBemerkungenIncluded() && lModel.hasComments();
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      lModel.setRTFColumnWidths(new int[] { 1404  /*from*/, 1404 /*to*/,
                                                480 /*percent*/,
                                                1604 /*income*/, 1904/*yearly*/,
                                                1904/*monthly*/, 300 /*comment*/});
    }

    return lModel;
  }

  /** Renten model.
  */
  protected RTFTableData renten_supply_lossTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    // Pension supply loss over damagerente: like the income version without the percentage column.
    // Widths 1500 + 1500 + 3 × 2000 = 9000, or 1500 + 1500 + 1850 + 1850 + 2000 + 300 with
    // comments.
    lColumnModel.setColumnMargin(0);

    DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),
                                            80, 0, true, fManager);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),
                                             80, -1, true, fManager);

    lColumnModel.addColumn(lDateColumn);

    PanelListColumn lColumn = new IntegerColumn(DialogMessages.getString("damage.durchschnittrente"),
                                              90, IntegerColumn.READ_ONLY);
    lColumnModel.addColumn(lColumn);

    lColumn = new FloatColumn(DialogMessages.getString("damage.versorgungsquoteproz"),
                              140, 0, 100);
    lColumnModel.addColumn(lColumn);

    lColumn = new IntegerColumn(DialogMessages.getString("damage.versorgungsausfalljahr"),
                                130, IntegerColumn.READ_WRITE);
    lColumnModel.addColumn(lColumn);

    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungausfall.gesamt"); }
    };

    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagerente"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    lModel.addAttributeName("rawstartvalue");
    lModel.addAttributeName("percentstartvalue");
    lModel.addAttributeName("startvalue");
    lModel.setHasRTFBorder(true);

    // format
    lModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17});


    lModel.setRTFColumnWidths(new int[]{1500, 1500, 2000, 2000, 2000});

    boolean hasComments = this.areBemerkungenIncluded() && lModel.hasComments();
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      lModel.setRTFColumnWidths(new int[]{1500, 1500, 1850, 1850, 2000, 300});
    }

    return lModel;
  }

  /** Income table.
  */
  protected RTFTableData incomeTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    // Raw income phases from rawdamageincome with dates, yearly income and average percentage.
    // Widths 3 × 2840 + 480 = 9000; with comments 3 × 2740 + 480 + 300 = 9000.
    lColumnModel.setColumnMargin(0);

    DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),
                                            116, 0, fManager);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),
                                116, -1, fManager);
    lColumnModel.addColumn(lDateColumn);

    IntegerColumn lColumn = new IntegerColumn(DialogMessages.getString("damage.einkommenjahr"),
                                              130, IntegerColumn.READ_WRITE);
    lColumnModel.addColumn(lColumn);

    FloatColumn lPercentColumn = new FloatColumn(ReportMessages.getString("detail.avpercent"),
                                                 20, FloatColumn.READ_WRITE) {
                                    public String formatValue(Object value) {
                                      if (value == null) return "-";
                                      return super.formatValue(value);
                                    }

                                    public int getAlignment() {
                                      return 0;
                                    }
                                  };
    lColumnModel.addColumn(lPercentColumn);

    // create the model
    PeriodalTimeline rawIncomeTimeline = (PeriodalTimeline)fManager.findObject("rawdamageincome");
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return DialogMessages.getString("damages.income.phases"); }
    };

    lModel.setMainTimeline(rawIncomeTimeline);
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    lModel.addAttributeName("startvalue");
    lModel.addAttributeName("average_percent");
    lModel.setHasRTFBorder(true);

    // format
    lModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17});

    lModel.setRTFColumnWidths(new int[]{2840, 2840, 2840, 480});

    boolean hasComments = this.areBemerkungenIncluded() && lModel.hasComments();
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      lModel.setRTFColumnWidths(new int[]{2740, 2740, 2740, 480, 300});
    }

    return lModel;
  }

  /** Renten table.
  */
  protected RTFTableData renteTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    // Raw pension phases from rawdamagerente with dates and the average pension, titled with the
    // pension payment kind text; widths 3 × 3000 = 9000.
    lColumnModel.setColumnMargin(0);

    DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),
                                            116, 0, fManager);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),
                                116, -1, fManager);
    lColumnModel.addColumn(lDateColumn);

    IntegerColumn lColumn = new IntegerColumn(DialogMessages.getString("damage.durchschnittrente"),
                                              130, IntegerColumn.READ_WRITE);
    lColumnModel.addColumn(lColumn);

    // create the model
    PeriodalTimeline rawIncomeTimeline = (PeriodalTimeline)fManager.findObject("rawdamagerente");
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return DialogMessages.getString("insurances.payment.kind.pension"); }
    };

    lModel.setMainTimeline(rawIncomeTimeline);
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    lModel.addAttributeName("startvalue");
    lModel.setHasRTFBorder(true);

    // format
    lModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17});

    lModel.setRTFColumnWidths(new int[]{3000, 3000, 3000});

    boolean hasComments = this.areBemerkungenIncluded() && lModel.hasComments();
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      lModel.setRTFColumnWidths(new int[]{2740, 2740, 2740, 480, 300});
    }

    return lModel;
  }

  /** Lawyer fee table.
  */
  protected RTFTableData lawyerfeeTable() {
    // create columns
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    // Lawyer fee entries: activity, dates, amount, time spent and hourly rate. createWorkingRow
    // precedes the attribute names and doQuery, as in the concrete expenses table; the last
    // attribute is named "ansatz/h", slash included.
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);

    TextColumn lTextColumn = new TextColumn(PrintMessages.getString("anwaltskosten.taetigkeit"),
                                       130, false);
    lColumnModel.addColumn(lTextColumn);

    DateFieldColumn lDateColumn = new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"),
                                        80, 0, DateFieldColumn.MAY_BE_CLEARED);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"),
                                        80, -1, DateFieldColumn.MAY_BE_CLEARED);
    lColumnModel.addColumn(lDateColumn);

    FloatColumn lFloatColumn = new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"),
                                            80, FloatColumn.READ_WRITE);
    lColumnModel.addColumn(lFloatColumn);

    lFloatColumn = new FloatColumn(PrintMessages.getString("anwaltskosten.zeitaufwand"),
                                     80, FloatColumn.READ_WRITE);
    lColumnModel.addColumn(lFloatColumn);

    lFloatColumn = new FloatColumn(PrintMessages.getString("anwaltskosten.ansatz"),
                                     80, FloatColumn.READ_WRITE);
    lColumnModel.addColumn(lFloatColumn);

    AnwaltsHonorareModel lModel = new AnwaltsHonorareModel(lColumnModel, fManager, true);
    lModel.createWorkingRow();

    lModel.addAttributeName("taetigkeit");
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    lModel.addAttributeName("value");
    lModel.addAttributeName("zeitaufwand");
    lModel.addAttributeName("ansatz/h");

    lModel.doQuery();

    return lModel;
  }

  /** OtherTable.
  */
  protected RTFTableData lebeFutureOtherTable(String insurance) {
    // Reached through getLebeTable with the converted insurance id, since its parameter keeps
    // getTable's no-argument lookup from matching it; the same holds for the three lebe builders
    // below.
    return new RTFLebeFutureLeistungenModel(fManager, insurance);
  }


    protected RTFTableData lebeFuturePensionTable(String insurance)
    {
	RTFTableData lTableData;
	
	// Future pensions of the given regress id, for tags ending in futurepensions.
	lTableData = new RTFLebeFutureRentenModel(fManager, insurance);
	return lTableData;
    }

    protected RTFTableData lebePastOtherTable(String insurance)
    {
	RTFTableData lTableData;
	
	// Other past benefits of the given regress id, for tags ending in pastother.
	lTableData = new RTFLebePastLeistungenModel(fManager, insurance);
	return lTableData;
    }

    protected RTFTableData lebePastPensionTable(String insurance)
    {
	RTFTableData lTableData;
	
	// Past pensions of the given regress id, for tags ending in pastpensions.
	lTableData = new RTFLebePastRentenModel(fManager, insurance);
	return lTableData;
    }

    /**
     * Heading only: \s2 applies stylesheet style 2, \fs28 sets 28 half-points and \keepn keeps the
     * heading with what follows.
     */
    protected RTFTableData annahmenTable()
    {
	RTFPersonalYearTableModel titleData;
	
	titleData = new RTFPersonalYearTableModel();
	titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " +
					  LeonardoMessages.getString("rtf.annahmen"));
	return titleData;
    }

    /**
     * Liability quota per damage item: name column and a quota column limited to 0–100. The layout
     * settings come after doQuery and use the standard two 4500-wide columns without a header.
     */
    protected RTFTableData liabilityTable()
    {
	PanelListColumnModel lColumnModel;
	HaftungsQuoteModel lModel;
	
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
	
	lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"),200, true));
	lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("damage.haftungsquote"),80, FloatColumn.READ_WRITE,0,100)); 
	lModel = new HaftungsQuoteModel(lColumnModel,fManager,null,null,false);
	
	lModel.addAttributeName("bezeichnung");
	lModel.addAttributeName("quota");
	
	lModel.doQuery();
	lModel.setRTFColumnWidths(new int[]{4500, 4500});
	lModel.setHasRTFColumnHeader(false);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 8});
	lModel.setRTFColumnStyles(new int[]{1,0});
	return lModel;
    }

    /**
     * Liable persons with name, address, telephone, email and liability insurer; the insurer
     * column is a combo over the insurer query showing versgesellschaft, queried before it is
     * added. Widths total 9000, with the insurer column reduced from 2000 to 1700 when the comment
     * column is added.
     */
    protected RTFTableData liablepersonsTable()
    {
	PanelListColumnModel lColumnModel;
	NamedObjectQueryModel lModel;
	boolean hasComments;
	
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
	
	lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Name"),130,false));
	lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"),130,false));
	lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"),130,false));
	lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"),130,false));
	
	QueryComboColumn comboColumn = 
	    new QueryComboColumn(DialogMessages.getString("Haftpflichtversicherer"),120,
				 fManager,Queries.getVersichererQuery(),"versgesellschaft");
	comboColumn.doQuery();
	lColumnModel.addColumn(comboColumn);
	
	lModel = NamedObjectQueryModel.createVersicherterModel(fManager,lColumnModel);
	lModel.addAttributeName("verstname");
	lModel.addAttributeName("verstadresse");
	lModel.addAttributeName("versttel");
	lModel.addAttributeName("verstemail");
	lModel.addAttributeName("versthaftpfl");
	
	lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
	lModel.setRTFColumnWidths(new int[] {1800,1700,1700,1800,2000});
	
	lModel.doQuery();
	
	hasComments = areBemerkungenIncluded() && lModel.hasComments();
	if(hasComments) {
	    lColumnModel.addColumn(new TextColumn("",300,false) {
		    public int getAlignment() {
			return SwingConstants.RIGHT;
		    }
		});
	    
	    lModel.addAttributeName("comment");
	    List<List<Object>> commentsVector = new ArrayList<List<Object>>();
	    lModel.setCommentsVector(commentsVector);
	    
	    lModel.setRTFColumnWidths(new int[] {1800,1700,1700,1800,1700,300});
	}
	
	return lModel;
    }

    /**
     * Internal name for an exact tag match, or null; getField treats null as the signal to try the
     * hard-coded cases.
     */
    public String mappedId(String id) {
	int index = mappingIndex(id);
	if (index == -1) return null;
	return sIdMap[index].fInternalName;
    }

    /**
     * Linear search in which the first entry with an equal tag wins; id must not be null because
     * equals is called on it.
     */
    public int mappingIndex(String id) {
	for (int i = 0; i < sIdMap.length; i++) {
	    if (id.equals(sIdMap[i].fExternalName)) return i;
	}
	return -1;
    }

    /**
     * Past further damages split into regress and direct parts, before and after quota; the seven
     * attributes fill the seven columns in order. Public visibility is not needed by the
     * reflective lookup, which also finds protected and private builders.
     */
    public RTFTableData furtherdamageTable()
    {

	PanelListColumnModel lColumnModel;
	FurtherDamagesModel lModel;


	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);

	lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"),200, true));
	lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("detail.damage"),80, IntegerColumn.READ_WRITE));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("leistungen"),80, IntegerColumn.READ_WRITE));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("ungedeckterdirektschaden"),80, IntegerColumn.READ_WRITE));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("h3anspruch"),80, IntegerColumn.READ_WRITE));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"),80, IntegerColumn.READ_WRITE));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("regressubstrat"),80, IntegerColumn.READ_WRITE));


	lModel = new FurtherDamagesModel(lColumnModel,fManager,null,null,null,false);
	lModel.addAttributeName("bezeichnung");
	lModel.addAttributeName("pastvalue");
	lModel.addAttributeName("pastregressvalue");
	lModel.addAttributeName("pastdirectvalue");
	lModel.addAttributeName("quotedpastvalue");
	lModel.addAttributeName("quotedpastdirectvalue");
	lModel.addAttributeName("quotedpastregressvalue");
	lModel.doQuery();

	return lModel;
    }

    /**
     * final so the constructors can call it without reaching a subclass override. The frame is
     * placed at 10000, 10000 and given a null layout and a 500 × 400 size; without a layout
     * manager the chart builders set their panel sizes themselves.
     */
    protected final void updateFrame() {
	fFrame.setTitle(ReportMessages.getString("rtfexport.title"));
	fFrame.setLocation(10000,10000);
	fFrame.getContentPane().setLayout(null);
	fFrame.setSize(500,400);
        
    }

    /**
     * Total comparison of two cases. A new CompareCasesDeTotalSchadenDialog is made from the
     * compare window's left and right managers and switched to Gesamtschaden mode before its case
     * names are read as headers. The label column keeps TextColumn's default alignment; the case
     * and difference columns are right-aligned; 2000 + 2500 + 2500 + 2000 = 9000.
     */
    protected RTFTableData compareCasesGesamtGesamtTable() {
	// getCompareCasesWindow is used without a null check, so the compare tables need the compare
	// window to exist when the report is built.
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesGesamtModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
    
	lModel = new DeCompareCasesGesamtModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
	lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 17, 17, 17});
	return lModel;
    }

    /**
     * Title row for the direct-damage comparison: no header and no border; the two case columns
     * are headed by the quota strings from the dialog in Gesamtschaden mode.
     */
    protected RTFTableData compareCasesGesamtDsTitleTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
    
	PanelListColumnModel lColumnModel;
	DeDsQuotaTitleModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));
        String leftQuotaStr = compareCasesDeTotalSchadenDialog.getLeftQuotaStr();
	lColumnModel.addColumn(new TextColumn(leftQuotaStr,2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        String rightQuotaStr = compareCasesDeTotalSchadenDialog.getRightQuotaStr();
	lColumnModel.addColumn(new TextColumn(rightQuotaStr,2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeDsQuotaTitleModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
	lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
	lModel.setHasRTFColumnHeader(false);
	lModel.setHasRTFBorder(false);
	return lModel;
    }

    /**
     * Same title row for the regress comparison, built on DeRegressQuotaTitleModel.
     */
    protected RTFTableData compareCasesGesamtRegressTitleTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
    
	PanelListColumnModel lColumnModel;
	DeRegressQuotaTitleModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));
        String leftQuotaStr = compareCasesDeTotalSchadenDialog.getLeftQuotaStr();
	lColumnModel.addColumn(new TextColumn(leftQuotaStr,2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        String rightQuotaStr = compareCasesDeTotalSchadenDialog.getRightQuotaStr();
	lColumnModel.addColumn(new TextColumn(rightQuotaStr,2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeRegressQuotaTitleModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
	lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
	lModel.setHasRTFColumnHeader(false);
	lModel.setHasRTFBorder(false);
	return lModel;
    }

    /**
     * Direct-damage comparison in Gesamtschaden mode. With per-damage quotas (isProSchadenQuota)
     * an 800-wide column headed by the case name precedes each case column, which then shrinks to
     * 1700: 2000 + 800 + 1700 + 800 + 1700 + 2000 = 9000. Without them the four-column layout
     * applies. Six colour entries cover the wider layout.
     */
    protected RTFTableData compareCasesGesamtDsTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
        
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesDsModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }
        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeCompareCasesDsModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[]{2000,800,1700,800,1700,2000});
        } else {
            lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
        }
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17});
	return lModel;
    }

    /**
     * Regress comparison in Gesamtschaden mode, with the same optional quota columns and widths as
     * compareCasesGesamtDsTable.
     */
    protected RTFTableData compareCasesGesamtRegressTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
    
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesRegressModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }
        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeCompareCasesRegressModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[]{2000,800,1700,800,1700,2000});
        } else {
            lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
        }
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17});
	return lModel;
    }

    /**
     * Same as compareCasesGesamtGesamtTable except that the dialog is switched to past mode, so
     * the figures cover the past part only.
     */
    protected RTFTableData compareCasesPastGesamtTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setPastMode();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesGesamtModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeCompareCasesGesamtModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
	lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 17, 17, 17});
	return lModel;
    }

    /**
     * Past-mode direct-damage comparison; the quota flag is read after setPastMode, so the layout
     * follows the dialog's state in that mode.
     */
    protected RTFTableData compareCasesPastDsTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setPastMode();
        
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesDsModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }

	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeCompareCasesDsModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[]{2000,800,1700,800,1700,2000});
        } else {
            lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
        }
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17});
	return lModel;
    }

    /*
     * Builds the RTF tables for comparing cases: future and past damage, and the
     * per-person support tables for the left, right, direct, regress and total
     * sides.
     */

    protected RTFTableData compareCasesPastRegressTable() {

        // Past-mode regress comparison with the same optional quota columns as the Gesamt version.
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        compareCasesDeTotalSchadenDialog.setPastMode();
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) { //$NON-NLS-1$
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        DeCompareCasesRegressModel lModel = new DeCompareCasesRegressModel(lColumnModel, fManager, compareCasesDeTotalSchadenDialog);

        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        } else {
            lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        }

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });

        return lModel;
    }

    protected RTFTableData compareCasesFutureGesamtTable() {

        // Future-mode total comparison: four columns, 9000 wide in total, with the dialog switched
        // by setFutureMode before its names are read.
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        compareCasesDeTotalSchadenDialog.setFutureMode();

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) { //$NON-NLS-1$
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        DeCompareCasesGesamtModel lModel = new DeCompareCasesGesamtModel(lColumnModel, fManager, compareCasesDeTotalSchadenDialog);

        lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });

        return lModel;
    }

    protected RTFTableData compareCasesFutureDsTable() {

        // Future-mode direct-damage comparison; isProSchadenQuota decides between the six- and
        // four-column widths.
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        compareCasesDeTotalSchadenDialog.setFutureMode();
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) { //$NON-NLS-1$
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        DeCompareCasesDsModel lModel = new DeCompareCasesDsModel(lColumnModel, fManager, compareCasesDeTotalSchadenDialog);

        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        } else {
            lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        }

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });

        return lModel;
    }

    protected RTFTableData compareCasesFutureRegressTable() {

        // Future-mode regress comparison, otherwise identical to the past and Gesamt regress
        // tables.
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        compareCasesDeTotalSchadenDialog.setFutureMode();
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) { //$NON-NLS-1$
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        DeCompareCasesRegressModel lModel = new DeCompareCasesRegressModel(lColumnModel, fManager, compareCasesDeTotalSchadenDialog);

        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        } else {
            lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        }

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });

        return lModel;
    }

    /**
     * Per-person comparison for the left case. Without a left manager it returns an
     * RTFYearTableData whose hasData is false. Otherwise a CompareCasesDeTotalSchadenTableModel
     * for left against right supplies the columns: the first is a 2000-wide left-aligned label
     * column, the rest share the remaining 7000 equally. Example: five columns give four of 1750,
     * 9000 in total.
     */
    protected RTFTableData compareCasesLeftVersorgtePersonenTable() {

        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();

        if (compareCasesWindow.getLeftManager() == null) {

            return new RTFYearTableData() {
                public boolean hasData() {

                    return false;
                }
            };
        }

        CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);

        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        int columnCount = leftCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        // Needs at least two columns, a label column plus data, since the division is by
        // columnCount - 1.
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(leftCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth
                    : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            leftCompareCasesDeTotalSchadenTableModel, compareCasesDeTotalSchadenDialog.getLeftCaseName());

        // Sized by the column model, which received exactly columnCount columns above, so the fill
        // loop sets every entry.
        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }

    /**
     * Mirror of the left table with the managers swapped, so the right case is measured against
     * the left; the case name comes from getRightCaseName.
     */
    protected RTFTableData compareCasesRightVersorgtePersonenTable() {

        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();

        if (compareCasesWindow.getRightManager() == null) {

            return new RTFYearTableData() {
                public boolean hasData() {

                    return false;
                }
            };
        }

        CompareCasesDeTotalSchadenTableModel rightCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            compareCasesWindow.getRightManager(), compareCasesWindow.getLeftManager(), true);

        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        int columnCount = rightCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(
                rightCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            rightCompareCasesDeTotalSchadenTableModel, compareCasesDeTotalSchadenDialog.getRightCaseName());

        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }

    /**
     * Uses this bridge's manager alone, without the compare window. The three variants below
     * differ in which of the last three constructor arguments is Boolean.TRUE (fourth for Gesamt,
     * fifth for direct, sixth for regress) and in the overridden title; no case name is passed.
     */
    protected RTFTableData compareCasesDirectLeftVersorgtePersonenTable() {

        CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            fManager, null, true, null, Boolean.valueOf(true), null);

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        int columnCount = leftCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(leftCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth
                    : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            leftCompareCasesDeTotalSchadenTableModel, null) {
            public String getTableTitle() {
                return LeonardoMessages.getString("rep_gesamtschaden.direktAnsprueche");
            }
        };

        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }

    protected RTFTableData compareCasesRegressLeftVersorgtePersonenTable() {

        // Regress variant: the sixth argument is TRUE and the title is
        // rep_gesamtschaden.regressAnsprueche; the widths follow the same 2000 plus equal-share
        // rule.
        CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            fManager, null, true, null, null, Boolean.valueOf(true));

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        int columnCount = leftCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(leftCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth
                    : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            leftCompareCasesDeTotalSchadenTableModel, null) {
            public String getTableTitle() {
                return LeonardoMessages.getString("rep_gesamtschaden.regressAnsprueche");
            }
        };

        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }

    protected RTFTableData compareCasesGesamtLeftVersorgtePersonenTable() {

        // Gesamt variant: the fourth argument is TRUE and the title is
        // rep_gesamtschaden.gesamtschaden; the label column stays left-aligned and the value
        // columns right-aligned.
        CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            fManager, null, true, Boolean.valueOf(true), null, null);

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        int columnCount = leftCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(leftCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth
                    : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            leftCompareCasesDeTotalSchadenTableModel, null) {
            public String getTableTitle() {
                return LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden");
            }
        };

        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }
}
