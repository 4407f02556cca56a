package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.IFDateField;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFTextField;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;
import ifactory.util.TimelineUtil;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Calendar;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/*
 * Dialog for estimating damages.
 */
public final class Schaetzung extends LeoDialog implements RTFData, InputValueListener, RPTableConstants {
    private static final String DELETE_PERIODS_WARNING = "deletePeriodsWarning";
    private static final String CAP_COMPLETE_TEMP = "cap.complete.temp";
    private static final String CAP_COMPLETE_NTEMP = "cap.complete.ntemp";
    private static final String SCHAETZUNG_BISHERIGER_SCHADEN = "schaetzung.bisheriger_schaden";
    private static final String SCHAETZUNG_ZUKUENFTIGER_SCHADEN = "schaetzung.zukuenftiger_schaden";
    private static final String SCHAETZUNG_ANSTIEG_TOOLTIP = "schaetzung.anstieg.tooltip";
    private static final String SCHAETZUNG_HAUSHALTSCHADEN = "schaetzung.haushaltschaden";
    private static final String SCHAETZUNG_WEITERER_SCHADEN = "schaetzung.weiterer_schaden";
    private static final String SCHAETZUNG_JAHR = "schaetzung.jahr";
    private static final String TOTAL_STR = "total";
    private static final String SCHAETZUNG_ERWERBSAUSFALL = "schaetzung.erwerbsausfall";
    private static final String BORDER_REGRESS = "border.regress";
    private static final String DIREKTSCHADEN = "Direktschaden";
    private static final String SCHAETZUNG_SCHADENERSATZ = "schaetzung.schadenersatz";
    private static final String RTF_EST_VERAENDERUNG_PER_JAHR = "rtf.est.veraenderung.per.jahr";
    private static final String PERIODS = "periods";
    private static final String RTF_EST_AUSFALL_PER_PERIODE = "rtf.est.ausfall.per.periode";
    private static final String VALUE = "value";
    public static final Insets NO_INSETS = new Insets(0, 0, 0, 0);
    private Number rsTotalLeistungenOV;
    private Number rsBetragOV;
    private IFIntegerField anwaltBetrag;
    private IFIntegerField zinsenBetrag;
    private JLabel anwaltskostenTitle;
    private IFFloatField bSBisherAnstieg;
    private IFIntegerField bSBisherBetrag;
    private IFFloatField bSBisherFranken;
    private IFFloatField bSBisherStunden;
    private JLabel bSTitle;
    private IFIntegerField bSTotal;
    private IFFloatField bSZukunftAnstieg;
    private IFIntegerField bSZukunftBetrag;
    private IFFloatField bSZukunftFranken;
    private IFFloatField bSZukunftStunden;
    private JButton cancelButton;
    private IFFloatField eABisherAnstieg;
    private IFIntegerField eABisherAusfall;
    private IFIntegerField eABisherBetrag;
    private IFIntegerField rsBetrag;
    private IFIntegerField rsYearlyBetrag;
    private JLabel eATitle;
    private JLabel rsTitle;
    private IFIntegerField eATotal;
    private IFIntegerField rsTotal;
    private IFFloatField eAZukunftAnstieg;
    private IFIntegerField eAZukunftAusfall;
    private IFIntegerField wspZukunftAusfall;
    private IFIntegerField eAZukunftBetrag;
    private IFIntegerField wspZukunftBetrag;
    private IFIntegerField gBetrag;
    private JLabel gTitle;
    private IFFloatField hHBisherAnstieg;
    private IFIntegerField hHBisherBetrag;
    private IFFloatField hHBisherFranken;
    private IFFloatField hHBisherStunden;
    private JLabel hHTitle;
    private IFIntegerField hHTotal;
    private IFFloatField hHZukunftAnstieg;
    private IFIntegerField hHZukunftBetrag;
    private IFFloatField hHZukunftFranken;
    private IFFloatField hHZukunftStunden;
    private JLabel jLabel;
    private JLabel jLabel1;
    private JLabel veraenderungProJahrLabel;
    private JLabel hoursPerWocheLabel;
    private JLabel franksPerHourLabel;
    private JLabel hhBisherPercentLabel;
    private JLabel hhZukunftSchadenLabel;
    private JLabel hhZukunftAnstiegPercentLabel;
    private JLabel jLabel2;
    private JLabel bsFututeDamageLabel;
    private JLabel bsHoursPerWocheLabel;
    private JLabel bsFranksPerHourLabel;
    private JLabel bezeichnungLabel;
    private JLabel eaPastDamageLabel;
    private JLabel eaFutureDamageLabel;
    private JLabel wspFutureDamageLabel;
    private JLabel ausfallProJahrLabel;
    private JLabel betragLabel;
    private JPanel contentPanel;
    private JPanel jPanel1;
    private IFIntegerField kBetrag;
    private IFIntegerField kTotal;
    private IFIntegerField kSchadenersatz;
    private IFIntegerField gTotal;
    private IFIntegerField gSchadenersatz;
    private IFIntegerField aTotal;
    private IFIntegerField aSchadenersatz;
    private IFTextField kostenBezeichnung;
    private IFTextField genugtuungBezeichnung;
    private IFTextField anwaltskostenBezeichnung;
    private JLabel kTitle;
    private Calendar accidentCal;
    private int ahvAge = 0;
    private Calendar birthCal;
    private int gender = 0;
    private Number bsBisherOV;
    private Number bsZukunftOV;
    private Number eaBisherOV;
    private Number wspBisherOV;
    private Number eaZukunftOV;
    private Number wspZukunftOV;
    private Number hhBisherOV;
    private Number hhZukunftOV;
    private Number bsBisherLeistungenOV;
    private Number bsZukunftLeistungenOV;
    private Number eaBisherLeistungenOV;
    private Number wspBisherLeistungenOV;
    private Number eaZukunftLeistungenOV;
    private Number wspZukunftLeistungenOV;
    private Number hhBisherLeistungenOV;
    private Number hhZukunftLeistungenOV;
    private boolean billEntered = false;
    private JButton oKButton;
    private IFIntegerField otherTotal;
    private JButton printButton;
    private IFDateField rechnungstag;
    private JButton rTFButton;
    private JPanel topPanel;
    private IFIntegerField total;
    private JLabel totalTitle;
    private JPanel schadenPanel;
    private IFIntegerField wspTotal;
    private JLabel wSPTitle;
    private IFFloatField zinsfuss;
    private JTabbedPane jTabbedPane;
    private JPanel regressPanel;
    private JLabel jLabel3;
    private IFIntegerField haftung;
    private IFIntegerField eAErsatz;
    private IFIntegerField rsErsatz;
    private IFIntegerField wspSchadenersatz;
    private JLabel totalLabel;
    private JLabel schadenersatzLabel;
    private IFIntegerField hHErsatz;
    private IFIntegerField bSErsatz;
    private IFIntegerField otherErsatz;
    private IFIntegerField totalErsatz;
    private JLabel eATitleRegress;
    private JLabel rsTitleRegress;
    private JLabel eaBisherigeSchadenLabelInRegressPanel;
    private JLabel eaZukunftSchadenLabel;
    private JLabel hHTitleRegress;
    private JLabel bisherigerSchadenLabel;
    private JLabel jLabel31;
    private JLabel bSTitleRegress;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel kTitleRegress;
    private JLabel zTitleRegress;
    private JLabel wSPTitleRegress;
    private JLabel gTitleRegress;
    private JLabel aTitleRegress;
    private JPanel placeHolderPanel;
    private JLabel totalTitleRegress;
    private IFIntegerField eABisherJLeistung;
    private IFIntegerField rsYearlyLeistungen;
    private IFIntegerField wspBisherJLeistung;
    private IFIntegerField wspZukunftJLeistung;
    private IFIntegerField eAZukunftJLeistung;
    private IFIntegerField hHBisherJLeistung;
    private IFIntegerField hHZukunftJLeistung;
    private IFIntegerField bSBisherJLeistung;
    private IFIntegerField bSZukunftJLeistung;
    private IFIntegerField eABisherLeistungen;
    private IFIntegerField rsTotalLeistungen;
    private IFIntegerField wspBisherLeistungen;
    private IFIntegerField wspZukunftLeistungen;
    private IFIntegerField eAZukunftLeistungen;
    private IFIntegerField hHBisherLeistungen;
    private IFIntegerField hHZukunftLeistungen;
    private IFIntegerField bSBisherLeistungen;
    private IFIntegerField bSZukunftLeistungen;
    private IFIntegerField kLeistungen;
    private IFIntegerField wSPLeistungen;
    private IFIntegerField gLeistungen;
    private IFIntegerField aLeistungen;
    private IFIntegerField totalLeistungen;
    private JLabel jLabel25;
    private JLabel jLabel29;
    private JLabel jLabel32;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private IFIntegerField eABisherErsatz;
    private IFIntegerField regressPanelRsErsatz;
    private IFIntegerField regressPanelRsDirect;
    private IFIntegerField regressPanelRsRegress;
    private IFIntegerField wspBisherErsatz;
    private IFIntegerField wspZukunftErsatz;
    private IFIntegerField eAZukunftErsatz;
    private IFIntegerField hHBisherErsatz;
    private IFIntegerField hHZukunftErsatz;
    private IFIntegerField bSBisherErsatz;
    private IFIntegerField bSZukunftErsatz;
    private IFIntegerField kErsatz;
    private IFIntegerField gErsatz;
    private IFIntegerField aErsatz;
    private IFIntegerField zErsatz;
    private IFIntegerField zSchadenersatz;
    private IFIntegerField totalErsatzRegress;
    private IFIntegerField eABisherDirekt;
    private IFIntegerField wspBisherDirekt;
    private IFIntegerField wspZukunftDirekt;
    private IFIntegerField eAZukunftDirekt;
    private IFIntegerField hHBisherDirekt;
    private IFIntegerField hHZukunftDirekt;
    private IFIntegerField bSBisherDirekt;
    private IFIntegerField bSZukunftDirekt;
    private IFIntegerField kDirekt;
    private IFIntegerField zDirekt;
    private IFIntegerField gDirekt;
    private IFIntegerField aDirekt;
    private IFIntegerField totalDirekt;
    private IFIntegerField eABisherRegress;
    private IFIntegerField wspBisherRegress;
    private IFIntegerField wspZukunftRegress;
    private IFIntegerField eAZukunftRegress;
    private IFIntegerField hHBisherRegress;
    private IFIntegerField hHZukunftRegress;
    private IFIntegerField bSBisherRegress;
    private IFIntegerField bSZukunftRegress;
    private IFIntegerField kRegress;
    private IFIntegerField zRegress;
    private IFIntegerField gRegress;
    private IFIntegerField aRegress;
    private IFIntegerField totalRegress;
    private JLabel haftungsquotaPercentLabel;
    private JButton capButton;
    private JButton clearButtonSchaden;
    private JButton clearButtonRegress;
    private JPanel eaBisherigerAnstiegPanel;
    private JPanel wspBisherigerAnstiegPanel;
    private JPanel wspFutureAnstiegPanel;
    private JPanel eaZukunftAnstiegPanel;
    private JPanel hhBisherAnstiegPanel;
    private JPanel hhZukunftAnstiegPanel;
    private JPanel bsBisherigerAnstiegPanel;
    private JPanel bsZukunftAnstiegPanel;
    private JLabel versicherungsleistungenLabel;
    /**
     * Backing values for the RTFData getters below: by default notices are included, while the
     * table of contents and the third notice set are not.
     */
    private boolean includeNotices = true;
    private boolean includeToc = false;
    private boolean includeMobiliarNotices = false;
    private JFileChooser fcRef;
    private GenericNotice noticeDialog;
    private JButton eaPastDamagePeriodsButton;
    private JButton rsPauschalButton;
    private JButton eaFutureDamagePeriodsButton;
    private JButton wspPastDamagePeriodsButton;
    private JButton wspFutureDamagePeriodsButton;
    /**
     * Transient: the period lists and the other transient fields are skipped by Java serialization
     * and are null in a deserialized copy.
     */
    private transient List<List<Object>> eaPastPeriodsVec;
    private transient List<List<Object>> eaFuturePeriodsVec;
    private JButton hhPastDamagePeriodsButton;
    private JButton hhFutureDamagePeriodsButton;
    private JButton bsPastDamagePeriodsButton;
    private JButton bsFutureDamagePeriodsButton;
    private transient List<List<Object>> hhPastPeriodsVec;
    private transient List<List<Object>> hhFuturePeriodsVec;
    private transient List<List<Object>> bsPastPeriodsVec;
    private transient List<List<Object>> bsFuturePeriodsVec;
    private transient List<List<Object>> wspPastPeriodsVec;
    private transient List<List<Object>> wspFuturePeriodsVec;
    private IFIntegerField wspBisherAusfall;
    private IFFloatField wspBisherAnstieg;
    private IFFloatField wspZukunftAnstieg;
    private IFIntegerField wspBisherBetrag;
    private transient SimplificatorPrintHandler simplificatorPrintHandler;
    private transient Icon emptyIcon;
    private boolean exporting;
    private boolean showingWarning;
    private Calendar periodsLastBilling;
    private Number periodsLastZinsfuss;
    private JFrame owner;
    private boolean clearing;
    public static final String EA = "ea";
    public static final String HH = "hh";
    public static final String BS = "bs";
    public static final String WSP = "wsp";
    private static final int RG_WIDTH = 45;
    private static final int BUTTON_RIGHT_INSET = 10;
    private JComboBox<String> rgCombo;
    private JPanel rgPanel;
    private JLabel rgLabel;
    private CitationPanel citationPanel;
    private JCheckBox considerZinsenCheckBox;
    private boolean showEaPastPeriods;
    private boolean showEaFuturePeriods;
    private boolean showHhPastPeriods;
    private boolean showHhFuturePeriods;
    private boolean showBsPastPeriods;
    private boolean showBsFuturePeriods;
    private boolean showWspPastPeriods;
    private boolean showWspFuturePeriods;
    private SimplificatorPeriodsPanel eaPastPeriodsPanel;
    private SimplificatorPeriodsPanel eaFuturePeriodsPanel;
    private SimplificatorPeriodsPanel hhPastPeriodsPanel;
    private SimplificatorPeriodsPanel hhFuturePeriodsPanel;
    private SimplificatorPeriodsPanel bsPastPeriodsPanel;
    private SimplificatorPeriodsPanel bsFuturePeriodsPanel;
    private SimplificatorPeriodsPanel wspPastPeriodsPanel;
    private SimplificatorPeriodsPanel wspFuturePeriodsPanel;
    private int lastRgIndex;
    private Integer valideneinkommenBetrag;
    private Float invalidityPercent;
    private Float hypAltersleistungenPercent;
    private boolean rentenschadenPauschalExported;
    private static final String EA_PAST_PERIODS = "eaPastPeriods";
    private static final String EA_FUTURE_PERIODS = "eaFuturePeriods";
    private static final String HH_PAST_PERIODS = "hhPastPeriods";
    private static final String HH_FUTURE_PERIODS = "hhFuturePeriods";
    private static final String BS_PAST_PERIODS = "bsPastPeriods";
    private static final String BS_FUTURE_PERIODS = "bsFuturePeriods";
    private static final String WSP_PAST_PERIODS = "wspPastPeriods";
    private static final String WSP_FUTURE_PERIODS = "wspFuturePeriods";
    /**
     * Past comes before future for each category, in the order EA, HH, BS, WSP; the entries are
     * the private name constants above.
     */
    public static final String[] SIMPLIFICATOR_PERIODS_NAMES = {
        EA_PAST_PERIODS, EA_FUTURE_PERIODS, HH_PAST_PERIODS, HH_FUTURE_PERIODS,
        BS_PAST_PERIODS, BS_FUTURE_PERIODS, WSP_PAST_PERIODS, WSP_FUTURE_PERIODS
        };
    /**
     * A percentage (60 means 60 %), not a fraction.
     */
    private static final Float DEFAULT_ALTERSLEISTUNGEN_PERCENT = 60f;

