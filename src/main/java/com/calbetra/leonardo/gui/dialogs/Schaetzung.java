package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import com.calbetra.io.IFFileFilter;
import ag.leonardo.core.api.utils.ZinsUtils;
import ag.leonardo.leonardo.utils.LeoRgUtils;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoAlert;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.mapper.ZahlungsweiseMapper;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.model.IFDialogModel;
import com.calbetra.math.IFMath;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.IFDateField;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFTextField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFAlert;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.DamagePeriod;
import ifactory.leonardo.gui.dialogs.SchaetzungRTFNoticesDialog;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.gui.rentenschaden.SimplificatorRentenschadenPauschal;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.InvalidRtfTagError;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.model.TimelineCapitalizer;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.rtf.DefaultRTFTableData;
import ifactory.leonardo.model.RTFTagNotFoundError;
import ifactory.leonardo.model.Timeline;
import ifactory.rtf.RTFData;
import ifactory.util.FileChooserUtil;
import ifactory.rtf.RTFExport;
import ifactory.tgm.VersorgungsschadenChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.FreeChartHandler;
import ifactory.rtf.RTFTableData;
import ifactory.util.TimelineUtil;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.GridBagLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.nio.file.Paths;
import java.nio.file.Files;
import java.io.IOException;
import java.io.File;
import java.util.ArrayList;
import java.lang.reflect.Method;
import java.lang.reflect.InvocationTargetException;
import java.awt.event.FocusEvent;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Locale;
import java.util.function.DoubleSupplier;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import lombok.Setter;
import lombok.Getter;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.SwingUtilities;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/*
 * Dialog for estimating damages.
 */
/**
 * Dialog for an estimate, with input and total fields for the Erwerbsausfall, Betreuungsschaden,
 * Wsp and Rentenschaden sections and for lawyer costs. All widgets are created lazily by their
 * getters, so a field exists only after its getter has run once.
 *
 * Dialog built from lazily created fields, labels and buttons. Each getter creates its component
 * on the first call and returns that same instance on later calls, so listeners and settings are
 * attached only once.
 *
 * Estimate dialog that builds its widgets lazily and supplies RTF table data by reflection,
 * through getTable.
 *
 * Non-modal, resizable dialog whose amounts are recalculated whenever one of its registered input
 * fields reports a change.
 *
 * Estimation dialog with lazily created labels and integer fields. Each getter builds its
 * component on first call and returns the same instance afterwards, so layout code and value
 * access share one object per field.
 *
 * Dialog holding read-only amount fields in three groups, Direkt, Regress and Ersatz, with one
 * field of each group per category (EA, WSP, HH, BS, K, G, A, Z), plus totals, percent panels and
 * buttons. Every component is built lazily by its getter, and the fields stay null until that
 * first call, so other code should reach components through the getters and never read the fields
 * directly.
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
    /**
     * save() writes each *OV field as is to its _ov key, and null stays null.
     */
    private Number rsTotalLeistungenOV;
    // when set, the Rentenschaden amount is not recalculated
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
    private JLabel bsFutureDamageLabel;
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
    // Start date for all interest calculations in this dialog.
    private Calendar accidentCal;
    /**
     * Age at which the Rentenschaden starts. It sets the deferral of the capitalization factor and
     * the start of the past Rentenschaden.
     *
     * Fallback end age for temporary items that have no configured end age. It stays 0 until set,
     * and 0 makes calculateEndage use the omega.
     */
    private int ahvAge = 0;
    private Calendar birthCal;
    /**
     * Passed through GenderMapper.mapSexToGender when the omega is looked up.
     */
    private int gender = 0;
    // Each ...OV field holds a value typed over a computed field. Null means no override, so the
    // field is recomputed and shown in black.
    @Getter
    private Number bsBisherOV;
    @Getter
    private Number bsZukunftOV;
    @Getter
    private Number eaBisherOV;
    @Getter
    private Number wspBisherOV;
    @Getter
    private Number eaZukunftOV;
    @Getter
    private Number wspZukunftOV;
    @Getter
    private Number hhBisherOV;
    @Getter
    private Number hhZukunftOV;
    private Number bsBisherLeistungenOV;
    private Number bsZukunftLeistungenOV;
    private Number eaBisherLeistungenOV;
    private Number wspBisherLeistungenOV;
    private Number eaZukunftLeistungenOV;
    private Number wspZukunftLeistungenOV;
    private Number hhBisherLeistungenOV;
    private Number hhZukunftLeistungenOV;
    /**
     * True only while the billing field held a value before updateBilling filled in a default.
     */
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
    /**
     * Holds the regress panel once built. It stays null until getRegressPanel() is first called,
     * and that method is the only place shown that assigns it.
     */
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
    /**
     * Beschriftung "Direktschaden"
     */
    private JLabel jLabel35;
    /**
     * Label with the text of message key schaetzung.regress, built on first call to getJLabel36.
     */
    private JLabel jLabel36;
    /**
     * Ersatz für Entgangenen Anstieg
     */
    private IFIntegerField eABisherErsatz;
    /**
     * The three RS fields are read-only and eight columns wide, like every other amount field in
     * this dialog.
     */
    private IFIntegerField regressPanelRsErsatz;
    private IFIntegerField regressPanelRsDirect;
    private IFIntegerField regressPanelRsRegress;
    /**
     * Ersatz für Bisheriger WSP
     */
    private IFIntegerField wspBisherErsatz;
    /**
     * Ersatz für WSP Steigerung in Zukunft
     */
    private IFIntegerField wspZukunftErsatz;
    /**
     * Ersatz für Entg. Anstieg Zukunft
     */
    private IFIntegerField eAZukunftErsatz;
    /**
     * Ersatz für HH Bisher
     */
    private IFIntegerField hHBisherErsatz;
    /**
     * Ersatz für HH Steigerung in Zukunft
     */
    private IFIntegerField hHZukunftErsatz;
    /**
     * Ersatz für BS Bisherige BS
     */
    private IFIntegerField bSBisherErsatz;
    /**
     * Ersatz für BS Zukünftige BS
     */
    private IFIntegerField bSZukunftErsatz;
    /**
     * Ersatz für K
     */
    private IFIntegerField kErsatz;
    /**
     * Ersatz für G
     */
    private IFIntegerField gErsatz;
    /**
     * Ersatz für A
     */
    private IFIntegerField aErsatz;
    /**
     * Ersatz counterpart of zDirekt and zRegress, built by getZErsatz with the same settings as
     * the other Ersatz fields.
     */
    private IFIntegerField zErsatz;
    private IFIntegerField zSchadenersatz;
    /**
     * Its getter is private, while most field getters are protected. Because the class is final,
     * protected getters are reachable from this package and private ones only from this class.
     */
    private IFIntegerField totalErsatzRegress;
    /**
     * Entgangener Anstieg
     */
    private IFIntegerField eABisherDirekt;
    /**
     * Bisherige WSP
     */
    private IFIntegerField wspBisherDirekt;
    /**
     * WSP Steigerung in Zukunft
     */
    private IFIntegerField wspZukunftDirekt;
    /**
     * Entg. Anstieg Zukunft Direktschaden
     */
    private IFIntegerField eAZukunftDirekt;
    /**
     * HH Bisher Direktschaden
     */
    private IFIntegerField hHBisherDirekt;
    /**
     * HH Steigerung Zukunft Direktschaden
     */
    private IFIntegerField hHZukunftDirekt;
    /**
     * BS Bisher Direktschaden
     */
    private IFIntegerField bSBisherDirekt;
    /**
     * BS Zukunft Direktschaden
     */
    private IFIntegerField bSZukunftDirekt;
    /**
     * K Direktschaden
     */
    private IFIntegerField kDirekt;
    private IFIntegerField zDirekt;
    /**
     * G Direktschaden
     */
    private IFIntegerField gDirekt;
    /**
     * A Direktschaden
     */
    private IFIntegerField aDirekt;
    /**
     * Total Direktschaden
     */
    private IFIntegerField totalDirekt;
    /**
     * Entgangener Anstieg Regress
     */
    private IFIntegerField eABisherRegress;
    /**
     * Bisherige WSP Regress
     */
    private IFIntegerField wspBisherRegress;
    /**
     * WSP Zukunft Regress
     */
    private IFIntegerField wspZukunftRegress;
    /**
     * Entg. Anstieg Zukunft Regress
     */
    private IFIntegerField eAZukunftRegress;
    /**
     * HH Bisheriger Anstieg Regress
     */
    private IFIntegerField hHBisherRegress;
    /**
     * HH Zukünftiger Anstieg Regress
     */
    private IFIntegerField hHZukunftRegress;
    /**
     * BS Bisherige BS Regress
     */
    private IFIntegerField bSBisherRegress;
    /**
     * BS Zukünftige BS Regress
     */
    private IFIntegerField bSZukunftRegress;
    /**
     * K Regress
     */
    private IFIntegerField kRegress;
    private IFIntegerField zRegress;
    /**
     * G Regress
     */
    private IFIntegerField gRegress;
    /**
     * A Regress
     */
    private IFIntegerField aRegress;
    /**
     * Total Regress
     */
    private IFIntegerField totalRegress;
    /**
     * Holds a fixed "%" sign and is not translated.
     */
    private JLabel haftungsquotaPercentLabel;
    /**
     * Knopf für Kapitalisierung
     */
    private JButton capButton;
    /**
     * LÖSCHEN Knopf für Direktschaden
     */
    private JButton clearButtonSchaden;
    /**
     * LÖSCHEN Knopf für Regress
     */
    private JButton clearButtonRegress;
    /**
     * Panel für Entg. Anstieg: Bisherige Lohnfortzahlungen
     */
    private JPanel eaBisherigerAnstiegPanel;
    /**
     * Panel für WSP über Bisherige Arbeitsfähigkeit hinaus
     */
    private JPanel wspBisherigerAnstiegPanel;
    /**
     * Panel für WSP in Zukunft
     */
    private JPanel wspFutureAnstiegPanel;
    /**
     * Panel für Entg. Anstieg Zukunft
     */
    private JPanel eaZukunftAnstiegPanel;
    /**
     * Panel für Heilungshemmungen bisher
     */
    private JPanel hhBisherAnstiegPanel;
    private JPanel hhZukunftAnstiegPanel;
    private JPanel bsBisherigerAnstiegPanel;
    private JPanel bsZukunftAnstiegPanel;
    private JLabel versicherungsleistungenLabel;
    /**
     * Backing values for the RTFData getters below: by default notices are included, while the
     * table of contents and the third notice set are not.
     *
     * Notes are printed by default; when this is false the notes title is left out of the document.
     */
    @Getter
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
     *
     * The period tables are transient and are not serialized with the dialog. Each row is a list
     * of cell values; the Ausfall total is read from column 3 for Ea and Wsp rows and from column
     * 4 for Bs rows.
     *
     * Saved period tables, one list of cells per row; null means no table was loaded for that
     * category.
     *
     * Not part of the serialized form. A null list means the section has no periods: save() keeps
     * the matching *OV field as held and removes the stored vector.
     *
     * Past period rows. Being transient, they are null after deserialization, and calculateZinsen
     * then falls back to the single yearly amount.
     *
     * A non-null list means periods are defined for that field; the matching button then shows
     * Images.VI_ICON.
     */
    @Getter
    private transient List<List<Object>> eaPastPeriodsVec;
    /**
     * Period rows are transient, so after deserialization these lists are null until they are
     * assigned again.
     */
    @Getter
    private transient List<List<Object>> eaFuturePeriodsVec;
    private JButton hhPastDamagePeriodsButton;
    private JButton hhFutureDamagePeriodsButton;
    private JButton bsPastDamagePeriodsButton;
    private JButton bsFutureDamagePeriodsButton;
    @Getter
    private transient List<List<Object>> hhPastPeriodsVec;
    @Getter
    private transient List<List<Object>> hhFuturePeriodsVec;
    @Getter
    private transient List<List<Object>> bsPastPeriodsVec;
    @Getter
    private transient List<List<Object>> bsFuturePeriodsVec;
    @Getter
    private transient List<List<Object>> wspPastPeriodsVec;
    @Getter
    private transient List<List<Object>> wspFuturePeriodsVec;
    private IFIntegerField wspBisherAusfall;
    private IFFloatField wspBisherAnstieg;
    private IFFloatField wspZukunftAnstieg;
    private IFIntegerField wspBisherBetrag;
    private transient SimplificatorPrintHandler simplificatorPrintHandler;
    private transient Icon emptyIcon;
    /**
     * Set only while updateWspDamagePerPeriod changes its fields.
     */
    private boolean exporting;
    private boolean showingWarning;
    /**
     * Billing date and interest rate on which the loaded period tables were based.
     */
    private Calendar periodsLastBilling;
    private Number periodsLastZinsfuss;
    private JFrame owner;
    // While set, calculateZinsen returns null instead of computing interest.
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
    @Getter
    @Setter
    private Integer valideneinkommenBetrag;
    @Getter
    @Setter
    private Float invalidityPercent;
    @Getter
    @Setter
    private Float hypAltersleistungenPercent;
    /**
     * Controls whether the Rentenschaden table gets a Pauschal column and which column widths it
     * uses.
     */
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
     *
     * Used when the model has no hypothetical Altersleistungen percentage.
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
    private float calendarYearValue(float value, Calendar start, Calendar end) {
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

    /**
     * Dispatches on the identity of the changed field, so pEvent must be the very object returned
     * by the getter. The first matching branch wins, and a field listed again further down never
     * reaches the later branch.
     */
    private void callUpdate(Object pEvent)
  {
    // The calculation day shifts both the past and the future values, so every amount and its
    // Leistungen is rebuilt. Interest comes last because it follows the refreshed past amounts.
    if(pEvent == getRechnungstag())
    {
      updateEABisher();
      updateEAZukunft();
      updateRsBetrag();
      updateHHBisher();
      updateHHZukunft();
      updateBSBisher();
      updateBSZukunft();
      updateWspBisher();
      updateWspZukunft();

      updateEABisherLeistungen();
      updateEAZukunftLeistungen();
      updateRsLeistungen();
      updateHHBisherLeistungen();
      updateHHZukunftLeistungen();
      updateBSBisherLeistungen();
      updateBSZukunftLeistungen();
      updateWspBisherLeistungen();
      updateWspZukunftLeistungen();

      updateZinsenBetrag();
    }
    else if(pEvent == getHaftung())
    {
      updateEABisherErsatz();
      updateEAZukunftErsatz();
      updateRsBetrag();
      updateHHBisherErsatz();
      updateHHZukunftErsatz();
      updateBSBisherErsatz();
      updateBSZukunftErsatz();
      updateKErsatz();
      updateWspBisherErsatz();
      updateWspZukunftErsatz();
      updateGErsatz();
      updateAErsatz();
      updateZErsatz();
    }
    else if(pEvent == getZinsfuss())
    {
      updateEAZukunft();
      updateRsBetrag();
      updateHHZukunft();
      updateBSZukunft();
      updateWspZukunft();

      updateEAZukunftLeistungen();
      updateHHZukunftLeistungen();
      updateBSZukunftLeistungen();
      updateWspZukunftLeistungen();
    }
    else if(pEvent == getEABisherAusfall()
            || pEvent == getEABisherAnstieg())
    {
      updateEABisher();
      updateZinsenBetrag();
    }
    else if(pEvent == getWspBisherAusfall()
            || pEvent == getWspBisherAnstieg())
    {
      updateWspBisher();
      updateZinsenBetrag();
    }
    else if(pEvent == getEAZukunftAusfall()
            || pEvent == getEAZukunftAnstieg())
    {
      updateEAZukunft();
    }
    else if(pEvent == getWspZukunftAusfall()
            || pEvent ==  getWspZukunftAnstieg())
    {
      updateWspZukunft();
    }
    else if(pEvent == getHHBisherFranken()
            || pEvent == getHHBisherStunden()
            || pEvent == getHHBisherAnstieg())
    {
      updateHHBisher();
      updateZinsenBetrag();
    }
    else if(pEvent == getHHZukunftFranken()
            || pEvent == getHHZukunftStunden()
            || pEvent == getHHZukunftAnstieg())
    {
      updateHHZukunft();
    }
    else if(pEvent == getBSBisherFranken()
            || pEvent == getBSBisherStunden()
            || pEvent == getBSBisherAnstieg())
    {
      updateBSBisher();
      updateZinsenBetrag();
    }
    else if(pEvent == getBSZukunftFranken()
            || pEvent == getBSZukunftStunden()
            || pEvent == getBSZukunftAnstieg())
    {
      updateBSZukunft();
    }
    else if(pEvent == getEABisherBetrag())
    {
      updateZinsenBetrag(); 
      updateEABisherErsatz();
      updateEATotal();

    }
    else if(pEvent == getRsBetrag())
    {
      // The Rentenschaden total mirrors its amount one to one; no past and future parts are summed
      // as for the other totals.
      getRsTotal().setValue(getRsBetrag().getValue());
      updateTotal();
      updateRsErsatz();
    }
    else if(pEvent == getEAZukunftBetrag())
    {
      updateEAZukunftErsatz();
      updateEATotal();
    }
    else if(pEvent == getHHBisherBetrag())
    {
      updateHHBisherErsatz();
      updateHHTotal();
      updateZinsenBetrag();
    }
    else if(pEvent == getHHZukunftBetrag())
    {
      updateHHZukunftErsatz();
      updateHHTotal();
    }
    else if(pEvent == getBSBisherBetrag())
    {
      updateBSBisherErsatz();
      updateBSTotal();
      updateZinsenBetrag();
    }
    else if(pEvent == getBSZukunftBetrag())
    {
      updateBSZukunftErsatz();
      updateBSTotal();
    }
    else if(pEvent == getWspBisherBetrag())
    {
      updateZinsenBetrag();//before updateWspBisherErsatz
      updateWspBisherErsatz();
      updateWspTotal();
    }
    else if(pEvent == getWspZukunftBetrag())
    {
      updateWspZukunftErsatz();
      updateWspTotal();
    }
    else if(pEvent == getKBetrag())
    {
      updateKErsatz();
      updateZinsenBetrag();
      updateOtherTotal();
    }
    else if(pEvent == getWspTotal())
    {
      updateTotal();
    }
    else if(pEvent == getGBetrag())
    {
      updateGErsatz();
      updateZinsenBetrag();
      updateOtherTotal();
    }
    else if(pEvent == getABetrag())
    {
      updateAErsatz();
      updateZinsenBetrag();
      updateOtherTotal();
    }
    else if(pEvent == getEATotal()
            || pEvent == getHHTotal()
            || pEvent == getRsTotal())
    {
      updateZinsenBetrag();
      updateTotal();
    }
    else if(pEvent == getBSTotal()
            || pEvent == getOtherTotal())
    {
      updateTotal();
    }
    else if(pEvent == getEABisherErsatz())
    {
      updateEAErsatz();
    }
    else if(pEvent == getRsErsatz())
    {
      updateRsErsatz();
    }
    else if(pEvent == getWspBisherErsatz())
    {
      updateWspErsatz();
      }
      else if(pEvent == getEAZukunftErsatz())
      {
          updateEAErsatz();
      }
      else if(pEvent == getWspZukunftErsatz())
      {
          updateWspErsatz();
      }
    else if(pEvent == getHHBisherErsatz())
    {
      updateHHErsatz();
    }
    else if(pEvent == getHHZukunftErsatz())
    {
      updateHHErsatz();
    }
    else if(pEvent == getBSBisherErsatz())
    {
      updateBSErsatz();
    }
    else if(pEvent == getBSZukunftErsatz())
    {
      updateBSErsatz();
    }
    else if(pEvent == getKErsatz())
    {
      updateOtherErsatz();
    }
    else if(pEvent == getZErsatz())
    {
      // Z also feeds the Leistungen, Direkt and Regress totals, so they are refreshed along with
      // the other Ersatz.
      updateOtherErsatz();
      updateTotalLeistungenDirektRegress();
    }
    else if(pEvent == getZinsenBetrag())
    {
      updateZErsatz();
      updateOtherTotal();
    }
    else if(pEvent == getGErsatz())
    {
      updateOtherErsatz();
    }
    else if(pEvent == getAErsatz())
    {
      updateOtherErsatz();
    }
    else if(pEvent == getEAErsatz()
            || pEvent == getHHErsatz()
            || pEvent == getRsErsatz()
            || pEvent == getWspSchadenersatz())
    {
      updateTotalErsatz();
    }
    else if(pEvent == getBSErsatz()
            || pEvent == getOtherErsatz())
    {
      updateTotalErsatz();
    }
    // Leistungen updates
    else if(pEvent == getEABisherJLeistung())
    {
      updateEABisherLeistungen();
    }
    else if(pEvent == getWspBisherJLeistung())
    {
      updateWspBisherLeistungen();
    }
    else if(pEvent == getEAZukunftJLeistung())
    {
      updateEAZukunftLeistungen();
    }
    else if(pEvent == getWspZukunftJLeistung())
    {
      updateWspZukunftLeistungen();
    }
    else if(pEvent == getHHBisherJLeistung())
    {
      updateHHBisherLeistungen();
    }
    else if(pEvent == getHHZukunftJLeistung())
    {
      updateHHZukunftLeistungen();
    }
    else if(pEvent == getBSBisherJLeistung())
    {
      updateBSBisherLeistungen();
    }
    else if(pEvent == getBSZukunftJLeistung())
    {
      updateBSZukunftLeistungen();
    }
      else if(pEvent == getEABisherLeistungen())
      {
          // Each Leistungen change splits one category into its Direkt and Regress parts from its
          // own amount, Leistungen and Ersatz. After that the grand totals are rebuilt.
          updateDirektRegress(getEABisherBetrag(), getEABisherLeistungen(),getEABisherErsatz(),
                  getEABisherDirekt(), getEABisherRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getWspBisherLeistungen())
      {
          updateDirektRegress(getWspBisherBetrag(), getWspBisherLeistungen(), getWspBisherErsatz(),
                  getWspBisherDirekt(), getWspBisherRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getEAZukunftLeistungen())
      {
          updateDirektRegress(getEAZukunftBetrag(), getEAZukunftLeistungen(), getEAZukunftErsatz(),
                  getEAZukunftDirekt(), getEAZukunftRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getWspZukunftLeistungen())
      {
          updateDirektRegress(getWspZukunftBetrag(), getWspZukunftLeistungen(), getWspZukunftErsatz(),
                  getWspZukunftDirekt(), getWspZukunftRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getHHBisherLeistungen())
      {
          updateDirektRegress(getHHBisherBetrag(), getHHBisherLeistungen(), getHHBisherErsatz(),
                  getHHBisherDirekt(), getHHBisherRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getHHZukunftLeistungen())
      {
          updateDirektRegress(getHHZukunftBetrag(), getHHZukunftLeistungen(), getHHZukunftErsatz(),
                  getHHZukunftDirekt(), getHHZukunftRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getBSBisherLeistungen())
      {
          updateDirektRegress(getBSBisherBetrag(), getBSBisherLeistungen(), getBSBisherErsatz(),
                  getBSBisherDirekt(), getBSBisherRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getBSZukunftLeistungen())
      {
          updateDirektRegress(getBSZukunftBetrag(), getBSZukunftLeistungen(), getBSZukunftErsatz(),
                  getBSZukunftDirekt(), getBSZukunftRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getKLeistungen())
      {
          updateDirektRegress(getKBetrag(), getKLeistungen(), getKErsatz(),
                  getKDirekt(), getKRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getGLeistungen())
      {
            updateDirektRegress(getGBetrag(), getGLeistungen(), getGErsatz(),
                    getGDirekt(), getGRegress());
            updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getALeistungen())
      {
          updateDirektRegress(getABetrag(), getALeistungen(), getAErsatz(),
                  getADirekt(), getARegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getRsYearlyLeistungen())
      {
          updateRsLeistungen();
      }
      else if(pEvent == getRsTotalLeistungen())
      {
          // Rentenschaden keeps its Ersatz, Direkt and Regress in the regress panel fields rather
          // than in the getRs fields.
          updateDirektRegress(getRsBetrag(), getRsTotalLeistungen(), getRegressPanelRsErsatz(),
                  getRegressPanelRsDirect(), getRegressPanelRsRegress());
          updateTotalLeistungenDirektRegress();
      }
  }

    /**
     * rounds a number to two decimal digits
     * @param pDouble the double number
     * @return the two digit number as double
     */
    public double roundValue(double pDouble)   {
        // Math.round rounds halves toward positive infinity, so 12.3456 gives 12.35 but -0.125
        // gives -0.12, not -0.13.
        return Math.round(pDouble * 100) / 100.0;
    }

    /**
     * calculates the Rentenschaden betrag as the sum of the past and the
     * future Rentenschaden, unless an override value is set
     */
    private void updateRsBetrag()   {
        if (rsBetragOV == null){
            Number pastRsBetrag = null;
            Number futureRsBetrag = null;
            Number result = null;
            Number yearlyRs = getRsYearlyBetrag().getValue();
            if (yearlyRs != null) {
                // intValue drops any fraction of the yearly amount, so 1200.75 is used as 1200 for
                // both the past and the future part.
                futureRsBetrag = getFutureRentenschaden(yearlyRs.intValue());
                pastRsBetrag = getPastRentenschaden(yearlyRs.intValue());
                result = MathUtils.addNumber(futureRsBetrag,pastRsBetrag);
            }
            // A missing yearly amount stores null and clears any earlier computed amount.
            getRsBetrag().setValue(result);
        }
        // This runs even when the override is set, so the Rentenschaden total and Ersatz always
        // follow whichever amount is in the field, computed or overridden.
        callUpdate(getRsBetrag());
    }

    /**
     * This dialog supplies no chart, so all three chart handler getters return null.
     */
    @Override
    public FreeChartHandler getChartHandler(java.lang.String s) {
        return null;
    }

    @Override
    public StackedFreeChartHandler getStackedChartHandler(String s) {
        return null;
    }

    @Override
    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler(String s) {
        return null;
    }

  protected RTFTableData harmedTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn("name", 190, false));
    lColumnModel.addColumn(new TextColumn("value", 90, false));
    EstHarmedModel lModel = new EstHarmedModel(lColumnModel, (ObjectSpaceManager) mModel, this);
    // Two equal halves of 9000 for the name and value columns. The colour and style arrays hold
    // one entry per column.
    lModel.setRTFColumnWidths(new int[]{4500, 4500});
    lModel.setHasRTFColumnHeader(false);
    lModel.setHasRTFBorder(true);
    lModel.setRTFColumnColors(new int[]{17, 8});
    lModel.setRTFColumnStyles(new int[]{1, 0});
      return lModel;
  }

    protected RTFTableData rsPauschalTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        EstRsPauschalModel lModel = new EstRsPauschalModel(lColumnModel, (ObjectSpaceManager) mModel, this);
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 8});
        lModel.setRTFColumnStyles(new int[]{1, 0});
        return lModel;
    }

    protected RTFTableData kapitalisierungTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        EstKapitalisierungModel lModel = new EstKapitalisierungModel(lColumnModel, (ObjectSpaceManager) mModel, this);
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 8});
        lModel.setRTFColumnStyles(new int[]{1, 0});
        return lModel;
    }

  protected RTFTableData damageTitleTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn("name", 190, false));
    lColumnModel.addColumn(new TextColumn("value", 90, false));

    // Only the columns are set here; no RTF widths, border or colours are given for this title
    // table.
    return new DamageTitleModel(lColumnModel, (ObjectSpaceManager) mModel,this);
  }

  protected RTFTableData notizenTitleTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn("name", 190, false));
    lColumnModel.addColumn(new TextColumn("value", 90, false));

    NotizenTitleModel lModel = new NotizenTitleModel(lColumnModel, (ObjectSpaceManager) mModel){
      @Override
      public String getRTFAlternativeString()
      {
        String lNotes = (String) Schaetzung.this.getAuxModel().getValue("est_notes"); //$NON-NLS-1$
        // The notes title is printed only when notes are included and actually present. Otherwise
        // an empty string leaves the title out of the document.
        if(Schaetzung.this.includeNotices && lNotes != null && !lNotes.equals("")) //$NON-NLS-1$
         return super.getRTFAlternativeString();
        return ""; //$NON-NLS-1$
      }
    };

    return lModel;
  }

    protected RTFTableData insurancePaymentsTitleTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        return new InsurancePaymentsTitleModel(lColumnModel, (ObjectSpaceManager) mModel,this);
    }

  /**
   * defines the columns of the Income and Loss table and defines the border of the table
   * @return RTFTableData
   */
  protected RTFTableData incomeLossTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn(" ", 190, false));
      // The periods column is shown only when past or future periods exist, and the same flag is
      // passed to the model so the rows line up with it.
      boolean hasPeriods = hasPastPeriods() || hasFuturePeriods();
      if(hasPeriods) {
          lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("periods"), 90, false){
              public int getAlignment()
              {
                  return 0;
              }
          });
      }
    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("rtf.est.ausfall.per.jahr"), 90, false){
      public int getAlignment()
      {
        return 4;
      }
    });

    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("rtf.est.veraenderung.per.jahr"), 90, false){
      public int getAlignment()
      {
        return 4;
      }
    });
    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("rtf.est.ausfall.per.periode"), 90, false){
      public int getAlignment()
      {
        return 4;
      }
    });

    EstIncomeLossModel lModel = new EstIncomeLossModel(lColumnModel, (ObjectSpaceManager) mModel,this, hasPeriods);
    int[]    w      = { 2250,2250,2250,2250};
    // Both width arrays add up to 9000 and must match the column count: four columns without
    // periods, five with periods.
    int[]    wPer = { 2000,1000,2000,2000,2000};
    lModel.setRTFColumnWidths(hasPeriods ? wPer : w);
    lModel.setHasRTFColumnHeader(true);
    lModel.setHasRTFBorder(true);
    // Five colours cover the widest layout, the one with the periods column.
    lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17});
      return lModel;
  }

  protected RTFTableData rsTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn(" ", 190, false));
      // The Pauschal column is added only when that flag is set. The same flag picks the width
      // array and is passed on to EstRsModel, so all three must agree.
      if (rentenschadenPauschalExported){
          lColumnModel.addColumn(new TextColumn(DialogMessages.getString("rentenschaden.pauschal"),90, false){
              public int getAlignment(){
                  return 0;
              }
          });
      }
    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("rtf.est.ausfall.per.jahr"),  90, false){
      public int getAlignment()
      {
        return 4;
      }
    });
    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("schaetzung.betrag"),  90, false){
      public int getAlignment()
      {
        return 4;
      }
    });


    EstRsModel lModel = new EstRsModel(lColumnModel, (ObjectSpaceManager) mModel,this, rentenschadenPauschalExported);
    int[]    w = { 3000,3000,3000,3000};
    int[] wPau = { 3000,1000,2500,2500};
    lModel.setRTFColumnWidths(rentenschadenPauschalExported ? wPau : w);

    lModel.setHasRTFColumnHeader(true);
    lModel.setHasRTFBorder(true);
    lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17});
    return lModel;
  }

    /**
     *
     * @return Table with past periods for income losses table
     */
    protected RTFTableData incomeLossPastPeriodsTable(){
        // No panel is involved when printing, and the cast picks the constructor that takes a
        // SimplificatorPeriodsPanel. false selects past periods.
        EaPeriodsTableModel eaTableModel = new EaPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, false);
        eaTableModel.setRows(getEaPastPeriodsVec());
        // A null period vector yields a total of 0 without asking the model for a total. intValue
        // drops any fraction of the sum.
        Integer total = getEaPastPeriodsVec() == null ? 0 : eaTableModel.getAusfallPerPeriodTotal().intValue();
        String title = LeonardoMessages.getString("simplificatorPrintHandler.eaPastPeriods");
        return periodsTable(total, title, eaTableModel, eaTableModel.getRows());
    }

    /**
     *
     * @return Table with future periods for income losses table
     */
    protected RTFTableData incomeLossFuturePeriodsTable(){
        // true selects future periods; otherwise this matches the past-period table.
        EaPeriodsTableModel eaTableModel = new EaPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, true);
        eaTableModel.setRows(getEaFuturePeriodsVec());
        Integer total = getEaFuturePeriodsVec() == null ? 0 : eaTableModel.getAusfallPerPeriodTotal().intValue();
        String title = LeonardoMessages.getString("simplificatorPrintHandler.eaFuturePeriods");
        return periodsTable(total, title, eaTableModel, eaTableModel.getRows());
    }

    /**
     *
     * @return RTFTableData, a table with past periods data
     */
    protected RTFTableData hhPastPeriodsTable()	{
        HhPeriodsTableModel hhTableModel = new HhPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, false);
        hhTableModel.setRows(getHhPastPeriodsVec());
        // A null vector gives a total of 0. Any fraction in the per-period damage sum is dropped.
        Integer total = getHhPastPeriodsVec() == null ? 0 : hhTableModel.getDamagePerPeriodTotal().intValue();
        String title = LeonardoMessages.getString("simplificatorPrintHandler.hhPastPeriods");
        // Five widths for the five household columns, adding up to the same 9000 as the other
        // tables.
        int[] colWidth = {1800,1800,1500,2100,1800};
        return periodsTable(total, title, hhTableModel, hhTableModel.getRows(), colWidth);
    }

    /*
     * Builds the RTF tables for the printout: past and future period tables, per-category damage and
     * insurance tables, cost tables and the overall totals. Every table's widths add up to 9000.
     */

    protected RTFTableData hhFuturePeriodsTable() {
        // The third constructor argument is true in the future-period builders and false in the
        // past-period one. No panel is passed.
        HhPeriodsTableModel hhTableModel =
                new HhPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, true);

        // setRows must run before the total is read, because the total comes from the model's
        // rows. A null period vector is still handed to setRows, but the total is then forced to 0
        // without asking the model.
        hhTableModel.setRows(getHhFuturePeriodsVec());
        // intValue narrows the model's total to an int, which is then boxed into an Integer for
        // the table.
        Integer totalHhFuture = getHhFuturePeriodsVec() == null ? 0 :
                hhTableModel.getDamagePerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.hhFuturePeriods");
        // These five widths sum to 9000 (1800 + 1800 + 1500 + 2100 + 1800), the same total as the
        // default split in periodsTable. The bs tables use the same set.
        int[] columnWidths = new int[] { 1800, 1800, 1500, 2100, 1800 };
        return periodsTable(totalHhFuture, title, hhTableModel,
            hhTableModel.getRows(), columnWidths);
    }

    protected RTFTableData bsPastPeriodsTable() {
        BsPeriodsTableModel bsTableModel =
                new BsPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, false);
        bsTableModel.setRows(getBsPastPeriodsVec());
        Integer totalBs = getBsPastPeriodsVec() == null ? 0 :
                bsTableModel.getDamagePerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.bsPastPeriods");
        int[] columnWidths = new int[] { 1800, 1800, 1500, 2100, 1800 };
        return periodsTable(
            totalBs, title, bsTableModel, bsTableModel.getRows(), columnWidths);
    }

    protected RTFTableData bsFuturePeriodsTable() {
        BsPeriodsTableModel bsTableModel =
                new BsPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, true);
        bsTableModel.setRows(getBsFuturePeriodsVec());
        Integer totalBsFuture = getBsFuturePeriodsVec() == null ? 0 :
                bsTableModel.getDamagePerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.bsFuturePeriods");
        int[] columnWidths = new int[] { 1800, 1800, 1500, 2100, 1800 };
        return periodsTable(totalBsFuture, title, bsTableModel,
            bsTableModel.getRows(), columnWidths);
    }

    protected RTFTableData wspPastPeriodsTable() {
        WspPeriodsTableModel wspTableModel =
                new WspPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, false);
        wspTableModel.setRows(getWspPastPeriodsVec());
        // The wsp tables total getAusfallPerPeriodTotal, not getDamagePerPeriodTotal. They pass no
        // widths, so their columns are spread evenly.
        Integer totalWsPast = getWspPastPeriodsVec() == null ? 0 :
                wspTableModel.getAusfallPerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.wsPastPeriods");
        return periodsTable(totalWsPast, title, wspTableModel, wspTableModel.getRows());
    }

    protected RTFTableData wspFuturePeriodsTable() {
        WspPeriodsTableModel wspTableModel =
                new WspPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, true);
        wspTableModel.setRows(getWspFuturePeriodsVec());
        Integer totalWspFuture = getWspFuturePeriodsVec() == null ? 0 :
                wspTableModel.getAusfallPerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.wsFuturePeriods");
        return periodsTable(totalWspFuture, title, wspTableModel, wspTableModel.getRows());
    }

    /**
     * Period table with the default even widths, used by the wsp tables.
     */
    private RTFTableData periodsTable(Integer total, String title,
            TableModel tableModel, List<List<Object>> rows) {
        return periodsTable(total, title, tableModel, rows, null);
    }

    /**
     * Shared builder for the period tables. It adds one column for each model column except the
     * last, wraps the rows and total in an EstPeriodsModel, and sets RTF widths, header, border
     * and colours. A null columnWidths means an even split.
     */
    private RTFTableData periodsTable(Integer total, String title,
            TableModel tableModel, List<List<Object>> rows, int[] columnWidths) {
        int[] columnWidthsVar = columnWidths;
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        // Only the first getColumnCount() - 1 model columns get a TextColumn, so the model's last
        // column is never printed. The colour array below is sized to this same count.
        for (int col = 0; col < tableModel.getColumnCount() - 1; col++) {
            // col changes on every pass, so the anonymous class cannot capture it. It can capture
            // this per-pass copy.
            final int column = col;
            lColumnModel.addColumn(new TextColumn(tableModel.getColumnName(column), 100, false) {
                @Override
                public int getAlignment() {
                    // The first column gets alignment 2 and every later column gets 4, which sets
                    // the leading column apart from the value columns.
                    return (column == 0) ? 2 : 4;
                }
            });
        }

        // mModel must be an ObjectSpaceManager, or this cast throws ClassCastException. The same
        // applies to every builder below that casts it.
        EstPeriodsModel lModel = new EstPeriodsModel(this, lColumnModel,
                (ObjectSpaceManager) this.mModel,
                title, rows, total);
        // With no explicit widths, 9000 is split evenly over every column but the last, whose
        // entry stays 0. With 5 model columns this gives 2250, 2250, 2250, 2250, 0. The division
        // is integer, so 8 model columns give seven entries of 1285, 5 short of 9000. A one-column
        // model leaves the array at {0}, and the loop body never runs.
        if (columnWidthsVar == null) {
            columnWidthsVar = new int[tableModel.getColumnCount()];
            for (int i = 0; i < columnWidthsVar.length - 1; i++) {
                columnWidthsVar[i] = 9000 / (columnWidthsVar.length - 1);
            }
        }
        lModel.setRTFColumnWidths(columnWidthsVar);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        // Unlike the default width array, the colour array has one entry per column added above,
        // not one per model column. A model that reports no columns makes this size -1, which
        // throws NegativeArraySizeException.
        int[] columnColors = new int[tableModel.getColumnCount() - 1];

        for (int i = 0; i < columnColors.length; i++) {
            columnColors[i] = 17;
        }
        lModel.setRTFColumnColors(columnColors);
        return lModel;
    }

    /**
     * Insurance table for one category: an untitled first column, then year, total and three
     * amount columns whose titles come from message keys.
     */
    protected RTFTableData incomeLossInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        // The two strings select the category. weitererSchadenInsurancesTable,
        // haushaltschadenInsurancesTable and careInsurancesTable repeat this method with other
        // string pairs.
        EstDamageInsurancesModel lModel = new EstDamageInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel,
                this, "income", "schaetzung.erwerbsausfall");
        // Six widths for the six columns added above, summing to 9000 (2400 + 600 + 4 × 1500). The
        // colour array has six entries to match.
        lModel.setRTFColumnWidths(new int[] { 2400, 600, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17 });
        return lModel;
    }

    protected RTFTableData weitererSchadenInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstDamageInsurancesModel lModel = new EstDamageInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel,
                this, "wsp", "schaetzung.weiterer_schaden");
        lModel.setRTFColumnWidths(new int[] { 2400, 600, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17 });
        return lModel;
    }

    protected RTFTableData haushaltschadenInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstDamageInsurancesModel lModel = new EstDamageInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel,
                this, "household", "schaetzung.haushaltschaden");
        lModel.setRTFColumnWidths(new int[] { 2400, 600, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17 });
        return lModel;
    }

    protected RTFTableData careInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstDamageInsurancesModel lModel = new EstDamageInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel,
                this, "care", "betreuungsschaden");
        lModel.setRTFColumnWidths(new int[] { 2400, 600, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17 });
        return lModel;
    }

    /**
     * Same layout as the other insurance tables but without the year column, so widths and colours
     * have five entries each: 3000 + 4 × 1500 = 9000.
     */
    protected RTFTableData kostenInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        // Unlike EstDamageInsurancesModel, this model takes no category strings.
        EstKostenInsurancesModel lModel = new EstKostenInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this);
        lModel.setRTFColumnWidths(new int[] { 3000, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17 });
        return lModel;
    }

    protected RTFTableData haushaltschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        // The same flag decides whether the periods column is added and is also handed to the
        // model below, so the columns and the model are built from one value.
        boolean hasPeriods = hasPastPeriods() || hasFuturePeriods();
        if (hasPeriods) {
            lColumnModel.addColumn(new TextColumn(
                    LeonardoMessages.getString("periods"), 90, false) {
                @Override
                        public int getAlignment() {
                            return 0;
                        }
            });
        }
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.hours.per.week"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.frank.per.hour"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.veraenderung.per.jahr"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.ausfall.per.periode"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstHouseholdDamageModel lModel = new EstHouseholdDamageModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this, hasPeriods);
        // Five widths without the periods column and six with it. Both sum to 9000: 2250 + 1125 +
        // 1125 + 2250 + 2250, and 2000 + 3 × 1000 + 2 × 2000.
        int[] columnWidths = new int[] { 2250, 1125, 1125 , 2250, 2250 };
        int[] columnWidthsWithPeriods = new int[] { 2000, 1000, 1000, 1000, 2000, 2000 };
        lModel.setRTFColumnWidths(hasPeriods ? columnWidthsWithPeriods : columnWidths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17}
        );
        return lModel;
    }

    /**
     * Same column layout and widths as haushaltschadenTable, but filled by EstCareDamageModel.
     */
    protected RTFTableData betreuungsschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        boolean hasPeriods = hasPastPeriods() || hasFuturePeriods();
        if (hasPeriods) {
            lColumnModel.addColumn(new TextColumn(
                    LeonardoMessages.getString("periods"), 90, false) {
                @Override
                        public int getAlignment() {
                            return 0;
                        }
            });
        }
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.hours.per.week"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.frank.per.hour"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.veraenderung.per.jahr"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.ausfall.per.periode"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstCareDamageModel lModel = new EstCareDamageModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this, hasPeriods);
        int[] columnWidths = new int[] { 2250, 1125, 1125 , 2250, 2250 };
        int[] columnWidthsWithPeriods = new int[] { 2000, 1000, 1000, 1000, 2000, 2000 };
        lModel.setRTFColumnWidths(hasPeriods ? columnWidthsWithPeriods : columnWidths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17}
        );
        return lModel;
    }

    /**
     * Like haushaltschadenTable, with an optional periods column. In place of hours and rate it
     * has one amount-per-year column and one amount-per-period column.
     */
    protected RTFTableData weitererschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        boolean hasPeriods = hasPastPeriods() || hasFuturePeriods();
        if (hasPeriods) {
            lColumnModel.addColumn(new TextColumn(
                    LeonardoMessages.getString("periods"), 90, false) {
                        @Override
                        public int getAlignment() {
                            return 0;
                        }
            });
        }
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.betrag_jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.veraenderung.per.jahr"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.betrag_periode"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstWeitererSchadenModel lModel = new EstWeitererSchadenModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this, hasPeriods);
        // Four widths without the periods column and five with it: 4 × 2250 and 2000 + 1000 + 3 ×
        // 2000, both 9000.
        int[] columnWidths = new int[] { 2250, 2250, 2250, 2250 };
        int[] columnWidthsWithPeriods = new int[] { 2000, 1000, 2000, 2000, 2000 };
        lModel.setRTFColumnWidths(hasPeriods ? columnWidthsWithPeriods : columnWidths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17 }
        );
        return lModel;
    }

    /**
     * Three columns of 3000 each, for a total of 9000. The middle column keeps the default
     * alignment of TextColumn.
     */
    protected RTFTableData kostenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(
                new TextColumn(LeonardoMessages.getString("bezeichnung"), 90, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("betrag"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstKostenModel lModel = new EstKostenModel(lColumnModel, (ObjectSpaceManager) this.mModel, this);
        lModel.setRTFColumnWidths(new int[] { 3000, 3000, 3000 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17 });
        return lModel;
    }

    /**
     * Two-column summary. The RTF header is switched off, so "name" and "value" are never printed
     * as titles. The widths 6000 + 3000 keep the 9000 total.
     */
    protected RTFTableData gesamtTotalTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstSummaryModel lModel = new EstSummaryModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this);
        lModel.setRTFColumnWidths(new int[] { 6000, 3000 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17 });
        return lModel;
    }

    /**
     * Like gesamtTotalTable, but with four value columns, 3000 + 4 × 1500 = 9000. This builder
     * sets no column colours.
     */
    protected RTFTableData gesamtInsurancesTotalTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
                @Override
                public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstSummaryInsurancesModel lModel = new EstSummaryInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this);
        lModel.setRTFColumnWidths(new int[] { 3000, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        return lModel;
    }

	protected RTFTableData gesamtSchadenersatzTable() {

		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});

		EstSummarySchadenersatzModel lModel = new EstSummarySchadenersatzModel(
				lColumnModel, (ObjectSpaceManager) mModel, this);

		// Column widths, header, border and colours apply only to the RTF output of the summary
		// table; the on-screen layout uses the 190/90 column model above.
		lModel.setRTFColumnWidths(new int[] { 6000, 3000 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 17 });

		return lModel;
	}

	/**
	 * Capitalizes a yearly amount from the age at the Rechnungstag up to endAge. It returns null
	 * when startValue is null. A null increase counts as 0. An endAge of 0 or less means the omega
	 * of the Ausscheideordnung for the person's gender.
	 */
	private Number capitalize(int capitalizationType, int endAge,
			Number startValue, Number increase) {
		if (startValue == null) {
			return null;
		}
		RechnungsgrundlagenType rgType = determineRechnungsgrundlagenType();
		Ausscheideordnung ausscheideordnung = RechnungsgrundlageService
				.getAusscheideordnung(rgType, capitalizationType);

		float lValue = startValue.floatValue();
		float lIncrease = 0;
		if (increase != null) {
			lIncrease = increase.floatValue();
		}

		int lAge = getBillAge();
		int lEndAge = endAge;
		if (lEndAge <= 0) {
			lEndAge = (int) ausscheideordnung.getOmega(GenderMapper
					.mapSexToGender(gender));
		}
		// The whole age drives the yearly loop and the exact age drives the first, partial year,
		// so both must refer to the same birth date.
		double lDoubleBillAge = getAgeAsDoubleAtRT();

		return calculateNewCoreCapitalization(ausscheideordnung, lAge,
				lDoubleBillAge, lEndAge, lValue, lIncrease).getAsDouble();

	}

	/**
	 * The sum is only computed when the supplier's getAsDouble is called. The first payment runs
	 * from the exact age to the next whole age. Each later year is deferred one year more and
	 * lasts one year. Example: exact age 40.3, whole age 40 and endAge 43 give firstDauer 0.7,
	 * then deferrals 0.7 and 1.7, which covers 40.3 to 43.
	 */
	private DoubleSupplier calculateNewCoreCapitalization(
			Ausscheideordnung ausscheideordnung, int lAge,
			double lDoubleBillAge, int endAge, float value, float increase) {
		return () -> {
			Gender g = GenderMapper.mapSexToGender(gender);
			Person p = new Person(lDoubleBillAge, g, ausscheideordnung);
			double zins = IFMath.doubleValue(getZinsfuss().getValue());
			Zahlungsweise zahlungsweise = ZahlungsweiseMapper
					.mapToZahlungsweise(0);
			// erste Rente
			double firstDauer = 1 + lAge - lDoubleBillAge;
			double faktor = KapitalisierungsService.getFaktor(p, zins,
					zahlungsweise, 0.0, firstDauer);

			double result = value * faktor;

			// When endAge is not above the whole age, only the first, partial year is counted.
			if (lAge < endAge) {
				// The yearly value grows linearly by lDelta per year, so year n after the first
				// pays value + n * lDelta.
				double lDelta = expToLinear(value, increase, endAge - lAge);
				for (int lDelay = 1; lDelay < endAge - lAge; lDelay++) {
					double lYearValue = value + lDelay * lDelta;
					double aufschub = (firstDauer + lDelay - 1);
					double dauer = 1;
					faktor = KapitalisierungsService.getFaktor(p,
							IFMath.doubleValue(getZinsfuss().getValue()),
							zahlungsweise, aufschub, dauer);
					result += lYearValue * faktor;
				}
			}
			// The result is rounded to whole units.
			return Math.round(result);
		};

	}

	/**
	 * Both startValue and multiplicator are required; if either is null, nothing is capitalized.
	 * Example: 20 * 10 * 52 = 10400 is passed on as the start value.
	 */
	private Number capitalize(int capitalizationType, int endAge,
			Number startValue, Number multiplicator, Number increase) {
		if (startValue == null) {
			return null;
		}
		if (multiplicator == null) {
			return null;
		}
		return capitalize(capitalizationType, endAge, (startValue.doubleValue()
				* multiplicator.doubleValue() * 52), increase);
	}

	/**
	 * The first past year is the calendar year of the accident.
	 */
	private int firstPastYear() {
		return accidentCal.get(Calendar.YEAR);
	}

	/**
	 * This method initializes anwaltBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getABetrag() {
		if (anwaltBetrag == null) {
			anwaltBetrag = new IFIntegerField();
			anwaltBetrag.setColumns(8);

		}
		return anwaltBetrag;
	}

	protected IFIntegerField getZinsenBetrag() {
		if (zinsenBetrag == null) {
			zinsenBetrag = new IFIntegerField();
			zinsenBetrag.setColumns(8);
			// Interest and all total fields are read-only because their values are computed, not
			// typed.
			zinsenBetrag.setEditable(false);
		}
		return zinsenBetrag;
	}

	/**
	 * This method initializes anwaltskostenTitle
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getAnwaltskostenTitle() {
		if (anwaltskostenTitle == null) {
			anwaltskostenTitle = new JLabel();
			anwaltskostenTitle.setText(LeonardoMessages
					.getString("schaetzung.anwaltskosten"));
		}
		return anwaltskostenTitle;
	}

	/**
	 * Gives the whole age in years at the billing date, counting one year less if the birthday has
	 * not yet come that year. Example: born 15 June 1980, billed 1 March 2020: 2020 - 1980 = 40,
	 * and 1 March 1980 is before the birth date, so the result is 39.
	 */
	private int getBillAge() {
		// The clone is needed because the year is overwritten below and the billing Calendar must
		// stay unchanged.
		Calendar lBilling = (Calendar) getBilling().clone();
		int lAge = lBilling.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
		lBilling.set(Calendar.YEAR, birthCal.get(Calendar.YEAR));
		if (lBilling.before(birthCal)) {
			// birthday not yet reached in RT year
			--lAge;
		}
		return lAge;
	}

	private double getAgeAsDoubleAtRT() {
		ObjectSpaceManager objspace = (ObjectSpaceManager) getModel();
		Calendar birth = objspace.findDate("harmed.birthdate");
		Calendar rtCal = (Calendar) getBilling().clone();
		return DateUtils.calculateAlterAsDouble(birth, rtCal);
	}

	/**
	 * Falls back to the current Timeline instant when no Rechnungstag is entered, so this never
	 * returns null. Callers clone the result before changing it.
	 */
	public Calendar getBilling() {
		Calendar lBilling = getRechnungstag().getValue();
		if (lBilling == null) {
			lBilling = Timeline.getNowInstance();
		}
		return lBilling;
	}

	/**
	 * This method initializes bSBisherAnstieg
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSBisherAnstieg() {
		if (bSBisherAnstieg == null) {
			// Recalculates the Bs periods both on Enter and when focus leaves the field, in each
			// case after the superclass handling. The flag passed is false for Bisher fields and
			// true for Zukunft fields.
			bSBisherAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, false);
					}
				}
			};
			bSBisherAnstieg.setColumns(6);
			bSBisherAnstieg.setToolTipText(LeonardoMessages
					.getString("schaetzung.anstieg.tooltip"));

		}
		return bSBisherAnstieg;
	}

	/**
	 * This method initializes bSBisherBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getBSBisherBetrag() {
		if (bSBisherBetrag == null) {
			bSBisherBetrag = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// Unlike the Anstieg, Franken and Stunden fields, the Betrag field also passes
					// the sum of the Ausfall column (index 4) of the past Bs periods.
					Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
							bsPastPeriodsVec, 4);
					handleBsPeriods(getValue(), totalAusfallPerPeriod, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
								bsPastPeriodsVec, 4);
						handleBsPeriods(getValue(), totalAusfallPerPeriod,
								false);
					}
				}
			};
			bSBisherBetrag.setColumns(8);
		}
		return bSBisherBetrag;
	}

	/**
	 * This method initializes bSBisherFranken
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSBisherFranken() {
		if (bSBisherFranken == null) {
			bSBisherFranken = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, false);
					}
				}
			};
			bSBisherFranken.setColumns(5);

		}
		return bSBisherFranken;
	}

	/**
	 * This method initializes bSBisherStunden
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSBisherStunden() {
		if (bSBisherStunden == null) {
			bSBisherStunden = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, false);
					}
				}
			};
			bSBisherStunden.setColumns(5);

		}
		return bSBisherStunden;
	}

	/**
	 * This method initializes bSTitle
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getBSTitle() {
		if (bSTitle == null) {
			bSTitle = new JLabel();
			bSTitle.setText(LeonardoMessages
					.getString("schaetzung.betreuungsschaden"));
		}
		return bSTitle;
	}

	/**
	 * This method initializes bSTotal
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getBSTotal() {
		if (bSTotal == null) {
			bSTotal = new IFIntegerField();
			bSTotal.setColumns(8);
			bSTotal.setEditable(false);
		}
		return bSTotal;
	}

	/**
	 * This method initializes bSZukunftAnstieg
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSZukunftAnstieg() {
		if (bSZukunftAnstieg == null) {
			bSZukunftAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, true);

				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, true);
					}
				}
			};
			bSZukunftAnstieg.setColumns(6);
			bSZukunftAnstieg.setToolTipText(LeonardoMessages
					.getString("schaetzung.anstieg.tooltip"));

		}
		return bSZukunftAnstieg;
	}

	/**
	 * This method initializes bSZukunftBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getBSZukunftBetrag() {
		if (bSZukunftBetrag == null) {
			bSZukunftBetrag = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// This uses the future Bs periods, again column 4, with the Zukunft flag set.
					Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
							bsFuturePeriodsVec, 4);
					handleBsPeriods(getValue(), totalAusfallPerPeriod, true);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
								bsFuturePeriodsVec, 4);
						handleBsPeriods(getValue(), totalAusfallPerPeriod, true);
					}
				}
			};
			bSZukunftBetrag.setColumns(8);
		}
		return bSZukunftBetrag;
	}

	/**
	 * This method initializes bSZukunftFranken
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSZukunftFranken() {
		if (bSZukunftFranken == null) {
			bSZukunftFranken = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, true);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, true);
					}
				}
			};
			bSZukunftFranken.setColumns(5);

		}
		return bSZukunftFranken;
	}

	/**
	 * This method initializes bSZukunftStunden
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSZukunftStunden() {
		if (bSZukunftStunden == null) {
			bSZukunftStunden = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, true);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, true);
					}
				}
			};
			bSZukunftStunden.setColumns(5);

		}
		return bSZukunftStunden;
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(LeonardoMessages.getString("common.cancel"));
			// The CANCEL action command identifies this button to the dialog's action handling.
			// Because it is not default-capable, Enter never triggers cancel.
			cancelButton.setActionCommand("CANCEL");
			cancelButton.setDefaultCapable(false);
		}
		return cancelButton;
	}

	/**
	 * This method initializes eABisherAnstieg
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getEABisherAnstieg() {
		if (eABisherAnstieg == null) {
			eABisherAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleEaPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					// The Ea fields recalculate on focus loss only while they are editable and
					// enabled, so leaving a disabled or read-only field triggers no recalculation.
					// An Enter action still recalculates in every state.
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable()
							&& isEnabled()) {
						handleEaPeriods(getValue(), null, false);
					}
				}

			};
			eABisherAnstieg.setColumns(6);

		}
		return eABisherAnstieg;
	}

	protected IFFloatField getWspBisherAnstieg() {
		if (wspBisherAnstieg == null) {
			// The Wsp Anstieg and Ausfall fields recalculate on every focus loss, whatever their
			// editable or enabled state.
			wspBisherAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleWspPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleWspPeriods(getValue(), null, false);
					}
				}

			};
			wspBisherAnstieg.setColumns(6);

		}
		return wspBisherAnstieg;
	}

	protected IFFloatField getWspZukunftAnstieg() {
		if (wspZukunftAnstieg == null) {
			wspZukunftAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleWspPeriods(getValue(), null, true);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleWspPeriods(getValue(), null, true);
					}
				}

			};
			wspZukunftAnstieg.setColumns(6);

		}
		return wspZukunftAnstieg;
	}

	/**
	 * This method initializes eABisherAusfall
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getEABisherAusfall() {
		if (eABisherAusfall == null) {
			eABisherAusfall = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleEaPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable()
							&& isEnabled()) {
						handleEaPeriods(getValue(), null, false);
					}
				}

			};
			eABisherAusfall.setColumns(0);

		}
		return eABisherAusfall;
	}

	protected IFIntegerField getWspBisherAusfall() {
		if (wspBisherAusfall == null) {
			wspBisherAusfall = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleWspPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleWspPeriods(getValue(), null, false);
					}
				}

			};
			wspBisherAusfall.setColumns(0);

		}
		return wspBisherAusfall;
	}

	/**
	 * This method initializes eABisherBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getEABisherBetrag() {
		if (eABisherBetrag == null) {
			eABisherBetrag = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// The Ea Betrag passes the sum of column 3 of the past Ea periods as the
					// Ausfall total.
					Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
							eaPastPeriodsVec, 3);
					handleEaPeriods(getValue(), totalAusfallPerPeriod, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable()
							&& isEnabled()) {
						Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
								eaPastPeriodsVec, 3);
						handleEaPeriods(getValue(), totalAusfallPerPeriod,
								false);
					}
				}

			};
			eABisherBetrag.setColumns(8);
		}
		return eABisherBetrag;
	}

	/**
	 * This method initializes rsBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getRsBetrag() {
		if (rsBetrag == null) {
			rsBetrag = new IFIntegerField();
			rsBetrag.setColumns(8);
		}
		return rsBetrag;
	}

	public IFIntegerField getRsYearlyBetrag() {
		if (rsYearlyBetrag == null) {
			rsYearlyBetrag = new IFIntegerField();
			rsYearlyBetrag.setColumns(0);
		}
		return rsYearlyBetrag;
	}

	protected IFIntegerField getWspBisherBetrag() {
		if (wspBisherBetrag == null) {
			wspBisherBetrag = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// The Wsp Betrag uses column 3 of the past Wsp periods, as Ea does. Unlike the
					// other Wsp fields, it checks editable and enabled on focus loss.
					Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
							wspPastPeriodsVec, 3);
					handleWspPeriods(getValue(), totalAusfallPerPeriod, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable()
							&& isEnabled()) {
						Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
								wspPastPeriodsVec, 3);
						handleWspPeriods(getValue(), totalAusfallPerPeriod,
								false);
					}
				}

			};
			wspBisherBetrag.setColumns(8);
		}
		return wspBisherBetrag;
	}

	/**
	 * This method initializes eATitle
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getEATitle() {
		if (eATitle == null) {
			eATitle = new JLabel();
			eATitle.setText(LeonardoMessages
					.getString("schaetzung.erwerbsausfall"));
		}
		return eATitle;
	}

	/**
	 * This method initializes rsTitle
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getRSTitle() {
		if (rsTitle == null) {
			rsTitle = new JLabel();
			rsTitle.setText(LeonardoMessages.getString("rentenschaden"));
		}
		return rsTitle;
	}

	/**
	 * This method initializes eATotal
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getEATotal() {
		if (eATotal == null) {
			eATotal = new IFIntegerField();
			eATotal.setColumns(8);
			eATotal.setEditable(false);
		}
		return eATotal;
	}

	/**
	 * This method initializes rsTotal
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getRsTotal() {
		if (rsTotal == null) {
			rsTotal = new IFIntegerField();
			rsTotal.setColumns(8);
			rsTotal.setEditable(false);
		}
		return rsTotal;
	}

	protected IFFloatField getEAZukunftAnstieg() {
		if (eAZukunftAnstieg == null) {
			eAZukunftAnstieg = new IFFloatField() {
				// Enter and focus loss both recompute, so pressing Enter and then tabbing away
				// runs the handler twice with the same value. The handlers must give the same
				// result when called again.
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// Rate and loss fields pass no period total. The third argument is true here
					// and in every other Zukunft field, and false in the Bisher fields.
					handleEaPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					// Recompute only when the user could have changed the value. Focus passing
					// through a read-only or disabled field triggers nothing.
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleEaPeriods(getValue(), null, true);
				}
			};
			eAZukunftAnstieg.setColumns(6);
		}
		return eAZukunftAnstieg;
	}

	protected IFIntegerField getEAZukunftAusfall() {
		if (eAZukunftAusfall == null) {
			eAZukunftAusfall = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleEaPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleEaPeriods(getValue(), null, true);
				}
			};
		}
		return eAZukunftAusfall;
	}

	protected IFIntegerField getWspZukunftAusfall() {
		if (wspZukunftAusfall == null) {
			wspZukunftAusfall = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleWspPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					// Unlike the EA and HH fields, this recomputes on every focus loss, even when
					// the field is read-only or disabled.
					if (ev.getID() == FocusEvent.FOCUS_LOST)
						handleWspPeriods(getValue(), null, true);
				}
			};
		}
		return wspZukunftAusfall;
	}

	/**
	 * Gets the eAZukunftBetrag
	 * 
	 * @return IFIntegerField
	 */
	protected IFIntegerField getEAZukunftBetrag() {
		if (eAZukunftBetrag == null) {
			eAZukunftBetrag = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// EA and WSP period rows are summed on index 3, and HH rows on index 4 (see
					// the HH Betrag fields). If the row layout changes, these indexes must change
					// with it.
					Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(eaFuturePeriodsVec, 3);
					handleEaPeriods(getValue(), totalAusfallPerPeriod, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled()) {
						Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(eaFuturePeriodsVec, 3);
						handleEaPeriods(getValue(), totalAusfallPerPeriod, true);
					}
				}
			};
			eAZukunftBetrag.setColumns(8);
		}
		return eAZukunftBetrag;
	}

	/**
	 * Gets the wspZukunftBetrag
	 * 
	 * @return IFIntegerField
	 */
	protected IFIntegerField getWspZukunftBetrag() {
		if (wspZukunftBetrag == null) {
			wspZukunftBetrag = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(wspFuturePeriodsVec, 3);
					handleWspPeriods(getValue(), totalAusfallPerPeriod, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					// No editable or enabled check here, so any focus loss recomputes the WSP
					// periods.
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(wspFuturePeriodsVec, 3);
						handleWspPeriods(getValue(), totalAusfallPerPeriod, true);
					}
				}
			};
			wspZukunftBetrag.setColumns(8);
		}
		return wspZukunftBetrag;
	}

	/**
	 * Gets the gBetrag
	 * 
	 * @return IFIntegerField
	 */
	protected IFIntegerField getGBetrag() {
		if (gBetrag == null) {
			// Plain field without listeners, so editing it never triggers a period recomputation.
			gBetrag = new IFIntegerField();
			gBetrag.setColumns(8);
		}
		return gBetrag;
	}

	private JLabel getGTitle() {
		if (gTitle == null) {
			gTitle = new JLabel();
			gTitle.setText(LeonardoMessages.getString("schaetzung.genugtuung"));
		}
		return gTitle;
	}

	protected IFFloatField getHHBisherAnstieg() {
		if (hHBisherAnstieg == null) {
			hHBisherAnstieg = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, false);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, false);
				}
			};
			hHBisherAnstieg.setColumns(6);
			hHBisherAnstieg.setToolTipText(LeonardoMessages.getString("schaetzung.anstieg.tooltip"));
		}
		return hHBisherAnstieg;
	}

	protected IFIntegerField getHHBisherBetrag() {
		if (hHBisherBetrag == null) {
			hHBisherBetrag = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// The past HH amount is combined with the total of the past period rows. The
					// future HH amount uses the future rows.
					Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhPastPeriodsVec, 4);
					handleHhPeriods(getValue(), totalAusfallPerPeriod, false);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled()) {
						Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhPastPeriodsVec, 4);
						handleHhPeriods(getValue(), totalAusfallPerPeriod, false);
					}
				}
			};
			hHBisherBetrag.setColumns(8);
		}
		return hHBisherBetrag;
	}

	protected IFFloatField getHHBisherFranken() {
		if (hHBisherFranken == null) {
			hHBisherFranken = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, false);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, false);
				}
			};
			hHBisherFranken.setColumns(5);
		}
		return hHBisherFranken;
	}

	protected IFFloatField getHHBisherStunden() {
		if (hHBisherStunden == null) {
			hHBisherStunden = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, false);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, false);
				}
			};
			hHBisherStunden.setColumns(5);
		}
		return hHBisherStunden;
	}

	private JLabel getHHTitle() {
		if (hHTitle == null) {
			hHTitle = new JLabel();
			hHTitle.setText(LeonardoMessages.getString("schaetzung.haushaltschaden"));
		}
		return hHTitle;
	}

	protected IFIntegerField getHHTotal() {
		if (hHTotal == null) {
			hHTotal = new IFIntegerField();
			hHTotal.setColumns(8);
			// Display-only, so the user cannot type over the computed value. The field has no
			// listener of its own.
			hHTotal.setEditable(false);
		}
		return hHTotal;
	}

	protected IFFloatField getHHZukunftAnstieg() {
		if (hHZukunftAnstieg == null) {
			hHZukunftAnstieg = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, true);
				}
			};
			hHZukunftAnstieg.setColumns(6);
			hHZukunftAnstieg.setToolTipText(LeonardoMessages.getString("schaetzung.anstieg.tooltip"));
		}
		return hHZukunftAnstieg;
	}

	protected IFIntegerField getHHZukunftBetrag() {
		if (hHZukunftBetrag == null) {
			hHZukunftBetrag = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhFuturePeriodsVec, 4);
					handleHhPeriods(getValue(), totalAusfallPerPeriod, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled()) {
						Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhFuturePeriodsVec, 4);
						handleHhPeriods(getValue(), totalAusfallPerPeriod, true);
					}
				}
			};
			hHZukunftBetrag.setColumns(8);
		}
		return hHZukunftBetrag;
	}

	protected IFFloatField getHHZukunftFranken() {
		if (hHZukunftFranken == null) {
			hHZukunftFranken = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, true);
				}
			};
		}
		return hHZukunftFranken;
	}

	protected IFFloatField getHHZukunftStunden() {
		if (hHZukunftStunden == null) {
			hHZukunftStunden = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, true);
				}
			};
			hHZukunftStunden.setColumns(5);
		}
		return hHZukunftStunden;
	}

	private JLabel getRtLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText(LeonardoMessages.getString("schaetzung.rechnungstag"));
		}
		return jLabel;
	}

	private JLabel getZinsfussLabel() {
		if (jLabel1 == null) {
			jLabel1 = new JLabel();
			jLabel1.setText(LeonardoMessages.getString("schaetzung.zinsfuss"));
		}
		return jLabel1;
	}

	private JLabel getVeraenderungProJahrLabel() {
		if (veraenderungProJahrLabel == null) {
			veraenderungProJahrLabel = new JLabel();
			veraenderungProJahrLabel.setText(LeonardoMessages.getString("schaetzung.anstieg_jahr"));
		}
		return veraenderungProJahrLabel;
	}

	private JLabel getHoursPerWocheLabel() {
		if (hoursPerWocheLabel == null) {
			hoursPerWocheLabel = new JLabel();
			hoursPerWocheLabel.setText(LeonardoMessages.getString("schaetzung.h_woche"));
		}
		return hoursPerWocheLabel;
	}

	private JLabel getFranksPerHourLabel() {
		if (franksPerHourLabel == null) {
			franksPerHourLabel = new JLabel();
			franksPerHourLabel.setText(LeonardoMessages.getString("schaetzung.fr_h"));
		}
		return franksPerHourLabel;
	}

	private JLabel getHHBisherPercentLabel() {
		if (hhBisherPercentLabel == null) {
			hhBisherPercentLabel = new JLabel();
			hhBisherPercentLabel.setText("%");
		}
		return hhBisherPercentLabel;
	}

	private JCheckBox getConsiderZinsenCheckBox() {
		if (considerZinsenCheckBox == null) {
			considerZinsenCheckBox = new JCheckBox(LeonardoMessages.getString("Simplificator.considerZinsen"));
			// Starts selected, so interest is taken into account unless the user clears it.
			considerZinsenCheckBox.setSelected(true);
			// A ChangeListener fires on arm, press and rollover as well as on selection.
			// updateZinsenBetrag therefore runs several times per click and must be safe to
			// repeat.
			considerZinsenCheckBox.addChangeListener(e -> updateZinsenBetrag());
		}
		return considerZinsenCheckBox;
	}

	private JButton getEaPastDamagePeriodsButton() {
		if (eaPastDamagePeriodsButton == null) {
			eaPastDamagePeriodsButton = new JButton();
			eaPastDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			// Keeps the button from becoming the root pane's default button. Enter stays with the
			// text fields' own actionPerformed and does not also press this button.
			eaPastDamagePeriodsButton.setDefaultCapable(false);
			// A mouse click does not move focus onto the button. The field being edited keeps
			// focus and does not fire its focus-lost recomputation because of the click.
			eaPastDamagePeriodsButton.setRequestFocusEnabled(false);
			// All period buttons show the same text, so this command string is the only thing that
			// tells them apart in an action handler.
			eaPastDamagePeriodsButton.setActionCommand("EA_PAST_DAMAGE_PERIODS");
		}
		return eaPastDamagePeriodsButton;
	}

	private JButton getRsPauschalButton() {
		if (rsPauschalButton == null) {
			rsPauschalButton = new JButton() {
				public Dimension getPreferredSize() {
					// Uses the EA past periods button's size so the two buttons line up despite
					// different texts. This creates that button if it does not exist yet.
					return getEaPastDamagePeriodsButton().getPreferredSize();
				}
			};
			rsPauschalButton.setText(DialogMessages.getString("rentenschaden.pauschal"));
			rsPauschalButton.setDefaultCapable(false);
			rsPauschalButton.setRequestFocusEnabled(false);
			rsPauschalButton.setActionCommand("RS_PAUSCHAL");
			// Places the text to the left of any icon.
			rsPauschalButton.setHorizontalTextPosition(SwingConstants.LEFT);
			rsPauschalButton.addActionListener(e -> {
				// Inside the lambda, this is the Schaetzung dialog, which is passed as the data
				// source. A new dialog is created on every click.
				SimplificatorRentenschadenPauschal dialog = new SimplificatorRentenschadenPauschal(owner, this);
				// The model must be an ObjectSpaceManager, otherwise this cast throws
				// ClassCastException.
				dialog.setManager((ObjectSpaceManager) getModel());
				dialog.setVisible(true);
			});
		}
		return rsPauschalButton;
	}

	private JButton getWspPastDamagePeriodsButton() {
		if (wspPastDamagePeriodsButton == null) {
			wspPastDamagePeriodsButton = new JButton();
			wspPastDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			wspPastDamagePeriodsButton.setDefaultCapable(false);
			wspPastDamagePeriodsButton.setRequestFocusEnabled(false);
			wspPastDamagePeriodsButton.setActionCommand("WSP_PAST_DAMAGE_PERIODS");
		}
		return wspPastDamagePeriodsButton;
	}

	private JButton getHhPastDamagePeriodsButton() {
		if (hhPastDamagePeriodsButton == null) {
			hhPastDamagePeriodsButton = new JButton();
			hhPastDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			hhPastDamagePeriodsButton.setDefaultCapable(false);
			hhPastDamagePeriodsButton.setRequestFocusEnabled(false);
			hhPastDamagePeriodsButton.setActionCommand("HH_PAST_DAMAGE_PERIODS");
		}
		return hhPastDamagePeriodsButton;
	}

	private JButton getBsPastDamagePeriodsButton() {
		if (bsPastDamagePeriodsButton == null) {
			bsPastDamagePeriodsButton = new JButton();
			bsPastDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			bsPastDamagePeriodsButton.setDefaultCapable(false);
			bsPastDamagePeriodsButton.setRequestFocusEnabled(false);
			bsPastDamagePeriodsButton.setActionCommand("BS_PAST_DAMAGE_PERIODS");
		}
		return bsPastDamagePeriodsButton;
	}

	private JButton getEaFutureDamagePeriodsButton() {
		if (eaFutureDamagePeriodsButton == null) {
			eaFutureDamagePeriodsButton = new JButton();
			eaFutureDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			eaFutureDamagePeriodsButton.setDefaultCapable(false);
			eaFutureDamagePeriodsButton.setRequestFocusEnabled(false);
			eaFutureDamagePeriodsButton.setActionCommand("EA_FUTURE_DAMAGE_PERIODS");
		}
		return eaFutureDamagePeriodsButton;
	}

	private JButton getWspFutureDamagePeriodsButton() {
		if (wspFutureDamagePeriodsButton == null) {
			wspFutureDamagePeriodsButton = new JButton();
			wspFutureDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			wspFutureDamagePeriodsButton.setDefaultCapable(false);
			wspFutureDamagePeriodsButton.setRequestFocusEnabled(false);
			wspFutureDamagePeriodsButton.setActionCommand("WSP_FUTURE_DAMAGE_PERIODS");
		}
		return wspFutureDamagePeriodsButton;
	}

	private JButton getHhFutureDamagePeriodsButton() {
		if (hhFutureDamagePeriodsButton == null) {
			hhFutureDamagePeriodsButton = new JButton();
			hhFutureDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			hhFutureDamagePeriodsButton.setDefaultCapable(false);
			hhFutureDamagePeriodsButton.setRequestFocusEnabled(false);
			hhFutureDamagePeriodsButton.setActionCommand("HH_FUTURE_DAMAGE_PERIODS");
		}
		return hhFutureDamagePeriodsButton;
	}

	private JButton getBsFutureDamagePeriodsButton() {
		if (bsFutureDamagePeriodsButton == null) {
			bsFutureDamagePeriodsButton = new JButton();
			bsFutureDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			bsFutureDamagePeriodsButton.setDefaultCapable(false);
			bsFutureDamagePeriodsButton.setRequestFocusEnabled(false);
			bsFutureDamagePeriodsButton.setActionCommand("BS_FUTURE_DAMAGE_PERIODS");
		}
		return bsFutureDamagePeriodsButton;
	}

	private JLabel getHhFutureDamageLabel() {
		if (hhZukunftSchadenLabel == null) {
			hhZukunftSchadenLabel = new JLabel();
			hhZukunftSchadenLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
		}
		return hhZukunftSchadenLabel;
	}

	private JLabel getHHZukunftAnstiegPercentLabel() {
		if (hhZukunftAnstiegPercentLabel == null) {
			hhZukunftAnstiegPercentLabel = new JLabel();
			hhZukunftAnstiegPercentLabel.setText("%");
		}
		return hhZukunftAnstiegPercentLabel;
	}

	/**
	 * This method initializes jLabel2	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getPercentLabel()
		{
		if (jLabel2 == null)
			{
			jLabel2 = new JLabel();
			jLabel2.setText("%");
			}
		return jLabel2;
		}

	private JLabel getBsFutureDamageLabel()
		{
		if (bsFutureDamageLabel == null)
			{
			bsFutureDamageLabel = new JLabel();
			bsFutureDamageLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
			}
		return bsFutureDamageLabel;
		}

	private JLabel getBsHoursPerWocheLabel()
		{
		if (bsHoursPerWocheLabel == null)
			{
			bsHoursPerWocheLabel = new JLabel();
			bsHoursPerWocheLabel.setText(LeonardoMessages.getString("schaetzung.h_woche"));
			}
		return bsHoursPerWocheLabel;
		}

	private JLabel getBsFranksPerHourLabel()
		{
		if (bsFranksPerHourLabel == null)
			{
			bsFranksPerHourLabel = new JLabel();
			bsFranksPerHourLabel.setText(LeonardoMessages.getString("schaetzung.fr_h"));
			}
		return bsFranksPerHourLabel;
		}

	private JLabel getBezeichnungLabel()
		{
		if (bezeichnungLabel == null)
			{
			bezeichnungLabel = new JLabel();
			bezeichnungLabel.setText(LeonardoMessages.getString("schaetzung.bezeichnung"));
			}
		return bezeichnungLabel;
		}

	private JLabel getEaPastDamageLabel()
		{
		if (eaPastDamageLabel == null)
			{
			eaPastDamageLabel = new JLabel();
			eaPastDamageLabel.setText(LeonardoMessages.getString("schaetzung.bisheriger_schaden"));
			}
		return eaPastDamageLabel;
		}

	private JLabel getEaFutureDamageLabel()
		{
		if (eaFutureDamageLabel == null)
			{
			eaFutureDamageLabel = new JLabel();
			// Each tab needs its own label instance, even with the same text, because a Swing
			// component can have only one parent.
			eaFutureDamageLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
			}
		return eaFutureDamageLabel;
		}

	private JLabel getWspFutureDamageLabel()
		{
		if (wspFutureDamageLabel == null)
			{
			wspFutureDamageLabel = new JLabel();
			wspFutureDamageLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
			}
		return wspFutureDamageLabel;
		}

	private JLabel getAusfallProJahrLabel()
		{
		if (ausfallProJahrLabel == null)
			{
			ausfallProJahrLabel = new JLabel();
			ausfallProJahrLabel.setText(LeonardoMessages.getString("schaetzung.ausfall_jahr"));
			}
		return ausfallProJahrLabel;
		}

	private JLabel getBetragLabel()
		{
		if (betragLabel == null)
			{
			betragLabel = new JLabel();
			betragLabel.setText(LeonardoMessages.getString("schaetzung.betrag"));
			}
		return betragLabel;
		}

	private JPanel getContentPanel()
		{
		if (contentPanel == null)
			{
			contentPanel = new JPanel();
			// Layout grid: row 0 holds the top panel across both columns; row 1 holds the tabs,
			// which alone take the extra space; row 2 holds the citation on the left and the
			// buttons on the right.
			GridBagConstraints constraintsTopPanel = new GridBagConstraints();
			GridBagConstraints constraintsOkCancelButtonsPanel = new GridBagConstraints();
			GridBagConstraints constraintsTabbedPane = new GridBagConstraints();
			constraintsTabbedPane.weightx = 1.0;
			constraintsTabbedPane.weighty = 1.0;
			constraintsTabbedPane.fill = GridBagConstraints.BOTH;
			constraintsTabbedPane.gridx = 0;
			constraintsTabbedPane.gridy = 1;
			constraintsTabbedPane.gridwidth = 2;
			constraintsTabbedPane.insets = new Insets(0, 12, 0, 12);
			constraintsOkCancelButtonsPanel.gridx = 1;
			constraintsOkCancelButtonsPanel.gridy = 2;
			constraintsTopPanel.fill = GridBagConstraints.HORIZONTAL;
			constraintsTopPanel.weightx = 0;
			constraintsTopPanel.gridx = 0;
			constraintsTopPanel.gridy = 0;
			constraintsTopPanel.gridwidth = 2;
			constraintsTopPanel.insets = new Insets(12, 12, 12, 12);
			constraintsOkCancelButtonsPanel.anchor = GridBagConstraints.EAST;
			constraintsOkCancelButtonsPanel.insets = new Insets(12, 12, 12, 12);
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getTopPanel(), constraintsTopPanel);
			contentPanel.add(getOkCancelButtonsPanel(), constraintsOkCancelButtonsPanel);
			contentPanel.add(getJTabbedPane(), constraintsTabbedPane);
			GridBagConstraints constraintsCitationPanel = new GridBagConstraints();
			constraintsCitationPanel.gridx = 0;
			constraintsCitationPanel.gridy = 2;
			constraintsCitationPanel.anchor = GridBagConstraints.WEST;
			constraintsCitationPanel.insets = new Insets(12,7,12,12);
			contentPanel.add(getCitationPanel(), constraintsCitationPanel);
			}
		return contentPanel;
		}

	private CitationPanel getCitationPanel(){
		if(citationPanel==null){
			citationPanel = new CitationPanel(0);
		}
		return citationPanel;
	}

	private void updateCitation()
		{
		// The citation path is the dialog title, a dot, then the selected tab title. This needs a
		// selected tab, because getSelectedIndex() returns -1 when there is none and
		// getTitleAt(-1) throws.
		StringBuilder sb = new StringBuilder().append(getTitle()).append(".").append(getJTabbedPane().getTitleAt(getJTabbedPane().getSelectedIndex()));
		// This uses the field directly, so getCitationPanel() must already have run, which
		// getContentPanel() does.
		citationPanel.setPath(sb.toString());
		}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOkCancelButtonsPanel()
		{
		if (jPanel1 == null)
			{
			jPanel1 = new JPanel();
			GridLayout layGridLayout3 = new GridLayout();
			// One row with the column count taken from the number of components gives OK and
			// Cancel equal widths, with a 2 px gap.
			layGridLayout3.setRows(1);
			layGridLayout3.setHgap(2);
			jPanel1.setLayout(layGridLayout3);
			jPanel1.add(getOKButton(), null);
			jPanel1.add(getCancelButton(), null);
			}
		return jPanel1;
		}

	protected IFIntegerField getKBetrag()
		{
		if (kBetrag == null)
			{
			kBetrag = new IFIntegerField();
			// The column count sets only the preferred width, not a limit on the value.
			kBetrag.setColumns(8);
			}
		return kBetrag;
		}

	protected IFIntegerField getKTotal()
		{
		if (kTotal == null)
			{
			kTotal = new IFIntegerField();
			kTotal.setColumns(8);
			// The total and compensation fields are read-only; kBetrag and the description fields
			// stay editable.
			kTotal.setEditable(false);
			}
		return kTotal;
		}

	protected IFIntegerField getKSchadenersatz()
		{
		if (kSchadenersatz == null)
			{
			kSchadenersatz = new IFIntegerField();
			kSchadenersatz.setColumns(8);
			kSchadenersatz.setEditable(false);
			}
		return kSchadenersatz;
		}

	protected IFIntegerField getGTotal()
		{
		if (gTotal == null)
			{
			gTotal = new IFIntegerField();
			gTotal.setColumns(8);
			gTotal.setEditable(false);
			}
		return gTotal;
		}

	protected IFIntegerField getGSchadenersatz()
		{
		if (gSchadenersatz == null)
			{
			gSchadenersatz = new IFIntegerField();
			gSchadenersatz.setColumns(8);
			gSchadenersatz.setEditable(false);
			}
		return gSchadenersatz;
		}

	protected IFIntegerField getATotal()
		{
		if (aTotal == null)
			{
			aTotal = new IFIntegerField();
			aTotal.setColumns(8);
			aTotal.setEditable(false);
			}
		return aTotal;
		}

	protected IFIntegerField getASchadenersatz()
		{
		if (aSchadenersatz == null)
			{
			aSchadenersatz = new IFIntegerField();
			aSchadenersatz.setColumns(8);
			aSchadenersatz.setEditable(false);
			}
		return aSchadenersatz;
		}

	protected IFTextField getKostenBezeichnung()
		{
		if (kostenBezeichnung == null)
			{
			kostenBezeichnung = new IFTextField();
			}
		return kostenBezeichnung;
		}

	protected IFTextField getGenugtuungBezeichnung()
		{
		if (genugtuungBezeichnung == null)
			{
			genugtuungBezeichnung = new IFTextField();
			}
		return genugtuungBezeichnung;
		}

	protected IFTextField getAnwaltskostenBezeichnung()
		{
		if (anwaltskostenBezeichnung == null)
			{
			anwaltskostenBezeichnung = new IFTextField();
			}
		return anwaltskostenBezeichnung;
		}

	private JLabel getKTitle()
		{
		if (kTitle == null)
			{
			kTitle = new JLabel();
			kTitle.setText(LeonardoMessages.getString("schaetzung.kosten"));
			}
		return kTitle;
		}

	private JButton getOKButton()
		{
		if (oKButton == null)
			{
			oKButton = new JButton();
			oKButton.setText(LeonardoMessages.getString("saveButtonText"));
			oKButton.setActionCommand("OK");
			// Not default-capable, so Enter in a field never triggers a save through the root
			// pane's default button.
			oKButton.setDefaultCapable(false);
			}
		return oKButton;
		}

	protected IFIntegerField getOtherTotal()
		{
		if (otherTotal == null)
			{
			otherTotal = new IFIntegerField();
			otherTotal.setColumns(8);
			otherTotal.setEditable(false);
			}
		return otherTotal;
		}

	/**
	 * This method initializes printButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getPrintButton()
		{
		if (printButton == null)
			{
			printButton = new JButton();
			printButton.setIcon(Images.PRINT_ICON);
			// A zero margin keeps the icon-only button compact in the top row.
			printButton.setMargin(new Insets(0, 0, 0, 0));
			printButton.setDefaultCapable(false);
			// Clicking does not take focus away from the field being edited.
			printButton.setRequestFocusEnabled(false);
			printButton.setActionCommand("PRINT");
			printButton.setToolTipText(LeonardoMessages
				.getString("schaetzung.print.tooltip"));
			// getModel() must already hold an ObjectSpaceManager when the top panel is first
			// built, or this cast fails. The enabled state comes from the licence once, at
			// creation, and is not refreshed later.
			LeonardoApplication lApplication = ((ObjectSpaceManager)getModel()).getLeonardoApplication();
			printButton.setEnabled(lApplication.hasLicense());
			}
		return printButton;
		}

	private IFDateField getRechnungstag()
		{
		if (rechnungstag == null)
			{
			rechnungstag = new IFDateField();
			// Seven columns are enough for the date field's preferred width.
			rechnungstag.setColumns(7);
			}
		return rechnungstag;
		}

	/**
	 * This method initializes rTFButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRTFButton()
		{
		if (rTFButton == null)
			{
			rTFButton = new JButton();
			rTFButton.setIcon(Images.RTF_ICON);
			rTFButton.setMargin(new Insets(0, 0, 0, 0));
			rTFButton.setDefaultCapable(false);
			rTFButton.setRequestFocusEnabled(false);
			rTFButton.setActionCommand("RTF");
			rTFButton.setToolTipText(LeonardoMessages
				.getString("schaetzung.rtf.tooltip"));
			// Same rule as the print button: the model must be set before first use, and the
			// licence is checked only once.
			LeonardoApplication lApplication = ((ObjectSpaceManager)getModel()).getLeonardoApplication();
			rTFButton.setEnabled(lApplication.hasLicense());
			}
		return rTFButton;
		}

	/*
	 * Resolves the table data for an RTF tag by calling this class's
	 * "<id>Table" method; a missing method yields a visible placeholder.
	 */
	@Override
	public RTFTableData getTable(String id)
		{
		RTFTableData data;
		// With no model, no table can be built, so callers must handle a null result.
		if (mModel == null)
			{
			return null;
			}
		try
			{
			// The lookup takes the tag id plus "Table" and finds a no-argument method declared in
			// this class itself; a null parameter-type array counts as no parameters. Renaming
			// such a method silently detaches it from its RTF tag.
			Method method = getClass().getDeclaredMethod(id + "Table",
				(Class[])null);
			// The found method must return an RTFTableData. Any other return type throws
			// ClassCastException here, which none of the catch blocks below handles.
			data = (RTFTableData)method.invoke(this, (Object[])null);
			}
		catch (NoSuchMethodException e)
			{
			// A missing table method is not fatal: the user is alerted and the export carries on
			// with a visible placeholder in place of the table.
			LeoAlert.showTableMissing(((ObjectSpaceManager)mModel).getView(), id);
			data = new DefaultRTFTableData()
				{
				@Override
				public String getRTFAlternativeString()
					{
					int colorIndex = 6;
					// In RTF, \fs18 is a font size in half-points, so 9 pt, and \b turns on bold.
					StringBuilder sb = new StringBuilder("\\fs18\\b");
					// The @table id@ marker is shown in colour-table entry 6.
					sb.append("\\cf").append(colorIndex).append(" @table ").append(id)
						.append("@ ");
					// This switches back to colour 1 and turns bold off, so the text after the
					// placeholder is not formatted like it.
					sb.append("\\cf1\\b0 ");
					return sb.toString();
					}

				@Override
				public int getRTFRowCount()
					{
					// The placeholder counts as a single row so the surrounding table is still
					// emitted.
					return 1;
					}
				};
			}
		catch (InvocationTargetException e)
			{
			// Exceptions thrown inside the table method arrive wrapped here and are reported only
			// as a missing tag for this id.
			throw new RTFTagNotFoundError(id);
			}
		catch (IllegalAccessException e)
			{
			throw new RTFTagNotFoundError(id);
			}
		return data;
		}

	private JPanel getTopPanel()
		{
		if (topPanel == null)
			{
			topPanel = new JPanel();
			GridBagConstraints constraintsRtLabel = new GridBagConstraints();
			GridBagConstraints constraintsRechnungstag = new GridBagConstraints();
			GridBagConstraints constraintsZinsfussLabel = new GridBagConstraints();
			GridBagConstraints constraintsPercentLabel = new GridBagConstraints();
			GridBagConstraints constraintsZinsfuss = new GridBagConstraints();
			GridBagConstraints constraintsPrintButton = new GridBagConstraints();
			GridBagConstraints constraintsRTFButton = new GridBagConstraints();
			GridBagConstraints constraintsNoticeDialog = new GridBagConstraints();
			GridBagConstraints constraintsHaftungsquoteLabel = new GridBagConstraints();
			GridBagConstraints constraintsHaftungsquotaPercentLabel = new GridBagConstraints();
			GridBagConstraints constraintsCapButton = new GridBagConstraints();
			GridBagConstraints constraintsHaftung = new GridBagConstraints();
			GridBagConstraints constraintsRgPanel = new GridBagConstraints();
			GridBagConstraints gdConstraints = new GridBagConstraints();
			gdConstraints.gridx = 8;
			gdConstraints.gridy = 0;
			constraintsCapButton.gridx = 10;
			constraintsCapButton.gridy = 0;
			constraintsHaftungsquotaPercentLabel.gridx = 7;
			constraintsHaftungsquotaPercentLabel.gridy = 0;
			// The only top-row cell with horizontal weight. It absorbs extra width, so the columns
			// from 9 on stay packed to the right.
			constraintsHaftungsquotaPercentLabel.weightx = 1.0;
			constraintsHaftungsquotaPercentLabel.insets = new Insets(0, 0, 0, 8);
			constraintsHaftungsquotaPercentLabel.anchor = GridBagConstraints.WEST;
			constraintsHaftungsquoteLabel.gridx = 5;
			constraintsHaftungsquoteLabel.gridy = 0;
			constraintsHaftungsquoteLabel.insets = new Insets(0, 0, 0, 8);
			constraintsHaftung.weightx = 0.0;
			constraintsHaftung.fill = GridBagConstraints.NONE;
			constraintsHaftung.gridx = 6;
			constraintsHaftung.gridy = 0;
			constraintsNoticeDialog.gridx = 13;
			constraintsNoticeDialog.gridy = 0;
			constraintsRTFButton.gridx = 12;
			constraintsRTFButton.gridy = 0;
			constraintsZinsfussLabel.gridx = 2;
			constraintsZinsfussLabel.gridy = 0;
			constraintsPercentLabel.anchor = GridBagConstraints.WEST;
			constraintsPercentLabel.gridx = 4;
			constraintsPercentLabel.gridy = 0;
			constraintsPercentLabel.weightx = 0.0;
			constraintsZinsfussLabel.insets = new Insets(0, 0, 0, 8);
			constraintsZinsfuss.weightx = 0.0;
			constraintsZinsfuss.fill = GridBagConstraints.NONE;
			constraintsZinsfuss.gridx = 3;
			constraintsZinsfuss.gridy = 0;
			constraintsZinsfuss.insets = new Insets(0, 0, 0, 2);
			constraintsPrintButton.gridx = 11;
			constraintsPrintButton.gridy = 0;
			constraintsRtLabel.gridx = 0;
			constraintsRtLabel.gridy = 0;
			constraintsRtLabel.insets = new Insets(0, 0, 0, 8);
			constraintsRechnungstag.weightx = 0.0;
			constraintsRechnungstag.fill = GridBagConstraints.NONE;
			constraintsRechnungstag.gridx = 1;
			constraintsRechnungstag.gridy = 0;
			constraintsRechnungstag.insets = new Insets(0, 0, 0, 15);
			constraintsHaftung.anchor = GridBagConstraints.CENTER;
			constraintsHaftung.insets = new Insets(0, 0, 0, 2);
			constraintsPercentLabel.insets = new Insets(0, 0, 0, 10);
			topPanel.setLayout(new GridBagLayout());
			topPanel.add(getRtLabel(), constraintsRtLabel);
			topPanel.add(getRechnungstag(), constraintsRechnungstag);
			topPanel.add(getZinsfussLabel(), constraintsZinsfussLabel);
			topPanel.add(getZinsfuss(), constraintsZinsfuss);
			topPanel.add(getPercentLabel(), constraintsPercentLabel);
			topPanel.add(getPrintButton(), constraintsPrintButton);
			topPanel.add(getRTFButton(), constraintsRTFButton);
			topPanel.add(getNoticeDialog(), constraintsNoticeDialog);
			topPanel.add(getHaftungsquoteLabel(), constraintsHaftungsquoteLabel);
			topPanel.add(getHaftung(), constraintsHaftung);
			topPanel.add(getHaftungsquotaPercentLabel(), constraintsHaftungsquotaPercentLabel);
			topPanel.add(getCapButton(), constraintsCapButton);
			// Top-row columns: 0–1 invoice date, 2–4 interest rate, 5–7 liability share, 9 rg
			// panel, 10 cap, 11 print, 12 RTF, 13 notes. Column 8 is left empty.
			constraintsRgPanel.gridx = 9;
			constraintsRgPanel.gridy = 0;
			topPanel.add(getRgPanel(), constraintsRgPanel);
			}
		return topPanel;
		}

	private GenericNotice getNoticeDialog()
		{
		if (noticeDialog == null)
			{
			noticeDialog = new GenericNotice(false);
			noticeDialog.setName("est_notes");
			// The notice gets whatever mModel holds when it is first built, so the model has to be
			// set before getTopPanel() runs.
			noticeDialog.setModel(mModel);
			}
		return noticeDialog;
		}

	protected IFIntegerField getTotal()
		{
		if (total == null)
			{
			total = new IFIntegerField();
			total.setColumns(8);
			total.setEditable(false);
			}
		return total;
		}

	private JLabel getTotalTitle() {
		if (totalTitle == null)
			{
			totalTitle = new JLabel();
			totalTitle.setText(LeonardoMessages.getString("schaetzung.gesamttotal"));
			}
		return totalTitle;
	}

    /*
     * Dialog for the estimate. Its damage panel lays every damage section out as rows of one shared
     * grid, so that amounts, totals and compensation values line up in the same columns from top to
     * bottom.
     */

    /**
     * Builds the damage panel on the first call and returns the same instance on every later call.
     * Column map: 0 section titles and row labels; 1 period buttons, the Pauschal button and the
     * Zinsen checkbox; 2 and 3 either one yearly amount spanning both, or hours and francs side by
     * side; 4 Anstieg panels; 6 per-row Betrag; 7 section totals; 8 Schadenersatz. Column 5 is
     * only reached by cells that span into it. Rows: 0 headers, 1 to 4 EA, 5 RS, 7 to 11 HH, 13 to
     * 17 BS, 18 to 22 WSP, 23 to 26 the described cost items, 27 Zinsen, 28 grand total and clear
     * button.
     */
    private JPanel getSchadenPanel() {
        if (schadenPanel == null) {
            // The field is assigned before any child is added. If a later step throws, for example
            // the model cast below, later calls find the field non-null and return the partly
            // filled panel instead of building it again.
            schadenPanel = new JPanel();
            GridBagConstraints constraintsEATitle = new GridBagConstraints();
            GridBagConstraints constraintsRSTitle = new GridBagConstraints();
            GridBagConstraints constraintsAusfallProJahrLabel = new GridBagConstraints();
            GridBagConstraints constraintsWspAusfallProJahrLabel = new GridBagConstraints();
            GridBagConstraints constraintsWspBisherigeAusfall = new GridBagConstraints();
            GridBagConstraints constraintsWspBisherigerAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsWspBisherigeBetrag = new GridBagConstraints();
            GridBagConstraints constraintsWspFutureBetrag = new GridBagConstraints();
            GridBagConstraints constraintsWspFutureAusfall = new GridBagConstraints();
            GridBagConstraints constraintsWspFutureAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsWspTotal = new GridBagConstraints();
            GridBagConstraints constraintsWspErsatz = new GridBagConstraints();
            GridBagConstraints constraintsBetragLabel = new GridBagConstraints();
            GridBagConstraints constraintsVeraenderungProJahrLabel = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftAusfall = new GridBagConstraints();
            GridBagConstraints constraintsEABisherAusfall = new GridBagConstraints();
            GridBagConstraints constraintsRsYearlyBetrag = new GridBagConstraints();
            GridBagConstraints constraintsEABisherBetrag = new GridBagConstraints();
            GridBagConstraints constraintsRsBetrag = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftBetrag = new GridBagConstraints();
            GridBagConstraints constraintsEaTotal = new GridBagConstraints();
            GridBagConstraints constraintsRsTotal = new GridBagConstraints();
            GridBagConstraints constraintsHHTitle = new GridBagConstraints();
            GridBagConstraints constraintsFranksPerHourLabel = new GridBagConstraints();
            GridBagConstraints constraintsHoursPerWocheLabel = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherStunden = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherFranken = new GridBagConstraints();
            GridBagConstraints constraintsHHZukunftStunden = new GridBagConstraints();
            GridBagConstraints constraintsHHZukunftFranken = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherBetrag = new GridBagConstraints();
            GridBagConstraints constraintsHHZukunftBetrag = new GridBagConstraints();
            GridBagConstraints constraintsHHTotal = new GridBagConstraints();
            GridBagConstraints constraintsBSTitle = new GridBagConstraints();
            GridBagConstraints constraintsBsHoursPerWocheLabel = new GridBagConstraints();
            GridBagConstraints constraintsBsFranksPerHoursLabel = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherStunden = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftStunden = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftFranken = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherFranken = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftBetrag = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherBetrag = new GridBagConstraints();
            GridBagConstraints constraintsBSTotal = new GridBagConstraints();
            GridBagConstraints constraintsBezeichnungLabel = new GridBagConstraints();
            GridBagConstraints constraintsKostenTitle = new GridBagConstraints();
            GridBagConstraints constraintsKostenBezeichnung = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungBezeichnung = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltskostenBezeichnung = new GridBagConstraints();
            GridBagConstraints constraintsWSPTitle = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungTitle = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltkostenTitle = new GridBagConstraints();
            GridBagConstraints constraintsKostenBetrag = new GridBagConstraints();
            GridBagConstraints constraintsKostenTotal = new GridBagConstraints();
            GridBagConstraints constraintsKostenSchadenersatz = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungBetrag = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungTotal = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungSchadenersatz = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltBetrag = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltTotal = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltSchadenersatz = new GridBagConstraints();
            GridBagConstraints constraintsZinsenBetrag = new GridBagConstraints();
            GridBagConstraints totalSchadenConstraints = new GridBagConstraints();
            GridBagConstraints constraintsEaErsatz = new GridBagConstraints();
            GridBagConstraints constraintsRsErsatz = new GridBagConstraints();
            GridBagConstraints constraintsTotalLabel = new GridBagConstraints();
            GridBagConstraints constraintsGesamtTotalTitle = new GridBagConstraints();
            GridBagConstraints constraintsSchadenersatzLabel = new GridBagConstraints();
            GridBagConstraints constraintsHHErsatz = new GridBagConstraints();
            GridBagConstraints constraintsZSchadenersatz = new GridBagConstraints();
            GridBagConstraints constraintsBSErsatz = new GridBagConstraints();
            GridBagConstraints constraintsTotalErsatz = new GridBagConstraints();
            GridBagConstraints constraintsClearButtonSchaden = new GridBagConstraints();
            GridBagConstraints constraintsEaBisherigerAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsHypothetischeAltersrentePanel = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsHHZukunftAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherigerAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftAnstiegPanel = new GridBagConstraints();

            constraintsEAZukunftAnstiegPanel.gridx = 4;
            constraintsEAZukunftAnstiegPanel.gridy = 3;
            constraintsEAZukunftAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsEaBisherigerAnstiegPanel.gridx = 4;
            constraintsEaBisherigerAnstiegPanel.gridy = 1;
            constraintsEaBisherigerAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsHypothetischeAltersrentePanel.gridx = 2;
            constraintsHypothetischeAltersrentePanel.gridwidth = 2;
            constraintsHypothetischeAltersrentePanel.gridy = 6;
            constraintsHypothetischeAltersrentePanel.insets = new Insets(0, 0, 2, 8);
            constraintsHypothetischeAltersrentePanel.fill = GridBagConstraints.HORIZONTAL;

            constraintsBSBisherigerAnstiegPanel.gridx = 4;
            constraintsBSBisherigerAnstiegPanel.gridy = 14;
            constraintsBSBisherigerAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsBSZukunftAnstiegPanel.gridx = 4;
            constraintsBSZukunftAnstiegPanel.gridy = 16;
            constraintsBSZukunftAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsHHZukunftAnstiegPanel.gridx = 4;
            constraintsHHZukunftAnstiegPanel.gridy = 10;
            constraintsHHZukunftAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsHHBisherAnstiegPanel.gridx = 4;
            constraintsHHBisherAnstiegPanel.gridy = 8;
            constraintsHHBisherAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsClearButtonSchaden.gridx = 0;
            constraintsClearButtonSchaden.gridy = 28;
            // Insets are top, left, bottom, right. The 8-pixel left inset on column-0 cells, the
            // 8-pixel right inset on column-8 cells and the 8-pixel bottom inset on row 28 form
            // the panel's margins. The clear button spans columns 0 to 3 and is anchored WEST, on
            // the same row as the grand total.
            constraintsClearButtonSchaden.insets = new Insets(0, 8, 8, 0);
            constraintsClearButtonSchaden.gridwidth = 4;
            constraintsClearButtonSchaden.anchor = GridBagConstraints.WEST;

            constraintsZSchadenersatz.weightx = 0.0D;
            // HORIZONTAL fill makes every column-8 field as wide as the widest cell in that
            // column, so all Schadenersatz values share one left and right edge.
            constraintsZSchadenersatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsZSchadenersatz.gridx = 8;
            constraintsZSchadenersatz.gridy = 27;
            constraintsZSchadenersatz.insets = new Insets(0, 0, 2, 8);

            constraintsHHErsatz.weightx = 0.0D;
            constraintsHHErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsHHErsatz.gridx = 8;
            constraintsHHErsatz.gridy = 10;
            constraintsHHErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            constraintsBSErsatz.weightx = 0.0D;
            constraintsBSErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsBSErsatz.gridx = 8;
            constraintsBSErsatz.gridy = 16;
            constraintsBSErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            constraintsTotalErsatz.weightx = 0.0D;
            constraintsTotalErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsTotalErsatz.gridx = 8;
            constraintsTotalErsatz.gridy = 28;
            // Bottom inset 8, like the other row-28 cells, so the last line keeps a margin below
            // it.
            constraintsTotalErsatz.insets = new java.awt.Insets(0, 0, 8, 8);

            constraintsEaErsatz.weightx = 0.0D;
            constraintsEaErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsEaErsatz.gridx = 8;
            constraintsEaErsatz.gridy = 3;
            constraintsEaErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            constraintsRsErsatz.weightx = 0.0D;
            constraintsRsErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsRsErsatz.gridx = 8;
            constraintsRsErsatz.gridy = 5;
            constraintsRsErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            constraintsSchadenersatzLabel.gridx = 8;
            constraintsSchadenersatzLabel.gridy = 0;
            constraintsSchadenersatzLabel.insets = new Insets(8, 0, 2, 8);

            constraintsTotalLabel.gridx = 7;
            constraintsTotalLabel.gridy = 0;
            constraintsTotalLabel.insets = new Insets(8, 0, 2, 4);

            constraintsAnwaltkostenTitle.gridx = 0;
            constraintsAnwaltkostenTitle.gridy = 26;
            constraintsAnwaltkostenTitle.anchor = GridBagConstraints.WEST;
            constraintsAnwaltkostenTitle.insets = new Insets(0, 8, 2, 8);
            constraintsAnwaltkostenTitle.gridwidth = 2;

            constraintsHHTitle.gridx = 0;
            constraintsHHTitle.gridy = 7;
            constraintsHHTitle.anchor = GridBagConstraints.WEST;
            // The title and both header labels of row 7 share the same 12-pixel top inset. A row
            // is as tall as its tallest cell plus insets, and cells are centred vertically by
            // default, so a cell with a smaller top inset would sit out of line with the others.
            // The 12 pixels also form the gap above the section.
            constraintsHHTitle.insets = new Insets(12, 8, 2, 8);
            constraintsHHTitle.gridwidth = 2;

            constraintsFranksPerHourLabel.gridx = 3;
            constraintsFranksPerHourLabel.gridy = 7;
            constraintsFranksPerHourLabel.insets = new Insets(12, 0, 2, 0);
            constraintsFranksPerHourLabel.anchor = GridBagConstraints.CENTER;

            constraintsHHTotal.weightx = 0.0D;
            // No fill, so each total keeps its preferred width and is centred in column 7 instead
            // of stretching to the widest total.
            constraintsHHTotal.fill = GridBagConstraints.NONE;
            constraintsHHTotal.gridx = 7;
            constraintsHHTotal.gridy = 10;

            totalSchadenConstraints.weightx = 0.0D;
            totalSchadenConstraints.fill = GridBagConstraints.NONE;
            totalSchadenConstraints.gridx = 7;
            totalSchadenConstraints.gridy = 28;

            // Same 12-pixel top inset as the BS title in row 13, so the title and the headers stay
            // on one line.
            constraintsBsHoursPerWocheLabel.gridx = 2;
            constraintsBsHoursPerWocheLabel.gridy = 13;
            constraintsBsHoursPerWocheLabel.insets = new Insets(12, 0, 2, 4);
            constraintsBsHoursPerWocheLabel.anchor = GridBagConstraints.CENTER;

            GridBagConstraints constraintsBsFutureDamageLabel = new GridBagConstraints();
            constraintsBsFutureDamageLabel.gridx = 0;
            constraintsBsFutureDamageLabel.gridy = 16;
            constraintsBsFutureDamageLabel.anchor = GridBagConstraints.WEST;
            constraintsBsFutureDamageLabel.insets = new Insets(0, 8, 2, 8);

            GridBagConstraints constraintsBsFutureDamagePeriodsButton = new GridBagConstraints();
            constraintsBsFutureDamagePeriodsButton.gridx = 1;
            constraintsBsFutureDamagePeriodsButton.gridy = 16;
            constraintsBsFutureDamagePeriodsButton.anchor = GridBagConstraints.WEST;
            constraintsBsFutureDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);

            constraintsHHBisherFranken.weightx = 0.0D;
            constraintsHHBisherFranken.fill = GridBagConstraints.NONE;
            constraintsHHBisherFranken.gridx = 3;
            constraintsHHBisherFranken.gridy = 8;
            constraintsHHBisherFranken.insets = new Insets(0, 0, 2, 4);

            constraintsHHZukunftBetrag.weightx = 0.0D;
            constraintsHHZukunftBetrag.fill = GridBagConstraints.NONE;
            constraintsHHZukunftBetrag.gridx = 6;
            constraintsHHZukunftBetrag.gridy = 10;
            constraintsHHZukunftBetrag.insets = new Insets(0, 0, 0, 4);

            constraintsEABisherBetrag.weightx = 0.0D;
            constraintsEABisherBetrag.fill = GridBagConstraints.NONE;
            constraintsEABisherBetrag.gridx = 6;
            constraintsEABisherBetrag.gridy = 1;
            constraintsEABisherBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsRsBetrag.weightx = 0.0D;
            constraintsRsBetrag.fill = GridBagConstraints.NONE;
            constraintsRsBetrag.gridx = 6;
            constraintsRsBetrag.gridy = 5;
            constraintsRsBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsHHZukunftFranken.weightx = 0.0D;
            constraintsHHZukunftFranken.fill = GridBagConstraints.HORIZONTAL;
            constraintsHHZukunftFranken.gridx = 3;
            constraintsHHZukunftFranken.gridy = 10;
            constraintsHHZukunftFranken.insets = new java.awt.Insets(0, 0, 0, 4);

            constraintsEAZukunftBetrag.weightx = 0.0D;
            constraintsEAZukunftBetrag.fill = GridBagConstraints.NONE;
            constraintsEAZukunftBetrag.gridx = 6;
            constraintsEAZukunftBetrag.gridy = 3;
            constraintsEAZukunftBetrag.insets = new java.awt.Insets(0, 0, 0, 4);

            // A section's total and its Schadenersatz sit on that section's last input row (3 for
            // EA, 10 for HH, 16 for BS, 21 for WSP), not on the past row. RS has a single row, 5.
            // Moving a total to another row means moving the matching column-8 field as well.
            constraintsEaTotal.weightx = 0.0D;
            constraintsEaTotal.fill = GridBagConstraints.NONE;
            constraintsEaTotal.gridx = 7;
            constraintsEaTotal.gridy = 3;
            constraintsEaTotal.insets = new java.awt.Insets(0, 0, 0, 4);

            constraintsRsTotal.weightx = 0.0D;
            constraintsRsTotal.fill = GridBagConstraints.NONE;
            constraintsRsTotal.gridx = 7;
            constraintsRsTotal.gridy = 5;
            constraintsRsTotal.insets = new java.awt.Insets(0, 0, 0, 4);

            constraintsBSTitle.gridx = 0;
            constraintsBSTitle.gridy = 13;
            constraintsBSTitle.anchor = GridBagConstraints.WEST;
            constraintsBSTitle.insets = new Insets(12, 8, 2, 0);
            constraintsBSTitle.gridwidth = 2;

            constraintsEAZukunftBetrag.insets = new java.awt.Insets(0, 0, 0, 4);
            constraintsHoursPerWocheLabel.gridx = 2;
            constraintsHoursPerWocheLabel.gridy = 7;
            constraintsHoursPerWocheLabel.insets = new Insets(12, 0, 2, 4);
            constraintsHoursPerWocheLabel.anchor = GridBagConstraints.CENTER;

            GridBagConstraints constraintsBsPastDamageLabel = new GridBagConstraints();
            constraintsBsPastDamageLabel.gridx = 0;
            constraintsBsPastDamageLabel.gridy = 14;
            constraintsBsPastDamageLabel.anchor = GridBagConstraints.WEST;
            constraintsBsPastDamageLabel.insets = new Insets(0, 8, 2, 8);

            GridBagConstraints constraintsBsPastDamagePeriodsButton = new GridBagConstraints();
            constraintsBsPastDamagePeriodsButton.gridx = 1;
            constraintsBsPastDamagePeriodsButton.gridy = 14;
            constraintsBsPastDamagePeriodsButton.anchor = GridBagConstraints.WEST;
            constraintsBsPastDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);

            constraintsKostenBezeichnung.weightx = 0.0D;
            constraintsKostenBezeichnung.fill = GridBagConstraints.HORIZONTAL;
            constraintsKostenBezeichnung.gridx = 2;
            constraintsKostenBezeichnung.gridy = 24;
            // The description fields span columns 2 to 5 and fill that space. Their width
            // therefore follows the combined width of the input columns and ends where the Betrag
            // column begins.
            constraintsKostenBezeichnung.gridwidth = 4;
            constraintsKostenBezeichnung.insets = new Insets(0, 0, 2, 4);

            constraintsGenugtuungBezeichnung.weightx = 0.0D;
            constraintsGenugtuungBezeichnung.fill = GridBagConstraints.HORIZONTAL;
            constraintsGenugtuungBezeichnung.gridx = 2;
            constraintsGenugtuungBezeichnung.gridy = 25;
            constraintsGenugtuungBezeichnung.gridwidth = 4;
            constraintsGenugtuungBezeichnung.insets = new Insets(0, 0, 2, 4);

            constraintsAnwaltskostenBezeichnung.weightx = 0.0D;
            constraintsAnwaltskostenBezeichnung.fill = GridBagConstraints.HORIZONTAL;
            constraintsAnwaltskostenBezeichnung.gridx = 2;
            constraintsAnwaltskostenBezeichnung.gridy = 26;
            constraintsAnwaltskostenBezeichnung.gridwidth = 4;
            constraintsAnwaltskostenBezeichnung.insets = new Insets(0, 0, 2, 4);

            constraintsGesamtTotalTitle.gridx = 5;
            constraintsGesamtTotalTitle.gridy = 28;
            constraintsGesamtTotalTitle.insets = new Insets(0, 0, 8, 8);
            // This cell spans columns 5 and 6 (its width is set further down) and is anchored
            // EAST. That puts the label flush against the grand total in column 7.
            constraintsGesamtTotalTitle.anchor = GridBagConstraints.EAST;

            constraintsHHBisherStunden.weightx = 0.0D;
            constraintsHHBisherStunden.fill = GridBagConstraints.NONE;
            constraintsHHBisherStunden.gridx = 2;
            constraintsHHBisherStunden.gridy = 8;
            constraintsHHBisherStunden.insets = new Insets(0, 0, 2, 4);

            constraintsHHBisherBetrag.weightx = 0.0D;
            constraintsHHBisherBetrag.fill = GridBagConstraints.NONE;
            constraintsHHBisherBetrag.gridx = 6;
            constraintsHHBisherBetrag.gridy = 8;
            constraintsHHBisherBetrag.insets = new Insets(0, 0, 2, 4);

            GridBagConstraints constraintsHhFutureDamageLabel = new GridBagConstraints();
            constraintsHhFutureDamageLabel.gridx = 0;
            constraintsHhFutureDamageLabel.gridy = 10;
            constraintsHhFutureDamageLabel.insets = new Insets(0, 8, 2, 8);
            constraintsHhFutureDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsHhFuturePeriodsButton = new GridBagConstraints();
            constraintsHhFuturePeriodsButton.gridx = 1;
            constraintsHhFuturePeriodsButton.gridy = 10;
            constraintsHhFuturePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsHhFuturePeriodsButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsHhPastDamageLabel = new GridBagConstraints();
            constraintsHhPastDamageLabel.gridx = 0;
            constraintsHhPastDamageLabel.gridy = 8;
            constraintsHhPastDamageLabel.anchor = GridBagConstraints.WEST;
            constraintsHhPastDamageLabel.insets = new Insets(0, 8, 2, 8);

            GridBagConstraints constraintsHhPastDamagePeriodsButton = new GridBagConstraints();
            constraintsHhPastDamagePeriodsButton.gridx = 1;
            constraintsHhPastDamagePeriodsButton.gridy = 8;
            constraintsHhPastDamagePeriodsButton.anchor = GridBagConstraints.WEST;
            // This right inset is 40 pixels, while the other period buttons use 10. A column is as
            // wide as its widest cell, so this value alone can set the width of column 1 for every
            // section.
            constraintsHhPastDamagePeriodsButton.insets = new Insets(0, 0, 2, 40);

            constraintsBSTotal.weightx = 0.0D;
            constraintsBSTotal.fill = GridBagConstraints.NONE;
            constraintsBSTotal.gridx = 7;
            constraintsBSTotal.gridy = 16;

            constraintsBSZukunftStunden.weightx = 0.0D;
            constraintsBSZukunftStunden.fill = GridBagConstraints.NONE;
            constraintsBSZukunftStunden.gridx = 2;
            constraintsBSZukunftStunden.gridy = 16;
            constraintsBSZukunftStunden.insets = new java.awt.Insets(0, 0, 0, 4);

            constraintsGenugtuungBetrag.weightx = 0.0D;
            constraintsGenugtuungBetrag.fill = GridBagConstraints.NONE;
            constraintsGenugtuungBetrag.gridx = 6;
            constraintsGenugtuungBetrag.gridy = 25;
            constraintsGenugtuungBetrag.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsGenugtuungTotal.weightx = 0.0D;
            constraintsGenugtuungTotal.fill = GridBagConstraints.NONE;
            constraintsGenugtuungTotal.gridx = 7;
            constraintsGenugtuungTotal.gridy = 25;
            constraintsGenugtuungTotal.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsGenugtuungSchadenersatz.weightx = 0.0D;
            constraintsGenugtuungSchadenersatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsGenugtuungSchadenersatz.gridx = 8;
            constraintsGenugtuungSchadenersatz.gridy = 25;
            constraintsGenugtuungSchadenersatz.insets = new java.awt.Insets(0, 0, 2, 8);

            // The description header in row 23 starts at column 2 over the three description
            // fields. Its 12-pixel top inset separates the cost items from the WSP block.
            constraintsBezeichnungLabel.gridx = 2;
            constraintsBezeichnungLabel.gridy = 23;
            constraintsBezeichnungLabel.insets = new Insets(12, 4, 2, 4);
            constraintsBezeichnungLabel.anchor = GridBagConstraints.WEST;
            constraintsBezeichnungLabel.gridwidth = 3;

            constraintsBSZukunftFranken.weightx = 0.0D;
            constraintsBSZukunftFranken.fill = GridBagConstraints.NONE;
            constraintsBSZukunftFranken.gridx = 3;
            constraintsBSZukunftFranken.gridy = 16;
            constraintsBSZukunftFranken.insets = new Insets(0, 0, 0, 4);

            constraintsBSZukunftBetrag.weightx = 0.0D;
            constraintsBSZukunftBetrag.fill = GridBagConstraints.NONE;
            constraintsBSZukunftBetrag.gridx = 6;
            constraintsBSZukunftBetrag.gridy = 16;
            constraintsBSZukunftBetrag.insets = new Insets(0, 0, 0, 4);

            constraintsAnwaltBetrag.weightx = 0.0D;
            constraintsAnwaltBetrag.fill = GridBagConstraints.NONE;
            constraintsAnwaltBetrag.gridx = 6;
            constraintsAnwaltBetrag.gridy = 26;
            constraintsAnwaltBetrag.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsAnwaltTotal.weightx = 0.0D;
            constraintsAnwaltTotal.fill = GridBagConstraints.NONE;
            constraintsAnwaltTotal.gridx = 7;
            constraintsAnwaltTotal.gridy = 26;
            constraintsAnwaltTotal.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsAnwaltSchadenersatz.weightx = 0.0D;
            constraintsAnwaltSchadenersatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsAnwaltSchadenersatz.gridx = 8;
            constraintsAnwaltSchadenersatz.gridy = 26;
            constraintsAnwaltSchadenersatz.insets = new java.awt.Insets(0, 0, 2, 8);

            constraintsZinsenBetrag.weightx = 0.0D;
            constraintsZinsenBetrag.fill = GridBagConstraints.NONE;
            constraintsZinsenBetrag.gridx = 7;
            constraintsZinsenBetrag.gridy = 27;
            constraintsZinsenBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsBsFranksPerHoursLabel.gridx = 3;
            constraintsBsFranksPerHoursLabel.gridy = 13;
            constraintsBsFranksPerHoursLabel.insets = new Insets(12, 0, 2, 4);
            constraintsBsFranksPerHoursLabel.anchor = GridBagConstraints.CENTER;

            constraintsHHZukunftStunden.weightx = 0.0D;
            constraintsHHZukunftStunden.fill = GridBagConstraints.NONE;
            constraintsHHZukunftStunden.gridx = 2;
            constraintsHHZukunftStunden.gridy = 10;
            constraintsHHZukunftStunden.insets = new Insets(0, 0, 0, 4);


            // The WSP title row uses an 8-pixel top inset, the same as the WSP header label in row
            // 18, so both stay on one line.
            constraintsWSPTitle.gridx = 0;
            constraintsWSPTitle.gridy = 18;
            constraintsWSPTitle.anchor = GridBagConstraints.WEST;
            constraintsWSPTitle.insets = new Insets(8, 8, 2, 8);
            constraintsWSPTitle.gridwidth = 2;

            constraintsBSBisherStunden.weightx = 0.0D;
            constraintsBSBisherStunden.fill = GridBagConstraints.NONE;
            constraintsBSBisherStunden.gridx = 2;
            constraintsBSBisherStunden.gridy = 14;
            constraintsBSBisherStunden.insets = new Insets(0, 0, 2, 4);

            constraintsKostenTitle.gridx = 0;
            constraintsKostenTitle.gridy = 24;
            constraintsKostenTitle.anchor = GridBagConstraints.WEST;
            constraintsKostenTitle.insets = new Insets(0, 8, 2, 8);
            constraintsKostenTitle.gridwidth = 2;

            constraintsBSBisherFranken.weightx = 0.0D;
            constraintsBSBisherFranken.fill = GridBagConstraints.NONE;
            constraintsBSBisherFranken.gridx = 3;
            constraintsBSBisherFranken.gridy = 14;
            constraintsBSBisherFranken.insets = new Insets(0, 0, 2, 4);

            constraintsKostenBetrag.weightx = 0.0D;
            constraintsKostenBetrag.fill = GridBagConstraints.NONE;
            constraintsKostenBetrag.gridx = 6;
            constraintsKostenBetrag.gridy = 24;
            constraintsKostenBetrag.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsKostenTotal.weightx = 0.0D;
            constraintsKostenTotal.fill = GridBagConstraints.NONE;
            constraintsKostenTotal.gridx = 7;
            constraintsKostenTotal.gridy = 24;
            constraintsKostenTotal.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsKostenSchadenersatz.weightx = 0.0D;
            constraintsKostenSchadenersatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsKostenSchadenersatz.gridx = 8;
            constraintsKostenSchadenersatz.gridy = 24;
            constraintsKostenSchadenersatz.insets = new java.awt.Insets(0, 0, 2, 8);

            constraintsGenugtuungTitle.gridx = 0;
            constraintsGenugtuungTitle.gridy = 25;
            constraintsGenugtuungTitle.anchor = GridBagConstraints.WEST;
            constraintsGenugtuungTitle.insets = new Insets(0, 8, 2, 8);
            constraintsGenugtuungTitle.gridwidth = 2;

            constraintsBSBisherBetrag.weightx = 0.0D;
            constraintsBSBisherBetrag.fill = GridBagConstraints.NONE;
            constraintsBSBisherBetrag.gridx = 6;
            constraintsBSBisherBetrag.gridy = 14;
            constraintsBSBisherBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsEAZukunftAusfall.fill = GridBagConstraints.HORIZONTAL;
            constraintsEAZukunftAusfall.gridx = 2;
            constraintsEAZukunftAusfall.gridy = 3;

            constraintsEATitle.gridx = 0;
            constraintsEATitle.gridy = 0;
            constraintsEATitle.ipadx = 0;
            // Only the two column-0 titles carry a horizontal weight, and GridBagLayout gives a
            // column the largest weight among its cells. All extra width therefore goes to column
            // 0, which pushes the amount columns to the right edge. With every weight at zero the
            // grid would be centred, leaving blank space on both sides.
            constraintsEATitle.weightx = 1.0D;
            constraintsEATitle.insets = new Insets(8, 8, 2, 8);
            constraintsEATitle.anchor = GridBagConstraints.WEST;
            // Width 2 is possible here because nothing else in row 0 uses column 1.
            constraintsEATitle.gridwidth = 2;

            constraintsRSTitle.gridx = 0;
            constraintsRSTitle.gridy = 5;
            constraintsRSTitle.ipadx = 0;
            constraintsRSTitle.weightx = 1.0D;
            constraintsRSTitle.insets = new Insets(0, 8, 2, 8);
            constraintsRSTitle.anchor = GridBagConstraints.WEST;
            // Width 1, unlike the other titles, because column 1 of row 5 holds the Pauschal
            // button. Width 2 would make the title's cell overlap it.
            constraintsRSTitle.gridwidth = 1;

            constraintsAusfallProJahrLabel.gridx = 2;
            constraintsAusfallProJahrLabel.gridy = 0;
            constraintsAusfallProJahrLabel.ipadx = 0;
            constraintsAusfallProJahrLabel.ipady = 0;
            // Every header cell in row 0 uses an 8-pixel top inset (the Veraenderung label gets
            // its inset further down), so the header line stays level. The inset also forms the
            // panel's top margin.
            constraintsAusfallProJahrLabel.insets = new Insets(8, 0, 2, 4);
            constraintsAusfallProJahrLabel.anchor = GridBagConstraints.CENTER;

            constraintsWspAusfallProJahrLabel.gridx = 2;
            constraintsWspAusfallProJahrLabel.gridy = 18;
            constraintsWspAusfallProJahrLabel.ipadx = 0;
            constraintsWspAusfallProJahrLabel.ipady = 0;
            constraintsWspAusfallProJahrLabel.insets = new Insets(8, 0, 2, 4);
            constraintsWspAusfallProJahrLabel.anchor = GridBagConstraints.CENTER;
            constraintsWspAusfallProJahrLabel.gridwidth = 2;

            constraintsWspTotal.weightx = 0.0D;
            constraintsWspTotal.fill = GridBagConstraints.NONE;
            constraintsWspTotal.gridx = 7;
            constraintsWspTotal.gridy = 21;
            constraintsWspTotal.insets = new Insets(0, 0, 0, 4);

            GridBagConstraints constraintsWspPastDamageLabel = new GridBagConstraints();
            constraintsWspPastDamageLabel.gridx = 0;
            constraintsWspPastDamageLabel.gridy = 19;
            constraintsWspPastDamageLabel.ipadx = 0;
            constraintsWspPastDamageLabel.ipady = 0;
            constraintsWspPastDamageLabel.insets = new Insets(0, 8, 2, 8);
            constraintsWspPastDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsWspPastDamagePeriodsButton = new GridBagConstraints();
            constraintsWspPastDamagePeriodsButton.gridx = 1;
            constraintsWspPastDamagePeriodsButton.gridy = 19;
            constraintsWspPastDamagePeriodsButton.ipadx = 0;
            constraintsWspPastDamagePeriodsButton.ipady = 0;
            constraintsWspPastDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsWspPastDamagePeriodsButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsWspFutureDamageLabel = new GridBagConstraints();
            constraintsWspFutureDamageLabel.gridx = 0;
            constraintsWspFutureDamageLabel.gridy = 21;
            constraintsWspFutureDamageLabel.ipadx = 0;
            constraintsWspFutureDamageLabel.ipady = 0;
            constraintsWspFutureDamageLabel.insets = new Insets(0, 8, 2, 8);
            constraintsWspFutureDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsWspFutureDamagePeriodsButton = new GridBagConstraints();
            constraintsWspFutureDamagePeriodsButton.gridx = 1;
            constraintsWspFutureDamagePeriodsButton.gridy = 21;
            constraintsWspFutureDamagePeriodsButton.ipadx = 0;
            constraintsWspFutureDamagePeriodsButton.ipady = 0;
            constraintsWspFutureDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsWspFutureDamagePeriodsButton.anchor = GridBagConstraints.WEST;

            constraintsWspBisherigeAusfall.weightx = 0.0D;
            constraintsWspBisherigeAusfall.fill = GridBagConstraints.HORIZONTAL;
            constraintsWspBisherigeAusfall.gridx = 2;
            constraintsWspBisherigeAusfall.gridy = 19;
            constraintsWspBisherigeAusfall.insets = new Insets(0, 0, 2, 4);
            constraintsWspBisherigeAusfall.gridwidth = 2;

            constraintsWspFutureAusfall.weightx = 0.0D;
            constraintsWspFutureAusfall.fill = GridBagConstraints.HORIZONTAL;
            constraintsWspFutureAusfall.gridx = 2;
            constraintsWspFutureAusfall.gridy = 21;
            constraintsWspFutureAusfall.insets = new Insets(0, 0, 2, 4);
            constraintsWspFutureAusfall.gridwidth = 2;

            constraintsWspBisherigerAnstiegPanel.gridx = 4;
            constraintsWspBisherigerAnstiegPanel.gridy = 19;
            constraintsWspBisherigerAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsWspFutureAnstiegPanel.gridx = 4;
            constraintsWspFutureAnstiegPanel.gridy = 21;
            constraintsWspFutureAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsWspBisherigeBetrag.weightx = 0.0D;
            constraintsWspBisherigeBetrag.fill = GridBagConstraints.NONE;
            constraintsWspBisherigeBetrag.gridx = 6;
            constraintsWspBisherigeBetrag.gridy = 19;
            constraintsWspBisherigeBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsWspFutureBetrag.weightx = 0.0D;
            constraintsWspFutureBetrag.fill = GridBagConstraints.NONE;
            constraintsWspFutureBetrag.gridx = 6;
            constraintsWspFutureBetrag.gridy = 21;
            constraintsWspFutureBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsWspErsatz.weightx = 0.0D;
            constraintsWspErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsWspErsatz.gridx = 8;
            constraintsWspErsatz.gridy = 21;
            constraintsWspErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            // Unlike the other label rows, this label has no bottom inset. The row height still
            // comes from the tallest cell, so the other cells of row 3 set the spacing.
            GridBagConstraints constraintsEaFutureDamageLabel = new GridBagConstraints();
            constraintsEaFutureDamageLabel.gridx = 0;
            constraintsEaFutureDamageLabel.gridy = 3;
            constraintsEaFutureDamageLabel.gridheight = 1;
            constraintsEaFutureDamageLabel.ipadx = 0;
            constraintsEaFutureDamageLabel.ipady = 0;
            constraintsEaFutureDamageLabel.insets = new Insets(0, 8, 0, 8);
            constraintsEaFutureDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsEaFutureDamagePeriodsButton = new GridBagConstraints();
            constraintsEaFutureDamagePeriodsButton.gridx = 1;
            constraintsEaFutureDamagePeriodsButton.gridy = 3;
            constraintsEaFutureDamagePeriodsButton.gridheight = 1;
            constraintsEaFutureDamagePeriodsButton.ipadx = 0;
            constraintsEaFutureDamagePeriodsButton.ipady = 0;
            constraintsEaFutureDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsEaFutureDamagePeriodsButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsEaPastDamageLabel = new GridBagConstraints();
            constraintsEaPastDamageLabel.gridx = 0;
            constraintsEaPastDamageLabel.gridy = 1;
            constraintsEaPastDamageLabel.ipadx = 0;
            constraintsEaPastDamageLabel.ipady = 0;
            constraintsEaPastDamageLabel.insets = new Insets(0, 8, 2, 8);
            constraintsEaPastDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsEaPastDamagePeriodsButton = new GridBagConstraints();
            constraintsEaPastDamagePeriodsButton.gridx = 1;
            constraintsEaPastDamagePeriodsButton.gridy = 1;
            constraintsEaPastDamagePeriodsButton.ipadx = 0;
            constraintsEaPastDamagePeriodsButton.ipady = 0;
            constraintsEaPastDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsEaPastDamagePeriodsButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsRsPauschalButton = new GridBagConstraints();
            constraintsRsPauschalButton.gridx = 1;
            constraintsRsPauschalButton.gridy = 5;
            constraintsRsPauschalButton.ipadx = 0;
            constraintsRsPauschalButton.ipady = 0;
            constraintsRsPauschalButton.insets = new Insets(0, 0, 2, 10);
            constraintsRsPauschalButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsEaPastDamagePeriodsPanel = new GridBagConstraints();
            constraintsEaPastDamagePeriodsPanel.gridx = 0;
            constraintsEaPastDamagePeriodsPanel.gridy = 2;
            constraintsEaPastDamagePeriodsPanel.ipadx = 0;
            constraintsEaPastDamagePeriodsPanel.ipady = 0;
            // Each periods panel gets its own row directly under its past or future line. It
            // starts at column 0 and spans 11 columns, which covers all nine used columns (0 to
            // 8), so it can sit under the whole line. The 120-pixel left inset indents it by a
            // fixed amount rather than by a column edge. WEST with no fill keeps the panel at its
            // preferred width.
            constraintsEaPastDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsEaPastDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsEaPastDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsEaFutureDamagePeriodsPanel = new GridBagConstraints();
            constraintsEaFutureDamagePeriodsPanel.gridx = 0;
            constraintsEaFutureDamagePeriodsPanel.gridy = 4;
            constraintsEaFutureDamagePeriodsPanel.ipadx = 0;
            constraintsEaFutureDamagePeriodsPanel.ipady = 0;
            constraintsEaFutureDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsEaFutureDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsEaFutureDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsHhPastDamagePeriodsPanel = new GridBagConstraints();
            constraintsHhPastDamagePeriodsPanel.gridx = 0;
            constraintsHhPastDamagePeriodsPanel.gridy = 9;
            constraintsHhPastDamagePeriodsPanel.ipadx = 0;
            constraintsHhPastDamagePeriodsPanel.ipady = 0;
            constraintsHhPastDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsHhPastDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsHhPastDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsHhFutureDamagePeriodsPanel = new GridBagConstraints();
            constraintsHhFutureDamagePeriodsPanel.gridx = 0;
            constraintsHhFutureDamagePeriodsPanel.gridy = 11;
            constraintsHhFutureDamagePeriodsPanel.ipadx = 0;
            constraintsHhFutureDamagePeriodsPanel.ipady = 0;
            constraintsHhFutureDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsHhFutureDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsHhFutureDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsBsPastDamagePeriodsPanel = new GridBagConstraints();
            constraintsBsPastDamagePeriodsPanel.gridx = 0;
            constraintsBsPastDamagePeriodsPanel.gridy = 15;
            constraintsBsPastDamagePeriodsPanel.ipadx = 0;
            constraintsBsPastDamagePeriodsPanel.ipady = 0;
            constraintsBsPastDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsBsPastDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsBsPastDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsBsFutureDamagePeriodsPanel = new GridBagConstraints();
            constraintsBsFutureDamagePeriodsPanel.gridx = 0;
            constraintsBsFutureDamagePeriodsPanel.gridy = 17;
            constraintsBsFutureDamagePeriodsPanel.ipadx = 0;
            constraintsBsFutureDamagePeriodsPanel.ipady = 0;
            constraintsBsFutureDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsBsFutureDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsBsFutureDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsWspPastDamagePeriodsPanel = new GridBagConstraints();
            constraintsWspPastDamagePeriodsPanel.gridx = 0;
            constraintsWspPastDamagePeriodsPanel.gridy = 20;
            constraintsWspPastDamagePeriodsPanel.ipadx = 0;
            constraintsWspPastDamagePeriodsPanel.ipady = 0;
            constraintsWspPastDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsWspPastDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsWspPastDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsWspFutureDamagePeriodsPanel = new GridBagConstraints();
            constraintsWspFutureDamagePeriodsPanel.gridx = 0;
            constraintsWspFutureDamagePeriodsPanel.gridy = 22;
            constraintsWspFutureDamagePeriodsPanel.ipadx = 0;
            constraintsWspFutureDamagePeriodsPanel.ipady = 0;
            constraintsWspFutureDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsWspFutureDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsWspFutureDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsZinsenLabel = new GridBagConstraints();
            constraintsZinsenLabel.gridx = 0;
            constraintsZinsenLabel.gridy = 27;
            constraintsZinsenLabel.ipadx = 0;
            constraintsZinsenLabel.ipady = 0;
            constraintsZinsenLabel.insets = new Insets(0, 8, 2, 8);
            constraintsZinsenLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsConsiderZinsenCheckbox = new GridBagConstraints();
            constraintsConsiderZinsenCheckbox.gridx = 1;
            constraintsConsiderZinsenCheckbox.gridy = 27;
            constraintsConsiderZinsenCheckbox.ipadx = 0;
            constraintsConsiderZinsenCheckbox.ipady = 0;
            constraintsConsiderZinsenCheckbox.insets = new Insets(0, 0, 2, 10);
            constraintsConsiderZinsenCheckbox.anchor = GridBagConstraints.WEST;

            constraintsBetragLabel.gridx = 6;
            constraintsBetragLabel.gridy = 0;
            constraintsBetragLabel.ipadx = 0;
            constraintsBetragLabel.ipady = 0;
            constraintsBetragLabel.insets = new Insets(8, 0, 2, 4);
            constraintsBetragLabel.anchor = GridBagConstraints.CENTER;

            // This is the only header for column 4. The Anstieg panels of the HH and BS rows have
            // no header of their own in rows 7 and 13.
            constraintsVeraenderungProJahrLabel.gridx = 4;
            constraintsVeraenderungProJahrLabel.gridy = 0;
            constraintsVeraenderungProJahrLabel.gridwidth = 1;

            constraintsEABisherAusfall.weightx = 0.0D;
            constraintsEABisherAusfall.fill = GridBagConstraints.HORIZONTAL;
            constraintsEABisherAusfall.gridx = 2;
            constraintsEABisherAusfall.gridy = 1;
            constraintsEABisherAusfall.insets = new Insets(0, 0, 2, 4);

            constraintsRsYearlyBetrag.weightx = 0.0D;
            constraintsRsYearlyBetrag.fill = GridBagConstraints.HORIZONTAL;
            constraintsRsYearlyBetrag.gridx = 2;
            constraintsRsYearlyBetrag.gridy = 5;
            constraintsRsYearlyBetrag.gridwidth = 2;
            constraintsRsYearlyBetrag.insets = new Insets(0, 0, 2, 4);

            // These fields are set on constraint objects that were first filled in above, and they
            // still run before any add. GridBagLayout keeps its own copy of the constraints when a
            // component is added, so a field changed after that component's add has no effect.
            // Keep every tweak above the add calls.
            constraintsEAZukunftAusfall.insets = new java.awt.Insets(0, 0, 0, 4);
            // Width 2 matches the EA past amount, the RS yearly amount and the WSP amounts. One
            // amount field covers both columns that HH and BS split into hours and francs. If only
            // one field were narrowed, column 4 and everything to its right would no longer line
            // up between sections.
            constraintsEAZukunftAusfall.gridwidth = 2;
            constraintsEAZukunftAusfall.weightx = 0.0D;
            // Width 2 so the header sits over columns 2 and 3, where the EA and RS yearly amounts
            // span both columns.
            constraintsAusfallProJahrLabel.gridwidth = 2;

            constraintsEABisherAusfall.gridwidth = 2;
            constraintsVeraenderungProJahrLabel.insets = new java.awt.Insets(8, 0, 2, 4);
            constraintsVeraenderungProJahrLabel.anchor = GridBagConstraints.CENTER;
            // These hours fields do not fill their cell, so WEST keeps their left edge against the
            // left edge of column 2. Otherwise they would be centred under the wider header.
            constraintsHHZukunftStunden.anchor = GridBagConstraints.WEST;
            constraintsBSBisherStunden.anchor = GridBagConstraints.WEST;
            constraintsGesamtTotalTitle.gridwidth = 2;
            constraintsBSZukunftStunden.anchor = GridBagConstraints.WEST;
            constraintsHHBisherStunden.anchor = GridBagConstraints.WEST;

            constraintsBSTotal.insets = new Insets(0, 0, 0, 4);
            // Same 8-pixel bottom margin as the rest of row 28, with the column-7 right inset of
            // 4.
            totalSchadenConstraints.insets = new Insets(0, 0, 8, 4);

            constraintsHHTotal.insets = new Insets(0, 0, 0, 4);
            // A JPanel starts with a FlowLayout, which is not a LayoutManager2 and throws away
            // GridBagConstraints passed to add. The GridBagLayout therefore has to be installed
            // before the first add call. A component added earlier would keep no constraints and
            // be placed in the next free cell.
            schadenPanel.setLayout(new GridBagLayout());
            // Every constraint sets gridx and gridy explicitly, so a component's cell comes from
            // those values and not from the order of the add calls.
            schadenPanel.add(getEATitle(), constraintsEATitle);
            schadenPanel.add(getRSTitle(), constraintsRSTitle);
            //EA
            schadenPanel.add(getEaPastDamageLabel(), constraintsEaPastDamageLabel);
            schadenPanel.add(getEaPastDamagePeriodsButton(), constraintsEaPastDamagePeriodsButton);
            schadenPanel.add(getEaPastDamagePeriodsPanel(), constraintsEaPastDamagePeriodsPanel);
            schadenPanel.add(getEaFutureDamagePeriodsPanel(), constraintsEaFutureDamagePeriodsPanel);
            //HH
            schadenPanel.add(getHhPastDamagePeriodsPanel(), constraintsHhPastDamagePeriodsPanel);
            schadenPanel.add(getHhFutureDamagePeriodsPanel(), constraintsHhFutureDamagePeriodsPanel);
            //BS
            schadenPanel.add(getBsPastDamagePeriodsPanel(), constraintsBsPastDamagePeriodsPanel);
            schadenPanel.add(getBsFutureDamagePeriodsPanel(), constraintsBsFutureDamagePeriodsPanel);
            //WSP
            schadenPanel.add(getWspPastDamagePeriodsPanel(), constraintsWspPastDamagePeriodsPanel);
            schadenPanel.add(getWspFutureDamagePeriodsPanel(), constraintsWspFutureDamagePeriodsPanel);

            schadenPanel.add(getEaFutureDamageLabel(), constraintsEaFutureDamageLabel);
            schadenPanel.add(getEaFutureDamagePeriodsButton(), constraintsEaFutureDamagePeriodsButton);
            schadenPanel.add(getAusfallProJahrLabel(), constraintsAusfallProJahrLabel);
            schadenPanel.add(getBetragLabel(), constraintsBetragLabel);
            schadenPanel.add(getVeraenderungProJahrLabel(), constraintsVeraenderungProJahrLabel);
            schadenPanel.add(getEABisherAusfall(), constraintsEABisherAusfall);
            schadenPanel.add(getEAZukunftAusfall(), constraintsEAZukunftAusfall);
            schadenPanel.add(getEABisherBetrag(), constraintsEABisherBetrag);
            schadenPanel.add(getEAZukunftBetrag(), constraintsEAZukunftBetrag);
            schadenPanel.add(getEATotal(), constraintsEaTotal);
            schadenPanel.add(getRsPauschalButton(), constraintsRsPauschalButton);
            schadenPanel.add(getRsBetrag(), constraintsRsBetrag);
            schadenPanel.add(getRsTotal(), constraintsRsTotal);
            schadenPanel.add(getHHTitle(), constraintsHHTitle);
            schadenPanel.add(getHoursPerWocheLabel(), constraintsHoursPerWocheLabel);
            schadenPanel.add(getFranksPerHourLabel(), constraintsFranksPerHourLabel);
            schadenPanel.add(getHHBisherStunden(), constraintsHHBisherStunden);
            schadenPanel.add(getHHBisherFranken(), constraintsHHBisherFranken);
            // No reference to this label is kept, so it can only be reached through the panel's
            // children. The HH, BS and WSP past rows all use the same message key, while the EA
            // row uses its own getter.
            schadenPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.bisheriger_schaden")),
                    constraintsHhPastDamageLabel);
            schadenPanel.add(getHhPastDamagePeriodsButton(), constraintsHhPastDamagePeriodsButton);
            schadenPanel.add(getHhFutureDamageLabel(), constraintsHhFutureDamageLabel);
            schadenPanel.add(getHhFutureDamagePeriodsButton(), constraintsHhFuturePeriodsButton);
            schadenPanel.add(getHHZukunftStunden(), constraintsHHZukunftStunden);
            schadenPanel.add(getHHZukunftFranken(), constraintsHHZukunftFranken);
            schadenPanel.add(getHHBisherBetrag(), constraintsHHBisherBetrag);
            schadenPanel.add(getHHZukunftBetrag(), constraintsHHZukunftBetrag);
            schadenPanel.add(getHHTotal(), constraintsHHTotal);
            schadenPanel.add(getBSTitle(), constraintsBSTitle);
            schadenPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.bisheriger_schaden")),
                    constraintsBsPastDamageLabel);
            schadenPanel.add(getBsPastDamagePeriodsButton(), constraintsBsPastDamagePeriodsButton);
            schadenPanel.add(getBsFutureDamageLabel(), constraintsBsFutureDamageLabel);
            schadenPanel.add(getBsFutureDamagePeriodsButton(), constraintsBsFutureDamagePeriodsButton);
            schadenPanel.add(getBsHoursPerWocheLabel(), constraintsBsHoursPerWocheLabel);
            schadenPanel.add(getBsFranksPerHourLabel(), constraintsBsFranksPerHoursLabel);
            schadenPanel.add(getBSBisherStunden(), constraintsBSBisherStunden);
            schadenPanel.add(getBSZukunftStunden(), constraintsBSZukunftStunden);
            schadenPanel.add(getBSBisherFranken(), constraintsBSBisherFranken);
            schadenPanel.add(getBSZukunftFranken(), constraintsBSZukunftFranken);
            schadenPanel.add(getBSBisherBetrag(), constraintsBSBisherBetrag);
            schadenPanel.add(getBSZukunftBetrag(), constraintsBSZukunftBetrag);
            schadenPanel.add(getBSTotal(), constraintsBSTotal);
            schadenPanel.add(getKTitle(), constraintsKostenTitle);
            schadenPanel.add(getBezeichnungLabel(), constraintsBezeichnungLabel);
            schadenPanel.add(getKostenBezeichnung(), constraintsKostenBezeichnung);
            schadenPanel.add(getWSPTitle(), constraintsWSPTitle);
            schadenPanel.add(getGenugtuungBezeichnung(), constraintsGenugtuungBezeichnung);
            schadenPanel.add(getAnwaltskostenBezeichnung(), constraintsAnwaltskostenBezeichnung);
            // The WSP block has its own amount header in row 18, spanning columns 2 and 3 like its
            // amount fields.
            schadenPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.betrag_jahr")),
                             constraintsWspAusfallProJahrLabel);
            schadenPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.bisheriger_schaden")),
                             constraintsWspPastDamageLabel);
            schadenPanel.add(getWspPastDamagePeriodsButton(), constraintsWspPastDamagePeriodsButton);
            schadenPanel.add(getWspBisherAusfall(), constraintsWspBisherigeAusfall);
            schadenPanel.add(getWspBisherigerAnstiegPanel(), constraintsWspBisherigerAnstiegPanel);
            schadenPanel.add(getWspBisherBetrag(), constraintsWspBisherigeBetrag);

            schadenPanel.add(getWspFutureDamageLabel(), constraintsWspFutureDamageLabel);
            schadenPanel.add(getWspFutureDamagePeriodsButton(), constraintsWspFutureDamagePeriodsButton);
            schadenPanel.add(getWspZukunftAusfall(), constraintsWspFutureAusfall);
            schadenPanel.add(getWspFutureAnstiegPanel(), constraintsWspFutureAnstiegPanel);
            schadenPanel.add(getWspZukunftBetrag(), constraintsWspFutureBetrag);

            schadenPanel.add(getWspTotal(), constraintsWspTotal);
            schadenPanel.add(getWspSchadenersatz(), constraintsWspErsatz);
            schadenPanel.add(getGTitle(), constraintsGenugtuungTitle);
            schadenPanel.add(getAnwaltskostenTitle(), constraintsAnwaltkostenTitle);
            schadenPanel.add(getKBetrag(), constraintsKostenBetrag);
            schadenPanel.add(getKTotal(), constraintsKostenTotal);
            schadenPanel.add(getKSchadenersatz(), constraintsKostenSchadenersatz);
            schadenPanel.add(getGBetrag(), constraintsGenugtuungBetrag);
            schadenPanel.add(getGTotal(), constraintsGenugtuungTotal);
            schadenPanel.add(getGSchadenersatz(), constraintsGenugtuungSchadenersatz);
            schadenPanel.add(getABetrag(), constraintsAnwaltBetrag);
            schadenPanel.add(getATotal(), constraintsAnwaltTotal);
            schadenPanel.add(getASchadenersatz(), constraintsAnwaltSchadenersatz);
            schadenPanel.add(getTotal(), totalSchadenConstraints);
            schadenPanel.add(getTotalTitle(), constraintsGesamtTotalTitle);
            schadenPanel.add(getEAErsatz(), constraintsEaErsatz);
            schadenPanel.add(getRsErsatz(), constraintsRsErsatz);
            schadenPanel.add(getTotallabel(), constraintsTotalLabel);
            schadenPanel.add(getSchadenersatzLabel(), constraintsSchadenersatzLabel);
            schadenPanel.add(getHHErsatz(), constraintsHHErsatz);
            schadenPanel.add(getBSErsatz(), constraintsBSErsatz);
            schadenPanel.add(getZSchadenersatz(), constraintsZSchadenersatz);
            schadenPanel.add(getTotalErsatz(), constraintsTotalErsatz);

            // The cast requires getModel() to return an ObjectSpaceManager; anything else throws
            // ClassCastException the first time the panel is built. The "bigfont" preference
            // counts as false when it is absent. It is read only here, so a later change to the
            // preference does not alter this label's font.
            JLabel zinsenLabel = new JLabel(MaskNames.getString("input.capitalisation.zinsen"));
            LeonardoApplication lApplication =
                    ((ObjectSpaceManager) getModel()).getLeonardoApplication();

            zinsenLabel.setFont(
                    lApplication.getPreferences().getBoolean("bigfont", false)
                    ? IFPlatformUtils.getBigBoldFont()
                    : IFPlatformUtils.getBoldFont());

            // In the Zinsen row the checkbox goes in column 1, and the amount goes in the total
            // column 7 instead of the Betrag column 6, because interest has no per-row amount.
            schadenPanel.add(zinsenLabel, constraintsZinsenLabel);
            schadenPanel.add(getConsiderZinsenCheckBox(), constraintsConsiderZinsenCheckbox);
            schadenPanel.add(getZinsenBetrag(), constraintsZinsenBetrag);
            schadenPanel.add(getClearButtonSchaden(), constraintsClearButtonSchaden);
            schadenPanel.add(getEaBisherigerAnstiegPanel(), constraintsEaBisherigerAnstiegPanel);
            schadenPanel.add(getRsYearlyBetrag(), constraintsRsYearlyBetrag);
            schadenPanel.add(getEAZukunftAnstiegPanel(), constraintsEAZukunftAnstiegPanel);
            schadenPanel.add(getHHBisherAnstiegPanel(), constraintsHHBisherAnstiegPanel);
            schadenPanel.add(getHHZukunftAnstiegPanel(), constraintsHHZukunftAnstiegPanel);
            schadenPanel.add(getBSBisherigerAnstiegPanel(), constraintsBSBisherigerAnstiegPanel);
            schadenPanel.add(getBSZukunftAnstiegPanel(), constraintsBSZukunftAnstiegPanel);
        }
        return schadenPanel;
    }

	/**
	 * Each period panel is built on the first call and then reused. The boolean is false for past
	 * damage and true for future damage, and the string names the damage type. The model must be
	 * an ObjectSpaceManager, or the cast throws ClassCastException.
	 */
	private SimplificatorPeriodsPanel getEaPastDamagePeriodsPanel() {
		if (this.eaPastPeriodsPanel == null) {
			this.eaPastPeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, false, "ea");
		}
		return this.eaPastPeriodsPanel;
	}

	private SimplificatorPeriodsPanel getEaFutureDamagePeriodsPanel() {
		if (this.eaFuturePeriodsPanel == null) 
			this.eaFuturePeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, true, "ea");
		return this.eaFuturePeriodsPanel;
	}

	private SimplificatorPeriodsPanel getHhPastDamagePeriodsPanel() {
		if (this.hhPastPeriodsPanel == null) 
			this.hhPastPeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, false, "hh");
		return this.hhPastPeriodsPanel;
	}

	private SimplificatorPeriodsPanel getHhFutureDamagePeriodsPanel() {
		if (this.hhFuturePeriodsPanel == null) 
			this.hhFuturePeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, true, "hh");
		return this.hhFuturePeriodsPanel;
	}

	private SimplificatorPeriodsPanel getBsPastDamagePeriodsPanel() {
		if (this.bsPastPeriodsPanel == null) 
			this.bsPastPeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, false, "bs");
		return this.bsPastPeriodsPanel;
	}

	private SimplificatorPeriodsPanel getBsFutureDamagePeriodsPanel() {
		if (this.bsFuturePeriodsPanel == null) 
			this.bsFuturePeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, true, "bs");
		return this.bsFuturePeriodsPanel;
	}

	private SimplificatorPeriodsPanel getWspPastDamagePeriodsPanel() {
		if (this.wspPastPeriodsPanel == null) 
			this.wspPastPeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, false, "wsp");
		return this.wspPastPeriodsPanel;
	}

	private SimplificatorPeriodsPanel getWspFutureDamagePeriodsPanel() {
		if (this.wspFuturePeriodsPanel == null) 
			this.wspFuturePeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, true, "wsp");
		return this.wspFuturePeriodsPanel;
	}

	/**
	 * The total is shown read-only, with room for 8 columns.
	 */
	protected IFIntegerField getWspTotal() {
		if (this.wspTotal == null) {
			this.wspTotal = new IFIntegerField();
			this.wspTotal.setColumns(8);
			this.wspTotal.setEditable(false);
		}
		return this.wspTotal;
	}

	private JLabel getWSPTitle() {
		if (this.wSPTitle == null) {
			this.wSPTitle = new JLabel();
			this.wSPTitle.setText(LeonardoMessages.getString("schaetzung.weiterer_schaden")); //$NON-NLS-1$
		}
		return this.wSPTitle;
	}

	/**
	 * The interest rate is limited to the range -99 to 99 and uses commercial rounding. It is
	 * created once and reused on every later call.
	 */
	public IFFloatField getZinsfuss() {
		if (this.zinsfuss == null) {
			this.zinsfuss = new IFFloatField();
			this.zinsfuss.setMaximumValue(99.0);
			this.zinsfuss.setMinimumValue(-99.0);
			this.zinsfuss.setCommercialRounding(true);
			this.zinsfuss.setColumns(4);
		}
		return this.zinsfuss;
	}

	/**
	 * Order matters here. The content pane and listeners are wired before pack(), pack() runs
	 * before center() so the final size is known, and updateCitation() runs last on the finished
	 * layout.
	 */
	private void initialize() {
		setContentPane(getContentPanel());
		final LeonardoApplication lApplication = ((ObjectSpaceManager) this
				.getModel()).getLeonardoApplication();
		final boolean isMac = IFPlatformUtils.isMacOS();
		// Adjust width for French
		int langOffset = 0;
		final String sprache = Locale.getDefault().getLanguage();
		if ("fr".equals(sprache)) { //$NON-NLS-1$
			// French needs 100 more pixels of width, or 120 on Mac.
			langOffset = 100 + (isMac ? 20 : 0);
		} 
		final int additionalWidth = isMac ? 40 : 0;
		final int additionalHeight = isMac ? 20 : 0;
		// The preference falls back to false when it has not been set.
		boolean bigfont = lApplication.getPreferences().getBoolean("bigfont", false);
		if ( bigfont ) {
		    // With the default font, no French offset and no Mac extras, the size is 782 x 740.
		    // With big font, French and Mac it is 1082 x 790. The size is set before pack(), which
		    // sizes the dialog from it.
		    setPreferredSize(new Dimension(717 + langOffset + 130 + 45 + 10 + additionalWidth + 20, 
					           				670 + additionalHeight + 45 + 55));
		}
		else {
		    setPreferredSize(new Dimension(707 + langOffset + 45 + 10 + additionalWidth + 20, 
					           				660 + additionalHeight + 25 + 55));
		}
		// The dialog is non-modal, so the rest of the application stays usable while it is open.
		setModal(false);
		setResizable(true);
		setTitle(LeonardoMessages.getString("schaetzung.title")); //$NON-NLS-1$

		// This field is transient, so Java serialization skips it.
		this.simplificatorPrintHandler = new SimplificatorPrintHandler(this);
		
		// Every field registered here reports to inputValueChanged. A field added to the form
		// without this registration will not trigger any recalculation.
		getRechnungstag().addInputValueListener(this);
		getZinsfuss().addInputValueListener(this);
		getHaftung().addInputValueListener(this);
		
		// Schaden-Title durchgängig fett 
		getEATitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		
		// Schaden-Title durchgängig fett 
		getRSTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		
		// Schaden-Title durchgängig fett 
		getHHTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		
		// Schaden-Title durchgängig fett 
		getBSTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$

		getKTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		getWSPTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		getGTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		getAnwaltskostenTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		getTotalTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		
		getEABisherAusfall().addInputValueListener(this);
		getRsBetrag().addInputValueListener(this);
		getRsYearlyBetrag().addInputValueListener(this);
		getEABisherAnstieg().addInputValueListener(this);
		getEABisherBetrag().addInputValueListener(this);
		getEAZukunftAusfall().addInputValueListener(this);
		getEAZukunftAnstieg().addInputValueListener(this);
		getEAZukunftBetrag().addInputValueListener(this);
		getHHBisherFranken().addInputValueListener(this);
		getHHBisherStunden().addInputValueListener(this);
		getHHBisherAnstieg().addInputValueListener(this);
		getHHBisherBetrag().addInputValueListener(this);
		getHHZukunftFranken().addInputValueListener(this);
		getHHZukunftStunden().addInputValueListener(this);
		getHHZukunftAnstieg().addInputValueListener(this);
		getHHZukunftBetrag().addInputValueListener(this);
		getBSBisherFranken().addInputValueListener(this);
		getBSBisherStunden().addInputValueListener(this);
		getBSBisherAnstieg().addInputValueListener(this);
		getBSBisherBetrag().addInputValueListener(this);
		getBSZukunftFranken().addInputValueListener(this);
		getBSZukunftStunden().addInputValueListener(this);
		getBSZukunftAnstieg().addInputValueListener(this);
		getBSZukunftBetrag().addInputValueListener(this);
		getKBetrag().addInputValueListener(this);
		getWspBisherAusfall().addInputValueListener(this);
		getWspBisherAnstieg().addInputValueListener(this);
		getWspBisherBetrag().addInputValueListener(this);
		getWspZukunftAusfall().addInputValueListener(this);
		getWspZukunftAnstieg().addInputValueListener(this);
		getWspZukunftBetrag().addInputValueListener(this);
		getWspTotal().addInputValueListener(this);
		getABetrag().addInputValueListener(this);
		getGBetrag().addInputValueListener(this);
		getEATitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$
		
		getRSTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$
		
		getHHTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$
		
		getBSTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$

		getKTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());
		getWSPTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());
		getGTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());
		getATitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());
		getTotalTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$
		getZTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());

		getEABisherJLeistung().addInputValueListener(this);
		getWspBisherJLeistung().addInputValueListener(this);
		getEABisherLeistungen().addInputValueListener(this);
		getRsYearlyLeistungen().addInputValueListener(this);
		getRsTotalLeistungen().addInputValueListener(this);
		getWspBisherLeistungen().addInputValueListener(this);
		getEAZukunftJLeistung().addInputValueListener(this);
		getWspZukunftJLeistung().addInputValueListener(this);
		getEAZukunftLeistungen().addInputValueListener(this);
		getWspZukunftLeistungen().addInputValueListener(this);
		getHHBisherJLeistung().addInputValueListener(this);
		getHHBisherLeistungen().addInputValueListener(this);
		getHHZukunftJLeistung().addInputValueListener(this);
		getHHZukunftLeistungen().addInputValueListener(this);
		getBSBisherJLeistung().addInputValueListener(this);
		getBSBisherLeistungen().addInputValueListener(this);
		getBSZukunftJLeistung().addInputValueListener(this);
		getBSZukunftLeistungen().addInputValueListener(this);
		getKLeistungen().addInputValueListener(this);
		getWSPLeistungen().addInputValueListener(this);
		getALeistungen().addInputValueListener(this);
		getGLeistungen().addInputValueListener(this);
		getZinsenBetrag().addInputValueListener(this);
		
		// Buttons are handled by this dialog acting as its own ActionListener.
		getOKButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		getRTFButton().addActionListener(this);
		getEaPastDamagePeriodsButton().addActionListener(this);
		getEaFutureDamagePeriodsButton().addActionListener(this);
		getHhPastDamagePeriodsButton().addActionListener(this);
		getHhFutureDamagePeriodsButton().addActionListener(this);
		getBsPastDamagePeriodsButton().addActionListener(this);
		getBsFutureDamagePeriodsButton().addActionListener(this);
		getWspPastDamagePeriodsButton().addActionListener(this);
		getWspFutureDamagePeriodsButton().addActionListener(this);
		getPrintButton().addActionListener(this);
		getCapButton().addActionListener(this);
		getClearButtonSchaden().addActionListener(this);
		getClearButtonRegress().addActionListener(this);
		
		// initialisierung setzen
		if (this.birthCal == null) {
			this.birthCal = Timeline.getNowInstance();
		}
		if (this.accidentCal == null) {
			this.accidentCal = Timeline.getNowInstance();
		}
		pack();
		center(getOwnerFrame());
		updateCitation();
	}

	@Override
	public void inputValueChanged(final InputValueEvent ev) {
		final Object lSource = ev.getSource();
		if (lSource == getRechnungstag()) {
			// The billing date is refreshed before the handler runs, so the handler sees the new
			// date.
			updateBilling();
			handleBillingChanged(getRechnungstag().getValue());
		} else if (lSource == getWspBisherBetrag()) {
			updateWspBisherOV();
		} else if (lSource == getEABisherBetrag()) {
			updateEABisherOV();
		} else if (lSource == getEAZukunftBetrag()) {
			updateEAZukunftOV();
		} else if (lSource == getWspZukunftBetrag()) {
			updateWspZukunftOV();
		} else if (lSource == getHHBisherBetrag()) {
			updateHHBisherOV();
		} else if (lSource == getHHZukunftBetrag()) {
			updateHHZukunftOV();
		} else if (lSource == getBSBisherBetrag()) {
			updateBSBisherOV();
		} else if (lSource == getBSZukunftBetrag()) {
			updateBSZukunftOV();
		} else if (lSource == getEABisherLeistungen()) {
			updateEABisherLeistungenOV(); 
		} else if (lSource == getWspBisherLeistungen()) {
			updateWspBisherLeistungenOV();
		} else if (lSource == getEAZukunftLeistungen()) {
			updateEAZukunftLeistungenOV();
		} else if (lSource == getWspZukunftLeistungen()) {
			updateWspZukunftLeistungenOV();
		} else if (lSource == getHHBisherLeistungen()) {
			updateHHBisherLeistungenOV();
		} else if (lSource == getHHZukunftLeistungen()) {
			updateHHZukunftLeistungenOV();
		} else if (lSource == getBSBisherLeistungen()) {
			updateBSBisherLeistungenOV();
		} else if (lSource == getBSZukunftLeistungen()) {
			updateBSZukunftLeistungenOV();
		} else if (lSource == getZinsenBetrag()) {
			callUpdate(getZinsenBetrag());
		} else if (lSource == getZinsfuss()) {
			// The general recalculation runs first, and only then is the new interest rate passed
			// on.
			callUpdate(ev.getSource());
			handleZinsfussChanged(getZinsfuss().getValue());
		} else if (lSource == getRsBetrag()) {
			updateRsBetragOV();
		} else if (lSource == getRsYearlyBetrag()) {
			// Editing the yearly amount clears the exported flag. The total is then recomputed,
			// and the update is reported as coming from the total field rather than the yearly
			// one.
			setRentenschadenPauschalExported(false);
			updateRsBetrag();
		    callUpdate(getRsBetrag());
		} else if (lSource == getRsTotalLeistungen()) {
			updateRsLeistungenOV();
		} else {
			callUpdate(ev.getSource());
		}
	}

	/**
	 * Returns the year "for leonardo". I.e. If the billing date is January 1 XXXX, the
	 * "last" year is XXXX-1.
	 * @return year
	 */
	private int lastPastYear() {
		final Calendar lBilling = getBilling();
		int lYear = lBilling.get(Calendar.YEAR);
		if (lBilling.get(Calendar.DAY_OF_YEAR) == 1) {
			lYear--;
		}
		return lYear;
	}

	/**
	 * Returns the year "for leonardo". I.e. If the given date is January 1 XXXX, the
	 * "last" year is XXXX-1.
	 * @return year
	 */
	private int lastPastYear(Calendar cal) {
		// Same January 1 rule as the no-argument overload, applied to the given calendar instead
		// of the billing date.
		int lYear = cal.get(Calendar.YEAR);
		if (cal.get(Calendar.DAY_OF_YEAR) == 1) {
			lYear--;
		}
		return lYear;
	}

    /*
     * Dialog that loads estimate values from the ObjectSpaceManager model into its fields, per
     * category (EA, HH, BS, WSP, RS), plus costs, Genugtuung and lawyer amounts, each with past and
     * future figures and the matching Leistungen.
     */

	@Override
	public void load() {
		ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();

		accidentCal = (Calendar) lModel.getValue("accidentdate");
		birthCal = (Calendar) lModel.getValue("harmed.birthdate");
		NamedPerson lHarmed = (NamedPerson) lModel.findObject("harmed");
		gender = lHarmed.getSex();
		ahvAge = IFMath.intValue(lHarmed.getAHVAge());
		eaBisherOV = (Number) lModel.getValue("est_income_past_ov");
		eaZukunftOV = (Number) lModel.getValue("est_income_future_ov");
		hhBisherOV = (Number) lModel.getValue("est_household_past_ov");
		hhZukunftOV = (Number) lModel.getValue("est_household_future_ov");
		bsBisherOV = (Number) lModel.getValue("est_care_past_ov");
		bsZukunftOV = (Number) lModel.getValue("est_care_future_ov");
		wspBisherOV = (Number) lModel.getValue("est_wsp_past_ov");
		wspZukunftOV = (Number) lModel.getValue("est_wsp_future_ov");
		rsBetragOV = (Number) lModel.getValue("est_rs_betrag_ov");
		// checkbox Zinsen in Rentenschaden berücksichtigen
		try {
			// If the variable is not declared, ObjectNotDeclaredError is caught below and the
			// checkbox keeps its current state.
			NamedBoolean considerZinsen = (NamedBoolean) lModel.findObject("est_consider_zinsen");
			getConsiderZinsenCheckBox().setSelected(considerZinsen.getBoolValue());
		} catch (ObjectNotDeclaredError ex) {
			// falls die Variable noch nicht vorhanden ist.
		}
		rsTotalLeistungenOV = (Number) lModel.getValue("est_rs_total_leistungen_ov");
		eaBisherLeistungenOV = (Number) lModel.getValue("est_income_past_ins_ov");
		eaZukunftLeistungenOV = (Number) lModel.getValue("est_income_future_ins_ov");
		hhBisherLeistungenOV = (Number) lModel.getValue("est_household_past_ins_ov");
		hhZukunftLeistungenOV = (Number) lModel.getValue("est_household_future_ins_ov");
		bsBisherLeistungenOV = (Number) lModel.getValue("est_care_past_ins_ov");
		bsZukunftLeistungenOV = (Number) lModel.getValue("est_care_future_ins_ov");
		wspBisherLeistungenOV = (Number) lModel.getValue("est_wsp_past_ins_ov");
		wspZukunftLeistungenOV = (Number) lModel.getValue("est_wsp_future_ins_ov");

		// billEntered records whether a billing date was saved; without one today's date is shown,
		// but billEntered stays false.
		Object lBill = lModel.getValue("est_billing");
		if (lBill != null) {
			billEntered = true;
		} else {
			billEntered = false;
			lBill = Timeline.getNowInstance();
		}
		getRechnungstag().setValue(lBill);
		getZinsfuss().setValue(lModel.getValue("est_interest"));

		getHaftung().setValue(lModel.getValue("est_liability"));

		getEABisherAusfall().setValue(lModel.getValue("est_income_past_annual"));
		getEABisherAnstieg().setValue(lModel.getValue("est_income_past_increase"));
		getEABisherBetrag().setValue(lModel.getValue("est_income_past"));
		// A stored OV value marks the amount red; the same pattern is used for every Betrag and
		// Leistungen field below.
		if (eaBisherOV != null) {
			getEABisherBetrag().setForeground(Color.red);
		}

		getEAZukunftAusfall().setValue(lModel.getValue("est_income_future_annual"));
		getEAZukunftAnstieg().setValue(lModel.getValue("est_income_future_increase"));
		getEAZukunftBetrag().setValue(lModel.getValue("est_income_future"));
		if (eaZukunftOV != null) {
			getEAZukunftBetrag().setForeground(Color.red);
		}
		valideneinkommenBetrag = (Integer) lModel.getValue("est_valideneinkommen");
		hypAltersleistungenPercent = (Float) lModel.getValue("est_hyp_altersleistungen_percent");

		// Falls back to DEFAULT_ALTERSLEISTUNGEN_PERCENT (60) when the model holds no value.
		if (hypAltersleistungenPercent == null) {
			hypAltersleistungenPercent = DEFAULT_ALTERSLEISTUNGEN_PERCENT;
		}

		invalidityPercent = (Float) lModel.getValue("est_invalidity_percent");

		// When the model has no value, rentenschadenPauschalExported keeps its previous value and
		// the icon is left unchanged.
		if (lModel.getValue("est_rs_pauschal_exported") != null) {
			rentenschadenPauschalExported = (Boolean) lModel.getValue("est_rs_pauschal_exported");
			updateRsPauschalIcon(rentenschadenPauschalExported);
		}

		getRsYearlyBetrag().setValue(lModel.getValue("est_rs_yearly_betrag"));
		getRsBetrag().setValue(lModel.getValue("est_rs_betrag"));
		if (rsBetragOV != null) {
			getRsBetrag().setForeground(Color.red);
		}

		getWspBisherAusfall().setValue(lModel.getValue("est_wsp_past_annual"));
		getWspBisherAnstieg().setValue(lModel.getValue("est_wsp_past_increase"));
		getWspBisherBetrag().setValue(lModel.getValue("est_wsp_past"));
		if (wspBisherOV != null) {
			getWspBisherBetrag().setForeground(Color.red);
		}

		getWspZukunftAusfall().setValue(lModel.getValue("est_wsp_future_annual"));
		getWspZukunftAnstieg().setValue(lModel.getValue("est_wsp_future_increase"));
		getWspZukunftBetrag().setValue(lModel.getValue("est_wsp_future"));
		if (wspZukunftOV != null) {
			getWspZukunftBetrag().setForeground(Color.red);
		}

		getHHBisherStunden().setValue(lModel.getValue("est_household_past_hours"));
		getHHBisherFranken().setValue(lModel.getValue("est_household_past_amount"));
		getHHBisherAnstieg().setValue(lModel.getValue("est_household_past_increase"));
		getHHBisherBetrag().setValue(lModel.getValue("est_household_past"));
		if (hhBisherOV != null) {
			getHHBisherBetrag().setForeground(Color.red);
		}

		getHHZukunftStunden().setValue(lModel.getValue("est_household_future_hours"));
		getHHZukunftFranken().setValue(lModel.getValue("est_household_future_amount"));
		getHHZukunftAnstieg().setValue(lModel.getValue("est_household_future_increase"));
		getHHZukunftBetrag().setValue(lModel.getValue("est_household_future"));
		if (hhZukunftOV != null) {
			getHHZukunftBetrag().setForeground(Color.red);
		}

		getBSBisherStunden().setValue(lModel.getValue("est_care_past_hours"));
		getBSBisherFranken().setValue(lModel.getValue("est_care_past_amount"));
		getBSBisherAnstieg().setValue(lModel.getValue("est_care_past_increase"));
		getBSBisherBetrag().setValue(lModel.getValue("est_care_past"));
		if (bsBisherOV != null) {
			getBSBisherBetrag().setForeground(Color.red);
		}

		getBSZukunftStunden().setValue(lModel.getValue("est_care_future_hours"));
		getBSZukunftFranken().setValue(lModel.getValue("est_care_future_amount"));
		getBSZukunftAnstieg().setValue(lModel.getValue("est_care_future_increase"));
		getBSZukunftBetrag().setValue(lModel.getValue("est_care_future"));
		if (bsZukunftOV != null) {
			getBSZukunftBetrag().setForeground(Color.red);
		}

		getKostenBezeichnung().setValue(lModel.getValue("est_costs_denom"));
		getKBetrag().setValue(lModel.getValue("est_costs_amount"));
		// Total equals the entered amount; Schadenersatz is the amount multiplied by
		// getHaftungValue(). The G and A blocks below follow the same rule.
		getKTotal().setValue(getKBetrag().getValue());
		getKSchadenersatz().setValue(IFMath.multiply(getKBetrag().getValue(), getHaftungValue()));

		getWspTotal().setValue(lModel.getValue("est_further_amount"));

		getGenugtuungBezeichnung().setValue(lModel.getValue("est_genugtuung_denom"));
		getGBetrag().setValue(lModel.getValue("est_satisfaction_amount"));
		getGTotal().setValue(getGBetrag().getValue());
		getGSchadenersatz().setValue(IFMath.multiply(getGBetrag().getValue(), getHaftungValue()));

		getAnwaltskostenBezeichnung().setValue(lModel.getValue("est_anwaltskosten_denom"));
		getABetrag().setValue(lModel.getValue("est_lawyer_amount"));
		getATotal().setValue(getABetrag().getValue());
		getASchadenersatz().setValue(IFMath.multiply(getABetrag().getValue(), getHaftungValue()));

		// Interest is computed first, then every total is refreshed from the values just loaded.
		getZinsenBetrag().setValue(calculateZinsen());
		updateEATotal();
		updateRsBetrag();
		updateHHTotal();
		updateBSTotal();
		updateWspTotal();
		updateOtherTotal();

		getEABisherJLeistung().setValue(lModel.getValue("est_income_past_ins_annual"));
		getEABisherLeistungen().setValue(lModel.getValue("est_income_past_ins"));
		if (eaBisherLeistungenOV != null) {
			getEABisherLeistungen().setForeground(Color.red);
		}
		getEAZukunftJLeistung().setValue(lModel.getValue("est_income_future_ins_annual"));
		getEAZukunftLeistungen().setValue(lModel.getValue("est_income_future_ins"));
		if (eaZukunftLeistungenOV != null) {
			getEAZukunftLeistungen().setForeground(Color.red);
		}
		getRsYearlyLeistungen().setValue(lModel.getValue("est_rs_yearly_leistungen"));
		getRsTotalLeistungen().setValue(lModel.getValue("est_rs_total_leistungen"));
		if (rsTotalLeistungenOV != null) {
			getRsTotalLeistungen().setForeground(Color.red);
		}
		getHHBisherJLeistung().setValue(lModel.getValue("est_household_past_ins_annual"));
		getHHBisherLeistungen().setValue(lModel.getValue("est_household_past_ins"));
		if (hhBisherLeistungenOV != null) {
			getHHBisherLeistungen().setForeground(Color.red);
		}
		getHHZukunftJLeistung().setValue(lModel.getValue("est_household_future_ins_annual"));
		getHHZukunftLeistungen().setValue(lModel.getValue("est_household_future_ins"));
		if (hhZukunftLeistungenOV != null) {
			getHHZukunftLeistungen().setForeground(Color.red);
		}
		getBSBisherJLeistung().setValue(lModel.getValue("est_care_past_ins_annual"));
		getBSBisherLeistungen().setValue(lModel.getValue("est_care_past_ins"));
		if (bsBisherLeistungenOV != null) {
			getBSBisherLeistungen().setForeground(Color.red);
		}
		getBSZukunftJLeistung().setValue(lModel.getValue("est_care_future_ins_annual"));
		getBSZukunftLeistungen().setValue(lModel.getValue("est_care_future_ins"));
		if (bsZukunftLeistungenOV != null) {
			getBSZukunftLeistungen().setForeground(Color.red);
		}
		getWspBisherJLeistung().setValue(lModel.getValue("est_wsp_past_ins_annual"));
		if (wspBisherLeistungenOV != null) {
			getWspBisherLeistungen().setForeground(Color.red);
		}
		getWspBisherLeistungen().setValue(lModel.getValue("est_wsp_past_ins"));
		if (wspBisherLeistungenOV != null) {
			getWspBisherLeistungen().setForeground(Color.red);
		}
		getWspZukunftJLeistung().setValue(lModel.getValue("est_wsp_future_ins_annual"));
		getWspZukunftLeistungen().setValue(lModel.getValue("est_wsp_future_ins"));
		if (wspZukunftLeistungenOV != null) {
			getWspZukunftLeistungen().setForeground(Color.red);
		}
		getKLeistungen().setValue(lModel.getValue("est_costs_ins"));
		getWSPLeistungen().setValue(lModel.getValue("est_further_ins"));
		getGLeistungen().setValue(lModel.getValue("est_satisfaction_ins"));
		getALeistungen().setValue(lModel.getValue("est_lawyer_ins"));

		// These run before the period tables are restored, so the amounts written from the tables
		// below are not replaced by this recalculation.
		callUpdate(getRechnungstag());
		callUpdate(getHaftung());

		// Tables are restored only when sameBasicData() holds; otherwise every period table stays
		// null and the plain amounts from the model are used.
		if (sameBasicData()) {
			// the saved period tables are restored after the updates above
			eaPastPeriodsVec = loadPeriods(lModel, "eaPastPeriods");
			if (eaPastPeriodsVec != null) {
				// Per-period damage sits in column 3 for the EA and WSP tables and in column 4 for
				// the HH and BS tables; changing a table layout means changing these indices too.
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(eaPastPeriodsVec, 3);
				updateEaAusfallPerPeriod(totalAusfallPerPeriod, false);
			}
			eaFuturePeriodsVec = loadPeriods(lModel, "eaFuturePeriods");
			if (eaFuturePeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(eaFuturePeriodsVec, 3);
				updateEaAusfallPerPeriod(totalAusfallPerPeriod, true);
			}
			hhPastPeriodsVec = loadPeriods(lModel, "hhPastPeriods");
			if (hhPastPeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhPastPeriodsVec, 4);
				updateHhDamagePerPeriod(totalAusfallPerPeriod, false);
			}
			hhFuturePeriodsVec = loadPeriods(lModel, "hhFuturePeriods");
			if (hhFuturePeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhFuturePeriodsVec, 4);
				updateHhDamagePerPeriod(totalAusfallPerPeriod, true);
			}
			bsPastPeriodsVec = loadPeriods(lModel, "bsPastPeriods");
			if (bsPastPeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(bsPastPeriodsVec, 4);
				updateBsDamagePerPeriod(totalAusfallPerPeriod, false);
			}
			bsFuturePeriodsVec = loadPeriods(lModel, "bsFuturePeriods");
			if (bsFuturePeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(bsFuturePeriodsVec, 4);
				updateBsDamagePerPeriod(totalAusfallPerPeriod, true);
			}
			wspPastPeriodsVec = loadPeriods(lModel, "wspPastPeriods");
			if (wspPastPeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(wspPastPeriodsVec, 3);
				updateWspDamagePerPeriod(totalAusfallPerPeriod, false);
			}
			wspFuturePeriodsVec = loadPeriods(lModel, "wspFuturePeriods");
			if (wspFuturePeriodsVec != null) {
				Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(wspFuturePeriodsVec, 3);
				updateWspDamagePerPeriod(totalAusfallPerPeriod, true);
			}
			// remember the basis on which the loaded tables were calculated
			if (hasPastPeriods() || hasFuturePeriods()) {
				periodsLastBilling = getBilling();
			}
			if (hasFuturePeriods()) {
				periodsLastZinsfuss = getZinsfuss().getValue();
			}
		}
	}

	/**
	 * Replaces the WSP amount with the total from its period table; annual and increase fields are
	 * cleared so the amount comes only from that total.
	 */
	public void updateWspDamagePerPeriod(Integer damagePerPeriod, boolean isFuture) {
		try {
			// exporting is true while the field updates run and is reset in finally, even if
			// callUpdate throws.
			exporting = true;
			if (isFuture) {
				getWspZukunftAnstieg().setValue(null);
				getWspZukunftAusfall().setValue(null);
				getWspZukunftBetrag().setValue(damagePerPeriod);
				callUpdate(getWspZukunftBetrag());
				getWspZukunftBetrag().setForeground(Color.black);
				// The override is dropped and the field goes black again, undoing the red marking
				// set in load.
				wspZukunftOV = null;
			} else {
				getWspBisherAnstieg().setValue(null);
				getWspBisherAusfall().setValue(null);
				getWspBisherBetrag().setValue(damagePerPeriod);
				wspBisherOV = null;
				callUpdate(getWspBisherBetrag());
				getWspBisherBetrag().setForeground(Color.black);
			}
		} finally {
			exporting = false;
		}
	}

	/**
	 * True as soon as any past table has been loaded, even an empty one.
	 */
	public boolean hasPastPeriods() {
		return eaPastPeriodsVec != null || hhPastPeriodsVec != null || bsPastPeriodsVec != null
				|| wspPastPeriodsVec != null;
	}

	public boolean hasFuturePeriods() {
		return eaFuturePeriodsVec != null || hhFuturePeriodsVec != null || bsFuturePeriodsVec != null
				|| wspFuturePeriodsVec != null;
	}

	/**
	 * Funktion um den Gesamtschaden aus den jeweils gespeicherten Schadenstabellen zu ermitteln
	 * @param rows Zeilen der Schadenstabelle
	 * @param colIndex Index der Spalte, welche die Einträge in den Schadenstabellen beinhaltet
	 * @return Schadenstotal
	 */
	private Integer calculateAusfallPerPeriodTotal(java.util.List<java.util.List<Object>> rows, int colIndex) {
		// Sums one column over all rows; a null rows list gives 0 and a null cell counts as 0.
		// Example: cells 1200, null, 800 give 2000. A cell must be an Integer, and every row needs
		// at least colIndex + 1 entries.
		Integer val;
		java.util.List<Object> row;
		int totalAusfallPerPeriod = 0;
		for (int i = 0; rows != null && i < rows.size(); i++) {
			row = rows.get(i);
			val = (Integer) row.get(colIndex);
			if (val == null) {
				val = 0;
			}
			totalAusfallPerPeriod = totalAusfallPerPeriod + val.intValue();
		}
		return totalAusfallPerPeriod;
	}

	/**
	 * Returns null when the named vector is not declared in the model, and an empty list when it
	 * is declared but empty, so hasPastPeriods and hasFuturePeriods still count it as present.
	 */
	private java.util.List<java.util.List<Object>> loadPeriods(ObjectSpaceManager model, String namedVectorName) {
		NamedVector periodsNamedVector = null;
		java.util.List<java.util.List<Object>> rows = null;
		try {
			periodsNamedVector = (NamedVector) model.findObject(namedVectorName);
		} catch (ObjectNotDeclaredError ex) {
			// noop
		}
		if (periodsNamedVector != null) {
			java.util.List<Object> value = (java.util.List<Object>) periodsNamedVector.getValue();
			// Each saved row is copied into a new list, so adding or removing cells here leaves
			// the model's rows untouched; the cell objects themselves are shared.
			rows = new ArrayList<java.util.List<Object>>();
			for (int i = 0; i < value.size(); i++) {
				java.util.List<Object> savedRow = (java.util.List<Object>) value.get(i);
				java.util.List<Object> row = new java.util.ArrayList<Object>();
				for (int j = 0; j < savedRow.size(); j++) {
					row.add(savedRow.get(j));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private void processCaps() {
		// The current ahvAge is passed in, and the interest rate field is updated only when the
		// dialog reports OK.
		SchaetzungKapitalisierung lDialog = new SchaetzungKapitalisierung(getOwnerFrame(), ahvAge, this);
		lDialog.setModel(getAuxModel());
		lDialog.setVisible(true);
		if (lDialog.getOK()) {
			callUpdate(getZinsfuss());
		}
	}

	/**
	 * Each known command is handled here; any other command goes to super.processCommand.
	 */
	@Override
	public void processCommand(Component source, String command, Object param) {
		if ("EA_PAST_DAMAGE_PERIODS".equals(command)) {
			processEaPastDamagePeriods();
		} else if ("EA_FUTURE_DAMAGE_PERIODS".equals(command)) {
			processEaFutureDamagePeriods();
		} else if ("HH_PAST_DAMAGE_PERIODS".equals(command)) {
			processHhPastDamagePeriods();
		} else if ("HH_FUTURE_DAMAGE_PERIODS".equals(command)) {
			processHhFutureDamagePeriods();
		} else if ("BS_PAST_DAMAGE_PERIODS".equals(command)) {
			processBsPastDamagePeriods();
		} else if ("BS_FUTURE_DAMAGE_PERIODS".equals(command)) {
			processBsFutureDamagePeriods();
		} else if ("WSP_PAST_DAMAGE_PERIODS".equals(command)) {
			processWspPastDamagePeriods();
		} else if ("WSP_FUTURE_DAMAGE_PERIODS".equals(command)) {
			processWspFutureDamagePeriods();
		} else if ("RTF".equals(command)) {
			processRTFExport();
		} else if ("PRINT".equals(command)) {
			processPrint();
		} else if ("CAPS".equals(command)) {
			processCaps();
		} else if ("CLEAR".equals(command)) {
			clearSchaden();
		} else if ("CLEAR_REGRESS".equals(command)) {
			clearRegress();
			/* 
			 * by default the command is executed by super
			 */
		} else {
			super.processCommand(source, command, param);
		}

	}

	private void processPrint() {
		simplificatorPrintHandler.processPrint();
	}

	/**
	 * Each command flips the visibility of its period panel, so a second click hides it again.
	 */
	private void processEaPastDamagePeriods() {
		showEaPastPeriods = !showEaPastPeriods;
		getEaPastDamagePeriodsPanel().setShowPeriods(showEaPastPeriods);
	}

	private void processHhPastDamagePeriods() {
		showHhPastPeriods = !showHhPastPeriods;
		getHhPastDamagePeriodsPanel().setShowPeriods(showHhPastPeriods);
	}

	private void processBsPastDamagePeriods() {
		showBsPastPeriods = !showBsPastPeriods;
		getBsPastDamagePeriodsPanel().setShowPeriods(showBsPastPeriods);
	}

	private void processWspPastDamagePeriods() {
		showWspPastPeriods = !showWspPastPeriods;
		getWspPastDamagePeriodsPanel().setShowPeriods(showWspPastPeriods);
	}

	private void processEaFutureDamagePeriods() {
		showEaFuturePeriods = !showEaFuturePeriods;
		getEaFutureDamagePeriodsPanel().setShowPeriods(showEaFuturePeriods);
	}

	private void processHhFutureDamagePeriods() {
		showHhFuturePeriods = !showHhFuturePeriods;
		getHhFutureDamagePeriodsPanel().setShowPeriods(showHhFuturePeriods);
	}

    /*
     * Dialog that reads and saves the estimate amounts. mModel must be an ObjectSpaceManager, since
     * every named-object lookup casts it to one.
     */

    /**
     * Each call flips the flag and passes the new state to the panel, so two calls restore the
     * previous view.
     */
    private void processBsFutureDamagePeriods() {
        showBsFuturePeriods = !showBsFuturePeriods;
        getBsFutureDamagePeriodsPanel().setShowPeriods(showBsFuturePeriods);
    }

    /**
     * Each call flips the flag and passes the new state to the panel, so two calls restore the
     * previous view.
     */
    private void processWspFutureDamagePeriods() {
        showWspFuturePeriods = !showWspFuturePeriods;
        getWspFutureDamagePeriodsPanel().setShowPeriods(showWspFuturePeriods);
    }

    /**
     * The named objects are created before super.autoSave() runs, so they exist when it does.
     */
    @Override
    protected void autoSave() {
        ensureExistenceWspKapitalisierungObjects();

        ensureExistenceRsObjects();

    	super.autoSave();
    }

    /**
     * Called only to create objects. Each Wsp capitalisation object is created only if the aux
     * model holds a value for its key; keys without a value stay absent.
     */
    private void ensureExistenceWspKapitalisierungObjects() {
        Object lValue = getAuxModel().getValue("est_wsp_cap");
        if(lValue != null)
            getNamedInteger("est_wsp_cap");

        lValue = getAuxModel().getValue("est_wsp_temp");
        if(lValue != null)
            getNamedBoolean("est_wsp_temp");

        lValue = getAuxModel().getValue("est_wsp_endage");
        if(lValue != null)
            getNamedInteger("est_wsp_endage");
    }

    /**
     * Creates every Rentenschaden object that is missing, so all of them exist even when that
     * section was never edited.
     */
    private void ensureExistenceRsObjects() {
        getNamedInteger("est_valideneinkommen");
        getNamedFloat("est_hyp_altersleistungen_percent");
        getNamedFloat("est_invalidity_percent");
        getNamedInteger("est_rs_yearly_betrag");
        getNamedInteger("est_rs_betrag");
        getNamedInteger("est_rs_betrag_ov");
        getNamedInteger("est_rs_yearly_leistungen");
        getNamedInteger("est_rs_total_leistungen");
        getNamedInteger("est_rs_total_leistungen_ov");
        getNamedBoolean("est_rs_pauschal_exported");
    }

    /**
     * An *OV field is refreshed from its amount field only while the matching period list is
     * non-null. Otherwise the value already held in the field is written unchanged.
     */
    @Override
    public void save() {
        IFDialogModel lModel = getModel();
        if(eaPastPeriodsVec != null)
            eaBisherOV = getEABisherBetrag().getValue();
        lModel.setValue("est_income_past_ov", toInteger(eaBisherOV));

        if(eaFuturePeriodsVec != null)
            eaZukunftOV = getEAZukunftBetrag().getValue();
        lModel.setValue("est_income_future_ov", toInteger(eaZukunftOV));

        if(hhPastPeriodsVec != null)
            hhBisherOV = getHHBisherBetrag().getValue();
        lModel.setValue("est_household_past_ov", toInteger(hhBisherOV));

        if(hhFuturePeriodsVec != null)
            hhZukunftOV = getHHZukunftBetrag().getValue();
        lModel.setValue("est_household_future_ov", toInteger(hhZukunftOV));

        if(bsPastPeriodsVec != null)
            bsBisherOV = getBSBisherBetrag().getValue();
        lModel.setValue("est_care_past_ov", toInteger(bsBisherOV));

        // wspBisherOV and wspZukunftOV are refreshed here but written to the model only in
        // saveWspValues below, so these steps must stay ahead of that call.
        if(wspPastPeriodsVec != null)
            wspBisherOV = getWspBisherBetrag().getValue();

        if(bsFuturePeriodsVec != null)
            bsZukunftOV = getBSZukunftBetrag().getValue();
        lModel.setValue("est_care_future_ov", toInteger(bsZukunftOV));

        if(wspFuturePeriodsVec != null)
            wspZukunftOV = getWspZukunftBetrag().getValue();

        // Maps the combo box index to the stored est_rechnungsgrundlage value.
        NamedInteger rg = getNamedInteger("est_rechnungsgrundlage");
        rg.setValue(LeoRgUtils.mapRgComboIndexToNamedInteger(rgCombo.getSelectedIndex()));

        lModel.setValue("est_rs_betrag_ov", toInteger(rsBetragOV));
        lModel.setValue("est_rs_total_leistungen_ov", toInteger(rsTotalLeistungenOV));
        lModel.setValue("est_rs_yearly_leistungen", toInteger(getRsYearlyLeistungen().getValue()));
        lModel.setValue("est_rs_total_leistungen", toInteger(getRsTotalLeistungen().getValue()));

        lModel.setValue("est_income_past_ins_ov", toInteger(eaBisherLeistungenOV));
        lModel.setValue("est_income_future_ins_ov", toInteger(eaZukunftLeistungenOV));
        lModel.setValue("est_household_past_ins_ov", toInteger(hhBisherLeistungenOV));
        lModel.setValue("est_household_future_ins_ov", toInteger(hhZukunftLeistungenOV));
        lModel.setValue("est_care_past_ins_ov", toInteger(bsBisherLeistungenOV));
        lModel.setValue("est_care_future_ins_ov", toInteger(bsZukunftLeistungenOV));

        // The billing date is stored only when the user entered it. updateBilling fills an empty
        // field with the current date, and that default is saved as null.
        if(billEntered)
            lModel.setValue("est_billing", getRechnungstag().getValue());
        else
            lModel.setValue("est_billing", null);

        lModel.setValue("est_interest", toFloat(getZinsfuss().getValue()));
        lModel.setValue("est_liability", toInteger(getHaftung().getValue()));

        lModel.setValue("est_income_past_annual", toInteger(getEABisherAusfall().getValue()));
        lModel.setValue("est_income_past_increase", toFloat(getEABisherAnstieg().getValue()));
        lModel.setValue("est_income_past", toInteger(getEABisherBetrag().getValue()));
        lModel.setValue("est_income_future_annual", toInteger(getEAZukunftAusfall().getValue()));
        lModel.setValue("est_income_future_increase", toFloat(getEAZukunftAnstieg().getValue()));
        lModel.setValue("est_income_future", toInteger(getEAZukunftBetrag().getValue()));

        // Rentenschaden
        lModel.setValue("est_valideneinkommen", toInteger(getValideneinkommenBetrag()));
        lModel.setValue("est_hyp_altersleistungen_percent", toFloat(getHypAltersleistungenPercent()));
        lModel.setValue("est_invalidity_percent", toFloat(getInvalidityPercent()));
        lModel.setValue("est_rs_yearly_betrag", toInteger(getRsYearlyBetrag().getValue()));
        lModel.setValue("est_rs_pauschal_exported", rentenschadenPauschalExported);
        lModel.setValue("est_rs_betrag", toInteger(getRsBetrag().getValue()));

        lModel.setValue("est_household_past_hours", toInteger(getHHBisherStunden().getValue()));
        lModel.setValue("est_household_past_amount", toFloat(getHHBisherFranken().getValue()));
        lModel.setValue("est_household_past_increase", toFloat(getHHBisherAnstieg().getValue()));
        lModel.setValue("est_household_past", toInteger(getHHBisherBetrag().getValue()));
        lModel.setValue("est_household_future_hours", toInteger(getHHZukunftStunden().getValue()));
        lModel.setValue("est_household_future_amount", toFloat(getHHZukunftFranken().getValue()));
        lModel.setValue("est_household_future_increase", toFloat(getHHZukunftAnstieg().getValue()));
        lModel.setValue("est_household_future", toInteger(getHHZukunftBetrag().getValue()));

        lModel.setValue("est_care_past_hours", toInteger(getBSBisherStunden().getValue()));
        lModel.setValue("est_care_past_amount", toFloat(getBSBisherFranken().getValue()));
        lModel.setValue("est_care_past_increase", toFloat(getBSBisherAnstieg().getValue()));
        lModel.setValue("est_care_past", toInteger(getBSBisherBetrag().getValue()));
        lModel.setValue("est_care_future_hours", toInteger(getBSZukunftStunden().getValue()));
        lModel.setValue("est_care_future_amount", toFloat(getBSZukunftFranken().getValue()));
        lModel.setValue("est_care_future_increase", toFloat(getBSZukunftAnstieg().getValue()));
        lModel.setValue("est_care_future", toInteger(getBSZukunftBetrag().getValue()));

        lModel.setValue("est_costs_denom", getKostenBezeichnung().getValue());
        lModel.setValue("est_costs_amount", toInteger(getKBetrag().getValue()));
        lModel.setValue("est_further_amount", toInteger(getWspTotal().getValue()));
        lModel.setValue("est_satisfaction_amount", toInteger(getGBetrag().getValue()));
        lModel.setValue("est_lawyer_amount", toInteger(getABetrag().getValue()));

        lModel.setValue("est_income_past_ins_annual", toInteger(getEABisherJLeistung().getValue()));
        lModel.setValue("est_income_past_ins", toInteger(getEABisherLeistungen().getValue()));
        lModel.setValue("est_income_future_ins_annual", toInteger(getEAZukunftJLeistung().getValue()));
        lModel.setValue("est_income_future_ins", toInteger(getEAZukunftLeistungen().getValue()));
        lModel.setValue("est_household_past_ins_annual", toInteger(getHHBisherJLeistung().getValue()));
        lModel.setValue("est_household_past_ins", toInteger(getHHBisherLeistungen().getValue()));
        lModel.setValue("est_household_future_ins_annual", toInteger(getHHZukunftJLeistung().getValue()));
        lModel.setValue("est_household_future_ins", toInteger(getHHZukunftLeistungen().getValue()));
        lModel.setValue("est_care_past_ins_annual", toInteger(getBSBisherJLeistung().getValue()));
        lModel.setValue("est_care_past_ins", toInteger(getBSBisherLeistungen().getValue()));
        lModel.setValue("est_care_future_ins_annual", toInteger(getBSZukunftJLeistung().getValue()));
        lModel.setValue("est_care_future_ins", toInteger(getBSZukunftLeistungen().getValue()));
        lModel.setValue("est_costs_ins", toInteger(getKLeistungen().getValue()));
        // est_further_ins takes the sum of the past and future Wsp benefits, so the total field is
        // recomputed before it is read.
        getWSPLeistungen().setValue(IFMath.add(getWspBisherLeistungen().getValue(), getWspZukunftLeistungen().getValue()));
        lModel.setValue("est_further_ins", toInteger(getWSPLeistungen().getValue()));
        lModel.setValue("est_satisfaction_ins", toInteger(getGLeistungen().getValue()));
        lModel.setValue("est_lawyer_ins", toInteger(getALeistungen().getValue()));

        // save 'denom' for genugtuung / anwaltskosten
        getNamedString("est_genugtuung_denom");
        lModel.setValue("est_genugtuung_denom", getGenugtuungBezeichnung().getValue());
        getNamedString("est_anwaltskosten_denom");
        lModel.setValue("est_anwaltskosten_denom", getAnwaltskostenBezeichnung().getValue());


        // >> save past and future periods
        {
            {
                saveWspValues();
            }

            {
                NamedVector basicPastDataVec = getNamedVector("simplificatorBasicData");
                saveBasicData(basicPastDataVec);
            }

            saveAllPeriods();

            {
                NamedBoolean considerZinsen = getNamedBoolean("est_consider_zinsen");
                considerZinsen.setValue(getConsiderZinsenCheckBox().isSelected());
            }
        }
    }

    /**
     * Each getNamedVector call creates the vector if it is missing, so a section with null periods
     * is briefly added and then removed again by savePeriods.
     */
    private void saveAllPeriods() {
        {
            NamedVector eaPastPeriodsNamedVector = getNamedVector("eaPastPeriods");
            savePeriods(eaPastPeriodsNamedVector, eaPastPeriodsVec);
        }

        {
            NamedVector eaFuturePeriodsNamedVector =
                getNamedVector("eaFuturePeriods");
            savePeriods(eaFuturePeriodsNamedVector, eaFuturePeriodsVec);
        }

        {
            NamedVector hhPastPeriodsNamedVector =
                getNamedVector("hhPastPeriods");
            savePeriods(hhPastPeriodsNamedVector, hhPastPeriodsVec);
        }

        {
            NamedVector hhFuturePeriodsNamedVector =
                getNamedVector("hhFuturePeriods");
            savePeriods(hhFuturePeriodsNamedVector, hhFuturePeriodsVec);
        }

        {
            NamedVector bsPastPeriodsNamedVector =
                getNamedVector("bsPastPeriods");
            savePeriods(bsPastPeriodsNamedVector, bsPastPeriodsVec);
        }

        {
            NamedVector bsFuturePeriodsNamedVector =
                getNamedVector("bsFuturePeriods");
            savePeriods(bsFuturePeriodsNamedVector, bsFuturePeriodsVec);
        }

        {
            NamedVector wspPastPeriodsNamedVector =
                getNamedVector("wspPastPeriods");
            savePeriods(wspPastPeriodsNamedVector, wspPastPeriodsVec);
        }

        {
            NamedVector wspFuturePeriodsNamedVector =
                getNamedVector("wspFuturePeriods");
            savePeriods(wspFuturePeriodsNamedVector, wspFuturePeriodsVec);
        }
    }

    private void saveWspValues() {
       wspSavePastValues();

       wspSaveFutureValues();

       wspSavePastRegressValues();

       wspSaveFutureRegressValues();
    }

    private void wspSaveFutureRegressValues() {
        NamedInteger estWspFutureInsuranceAnnual = getNamedInteger("est_wsp_future_ins_annual");
        estWspFutureInsuranceAnnual.setValue(toInteger(getWspZukunftJLeistung().getValue()));

        NamedInteger wspFutureInsurance = getNamedInteger("est_wsp_future_ins");
        wspFutureInsurance.setValue(toInteger(getWspZukunftLeistungen().getValue()));

        NamedInteger wspFutureInsuranceOv = getNamedInteger("est_wsp_future_ins_ov");
        wspFutureInsuranceOv.setValue(toInteger(wspZukunftLeistungenOV));
    }

    private void wspSavePastRegressValues() {
        NamedInteger estWspPastInsuranceAnnual = getNamedInteger("est_wsp_past_ins_annual");
        estWspPastInsuranceAnnual.setValue(toInteger(getWspBisherJLeistung().getValue()));

        NamedInteger estWspPastInsurance = getNamedInteger("est_wsp_past_ins");
        estWspPastInsurance.setValue(toInteger(getWspBisherLeistungen().getValue()));

        NamedInteger estWspPastInsuranceOv = getNamedInteger("est_wsp_past_ins_ov");
        estWspPastInsuranceOv.setValue(toInteger(wspBisherLeistungenOV));
    }

    private void wspSaveFutureValues() {
        NamedInteger wspFutureAnnual = getNamedInteger("est_wsp_future_annual");
        wspFutureAnnual.setValue(toInteger(getWspZukunftAusfall().getValue()));

        NamedFloat wspFutureIncrease = getNamedFloat("est_wsp_future_increase");
        wspFutureIncrease.setValue(toFloat(getWspZukunftAnstieg().getValue()));

        NamedInteger wspFuture = getNamedInteger("est_wsp_future");
        wspFuture.setValue(toInteger(getWspZukunftBetrag().getValue()));

        NamedInteger wspFutureOv = getNamedInteger("est_wsp_future_ov");
        wspFutureOv.setValue(toInteger(wspZukunftOV));
    }

    private void wspSavePastValues() {
        NamedInteger wspPastAnnual = getNamedInteger("est_wsp_past_annual");
        wspPastAnnual.setValue(toInteger(getWspBisherAusfall().getValue()));

        NamedFloat wspPastIncrease = getNamedFloat("est_wsp_past_increase");
        wspPastIncrease.setValue(toFloat(getWspBisherAnstieg().getValue()));

        NamedInteger wspPast = getNamedInteger("est_wsp_past");
        wspPast.setValue(toInteger(getWspBisherBetrag().getValue()));

        NamedInteger wspPastOv = getNamedInteger("est_wsp_past_ov");
        wspPastOv.setValue(toInteger(wspBisherOV));
    }

    /**
     * Stores a copy of each period row in the named vector, so later adds or removes on the
     * dialog's lists leave the stored rows unchanged; the row elements themselves are shared. A
     * null list means no periods, and the stored vector is then removed from the model.
     */
    private void savePeriods(NamedVector namedVector, List<List<Object>> periods) {
        if(periods != null) {
            List<Object> value = periods.stream().map(ArrayList::new).collect(Collectors.toList());
            namedVector.setValue(value);
        }
        else {
            // no periods: remove the stored vector
            ((ObjectSpaceManager) mModel).removeObject(namedVector);
        }
    }

    /**
     * Returns the object of this name from the model. It creates and adds a new one when
     * findObject returns null or throws ObjectNotDeclaredError. An object of another type under
     * the same name causes a ClassCastException.
     */
    public NamedVector getNamedVector(String name) {
        NamedVector namedVector = null;
        try {
            namedVector = (NamedVector) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedVector == null) {
            namedVector = new NamedVector(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedVector);
        }
        return namedVector;
    }

    /**
     * Same find-or-create rule as getNamedVector, for a NamedString.
     */
    public NamedString getNamedString(String name) {
        NamedString namedString = null;
        try {
            namedString = (NamedString) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedString == null) {
            namedString = new NamedString(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedString);
        }
        return namedString;
    }

    /**
     * Same find-or-create rule as getNamedVector, for a NamedInteger.
     */
    private NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedInteger == null) {
            namedInteger = new NamedInteger(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedInteger);
        }
        return namedInteger;
    }

    /**
     * Same find-or-create rule as getNamedVector, for a NamedFloat.
     */
    private NamedFloat getNamedFloat(String name) {
        NamedFloat namedFloat = null;
        try {
            namedFloat = (NamedFloat) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedFloat == null) {
            namedFloat = new NamedFloat(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedFloat);
        }
        return namedFloat;
    }

    /**
     * Same find-or-create rule as getNamedVector, for a NamedBoolean.
     */
    private NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedBoolean);
        }
        return namedBoolean;
    }

    /**
     * Null stays null.
     */
    private Float toFloat(Number value) {
        if(value != null)
            return value.floatValue();
        return null;
    }

    /**
     * Null stays null. For Float or Double input the fraction is dropped, not rounded, so 1234.9f
     * becomes 1234.
     */
    private Integer toInteger(Number value) {
        if(value != null)
            return value.intValue();
        return null;
    }

    /**
     * Sums a yearly amount from the accident year to the year of the billing date, raising it each
     * year by the linear step from expToLinear. A null start gives null, and a null increase
     * counts as 0. With first year 2020 and last year 2023, 2020 is passed to calendarYearValue
     * from accidentCal with no end date. 2021 and 2022 add lValue + 1*delta and lValue + 2*delta
     * in full. 2023 runs from January 1 to the billing date with lValue + 3*delta. Sums are kept
     * in float and returned as a Double.
     */
    private Number totalize(Number startValue, Number increase) {
        if(startValue == null)
            return null;

        float lValue = startValue.floatValue();
        float lIncrease = 0;
        if(increase != null)
            lIncrease = increase.floatValue();
        int lStartYear = firstPastYear();
        int lEndYear = lastPastYear();

        // Accident and billing fall in one calendar year, so only that partial year counts and the
        // increase plays no part.
        if(lStartYear == lEndYear)
            return ( double )
                calendarYearValue(lValue, accidentCal, getBilling());
        double lDelta = expToLinear(lValue, lIncrease, lEndYear - lStartYear);

        float lResult = calendarYearValue(lValue, accidentCal, null);

        for(int i = 1; i < lEndYear - lStartYear; i ++)
            lResult = (float)(lResult + (lValue + i*lDelta));

        Calendar lJanFirst = new GregorianCalendar(lEndYear, 0, 1);
        lResult += calendarYearValue((float)
                                     (lValue + (lEndYear-lStartYear)*lDelta),
                                     lJanFirst,
                                     getBilling());

        return ( double )lResult;
    }

    /**
     * Same yearly sum, but the yearly amount is startValue times multiplier times 52. The step
     * from expToLinear is taken on startValue alone and multiplied afterwards. With no increase,
     * 30 and a multiplier of 10 give 30 * 520 = 15600 per full year. A null startValue or
     * multiplier gives null.
     */
    private Number totalize(Number startValue,
                            Number multiplier, Number increase) {

        if(startValue == null)
            return null;
        if(multiplier == null)
            return null;

        float lMultiplier = multiplier.floatValue()*52;
        float lValue = startValue.floatValue();
        float lIncrease = 0;
        if(increase != null) lIncrease = increase.floatValue();
        int lStartYear = firstPastYear();
        int lEndYear = lastPastYear();

        if(lStartYear == lEndYear)
            return ( double )
                calendarYearValue(lValue*lMultiplier,
                                  accidentCal, getBilling());

        double lDelta = expToLinear(lValue, lIncrease, lEndYear-lStartYear);

        float lResult = calendarYearValue(lValue*lMultiplier,
                                          accidentCal, null);

        for(int i = 1; i < lEndYear-lStartYear; i ++)
            lResult = (float)(lResult + (lValue + i*lDelta)*lMultiplier);

        Calendar lJanFirst = new GregorianCalendar(lEndYear, 0, 1);
        lResult += calendarYearValue((float)((lValue + (lEndYear-lStartYear)*lDelta)*lMultiplier), lJanFirst, getBilling());

        return ( double )lResult;
    }

    /**
     * billEntered records whether a date was present before any default is filled in. An empty
     * field gets the current date, and if that equals periodsLastBilling no update is fired.
     */
    private void updateBilling() {
        billEntered = (getRechnungstag().getValue() != null);
        if(!billEntered) {
            getRechnungstag().setValue(Timeline.getNowInstance());

            if(getRechnungstag().getValue().equals(periodsLastBilling))
                return;
        }

        callUpdate(getRechnungstag());
    }

    /**
     * A non-null bsBisherOV wins, and the calculated amount is left as it is. Otherwise the amount
     * is totalized with getBSBisherFranken as the start value and getBSBisherStunden as the
     * multiplier.
     */
    private void updateBSBisher() {
        if(bsBisherOV != null) return;

        Number lResult = totalize(getBSBisherFranken().getValue(),
                                  getBSBisherStunden().getValue(),
                                  getBSBisherAnstieg().getValue());
        getBSBisherBetrag().setValue(lResult);
        callUpdate(getBSBisherBetrag());
    }

    /*
     * Suppressions cover naming, serialization and complexity rules across the whole dialog.
     */

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateBSBisherOV()
	{
		bsBisherOV = (Number) getBSBisherBetrag().getValue();
		if (bsBisherOV == null)
		{
			getBSBisherBetrag().setForeground(Color.black);
			updateBSBisher();
		}
		else
		{
			getBSBisherBetrag().setForeground(Color.red);
			callUpdate(getBSBisherBetrag());
		}
	}

	// Recomputed only when no override is stored.
	private void updateBSBisherLeistungen()
	{
		Number lResult;
		if (bsBisherLeistungenOV == null)
		{
			lResult = totalize((Number) getBSBisherJLeistung().getValue(), null);
			getBSBisherLeistungen().setValue(lResult);
			callUpdate(getBSBisherLeistungen());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateBSBisherLeistungenOV()
	{
		bsBisherLeistungenOV = (Number) getBSBisherLeistungen().getValue();
		if (bsBisherLeistungenOV == null)
		{
			getBSBisherLeistungen().setForeground(Color.black);
			updateBSBisherLeistungen();
		}
		else
		{
			getBSBisherLeistungen().setForeground(Color.red);
			callUpdate(getBSBisherLeistungen());
		}
	}

	private void updateBSBisherErsatz()
	{
		// Ersatz is the amount times the liability value. The Leistungen field is refreshed along
		// with it.
		Number lResult = IFMath.multiply((Number) getBSBisherBetrag().getValue(), getHaftungValue());
		getBSBisherErsatz().setValue(lResult);
		callUpdate(getBSBisherErsatz());
		callUpdate(getBSBisherLeistungen());
	}

	private void updateBSZukunftErsatz()
	{ // Nicht Kapitalisierung!
		Number lResult = IFMath.multiply((Number) getBSZukunftBetrag().getValue(), getHaftungValue());
		getBSZukunftErsatz().setValue(lResult);
		callUpdate(getBSZukunftErsatz());
		callUpdate(getBSZukunftLeistungen());
	}

	private void updateBSTotal()
	{
		// Total is the past amount plus the future amount.
		Number lResult = IFMath.add((Number) getBSBisherBetrag().getValue(), (Number) getBSZukunftBetrag().getValue());
		getBSTotal().setValue(lResult);
		callUpdate(getBSTotal());
	}

	private void updateWspTotal()
	{
		Number lResult = IFMath.add((Number) getWspBisherBetrag().getValue(), (Number) getWspZukunftBetrag().getValue());
		getWspTotal().setValue(lResult);
		callUpdate(getWspTotal());
	}

	private void updateBSErsatz()
	{
		Number lResult = IFMath.add((Number) getBSBisherErsatz().getValue(), (Number) getBSZukunftErsatz().getValue());
		getBSErsatz().setValue(lResult);
		callUpdate(getBSErsatz());
	}

	/**
	 * Capitalizes the future amount unless it is overridden or no interest rate is set.
	 */
	private void updateBSZukunft()
	{
		Number lResult;
		if (bsZukunftOV == null)
		{
			if (getZinsfuss().getValue() != null)
			{
				// Unlike the other Zukunft capitalizations, this one takes francs, hours and
				// increase.
				lResult = capitalize(getBSCap(), getBSEndage(), (Number) getBSZukunftFranken().getValue(), (Number) getBSZukunftStunden().getValue(), (Number) getBSZukunftAnstieg().getValue());
				getBSZukunftBetrag().setValue(lResult);
				callUpdate(getBSZukunftBetrag());
			}
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateBSZukunftOV()
	{
		bsZukunftOV = (Number) getBSZukunftBetrag().getValue();
		if (bsZukunftOV == null)
		{
			getBSZukunftBetrag().setForeground(Color.black);
			updateBSZukunft();
		}
		else
		{
			getBSZukunftBetrag().setForeground(Color.red);
			callUpdate(getBSZukunftBetrag());
		}
	}

	private void updateBSZukunftLeistungen()
	{
		Number lResult;
		if (bsZukunftLeistungenOV == null)
		{
			if (getZinsfuss().getValue() != null)
			{
				// Only the yearly benefit is capitalized, with no increase.
				lResult = capitalize(getBSCap(), getBSEndage(), (Number) getBSZukunftJLeistung().getValue(), null);
				getBSZukunftLeistungen().setValue(lResult);
				callUpdate(getBSZukunftLeistungen());
			}
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateBSZukunftLeistungenOV()
	{
		bsZukunftLeistungenOV = (Number) getBSZukunftLeistungen().getValue();
		if (bsZukunftLeistungenOV == null)
		{
			getBSZukunftLeistungen().setForeground(Color.black);
			updateBSZukunftLeistungen();
		}
		else
		{
			getBSZukunftLeistungen().setForeground(Color.red);
			callUpdate(getBSZukunftLeistungen());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 * RS stands for Rentenschaden.
	 */
	private void updateRsLeistungenOV()
	{
		rsTotalLeistungenOV = (Number) getRsTotalLeistungen().getValue();
		if (rsTotalLeistungenOV == null)
		{
			getRsTotalLeistungen().setForeground(Color.black);
			updateRsLeistungen();
		}
		else
		{
			getRsTotalLeistungen().setForeground(Color.red);
			callUpdate(getRsTotalLeistungen());
		}
	}

	private void updateEABisher()
	{
		Number lResult;
		if (eaBisherOV == null)
		{
			lResult = totalize((Number) getEABisherAusfall().getValue(), (Number) getEABisherAnstieg().getValue());
			getEABisherBetrag().setValue(lResult);
			callUpdate(getEABisherBetrag());
		}
	}

	private void updateZinsenBetrag()
	{
		Number lResult = calculateZinsen();
		getZinsenBetrag().setValue(lResult);
		callUpdate(getZinsenBetrag());
	}

	/**
	 * Sums up the interest of all past damages and of the lump sums up to the billing date.
	 *
	 * @return the interest, or null when interest is not to be considered
	 */
	private Number calculateZinsen()
	{
		Number zinsen;
		// Skipped entirely while clearing or when the checkbox is off, so the field is then
		// emptied.
		if (clearing || !getConsiderZinsenCheckBox().isSelected())
		{
			return null;
		}
		zinsen = null;

		// EA and WSP rows hold the start at 0, the amount at 1 and the percent at 2.
		zinsen = MathUtils.addNumber(zinsen,
				calculateZinsen(eaBisherOV, (Number) getEABisherAusfall().getValue(),
						Double.valueOf(getEABisherAnstieg().getValue() == null ? 0.0 : ((Number) getEABisherAnstieg().getValue()).doubleValue()), eaPastPeriodsVec, 0, 2, Integer.valueOf(1), null, null));

		Number yearlyBetrag = getHhYearlyBetrag();
		// HH rows hold the start at 0, hours per week at 1, francs per hour at 2 and the percent
		// at 3.
		zinsen = MathUtils.addNumber(zinsen,
				calculateZinsen(hhBisherOV, yearlyBetrag,
						Double.valueOf(getHHBisherAnstieg().getValue() == null ? 0.0 : ((Number) getHHBisherAnstieg().getValue()).doubleValue()), hhPastPeriodsVec, 0, 3, null, Integer.valueOf(1), Integer.valueOf(2)));
		yearlyBetrag = getBsYearlyBetrag();
		zinsen = MathUtils.addNumber(zinsen,
				calculateZinsen(bsBisherOV, yearlyBetrag,
						Double.valueOf(getBSBisherAnstieg().getValue() == null ? 0.0 : ((Number) getBSBisherAnstieg().getValue()).doubleValue()), bsPastPeriodsVec, 0, 3, null, Integer.valueOf(1), Integer.valueOf(1)));
		zinsen = MathUtils.addNumber(zinsen,
				calculateZinsen(wspBisherOV, (Number) getWspBisherAusfall().getValue(),
						Double.valueOf(getWspBisherAnstieg().getValue() == null ? 0.0 : ((Number) getWspBisherAnstieg().getValue()).doubleValue()), wspPastPeriodsVec, 0, 2, Integer.valueOf(1), null, null));
		// Lump sums bear interest from the accident to the billing date, and only when entered.
		if (getKBetrag().getValue() != null)
		{
			zinsen = MathUtils.addNumber(zinsen, ZinsUtils.calculateZins((Number) getKBetrag().getValue(), accidentCal, getBilling()));
		}
		if (getGBetrag().getValue() != null)
		{
			zinsen = MathUtils.addNumber(zinsen, ZinsUtils.calculateZins((Number) getGBetrag().getValue(), accidentCal, getBilling()));
		}
		if (getABetrag().getValue() != null)
		{
			zinsen = MathUtils.addNumber(zinsen, ZinsUtils.calculateZins((Number) getABetrag().getValue(), accidentCal, getBilling()));
		}
		return zinsen;
	}

	private Number getHhYearlyBetrag()
	{
		Number francsPerHour = (Number) getHHBisherFranken().getValue();
		Number hours = (Number) getHHBisherStunden().getValue();
		if (francsPerHour == null || hours == null)
		{
			return null;
		}
		// Weekly hours times the hourly rate over 52 weeks, e.g. 10 h × 30 × 52 = 15,600 per year.
		return Double.valueOf(hours.doubleValue() * francsPerHour.doubleValue() * 52.0);
	}

	private Number getBsYearlyBetrag()
	{
		Number francsPerHour = (Number) getBSBisherFranken().getValue();
		Number hours = (Number) getBSBisherStunden().getValue();
		if (francsPerHour == null || hours == null)
		{
			return null;
		}
		return Double.valueOf(hours.doubleValue() * francsPerHour.doubleValue() * 52.0);
	}

	private Number calculateZinsen(Number ov, Number yearlyBetrag, Double averagePercent, List<List<Object>> periods, int fromIndex, int percentIndex, Integer betragIndex,
			Integer hoursPerWeekIndex, Integer francsPerHourIndex)
	{
		Double averagePercentVar = averagePercent;

		// Month count from the accident to the billing date. It is the divisor for an override.
		int numOfMonths = DateUtils.calculateNumberOfMonths(accidentCal, getBilling());
		// An override replaces the period calculation, e.g. 12,000 over 24 months gives 500 per
		// month.
		if (ov != null)
		{
			// the overridden amount is spread evenly over the months
			return ZinsUtils.calculateZins(((Double) (ov.doubleValue() / numOfMonths)), ZinsUtils.ZinsUtilInternalPeriodicity.MONTHLY, accidentCal, getBilling(), getBilling());
		}
		// Without period rows, one yearly amount with the average increase covers the whole span,
		// e.g. 15,600 / 12 = 1,300 per month.
		if (periods == null)
		{
			return yearlyBetrag == null ? null : ZinsUtils.calculateZins(((Double) (yearlyBetrag.doubleValue() / 12)), averagePercentVar, ZinsUtils.ZinsUtilInternalPeriodicity.MONTHLY, accidentCal, getBilling(),
					getBilling());
		}
		// Integer period starts are ages of the harmed person, so the person is needed to turn
		// them into dates.
		ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();
		NamedPerson harmed = (NamedPerson) lModel.findObject("harmed");
		Number totalZins = null;
		// Each row uses its own percent, with null read as 0. Rows without a start or an amount
		// add nothing.
		for (int i = 0; i < periods.size(); i++)
		{
			List<Object> row = periods.get(i);
			Number betrag = getYearlyBetrag(betragIndex, hoursPerWeekIndex, francsPerHourIndex, row);
			Float percent = (Float) row.get(percentIndex);
			averagePercentVar = Double.valueOf(percent == null ? 0.0 : percent.doubleValue());
			Calendar fromCal = getFromCalendar(harmed, row, fromIndex);
			if (fromCal == null || betrag == null)
			{
				continue;
			}
			// A row skipped for lacking an amount still ends the row before it, because only its
			// start is checked there.
			Calendar toCal = getToCalendar(harmed, i, periods, fromIndex);

			// Interest runs monthly from the row start to the start of the next dated row, or to
			// the billing date.
			Number periodZins = ZinsUtils.calculateZins(((Double) (betrag.doubleValue() / 12)), averagePercentVar, ZinsUtils.ZinsUtilInternalPeriodicity.MONTHLY, fromCal, toCal, getBilling());
			totalZins = MathUtils.addNumber(totalZins, periodZins);
		}
		return totalZins;
	}

	// Returns the stored amount when betragIndex is given. Otherwise it is francs per hour times
	// hours per week times 52. Null when either is missing.
	private Number getYearlyBetrag(Integer betragIndex, Integer hoursPerWeekIndex, Integer francsPerHourIndex, List<Object> row)
	{
		Number betrag = null;
		if (betragIndex != null)
		{
			betrag = (Number) row.get(betragIndex);
		}
		else
		{
			Number francsPerHour = (Number) row.get(francsPerHourIndex);
			Number hoursPerWeek = (Number) row.get(hoursPerWeekIndex);
			if (francsPerHour == null || hoursPerWeek == null)
			{
				return null;
			}
			betrag = francsPerHour.doubleValue() * hoursPerWeek.floatValue() * 52.0;
		}
		return betrag;
	}

	// the period ends where the next period with a start begins, otherwise at the billing date
	private Calendar getToCalendar(NamedPerson harmed, int i, List<List<Object>> periods, int fromIndex)
	{
		Calendar toCal = getBilling();
		for (int j = i + 1; j < periods.size(); j++)
		{
			List<Object> nextRow = periods.get(j);
			Object obj = nextRow.get(fromIndex);
			if (obj != null)
			{
				boolean doBreak = false;
				if (obj instanceof Integer)
				{
					toCal = harmed.getDateForAge(((Integer) obj));
					doBreak = true;
				}
				else if (obj instanceof Date)
				{
					toCal = Calendar.getInstance();
					toCal.clear();
					toCal.setTime((Date) obj);
					doBreak = true;
				}
				if (doBreak)
				{
					break;
				}
			}
		}
		return toCal;
	}

	// Returns null for a start that is neither an age (Integer) nor a Date.
	private Calendar getFromCalendar(NamedPerson harmed, List<Object> row, int fromIndex)
	{
		Object from = row.get(fromIndex);
		Calendar fromCal = null;
		if (from instanceof Integer)
		{
			fromCal = harmed.getDateForAge(((Integer) from));
		}
		else if (from instanceof Date)
		{
			fromCal = Calendar.getInstance();
			fromCal.clear();
			fromCal.setTime((Date) from);
		}
		return fromCal;
	}

	private void updateWspBisher()
	{
		Number lResult;
		if (wspBisherOV == null)
		{
			lResult = totalize((Number) getWspBisherAusfall().getValue(), (Number) getWspBisherAnstieg().getValue());
			getWspBisherBetrag().setValue(lResult);
			callUpdate(getWspBisherBetrag());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateEABisherOV()
	{
		eaBisherOV = (Number) getEABisherBetrag().getValue();
		if (eaBisherOV == null)
		{
			getEABisherBetrag().setForeground(Color.black);
			updateEABisher();
		}
		else
		{
			getEABisherBetrag().setForeground(Color.red);
			callUpdate(getEABisherBetrag());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateRsBetragOV()
	{
		rsBetragOV = (Number) getRsBetrag().getValue();
		if (rsBetragOV == null)
		{
			getRsBetrag().setForeground(Color.black);
			updateRsBetrag();
		}
		else
		{
			getRsBetrag().setForeground(Color.red);
			callUpdate(getRsBetrag());
		}
	}

	private void updateWspBisherOV()
	{
		wspBisherOV = (Number) getWspBisherBetrag().getValue();
		if (wspBisherOV == null)
		{
			getWspBisherBetrag().setForeground(Color.black);
			updateWspBisher();
		}
		else
		{
			getWspBisherBetrag().setForeground(Color.red);
			callUpdate(getWspBisherBetrag());
		}
	}

	private void updateEABisherLeistungen()
	{
		Number lResult;
		if (eaBisherLeistungenOV == null)
		{
			lResult = totalize((Number) getEABisherJLeistung().getValue(), null);
			getEABisherLeistungen().setValue(lResult);
			callUpdate(getEABisherLeistungen());
		}
	}

	/**
	 * Sums up the past and the future Rentenschaden unless the total is overridden.
	 */
	private void updateRsLeistungen()
	{
		// Unlike the other recalculations, this one fires callUpdate even when the total is
		// overridden.
		if (rsTotalLeistungenOV == null)
		{
			Number rsYearlyLeistungenVal = (Number) getRsYearlyLeistungen().getValue();
			// The yearly value is truncated to an int before use, e.g. 20,000.75 becomes 20,000.
			Number futureRsLeistungen = rsYearlyLeistungenVal == null ? null : getFutureRentenschaden(Integer.valueOf(rsYearlyLeistungenVal.intValue()));
			Number pastRsLeistungen = rsYearlyLeistungenVal == null ? null : getPastRentenschaden(Integer.valueOf(rsYearlyLeistungenVal.intValue()));
			Number rsLeistungen = MathUtils.addNumber(futureRsLeistungen, pastRsLeistungen);
			getRsTotalLeistungen().setValue(rsLeistungen);
		}
		callUpdate(getRsTotalLeistungen());
	}

	private void updateWspBisherLeistungen()
	{
		Number lResult;
		if (wspBisherLeistungenOV == null)
		{
			lResult = totalize((Number) getWspBisherJLeistung().getValue(), null);
			getWspBisherLeistungen().setValue(lResult);
			callUpdate(getWspBisherLeistungen());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateEABisherLeistungenOV()
	{
		eaBisherLeistungenOV = (Number) getEABisherLeistungen().getValue();
		if (eaBisherLeistungenOV == null)
		{
			getEABisherLeistungen().setForeground(Color.black);
			updateEABisherLeistungen();
		}
		else
		{
			getEABisherLeistungen().setForeground(Color.red);
			callUpdate(getEABisherLeistungen());
		}
	}

	/**
	 * Stores the overridden value. Without an override the value is recalculated, otherwise it is shown in red.
	 */
	private void updateWspBisherLeistungenOV()
	{
		wspBisherLeistungenOV = (Number) getWspBisherLeistungen().getValue();
		if (wspBisherLeistungenOV == null)
		{
			getWspBisherLeistungen().setForeground(Color.black);
			updateWspBisherLeistungen();
		}
		else
		{
			getWspBisherLeistungen().setForeground(Color.red);
			callUpdate(getWspBisherLeistungen());
		}
	}

	private void updateEABisherErsatz()
	{
		Number lResult = IFMath.multiply((Number) getEABisherBetrag().getValue(), getHaftungValue());
		getEABisherErsatz().setValue(lResult);
		callUpdate(getEABisherErsatz());
		callUpdate(getEABisherLeistungen());
	}

	private void updateRsErsatz()
	{
		Number lResult = IFMath.multiply((Number) getRsBetrag().getValue(), getHaftungValue());
		getRsErsatz().setValue(lResult);
		// The regress panel mirrors this Ersatz.
		getRegressPanelRsErsatz().setValue(lResult);
		// The total and the Leistungen are updated directly here rather than through callUpdate.
		this.updateTotalErsatz();
		this.updateRsLeistungen();
	}

	private void updateWspBisherErsatz()
	{
		Number lResult = IFMath.multiply((Number) getWspBisherBetrag().getValue(), getHaftungValue());
		getWspBisherErsatz().setValue(lResult);
		callUpdate(getWspBisherErsatz());
		callUpdate(getWspBisherLeistungen());
	}

	private void updateEAZukunftErsatz()
	{
		Number lResult = IFMath.multiply((Number) getEAZukunftBetrag().getValue(), getHaftungValue());
		getEAZukunftErsatz().setValue(lResult);
		callUpdate(getEAZukunftErsatz());
		callUpdate(getEAZukunftLeistungen());
	}

	private void updateWspZukunftErsatz()
	{
		Number lResult = IFMath.multiply((Number) getWspZukunftBetrag().getValue(), getHaftungValue());
		getWspZukunftErsatz().setValue(lResult);
		callUpdate(getWspZukunftErsatz());
		callUpdate(getWspZukunftLeistungen());
	}

	private void updateEATotal()
	{
		Number lResult = IFMath.add((Number) getEABisherBetrag().getValue(), (Number) getEAZukunftBetrag().getValue());
		getEATotal().setValue(lResult);
		callUpdate(getEATotal());
	}

	private void updateEAErsatz()
	{
		Number lResult = IFMath.add((Number) getEABisherErsatz().getValue(), (Number) getEAZukunftErsatz().getValue());
		getEAErsatz().setValue(lResult);
		callUpdate(getEAErsatz());
	}

	private void updateWspErsatz()
	{
		Number lResult = IFMath.add((Number) getWspBisherErsatz().getValue(), (Number) getWspZukunftErsatz().getValue());
		getWspSchadenersatz().setValue(lResult);
		callUpdate(getWspSchadenersatz());
	}

	/**
	 * Capitalizes the future amount unless it is overridden or no interest rate is set.
	 */
	private void updateEAZukunft()
	{
		Number lResult;
		if (eaZukunftOV == null)
		{
			if (getZinsfuss().getValue() != null)
			{
				lResult = capitalize(getEACap(), getEAEndage(), (Number) getEAZukunftAusfall().getValue(), (Number) getEAZukunftAnstieg().getValue());
				getEAZukunftBetrag().setValue(lResult);
				callUpdate(getEAZukunftBetrag());
			}
		}
	}

	/**
	 * Capitalizes the future amount unless it is overridden or no interest rate is set.
	 */
	private void updateWspZukunft()
	{
		Number lResult;
		if (wspZukunftOV == null)
		{
			if (getZinsfuss().getValue() != null)
			{
				lResult = capitalize(getWspCap(), getWspEndage(), (Number) getWspZukunftAusfall().getValue(), (Number) getWspZukunftAnstieg().getValue());
				getWspZukunftBetrag().setValue(lResult);
				callUpdate(getWspZukunftBetrag());
			}
		}
	}

	// yearly Rentenschaden times the capitalization factor
	private Number getFutureRentenschaden(Number yearlyRs)
	{
		if (yearlyRs == null)
		{
			return null;
		}
		Float lFactor = getCapFactor();
		if (lFactor == null)
		{
			return null;
		}
		return Float.valueOf(yearlyRs.floatValue() * lFactor.floatValue());
	}

	// Null unless the billing date lies after the date of the AHV age.
	private Number getPastRentenschaden(Number yearlyRs)
	{
		Number result = null;
		if (yearlyRs != null)
		{
			if (hasPastRentenschaden())
			{
				ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();
				NamedPerson harmed = (NamedPerson) lModel.findObject("harmed");
				Calendar ahv = harmed.getDateForAge(this.ahvAge);
				Calendar rt = getBilling();
				// Sums the yearly Rentenschaden with 0 increase from the AHV date to the billing
				// date.
				result = totalizePeriod(yearlyRs, Integer.valueOf(0), ahv, rt);
			}
		}
		return result;
	}

	// check whether we have an RS for the past
	private boolean hasPastRentenschaden()
	{
		Calendar rt = getBilling();
		ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();
		NamedPerson harmed = (NamedPerson) lModel.findObject("harmed");
		Calendar ahv = harmed.getDateForAge(this.ahvAge);
		// Strictly after, so billing on the AHV date itself yields no past Rentenschaden.
		return rt != null && ahv != null && rt.after(ahv);
	}

	// capitalization factor at the billing age, deferred until the AHV age
	private Float getCapFactor()
	{
		ObjectSpaceManager lModel = (ObjectSpaceManager) getModel();
		NamedPerson harmed = (NamedPerson) lModel.findObject("harmed");
		try
		{
			double lDoubleBillAge = harmed.getAgeAsDoubleAtRT(this.getBilling());
			return IFMath.toFloat(getCapFactorNew(lDoubleBillAge).getAsDouble());
		}
		catch (DateNotSetError e)
		{
			return null;
		}
	}

	private DoubleSupplier getCapFactorNew(double lDoubleBillAge)
	{
		// The lambda reads the interest rate, gender and ahvAge only when getAsDouble runs, not
		// when the supplier is created.
		return () -> {
			Ausscheideordnung ausscheideordnung = RechnungsgrundlageService
					.getAusscheideordnung(determineRechnungsgrundlagenType(), 1);
			Person p = new Person(lDoubleBillAge, GenderMapper.mapSexToGender(gender), ausscheideordnung);
			double zins = IFMath.doubleValue(getZinsfuss().getValue());
			// Payment mode 0 is passed to the mapper.
			Zahlungsweise zahlungsweise = ZahlungsweiseMapper.mapToZahlungsweise(0);
			// Deferral is clamped at zero, e.g. age 60.5 with ahvAge 65 gives 4.5 years, and age
			// 67 gives 0.
			double aufschub = Math.max(0D, ahvAge - lDoubleBillAge);
			// An infinite duration makes the factor cover a lifelong annuity.
			return KapitalisierungsService.getFaktor(p, Double.valueOf(zins), zahlungsweise,
					Double.valueOf(aufschub), Double.valueOf(Double.POSITIVE_INFINITY));
		};
	}

	/**
	 * Reads the typed amount into eaZukunftOV. When the field is empty, the text turns black and
	 * the amount is computed again. When a value is present, the text turns red, the typed value
	 * stands, and updateEAZukunft is not run.
	 */
	private void updateEAZukunftOV() {
		eaZukunftOV = getEAZukunftBetrag().getValue();
		if (eaZukunftOV == null) {
			getEAZukunftBetrag().setForeground(Color.black);
			updateEAZukunft();
		} else {
			getEAZukunftBetrag().setForeground(Color.red);
			callUpdate(getEAZukunftBetrag());
		}
	}

	private void updateWspZukunftOV() {
		wspZukunftOV = getWspZukunftBetrag().getValue();
		if (wspZukunftOV == null) {
			getWspZukunftBetrag().setForeground(Color.black);
			updateWspZukunft();
		} else {
			getWspZukunftBetrag().setForeground(Color.red);
			callUpdate(getWspZukunftBetrag());
		}
	}

	private void updateEAZukunftLeistungen() {
		// Future amounts are only computed when no typed value is held in eaZukunftLeistungenOV
		// and an interest rate (Zinsfuss) is set. Otherwise the field keeps its current value.
		if (eaZukunftLeistungenOV == null && getZinsfuss().getValue() != null) {
			Number lResult = capitalize(getEACap(), getEAEndage(),
					getEAZukunftJLeistung().getValue(), null);
			getEAZukunftLeistungen().setValue(lResult);
			callUpdate(getEAZukunftLeistungen());
		}
	}

	private void updateWspZukunftLeistungen() {
		if (wspZukunftLeistungenOV == null && getZinsfuss().getValue() != null) {
			Number lResult = capitalize(getWspCap(), getWspEndage(),
					getWspZukunftJLeistung().getValue(), null);
			getWspZukunftLeistungen().setValue(lResult);
			callUpdate(getWspZukunftLeistungen());
		}
	}

	private void updateEAZukunftLeistungenOV() {
		eaZukunftLeistungenOV = getEAZukunftLeistungen().getValue();
		if (eaZukunftLeistungenOV == null) {
			getEAZukunftLeistungen().setForeground(Color.black);
			updateEAZukunftLeistungen();
		} else {
			getEAZukunftLeistungen().setForeground(Color.red);
			callUpdate(getEAZukunftLeistungen());
		}
	}

	private void updateWspZukunftLeistungenOV() {
		wspZukunftLeistungenOV = getWspZukunftLeistungen().getValue();
		if (wspZukunftLeistungenOV == null) {
			getWspZukunftLeistungen().setForeground(Color.black);
			updateWspZukunftLeistungen();
		} else {
			getWspZukunftLeistungen().setForeground(Color.red);
			callUpdate(getWspZukunftLeistungen());
		}
	}

	private void updateHHBisher() {
		if (hhBisherOV == null) {
			Number lResult = totalize(getHHBisherFranken().getValue(),
					getHHBisherStunden().getValue(), getHHBisherAnstieg().getValue());
			getHHBisherBetrag().setValue(lResult);
			callUpdate(getHHBisherBetrag());
		}
	}

	private void updateHHBisherOV() {
		hhBisherOV = getHHBisherBetrag().getValue();
		if (hhBisherOV == null) {
			getHHBisherBetrag().setForeground(Color.black);
			updateHHBisher();
		} else {
			getHHBisherBetrag().setForeground(Color.red);
			callUpdate(getHHBisherBetrag());
		}
	}

	/**
	 * Past (Bisher) amounts are summed with totalize and need no interest rate, unlike the Zukunft
	 * amounts, which go through capitalize.
	 */
	private void updateHHBisherLeistungen() {
		if (hhBisherLeistungenOV == null) {
			Number lResult = totalize(getHHBisherJLeistung().getValue(), null);
			getHHBisherLeistungen().setValue(lResult);
			callUpdate(getHHBisherLeistungen());
		}
	}

	private void updateHHBisherLeistungenOV() {
		hhBisherLeistungenOV = getHHBisherLeistungen().getValue();
		if (hhBisherLeistungenOV == null) {
			getHHBisherLeistungen().setForeground(Color.black);
			updateHHBisherLeistungen();
		} else {
			getHHBisherLeistungen().setForeground(Color.red);
			callUpdate(getHHBisherLeistungen());
		}
	}

	/**
	 * The Ersatz is the Betrag scaled by getHaftungValue. HHBisherLeistungen is passed to
	 * callUpdate as well, even though it is not changed here.
	 */
	private void updateHHBisherErsatz() {
		Number lResult = IFMath.multiply(getHHBisherBetrag().getValue(), getHaftungValue());
		getHHBisherErsatz().setValue(lResult);

		callUpdate(getHHBisherErsatz());
		callUpdate(getHHBisherLeistungen());
	}

	private void updateHHZukunftErsatz() {
		Number lResult = IFMath.multiply(getHHZukunftBetrag().getValue(), getHaftungValue());
		getHHZukunftErsatz().setValue(lResult);

		callUpdate(getHHZukunftErsatz());
		callUpdate(getHHZukunftLeistungen());
	}

	private void updateHHTotal() {
		Number lResult = IFMath.add(getHHBisherBetrag().getValue(), getHHZukunftBetrag()
				.getValue());
		getHHTotal().setValue(lResult);

		callUpdate(getHHTotal());
	}

	private void updateHHErsatz() {
		Number lResult = IFMath.add(getHHBisherErsatz().getValue(), getHHZukunftErsatz()
				.getValue());
		getHHErsatz().setValue(lResult);

		callUpdate(getHHErsatz());
	}

	private void updateHHZukunft() {
		if (hhZukunftOV == null && getZinsfuss().getValue() != null) {
			Number lResult = capitalize(getHHCap(), getHHEndage(),
					getHHZukunftFranken().getValue(), getHHZukunftStunden().getValue(),
					getHHZukunftAnstieg().getValue());
			getHHZukunftBetrag().setValue(lResult);
			callUpdate(getHHZukunftBetrag());
		}
	}

	private void updateHHZukunftOV() {
		hhZukunftOV = getHHZukunftBetrag().getValue();
		if (hhZukunftOV == null) {
			getHHZukunftBetrag().setForeground(Color.black);
			updateHHZukunft();
		} else {
			getHHZukunftBetrag().setForeground(Color.red);
			callUpdate(getHHZukunftBetrag());
		}
	}

	private void updateHHZukunftLeistungen() {
		if (hhZukunftLeistungenOV == null && getZinsfuss().getValue() != null) {
			Number lResult = capitalize(getHHCap(), getHHEndage(),
					getHHZukunftJLeistung().getValue(), null);
			getHHZukunftLeistungen().setValue(lResult);
			callUpdate(getHHZukunftLeistungen());
		}
	}

	private void updateHHZukunftLeistungenOV() {
		hhZukunftLeistungenOV = getHHZukunftLeistungen().getValue();
		if (hhZukunftLeistungenOV == null) {
			getHHZukunftLeistungen().setForeground(Color.black);
			updateHHZukunftLeistungen();
		} else {
			getHHZukunftLeistungen().setForeground(Color.red);
			callUpdate(getHHZukunftLeistungen());
		}
	}

	/**
	 * The same amount goes into both KErsatz and KSchadenersatz, and KTotal is refreshed from
	 * KBetrag. KLeistungen is passed to callUpdate as well, even though it is not changed here.
	 */
	private void updateKErsatz() {
		Number lResult = IFMath.multiply(getKBetrag().getValue(), getHaftungValue());
		getKErsatz().setValue(lResult);
		getKSchadenersatz().setValue(lResult);
		updateKTotal();
		
		callUpdate(getKErsatz());
		callUpdate(getKLeistungen());
	}

	private void updateKTotal() {
		getKTotal().setValue(getKBetrag().getValue());
	}

	private void updateGTotal() {
		getGTotal().setValue(getGBetrag().getValue());
	}

	private void updateATotal() {
		getATotal().setValue(getABetrag().getValue());
	}

	private void updateZErsatz() {
		Number lResult = IFMath.multiply(getZinsenBetrag().getValue(), getHaftungValue());
		getZErsatz().setValue(lResult);
		getZSchadenersatz().setValue(lResult);
		
		callUpdate(getZErsatz());
	}

	private void updateGErsatz() {
		Number lResult = IFMath.multiply(getGBetrag().getValue(), getHaftungValue());
		getGErsatz().setValue(lResult);
		getGSchadenersatz().setValue(lResult);
		updateGTotal();

		callUpdate(getGErsatz());
		callUpdate(getGLeistungen());
	}

	/**
	 * Splits an amount into a direct part and a regress part. The direct part is betrag minus
	 * leistungen, clamped to the range 0 to ersatz. Regress is ersatz minus direct, or null while
	 * leistungen is empty. Example: betrag 1000, leistungen 300, ersatz 500 gives direct 700,
	 * clamped to 500, so regress is 0. Betrag 200 with leistungen 300 gives direct -100, raised to
	 * 0, so regress equals ersatz.
	 */
	private void updateDirektRegress(IFIntegerField betrag, IFIntegerField leistungen,
			IFIntegerField ersatz, IFIntegerField direkt, IFIntegerField regress) {
		Number lDirect = IFMath.subtract(betrag.getValue(), leistungen.getValue());
		Number lRegress = null;
		Number lErsatz = ersatz.getValue();
		
		// the direct part is kept between 0 and the Ersatz amount
		if (lDirect != null) {
			// The comparisons use longValue, so fractional parts are dropped before comparing.
			if (lDirect.longValue() < 0) {
				lDirect = Long.valueOf(0L);
			} else if (lErsatz != null && lDirect.longValue() > lErsatz.longValue()) {
				lDirect = lErsatz;
			}
		}
		
		direkt.setValue(lDirect);
		if (leistungen.getValue() != null) {
			lRegress = IFMath.subtract(lErsatz, lDirect);
		}
		regress.setValue(lRegress);
	}

	private void updateAErsatz() {
		Number lResult = IFMath.multiply(getABetrag().getValue(), getHaftungValue());
		getAErsatz().setValue(lResult);
		getASchadenersatz().setValue(lResult);
		updateATotal();

		callUpdate(getAErsatz());
		callUpdate(getALeistungen());
	}

	private void updateOtherTotal() {
		Number lSum1 = IFMath.add(getKBetrag().getValue(), getZinsenBetrag().getValue());
		Number lSum2 = IFMath.add(getGBetrag().getValue(), getABetrag().getValue());
		Number lResult = IFMath.add(lSum1, lSum2);
		getOtherTotal().setValue(lResult);

		callUpdate(getOtherTotal());
	}

	private void updateOtherErsatz() {
		Number lSum1 = IFMath.add(getKErsatz().getValue(), getZErsatz().getValue());
		Number lSum2 = IFMath.add(getGErsatz().getValue(), getAErsatz().getValue());
		Number lResult = IFMath.add(lSum1, lSum2);
		getOtherErsatz().setValue(lResult);

		callUpdate(getOtherErsatz());
	}

	/**
	 * The grand total adds the EA, HH, BS, other, Wsp and Rs totals.
	 */
	private void updateTotal() {
		Number lSum1 = IFMath.add(getEATotal().getValue(), getHHTotal().getValue());
		Number lSum2 = IFMath.add(getBSTotal().getValue(), getOtherTotal().getValue());
		Number lResult = IFMath.add(lSum1, lSum2);
		lResult = IFMath.add(getWspTotal().getValue(), lResult);
		lResult = IFMath.add(getRsTotal().getValue(), lResult);
		getTotal().setValue(lResult);
	}

	/**
	 * The same sum is written to both TotalErsatz and TotalErsatzRegress.
	 */
	private void updateTotalErsatz() {
		Number lSum1 = IFMath.add(getEAErsatz().getValue(), getHHErsatz().getValue());
		Number lSum2 = IFMath.add(getBSErsatz().getValue(), getOtherErsatz().getValue());
		Number lResult = IFMath.add(lSum1, lSum2);
		lResult = IFMath.add(lResult, getWspSchadenersatz().getValue());
		lResult = IFMath.add(lResult, getRsErsatz().getValue());
		getTotalErsatz().setValue(lResult);
		getTotalErsatzRegress().setValue(lResult);
	}

	/**
	 * Sums the Bisher and Zukunft Leistungen of EA, Wsp, HH and BS, plus the K, G, A and Rs
	 * Leistungen.
	 */
	private void updateTotalLeistungen() {
		Number lSum1 = IFMath.add(getEABisherLeistungen().getValue(), getEAZukunftLeistungen().getValue());
		Number lSumWsp = IFMath.add(getWspBisherLeistungen().getValue(), getWspZukunftLeistungen().getValue());
		Number lSum2 = IFMath.add(getHHBisherLeistungen().getValue(), getHHZukunftLeistungen().getValue());
		Number lSum3 = IFMath.add(getBSBisherLeistungen().getValue(), getBSZukunftLeistungen().getValue());
		Number lSum4 = IFMath.add(getKLeistungen().getValue(), lSumWsp);
		Number lSum5 = IFMath.add(getGLeistungen().getValue(), getALeistungen().getValue());
		Number lSum6 = IFMath.add(lSum1, lSum2);
		Number lSum7 = IFMath.add(lSum3, lSum4);
		Number lSum8 = IFMath.add(lSum6, lSum7);
		Number lResult = IFMath.add(lSum8, lSum5);
		lResult = IFMath.add(lResult, getRsTotalLeistungen().getValue());
		getTotalLeistungen().setValue(lResult);
	}

	/**
	 * Adds the Zinsen direct part to the other direct parts; updateTotalRegress does the same for
	 * regress.
	 */
	private void updateTotalDirekt() {
		Number lResult = getDirektTotalWithoutZinsen();
		lResult = IFMath.add(lResult, getZDirekt().getValue());
		getTotalDirekt().setValue(lResult);
	}

	private void updateTotalRegress() {
		Number lResult = getRegressTotalWithoutZinsen();
		lResult = IFMath.add(lResult, getZRegress().getValue());
		getTotalRegress().setValue(lResult);
	}

	/**
	 * updateZDirektAndRegress must run first, because updateTotalDirekt and updateTotalRegress add
	 * the ZDirekt and ZRegress values it sets.
	 */
	private void updateTotalLeistungenDirektRegress() {
		updateZDirektAndRegress();
		updateTotalLeistungen();
		updateTotalDirekt();
		updateTotalRegress();
	}

	@Override
	public void cleanup() {
		// none
	}

	/**
	 * True as soon as the total of Leistungen has any value, including 0.
	 */
	public boolean hasLeistungen() {
		return getTotalLeistungen().getValue() != null;
	}

	/**
	 * clearing stays true for the whole reset and is cleared in finally, so an exception part way
	 * through cannot leave it set. Each amount is nulled before its ...OV method runs, so that
	 * method sees no typed value, turns the text black and recomputes.
	 */
	private void clearSchaden() {
		try {
			clearing = true;
		cleanPeriods(false);
		cleanPeriods(true);
		getEABisherAusfall().setValue(null);
		getEABisherAnstieg().setValue(null);
		getEABisherBetrag().setValue(null);
		updateEABisherOV();
		getEAZukunftAusfall().setValue(null);
		getEAZukunftAnstieg().setValue(null);
		getEAZukunftBetrag().setValue(null);
		updateEAZukunftOV();
		// Rentenschaden
		getRsYearlyBetrag().setValue(null);
		setRentenschadenPauschalExported(false);
		getRsBetrag().setValue(null);
		updateRsBetragOV();
		// Haushaltführung
		getHHBisherFranken().setValue(null);
		getHHBisherStunden().setValue(null);
		getHHBisherAnstieg().setValue(null);
		getHHBisherBetrag().setValue(null);
		updateHHBisherOV();
		getHHZukunftFranken().setValue(null);
		getHHZukunftStunden().setValue(null);
		getHHZukunftAnstieg().setValue(null);
		getHHZukunftBetrag().setValue(null);
		updateHHZukunftOV();
		// BS
		getBSBisherFranken().setValue(null);
		getBSBisherStunden().setValue(null);
		getBSBisherAnstieg().setValue(null);
		getBSBisherBetrag().setValue(null);
		updateBSBisherOV();
		getBSZukunftFranken().setValue(null);
		getBSZukunftStunden().setValue(null);
		getBSZukunftAnstieg().setValue(null);
		getBSZukunftBetrag().setValue(null);
		updateBSZukunftOV();
		// WSP
		getWspBisherAusfall().setValue(null);
		getWspBisherAnstieg().setValue(null);
		getWspBisherBetrag().setValue(null);
		updateWspBisherOV();
		getWspZukunftAusfall().setValue(null);
		getWspZukunftAnstieg().setValue(null);
		getWspZukunftBetrag().setValue(null);
		updateWspZukunftOV();
		getKostenBezeichnung().setValue(null);
		getGenugtuungBezeichnung().setValue(null);
		getAnwaltskostenBezeichnung().setValue(null);
		// Kosten
		getKBetrag().setValue(null);
		getKTotal().setValue(null);
		getKSchadenersatz().setValue(null);
		// WSP
		getWspTotal().setValue(null);
		// Genugtuung
		getGBetrag().setValue(null);
		getGTotal().setValue(null);
		getATotal().setValue(null);
		// Other
		getGSchadenersatz().setValue(null);
		getASchadenersatz().setValue(null);
		getABetrag().setValue(null);
		// Zinsen
		getZinsenBetrag().setValue(null);
		// These fields have no ...OV method, so callUpdate is called directly to pass the nulls on
		// to dependent fields.
		callUpdate(getKBetrag());
		callUpdate(getWspTotal());
		callUpdate(getGBetrag());
		callUpdate(getABetrag());
		callUpdate(getZinsenBetrag());
		} finally {
			clearing = false;
		}
	}

	/**
	 * Same pattern as clearSchaden: null the inputs, then run the matching ...OV method so each
	 * field leaves typed mode.
	 */
	private void clearRegress() {
		getEABisherJLeistung().setValue(null);
		getEABisherLeistungen().setValue(null);
		updateEABisherLeistungenOV();
		getEAZukunftJLeistung().setValue(null);
		getEAZukunftLeistungen().setValue(null);
		updateEAZukunftLeistungenOV();
		// Rentenschaden
		getRsYearlyLeistungen().setValue(null);
		getRsTotalLeistungen().setValue(null);
		updateRsLeistungenOV();
		// Haushaltführung
		getHHBisherJLeistung().setValue(null);
		getHHBisherLeistungen().setValue(null);
		updateHHBisherLeistungenOV();
		getHHZukunftJLeistung().setValue(null);
		getHHZukunftLeistungen().setValue(null);
		updateHHZukunftLeistungenOV();
		// BS
		getBSBisherJLeistung().setValue(null);
		getBSBisherLeistungen().setValue(null);
		updateBSBisherLeistungenOV();
		getBSZukunftJLeistung().setValue(null);
		getBSZukunftLeistungen().setValue(null);
		updateBSZukunftLeistungenOV();
		// WSP
		getWspBisherJLeistung().setValue(null);
		getWspBisherLeistungen().setValue(null);
		updateWspBisherLeistungenOV();
		getWspZukunftJLeistung().setValue(null);
		getWspZukunftLeistungen().setValue(null);
		updateWspZukunftLeistungenOV();
		// Kosten
		getKLeistungen().setValue(null);
		// WSP
		getWSPLeistungen().setValue(null);
		// Genugtuung
		getGLeistungen().setValue(null);
		// Other
		getALeistungen().setValue(null);
		callUpdate(getKLeistungen());
		callUpdate(getWSPLeistungen());
		callUpdate(getGLeistungen());
		callUpdate(getALeistungen());
	}

	public void processRTFExport() {
		// Export
		LeonardoApplication lApplication = ((ObjectSpaceManager) getModel()).getLeonardoApplication();
		String lTemplate = lApplication.getTemplatePath() + "/IV/";

		
		lTemplate += "Inv-Estimation.rtf";
		
		// Ask for notices / TOC:
		boolean aborted = false;
		SchaetzungRTFNoticesDialog lDialog = new SchaetzungRTFNoticesDialog(getOwnerFrame());
		lDialog.setManager((ObjectSpaceManager)mModel);
		lDialog.setVisible(true);
		// If the dialog was aborted, nothing is exported, but includeNotices and includeToc still
		// take the dialog's values.
		aborted = lDialog.isAborted();
		includeNotices = lDialog.isNoticesIncluded();
		includeToc = lDialog.isTocIncluded();
		
		if (!aborted) {
			FileChooserUtil.setFileChooserTexts();
			// Let the FileChooser repaint itself once it has been shown.
			JFileChooser lChooser = fcRef = new JFileChooser() {
			    @Override
			    public int showSaveDialog(Component parent) { 
			        SwingUtilities.invokeLater(
			            () -> SwingUtilities.invokeLater(()->Schaetzung.this.fcRef.repaint()));
			            
			        return super.showSaveDialog(parent); 
			    }
			};
	
			String lOutPath = lApplication.getRtfOutputPath(false);
	
			lChooser.setCurrentDirectory(new File(lOutPath));
			lChooser.setFileFilter(new IFFileFilter(
					LeonardoMessages.getString("rtf.filtertitle"), new String[] { ".rtf" }));
			lChooser.setDialogTitle(LeonardoMessages.getString("rtfexportsaveas.dialogtitle"));
	
			int lResult = lChooser.showSaveDialog(this);
	
			if (lResult == JFileChooser.APPROVE_OPTION) {
				this.setCursor(Cursor.getDefaultCursor());
	
				File lOutputFile = lChooser.getSelectedFile();
	
				if (lOutputFile != null) {
					// save path
					File lDirectory = lChooser.getCurrentDirectory();
	
					if (lDirectory != null) {
						// The chosen directory is stored before the replace prompt, so it is kept
						// even if the user then declines.
						lApplication.getPreferences().setString("lastrtfpath", lDirectory.getPath());
					}
	
					// force the .rtf ending
					String lOutputFileName = IFStringUtils.forceEnding(lOutputFile.getPath(),
							".rtf");
					// The existence check and the export both use the name with .rtf added, so the
					// replace prompt concerns the file that will actually be written.
					lOutputFile = new File(lOutputFileName);
	
					// exists ? Replace ?
					if (lOutputFile.exists()) {
						// Only a NO_OPTION answer cancels; any other return value goes on to
						// overwrite.
						if (LeoAlert.showFileReplaceAlert(this, lOutputFile) == JOptionPane.NO_OPTION) {
							return;
						}
					}
	
					// export object
					RTFExport exportObject = new RTFExport(this, (ObjectSpaceManager) mModel);
	
					try {
						CursorHelper.setWaitCursor(this);
						exportObject.export(lTemplate, lOutputFileName);
						Desktop.getDesktop().open(lOutputFile.getAbsoluteFile());
					}
	
					// tag not found
					catch (ObjectNotDeclaredError | InvalidRtfTagError | RTFTagNotFoundError e) {
						LeoAlert.showErrorAlert(this, "rtftagnotfound", e.getMessage(), lTemplate);
						deleteFile(lOutputFile.getAbsolutePath());
					}
	
					// io
					catch (IOException e) {
						LeoAlert.ioAlert(this, e);
						deleteFile(lOutputFile.getAbsolutePath());
					} finally {
						CursorHelper.setDefaultCursor(this);
					}
				}
			}
		}	
	}

	/**
	 * Built once on first use. Switching tabs refreshes the citation.
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.addTab(LeonardoMessages.getString("schaetzung.schadentab"), null,
					new JScrollPane(getSchadenPanel()), null);
			jTabbedPane.addTab(LeonardoMessages.getString("schaetzung.regresstab"), null,
					getRegressPanel(), null);

			jTabbedPane.addChangeListener(e->updateCitation());
		}
		return jTabbedPane;
	}

	/**
	 * The result depends only on the selected index of getRgCombo.
	 */
	RechnungsgrundlagenType determineRechnungsgrundlagenType() {
		return LeoRgUtils.mapRgComboIndexToRechnungsgrundlagenType(getRgCombo().getSelectedIndex());
	}

    /*
     * Dialog class; the part shown here builds the regress panel, a fixed grid of labels and value
     * components.
     */

    // Lazily builds the regress panel, laying out its labels and value components in a grid.
    private JPanel getRegressPanel() {
        // The panel is built only on the first call. Later calls return the same instance, so this
        // layout code runs once per dialog.
        if (regressPanel == null) {
            regressPanel = new JPanel();
            // Grid map used by the constraints below. Column 0 holds row labels, 1 the yearly
            // values (JLeistung), 2 Leistungen, 3 Ersatz, 4 Direkt and 5 Regress. Row 0 is the top
            // header and row 1 the column headers. Rows 2-3 are EA, row 4 RS, rows 5-7 HH, rows
            // 8-10 BS, rows 11-13 Wsp, row 14 the stretching placeholder, then Kosten 15,
            // Genugtuung 16, Anwalt 17, Zinsen 18 and totals 19. Moving a row means changing gridy
            // on every constraint in that row.
            GridBagConstraints constraintsEATitle = new GridBagConstraints();
            GridBagConstraints constraintsRSTitleRegress = new GridBagConstraints();
            GridBagConstraints constraintsEaBisherigeSchadenLabel = new GridBagConstraints();
            GridBagConstraints constraintsEaZukunftLabel = new GridBagConstraints();
            GridBagConstraints constraintsHhTitleRegress = new GridBagConstraints();
            GridBagConstraints constraintsBisherigerSchadenLabel = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints171 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints161 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints191 = new GridBagConstraints();
            GridBagConstraints constraintsKostenTitle = new GridBagConstraints();
            GridBagConstraints constraintsZinsenTitle = new GridBagConstraints();
            GridBagConstraints constraintsWspTitle = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungTitle = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltTitleRegress = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints181 = new GridBagConstraints();
            GridBagConstraints constraintsGesamtTotalTitleRegress = new GridBagConstraints();
            GridBagConstraints constraintsEABisherJLeistung = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftJLeistung = new GridBagConstraints();
            GridBagConstraints constraintsRsYearlyLeistungen = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints281 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints291 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints301 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints311 = new GridBagConstraints();
            GridBagConstraints constraintsEABisherLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsRsTotalLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsPlaceHolderPanel = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftLeistungen = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints351 = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsKostenLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsWspLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsTotalLeistungen = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints431 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints451 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints441 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints461 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints471 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints491 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints501 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints481 = new GridBagConstraints();
            GridBagConstraints consRegressPanelRsErsatz = new GridBagConstraints();
            GridBagConstraints consRegressPanelRsDirect = new GridBagConstraints();
            GridBagConstraints consRegressPanelRsRegress = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints511 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints521 = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftErsatz = new GridBagConstraints();
            GridBagConstraints constraintsKostenErsatz = new GridBagConstraints();
            GridBagConstraints constraintsZinsenErsatz = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungErsatz = new GridBagConstraints();
            GridBagConstraints constraintsWSPErsatz = new GridBagConstraints();
            GridBagConstraints constraintsTotalErsatz = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltErsatz = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints591 = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftDirekt = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints611 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints621 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints631 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints641 = new GridBagConstraints();
            GridBagConstraints constraintsKostenDirekt = new GridBagConstraints();
            GridBagConstraints constraintsZinsenDirekt = new GridBagConstraints();
            GridBagConstraints constraintsWspDirekt = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltDirekt = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungDirekt = new GridBagConstraints();
            GridBagConstraints constraintsTotalDirekt = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints711 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints721 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints731 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints74 = new GridBagConstraints();
            GridBagConstraints constraintsBsZukunftRegress = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints701 = new GridBagConstraints();
            GridBagConstraints constraintsKostenRegress = new GridBagConstraints();
            GridBagConstraints constraintsZinsenRegress = new GridBagConstraints();
            GridBagConstraints constraintsWspRegress = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungRegress = new GridBagConstraints();
            GridBagConstraints constraintsTotalRegress = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltRegress = new GridBagConstraints();
            GridBagConstraints constraintsClearButtonRegress = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints114 = new GridBagConstraints();
            GridBagConstraints constraintsWspBisherigerSchadenLabel = new GridBagConstraints();
            // An anchor of 17 is GridBagConstraints.WEST, so the label sits at the left of its
            // cell. The left inset of 8 is the panel's left margin, and the right inset of 8
            // separates the label from the first value column.
            constraintsWspBisherigerSchadenLabel.gridx = 0;
            constraintsWspBisherigerSchadenLabel.gridy = 12;
            constraintsWspBisherigerSchadenLabel.anchor = GridBagConstraints.WEST;
            constraintsWspBisherigerSchadenLabel.insets = new Insets(0, 8, 2, 8);
            // In the paired rows (EA, HH, BS, Wsp), the past-damage row mostly has a bottom inset
            // of 2 and the future-damage row 0. This keeps each pair tight, while the next
            // section's 12-point top inset opens the gap.
            GridBagConstraints constraintsWspZukunftSchadenLabel = new GridBagConstraints();
            constraintsWspZukunftSchadenLabel.gridx = 0;
            constraintsWspZukunftSchadenLabel.gridy = 13;
            constraintsWspZukunftSchadenLabel.anchor = GridBagConstraints.WEST;
            constraintsWspZukunftSchadenLabel.insets = new Insets(0, 8, 0, 8);
            // A fill of 0 is GridBagConstraints.NONE, and weightx 0.0 gives the column no extra
            // width. Value components therefore keep their preferred size instead of stretching.
            GridBagConstraints constraintsWspBisherJLeistung = new GridBagConstraints();
            constraintsWspBisherJLeistung.weightx = 0.0;
            constraintsWspBisherJLeistung.fill = GridBagConstraints.NONE;
            constraintsWspBisherJLeistung.insets = new Insets(0, 0, 2, 4);
            constraintsWspBisherJLeistung.gridx = 1;
            constraintsWspBisherJLeistung.gridy = 12;
            GridBagConstraints constraintsWspZukunftJLeistung = new GridBagConstraints();
            constraintsWspZukunftJLeistung.weightx = 0.0;
            constraintsWspZukunftJLeistung.fill = GridBagConstraints.NONE;
            constraintsWspZukunftJLeistung.insets = new Insets(0, 0, 0, 4);
            constraintsWspZukunftJLeistung.gridx = 1;
            constraintsWspZukunftJLeistung.gridy = 13;
            GridBagConstraints constraintsWspZukunftLeistung = new GridBagConstraints();
            constraintsWspZukunftLeistung.insets = new Insets(0, 0, 2, 4);
            constraintsWspZukunftLeistung.weightx = 0.0;
            constraintsWspZukunftLeistung.fill = GridBagConstraints.NONE;
            constraintsWspZukunftLeistung.gridx = 2;
            constraintsWspZukunftLeistung.gridy = 13;
            GridBagConstraints constraintsWspZukunftErsatz = new GridBagConstraints();
            constraintsWspZukunftErsatz.weightx = 0.0;
            constraintsWspZukunftErsatz.fill = GridBagConstraints.NONE;
            constraintsWspZukunftErsatz.gridx = 3;
            constraintsWspZukunftErsatz.gridy = 13;
            constraintsWspZukunftErsatz.insets = new Insets(0, 0, 2, 4);
            GridBagConstraints constraintsWspZukunftDirekt = new GridBagConstraints();
            constraintsWspZukunftDirekt.fill = GridBagConstraints.NONE;
            constraintsWspZukunftDirekt.gridx = 4;
            constraintsWspZukunftDirekt.gridy = 13;
            constraintsWspZukunftDirekt.insets = new Insets(0, 0, 2, 4);
            GridBagConstraints constraintsWspZukunftRegress = new GridBagConstraints();
            constraintsWspZukunftDirekt.fill = GridBagConstraints.NONE;
            constraintsWspZukunftRegress.gridx = 5;
            constraintsWspZukunftRegress.gridy = 13;
            constraintsWspZukunftRegress.insets = new Insets(0, 0, 0, 8);
            // The header above the value columns starts at column 1 and spans columns 1 and 2
            // (gridwidth 2). Its top inset of 8 is the panel's top margin.
            consGridBagConstraints114.gridx = 1;
            consGridBagConstraints114.gridy = 0;
            consGridBagConstraints114.insets = new Insets(8, 0, 2, 4);
            consGridBagConstraints114.gridwidth = 2;
            // The clear button sits in the totals row (19) at the left edge, anchored WEST. Its
            // bottom inset of 8 matches the other row-19 cells, which form the panel's bottom
            // margin.
            constraintsClearButtonRegress.anchor = GridBagConstraints.WEST;
            constraintsClearButtonRegress.gridx = 0;
            constraintsClearButtonRegress.gridy = 19;
            constraintsClearButtonRegress.insets = new Insets(0, 8, 8, 8);
            // Cells in column 5 use a right inset of 8 instead of 4, because column 5 is the
            // rightmost column and the extra space is the panel's right margin.
            consGridBagConstraints74.gridx = 5;
            consGridBagConstraints74.gridy = 9;
            constraintsGenugtuungRegress.gridx = 5;
            constraintsGenugtuungRegress.gridy = 16;
            consGridBagConstraints631.weightx = 0.0;
            consGridBagConstraints631.fill = GridBagConstraints.NONE;
            consGridBagConstraints631.gridx = 4;
            consGridBagConstraints631.gridy = 9;
            consGridBagConstraints631.insets = new Insets(0, 0, 2, 4);
            constraintsTotalRegress.gridx = 5;
            constraintsTotalRegress.gridy = 19;
            constraintsWspDirekt.fill = GridBagConstraints.NONE;
            constraintsWspDirekt.gridx = 4;
            constraintsWspDirekt.gridy = 12;
            constraintsWspDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsEAZukunftDirekt.weightx = 0.0;
            constraintsEAZukunftDirekt.fill = GridBagConstraints.NONE;
            constraintsEAZukunftDirekt.gridx = 4;
            constraintsEAZukunftDirekt.gridy = 3;
            constraintsEAZukunftDirekt.insets = new Insets(0, 0, 0, 4);
            constraintsWspRegress.gridx = 5;
            constraintsWspRegress.gridy = 12;
            consGridBagConstraints641.weightx = 0.0;
            consGridBagConstraints641.fill = GridBagConstraints.NONE;
            consGridBagConstraints641.gridx = 4;
            consGridBagConstraints641.gridy = 10;
            consGridBagConstraints641.insets = new Insets(0, 0, 0, 4);
            constraintsKostenRegress.gridx = 5;
            constraintsKostenRegress.gridy = 15;
            constraintsZinsenRegress.gridx = 5;
            constraintsZinsenRegress.gridy = 18;
            consGridBagConstraints611.weightx = 0.0;
            consGridBagConstraints611.fill = GridBagConstraints.NONE;
            consGridBagConstraints611.gridx = 4;
            consGridBagConstraints611.gridy = 6;
            consGridBagConstraints611.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints621.weightx = 0.0;
            consGridBagConstraints621.fill = GridBagConstraints.NONE;
            consGridBagConstraints621.gridx = 4;
            consGridBagConstraints621.gridy = 7;
            consGridBagConstraints621.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints731.gridx = 5;
            consGridBagConstraints731.gridy = 7;
            consGridBagConstraints721.gridx = 5;
            consGridBagConstraints721.gridy = 6;
            consGridBagConstraints711.gridx = 5;
            consGridBagConstraints711.gridy = 3;
            constraintsTotalDirekt.gridx = 4;
            constraintsTotalDirekt.gridy = 19;
            constraintsTotalDirekt.insets = new Insets(0, 0, 8, 4);
            constraintsKostenDirekt.fill = GridBagConstraints.NONE;
            constraintsKostenDirekt.gridx = 4;
            constraintsKostenDirekt.gridy = 15;
            constraintsKostenDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsZinsenDirekt.fill = GridBagConstraints.NONE;
            constraintsZinsenDirekt.gridx = 4;
            constraintsZinsenDirekt.gridy = 18;
            constraintsZinsenDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsBsZukunftRegress.gridx = 5;
            constraintsBsZukunftRegress.gridy = 10;
            consGridBagConstraints591.weightx = 0.0;
            consGridBagConstraints591.fill = GridBagConstraints.NONE;
            consGridBagConstraints591.gridx = 4;
            consGridBagConstraints591.gridy = 2;
            consGridBagConstraints591.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints701.gridx = 5;
            consGridBagConstraints701.gridy = 2;
            constraintsAnwaltDirekt.gridx = 4;
            constraintsAnwaltDirekt.gridy = 17;
            constraintsAnwaltDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsGenugtuungDirekt.fill = GridBagConstraints.NONE;
            constraintsGenugtuungDirekt.gridx = 4;
            constraintsGenugtuungDirekt.gridy = 16;
            constraintsGenugtuungDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsAnwaltRegress.gridx = 5;
            constraintsAnwaltRegress.gridy = 17;
            constraintsKostenErsatz.weightx = 0.0;
            constraintsKostenErsatz.fill = GridBagConstraints.NONE;
            constraintsKostenErsatz.gridx = 3;
            constraintsKostenErsatz.gridy = 15;
            constraintsZinsenErsatz.weightx = 0.0;
            constraintsZinsenErsatz.fill = GridBagConstraints.NONE;
            constraintsZinsenErsatz.gridx = 3;
            constraintsZinsenErsatz.gridy = 18;
            constraintsTotalErsatz.weightx = 0.0;
            constraintsTotalErsatz.fill = GridBagConstraints.NONE;
            constraintsTotalErsatz.gridx = 3;
            constraintsTotalErsatz.gridy = 19;
            consGridBagConstraints491.weightx = 0.0;
            consGridBagConstraints491.fill = GridBagConstraints.NONE;
            consGridBagConstraints491.gridx = 3;
            consGridBagConstraints491.gridy = 3;
            consGridBagConstraints451.gridx = 3;
            consGridBagConstraints451.gridy = 1;
            consGridBagConstraints451.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints471.gridx = 5;
            consGridBagConstraints471.gridy = 1;
            consGridBagConstraints471.insets = new Insets(0, 0, 2, 8);
            constraintsTotalLeistungen.weightx = 0.0;
            constraintsTotalLeistungen.fill = GridBagConstraints.NONE;
            constraintsTotalLeistungen.gridx = 2;
            constraintsTotalLeistungen.gridy = 19;
            constraintsTotalLeistungen.insets = new Insets(0, 0, 8, 4);
            consGridBagConstraints431.gridx = 1;
            consGridBagConstraints431.gridy = 1;
            consGridBagConstraints431.insets = new Insets(0, 0, 2, 4);
            constraintsBSZukunftErsatz.weightx = 0.0;
            constraintsBSZukunftErsatz.fill = GridBagConstraints.NONE;
            constraintsBSZukunftErsatz.gridx = 3;
            constraintsBSZukunftErsatz.gridy = 10;
            consGridBagConstraints441.gridx = 2;
            consGridBagConstraints441.gridy = 1;
            consGridBagConstraints441.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints461.gridx = 4;
            consGridBagConstraints461.gridy = 1;
            consGridBagConstraints461.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints501.weightx = 0.0;
            consGridBagConstraints501.fill = GridBagConstraints.NONE;
            consGridBagConstraints501.gridx = 3;
            consGridBagConstraints501.gridy = 6;
            constraintsGenugtuungErsatz.weightx = 0.0;
            constraintsGenugtuungErsatz.fill = GridBagConstraints.NONE;
            constraintsGenugtuungErsatz.gridx = 3;
            constraintsGenugtuungErsatz.gridy = 16;
            consGridBagConstraints481.weightx = 0.0;
            consGridBagConstraints481.fill = GridBagConstraints.NONE;
            consGridBagConstraints481.gridx = 3;
            consGridBagConstraints481.gridy = 2;
            consRegressPanelRsErsatz.weightx = 0.0;
            consRegressPanelRsErsatz.fill = GridBagConstraints.NONE;
            consRegressPanelRsErsatz.gridx = 3;
            consRegressPanelRsErsatz.gridy = 4;
            // Every cell in row 4 (RS) carries the same 12-point top inset, so that row's label
            // and values stay vertically aligned. Changing the inset on only one of them would
            // shift that cell against the rest of the row.
            consRegressPanelRsErsatz.insets = new Insets(12, 0, 2, 4);
            consRegressPanelRsDirect.weightx = 0.0;
            consRegressPanelRsDirect.fill = GridBagConstraints.NONE;
            consRegressPanelRsDirect.gridx = 4;
            consRegressPanelRsDirect.gridy = 4;
            consRegressPanelRsDirect.insets = new Insets(12, 0, 2, 4);
            consRegressPanelRsRegress.weightx = 0.0;
            consRegressPanelRsRegress.fill = GridBagConstraints.NONE;
            consRegressPanelRsRegress.gridx = 5;
            consRegressPanelRsRegress.gridy = 4;
            consRegressPanelRsRegress.insets = new Insets(12, 0, 2, 4);
            constraintsWSPErsatz.weightx = 0.0;
            constraintsWSPErsatz.fill = GridBagConstraints.NONE;
            constraintsWSPErsatz.gridx = 3;
            constraintsWSPErsatz.gridy = 12;
            consGridBagConstraints511.weightx = 0.0;
            consGridBagConstraints511.fill = GridBagConstraints.NONE;
            consGridBagConstraints511.gridx = 3;
            consGridBagConstraints511.gridy = 7;
            constraintsAnwaltErsatz.weightx = 0.0;
            constraintsAnwaltErsatz.fill = GridBagConstraints.NONE;
            constraintsAnwaltErsatz.gridx = 3;
            constraintsAnwaltErsatz.gridy = 17;
            consGridBagConstraints521.weightx = 0.0;
            consGridBagConstraints521.fill = GridBagConstraints.NONE;
            consGridBagConstraints521.gridx = 3;
            consGridBagConstraints521.gridy = 9;
            constraintsBSBisherLeistungen.weightx = 0.0;
            constraintsBSBisherLeistungen.fill = GridBagConstraints.NONE;
            constraintsBSBisherLeistungen.gridx = 2;
            constraintsBSBisherLeistungen.gridy = 9;
            constraintsBSZukunftLeistungen.weightx = 0.0;
            constraintsBSZukunftLeistungen.fill = GridBagConstraints.NONE;
            constraintsBSZukunftLeistungen.gridx = 2;
            constraintsBSZukunftLeistungen.gridy = 10;
            constraintsEAZukunftJLeistung.weightx = 0.0;
            constraintsEAZukunftJLeistung.fill = GridBagConstraints.NONE;
            constraintsEAZukunftJLeistung.gridx = 1;
            constraintsEAZukunftJLeistung.gridy = 3;
            consGridBagConstraints311.weightx = 0.0;
            consGridBagConstraints311.fill = GridBagConstraints.NONE;
            consGridBagConstraints311.gridx = 1;
            consGridBagConstraints311.gridy = 10;
            constraintsEAZukunftLeistungen.weightx = 0.0;
            constraintsEAZukunftLeistungen.fill = GridBagConstraints.NONE;
            constraintsEAZukunftLeistungen.gridx = 2;
            constraintsEAZukunftLeistungen.gridy = 3;
            constraintsKostenLeistungen.weightx = 0.0;
            constraintsKostenLeistungen.fill = GridBagConstraints.NONE;
            constraintsKostenLeistungen.gridx = 2;
            constraintsKostenLeistungen.gridy = 15;
            constraintsKostenLeistungen.insets = new Insets(0, 0, 2, 4);
            constraintsEAZukunftJLeistung.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints301.weightx = 0.0;
            consGridBagConstraints301.fill = GridBagConstraints.NONE;
            consGridBagConstraints301.gridx = 1;
            consGridBagConstraints301.gridy = 9;
            constraintsWspLeistungen.weightx = 0.0;
            constraintsWspLeistungen.fill = GridBagConstraints.NONE;
            constraintsWspLeistungen.gridx = 2;
            constraintsWspLeistungen.gridy = 12;
            consGridBagConstraints281.weightx = 0.0;
            consGridBagConstraints281.fill = GridBagConstraints.NONE;
            consGridBagConstraints281.gridx = 1;
            consGridBagConstraints281.gridy = 6;
            consGridBagConstraints351.weightx = 0.0;
            consGridBagConstraints351.fill = GridBagConstraints.NONE;
            consGridBagConstraints351.gridx = 2;
            consGridBagConstraints351.gridy = 7;
            constraintsEABisherLeistungen.weightx = 0.0;
            constraintsEABisherLeistungen.fill = GridBagConstraints.NONE;
            constraintsEABisherLeistungen.gridx = 2;
            constraintsEABisherLeistungen.gridy = 2;
            constraintsRsTotalLeistungen.weightx = 0.0;
            constraintsRsTotalLeistungen.fill = GridBagConstraints.NONE;
            constraintsRsTotalLeistungen.gridx = 2;
            constraintsRsTotalLeistungen.gridy = 4;
            constraintsRsTotalLeistungen.insets = new Insets(12, 0, 2, 4);
            constraintsGenugtuungLeistungen.weightx = 0.0;
            constraintsGenugtuungLeistungen.fill = GridBagConstraints.NONE;
            constraintsGenugtuungLeistungen.gridx = 2;
            constraintsGenugtuungLeistungen.gridy = 16;
            constraintsAnwaltLeistungen.weightx = 0.0;
            constraintsAnwaltLeistungen.fill = GridBagConstraints.NONE;
            constraintsAnwaltLeistungen.gridx = 2;
            constraintsAnwaltLeistungen.gridy = 17;
            constraintsAnwaltLeistungen.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints291.weightx = 0.0;
            consGridBagConstraints291.fill = GridBagConstraints.NONE;
            consGridBagConstraints291.gridx = 1;
            consGridBagConstraints291.gridy = 7;
            constraintsHHBisherLeistungen.weightx = 0.0;
            constraintsHHBisherLeistungen.fill = GridBagConstraints.NONE;
            constraintsHHBisherLeistungen.gridx = 2;
            constraintsHHBisherLeistungen.gridy = 6;
            constraintsEABisherJLeistung.weightx = 0.0;
            constraintsEABisherJLeistung.fill = GridBagConstraints.NONE;
            constraintsEABisherJLeistung.gridx = 1;
            constraintsEABisherJLeistung.gridy = 2;
            constraintsRsYearlyLeistungen.weightx = 0.0;
            constraintsRsYearlyLeistungen.fill = GridBagConstraints.NONE;
            constraintsRsYearlyLeistungen.gridx = 1;
            constraintsRsYearlyLeistungen.gridy = 4;
            constraintsRsYearlyLeistungen.insets = new Insets(12, 0, 2, 4);
            // The grand-total label spans columns 0 and 1 (gridwidth 2, set below), and anchor 13
            // (GridBagConstraints.EAST) pushes it to the right. It therefore ends next to the
            // Leistungen total in column 2.
            constraintsGesamtTotalTitleRegress.gridx = 0;
            constraintsGesamtTotalTitleRegress.gridy = 19;
            constraintsGenugtuungTitle.gridx = 0;
            constraintsGenugtuungTitle.gridy = 16;
            constraintsGenugtuungTitle.anchor = GridBagConstraints.WEST;
            constraintsGenugtuungTitle.insets = new Insets(0, 8, 2, 8);
            constraintsEaZukunftLabel.gridx = 0;
            constraintsEaZukunftLabel.gridy = 3;
            constraintsEaZukunftLabel.anchor = GridBagConstraints.WEST;
            constraintsEaZukunftLabel.insets = new Insets(0, 8, 0, 8);
            consGridBagConstraints191.gridx = 0;
            consGridBagConstraints191.gridy = 10;
            consGridBagConstraints191.anchor = GridBagConstraints.WEST;
            consGridBagConstraints191.insets = new Insets(0, 8, 0, 8);
            constraintsHhTitleRegress.gridx = 0;
            constraintsHhTitleRegress.gridy = 5;
            constraintsBisherigerSchadenLabel.gridx = 0;
            constraintsBisherigerSchadenLabel.gridy = 6;
            consGridBagConstraints171.gridx = 0;
            consGridBagConstraints171.gridy = 8;
            consGridBagConstraints161.gridx = 0;
            consGridBagConstraints161.gridy = 7;
            consGridBagConstraints161.anchor = GridBagConstraints.WEST;
            consGridBagConstraints161.insets = new Insets(0, 8, 0, 8);
            constraintsBisherigerSchadenLabel.anchor = GridBagConstraints.WEST;
            constraintsBisherigerSchadenLabel.insets = new Insets(0, 8, 2, 8);
            constraintsKostenTitle.gridx = 0;
            constraintsKostenTitle.gridy = 15;
            constraintsKostenTitle.anchor = GridBagConstraints.WEST;
            constraintsKostenTitle.insets = new Insets(0, 8, 2, 8);
            constraintsZinsenTitle.gridx = 0;
            constraintsZinsenTitle.gridy = 18;
            constraintsZinsenTitle.anchor = GridBagConstraints.WEST;
            constraintsZinsenTitle.insets = new Insets(0, 8, 2, 8);
            // This placeholder is the only cell given weighty > 0, and fill 1 is
            // GridBagConstraints.BOTH. All extra height goes to row 14, which keeps rows 0-13 at
            // the top and rows 15-19 at the bottom when the dialog grows.
            constraintsPlaceHolderPanel.gridx = 0;
            constraintsPlaceHolderPanel.gridy = 14;
            constraintsPlaceHolderPanel.fill = GridBagConstraints.BOTH;
            constraintsPlaceHolderPanel.weighty = 1.0d;
            constraintsPlaceHolderPanel.insets = new Insets(0, 8, 0, 8);
            constraintsAnwaltTitleRegress.gridx = 0;
            constraintsAnwaltTitleRegress.gridy = 17;
            constraintsAnwaltTitleRegress.anchor = GridBagConstraints.WEST;
            constraintsAnwaltTitleRegress.insets = new Insets(0, 8, 2, 8);
            consGridBagConstraints351.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints171.anchor = GridBagConstraints.WEST;
            // A section title such as BS at row 8 uses a 12-point top inset to open a gap before
            // its section. Rows 5 (HH), 8 (BS) and 11 (Wsp) follow the same rule.
            consGridBagConstraints171.insets = new Insets(12, 8, 2, 8);
            consGridBagConstraints181.gridx = 0;
            consGridBagConstraints181.gridy = 9;
            consGridBagConstraints181.anchor = GridBagConstraints.WEST;
            consGridBagConstraints181.insets = new Insets(0, 8, 2, 8);
            // With gridwidth 2 from column 0, this label covers columns 0 and 1 of row 19.
            constraintsGesamtTotalTitleRegress.anchor = GridBagConstraints.EAST;
            constraintsGesamtTotalTitleRegress.insets = new Insets(0, 0, 8, 8);
            // Setting gridwidth to 2 is what lets the EAST anchor place the text against column 2
            // rather than inside column 0 alone.
            constraintsGesamtTotalTitleRegress.gridwidth = 2;
            constraintsHhTitleRegress.anchor = GridBagConstraints.WEST;
            constraintsHhTitleRegress.insets = new Insets(12, 8, 2, 8);
            constraintsBSBisherLeistungen.insets = new Insets(0, 0, 2, 4);
            constraintsWspTitle.gridx = 0;
            constraintsWspTitle.gridy = 11;
            constraintsWspTitle.anchor = GridBagConstraints.WEST;
            constraintsWspTitle.insets = new Insets(12, 8, 2, 8);
            constraintsEATitle.gridx = 0;
            constraintsEATitle.gridy = 1;
            constraintsEATitle.anchor = GridBagConstraints.WEST;
            constraintsEATitle.insets = new Insets(0, 8, 2, 8);
            constraintsRSTitleRegress.gridx = 0;
            constraintsRSTitleRegress.gridy = 4;
            constraintsRSTitleRegress.anchor = GridBagConstraints.WEST;
            constraintsRSTitleRegress.insets = new Insets(12, 8, 2, 8);
            constraintsEaBisherigeSchadenLabel.gridx = 0;
            constraintsEaBisherigeSchadenLabel.gridy = 2;
            constraintsEaBisherigeSchadenLabel.anchor = GridBagConstraints.WEST;
            constraintsEaBisherigeSchadenLabel.insets = new Insets(0, 8, 2, 8);
            constraintsEABisherLeistungen.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints291.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints311.insets = new Insets(0, 0, 0, 4);
            constraintsBSZukunftLeistungen.insets = new Insets(0, 0, 0, 4);
            constraintsEABisherJLeistung.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints301.insets = new Insets(0, 0, 2, 4);
            constraintsEAZukunftLeistungen.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints281.insets = new Insets(0, 0, 2, 4);
            constraintsWspLeistungen.insets = new Insets(0, 0, 2, 4);
            constraintsHHBisherLeistungen.insets = new Insets(0, 0, 2, 4);
            constraintsGenugtuungLeistungen.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints501.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints481.insets = new Insets(0, 0, 2, 4);
            constraintsWSPErsatz.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints74.insets = new Insets(0, 0, 2, 8);
            // Only this constraint sets weightx above 0, so column 0 takes all extra horizontal
            // space. The value columns stay at preferred width and are pushed to the right edge.
            // Setting weightx on another cell would share that space and spread the columns apart.
            constraintsEATitle.weightx = 1.0d;
            constraintsGenugtuungRegress.insets = new Insets(0, 0, 2, 8);
            constraintsWspRegress.insets = new Insets(0, 0, 2, 8);
            consGridBagConstraints511.insets = new Insets(0, 0, 0, 4);
            constraintsKostenErsatz.insets = new Insets(0, 0, 2, 4);
            constraintsZinsenErsatz.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints491.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints521.insets = new Insets(0, 0, 2, 4);
            constraintsGenugtuungErsatz.insets = new Insets(0, 0, 2, 4);
            constraintsAnwaltErsatz.insets = new Insets(0, 0, 2, 4);
            constraintsTotalErsatz.insets = new Insets(0, 0, 8, 4);
            consGridBagConstraints721.insets = new Insets(0, 0, 2, 8);
            consGridBagConstraints711.insets = new Insets(0, 0, 0, 8);
            constraintsKostenRegress.insets = new Insets(0, 0, 2, 8);
            constraintsZinsenRegress.insets = new Insets(0, 0, 2, 8);
            constraintsAnwaltRegress.insets = new Insets(0, 0, 2, 8);
            // The bottom inset of 8 on the row-19 cells is the panel's bottom margin. Without it
            // the totals would touch the edge.
            constraintsTotalRegress.insets = new Insets(0, 0, 8, 8);
            consGridBagConstraints731.insets = new Insets(0, 0, 0, 8);
            constraintsBSZukunftErsatz.insets = new Insets(0, 0, 0, 4);
            constraintsBsZukunftRegress.insets = new Insets(0, 0, 0, 8);
            consGridBagConstraints701.insets = new Insets(0, 0, 2, 8);
            // The layout must be set before any add call. Under the JPanel's default FlowLayout
            // the constraints passed to add would be ignored, and those components would not get
            // their grid cells.
            regressPanel.setLayout(new GridBagLayout());
            // Each component's cell comes from its gridx/gridy, not from the order of these add
            // calls. GridBagLayout keeps a copy of the constraints at add time, so all constraint
            // fields must be set before this point; changes made after an add have no effect on
            // that component.
            regressPanel.add(getEATitleRegress(), constraintsEATitle);
            regressPanel.add(getEaBisherigeSchadenLabel(), constraintsEaBisherigeSchadenLabel);
            regressPanel.add(getEaZukunftSchadenLabel(), constraintsEaZukunftLabel);
            regressPanel.add(getRSTitleRegress(), constraintsRSTitleRegress);
            regressPanel.add(getHHTitleRegress(), constraintsHhTitleRegress);
            regressPanel.add(getBisherigerSchadenLabel(), constraintsBisherigerSchadenLabel);
            regressPanel.add(getJLabel31(), consGridBagConstraints161);
            regressPanel.add(getBSTitleRegress(), consGridBagConstraints171);
            regressPanel.add(getJLabel33(), consGridBagConstraints181);
            regressPanel.add(getJLabel34(), consGridBagConstraints191);
            regressPanel.add(getKTitleRegress(), constraintsKostenTitle);
            regressPanel.add(getZTitleRegress(), constraintsZinsenTitle);
            regressPanel.add(getWSPTitleRegress(), constraintsWspTitle);
            // These two row labels are created inline and not stored in a field, so no getter
            // returns them later. Their text comes from the message bundle keys shown.
            regressPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.bisheriger_schaden")), constraintsWspBisherigerSchadenLabel);
            regressPanel.add(getWspBisherJLeistung(), constraintsWspBisherJLeistung);
            regressPanel.add(getWspBisherLeistungen(), constraintsWspLeistungen);
            regressPanel.add(getWspBisherErsatz(), constraintsWSPErsatz);
            regressPanel.add(getWspBisherDirekt(), constraintsWspDirekt);
            regressPanel.add(getWspBisherRegress(), constraintsWspRegress);
            regressPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden")), constraintsWspZukunftSchadenLabel);
            regressPanel.add(getWspZukunftJLeistung(), constraintsWspZukunftJLeistung);
            regressPanel.add(getWspZukunftLeistungen(), constraintsWspZukunftLeistung);
            regressPanel.add(getWspZukunftErsatz(), constraintsWspZukunftErsatz);
            regressPanel.add(getWspZukunftDirekt(), constraintsWspZukunftDirekt);
            regressPanel.add(getWspZukunftRegress(), constraintsWspZukunftRegress);
            regressPanel.add(getGTitleRegress(), constraintsGenugtuungTitle);
            regressPanel.add(getATitleRegress(), constraintsAnwaltTitleRegress);
            // The placeholder in row 14 is what separates the category rows above from the cost
            // rows below. Removing it would let the layout center the whole grid vertically
            // instead.
            regressPanel.add(getPlaceHolderPanel(), constraintsPlaceHolderPanel);
            regressPanel.add(getTotalTitleRegress(), constraintsGesamtTotalTitleRegress);
            regressPanel.add(getEABisherJLeistung(), constraintsEABisherJLeistung);
            regressPanel.add(getEAZukunftJLeistung(), constraintsEAZukunftJLeistung);
            regressPanel.add(getRsYearlyLeistungen(), constraintsRsYearlyLeistungen);
            regressPanel.add(getRsTotalLeistungen(), constraintsRsTotalLeistungen);
            regressPanel.add(getHHBisherJLeistung(), consGridBagConstraints281);
            regressPanel.add(getHHZukunftJLeistung(), consGridBagConstraints291);
            regressPanel.add(getBSBisherJLeistung(), consGridBagConstraints301);
            regressPanel.add(getBSZukunftJLeistung(), consGridBagConstraints311);
            regressPanel.add(getEABisherLeistungen(), constraintsEABisherLeistungen);
            regressPanel.add(getEAZukunftLeistungen(), constraintsEAZukunftLeistungen);
            regressPanel.add(getHHBisherLeistungen(), constraintsHHBisherLeistungen);
            regressPanel.add(getHHZukunftLeistungen(), consGridBagConstraints351);
            regressPanel.add(getBSBisherLeistungen(), constraintsBSBisherLeistungen);
            regressPanel.add(getBSZukunftLeistungen(), constraintsBSZukunftLeistungen);
            regressPanel.add(getKLeistungen(), constraintsKostenLeistungen);
            regressPanel.add(getGLeistungen(), constraintsGenugtuungLeistungen);
            regressPanel.add(getALeistungen(), constraintsAnwaltLeistungen);
            regressPanel.add(getTotalLeistungen(), constraintsTotalLeistungen);
            // These are the column headers in row 1, one per value column from 1 to 5. The
            // column-5 header uses a right inset of 8, in line with the panel's right margin.
            regressPanel.add(getJLabel25(), consGridBagConstraints431);
            regressPanel.add(getJLabel29(), consGridBagConstraints441);
            regressPanel.add(getJLabel32(), consGridBagConstraints451);
            regressPanel.add(getJLabel35(), consGridBagConstraints461);
            regressPanel.add(getJLabel36(), consGridBagConstraints471);
            regressPanel.add(getEABisherErsatz(), consGridBagConstraints481);
            regressPanel.add(getEAZukunftErsatz(), consGridBagConstraints491);
            // The three RS cells in columns 3 to 5 share row 4's 12-point top inset with the RS
            // label and the yearly and total Leistungen cells.
            regressPanel.add(getRegressPanelRsErsatz(), consRegressPanelRsErsatz);
            regressPanel.add(getRegressPanelRsDirect(), consRegressPanelRsDirect);
            regressPanel.add(getRegressPanelRsRegress(), consRegressPanelRsRegress);
            regressPanel.add(getHHBisherErsatz(), consGridBagConstraints501);
            regressPanel.add(getHHZukunftErsatz(), consGridBagConstraints511);
            regressPanel.add(getBSBisherErsatz(), consGridBagConstraints521);
            regressPanel.add(getBSZukunftErsatz(), constraintsBSZukunftErsatz);
            regressPanel.add(getKErsatz(), constraintsKostenErsatz);
            regressPanel.add(getZErsatz(), constraintsZinsenErsatz);
            regressPanel.add(getGErsatz(), constraintsGenugtuungErsatz);
            regressPanel.add(getAErsatz(), constraintsAnwaltErsatz);
            regressPanel.add(getTotalErsatzRegress(), constraintsTotalErsatz);
            regressPanel.add(getEABisherDirekt(), consGridBagConstraints591);
            regressPanel.add(getEAZukunftDirekt(), constraintsEAZukunftDirekt);
            regressPanel.add(getHHBisherDirekt(), consGridBagConstraints611);
            regressPanel.add(getHHZukunftDirekt(), consGridBagConstraints621);
            regressPanel.add(getBSBisherDirekt(), consGridBagConstraints631);
            regressPanel.add(getBSZukunftDirekt(), consGridBagConstraints641);
            regressPanel.add(getKDirekt(), constraintsKostenDirekt);
            regressPanel.add(getGDirekt(), constraintsGenugtuungDirekt);
            regressPanel.add(getADirekt(), constraintsAnwaltDirekt);
            regressPanel.add(getZDirekt(), constraintsZinsenDirekt);
            regressPanel.add(getTotalDirekt(), constraintsTotalDirekt);
            regressPanel.add(getEABisherRegress(), consGridBagConstraints701);
            regressPanel.add(getEAZukunftRegress(), consGridBagConstraints711);
            regressPanel.add(getHHBisherRegress(), consGridBagConstraints721);
            regressPanel.add(getHHZukunftRegress(), consGridBagConstraints731);
            regressPanel.add(getBSBisherRegress(), consGridBagConstraints74);
            regressPanel.add(getBSZukunftRegress(), constraintsBsZukunftRegress);
            regressPanel.add(getKRegress(), constraintsKostenRegress);
            regressPanel.add(getGRegress(), constraintsGenugtuungRegress);
            regressPanel.add(getARegress(), constraintsAnwaltRegress);
            regressPanel.add(getZRegress(), constraintsZinsenRegress);
            regressPanel.add(getTotalRegress(), constraintsTotalRegress);
            // The clear button is added at column 0, row 19, the same row as the totals.
            regressPanel.add(getClearButtonRegress(), constraintsClearButtonRegress);
            regressPanel.add(getVersicherungsleistungenLabel(), consGridBagConstraints114);
        }
        // Returns the cached panel, which is null only before the first call of this method.
        return regressPanel;
    }

	private JLabel getHaftungsquoteLabel() {
		if (jLabel3 == null) {
			jLabel3 = new JLabel();
			jLabel3.setText(LeonardoMessages.getString("schaetzung.haftungsquote"));
		}
		return jLabel3;
	}

	protected IFIntegerField getHaftung() {
		if (haftung == null) {
			haftung = new IFIntegerField();
			// Three columns fit the largest allowed value, 100.
			haftung.setColumns(3);
			haftung.setMinimumValue(0d);
			haftung.setMaximumValue(100d);
		}
		return haftung;
	}

	/**
	 * Turns the liability percentage into a factor: 75 gives 0.75 and 0 gives 0.0. An empty field
	 * gives 1.0, so the full amount applies when no quota is entered.
	 */
	private double getHaftungValue() {
		Number lValue = getHaftung().getValue();
		if (lValue != null){
			return lValue.doubleValue() / 100d;
		}else{
			return 1d;
		}
	}

	/**
	 * 
	 * @return Returns the capping for BS as defined in the
	 *         auxillary model or the default value mortality.
	 */
	public int getBSCap() {
		// The cast requires the aux model entry to be a Number or null; any other type throws
		// ClassCastException. intValue truncates, so 1.9 becomes 1. The default 1 is shown as
		// mortality by getCapString.
		Number lValue = (Number) getAuxModel().getValue("est_care_cap");
		if (lValue != null) {
			return lValue.intValue();
		} else {
			return 1;
		}
	}

	/**
	 * 
	 * @return Returns the capping for WSP as defined in the
	 *         auxillary model or the default value mortality.
	 */
	public int getWspCap() {
		// As for BS, the cap defaults to 1 (mortality) when the aux model has no entry.
		Number lValue = (Number) getAuxModel().getValue("est_wsp_cap");
		if (lValue != null) {
			return lValue.intValue();
		} else {
			return 1;
		}
	}

	/**
	 * 
	 * @return Returns the capping for RS which is always mortality.
	 */
	public int getRsCap() {
		// Fixed at mortality; no aux model key is read for RS.
		return 1;
	}

	/**
	 * 
	 * @return Returns wether BS is temporary or lifelong.
	 */
	public boolean getBSTemp() {
		// Only Boolean.TRUE counts as temporary. A missing entry or a value of another type means
		// lifelong.
		return Boolean.TRUE.equals(getAuxModel().getValue("est_care_temp"));
	}

	/**
	 * Returns the end age for the damage item keyed "ea", "hh", "bs" or "wsp". Ids are compared
	 * case-sensitively. A null id does not throw because the literal is the receiver of equals,
	 * and it ends up at the omega.
	 */
	public int calculateEndage(String damageId) {
		int endAge = 0;
		if ("ea".equals(damageId)) {
			endAge = getEAEndage();
		} else if ("hh".equals(damageId)) {
			endAge = getHHEndage();
		} else if ("bs".equals(damageId)) {
			endAge = getBSEndage();
		} else if ("wsp".equals(damageId)) {
			endAge = getWspEndage();
		}

		// Any end age of zero or below is replaced by the omega (final age) of the decrement table
		// for this damage item's cap and the dialog's gender. This covers the -1 of a lifelong
		// item, an unknown damageId that leaves endAge at 0, and a temporary item whose configured
		// end age or ahvAge is 0 or negative. Example: a lifelong "bs" item gives -1, so the omega
		// is used.
		if (endAge <= 0) {
			Ausscheideordnung ausscheideordnung = RechnungsgrundlageService.getAusscheideordnung(determineRechnungsgrundlagenType(), this.getCapForDamage(damageId) );
			endAge = (int) ausscheideordnung.getOmega(GenderMapper.mapSexToGender(this.gender));
		}
		return endAge;
	}

	/**
	 * A temporary item uses the configured end age, else ahvAge. A lifelong item returns -1, which
	 * calculateEndage replaces with the omega.
	 */
	private int getBSEndage() {
		if (getBSTemp()) {
			Number lValue = (Number) getAuxModel().getValue("est_care_endage");
			if (lValue != null) {
				return lValue.intValue();
			} else {
				return this.ahvAge;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Same rule as getBSEndage, for the household item.
	 */
	int getHHEndage(){
		if (getHHTemp()) {
			Number lValue = (Number) getAuxModel().getValue("est_household_endage");
			if (lValue != null) {
				return lValue.intValue();
			} else {
				return this.ahvAge;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Same rule as getBSEndage, for the income item.
	 */
	int getEAEndage(){
		if (getEATemp()) {
			Number lValue = (Number) getAuxModel().getValue("est_income_endage");
			if (lValue != null) {
				return lValue.intValue();
			} else {
				return this.ahvAge;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Same rule as getBSEndage, for the WSP item.
	 */
	private int getWspEndage() {
		if (getWspTemp()) {
			Number lValue = (Number) getAuxModel().getValue("est_wsp_endage");
			if (lValue != null) {
				return lValue.intValue();
			} else {
				return this.ahvAge;
			}
		} else {
			return -1;
		}
	}

	/**
	 * 
	 * @return Returns a complete string describing the
	 *         regarding BS including capping and endage,
	 *         if temporary.
	 */
	public String getBSCapComplete() {
		// The temporary template takes two parameters, the cap text and the end age; the lifelong
		// template takes only the cap text. The end age shown is the configured value or ahvAge,
		// not the omega that calculateEndage substitutes when that value is 0 or less.
		if (getBSTemp()) {
			String lValue = LeonardoMessages.getString("cap.complete.temp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getBSCap()), String.valueOf(getBSEndage()) });
			return lValue;
		} else {
			String lValue = LeonardoMessages.getString("cap.complete.ntemp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getBSCap()) });
			return lValue;
		}
	}

	/**
	 * 
	 * @return Returns a complete string describing the
	 *         regarding WSP including capping and endage,
	 *         if temporary.
	 */
	protected String getWspCapComplete() {
		// Same parameter layout as getBSCapComplete; the end age is filled only in the temporary
		// case.
		if (getWspTemp()) {
			String lValue = LeonardoMessages.getString("cap.complete.temp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getWspCap()), String.valueOf(getWspEndage()) });
			return lValue;
		} else {
			String lValue = LeonardoMessages.getString("cap.complete.ntemp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getWspCap()) });
			return lValue;
		}
	}

	/**
	 * 
	 * @return Returns the capping for HH as defined in the
	 *         auxillary model or the default value mortality.
	 */
	public int getHHCap() {
		Number lValue = (Number) getAuxModel().getValue("est_household_cap");
		if (lValue != null) {
			return lValue.intValue();
		} else {
			return 1;
		}
	}

	/**
	 * 
	 * @return Returns whether HH is temporary or lifelong.
	 */
	public boolean getHHTemp() {
		return Boolean.TRUE.equals(getAuxModel().getValue("est_household_temp"));
	}

	/**
	 * 
	 * @return Returns a complete string describing the
	 *         regarding HH including capping and endage,
	 *         if temporary.
	 */
	public String getHHCapComplete() {
		// Same parameter layout as getBSCapComplete; the end age is filled only in the temporary
		// case.
		if (getHHTemp()) {
			String lValue = LeonardoMessages.getString("cap.complete.temp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getHHCap()), String.valueOf(getHHEndage()) });
			return lValue;
		} else {
			String lValue = LeonardoMessages.getString("cap.complete.ntemp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getHHCap()) });
			return lValue;
		}
	}

	/**
	 * 
	 * @return Returns the capping for EA as defined in the
	 *         auxillary model or the default value activity.
	 */
	public int getEACap() {
		// Unlike HH, BS and WSP, the income cap defaults to 0, which getCapString shows as
		// activity.
		Number lValue = (Number) getAuxModel().getValue("est_income_cap");
		if (lValue != null) {
			return lValue.intValue();
		} else {
			return 0;
		}
	}

	/**
	 * 
	 * @return Returns whether EA is temporary or lifelong.
	 */
	public boolean getEATemp() {
		return Boolean.TRUE.equals(getAuxModel().getValue("est_income_temp"));
	}

	/**
	 * 
	 * @return Returns whether WSP is temporary or lifelong.
	 */
	public boolean getWspTemp() {
		return Boolean.TRUE.equals(getAuxModel().getValue("est_wsp_temp"));
	}

	/**
	 * 
	 * @return Returns a complete string describing the
	 *         regarding EA including capping and endage,
	 *         if temporary.
	 */
	public String getEACapComplete() {
		// Same parameter layout as getBSCapComplete; the end age is filled only in the temporary
		// case.
		if (getEATemp()) {
			String lValue = LeonardoMessages.getString("cap.complete.temp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getEACap()), String.valueOf(getEAEndage()) });
			return lValue;
		} else {
			String lValue = LeonardoMessages.getString("cap.complete.ntemp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getEACap()) });
			return lValue;
		}
	}

	protected IFIntegerField getEAErsatz() {
		if (eAErsatz == null) {
			eAErsatz = new IFIntegerField();
			eAErsatz.setColumns(8);
			// Display-only: the user cannot type into this field.
			eAErsatz.setEditable(false);
		}
		return eAErsatz;
	}

	protected IFIntegerField getRsErsatz() {
		if (rsErsatz == null) {
			rsErsatz = new IFIntegerField();
			rsErsatz.setColumns(8);
			rsErsatz.setEditable(false);
		}
		return rsErsatz;
	}

	private IFIntegerField getWspSchadenersatz() {
		if (wspSchadenersatz == null) {
			wspSchadenersatz = new IFIntegerField();
			wspSchadenersatz.setColumns(8);
			wspSchadenersatz.setEditable(false);
		}
		return wspSchadenersatz;
	}

	private JLabel getTotallabel() {
		if (totalLabel == null) {
			totalLabel = new JLabel();
			totalLabel.setText(LeonardoMessages.getString("schaetzung.total"));
		}
		return totalLabel;
	}

	private JLabel getSchadenersatzLabel() {
		if (schadenersatzLabel == null) {
			schadenersatzLabel = new JLabel();
			schadenersatzLabel.setText(LeonardoMessages.getString("schaetzung.schadenersatz"));
		}
		return schadenersatzLabel;
	}

	protected IFIntegerField getHHErsatz() {
		if (hHErsatz == null) {
			hHErsatz = new IFIntegerField();
			hHErsatz.setColumns(8);
			hHErsatz.setEditable(false);
		}
		return hHErsatz;
	}

	protected IFIntegerField getBSErsatz() {
		if (bSErsatz == null) {
			bSErsatz = new IFIntegerField();
			bSErsatz.setColumns(8);
			bSErsatz.setEditable(false);
		}
		return bSErsatz;
	}

	protected IFIntegerField getOtherErsatz() {
		if (otherErsatz == null) {
			otherErsatz = new IFIntegerField();
			otherErsatz.setColumns(8);
			otherErsatz.setEditable(false);
		}
		return otherErsatz;
	}

	protected IFIntegerField getZSchadenersatz() {
		if (zSchadenersatz == null) {
			zSchadenersatz = new IFIntegerField();
			zSchadenersatz.setColumns(8);
			zSchadenersatz.setEditable(false);
		}
		return zSchadenersatz;
	}

	protected IFIntegerField getTotalErsatz() {
		if (totalErsatz == null) {
			totalErsatz = new IFIntegerField();
			totalErsatz.setColumns(8);
			totalErsatz.setEditable(false);
		}
		return totalErsatz;
	}

	private JLabel getEATitleRegress() {
		if (eATitleRegress == null) {
			eATitleRegress = new JLabel();
			eATitleRegress.setText(LeonardoMessages.getString("schaetzung.erwerbsausfall"));
		}
		return eATitleRegress;
	}

	private JLabel getRSTitleRegress() {
		if (rsTitleRegress == null) {
			rsTitleRegress = new JLabel();
			rsTitleRegress.setText(LeonardoMessages.getString("rentenschaden"));
		}
		return rsTitleRegress;
	}

	private JLabel getEaBisherigeSchadenLabel() {
		if (eaBisherigeSchadenLabelInRegressPanel == null) {
			eaBisherigeSchadenLabelInRegressPanel = new JLabel();
			eaBisherigeSchadenLabelInRegressPanel.setText(LeonardoMessages.getString("schaetzung.bisheriger_schaden"));
		}
		return eaBisherigeSchadenLabelInRegressPanel;
	}

	private JLabel getEaZukunftSchadenLabel() {
		if (eaZukunftSchadenLabel == null) {
			eaZukunftSchadenLabel = new JLabel();
			eaZukunftSchadenLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
		}
		return eaZukunftSchadenLabel;
	}

	private JLabel getHHTitleRegress() {
		if (hHTitleRegress == null) {
			hHTitleRegress = new JLabel();
			hHTitleRegress.setText(LeonardoMessages.getString("schaetzung.haushaltschaden"));
		}
		return hHTitleRegress;
	}

	/**
	 * Same text as getEaBisherigeSchadenLabel, but a separate instance so it can be placed in
	 * another row.
	 */
	private JLabel getBisherigerSchadenLabel() {
		if (bisherigerSchadenLabel == null) {
			bisherigerSchadenLabel = new JLabel();
			bisherigerSchadenLabel.setText(LeonardoMessages.getString("schaetzung.bisheriger_schaden"));
		}
		return bisherigerSchadenLabel;
	}

	private JLabel getJLabel31() {
		if (jLabel31 == null) {
			jLabel31 = new JLabel();
			jLabel31.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
		}
		return jLabel31;
	}

	private JLabel getBSTitleRegress() {
		if (bSTitleRegress == null) {
			bSTitleRegress = new JLabel();
			bSTitleRegress.setText(LeonardoMessages.getString("schaetzung.betreuungsschaden"));
		}
		return bSTitleRegress;
	}

	/**
	 * A Swing component can sit in only one container at a time. Each row therefore gets its own
	 * label instance, even where the message key repeats.
	 */
	private JLabel getJLabel33() {
		if (jLabel33 == null) {
			jLabel33 = new JLabel();
			jLabel33.setText(LeonardoMessages.getString("schaetzung.bisheriger_schaden"));
		}
		return jLabel33;
	}

	private JLabel getJLabel34() {
		if (jLabel34 == null) {
			jLabel34 = new JLabel();
			jLabel34.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
		}
		return jLabel34;
	}

	private JLabel getKTitleRegress() {
		if (kTitleRegress == null) {
			kTitleRegress = new JLabel();
			kTitleRegress.setText(LeonardoMessages.getString("schaetzung.kosten"));
		}
		return kTitleRegress;
	}

	private JLabel getZTitleRegress() {
		if (zTitleRegress == null) {
			zTitleRegress = new JLabel();
			// This title is read from MaskNames, not LeonardoMessages, so its key must exist in
			// that bundle.
			zTitleRegress.setText(MaskNames.getString("input.capitalisation.zinsen"));
		}
		return zTitleRegress;
	}

	private JLabel getWSPTitleRegress() {
		if (wSPTitleRegress == null) {
			wSPTitleRegress = new JLabel();
			wSPTitleRegress.setText(LeonardoMessages.getString("schaetzung.weiterer_schaden"));
		}
		return wSPTitleRegress;
	}

	private JLabel getGTitleRegress() {
		if (gTitleRegress == null) {
			gTitleRegress = new JLabel();
			gTitleRegress.setText(LeonardoMessages.getString("schaetzung.genugtuung"));
		}
		return gTitleRegress;
	}

	private JLabel getATitleRegress() {
		if (aTitleRegress == null) {
			aTitleRegress = new JLabel();
			aTitleRegress.setText(LeonardoMessages.getString("schaetzung.anwaltskosten"));
		}
		return aTitleRegress;
	}

	private JPanel getPlaceHolderPanel() {
		if (placeHolderPanel == null) {
			placeHolderPanel = new JPanel();
			// With a null layout, anything added to this panel must be given explicit bounds or it
			// will not be shown.
			placeHolderPanel.setLayout(null);
		}
		return placeHolderPanel;
	}

	private JLabel getTotalTitleRegress() {
		if (totalTitleRegress == null) {
			totalTitleRegress = new JLabel();
			totalTitleRegress.setText(LeonardoMessages.getString("schaetzung.gesamttotal"));
		}
		return totalTitleRegress;
	}

	/**
	 * Editable input field. No minimum or maximum is set here, unlike getHaftung.
	 */
	protected IFIntegerField getEABisherJLeistung() {
		if(eABisherJLeistung == null) {
			eABisherJLeistung = new IFIntegerField();
			eABisherJLeistung.setColumns(8);
		}
		return eABisherJLeistung;
	}

	protected IFIntegerField getRsYearlyLeistungen() {
		if (rsYearlyLeistungen == null) {
			rsYearlyLeistungen = new IFIntegerField();
			rsYearlyLeistungen.setColumns(8);
		}
		return rsYearlyLeistungen;
	}

	protected IFIntegerField getWspBisherJLeistung() {
		if (wspBisherJLeistung == null) {
			wspBisherJLeistung = new IFIntegerField();
			wspBisherJLeistung.setColumns(8);
		}
		return wspBisherJLeistung;
	}

	protected IFIntegerField getEAZukunftJLeistung() {
		if (eAZukunftJLeistung == null) {
			eAZukunftJLeistung = new IFIntegerField();
			eAZukunftJLeistung.setColumns(8);
		}
		return eAZukunftJLeistung;
	}

	protected IFIntegerField getWspZukunftJLeistung() {
		if (wspZukunftJLeistung == null) {
			wspZukunftJLeistung = new IFIntegerField();
			wspZukunftJLeistung.setColumns(8);
		}
		return wspZukunftJLeistung;
	}

	protected IFIntegerField getHHBisherJLeistung() {
		if (hHBisherJLeistung == null) {
			hHBisherJLeistung = new IFIntegerField();
			hHBisherJLeistung.setColumns(8);
		}
		return hHBisherJLeistung;
	}

	protected IFIntegerField getHHZukunftJLeistung() {
		if (hHZukunftJLeistung == null) {
			hHZukunftJLeistung = new IFIntegerField();
			hHZukunftJLeistung.setColumns(8);
		}
		return hHZukunftJLeistung;
	}

	protected IFIntegerField getBSBisherJLeistung() {
		if (bSBisherJLeistung == null) {
			bSBisherJLeistung = new IFIntegerField();
			bSBisherJLeistung.setColumns(8);
		}
		return bSBisherJLeistung;
	}

	protected IFIntegerField getBSZukunftJLeistung() {
		if (bSZukunftJLeistung == null) {
			bSZukunftJLeistung = new IFIntegerField();
			bSZukunftJLeistung.setColumns(8);
		}
		return bSZukunftJLeistung;
	}

	protected IFIntegerField getEABisherLeistungen() {
		if (eABisherLeistungen == null) {
			eABisherLeistungen = new IFIntegerField();
			eABisherLeistungen.setColumns(8);
		}
		return eABisherLeistungen;
	}

	protected IFIntegerField getRsTotalLeistungen() {
		if (rsTotalLeistungen == null) {
			rsTotalLeistungen = new IFIntegerField();
			rsTotalLeistungen.setColumns(8);
		}
		return rsTotalLeistungen;
	}

	protected IFIntegerField getWspBisherLeistungen() {
		if (wspBisherLeistungen == null) {
			wspBisherLeistungen = new IFIntegerField();
			wspBisherLeistungen.setColumns(8);
		}
		return wspBisherLeistungen;
	}

	protected IFIntegerField getEAZukunftLeistungen() {
		if (eAZukunftLeistungen == null) {
			eAZukunftLeistungen = new IFIntegerField();
			eAZukunftLeistungen.setColumns(8);
		}
		return eAZukunftLeistungen;
	}

	protected IFIntegerField getWspZukunftLeistungen() {
		if (wspZukunftLeistungen == null) {
			wspZukunftLeistungen = new IFIntegerField();
			wspZukunftLeistungen.setColumns(8);
		}
		return wspZukunftLeistungen;
	}

	protected IFIntegerField getHHBisherLeistungen() {
		if (hHBisherLeistungen == null) {
			hHBisherLeistungen = new IFIntegerField();
			hHBisherLeistungen.setColumns(8);
		}
		return hHBisherLeistungen;
	}

	protected IFIntegerField getHHZukunftLeistungen() {
		if (hHZukunftLeistungen == null) {
			hHZukunftLeistungen = new IFIntegerField();
			hHZukunftLeistungen.setColumns(8);
		}
		return hHZukunftLeistungen;
	}

	protected IFIntegerField getBSBisherLeistungen() {
		if (bSBisherLeistungen == null) {
			bSBisherLeistungen = new IFIntegerField();
			bSBisherLeistungen.setColumns(8);
		}
		return bSBisherLeistungen;
	}

	protected IFIntegerField getBSZukunftLeistungen() {
		if (bSZukunftLeistungen == null) {
			bSZukunftLeistungen = new IFIntegerField();
			bSZukunftLeistungen.setColumns(8);
		}
		return bSZukunftLeistungen;
	}

	protected IFIntegerField getKLeistungen() {
		if (kLeistungen == null) {
			kLeistungen = new IFIntegerField();
			kLeistungen.setColumns(8);
		}
		return kLeistungen;
	}

	protected IFIntegerField getWSPLeistungen() {
		if (wSPLeistungen == null) {
			wSPLeistungen = new IFIntegerField();
			wSPLeistungen.setColumns(8);
		}
		return wSPLeistungen;
	}

	protected IFIntegerField getGLeistungen() {
		if (gLeistungen == null) {
			gLeistungen = new IFIntegerField();
			gLeistungen.setColumns(8);
		}
		return gLeistungen;
	}

	protected IFIntegerField getALeistungen() {
		if (aLeistungen == null) {
			aLeistungen = new IFIntegerField();
			aLeistungen.setColumns(8);
		}
		return aLeistungen;
	}

	protected IFIntegerField getTotalLeistungen() {
		if (totalLeistungen == null) {
			totalLeistungen = new IFIntegerField();
			totalLeistungen.setColumns(8);
			// Display-only, unlike the other Leistungen fields, which stay editable.
			totalLeistungen.setEditable(false);
		}
		return totalLeistungen;
	}

	private JLabel getJLabel25() {
		if (jLabel25 == null) {
			jLabel25 = new JLabel();
			jLabel25.setText(LeonardoMessages.getString("schaetzung.jahr"));
		}
		return jLabel25;
	}

	private JLabel getJLabel29() {
		if (jLabel29 == null) {
			jLabel29 = new JLabel();
			jLabel29.setText(LeonardoMessages.getString("schaetzung.total"));
		}
		return jLabel29;
	}

	private JLabel getJLabel32() {
		if (jLabel32 == null) {
			jLabel32 = new JLabel();
			jLabel32.setText(LeonardoMessages.getString("schaetzung.schadenersatz"));
		}
		return jLabel32;
	}

	// 0 = activity, 1 = mortality
	static public String getCapString(int pCapValue){
		switch (pCapValue){
			case 0:
				return LeonardoMessages.getString("cap.activity");
			case 1:
				return LeonardoMessages.getString("cap.mortality");
			default:
				return "?";
		}
	}

    /**
     * The first call creates the label and reads its text from the message bundle once. Later
     * calls return the same instance, so a bundle change made while the dialog exists does not
     * show.
     */
    private javax.swing.JLabel getJLabel35() {
        if (jLabel35 == null) {
            jLabel35 = new javax.swing.JLabel();
            jLabel35.setText(LeonardoMessages
                    .getString("schaetzung.direktschaden")); //$NON-NLS-1$
        }
        return jLabel35;
    }

    /**
     * Same lazy pattern as getJLabel35, using key schaetzung.regress. The key must exist in the
     * bundle the dialog reads its texts from.
     */
    private javax.swing.JLabel getJLabel36() {
        if (jLabel36 == null) {
            jLabel36 = new javax.swing.JLabel();
            jLabel36.setText(LeonardoMessages
                    .getString("schaetzung.regress")); //$NON-NLS-1$
        }
        return jLabel36;
    }

    /**
     * This method initializes eABisherErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEABisherErsatz() {
        // Created once and then reused, so layout code and the code that sets values always work
        // on the same instance. setEditable(false) stops the user from typing here, so the value
        // can only come from code. The width of 8 columns matches every other amount field, which
        // keeps the grid columns aligned.
        if (eABisherErsatz == null) {
            eABisherErsatz = new IFIntegerField();
            eABisherErsatz.setEditable(false);
            eABisherErsatz.setColumns(8);
        }
        return eABisherErsatz;
    }

    /**
     * Built the same way as the Ersatz fields: read-only, 8 columns, created once on first call.
     */
    protected IFIntegerField getRegressPanelRsErsatz() {
        if (regressPanelRsErsatz == null) {
            regressPanelRsErsatz = new IFIntegerField();
            regressPanelRsErsatz.setEditable(false);
            regressPanelRsErsatz.setColumns(8);
        }
        return regressPanelRsErsatz;
    }

    protected IFIntegerField getRegressPanelRsDirect() {
        if (regressPanelRsDirect == null) {
            regressPanelRsDirect = new IFIntegerField();
            regressPanelRsDirect.setEditable(false);
            regressPanelRsDirect.setColumns(8);
        }
        return regressPanelRsDirect;
    }

    protected IFIntegerField getRegressPanelRsRegress() {
        if (regressPanelRsRegress == null) {
            regressPanelRsRegress = new IFIntegerField();
            regressPanelRsRegress.setEditable(false);
            regressPanelRsRegress.setColumns(8);
        }
        return regressPanelRsRegress;
    }

    /**
     * This method initializes wspBisherErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspBisherErsatz() {
        if (wspBisherErsatz == null) {
            wspBisherErsatz = new IFIntegerField();
            wspBisherErsatz.setEditable(false);
            wspBisherErsatz.setColumns(8);
        }
        return wspBisherErsatz;
    }

    /**
     * This method initializes eAZukunftErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEAZukunftErsatz() {
        if (eAZukunftErsatz == null) {
            eAZukunftErsatz = new IFIntegerField();
            eAZukunftErsatz.setEditable(false);
            eAZukunftErsatz.setColumns(8);
        }
        return eAZukunftErsatz;
    }

    /**
     * This method initializes wspZukunftErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspZukunftErsatz() {
        if (wspZukunftErsatz == null) {
            wspZukunftErsatz = new IFIntegerField();
            wspZukunftErsatz.setEditable(false);
            wspZukunftErsatz.setColumns(8);
        }
        return wspZukunftErsatz;
    }

    /**
     * This method initializes hHBisherErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHBisherErsatz() {
        if (hHBisherErsatz == null) {
            hHBisherErsatz = new IFIntegerField();
            hHBisherErsatz.setEditable(false);
            hHBisherErsatz.setColumns(8);
        }
        return hHBisherErsatz;
    }

    /**
     * This method initializes hHZukunftErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHZukunftErsatz() {
        if (hHZukunftErsatz == null) {
            hHZukunftErsatz = new IFIntegerField();
            hHZukunftErsatz.setEditable(false);
            hHZukunftErsatz.setColumns(8);
        }
        return hHZukunftErsatz;
    }

    /**
     * This method initializes bSBisherErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSBisherErsatz() {
        if (bSBisherErsatz == null) {
            bSBisherErsatz = new IFIntegerField();
            bSBisherErsatz.setEditable(false);
            bSBisherErsatz.setColumns(8);
        }
        return bSBisherErsatz;
    }

    /**
     * This method initializes bSZukunftErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSZukunftErsatz() {
        if (bSZukunftErsatz == null) {
            bSZukunftErsatz = new IFIntegerField();
            bSZukunftErsatz.setEditable(false);
            bSZukunftErsatz.setColumns(8);
        }
        return bSZukunftErsatz;
    }

    /**
     * This method initializes kErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getKErsatz() {
        if (kErsatz == null) {
            kErsatz = new IFIntegerField();
            kErsatz.setEditable(false);
            kErsatz.setColumns(8);
        }
        return kErsatz;
    }

    protected IFIntegerField getZErsatz() {
        if (zErsatz == null) {
            zErsatz = new IFIntegerField();
            zErsatz.setEditable(false);
            zErsatz.setColumns(8);
        }
        return zErsatz;
    }

    /**
     * This method initializes gErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getGErsatz() {
        if (gErsatz == null) {
            gErsatz = new IFIntegerField();
            gErsatz.setEditable(false);
            gErsatz.setColumns(8);
        }
        return gErsatz;
    }

    /**
     * Private, unlike its Direkt and Regress counterparts. Only this class can obtain the
     * instance.
     */
    private IFIntegerField getTotalErsatzRegress() {
        if (totalErsatzRegress == null) {
            totalErsatzRegress = new IFIntegerField();
            totalErsatzRegress.setEditable(false);
            totalErsatzRegress.setColumns(8);
        }
        return totalErsatzRegress;
    }

    /**
     * This method initializes aErsatz
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getAErsatz() {
        if (aErsatz == null) {
            aErsatz = new IFIntegerField();
            aErsatz.setEditable(false);
            aErsatz.setColumns(8);
        }
        return aErsatz;
    }

    /**
     * This method initializes eABisherDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEABisherDirekt() {
        if (eABisherDirekt == null) {
            eABisherDirekt = new IFIntegerField();
            eABisherDirekt.setEditable(false);
            eABisherDirekt.setColumns(8);
        }
        return eABisherDirekt;
    }

    /**
     * This method initializes wspBisherDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspBisherDirekt() {
        if (wspBisherDirekt == null) {
            wspBisherDirekt = new IFIntegerField();
            wspBisherDirekt.setEditable(false);
            wspBisherDirekt.setColumns(8);
        }
        return wspBisherDirekt;
    }

    /**
     * This method initializes eAZukunftDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEAZukunftDirekt() {
        if (eAZukunftDirekt == null) {
            eAZukunftDirekt = new IFIntegerField();
            eAZukunftDirekt.setEditable(false);
            eAZukunftDirekt.setColumns(8);
        }
        return eAZukunftDirekt;
    }

    /**
     * This method initializes wspZukunftDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspZukunftDirekt() {
        if (wspZukunftDirekt == null) {
            wspZukunftDirekt = new IFIntegerField();
            wspZukunftDirekt.setEditable(false);
            wspZukunftDirekt.setColumns(8);
        }
        return wspZukunftDirekt;
    }

    /**
     * This method initializes hHBisherDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHBisherDirekt() {
        if (hHBisherDirekt == null) {
            hHBisherDirekt = new IFIntegerField();
            hHBisherDirekt.setEditable(false);
            hHBisherDirekt.setColumns(8);
        }
        return hHBisherDirekt;
    }

    /**
     * This method initializes hHZukunftDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHZukunftDirekt() {
        if (hHZukunftDirekt == null) {
            hHZukunftDirekt = new IFIntegerField();
            hHZukunftDirekt.setEditable(false);
            hHZukunftDirekt.setColumns(8);
        }
        return hHZukunftDirekt;
    }

    /**
     * This method initializes bSBisherDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSBisherDirekt() {
        if (bSBisherDirekt == null) {
            bSBisherDirekt = new IFIntegerField();
            bSBisherDirekt.setEditable(false);
            bSBisherDirekt.setColumns(8);
        }
        return bSBisherDirekt;
    }

    /**
     * This method initializes bSZukunftDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSZukunftDirekt() {
        if (bSZukunftDirekt == null) {
            bSZukunftDirekt = new IFIntegerField();
            bSZukunftDirekt.setEditable(false);
            bSZukunftDirekt.setColumns(8);
        }
        return bSZukunftDirekt;
    }

    /**
     * This method initializes kDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getKDirekt() {
        if (kDirekt == null) {
            kDirekt = new IFIntegerField();
            kDirekt.setEditable(false);
            kDirekt.setColumns(8);
        }
        return kDirekt;
    }

    protected IFIntegerField getZDirekt() {
        if (zDirekt == null) {
            zDirekt = new IFIntegerField();
            zDirekt.setEditable(false);
            zDirekt.setColumns(8);
        }
        return zDirekt;
    }

    /**
     * This method initializes gDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getGDirekt() {
        if (gDirekt == null) {
            gDirekt = new IFIntegerField();
            gDirekt.setEditable(false);
            gDirekt.setColumns(8);
        }
        return gDirekt;
    }

    /**
     * This method initializes aDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getADirekt() {
        if (aDirekt == null) {
            aDirekt = new IFIntegerField();
            aDirekt.setEditable(false);
            aDirekt.setColumns(8);
        }
        return aDirekt;
    }

    /**
     * This method initializes totalDirekt
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getTotalDirekt() {
        // Read-only like its parts. Nothing here keeps it in step with the other Direkt fields;
        // whoever sets those must set this too.
        if (totalDirekt == null) {
            totalDirekt = new IFIntegerField();
            totalDirekt.setEditable(false);
            totalDirekt.setColumns(8);
        }
        return totalDirekt;
    }

    /**
     * This method initializes eABisherRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEABisherRegress() {
        if (eABisherRegress == null) {
            eABisherRegress = new IFIntegerField();
            eABisherRegress.setEditable(false);
            eABisherRegress.setColumns(8);
        }
        return eABisherRegress;
    }

    /**
     * This method initializes wspBisherRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspBisherRegress() {
        if (wspBisherRegress == null) {
            wspBisherRegress = new IFIntegerField();
            wspBisherRegress.setEditable(false);
            wspBisherRegress.setColumns(8);
        }
        return wspBisherRegress;
    }

    /**
     * This method initializes eAZukunftRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getEAZukunftRegress() {
        if (eAZukunftRegress == null) {
            eAZukunftRegress = new IFIntegerField();
            eAZukunftRegress.setEditable(false);
            eAZukunftRegress.setColumns(8);
        }
        return eAZukunftRegress;
    }

    /**
     * This method initializes wspZukunftRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getWspZukunftRegress() {
        if (wspZukunftRegress == null) {
            wspZukunftRegress = new IFIntegerField();
            wspZukunftRegress.setEditable(false);
            wspZukunftRegress.setColumns(8);
        }
        return wspZukunftRegress;
    }

    /**
     * This method initializes hHBisherRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHBisherRegress() {
        if (hHBisherRegress == null) {
            hHBisherRegress = new IFIntegerField();
            hHBisherRegress.setEditable(false);
            hHBisherRegress.setColumns(8);
        }
        return hHBisherRegress;
    }

    /**
     * This method initializes hHZukunftRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getHHZukunftRegress() {
        if (hHZukunftRegress == null) {
            hHZukunftRegress = new IFIntegerField();
            hHZukunftRegress.setEditable(false);
            hHZukunftRegress.setColumns(8);
        }
        return hHZukunftRegress;
    }

    /**
     * This method initializes bSBisherRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSBisherRegress() {
        if (bSBisherRegress == null) {
            bSBisherRegress = new IFIntegerField();
            bSBisherRegress.setEditable(false);
            bSBisherRegress.setColumns(8);
        }
        return bSBisherRegress;
    }

    /**
     * This method initializes bSZukunftRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getBSZukunftRegress() {
        if (bSZukunftRegress == null) {
            bSZukunftRegress = new IFIntegerField();
            bSZukunftRegress.setEditable(false);
            bSZukunftRegress.setColumns(8);
        }
        return bSZukunftRegress;
    }

    /**
     * This method initializes kRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getKRegress() {
        if (kRegress == null) {
            kRegress = new IFIntegerField();
            kRegress.setEditable(false);
            kRegress.setColumns(8);
        }
        return kRegress;
    }

    /**
     * This method initializes zRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getZRegress() {
        if (zRegress == null) {
            zRegress = new IFIntegerField();
            zRegress.setEditable(false);
            zRegress.setColumns(8);
        }
        return zRegress;
    }

    /**
     * This method initializes gRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getGRegress() {
        if (gRegress == null) {
            gRegress = new IFIntegerField();
            gRegress.setEditable(false);
            gRegress.setColumns(8);
        }
        return gRegress;
    }

    /**
     * This method initializes aRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getARegress() {
        if (aRegress == null) {
            aRegress = new IFIntegerField();
            aRegress.setEditable(false);
            aRegress.setColumns(8);
        }
        return aRegress;
    }

    /**
     * This method initializes totalRegress
     * 
     * @return IFIntegerField
     */
    protected IFIntegerField getTotalRegress() {
        if (totalRegress == null) {
            totalRegress = new IFIntegerField();
            totalRegress.setEditable(false);
            totalRegress.setColumns(8);
        }
        return totalRegress;
    }

    private javax.swing.JLabel getHaftungsquotaPercentLabel() {
        if (haftungsquotaPercentLabel == null) {
            haftungsquotaPercentLabel = new javax.swing.JLabel();
            // Fixed text marked NON-NLS, so it is left out of translation.
            haftungsquotaPercentLabel.setText("%"); //$NON-NLS-1$
        }
        return haftungsquotaPercentLabel;
    }

    /**
     * This method initializes capButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCapButton() {
        if (capButton == null) {
            capButton = new JButton();
            // A zero margin keeps this icon-only button no larger than its icon. The tooltip is
            // the only text that describes it.
            capButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
            // The command string "CAPS" is what an ActionListener sees for this button. Renaming
            // it means changing every place that compares against it.
            capButton.setActionCommand("CAPS"); //$NON-NLS-1$
            capButton.setIcon(Images.KAPITALISIERUNG_ICON);
            // Stops this button from becoming the root pane's default button, so pressing Enter in
            // a field never triggers it.
            capButton.setDefaultCapable(false);
            capButton.setToolTipText(LeonardoMessages
                    .getString("schaetzung.k.tooltip")); //$NON-NLS-1$
        }
        return capButton;
    }

    /**
     * LÖSCHEN Knopf für Direktschaden
     * 
     * @return javax.swing.JButton
     */
    private JButton getClearButtonSchaden() {
        if (clearButtonSchaden == null) {
            clearButtonSchaden = new JButton();
            clearButtonSchaden.setText(LeonardoMessages
                    .getString("schaetzung.clear")); //$NON-NLS-1$
            // Not default-capable, for the same reason as the other buttons: Enter must not clear
            // values.
            clearButtonSchaden.setDefaultCapable(false);
            // Both clear buttons show the same label. Only the action command, CLEAR here and
            // CLEAR_REGRESS on the other, tells a listener which group to clear.
            clearButtonSchaden
                    .setActionCommand("CLEAR");
        }
        return clearButtonSchaden;
    }

    /**
     * LÖSCHEN Knopf für Regress
     * 
     * @return javax.swing.JButton
     */
    private JButton getClearButtonRegress() {
        if (clearButtonRegress == null) {
            clearButtonRegress = new JButton();
            clearButtonRegress.setText(LeonardoMessages
                    .getString("schaetzung.clear")); //$NON-NLS-1$
            clearButtonRegress.setDefaultCapable(false);
            // Must stay different from CLEAR, or a listener could not tell the two buttons apart.
            clearButtonRegress
                    .setActionCommand("CLEAR_REGRESS");
        }
        return clearButtonRegress;
    }

    /**
     * This method initializes eaBisherigerAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getEaBisherigerAnstiegPanel() {
        // Created once; later calls return the same panel. Adding it to a second container would
        // move it out of the first.
        if (eaBisherigerAnstiegPanel == null) {
            eaBisherigerAnstiegPanel = new JPanel();
            GridBagConstraints constraintsEABisherAnstieg = new GridBagConstraints();
            GridBagConstraints constraintsPercentLabel2 = new GridBagConstraints();
            constraintsPercentLabel2.gridx = 1;
            constraintsPercentLabel2.gridy = 0;
            constraintsPercentLabel2.insets = new Insets(0, 0, 0, 0);
            constraintsEABisherAnstieg.gridx = 0;
            constraintsEABisherAnstieg.gridy = 0;
            // Weight 1.0 with horizontal fill gives the input field all extra width. The "%" label
            // in column 1 has no weight and keeps its natural size.
            constraintsEABisherAnstieg.weightx = 1.0;
            constraintsEABisherAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            // The 4-pixel right inset is the only gap between the field and the "%" sign.
            constraintsEABisherAnstieg.insets = new Insets(0, 0, 0, 4);
            eaBisherigerAnstiegPanel.setLayout(new GridBagLayout());
            eaBisherigerAnstiegPanel.add(getEABisherAnstieg(),
                    constraintsEABisherAnstieg);
            // Each panel gets its own new JLabel because a Swing component belongs to only one
            // container at a time. One shared label added to several panels would end up only in
            // the last.
            eaBisherigerAnstiegPanel.add(new JLabel("%"), //$NON-NLS-1$
                    constraintsPercentLabel2);
        }
        return eaBisherigerAnstiegPanel;
    }

    /**
     * This method initializes wspBisherigerAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getWspBisherigerAnstiegPanel() {
        if (wspBisherigerAnstiegPanel == null) {
            wspBisherigerAnstiegPanel = new JPanel();
            GridBagConstraints constraintsWspBisherAnstieg = new GridBagConstraints();
            constraintsWspBisherAnstieg.gridx = 0;
            // Only has to equal the percent label's gridy. GridBagLayout gives rows without
            // components no height, so 11 lays out the same as 0 in this single-row panel.
            constraintsWspBisherAnstieg.gridy = 11;
            constraintsWspBisherAnstieg.weightx = 1.0;
            constraintsWspBisherAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsWspBisherAnstieg.insets = new Insets(0, 0, 0, 4);
            wspBisherigerAnstiegPanel.setLayout(new GridBagLayout());
            wspBisherigerAnstiegPanel.add(getWspBisherAnstieg(),
                    constraintsWspBisherAnstieg);
            GridBagConstraints constraintsPercentLabel4 = new GridBagConstraints();
            constraintsPercentLabel4.gridx = 1;
            // Must stay equal to the field's gridy of 11, or the "%" drops onto its own row below
            // the field.
            constraintsPercentLabel4.gridy = 11;
            constraintsPercentLabel4.insets = new Insets(0, 0, 0, 0);
            wspBisherigerAnstiegPanel.add(new JLabel("%"), //$NON-NLS-1$
                    constraintsPercentLabel4);
        }
        return wspBisherigerAnstiegPanel;
    }

    /**
     * This method initializes wspFutureAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getWspFutureAnstiegPanel() {
        if (wspFutureAnstiegPanel == null) {
            wspFutureAnstiegPanel = new JPanel();
            GridBagConstraints constraintsWspZukunftAnstieg = new GridBagConstraints();
            constraintsWspZukunftAnstieg.gridx = 0;
            // As in the WSP Bisher panel, only equality with the percent label's gridy matters.
            // Row 12 is the only occupied row here.
            constraintsWspZukunftAnstieg.gridy = 12;
            constraintsWspZukunftAnstieg.weightx = 1.0;
            constraintsWspZukunftAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsWspZukunftAnstieg.insets = new Insets(0, 0, 0, 4);
            wspFutureAnstiegPanel.setLayout(new GridBagLayout());
            wspFutureAnstiegPanel.add(getWspZukunftAnstieg(),
                    constraintsWspZukunftAnstieg);
            GridBagConstraints constraintsPercentLabel5 = new GridBagConstraints();
            constraintsPercentLabel5.gridx = 1;
            // Kept equal to the field's gridy so the "%" stays beside the field.
            constraintsPercentLabel5.gridy = 12;
            constraintsPercentLabel5.insets = new Insets(0, 0, 0, 0);
            wspFutureAnstiegPanel.add(new JLabel("%"), //$NON-NLS-1$
                    constraintsPercentLabel5);
        }
        return wspFutureAnstiegPanel;
    }

    /**
     * This method initializes eaZukunftAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getEAZukunftAnstiegPanel() {
        if (eaZukunftAnstiegPanel == null) {
            eaZukunftAnstiegPanel = new JPanel();
            GridBagConstraints constraintsPercentLabel6 = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftAnstieg = new GridBagConstraints();
            constraintsEAZukunftAnstieg.gridx = 0;
            constraintsEAZukunftAnstieg.gridy = 0;
            // Same layout rule as the other percent panels: the field stretches, and the "%" keeps
            // its natural width 4 pixels to the right.
            constraintsEAZukunftAnstieg.weightx = 1.0;
            constraintsEAZukunftAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsEAZukunftAnstieg.insets = new Insets(0, 0, 0, 4);
            constraintsPercentLabel6.gridx = 1;
            constraintsPercentLabel6.gridy = 0;
            constraintsPercentLabel6.insets = new Insets(0, 0, 0, 0);
            eaZukunftAnstiegPanel.setLayout(new GridBagLayout());
            eaZukunftAnstiegPanel.add(getEAZukunftAnstieg(),
                    constraintsEAZukunftAnstieg);
            eaZukunftAnstiegPanel
                    .add(new JLabel("%"), constraintsPercentLabel6); //$NON-NLS-1$
        }
        return eaZukunftAnstiegPanel;
    }

    /**
     * This method initializes hhBisherAnstiegPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHHBisherAnstiegPanel() {
        if (hhBisherAnstiegPanel == null) {
            hhBisherAnstiegPanel = new JPanel();
            GridBagConstraints constraintsHHBisherPercent = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherAnstieg = new GridBagConstraints();
            // The label sits in column 1 and the field in column 0, both in row 0. Swapping the
            // gridx values would put the sign before the number.
            constraintsHHBisherPercent.gridx = 1;
            constraintsHHBisherPercent.gridy = 0;
            constraintsHHBisherPercent.insets = new Insets(0, 0, 0, 0);
            constraintsHHBisherAnstieg.gridx = 0;
            constraintsHHBisherAnstieg.gridy = 0;
            constraintsHHBisherAnstieg.weightx = 1.0;
            constraintsHHBisherAnstieg.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsHHBisherAnstieg.insets = new Insets(0, 0, 0, 4);
            hhBisherAnstiegPanel.setLayout(new GridBagLayout());
            hhBisherAnstiegPanel.add(getHHBisherAnstieg(),
                    constraintsHHBisherAnstieg);
            // Unlike the other panels, this one takes its label from getHHBisherPercentLabel
            // instead of creating a new JLabel. Since a component sits in one container at a time,
            // that label must not also be added elsewhere, or it would leave this panel.
            hhBisherAnstiegPanel.add(getHHBisherPercentLabel(),
                    constraintsHHBisherPercent);
        }
        return hhBisherAnstiegPanel;
    }

	/**
	 * The field in column 0 takes all extra width and keeps a 4-pixel gap to the percent label in
	 * column 1.
	 */
	private JPanel getHHZukunftAnstiegPanel() {
		if (hhZukunftAnstiegPanel == null) {
			hhZukunftAnstiegPanel = new JPanel();
			GridBagConstraints constraintsHHZukunftPercentLabel = new GridBagConstraints();
			GridBagConstraints constraintsHHZukunftAnstieg = new GridBagConstraints();

			constraintsHHZukunftPercentLabel.gridx = 1;
			constraintsHHZukunftPercentLabel.gridy = 0;
			constraintsHHZukunftPercentLabel.insets = new Insets(0, 0, 0, 0);
			
			constraintsHHZukunftAnstieg.gridx = 0; 
			constraintsHHZukunftAnstieg.gridy = 0; 
			constraintsHHZukunftAnstieg.weightx = 1.0;
			constraintsHHZukunftAnstieg.fill = GridBagConstraints.HORIZONTAL;
			constraintsHHZukunftAnstieg.insets = new Insets(0, 0, 0, 4);

			hhZukunftAnstiegPanel.setLayout(new GridBagLayout());
			hhZukunftAnstiegPanel.add(getHHZukunftAnstieg(), constraintsHHZukunftAnstieg);
			hhZukunftAnstiegPanel.add(getHHZukunftAnstiegPercentLabel(), constraintsHHZukunftPercentLabel);
		}
		return hhZukunftAnstiegPanel;	
	}

	private JPanel getBSBisherigerAnstiegPanel() {
		if (bsBisherigerAnstiegPanel == null) {
			bsBisherigerAnstiegPanel = new JPanel();
			GridBagConstraints constraintsBSBisherAnstieg = new GridBagConstraints();
			GridBagConstraints constraintsBSBisherPercentLabel = new GridBagConstraints();
			
			constraintsBSBisherAnstieg.gridx = 0;
			constraintsBSBisherAnstieg.gridy = 0;
			constraintsBSBisherAnstieg.weightx = 1.0;
			constraintsBSBisherAnstieg.fill = GridBagConstraints.HORIZONTAL;
			constraintsBSBisherAnstieg.insets = new Insets(0, 0, 0, 4);
			
			constraintsBSBisherPercentLabel.gridx = 1;
			constraintsBSBisherPercentLabel.gridy = 0;
			constraintsBSBisherPercentLabel.insets = new Insets(0, 0, 0, 0);
			
			bsBisherigerAnstiegPanel.setLayout(new GridBagLayout());
			bsBisherigerAnstiegPanel.add(getBSBisherAnstieg(), constraintsBSBisherAnstieg);
			bsBisherigerAnstiegPanel.add(new JLabel("%"), constraintsBSBisherPercentLabel);
		}
		return bsBisherigerAnstiegPanel;	
	}

	private JPanel getBSZukunftAnstiegPanel() {
		if (bsZukunftAnstiegPanel == null) {
			bsZukunftAnstiegPanel = new JPanel();
			GridBagConstraints constraintsBSZukunftPercentLabel = new GridBagConstraints();
			GridBagConstraints constraintsBSZukunftAnstieg = new GridBagConstraints();

			constraintsBSZukunftAnstieg.gridx = 0;
			constraintsBSZukunftAnstieg.gridy = 0;
			constraintsBSZukunftAnstieg.weightx = 1.0;
			constraintsBSZukunftAnstieg.fill = GridBagConstraints.HORIZONTAL;
			constraintsBSZukunftAnstieg.insets = new Insets(0, 0, 0, 4);
			
			constraintsBSZukunftPercentLabel.gridx = 1;
			constraintsBSZukunftPercentLabel.gridy = 0;
			constraintsBSZukunftPercentLabel.insets = new Insets(0, 0, 0, 0);
			
			bsZukunftAnstiegPanel.setLayout(new GridBagLayout());
			bsZukunftAnstiegPanel.add(getBSZukunftAnstieg(), constraintsBSZukunftAnstieg);
			bsZukunftAnstiegPanel.add(new JLabel("%"), constraintsBSZukunftPercentLabel);
		}
		return bsZukunftAnstiegPanel;	
	}

	private JLabel getVersicherungsleistungenLabel() {
		if (versicherungsleistungenLabel == null) {
			versicherungsleistungenLabel = new JLabel();
			versicherungsleistungenLabel.setText(
				LeonardoMessages.getString("schaetzung.leistungen"));
		}
		return versicherungsleistungenLabel;
	}

	public Number totalizePeriod(Number startValue, Number multiplier, Number increase,
		  Calendar from, Calendar to
	) {
		// A missing start value or multiplier yields null rather than zero; a missing increase
		// counts as 0 %.
		if (startValue == null) return null;
		if (multiplier == null) return null;
		
		// Start and end years are split into partial calendar years, and the years in between
		// count in full. Example: from mid-2020 with an end year of 2023, 2020 is partial, the
		// loop adds 2021 and 2022, and 2023 runs from January 1 to "to". The weekly multiplier is
		// annualised first, so 40 becomes 2080 per year.
		float lMultiplier = multiplier.floatValue() * 52;  // wk->yr
		float lValue = startValue.floatValue();
		float lIncrease = 0.0f;
		if (increase != null) lIncrease = increase.floatValue();
		int lStartYear = from.get(Calendar.YEAR);
		int lEndYear = lastPastYear(to);
		// Both dates fall in one year, so only the span between them is valued and no growth is
		// applied.
		if (lStartYear == lEndYear) {
			return new Double(calendarYearValue(lValue * lMultiplier, from, to));
		}
		// Growth is spread as a fixed per-year step added to the start value, not compounded year
		// by year.
		double lDelta = expToLinear(lValue, lIncrease, lEndYear - lStartYear);
		float lResult = 
			calendarYearValue(lValue * lMultiplier, from, null); // full first year
		// Covers the full middle years only; i runs from 1, so the first year (already counted)
		// and the last year (added below) are excluded.
		for (int i = 1; i < lEndYear - lStartYear; i++) {
			lResult += (lValue + i * lDelta) * lMultiplier;
		}
		Calendar lJanFirst = new GregorianCalendar(lEndYear, 0, 1);
		// The last year uses the start value plus the full number of steps, one more than the
		// final loop pass.
		lResult += calendarYearValue((float) ((lValue + (lEndYear - lStartYear) * lDelta) * lMultiplier), lJanFirst, to);
		return new Double(lResult);
	}

	/**
	 * Same split as the variant with a multiplier, but the value is taken as an annual amount as
	 * it stands.
	 */
	public Number totalizePeriod(Number startValue, Number increase,
		  Calendar from, Calendar to
	) {
		if (startValue == null) return null;
		float lValue = startValue.floatValue();
		float lIncrease = 0.0f;
		if (increase != null) lIncrease = increase.floatValue();
		int lStartYear = from.get(Calendar.YEAR);
		int lEndYear = lastPastYear(to);
		if (lStartYear == lEndYear) {
			float result = calendarYearValue(lValue, from, to);
			return new Double(result);
		}
		double lDelta = expToLinear(lValue, lIncrease, lEndYear - lStartYear);
		float lResult = 
			calendarYearValue(lValue, from, null); // full first year
		for (int i = 1; i < lEndYear - lStartYear; i++) {
			lResult += (lValue + i * lDelta);
		}
		Calendar lJanFirst = new GregorianCalendar(lEndYear, Calendar.JANUARY, 1);
		lResult += calendarYearValue(
			(float) (lValue + (lEndYear - lStartYear) * lDelta), lJanFirst, to);
		return new Double(lResult);
	}

	public void updateEaPastPeriodsIcon() { 
		updateEaPastPeriodsIcon(eaPastPeriodsVec != null);
	}

	public void updateWspPastPeriodsIcon() { 
		updateWspPastPeriodsIcon(wspPastPeriodsVec != null);
	}

	public void updateHhPastPeriodsIcon() { 
		updateHhPastPeriodsIcon(hhPastPeriodsVec != null);
	}

	public void updateBsPastPeriodsIcon() { 
		updateBsPastPeriodsIcon(bsPastPeriodsVec != null);
	}

	public void updateEaFuturePeriodsIcon() { 
		updateEaFuturePeriodsIcon(eaFuturePeriodsVec != null);
	}

	public void updateWspFuturePeriodsIcon() { 
		updateWspFuturePeriodsIcon(wspFuturePeriodsVec != null);
	}

	public void updateHhFuturePeriodsIcon() { 
		updateHhFuturePeriodsIcon(hhFuturePeriodsVec != null);
	}

	public void updateBsFuturePeriodsIcon() { 
		updateBsFuturePeriodsIcon(bsFuturePeriodsVec != null);
	}

	/**
	 * Refreshes all eight period buttons at once, past and future for ea, hh, bs and wsp.
	 */
	private void updateIconsFromConstructor() {
		updateEaPastPeriodsIcon(eaPastPeriodsVec != null);
		updateEaFuturePeriodsIcon(eaFuturePeriodsVec != null);
		updateHhPastPeriodsIcon(hhPastPeriodsVec != null);
		updateHhFuturePeriodsIcon(hhFuturePeriodsVec != null);
		updateBsPastPeriodsIcon(bsPastPeriodsVec != null);
		updateBsFuturePeriodsIcon(bsFuturePeriodsVec != null);
		updateWspPastPeriodsIcon(wspPastPeriodsVec != null);
		updateWspFuturePeriodsIcon(wspFuturePeriodsVec != null);
	}

	private boolean sameBasicData() {
		NamedVector basicDataVec = null;
		try {
			// The stored list is read by position: accident date, then birthdate, then sex as an
			// Integer. The reads below must keep that order.
			basicDataVec = (NamedVector) ((ObjectSpaceManager)mModel).findObject("simplificatorBasicData");
			List<Object> value = (List<Object>) basicDataVec.getValue();
			int index = 0;
			Date	savedUtDate = (Date) value.get(index++);
			Calendar utCal = 
				((ObjectSpaceManager)mModel).findDate("accidentdate");
			if (!utCal.getTime().equals(savedUtDate)) return false;
			NamedPerson harmed = (NamedPerson) ((ObjectSpaceManager)mModel).findObject("harmed");
			java.util.Date gt = harmed.getBirthdate().getTime();
			Date savedGt = (Date) value.get(index++);
			if (!gt.equals(savedGt)) return false;
			int sex = harmed.getSex();
			return sex == ((Integer) value.get(index)).intValue();
		}
		catch (ObjectNotDeclaredError e) {
			return false;
		}
	}

	private void updateEaPastPeriodsIcon(boolean showIcon) {
		getEaPastDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getEaPastDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		// The text sits left of the icon, so the three spaces go after the text when the icon
		// shows and before it when emptyIcon is used.
		getEaPastDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}

	private void updateRsPauschalIcon(boolean showIcon) {
		getRsPauschalButton().setIcon(showIcon? Images.VI_ICON : null);
	}

	private void updateWspPastPeriodsIcon(boolean showIcon) {
		getWspPastDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getWspPastDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getWspPastDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}

	private void updateHhPastPeriodsIcon(boolean showIcon) {
		getHhPastDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getHhPastDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getHhPastDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}

	private void updateBsPastPeriodsIcon(boolean showIcon) {
		getBsPastDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getBsPastDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getBsPastDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}

	private void updateEaFuturePeriodsIcon(boolean showIcon) {
		getEaFutureDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getEaFutureDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getEaFutureDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}

	private void updateWspFuturePeriodsIcon(boolean showIcon) {
		getWspFutureDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getWspFutureDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getWspFutureDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}

	private void updateHhFuturePeriodsIcon(boolean showIcon) {
		getHhFutureDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getHhFutureDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getHhFutureDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}

	private void updateBsFuturePeriodsIcon(boolean showIcon) {
		getBsFutureDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getBsFutureDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getBsFutureDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}

	/**
	 * exporting stays true while the fields are set and callUpdate runs, and finally resets it
	 * even if an update throws.
	 */
	public void updateEaAusfallPerPeriod(Integer ausfallPerPeriod, boolean isFuture) {
		try {
			exporting = true;
			// Increase and Ausfall are cleared so only the given amount remains; eaZukunftOV or
			// eaBisherOV is reset to null.
			if (isFuture) {
				getEAZukunftAnstieg().setValue(null);
				getEAZukunftAusfall().setValue(null);
				getEAZukunftBetrag().setValue(ausfallPerPeriod);
				callUpdate(getEAZukunftBetrag());
				getEAZukunftBetrag().setForeground(Color.black);
				eaZukunftOV = null;
			}
			else {
				getEABisherAnstieg().setValue(null);
				getEABisherAusfall().setValue(null);
				getEABisherBetrag().setValue(ausfallPerPeriod);
				eaBisherOV = null;
				callUpdate(getEABisherBetrag());
				getEABisherBetrag().setForeground(Color.black);
			}
		}
		finally {
			exporting = false;
		}
	}

	/**
	 * Same pattern as updateEaAusfallPerPeriod: increase, Franken and Stunden are cleared and the
	 * amount is set directly.
	 */
	public void updateHhDamagePerPeriod(Integer betrag, boolean isFuture) {
		try {
			exporting = true;
			if (isFuture) {
				getHHZukunftAnstieg().setValue(null);
				getHHZukunftFranken().setValue(null);
				getHHZukunftStunden().setValue(null);
				getHHZukunftBetrag().setValue(betrag);
				callUpdate(getHHZukunftBetrag());
				getHHZukunftBetrag().setForeground(Color.black);
				hhZukunftOV = null;
			}
			else {
				getHHBisherAnstieg().setValue(null);
				getHHBisherFranken().setValue(null);
				getHHBisherStunden().setValue(null);
				getHHBisherBetrag().setValue(betrag);
				hhBisherOV = null;
				callUpdate(getHHBisherBetrag());
				getHHBisherBetrag().setForeground(Color.black);
			}
		}
		finally {
			exporting = false;
		}
	}

	/**
	 * Same pattern for the bs fields.
	 */
	public void updateBsDamagePerPeriod(Integer betrag, boolean isFuture) {
		try {
			exporting = true;
			if (isFuture) {
				getBSZukunftAnstieg().setValue(null);
				getBSZukunftFranken().setValue(null);
				getBSZukunftStunden().setValue(null);
				getBSZukunftBetrag().setValue(betrag);
				callUpdate(getBSZukunftBetrag());
				getBSZukunftBetrag().setForeground(Color.black);
				bsZukunftOV = null;
			}
			else {
				getBSBisherAnstieg().setValue(null);
				getBSBisherFranken().setValue(null);
				getBSBisherStunden().setValue(null);
				getBSBisherBetrag().setValue(betrag);
				bsBisherOV = null;
				callUpdate(getBSBisherBetrag());
				getBSBisherBetrag().setForeground(Color.black);
			}
		}
		finally {
			exporting = false;
		}
	}

	/**
	 * will capitalize the given period for the given cap, using the given
	 * annual percent and the given start value.
	 * 
	 * @param fromCal
	 * @param toCal
	 * @param averagePercent
	 * @param startValue
	 * @param capId - "incomecap", "householdcap", "damagebetrcap", "wspcap"
	 * @return the capitalized value
	 */
	public Number capitalizePeriod(
		Calendar fromCal, 
		Calendar toCal, 
		Float averagePercent, 
		Number startValue,
		String capId
	) {
		// The timestamp and changed state are captured before anything is added, so the temporary
		// cap and timeline leave that state as it was.
		ObjectSpaceManager manager = (ObjectSpaceManager)mModel;
		// establish a timeline we can play with
		// with a capitalizer
		TimestampAndChangedInfo timestampAndChangedInfo = 
			LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
		// This throwaway timeline takes its billing day from the dialog instead of the model.
		PeriodalTimeline timeline = new PeriodalTimeline(
			"dummy", (ObjectSpaceManager) mModel, 0) {
			@Override
			public Calendar getBillingday() {
				return Schaetzung.this.getBilling();
			}
			
			@Override
			public int getAgeOnBilling()
			throws DateNotSetError {
				// Age always refers to "harmed". Case kind 0 measures it at the dialog's billing
				// date. Otherwise capdate 0 uses age at death, and any other value uses the
				// person's own billing age.
				NamedPerson lPerson = getPerson();
				if (!lPerson.getName().equals("harmed"))
					lPerson = (NamedPerson) fManager.findObject("harmed");
				if (fManager.findInteger("casekind") == 0) {
					return Schaetzung.this.getPersonAgeOnBilling(lPerson);
				} else if (fManager.findInteger("capdate") == 0) {
					return lPerson.getAgeOnDeath();
				} else {
					return lPerson.getAgeOnBilling();
				}
			}
			@Override
			public double getAgeAsDoubleOnBilling() 
			throws DateNotSetError {
				NamedPerson lPerson = (NamedPerson) fManager.findObject("harmed");
				return lPerson.getAgeAsDoubleAtRT(Schaetzung.this.getBilling());
			}
		};
		if (mModel != null) timeline.objectSpaceChanged(); // init from the model, must be done early
		// Both the computed and the user end dates are pinned to toCal.
		timeline.setToDate(toCal);	// maximum date we're interested in
		timeline.setUserToDate(toCal);	// maximum date we're interested in
		timeline.setFromDate(fromCal);
		timeline.setPersonID("harmed");
		// The cap is added only when the model lacks it, and only then removed again, so an
		// existing cap is never dropped.
		boolean capAddedHere = false;
		try {
			manager.findObject(capId);
		}
		catch (ObjectNotDeclaredError e) {
			manager.addActiveCap(capId, false);
			capAddedHere = true;
		}
		// Removal and restoring run in finally, so they also happen when capitalising throws.
		try {
			return capitalizeOnDummyTimeline(
				timeline, capId, fromCal, toCal, averagePercent, startValue);
		}
		finally {
			if (capAddedHere) 
				manager.removeObject(capId);
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(
				manager,
				timestampAndChangedInfo);
		}
	}

	private Number capitalizeOnDummyTimeline(
			PeriodalTimeline timeline, 
			String capId, 
			Calendar fromCal, Calendar toCal,
			Float averagePercent, Number startValue) {
		// The capitalizer uses the cap mapped from capId, the gender field (0 unless changed
		// elsewhere) and the current Zinsfuss value.
		timeline.setCap(capId);
		TimelineCapitalizer timelineCapitalizer = 
			new TimelineCapitalizer(
				getCap(capId), -1, gender, 
				IFMath.doubleValue(getZinsfuss().getValue()));
		timelineCapitalizer.setRechnungsgrundlagenType(
			determineRechnungsgrundlagenType());
		timeline.setCapitalizer(timelineCapitalizer);
		DamagePeriod lPeriod = new DamagePeriod(
				(ObjectSpaceManager) mModel, 0) {
				@Override
				public Calendar getBillingday() {
					return Schaetzung.this.getBilling();
				}
				@Override
				public int getAgeOnBilling()
				throws DateNotSetError {
					NamedPerson lPerson = getPerson();
					if (!lPerson.getName().equals("harmed"))
						lPerson = (NamedPerson) fManager.findObject("harmed");
					if (fManager.findInteger("casekind") == 0) {
						return Schaetzung.this.getPersonAgeOnBilling(lPerson);
					} else if (fManager.findInteger("capdate") == 0) {
						return lPerson.getAgeOnDeath();
					} else {
						return lPerson.getAgeOnBilling();
					}
				}
			};
		if (mModel != null) lPeriod.objectSpaceChanged(); // init from the model, must be done early
		timeline.addPeriod(lPeriod);	// need to add period to timeline for total/cap
		lPeriod.setFromDate(fromCal);
		lPeriod.setToDate(toCal);
		lPeriod.setStartValue(startValue);
		// Null start value or percent count as 0 only for the end value; the period itself still
		// receives the raw, possibly null values.
		float sv = startValue == null? 0 : startValue.floatValue();
		float increase = averagePercent == null? 0 : averagePercent.floatValue();
		lPeriod.setEndValue(calcEndValue(sv, increase, lPeriod));
		lPeriod.setAveragePercent(averagePercent);
		lPeriod.updateCurve();
		// finally: tell the price
		return (Number) lPeriod.getSimplificatorPFutureValue();
	}

	/**
	 * Unknown cap ids map to 0.
	 */
	private int getCap(String capId) {
		if ("incomecap".equals(capId))
			return getEACap();
		else if ("householdcap".equals(capId))
			return getHHCap();
		else if ("damagebetrcap".equals(capId))
			return getBSCap();
		else if ("wspcap".equals(capId))
			return getWspCap();
		else
			return 0;
	}

	/**
	 * Same mapping as getCap, keyed by short damage ids; unknown ids give 0.
	 */
	private int getCapForDamage(String damageId) {
		if ("ea".equals(damageId))
			return getEACap();
		else if ("hh".equals(damageId))
			return getHHCap();
		else if ("bs".equals(damageId))
			return getBSCap();
		else if ("wsp".equals(damageId))
			return getWspCap();
		else
			return 0;
	}

	/**
	 * Returns null when the period dates are not valid. A year count of 1 or less keeps the start
	 * value. Otherwise growth compounds: exp(n*log(1+p)) equals (1+p)^n. Example: start 1000, 2 %,
	 * year count 4 gives n = 3 and about 1061.21.
	 */
	public Float calcEndValue(float startValue, float averagePercent, 
			TimelinePeriod period) {
		if (! period.datesValid()) 
			return null;
		long lYearCount = period.getYearCount() - 1; // same dates: no period yet
		if (lYearCount <= 0)
			return startValue;
		return (float) (startValue * Math.exp(lYearCount * Math.log(1.0f + averagePercent / 100)));
	}

	/**
	 * Hilfsfunktion, die das Personenalter am Rechnungsdatum berechnet
	 */
	private int getPersonAgeOnBilling(NamedPerson person) {
		// Age is measured at the dialog's billing date, not the date stored on the person.
		Calendar birthdateCal = person.getBirthdate();
		Calendar rtCal = getBilling();
		return DateUtils.calculateAlter(birthdateCal, rtCal);
	}

	/**
	 * Stored positionally: accident date, then birthdate, then sex. Readers of the vector depend on
	 * this order.
	 */
	private void saveBasicData(NamedVector namedVector) {

		List<Object> valueList = new ArrayList<Object>();

		// The accident date is cloned before use, so the model's Calendar is never changed through
		// this list.
		Calendar accidentDate = (Calendar) ((ObjectSpaceManager) mModel).findDate("accidentdate").clone();
		valueList.add(accidentDate.getTime());

		NamedPerson person = (NamedPerson) ((ObjectSpaceManager) mModel).findObject("harmed");
		valueList.add(person.getBirthdate().getTime());
		valueList.add(person.getSex());

		namedVector.setValue(valueList);
	}

	public void setEaPeriodsVec(List<List<Object>> periodsVec, boolean isFuture) {
		// Future periods also record the Zinsfuss in effect. Both kinds record the billing date,
		// which the change handlers later compare against.
		if (isFuture) {
			this.eaFuturePeriodsVec = periodsVec;
			this.periodsLastZinsfuss = getZinsfuss().getValue();
		} else {
			this.eaPastPeriodsVec = periodsVec;
		}
		this.periodsLastBilling = getBilling();
	}

	public void setHhPeriodsVec(List<List<Object>> periodsVec, boolean isFuture) {
		if (isFuture) {
			this.hhFuturePeriodsVec = periodsVec;
			this.periodsLastZinsfuss = getZinsfuss().getValue();
		} else {
			this.hhPastPeriodsVec = periodsVec;
		}
		this.periodsLastBilling = getBilling();
	}

	public void setBsPeriodsVec(List<List<Object>> periodsVec, boolean isFuture) {
		if (isFuture) {
			this.bsFuturePeriodsVec = periodsVec;
			this.periodsLastZinsfuss = getZinsfuss().getValue();
		} else {
			this.bsPastPeriodsVec = periodsVec;
		}
		this.periodsLastBilling = getBilling();
	}

	public void setWspPeriodsVec(List<List<Object>> periodsVec, boolean isFuture) {
		if (isFuture) {
			this.wspFuturePeriodsVec = periodsVec;
			this.periodsLastZinsfuss = getZinsfuss().getValue();
		} else {
			this.wspPastPeriodsVec = periodsVec;
		}
		this.periodsLastBilling = getBilling();
	}

	/**
	 * An unknown type returns null, the same result as a kind with no future periods set.
	 */
	public List<List<Object>> getFuturePeriodsVec(String type) {
		if ("ea".equals(type)) {
			return getEaFuturePeriodsVec();
		} else if ("hh".equals(type)) {
			return getHhFuturePeriodsVec();
		} else if ("bs".equals(type)) {
			return getBsFuturePeriodsVec();
		} else if ("wsp".equals(type)) {
			return getWspFuturePeriodsVec();
		} else {
			return null;
		}
	}

	@SuppressWarnings("unused")
	private void handleBillingChanged(Calendar cal) {
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (hasPastPeriods() || hasFuturePeriods()) {
				// A null date only counts as unchanged when the last recorded billing date is also
				// null. A non-null date is compared with equals against the date stored by the
				// set*PeriodsVec methods.
				if (cal == null) {
					if (periodsLastBilling == null) {
						return;
					}
				} else if (cal.equals(periodsLastBilling)) {
					return;
				}
				this.showingWarning = true;
				// The flag is set before the modal warning and cleared only after the outcome is
				// applied, so value changes made while answering or reverting do not raise a
				// second warning.
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				// Any answer other than the first option keeps the periods and restores the
				// previous billing date. Only 0 clears them.
				if (selection != JOptionPane.OK_OPTION) {
					// The revert is deferred to a later event so it does not run inside the change
					// notification that triggered this handler. showingWarning stays true until
					// the restored value has been applied.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getRechnungstag().setValue(periodsLastBilling);
							updateBilling();
							updateThePeriodsBetrag();
							showingWarning = false;
						}
					});
				} else {
					cleanPeriods(false);
					cleanPeriods(true);
					showingWarning = false;
				}
			}
		}
	}

	private void updateThePeriodsBetrag() {
		if (eaPastPeriodsVec != null) {
			updateEaPeriodsBetrag(false, eaPastPeriodsVec);
		}
		if (eaFuturePeriodsVec != null) {
			updateEaPeriodsBetrag(true, eaFuturePeriodsVec);
		}
		if (hhPastPeriodsVec != null) {
			updateHhPeriodsBetrag(false, hhPastPeriodsVec);
		}
		if (hhFuturePeriodsVec != null) {
			updateHhPeriodsBetrag(true, hhFuturePeriodsVec);
		}
		if (bsFuturePeriodsVec != null) {
			updateBsPeriodsBetrag(true, bsFuturePeriodsVec);
		}
		if (wspFuturePeriodsVec != null) {
			updateWspPeriodsBetrag(true, wspFuturePeriodsVec);
		}

	}

	private void handleRgChanged() {
		// lastRgIndex is advanced only when no periods exist or the user agrees to clear them, so
		// it always holds the last accepted selection.
		if (!exporting && !showingWarning && (hasPastPeriods() || hasFuturePeriods())) {
			this.showingWarning = true;
			final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
			if (selection != JOptionPane.OK_OPTION) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Resetting the index fires the combo's action listener again. Because
						// showingWarning is still true, that call only refreshes lastRgIndex to
						// the restored index.
						rgCombo.setSelectedIndex(lastRgIndex);
						updateThePeriodsBetrag();
						showingWarning = false;
					}
				});
			} else {
				cleanPeriods(false);
				cleanPeriods(true);
				showingWarning = false;
				lastRgIndex = rgCombo.getSelectedIndex();
			}
		} else {
			lastRgIndex = rgCombo.getSelectedIndex();
		}
	}

	private void handleZinsfussChanged(Number currentFuss) {
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (hasFuturePeriods()) {
				// Null equals null. A non-null value is compared with equals, so numbers that are
				// equal but of different Number types count as a change.
				if (currentFuss == null) {
					if (periodsLastZinsfuss == null) {
						return;
					}
				} else if (currentFuss.equals(periodsLastZinsfuss)) {
					return;
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != JOptionPane.OK_OPTION) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getZinsfuss().setValue(periodsLastZinsfuss);
							callUpdate(getZinsfuss());
							if (eaFuturePeriodsVec != null) {
								updateEaPeriodsBetrag(true, eaFuturePeriodsVec);
							}
							if (hhFuturePeriodsVec != null) {
								updateHhPeriodsBetrag(true, hhFuturePeriodsVec);
							}
							if (bsFuturePeriodsVec != null) {
								updateBsPeriodsBetrag(true, bsFuturePeriodsVec);
							}
							if (wspFuturePeriodsVec != null) {
								updateWspPeriodsBetrag(true, wspFuturePeriodsVec);
							}
							showingWarning = false;
						}
					});
				} else {
					cleanPeriods(true);
					showingWarning = false;
				}
			}
		}
	}

	/**
	 * Past and future are cleared per kind in one call, so every kind's panel, list and icon stay
	 * in step.
	 */
	private void cleanPeriods(boolean isFuture) {
		cleanEaPeriods(isFuture);
		cleanHhPeriods(isFuture);
		cleanBsPeriods(isFuture);
		cleanWspPeriods(isFuture);
	}

	private void handleEaPeriods(Number value, Number formerValue, boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? eaFuturePeriodsVec : eaPastPeriodsVec;
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (periodsVec != null) {
				// The values are unchanged when both are null, or when both are non-null with
				// equal float values. Going from null to a value or back always raises the
				// warning.
				if (formerValue == null) {
					if (value == null) {
						return;
					}
				} else if (value != null) {
					// Comparison is done in float precision, so differences beyond float precision
					// are treated as no change.
					if (formerValue.floatValue() == value.floatValue()) {
						return;
					}
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != JOptionPane.OK_OPTION) {
					// Keeping the periods means recomputing the per-period amount from them. The
					// edited value itself is not restored here.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateEaPeriodsBetrag(isFuture, periodsVec);
							showingWarning = false;
						}
					});
				} else {
					cleanEaPeriods(isFuture);
					showingWarning = false;
				}
			}
		}
	}

	private void handleWspPeriods(Number value, Number formerValue, boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? wspFuturePeriodsVec : wspPastPeriodsVec;
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (periodsVec != null) {
				if (formerValue == null) {
					if (value == null) {
						return;
					}
				} else if (value != null) {
					if (formerValue.floatValue() == value.floatValue()) {
						return;
					}
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != JOptionPane.OK_OPTION) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateWspPeriodsBetrag(isFuture, periodsVec);
							showingWarning = false;
						}
					});
				} else {
					cleanWspPeriods(isFuture);
					showingWarning = false;
				}
			}
		}
	}

	private void handleHhPeriods(Number value, Number formerValue, boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? hhFuturePeriodsVec : hhPastPeriodsVec;
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (periodsVec != null) {
				if (formerValue == null) {
					if (value == null) {
						return;
					}
				} else if (value != null) {
					if (formerValue.floatValue() == value.floatValue()) {
						return;
					}
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != JOptionPane.OK_OPTION) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateHhPeriodsBetrag(isFuture, periodsVec);
							showingWarning = false;
						}
					});
				} else {
					cleanHhPeriods(isFuture);
					showingWarning = false;
				}
			}
		}
	}

	private void handleBsPeriods(Number value, Number formerValue, boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? bsFuturePeriodsVec : bsPastPeriodsVec;
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (periodsVec != null) {
				if (formerValue == null) {
					if (value == null) {
						return;
					}
				} else if (value != null) {
					if (formerValue.floatValue() == value.floatValue()) {
						return;
					}
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != JOptionPane.OK_OPTION) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateBsPeriodsBetrag(isFuture, periodsVec);
							showingWarning = false;
						}
					});
				} else {
					cleanBsPeriods(isFuture);
					showingWarning = false;
				}
			}
		}
	}

	public void cleanEaPeriods(boolean isFuture) {
		if (isFuture) {
			getEaFutureDamagePeriodsPanel().clearPeriods();
			eaFuturePeriodsVec = null;
			updateEaFuturePeriodsIcon();
		} else {
			getEaPastDamagePeriodsPanel().clearPeriods();
			eaPastPeriodsVec = null;
			updateEaPastPeriodsIcon();
			// Only clearing past periods recomputes the interest amount. Clearing future periods
			// leaves it untouched.
			updateZinsenBetrag();
		}
	}

	public void cleanWspPeriods(boolean isFuture) {
		if (isFuture) {
			getWspFutureDamagePeriodsPanel().clearPeriods();
			wspFuturePeriodsVec = null;
			updateWspFuturePeriodsIcon();
		} else {
			getWspPastDamagePeriodsPanel().clearPeriods();
			wspPastPeriodsVec = null;
			updateWspPastPeriodsIcon();
			updateZinsenBetrag();
		}
	}

	public void cleanHhPeriods(boolean isFuture) {
		if (isFuture) {
			getHhFutureDamagePeriodsPanel().clearPeriods();
			hhFuturePeriodsVec = null;
			updateHhFuturePeriodsIcon();
		} else {
			getHhPastDamagePeriodsPanel().clearPeriods();
			hhPastPeriodsVec = null;
			updateHhPastPeriodsIcon();
			updateZinsenBetrag();
		}
	}

	public void cleanBsPeriods(boolean isFuture) {
		if (isFuture) {
			getBsFutureDamagePeriodsPanel().clearPeriods();
			bsFuturePeriodsVec = null;
			updateBsFuturePeriodsIcon();
		} else {
			getBsPastDamagePeriodsPanel().clearPeriods();
			bsPastPeriodsVec = null;
			updateBsPastPeriodsIcon();
			updateZinsenBetrag();
		}

	}

	public void updateEaPeriodsBetrag(boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? eaFuturePeriodsVec : eaPastPeriodsVec;
		updateEaPeriodsBetrag(isFuture, periodsVec);
	}

	public void updateWspPeriodsBetrag(boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? wspFuturePeriodsVec : wspPastPeriodsVec;
		updateWspPeriodsBetrag(isFuture, periodsVec);
	}

	private void updateEaPeriodsBetrag(boolean isFuture, List<List<Object>> periodsVec) {
		// Each kind passes its own second argument to calculateAusfallPerPeriodTotal: 3 for ea and
		// wsp, 4 for hh and bs. It must match the row layout of that kind's period lists.
		Integer ausfallPerPeriodTotalInteger = calculateAusfallPerPeriodTotal(periodsVec, 3);
		updateEaAusfallPerPeriod(ausfallPerPeriodTotalInteger, isFuture);
	}

	public void updateHhPeriodsBetrag(boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? hhFuturePeriodsVec : hhPastPeriodsVec;
		updateHhPeriodsBetrag(isFuture, periodsVec);
	}

	public void updateBsPeriodsBetrag(boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? bsFuturePeriodsVec : bsPastPeriodsVec;
		updateBsPeriodsBetrag(isFuture, periodsVec);
	}

	private void updateHhPeriodsBetrag(boolean isFuture, List<List<Object>> periodsVec) {
		Integer ausfallPerPeriodTotalInteger = calculateAusfallPerPeriodTotal(periodsVec, 4);
		updateHhDamagePerPeriod(ausfallPerPeriodTotalInteger, isFuture);
	}

	private void updateBsPeriodsBetrag(boolean isFuture, List<List<Object>> periodsVec) {
		Integer ausfallPerPeriodTotalInteger = calculateAusfallPerPeriodTotal(periodsVec, 4);
		updateBsDamagePerPeriod(ausfallPerPeriodTotalInteger, isFuture);
	}

	private void updateWspPeriodsBetrag(boolean isFuture, List<List<Object>> periodsVec) {
		Integer ausfallPerPeriodTotalInteger = calculateAusfallPerPeriodTotal(periodsVec, 3);
		updateWspDamagePerPeriod(ausfallPerPeriodTotalInteger, isFuture);
	}

	public List<List<Object>> getPastPeriodsVec(String field) {
		if ("ea".equals(field)) {
			return getEaPastPeriodsVec();
		} else if ("hh".equals(field)) {
			return getHhPastPeriodsVec();
		} else if ("bs".equals(field)) {
			return getBsPastPeriodsVec();
		} else if ("wsp".equals(field)) {
			return getWspPastPeriodsVec();
		}
		return null;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Releases this dialog from a DocumentWindow owner once the dialog is disposed.
		if (owner instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow)owner;
			dw.setSimplificator(null);
		}
	}

	public Calendar getAccidentCalendar() {
		return accidentCal;
	}

	/**
	 * Returns the gender field boxed as an Integer.
	 */
	public Object getGender() {
		return gender;
	}

	public Object getWspSchadenersatzValue() {
		return getWspSchadenersatz().getValue();
	}

	public Calendar getBirthCalendar() {
		return birthCal;
	}

	@Override
	public String getField(String fieldName) {
		// simplificatorPrintHandler must be set before fields are requested. Otherwise this call
		// throws NullPointerException.
		return simplificatorPrintHandler.getField(fieldName);
	}

	private JLabel getRgLabel() {
		if (rgLabel == null) {
			rgLabel = new JLabel();
			rgLabel.setName("rgLabel");
			rgLabel.setText("");
		}
		return rgLabel;
	}

	protected JComboBox<String> getRgCombo() {
		if (rgCombo == null) {
			rgCombo = new JComboBox<String>();
			rgCombo.setName("rechnungsgrundlage");
			LeonardoApplication lApplication = ((ObjectSpaceManager) getModel()).getLeonardoApplication();
			boolean isMac = IFPlatformUtils.isMacOS();
			Dimension rgBigFontDim = isMac ? GuiKonstanten.RG_MAC_DIMENSION_BIG_FONT : GuiKonstanten.RG_DIMENSION_BIG_FONT;
			Dimension rgDim = isMac ? GuiKonstanten.RG_MAC_DIMENSION : GuiKonstanten.RG_DIMENSION;
			Dimension dim = lApplication.getPreferences().getBoolean("bigfont", false) ? rgBigFontDim : rgDim;
			rgCombo.setPreferredSize(dim);
			rgCombo.setMinimumSize(dim);
			if (rgCombo.getRenderer() instanceof BasicComboBoxRenderer) {
				BasicComboBoxRenderer renderer = (BasicComboBoxRenderer)rgCombo.getRenderer();
				renderer.setBorder(GuiKonstanten.TEXT_BORDER);
			}
			// The item order must match the indices produced by
			// LeoRgUtils.mapNamedIntegerToComboIndex.
			rgCombo.addItem(LeonardoMessages.getString("rg2020"));
			rgCombo.addItem(LeonardoMessages.getString("rg2015"));
			rgCombo.addItem(LeonardoMessages.getString("rg2010"));
			rgCombo.addItem(LeonardoMessages.getString("rg1998"));
			// A value saved with the estimate takes precedence over the model's
			// rechnungsgrundlage.
			Integer savedRechnungsgrundlage = (Integer) getModel().getValue("est_rechnungsgrundlage");
			int rechnungsgrundlage;
			rechnungsgrundlage = (savedRechnungsgrundlage != null)? savedRechnungsgrundlage.intValue(): ((ObjectSpaceManager) mModel).findInteger("rechnungsgrundlage");

			rgCombo.setSelectedIndex(LeoRgUtils.mapNamedIntegerToComboIndex(rechnungsgrundlage));
			// The last item is removed only after the selection has been set from the full list,
			// so the mapped indices stay valid during selection.
			if (!LeoRgUtils.isRg1998((ObjectSpaceManager) mModel)) {
				rgCombo.removeItemAt(3);
			}
			// The listener is added after the initial selection and lastRgIndex are set, so
			// building the combo never triggers the delete-periods warning.
			lastRgIndex = rgCombo.getSelectedIndex();
			rgCombo.addActionListener(e -> doRgComboAction());
		}

		return rgCombo;
	}

	private void doRgComboAction() {
		// Action events can fire while no model is attached. In that case nothing is updated.
		if (getModel() != null) {
			// The Rechnungstag field is updated before the change handler runs.
			callUpdate(getRechnungstag());
			handleRgChanged();
		}
	}

	private JPanel getRgPanel() {
		if (rgPanel == null) {
			rgPanel = new JPanel();
			rgPanel.setName("rgPanel");
			rgPanel.setLayout(new GridBagLayout());
			GridBagConstraints gbc7 = new GridBagConstraints();
			gbc7.gridx = 0;
			gbc7.gridy = 0;
			gbc7.anchor = GridBagConstraints.WEST;
			gbc7.insets = new Insets(0, 0, 6, 4);
			rgPanel.add(getRgLabel(), gbc7);
			GridBagConstraints gbc8 = new GridBagConstraints();
			gbc8.gridx = 1;
			gbc8.gridy = 0;
			// Only the combo column takes extra horizontal space, so the label keeps its preferred
			// width.
			gbc8.weightx = 1.0D;
			gbc8.anchor = GridBagConstraints.WEST;
			gbc8.insets = new Insets(5, 4, 6, 10);
			rgPanel.add(getRgCombo(), gbc8);
		}
		return rgPanel;
	}

	/**
	 * Sums the direct amounts of all kinds and both periods plus the K, G, A and Rs fields,
	 * excluding interest. The summing of each value is left to MathUtils.addNumber.
	 */
	private Number getDirektTotalWithoutZinsen() {
		Number directTotal = getEABisherDirekt().getValue();
		directTotal = MathUtils.addNumber(directTotal, getEAZukunftDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getHHBisherDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getHHZukunftDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getBSBisherDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getBSZukunftDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getWspBisherDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getWspZukunftDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getKDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getGDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getADirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getRegressPanelRsDirect().getValue());
		return directTotal;
	}

	private Number getRegressTotalWithoutZinsen() {
		Number regressTotal = getEABisherRegress().getValue();
		regressTotal = MathUtils.addNumber(regressTotal, getEAZukunftRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getHHBisherRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getHHZukunftRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getBSBisherRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getBSZukunftRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getWspBisherRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getWspZukunftRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getKRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getGRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getARegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getRegressPanelRsRegress().getValue());
		return regressTotal;
	}

    // Splits the interest compensation between the direct and the recourse part in proportion to their totals
    private void updateZDirektAndRegress() {
        Number direktWithoutZinsen = getDirektTotalWithoutZinsen();
        Number regressWithoutZinsen = getRegressTotalWithoutZinsen();

        Number direktPlusRegress = MathUtils.addNumber(direktWithoutZinsen, regressWithoutZinsen);
        Number zinsenErsatz = getZErsatz().getValue();
        // If either input is missing, both parts are cleared so no stale split stays visible.
        if (zinsenErsatz == null || direktPlusRegress == null) {
            getZDirekt().setValue(null);
            getZRegress().setValue(null);
        } else {
            // Direct share is the compensation times direct/(direct+recourse), e.g. 40 ×
            // 300/(300+100) = 30.
            getZDirekt().setValue(IFMath.multiply(zinsenErsatz, IFMath.divide(direktWithoutZinsen, direktPlusRegress)));
            // Recourse is taken as the remainder rather than its own ratio, so the two parts add
            // up exactly to the compensation; with the example above it gets 40 − 30 = 10.
            getZRegress().setValue(MathUtils.subtractNumbers(getZErsatz().getValue(), getZDirekt().getValue()));
        }
    }

    public void refreshSchadenLayout() {
        getEaPastDamagePeriodsPanel().revalidate();
        getEaFutureDamagePeriodsPanel().revalidate();
        getHhPastDamagePeriodsPanel().revalidate();
        getSchadenPanel().revalidate();
    }

    public void setRentenschadenPauschalExported(boolean exported) {
        rentenschadenPauschalExported = exported;
        // The amount is only recomputed and pushed to listeners when exported; the icon is updated
        // in both cases.
        if (exported) {
            updateRsBetrag();
            callUpdate(getRsBetrag());
        }
        updateRsPauschalIcon(exported);
    }

    public boolean isRsPauschalExported() {
        return rentenschadenPauschalExported;
    }

    private void deleteFile(String path) {
        try {
            Files.delete(Paths.get(path));
        } catch (IOException ex) {
            IFAlert.logError(ex);
        }
    }
}