    public Schaetzung() {
        // The look and feel is set before initialize() so the components created there pick it up;
        // setting it afterwards would leave them in the previous look until their UI is updated.
        IFPlatformUtils.setNativeLAF();
        initialize();
        setVisible(true);
        // The JVM ends as soon as setVisible returns, so calling this constructor inside the
        // running application would end the whole program.
        System.exit(0);
    }

    public Schaetzung(JFrame owner, ObjectSpaceManager model) {
        super(owner);
        this.owner = owner;
        // The model is set before initialize() builds the components, so initialize() runs with
        // this model in place.
        setModel(model);
        // Placeholder icon with the size of the VI icon that paints nothing.
        emptyIcon = new ImageIcon() {
            @Override
            public int getIconWidth() { return Images.VI_ICON.getIconWidth(); }
            @Override
            public int getIconHeight() { return Images.VI_ICON.getIconHeight(); }
            @Override
            public synchronized void paintIcon(Component c, 
                                               Graphics g, 
                                               int x, int y) {}
        };
        // emptyIcon is assigned before initialize() and updateIconsFromConstructor(), so it is
        // non-null for both; moving the assignment below them would hand a null icon to any code
        // there that reads it.
        initialize();
        updateIconsFromConstructor();
    }

    @Override
    public boolean areNoticesIncluded() {
        return includeNotices;
    }

    @Override
    public boolean areBemerkungenIncluded() {
        // Remarks are never part of this dialog's RTF output, whatever the other flags say.
        return false;
    }

    @Override
    public boolean isTocIncluded() {
        return includeToc;
    }
    
    @Override
    public boolean areMobiliarNoticesIncluded() {
        return includeMobiliarNotices;
    }

    /**
     * Calculates a value for a given calendar year.
     * @param value Value that needs to be used for a year
     * @param start Calendar object with the reference date that is used to calculate the
     * number of days for which the value applies
     * @param end Calendar object with the end date for the period that the value is valid for or <code>null</code> in which case
     * the period till January 1 of the next year is assumed
     * @return Float value with the value for the calender year expressed as <code>value</code>
     */
    private float calenderYearValue(float value, Calendar start, Calendar end) {
        // Without an end, the period runs to January 1 of the year after start. start is cloned so
        // the caller's Calendar is not changed; month 0 is January.
        if (end == null) {
            end = (Calendar) start.clone();
            end.add(Calendar.YEAR, 1);
            end.set(Calendar.MONTH, 0);
            end.set(Calendar.DAY_OF_MONTH, 1);
        }
        
        int lDays = TimelineUtil.calculateNumberOfDays(start, end);
        // Days in start's year, 365 or 366 in the Gregorian calendar, so the share is always taken
        // of start's year even when end falls in a later one.
        int lMaxDays = start.getActualMaximum(Calendar.DAY_OF_YEAR);
        // Example: value 1200 over 91 of 365 days gives 1200 * 91 / 365 ≈ 299.18. value is a
        // float, so the product is a float and the division does not truncate to whole numbers.
        return (value * lDays / lMaxDays);
    }
    
    /**
     * Converts an exponential growth to a linear one: the value grown by <code>increase</code> percent per year
     * over <code>numYears</code> years, minus the original value, divided by the number of years.
     */
    private double expToLinear(float value, float increase, int numYears) {
        // exp(n * log(1 + i/100)) equals (1 + i/100)^n. The growth factor is computed in float and
        // only then widened to double for log. An increase of -100 gives a factor of 0 and, for a
        // positive numYears, an end value of 0; below -100 the log is NaN and so is the result.
        double lEndValue = value * Math.exp(numYears * Math.log(1.0f + (increase / 100.0f)));
        // Example: value 1000, increase 5, numYears 2: end value 1000 * 1.05^2 ≈ 1102.5, so the
        // linear yearly step is about 102.5 / 2 = 51.25. With numYears 0 the end value equals
        // value and the result is 0.0 / 0, i.e. NaN.
        return (lEndValue - value) / numYears;
    }
}
