/*
 * Runs a modal wizard that derives a total deduction percentage for one timeline period. It works
 * either through valid and invalid income pages plus a result page, or through one editable
 * overview page. Per-year rate rows are parsed once, at class load, into static maps that every
 * instance shares, and load() picks the row for the period's start year before the sub-panels
 * load. Two fields steer the flow: mode picks the single card shown and overviewMode picks the
 * income path or the difference-amount path; handleNext, handleBack, updateNextButton and
 * updateSaveButton all branch on the pair. On OK, save() writes each panel into the period's
 * attributes and can split the timeline at age and AHV boundaries, or replay the calculation in
 * later periods through owner-less instances of this dialog that skip initialize().
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.anb.AnbDataRowType;
import ag.leonardo.core.api.anb.AnbTable;
import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.Rententeil;
import ag.leonardo.core.api.selbstaendig.SelbstaendigErwerbseinkommenType;
import ag.leonardo.core.api.selbstaendig.SelbstaendigRowType;
import ag.leonardo.core.api.selbstaendig.SelbstaendigTable;
import ag.leonardo.core.api.utils.JaxbService;

import com.calbetra.iffc.messages.CalculatorMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFDialog;
import com.calbetra.util.CursorHelper;

import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Implements NavigationListener so the header's JNavigationPanel can call navigateTo and jump
 * straight to one of the income pages. Two kinds of instance exist: a windowed one built with an
 * owner frame, and headless ones created by the no-argument constructor during propagation, which
 * have no buttons and rely on the mOwnerFrame null checks to skip every UI-only step.
 */
public class KalkulatorANB20 extends IFDialog implements NavigationListener
{
    /**
     * Layout gaps in java.awt.Insets order: top, left, bottom, right, in pixels.
     */
    public final static Insets INSETS_PROZENT_LABEL = new Insets( 2, 0, 2, 4 );

    public final static Insets INSETS_INTEGER_FIELDS = new Insets( 2, 24, 2, 4 );

    public final static Insets INSETS_INTEGER_FIELDS1 = new Insets( 2, 0,  2, 4 );

    public final static Insets INSETS_INTEGER_FIELDS2 = new Insets( 2, 43, 2, 4 );

    public final static Insets INSETS_LABELS_RECHTS = new Insets( 2, 4, 2, 12 );

    public final static String MINDESTBEITRAG_STR = "Mindestbeitrag";

    public final static String RULE_STR = "rule";

    public final static Color NON_DEFAULT_VALUE_COLOR = Color.RED;

    /**
     * Stored in overviewMode and persisted under the anb-overviewMode attribute; 1 routes through
     * the valid, invalid and result pages, 2 through the editable overview. Compared with equals,
     * so a null overviewMode matches neither value.
     */
    public final static Integer OVERVIEW_EINKOMMEN_MODE = 1;

    public final static Integer OVERVIEW_DIFFERENZBETRAG_MODE = 2;

    public final static Integer NACH_BVG_SELECTION = 0;

    public final static Integer NACH_REGLEMENT_SELECTION = 1;

    public final static Integer KEINE_SELECTION = 2;

    protected final static int COLUMN1_WIDTH = 140;

    /**
     * Period attribute key for overviewMode. load() reads it, save() writes it for this period,
     * and simulateAnbDialogLaunchForAllFurtherPeriods and setModeInAllPeriods write it for other
     * periods.
     */
    private final static String ANB_OVERVIEW_MODE = "anb-overviewMode";

    /**
     * Amount that getReducedIncome subtracts when the period starts on or after the AHV date,
     * unless the subtraction would leave zero or less.
     */
    private final static Long YEARLY_FREIBETRAG = (long) 16800;

    /**
     * CardLayout names; each showPage method adds exactly one card under its name and shows it.
     */
    private final static String PAGE_ONE = "page1";

    private final static String PAGE_TWO = "page2";

    private final static String PAGE_THREE = "page3";

    private final static String PAGE_FOUR = "page4";

    private final static String PAGE_EDITABLE_OVERVIEW = "pageEditableOverview";

    /**
     * Values of the mode field: 1 shows the overview card, 2 to 4 the valid income, invalid income
     * and result cards, and 5 the editable overview card.
     */
    private final static int PAGE1_MODE = 1;

    private final static int PAGE2_MODE = 2;

    private final static int PAGE3_MODE = 3;

    private final static int PAGE4_MODE = 4;

    private final static int PAGE_EDITABLE_OVERVIEW_MODE = 5;

    /**
     * Static and shared by all instances, including the headless ones used for propagation. The
     * static initializer fills it once; keys are year strings, or the localized before-1985 label
     * for a row whose year isn't numeric.
     */
    private static HashMap<String, AnbDataRow> anbHashMap = new HashMap<String, AnbDataRow>();

    private static HashMap<String, SelbstaendigDataRow> selbstaendigHashMap = new HashMap<String, SelbstaendigDataRow>();

    /**
     * Keys of anbHashMap in table order, duplicates included. handleYears parses the first entry
     * as the top year and uses the last entry as the default key before 1985, so the table order
     * matters.
     */
    private static ArrayList<String> years = new ArrayList<String>();

    /**
     * Year strings of the self-employed table in table order; handleSelbstaendigYears parses its
     * first entry as the top year.
     */
    private static ArrayList<String> selbstaendigYears = new ArrayList<String>();

    /**
     * Maps a year string to the lessThan bound of that year's final income band. A year with no
     * bands gets no entry, and getLastEinkommen then returns null.
     */
    private static HashMap<String, String> selbstaendigLastEinkommenHashMap = new HashMap<String, String>();

    /**
     * Runs once per class load and before any constructor. An exception thrown in here surfaces as
     * ExceptionInInitializerError, and any later use of the class then fails with
     * NoClassDefFoundError.
     */
    static
    {
        loadAnbXml();
        
        loadSelbstaendigXml();
    }

    /**
     * Period being edited; null in a fresh headless instance until setPeriod accepts a period that
     * isn't deserted. Most methods guard on it or assume load() has run.
     */
    private TimelinePeriod mPeriod;

    private IFButton cancelButton;

    private IFButton oKButton;

    private IFButton saveButton;

    private String defaultYearStr;

    private String defaultSelbstaendigYearStr;

    /**
     * True when the period's timeline reports itself as self-employed; only then do the
     * self-employed year labels overwrite the panel year fields.
     */
    private boolean selbstaendig;

    /**
     * True when the period starts on or after the AHV date of the harmed person (see
     * isNotBeforeAhv); it switches on the deduction in getReducedIncome.
     */
    private boolean rentnerPeriod;

    /**
     * Set only by the SAVE command in processCommand and never cleared; read through isSave.
     */
    private boolean mSaved;

    private JPanel cardsPanel;

    private JPanel pageOnePanel;

    private JPanel pageTwoPanel;

    private JPanel pageThreePanel;

    private JPanel pageFourPanel;

    private JPanel pageEditableOverviewPanel;

    private JNavigationPanel navigationPanel;

    private JPanel southPanel;

    private JButton backButton;

    private JButton nextButton;

    private JPanel headerPanel;

    /**
     * Current card, one of the PAGE*_MODE values; starts at page one and is changed only by
     * navigation methods.
     */
    private int mode = 1;

    /**
     * Null until load() reads the stored attribute; determineOverviewMode fills it if nothing was
     * stored. In headless instances it is set only if load() runs.
     */
    private Integer overviewMode;

    private JPanel buttonsPanel;

    private AnbValidenEinkommen validenEinkommenPanel;

    private AnbInvalidenEinkommen invalidenEinkommenPanel;

    private AnbOverviewPanel anbOverviewPanel;

    private AnbErgebnis ergebnisPanel;

    private AnbEditableOverviewPanel anbEditableOverviewPanel;

    private JLabel berechnungLabel;

    /**
     * Rebuilt on every load(): birthdate plus 25, 35, 45 and 55 years, then a copy of the AHV
     * date. bvgSplitPeriod checks each entry as a possible split point.
     */
    private ArrayList<Calendar> bvgCalendars;

    /**
     * Kept apart from the list so setSymbolicFromDate can tell which boundary a new period starts
     * on.
     */
    private Calendar bvgCal25;

    private Calendar bvgCal35;

    private Calendar bvgCal45;

    private Calendar bvgCal55;

    private Calendar ahvCal;
    
    /**
     * True when the manager's casekind integer is 1. Pages two to four are then never added, the
     * header is hidden, and most panel work is limited to the editable overview.
     */
    private boolean isDeath;

    /**
     * Used for headless recalculation: it has no owner and no period, so callers must call
     * setPeriod and setModel before anything that reads mPeriod or the model.
     */
    public KalkulatorANB20()
    {
        super();
    }

    /**
     * The flags are derived from the period before any UI exists, because initialize() already
     * branches on isDeath. Without an owner, initialize() is skipped and only panels created
     * lazily by later getters exist.
     */
    public KalkulatorANB20( Frame owner, TimelinePeriod period )
    {
        super( owner );

        mPeriod = period;

        isDeath = mPeriod.getManager().findInteger( "casekind" ) == 1;

        selbstaendig = period.getTimeline().isSelbstaendig();

        // Must follow the assignment of mPeriod, because isNotBeforeAhv reads the harmed person
        // through mPeriod's manager.
        rentnerPeriod = isNotBeforeAhv( period );

        if( owner != null )
        {
            initialize();
        }
    }

    /**
     * Parses the rate table into anbHashMap and years; called only from the static initializer.
     */
    private static void loadAnbXml()
    {
        AnbTable table = JaxbService.getAnbTable();

        parseTable( table );
    }

    /**
     * Parses the self-employed table into the three self-employed static collections; called only
     * from the static initializer.
     */
    private static void loadSelbstaendigXml()
    {
        SelbstaendigTable table = JaxbService.getSelbstaendigTable();

        parseSelbstaendigTable( table );
    }

    private static void parseSelbstaendigTable( SelbstaendigTable table )
    {
        handleSelbstaendigDataRows( table.getSelbstaendigRow() );
    }

    /**
     * Each row contributes one year with its list of income bands, in table order.
     */
    private static void handleSelbstaendigDataRows( List<SelbstaendigRowType> dataRows )
    {
        for( SelbstaendigRowType dataRow : dataRows )
        {
            List<SelbstaendigErwerbseinkommenType> list = dataRow.getSelbstaendigErwerbseinkommen();
            addSelbstaendigDataRow( dataRow.getYear(), list );
        }
    }

    private static void parseTable( AnbTable table )
    {
        handleAnbDataRows( table.getAnbdatarow() );
    }

    /**
     * Row order becomes the order of the years list, which handleYears relies on for the top year
     * and the fallback year.
     */
    private static void handleAnbDataRows( List<AnbDataRowType> dataRows )
    {
        for( AnbDataRowType dataRow : dataRows )
        {
            addAnbDataRow( dataRow.getJahr(),
                           dataRow.getAHV(),
                           dataRow.getIV(),
                           dataRow.getEO(),
                           dataRow.getALV(),
                           dataRow.getKoordinationsabzug(),
                           dataRow.getMaximalKoordinierterLohn(),
                           dataRow.getMinimalerKoordinierterLohn(),
                           dataRow.getMaximalNbuLohn(),
                           dataRow.getEintrittsschwelleBv() );
        }
    }

    /**
     * Stores one rate row under its year. A jahr that doesn't parse as an integer is stored under
     * the localized before-1985 label instead. A repeated key replaces the earlier map entry but
     * is still appended to years again.
     */
    private static void addAnbDataRow( String jahr,
                                       String ahv,
                                       String iv,
                                       String eo,
                                       String alv,
                                       String koordinationsabzug,
                                       String maximalKoordinierterLohn,
                                       String minimalerKoordinierterLohn,
                                       String maximalNbuLohn,
                                       String eintrittsschwelleBv )
    {
        String jahrVar = jahr;

        try
        {
            // Only checks that the value parses; the parsed number is discarded and the original
            // string stays the key.
            Integer.parseInt( jahrVar );
        }
        catch( Exception e )
        {
            jahrVar = InputMessages.getString( "kalkulator.anb.vor1985" );
        }

        AnbDataRow anbDataRow = new AnbDataRow( jahrVar,
                                                ahv,
                                                iv,
                                                eo,
                                                alv,
                                                koordinationsabzug,
                                                maximalKoordinierterLohn,
                                                minimalerKoordinierterLohn,
                                                maximalNbuLohn,
                                                eintrittsschwelleBv );
        anbHashMap.put( jahrVar, anbDataRow );

        // The key is appended after the put, so years and the map's key set stay in step except
        // for duplicates.
        years.add( jahrVar );
    }

    /**
     * Builds one SelbstaendigDataRow from its bands and records the upper bound of the last band
     * for the year. The final loop iteration leaves lastSubRow pointing at the last band, so with
     * three bands the third band's lessThan is what getLastEinkommen later returns for that year.
     */
    private static void addSelbstaendigDataRow( int year,
                                                List< SelbstaendigErwerbseinkommenType > list )
    {
        List<SelbstaendigSubDataRow> subRows = new ArrayList< SelbstaendigSubDataRow >();
        SelbstaendigSubDataRow lastSubRow = null;

        for( SelbstaendigErwerbseinkommenType data : list )
        {
            SelbstaendigSubDataRow subRow = new SelbstaendigSubDataRow( data.getAtLeast(),
                                                                        data.getLessThan(),
                                                                        data.getAHV(),
                                                                        data.getIV(),
                                                                        data.getEO() );
            lastSubRow = subRow;

            subRows.add( subRow );
        }

        SelbstaendigDataRow dataRow = new SelbstaendigDataRow( year, subRows );

        // The int year is stored as its decimal string, so lookups must use Integer.toString of a
        // year, as getLastEinkommen does.
        selbstaendigHashMap.put( Integer.toString( year ), dataRow );

        selbstaendigYears.add( Integer.toString( year ) );

        if( lastSubRow != null )
        {
            String lastEinkommenStr = lastSubRow.getLessThan();

            selbstaendigLastEinkommenHashMap.put( Integer.toString( year ),
                                                  lastEinkommenStr );
        }
    }

    /**
     * Keeps only characters for which Character.isDigit is true, so grouping marks, signs and the
     * decimal point all vanish: "-1'234.50" becomes "123450". That also accepts non-ASCII Unicode
     * digits. Null input returns null, and input without digits returns a string of length zero.
     */
    public static String extractDigits( String txt )
    {
        if( txt == null )
        {
            return txt;
        }

        StringBuilder sb = new StringBuilder();
        char ch;
        int len = txt.length();

        for( int i = 0; i < len; i++ )
        {
            ch = txt.charAt( i );

            if( Character.isDigit( ch ) )
            {
                sb.append( ch );
            }
        }

        return sb.toString();
    }

    /**
     * Looks up the harmed person in mPeriod's manager rather than the argument's, so mPeriod must
     * already be set. It returns false when the AHV date or the start date is missing, or when the
     * start is strictly before the AHV date; a start equal to the AHV date counts as not before.
     */
    private boolean isNotBeforeAhv( TimelinePeriod period )
    {
        NamedPerson harmed = (NamedPerson) mPeriod.getManager().findObject( "harmed" );
        Calendar cal = harmed.getAHVCalendar();

        return !( cal == null || period.getFromDate() == null ||
                                 period.getFromDate().before( cal ) );
    }

    @Override
    public void disconnect()
    {
        getSaveButton().removeActionListener( this );
        getOKButton().removeActionListener( this );
        getCancelButton().removeActionListener( this );
        
        getValidenEinkommenPanel().disconnect();
        getInvalidenEinkommenPanel().disconnect();

        super.disconnect();
    }

    /**
     * Brings panel fields to their defaults after loading. The income panels and the result
     * refresh are skipped in death cases, because those pages are never part of the dialog then;
     * both overview panels are handled in every case.
     */
    private void ensureDefaults()
    {
        if( mPeriod != null )
        {
            if( !isDeath )
            {
                getValidenEinkommenPanel().ensureDefaults();
                getInvalidenEinkommenPanel().ensureDefaults();
            }

            getAnbOverviewPanel().ensureDefaults();
            getAnbEditableOverviewPanel().ensureDefaults();

            if( !isDeath )
            {
                getErgebnisPanel().updateFields();
            }
        }
    }

    /**
     * Created lazily and shared by getButtonsPanel, initialize() and disconnect. Its CANCEL
     * command is not handled in processCommand and goes on to IFDialog.
     */
    private IFButton getCancelButton()
    {
        if( cancelButton == null )
        {
            cancelButton = new IFButton();
            cancelButton.setName( "CancelButton" );
            cancelButton.setText( InputMessages.getString( "kalkulator.agb.button.abbrechen" ) );
            cancelButton.setActionCommand( "CANCEL" );
        }

        return cancelButton;
    }

    /**
     * Chooses a percentage from age brackets, with age taken as the difference of calendar years
     * only, ignoring month and day. Ages below 25 give 0, 25 to 34 give 3.5, 35 to 44 give 5, and
     * 45 to 54 give 7.5. From 55 on, sex 0 gets 9 up to age 65 inclusive, sex 1 gets 9 up to 64
     * inclusive, and any other case gets 0. It returns null only when the period has no start
     * date.
     */
    public Float getDefaultBVPercent()
    {
        // Reads the harmed person from the dialog model, so setModel or the owner path must have
        // supplied one first.
        NamedPerson lPerson = (NamedPerson) getModel().getValueContainer( "harmed" );

        int lSex = (Integer) ( (NamedInteger) lPerson.getField( "sex" ) ).getValue();
        Calendar birthdate = lPerson.getBirthdate();

        Calendar lDate = mPeriod.getFromDate();

        if( lDate == null )
        {
            return null;
        }

        // Example: a person born late in year Y counts as 35 for a period that starts early in
        // year Y+35, although they are still 34 by date, so they get 5 rather than 3.5.
        int numOfYears = lDate.get( Calendar.YEAR ) - birthdate.get( Calendar.YEAR );

        if( numOfYears < 25 )
        {
            return 0.0f;
        }

        if( numOfYears < 35 )
        {
            return 3.5f;
        }

        if( numOfYears < 45 )
        {
            return 5.0f;
        }

        if( numOfYears < 55 )
        {
            return 7.5f;
        }

        if( ( lSex == 0 ) &&
            ( numOfYears <= 65 ) )
        {
            return Float.valueOf( 9 );
        }

        if( ( lSex == 1 ) &&
            ( numOfYears <= 64 ) )
        {
            return Float.valueOf( 9 );
        }

        return 0.0f;
    }

    /**
     * Applies the deduction only for periods on or after the AHV date and only when the result
     * stays positive. For example, 50000 becomes 33200, but 10000 would become -6800 and 16800
     * would become 0, so both keep their original value. A null income and every period before the
     * AHV date return the input unchanged.
     */
    public Long getReducedIncome( Long income )
    {
        Long incomeVar = income;

        if( rentnerPeriod && 
            incomeVar != null )
        {
            Long origIncome = incomeVar;
            incomeVar -= YEARLY_FREIBETRAG;

            if( incomeVar <= 0 )
            {
                incomeVar = origIncome;
            }
        }

        return incomeVar;
    }

    /**
     * The source depends on overviewMode: the result panel in income mode, otherwise the editable
     * overview, which includes a null mode. Numbers are clamped to the range -100 to 100, so 130
     * becomes 100f and -140 becomes -100f. A value that isn't a Number, null included, is returned
     * unchanged.
     */
    public Object getTotalproz()
    {
        Object totalProz;

        if( OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) )
        {
            totalProz = getErgebnisPanel().getTotalAbzuegePercentValue();
        }
        else
        {
            totalProz = getAnbEditableOverviewPanel().getTotalAbzuegePercentValue();
        }

        if( totalProz instanceof Number )
        {
            Number num = (Number) totalProz;

            if( num.doubleValue() > 100 )
            {
                totalProz = 100f;
            }
            else if( num.doubleValue() < -100 )
            {
                totalProz = -100f;
            }
        }

        return totalProz;
    }

    /**
     * The order of the add calls fixes the order of the buttons from left to right. Back starts
     * disabled, and next starts with the edit label until updateNextButton sets its text for the
     * current mode.
     */
    private JPanel getButtonsPanel()
    {
        if( buttonsPanel == null )
        {
            buttonsPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );

            // Assigns the fields explicitly, because updateNextButton uses oKButton directly
            // without its getter.
            cancelButton = getCancelButton();
            oKButton = getOKButton();

            backButton = new JButton( InputMessages.getString( "sake.button.back" ) );
            backButton.addActionListener( e -> handleBack() );
            backButton.setEnabled( false );

            nextButton = new JButton( CalculatorMessages.getString( "mbar.edit" ) );
            nextButton.addActionListener( e -> handleNext() );

            JButton resetDataButton = new JButton( LeonardoMessages.getString( "inputRechner.resetData" ) );
            resetDataButton.setToolTipText( LeonardoMessages.getString( "inputRechner.restDataTooltip" ) );
            // The reset button passes silent=false, so the user must confirm the warning before
            // the panels are reset.
            resetDataButton.addActionListener( e -> resetData( false ) );

            buttonsPanel.add( backButton );
            buttonsPanel.add( nextButton );
            buttonsPanel.add( getSaveButton() );
            buttonsPanel.add( getOKButton() );
            buttonsPanel.add( resetDataButton );
            buttonsPanel.add( cancelButton );
        }

        return buttonsPanel;
    }

    private IFButton getOKButton()
    {
        if( oKButton == null )
        {
            oKButton = new IFButton();
            oKButton.setName( "OKButton" );
            oKButton.setText( LeonardoMessages.getString( "inputRechner.okButtonText" ) );
            oKButton.setActionCommand( "OK" );
        }

        return oKButton;
    }

    private IFButton getSaveButton()
    {
        if( saveButton == null )
        {
            saveButton = new IFButton();
            saveButton.setName( "saveButton" );
            saveButton.setText( LeonardoMessages.getString( "saveButtonText" ) );
            saveButton.setActionCommand( "SAVE" );
        }

        return saveButton;
    }

    /**
     * Only the death check limits which cards are added. The showPage methods later empty the card
     * panel and add just one card, but at this first pack() every added card is present, so
     * CardLayout sizes the dialog to the largest of them. The button listeners are registered
     * last, and disconnect removes the same three.
     */
    private void initialize()
    {
        cardsPanel = new JPanel( new CardLayout() );
        cardsPanel.add( getPageOnePanel(), PAGE_ONE );

        if( ! isDeath )
        {
            cardsPanel.add( getPageTwoPanel(), PAGE_TWO );
            cardsPanel.add( getPageThreePanel(), PAGE_THREE );
            cardsPanel.add( getPageFourPanel(), PAGE_FOUR );
        }

        cardsPanel.add( getPageEditableOverviewPanel(), PAGE_EDITABLE_OVERVIEW );

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( getHeaderPanel(), BorderLayout.NORTH );
        panel.add( new JScrollPane( cardsPanel ), BorderLayout.CENTER );
        panel.add( getSouthPanel(), BorderLayout.SOUTH );

        // Sets the label for the initial mode; mode 5 has no label, and later navigation refreshes
        // it.
        updateNavigationLabel();

        setName( "KalkulatorANB20" );
        setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
        setResizable( false );
        setModal( true );
        // DOCUMENT_MODAL replaces the modality type that setModal(true) chose; it blocks input
        // only to windows in the same document hierarchy as the owner.
        setModalityType( ModalityType.DOCUMENT_MODAL );
        setTitle( InputMessages.getString( "kalkulator.anb.titel" ) );
        setContentPane( panel );
        pack();
        center( getOwnerFrame() );
        getSaveButton().addActionListener( this );
        getOKButton().addActionListener( this );
        getCancelButton().addActionListener( this );
    }

    /**
     * Sets default year keys and overview mode, then loads the panels, then places the UI.
     * handleYears and handleSelbstaendigYears run before any panel loads, so the keys used by
     * getAnbDataRow and getSelbststaendigDataRow are already set when panels load. The mode is
     * inferred only after the panels load, because determineOverviewMode reads period attributes,
     * not panel state.
     */
    @Override
    public void load()
    {
        super.load();

        if( mPeriod != null )
        {
            // Locks the minimum height to the preferred height at this moment, so later calls to
            // pack() for smaller cards cannot shrink the dialog below it.
            Dimension dim = super.getPreferredSize();
            int maxCardHeight = dim.height;
            setMinimumSize( new Dimension( 0, maxCardHeight ) );

            buildBvgCalendars( mPeriod.getTimeline() );

            overviewMode = (Integer) mPeriod.getAttribute( ANB_OVERVIEW_MODE );

            Calendar fromDate = mPeriod.getFromDate();
            // A period without a start date is treated as year 0, which falls into the before-1985
            // and before-2003 branches of the year handlers.
            int fromYear = ( fromDate == null ) ? 0 : fromDate.get( Calendar.YEAR );

            if( years != null )
            {
                handleYears( fromYear );
            }

            if( selbstaendigYears != null )
            {
                handleSelbstaendigYears( fromYear );
            }

            if( !isDeath )
            {
                getValidenEinkommenPanel().load();
                getInvalidenEinkommenPanel().load();

                getErgebnisPanel().load();

                getAnbOverviewPanel().load();
            }

            getAnbEditableOverviewPanel().load();

            // An explicitly stored mode always wins; the mode is inferred only when the attribute
            // was absent.
            if( overviewMode == null )
            {
                determineOverviewMode();
            }

            ensureDefaults();

            // A windowed dialog positions itself on its starting page, while a headless one only
            // forces its totals to be recalculated.
            if( mOwnerFrame != null )
            {
                handleNonNullOwnerFrame();
            }
            else
            {
                handleNullOwnerFrame();
            }
        }
    }

    /**
     * The headless path pushes totals through without depending on the current page. The result
     * panel is refreshed even in death cases, although no result page was added then.
     */
    private void handleNullOwnerFrame()
    {
        if( !isDeath )
        {
            getValidenEinkommenPanel().updateTotalsUnconditionally();
            getInvalidenEinkommenPanel().updateTotalsUnconditionally();
        }

        getAnbEditableOverviewPanel().updateTotalsUnconditionally();

        getErgebnisPanel().updateFieldsUnconditionally();
    }

    /**
     * In income mode the dialog opens on the result page with the entry flag set, so next reads as
     * edit; otherwise it opens on page one. Passing false keeps the values that load() restored
     * instead of resetting them. The button states are refreshed last because
     * handleOverviewModeChanged changes mode.
     */
    private void handleNonNullOwnerFrame()
    {
        if( OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) )
        {
            getErgebnisPanel().setIsEinstieg( true );
            handleOverviewModeChanged( OVERVIEW_EINKOMMEN_MODE, false );
        }
        else
        {
            handleOverviewModeChanged( OVERVIEW_DIFFERENZBETRAG_MODE, false );
        }

        updateNextButton();
        updateSaveButton();
    }

    /**
     * Used only when no mode was stored. Death cases always use the difference mode. Otherwise, if
     * any of the stored anb-ahv, anb-iv or anb-ep attributes is present the difference mode is
     * chosen, and if all three are absent the income mode is chosen.
     */
    private void determineOverviewMode()
    {
        Number ahvValue = (Number) mPeriod.getAttribute( "anb-ahv" );
        Number ivValue = (Number) mPeriod.getAttribute( "anb-iv" );
        Number eoValue = (Number) mPeriod.getAttribute( "anb-ep" );

        if( isDeath )
        {
            overviewMode = OVERVIEW_DIFFERENZBETRAG_MODE;
        }
        else if( ahvValue == null &&
                 ivValue == null &&
                 eoValue == null )
        {
            overviewMode = OVERVIEW_EINKOMMEN_MODE;
        }
        else
        {
            overviewMode = OVERVIEW_DIFFERENZBETRAG_MODE;
        }
    }

    /**
     * Chooses the key for the rate row and the year label. With top year T as the first entry of
     * years: fromYear 0 or 1984 gives the last entry as key and the before-1985 text as label;
     * fromYear T or later gives key T and label "from T"; anything in between uses fromYear itself
     * for both. A key without a table row makes getAnbDataRow return null.
     */
    private void handleYears( int fromYear )
    {
        int topYear = Integer.parseInt( years.getFirst() );
        String yearStr;

        if( fromYear < 1985 )
        {
            defaultYearStr = years.getLast();
        }
        else if( fromYear >= topYear )
        {
            defaultYearStr = Integer.toString( topYear );
        }
        else
        {
            defaultYearStr = Integer.toString( fromYear );
        }

        // The labels are written only when the UI exists; headless instances need just
        // defaultYearStr.
        if( mOwnerFrame != null )
        {
            if( fromYear >= topYear )
            {
                yearStr = InputMessages.getString( "kalkulator.anb.from" ) + " " + topYear;
            }
            else if( fromYear < 1985 )
            {
                yearStr = InputMessages.getString( "kalkulator.anb.vor1985" );
            }
            else
            {
                yearStr = defaultYearStr;
            }

            getValidenEinkommenPanel().updateValidYearField( yearStr );
            getInvalidenEinkommenPanel().updateInvalidYearField( yearStr );
            getAnbOverviewPanel().updateYearField( yearStr );
            getAnbEditableOverviewPanel().updateOverviewYearField( yearStr );
            getErgebnisPanel().updateYearField( yearStr );
        }
    }

    /**
     * Same scheme as handleYears for the self-employed table, with 2003 as the lower cut and the
     * localized before-2003 text as key and label. A label is produced only for self-employed
     * timelines. It runs after handleYears and overwrites the year fields of four panels, but
     * leaves the result panel's year field as handleYears set it.
     */
    private void handleSelbstaendigYears( int fromYear )
    {
        int topYear = Integer.parseInt( selbstaendigYears.getFirst() );
        String yearStr = null;

        if( fromYear < 2003 )
        {
            defaultSelbstaendigYearStr = InputMessages.getString( "kalkulator.anb.vor2003" );
            
            if( selbstaendig )
            {
                yearStr = defaultSelbstaendigYearStr;
            }
        }
        else if( fromYear >= topYear )
        {
            defaultSelbstaendigYearStr = Integer.toString( topYear );

            if( selbstaendig )
            {
                yearStr = InputMessages.getString( "kalkulator.anb.from" ) + " "  + topYear;
            }
        }
        else
        {
            defaultSelbstaendigYearStr = Integer.toString( fromYear );
            
            if( selbstaendig )
            {
                yearStr = defaultSelbstaendigYearStr;
            }
        }

        if( mOwnerFrame != null &&
            yearStr != null )
        {
            getValidenEinkommenPanel().updateValidYearField( yearStr );
            getInvalidenEinkommenPanel().updateInvalidYearField( yearStr );
            getAnbOverviewPanel().updateYearField( yearStr );
            getAnbEditableOverviewPanel().updateOverviewYearField( yearStr );
        }
    }

    /**
     * SAVE is handled here alone: it stores the values and marks the dialog as saved, and it is
     * not passed to IFDialog. Every other command, OK and CANCEL included, goes to the superclass.
     */
    @Override
    public void processCommand( Component source, String command, Object param )
    {
        if( command.equals( "SAVE" ) )
        {
            save();

            mSaved = true;
        }
        else
        {
            super.processCommand( source, command, param );
        }
    }

    /**
     * Writes in a fixed order: the income panels and the result panel (not in death cases), the
     * editable overview only in difference mode, then the mode attribute. The follow-up work runs
     * only when getOK() is true. Splitting comes before propagation, so the replay into later
     * periods also reaches periods that the split just created.
     */
    @Override
    public void save()
    {
        if( mPeriod != null )
        {
            if( !isDeath )
            {
                getValidenEinkommenPanel().save();
                getInvalidenEinkommenPanel().save();

                getErgebnisPanel().save();
            }

            // In income mode the editable overview is not saved, so its fields don't overwrite
            // what the income panels stored.
            if( OVERVIEW_DIFFERENZBETRAG_MODE.equals( overviewMode ) )
            {
                 getAnbEditableOverviewPanel().save();
            }

            // Stored even when null, so a later load() gets whatever mode this save held.
            mPeriod.setAttribute( ANB_OVERVIEW_MODE, overviewMode );

            if( getOK() )
            {
                if( isBvPropagate() )
                {
                    bvgSplitAll();
                }

                if( isAnbPropagate() )
                {
                    simulateAnbDialogLaunchForAllFurtherPeriods();
                }

                // In Einkommen mode with a Reglement selection, fire realtotalvalue again in all periods of the timeline
                if( OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) &&
                    ! isDeath() &&
                    ( getValidenEinkommenPanel().isNachReglement() ||
                      getInvalidenEinkommenPanel().isNachReglement() ) )
                {
                    PeriodalTimeline timeline = mPeriod.getTimeline();

                    for( int i = 0; i < timeline.getPeriodCount(); i++ )
                    {
                        // Ensure that all periods get propagation.
                        timeline.getPeriod( i ).setIsPropagating( true );
                        timeline.getPeriod( i ).firePeriodChanged( "realtotalvalue" );
                    }
                }
            }
        }
    }

	/**
	 * Death cases ask only the editable overview. Otherwise income mode accepts the flag from
	 * either income panel and difference mode asks the editable overview. With a null overviewMode
	 * neither branch matches and the result is false.
	 */
	private boolean isBvPropagate()
	{
        if( isDeath )
        {
            return getAnbEditableOverviewPanel().isBvPropagate();
        }

        return ( OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) &&
                     ( getValidenEinkommenPanel().isValidBvPropagate() ||
                       getInvalidenEinkommenPanel().isInvalidBvPropagate() ) ) ||
               ( OVERVIEW_DIFFERENZBETRAG_MODE.equals( overviewMode ) &&
                     getAnbEditableOverviewPanel().isBvPropagate() );
	}

	/**
	 * Same dispatch as isBvPropagate, but without the death shortcut, so a death case answers
	 * through whichever overview mode is set.
	 */
	private boolean isAnbPropagate()
	{
        return ( OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) &&
                     ( getValidenEinkommenPanel().isValidAnbPropagate() ||
                       getInvalidenEinkommenPanel().isInvalidAnbPropagate() ) ) ||
               ( OVERVIEW_DIFFERENZBETRAG_MODE.equals( overviewMode ) &&
                     getAnbEditableOverviewPanel().isAnbPropagate() );
	}

    /**
     * Rounds a floating-point value to 3 numeric digits after the decimal period.
     * This is done so that 3.010011110000 turns back to 3.01.
     * @param value the value to be rounded
     * @return the rounded value, or null if the value is not a number
     */
    public Double roundValue( Object value )
    {
        // Math.round rounds half up toward positive infinity, so 1.23456 becomes 1234.56, then
        // 1235, then 1.235. A value that isn't a Number, null included, gives null.
        if( value instanceof Number )
        {
            return Math.round( ( (Number)value ).doubleValue() * 1000d ) / 1000d;
        }

        return null;
    }

    /**
     * True only after a SAVE command has been handled; OK and CANCEL don't change it.
     */
    public boolean isSave()
    {
        return mSaved;
    }

    /**
     * The BorderLayout from the constructor is replaced by GridBagLayout right away. GridBagLayout
     * gives no space to the empty rows 0 and 1. The strut in row 3 takes all spare space through
     * weights of 1, which keeps the overview at the top left.
     */
    private JPanel getPageOnePanel()
    {
        if( pageOnePanel == null )
        {
            pageOnePanel = new JPanel( new BorderLayout() );

            pageOnePanel.setName( "pageOnePanel" );
            pageOnePanel.setBorder( BorderFactory.createEmptyBorder( 5, 10, 5, 10 ) );
            pageOnePanel.setLayout( new GridBagLayout() );

            GridBagConstraints panelConstraints = new GridBagConstraints();
            panelConstraints.gridx = 0;
            panelConstraints.gridy = 2;
            panelConstraints.anchor = GridBagConstraints.WEST;
            pageOnePanel.add( getAnbOverviewPanel(), panelConstraints );

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets( 0, 0, 0, 0 );
            c.gridy = 3;
            c.weighty = 1;
            c.weightx = 1;
            pageOnePanel.add( Box.createHorizontalStrut( 10 ), c );
        }

        return pageOnePanel;
    }

    /**
     * Same pattern as page one: the valid income panel sits in row 1 and a weighted strut in row 2
     * absorbs the spare space.
     */
    private JPanel getPageTwoPanel()
    {
        if( pageTwoPanel == null )
        {
            pageTwoPanel = new JPanel( new GridBagLayout() );

            pageTwoPanel.setName( "pageTwoPanel" );
            pageTwoPanel.setBorder( BorderFactory.createEmptyBorder( 2, 10, 5, 10 ) );

            GridBagConstraints panelConstraints = new GridBagConstraints();
            panelConstraints.gridx = 0;
            panelConstraints.gridy = 1;
            panelConstraints.anchor = GridBagConstraints.WEST;
            panelConstraints.gridwidth = 2;
            pageTwoPanel.add( getValidenEinkommenPanel(), panelConstraints );

            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 2;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets( 0, 0, 0, 0 );
            c.weighty = 1;
            c.weightx = 1;
            pageTwoPanel.add( Box.createHorizontalStrut( 10 ), c );
        }

        return pageTwoPanel;
    }

    /**
     * Holds the editable overview panel, laid out the same way as pages two and three.
     */
    private JPanel getPageEditableOverviewPanel()
    {
        if( pageEditableOverviewPanel == null )
        {
            pageEditableOverviewPanel = new JPanel( new GridBagLayout() );

            pageEditableOverviewPanel.setName( "pageEditableOverviewPanel" );
            pageEditableOverviewPanel.setBorder( BorderFactory.createEmptyBorder( 5, 10, 5, 10 ) );

            GridBagConstraints panelConstraints = new GridBagConstraints();
            panelConstraints.gridx = 0;
            panelConstraints.gridy = 1;
            panelConstraints.anchor = GridBagConstraints.WEST;
            panelConstraints.gridwidth = 2;
            pageEditableOverviewPanel.add( getAnbEditableOverviewPanel(), panelConstraints );

            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 2;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets( 0, 0, 0, 0 );
            c.weighty = 1;
            c.weightx = 1;
            pageEditableOverviewPanel.add( Box.createHorizontalStrut( 10 ), c );
        }

        return pageEditableOverviewPanel;
    }

    /**
     * Holds the invalid income panel. The strut's constraints object has no gridx, so it takes the
     * next free cell, which the weights then stretch.
     */
    private JPanel getPageThreePanel()
    {
        if( pageThreePanel == null )
        {
            pageThreePanel = new JPanel( new GridBagLayout() );

            pageThreePanel.setName( "pageThreePanel" );
            pageThreePanel.setBorder( BorderFactory.createEmptyBorder( 2, 10, 5, 10 ) );

            GridBagConstraints c = new GridBagConstraints();

            GridBagConstraints panelConstraints = new GridBagConstraints();

            panelConstraints.gridx = 0;
            panelConstraints.gridy = 1;
            panelConstraints.anchor = GridBagConstraints.WEST;
            panelConstraints.gridwidth = 2;
            pageThreePanel.add( getInvalidenEinkommenPanel(), panelConstraints );

            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets( 0, 0, 0, 0 );
            c.gridy = 2;
            c.weighty = 1;
            c.weightx = 1;
            pageThreePanel.add( Box.createHorizontalStrut( 10 ), c );
        }

        return pageThreePanel;
    }

    /**
     * Reuses one constraints object for both components. This is sound because GridBagLayout
     * copies the constraints on add. The strut inherits gridx 0 and gridwidth 2 from the first
     * use.
     */
    private JPanel getPageFourPanel()
    {
        if( pageFourPanel == null )
        {
            pageFourPanel = new JPanel( new GridBagLayout() );

            pageFourPanel.setName( "pageFourPanel" );
            pageFourPanel.setBorder( BorderFactory.createEmptyBorder( 5, 10, 5, 10 ) );

            GridBagConstraints c = new GridBagConstraints();

            c.gridx = 0;
            c.gridy = 1;
            c.anchor = GridBagConstraints.WEST;
            c.gridwidth = 2;
            pageFourPanel.add( getErgebnisPanel(), c );

            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets( 0, 0, 0, 0 );
            c.gridy = 2;
            c.weighty = 1;
            c.weightx = 1;
            pageFourPanel.add( Box.createHorizontalStrut( 10 ), c );
        }

        return pageFourPanel;
    }

    /**
     * gridx 1 with weight 1 and an EAST anchor pushes the buttons to the right edge of the dialog.
     */
    private JPanel getSouthPanel()
    {
        if( southPanel == null )
        {
            southPanel = new JPanel( new GridBagLayout() );

            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 1;
            c.anchor = GridBagConstraints.EAST;
            c.weightx = 1;
            southPanel.add( getButtonsPanel(), c );
        }

        return southPanel;
    }
    
    /**
     * Moves from page 4 to page 3 and from page 3 to page 2. Any other mode, including page 2 and
     * the editable overview, falls to page 1. Headless instances return at once because they have
     * no buttons.
     */
    private void handleBack()
    {
        if( mOwnerFrame == null )
        {
            return;
        }

        if( mode == PAGE4_MODE )
        {
            mode = PAGE3_MODE;
            showPageThree();
            getOKButton().setEnabled( false );
            backButton.setEnabled( true );
            nextButton.setEnabled( true );
        }
        else if( mode == PAGE3_MODE )
        {
            mode = PAGE2_MODE;
            showPageTwo();
            getOKButton().setEnabled( false );
            backButton.setEnabled( false );
            nextButton.setEnabled( true );
        }
        else
        {
            mode = PAGE1_MODE;
            showPageOne();
            nextButton.setEnabled( true );
            backButton.setEnabled( false );
            getOKButton().setEnabled( false );
        }

        // The title, navigation label and next-button state are all derived from mode, so they
        // must be refreshed after mode changes.
        updateTitle();
        updateNavigationLabel();
        updateNextButton();
    }

    /**
     * The card panel holds one card at a time: removeAll and then add means pack() sizes the
     * dialog to this page and not to the largest page. pack() is queued with invokeLater, so it
     * runs after the card swap has been laid out on the event thread.
     */
    private void showPageOne()
    {
        cardsPanel.removeAll();
        cardsPanel.add( getPageOnePanel(), PAGE_ONE );
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        cl.show( cardsPanel, PAGE_ONE );
        
        SwingUtilities.invokeLater( () -> pack() );
    }

    /**
     * Like showPageOne, but it also queues a repaint after pack(), which redraws the newly swapped
     * card.
     */
    private void showPageTwo()
    {
        cardsPanel.removeAll();
        cardsPanel.add( getPageTwoPanel(), PAGE_TWO );
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        cl.show( cardsPanel, PAGE_TWO );
        
        SwingUtilities.invokeLater( () ->
        {
            pack();
            repaint();
        } );
    }

    private void showPageThree()
    {
        cardsPanel.removeAll();
        cardsPanel.add( getPageThreePanel(), PAGE_THREE );
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        cl.show( cardsPanel, PAGE_THREE );

        SwingUtilities.invokeLater( () ->
        {
            pack();
            repaint();
        } );
    }

    private void showPageFour()
    {
        cardsPanel.removeAll();
        cardsPanel.add( getPageFourPanel(), PAGE_FOUR );
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        cl.show( cardsPanel, PAGE_FOUR );

        SwingUtilities.invokeLater( () ->
        {
            pack();
            repaint();
        } );
    }

    /**
     * Sets the difference radio button before the card becomes visible, so the editable overview
     * opens in the matching state.
     */
    private void showPageEditableOverview()
    {
        cardsPanel.removeAll();
        cardsPanel.add( getPageEditableOverviewPanel(), PAGE_EDITABLE_OVERVIEW );

        getAnbEditableOverviewPanel().selectDifferenzModeRadioButton();

        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        cl.show( cardsPanel, PAGE_EDITABLE_OVERVIEW );

        SwingUtilities.invokeLater( () ->
        {
            pack();
            repaint();
        } );
    }

    /**
     * Resets the data...
     * @param silent indicates if the reset should be silent: if silent == false the user is warned
     */
    private void resetData( boolean silent )
    {
        if( !silent )
        {
            int result = LeoAlert.showWarning( this,
                                               "dataDeleteWarning",
                                               null,
                                               null );
            
            if( result != JOptionPane.OK_OPTION )
            {
                return;
            }
        }

        getAnbEditableOverviewPanel().restoreOverviewDefaults( null );

        if( !isDeath )
        {
            getAnbOverviewPanel().restoreOverviewDefaults();
            getValidenEinkommenPanel().restoreValidDefaults( null );
            getInvalidenEinkommenPanel().restoreInvalidDefaults( null );
            getErgebnisPanel().restoreDefaults();
        }
    }

    /**
     * Moves from page 4 to page 2, which leaves the entry result page for editing and restores the
     * navigation header. It moves from page 1 to the editable overview, from page 2 to page 3, and
     * from every other mode, page 3 and the editable overview included, to page 4. It uses the
     * saveButton field directly, so getButtonsPanel must already have run, which the owner check
     * ensures.
     */
    private void handleNext()
    {
        if( mOwnerFrame == null )
        {
            return;
        }

        if( mode == PAGE4_MODE )
        {
            mode = PAGE2_MODE;
            // Clearing the entry flag makes updateNextButton treat page 4 as a normal last step
            // the next time the user reaches it.
            getErgebnisPanel().setIsEinstieg( false );
            showPageTwo();
            showHideNavigationPanel( true );
            getOKButton().setEnabled( false );
            backButton.setEnabled( false );
            saveButton.setEnabled( true );
        }
        else if( mode == PAGE1_MODE )
        {
            showPageEditableOverview();
            mode = PAGE_EDITABLE_OVERVIEW_MODE;
            getOKButton().setEnabled( true );
            backButton.setVisible( false );
            nextButton.setVisible( false );
            saveButton.setEnabled( true );
        }
        else if( mode == PAGE2_MODE )
        {
            mode = PAGE3_MODE;
            showPageThree();
            // Copies the valid page's independent flag and BV radio choice to the invalid page
            // before it is shown, so the invalid page starts from the user's choices on page 2.
            getInvalidenEinkommenPanel().updateInvalidIndependentSelection( getValidenEinkommenPanel().isValidIndependent() );
            getInvalidenEinkommenPanel().updateInvalidBvRadioSelection( getValidenEinkommenPanel().getBvRadioSelection() );
            getOKButton().setEnabled( false );
            backButton.setEnabled( true );
        }
        else
        {
            mode = PAGE4_MODE;
            showPageFour();
            nextButton.setEnabled( false );
            backButton.setEnabled( true );
            getOKButton().setEnabled( true );
        }

        updateTitle();
        updateNavigationLabel();
        updateNextButton();
    }

    /**
     * Registers this dialog as the navigation listener on first creation, so navigateTo receives
     * the panel's jumps.
     */
    private JNavigationPanel getNavigationPanel()
    {
        if( navigationPanel == null )
        {
            navigationPanel = new JNavigationPanel();
            navigationPanel.addNavigationListener( this );
        }

        return navigationPanel;
    }

    /**
     * Only pages 1 to 4 have labels; in mode 5 the previous label stays.
     */
    private void updateNavigationLabel()
    {
        switch( mode )
        {
            case PAGE1_MODE:
                 getNavigationPanel().setNavigationString( LeonardoMessages.getString( "AnbKalkulator20.navigationPageOneLabel" ) );
                break;
            case PAGE2_MODE:
                 getNavigationPanel().setNavigationString( LeonardoMessages.getString( "AnbKalkulator20.navigationPageTwoLabel" ) );
                break;
            case PAGE3_MODE:
                 getNavigationPanel().setNavigationString( LeonardoMessages.getString( "AnbKalkulator20.navigationPageThreeLabel" ) );
                break;
            case PAGE4_MODE:
                 getNavigationPanel().setNavigationString( LeonardoMessages.getString( "AnbKalkulator20.navigationPageFourLabel" ) );
                break;
        }
    }

	@Override
	public void navigateTo( int navigationIndex )
	{
	    // Resets to page 2, then replays handleNext navigationIndex times: 0 stays on page 2, 1
	    // reaches page 3 and 2 reaches page 4. A larger index keeps cycling, so 3 goes from page 4
	    // back to page 2.
	    mode = PAGE2_MODE;
	    showPageTwo();
	    getOKButton().setEnabled( false );
	    backButton.setEnabled( false );
	    nextButton.setEnabled( true );
	    updateTitle();
	    updateNavigationLabel();

	    for( int i = 0; i < navigationIndex; i++ )
	    {
	        handleNext();
	    }

	    updateNextButton();
	}

    /**
     * Appends the step marker for the current mode to the localized title.
     */
    private void updateTitle()
    {
        setTitle( InputMessages.getString( "kalkulator.anb.titel" ) + getPageNumberString() );
    }

    private String getPageNumberString()
    {
        return getPageNumberString( mode );
    }

    /**
     * Pages 1 and 2 both show as step 1 of 3, and the editable overview and unknown modes get no
     * suffix.
     */
    private String getPageNumberString( int mode )
    {
        switch( mode )
        {
            case PAGE1_MODE:
                 return " - 1|3";
            case PAGE2_MODE:
                 return " - 1|3";
            case PAGE3_MODE:
                 return " - 2|3";
            case PAGE4_MODE:
                 return " - 3|3";
            default:
                 return "";
        }
    }

    /**
     * Built lazily with the navigation panel in its single cell. It is hidden entirely in death
     * cases, where no page navigation exists.
     */
    private JPanel getHeaderPanel()
    {
        if( headerPanel == null )
        {
            headerPanel = new JPanel();
            headerPanel.setLayout( new GridBagLayout() );

            GridBagConstraints c = new GridBagConstraints();

            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 1;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets( 2, 8, 2, 2 );
            c.gridwidth = 2;
            headerPanel.add( getNavigationPanel(), c );

            if( isDeath )
            {
                headerPanel.setVisible( false );
            }
        }

        return headerPanel;
    }

    /**
     * The message is wrapped in HTML so the JLabel renders it bold.
     */
    private JLabel getBerechnungLabel()
    {
        if( berechnungLabel == null )
        {
            berechnungLabel = new JLabel( "<html><b>" + LeonardoMessages.getString( "kalkulator.anb20.berechnung" ) + "</b></html>" );
        }

        return berechnungLabel;
    }

    /**
     * Swaps the navigation panel and the calculation label in the same header cell. The parent
     * checks keep a component from being added twice when the method is called again with the same
     * flag. Removing a component that isn't in the header does nothing.
     */
    private void showHideNavigationPanel( boolean show )
    {
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets( 2, 8, 2, 2 );
        c.gridwidth = 2;

        if( show )
        {
            getHeaderPanel().remove( getBerechnungLabel() );

            if( !getHeaderPanel().equals( getNavigationPanel().getParent() ) )
            {
                headerPanel.add( getNavigationPanel(), c );
            }
        }
        else
        {
            getHeaderPanel().remove( getNavigationPanel() );

            if( !getHeaderPanel().equals( getBerechnungLabel().getParent() ) )
            {
                headerPanel.add( getBerechnungLabel(), c );
            }
        }
    }

    /**
     * Both branches empty the header, so nothing is shown there until showHideNavigationPanel adds
     * something again. The income mode lands on the result page; the difference mode lands on page
     * one, whose overview is refreshed from the editable overview. The parameter mode hides the
     * field of the same name, hence this.mode. The int is boxed, and equals against the cached
     * small Integer values compares by value.
     */
    public void handleOverviewModeChanged( int mode,
                                           boolean restoreDefaults )
    {
        overviewMode = mode;

        if( OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) )
        {
            showPageFour();
            this.mode = PAGE4_MODE;
            getHeaderPanel().removeAll();
        }
        else
        {
            this.mode = PAGE1_MODE;
            showPageOne();
            getHeaderPanel().removeAll();

            getAnbOverviewPanel().fillFromEditableOverview();
        }

        if( restoreDefaults )
        {
            resetData( true );
        }
        
        updateNextButton();
    }

    /**
     * Setting mode to 4 before handleNext makes it take its branch from page 4 to page 2, which
     * opens the valid income page with navigation shown. The panels are then reset silently.
     */
    public void changeToEinkommenMode()
    {
        overviewMode = OVERVIEW_EINKOMMEN_MODE;
        mode = PAGE4_MODE;
        handleNext();
        resetData( true );
        updateSaveButton();
    }

    /**
     * The header is switched to the calculation label first; mode 1 then makes handleNext open the
     * editable overview, and the panels are reset silently.
     */
    public void changeToDifferenzbetragMode()
    {
        overviewMode = OVERVIEW_DIFFERENZBETRAG_MODE;
        mode = PAGE1_MODE;
        showHideNavigationPanel( false );
        handleNext();
        resetData( true );
        updateSaveButton();
    }

    /**
     * Decides the next button's label, visibility and enabled state, plus OK and back, for the
     * current mode. Page 3 has no branch and keeps what handleNext set. Headless instances return
     * at once.
     */
    private void updateNextButton()
    {
        if( mOwnerFrame == null )
        {
            return;
        }

        // Example: on page 4 in income mode with the entry flag set, isBearbeiten is true, so next
        // reads as edit, stays enabled and back is hidden. After handleNext clears the flag and
        // the user returns to page 4, next is disabled and back is visible.
        boolean isBearbeiten = ( mode == PAGE4_MODE && OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) && getErgebnisPanel().isEinstieg() ) ||
                 ( mode == PAGE1_MODE && OVERVIEW_DIFFERENZBETRAG_MODE.equals( overviewMode ) );

        nextButton.setText( isBearbeiten ? CalculatorMessages.getString( "mbar.edit" ) : InputMessages.getString( "sake.button.next" ) );
        backButton.setVisible( true );

        if( mode == PAGE4_MODE )
        {
            nextButton.setEnabled( isBearbeiten );
            nextButton.setVisible( true );
            backButton.setVisible( !isBearbeiten );
            oKButton.setEnabled( true );
        }
        else if( mode == PAGE1_MODE )
        {
            nextButton.setVisible( true );
            backButton.setVisible( false );
            oKButton.setEnabled( true );
        }
        else if( mode == PAGE2_MODE )
        {
            nextButton.setVisible( true );
            nextButton.setEnabled( true );
            backButton.setVisible( true );
            backButton.setEnabled( false );
            oKButton.setEnabled( false );
        }
        else if( mode == PAGE_EDITABLE_OVERVIEW_MODE )
        {
            nextButton.setEnabled( false );
            nextButton.setVisible( false );
            backButton.setVisible( false );
            oKButton.setEnabled( true );
        }
    }

    /**
     * Save is disabled on the entry result page in income mode and on page 1 in difference mode,
     * and enabled everywhere else; in mode 5 it is enabled.
     */
    private void updateSaveButton()
    {
        if( mOwnerFrame == null )
        {
            return;
        }

        if( mode == PAGE4_MODE &&
            OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) )
        {
            saveButton.setEnabled( !getErgebnisPanel().isEinstieg() );
        }
        else
        {
            saveButton.setEnabled( mode != PAGE1_MODE || !OVERVIEW_DIFFERENZBETRAG_MODE.equals( overviewMode ) );
        }
    }

    /**
     * Each sub-panel is created on first use with this dialog as its argument, also in headless
     * instances that never call initialize().
     */
    private AnbOverviewPanel getAnbOverviewPanel()
    {
        if( anbOverviewPanel == null )
        {
            anbOverviewPanel = new AnbOverviewPanel( this );
        }

        return anbOverviewPanel;
    }

    private AnbValidenEinkommen getValidenEinkommenPanel()
    {
        if( validenEinkommenPanel == null )
        {
            validenEinkommenPanel = new AnbValidenEinkommen( this );
        }

        return validenEinkommenPanel;
    }

    private AnbEditableOverviewPanel getAnbEditableOverviewPanel()
    {
        if( anbEditableOverviewPanel == null )
        {
            anbEditableOverviewPanel = new AnbEditableOverviewPanel( this );
        }

        return anbEditableOverviewPanel;
    }

    private AnbErgebnis getErgebnisPanel()
    {
        if( ergebnisPanel == null )
        {
            ergebnisPanel = new AnbErgebnis( this );
        }

        return ergebnisPanel;
    }

    private AnbInvalidenEinkommen getInvalidenEinkommenPanel()
    {
        if( invalidenEinkommenPanel == null )
        {
            invalidenEinkommenPanel = new AnbInvalidenEinkommen( this );
        }

        return invalidenEinkommenPanel;
    }

    public boolean isRentnerPeriod()
    {
        return rentnerPeriod;
    }

    /**
     * Null until load() has set defaultYearStr, or when that key has no row in the table.
     */
    public AnbDataRow getAnbDataRow()
    {
        return anbHashMap.get( defaultYearStr );
    }

    /**
     * Looked up with the key chosen by handleSelbstaendigYears; null before load().
     */
    public SelbstaendigDataRow getSelbststaendigDataRow()
    {
        return selbstaendigHashMap.get( defaultSelbstaendigYearStr );
    }

    public TimelinePeriod getPeriod()
    {
        return mPeriod;
    }

    /**
     * A deserted period is ignored and the earlier state is kept, which in a fresh headless
     * instance means a null mPeriod. The flags are recomputed in the same order as in the
     * constructor, and mPeriod must be assigned before isNotBeforeAhv reads its manager.
     */
    public void setPeriod( TimelinePeriod period )
    {
        if( period.isDeserted() )
        {
            return;
        }

        mPeriod = period;

        isDeath = mPeriod.getManager().findInteger( "casekind" ) == 1;

        selbstaendig = period.getTimeline().isSelbstaendig();
        
        rentnerPeriod = isNotBeforeAhv( period );
    }

    /**
     * Returns the primitive flag boxed as a Boolean.
     */
    public Boolean isSelbststaendig()
    {
        return selbstaendig;
    }

    /**
     * Forwarders from here to the invalid Berufsauslagen value: each returns one figure from the
     * valid or invalid income panel and creates that panel if needed.
     */
    public Number getValidAhvIvEoValue()
    {
        return getValidenEinkommenPanel().getAhvIvEoValue();
    }

    public Number getRealValidAhvIvEoValue()
    {
        return getValidenEinkommenPanel().getRealValidAhvIvEoBetr();
    }

    public Number getRealValidAlvValue()
    {
        return getValidenEinkommenPanel().getRealValidAlvBetr();
    }

    public Number getRealValidNbuValue()
    {
        return getValidenEinkommenPanel().getRealValidNbuBetr();
    }

    public Number getRealValidUvgfValue()
    {
        return getValidenEinkommenPanel().getRealValidUvgfBetr();
    }

    public Number getRealValidKtgValue()
    {
        return getValidenEinkommenPanel().getRealValidKtgBetr();
    }

    public Number getRealValidAndereValue()
    {
        return getValidenEinkommenPanel().getRealValidAndereBetr();
    }

    public Number getRealValidBvValue()
    {
        return getValidenEinkommenPanel().getRealValidBvBetr();
    }

    public Number getRealValidRisikopraemieValue()
    {
        return getValidenEinkommenPanel().getRealValidRisikopraemieBetr();
    }

    public Number getRealValidBerufsauslagenValue()
    {
        return getValidenEinkommenPanel().getRealValidBerufsauslagenBetr();
    }

    public Number getInvalidAhvIvEoValue()
    {
        return getInvalidenEinkommenPanel().getAhvIvEoValue();
    }

    public Number getRealInvalidAhvIvEoValue()
    {
        return getInvalidenEinkommenPanel().getRealInvalidAhvIvEoBetr();
    }

    public Number getRealInvalidAlvValue()
    {
        return getInvalidenEinkommenPanel().getRealInvalidAlvBetr();
    }

    public Number getRealInvalidNbuValue()
    {
        return getInvalidenEinkommenPanel().getRealInvalidNbuBetr();
    }

    public Number getRealInvalidUvgfValue()
    {
        return getInvalidenEinkommenPanel().getRealInvalidUvgfBetr();
    }

    public Number getRealInvalidKtgValue()
    {
        return getInvalidenEinkommenPanel().getRealInvalidKtgBetr();
    }

    public Number getRealInvalidAndereValue()
    {
        return getInvalidenEinkommenPanel().getRealInvalidAndereBetr();
    }

    public Number getRealInvalidBvValue()
    {
        return getInvalidenEinkommenPanel().getRealInvalidBvBetr();
    }

    public Number getRealInvalidRisikopraemieValue()
    {
        return getInvalidenEinkommenPanel().getRealInvalidRisikopraemieBetr();
    }

    public Number getRealInvalidBerufsauslagenValue()
    {
        return getInvalidenEinkommenPanel().getRealInvalidBerufsauslagenBetr();
    }

    /**
     * Same forwarding for the base values entered on each income panel, valid panel first and
     * invalid panel second in each pair.
     */
    public Number getValidBruttoValue()
    {
        return getValidenEinkommenPanel().getBruttoValue();
    }

    public Number getInvalidBruttoValue()
    {
        return getInvalidenEinkommenPanel().getBruttoValue();
    }

    public Number getValidAlvValue()
    {
        return getValidenEinkommenPanel().getAlvValue();
    }

    public Number getInvalidAlvValue()
    {
        return getInvalidenEinkommenPanel().getAlvValue();
    }

    public Number getValidNbuValue()
    {
        return getValidenEinkommenPanel().getNbuValue();
    }

    public Number getValidUvgfValue()
    {
        return getValidenEinkommenPanel().getUvgfValue();
    }

    public Number getInvalidNbuValue()
    {
        return getInvalidenEinkommenPanel().getNbuValue();
    }

    public Number getInvalidUvgfValue()
    {
        return getInvalidenEinkommenPanel().getUvgfValue();
    }

    public Number getValidKtgValue()
    {
        return getValidenEinkommenPanel().getKtgValue();
    }

    public Number getInvalidKtgValue()
    {
        return getInvalidenEinkommenPanel().getKtgValue();
    }

    public Number getValidAndereValue()
    {
        return getValidenEinkommenPanel().getAndereValue();
    }

    public Number getInvalidAndereValue()
    {
        return getInvalidenEinkommenPanel().getAndereValue();
    }

    public Number getValidBvValue()
    {
        return getValidenEinkommenPanel().getBvValue();
    }

    public Number getInvalidBvValue()
    {
        return getInvalidenEinkommenPanel().getBvValue();
    }

    public Number getValidRisikopraemieValue()
    {
        return getValidenEinkommenPanel().getRisikopraemieValue();
    }

    public Number getInvalidRisikopraemieValue()
    {
        return getInvalidenEinkommenPanel().getRisikopraemieValue();
    }

    public Number getValidBerufsauslagenValue()
    {
        return getValidenEinkommenPanel().getBerufsauslagenValue();
    }

    public Number getInvalidBerufsauslagenValue()
    {
        return getInvalidenEinkommenPanel().getBerufsauslagenValue();
    }

    /**
     * Refreshes the result panel's fields, subject to its own conditions; the next method bypasses
     * them.
     */
    public void updateErgebnis()
    {
        getErgebnisPanel().updateFields();
    }

    public void updateErgebnisUnconditionally()
    {
        getErgebnisPanel().updateFieldsUnconditionally();
    }

    /**
     * Null for a year missing from the self-employed table or a year with no bands.
     */
    public String getLastEinkommen( int year )
    {
        return selbstaendigLastEinkommenHashMap.get( Integer.toString( year ) );
    }

    /**
     * Forwarders for the editable overview's amounts and totals, used in the difference mode.
     */
    public Number getEditableOverviewBruttoValue()
    {
        return getAnbEditableOverviewPanel().getBruttoValue();
    }

    public boolean isEinkommenMode()
    {
        return OVERVIEW_EINKOMMEN_MODE.equals( overviewMode );
    }

    public boolean isDifferenzbetragMode()
    {
        return OVERVIEW_DIFFERENZBETRAG_MODE.equals( overviewMode );
    }

    public Number getEditableOverviewAhvIvEoBetrValue()
    {
        return getAnbEditableOverviewPanel().getAhvIvEoBetrValue();
    }

    public Number getEditableOverviewAlvBetrValue()
    {
        return getAnbEditableOverviewPanel().getAlvBetrValue();
    }

    public Number getEditableOverviewNbuBetrValue()
    {
        return getAnbEditableOverviewPanel().getNbuBetrValue();
    }

    public Number getEditableOverviewUvgfBetrValue()
    {
        return getAnbEditableOverviewPanel().getUvgfBetrValue();
    }

    public Number getEditableOverviewKtgBetrValue()
    {
        return getAnbEditableOverviewPanel().getKtgBetrValue();
    }

    public Number getEditableOverviewAndereBetrValue()
    {
        return getAnbEditableOverviewPanel().getAndereBetrValue();
    }

    public Number getEditableOverviewBvBetrValue()
    {
        return getAnbEditableOverviewPanel().getBvBetrValue();
    }

    public Number getEditableOverviewRisikopraemieBetrValue()
    {
        return getAnbEditableOverviewPanel().getRisikopraemieBetrValue();
    }

    public Number getEditableOverviewBerufsauslagenBetrValue()
    {
        return getAnbEditableOverviewPanel().getBerufsauslagenBetrValue();
    }

    public Number getEditableOverviewTotalAnbBetrValue()
    {
        return getAnbEditableOverviewPanel().getTotalAnbBetrValue();
    }

    public Number getEditableOverviewTotalAbzuegeBetrValue()
    {
        return getAnbEditableOverviewPanel().getTotalAbzuegeBetrValue();
    }

    public Number getEditableOverviewTotalAbzuegePercentValue()
    {
        return getAnbEditableOverviewPanel().getTotalAbzuegePercentValue();
    }

    public Integer getOverviewMode()
    {
        return overviewMode;
    }

    /**
     * Copies the page-one overview's three period check-box states into the editable overview, so
     * both panels agree before either is saved.
     */
    public void overviewPeriodsCheckBoxesChanged()
    {
        boolean overviewNextPeriodsCheckBoxSelected = getAnbOverviewPanel().isNextPeriodsCheckboxSelected();
        boolean bvPeriodsCheckBoxSelected = getAnbOverviewPanel().isBvPeriodsCheckBoxSelected();
        boolean bvPeriodsCheckBoxEnabled = getAnbOverviewPanel().isBvPeriodsCheckBoxEnabled();

        getAnbEditableOverviewPanel().updatePeriodsCheckBoxes( overviewNextPeriodsCheckBoxSelected,
                                                               bvPeriodsCheckBoxSelected,
                                                               bvPeriodsCheckBoxEnabled );
    }

    /**
     * Find or create: a missing declaration, reported either by ObjectNotDeclaredError or by a
     * null result, leads to a new vector that is registered in the manager under the same name, so
     * the next lookup finds it. An object of another type stored under that name throws
     * ClassCastException.
     */
    public NamedVector getNamedVector( ObjectSpaceManager manager,
                                       String name )
    {
        NamedVector namedVector = null;

        try
        {
            namedVector = (NamedVector) manager.findObject( name );
        }
        catch( ObjectNotDeclaredError e )
        {
        }

        if( namedVector == null )
        {
            namedVector = new NamedVector( name, manager );
            manager.addObject( namedVector );
        }

        return namedVector;
    }

    /**
     * Same find-or-create pattern as getNamedVector, for integers.
     */
    public NamedInteger getNamedInteger( ObjectSpaceManager manager,
                                         String name )
    {
        NamedInteger namedInteger = null;

        try
        {
            namedInteger = (NamedInteger) manager.findObject( name );
        }
        catch( ObjectNotDeclaredError e )
        {
        }

        if( namedInteger == null )
        {
            namedInteger = new NamedInteger( name, manager );
            manager.addObject( namedInteger );
        }

        return namedInteger;
    }

    /**
     * Same find-or-create pattern, for booleans.
     */
    public NamedBoolean getNamedBoolean( ObjectSpaceManager manager,
                                         String name )
    {
        NamedBoolean namedBoolean = null;

        try
        {
            namedBoolean = (NamedBoolean) manager.findObject( name );
        }
        catch( ObjectNotDeclaredError e )
        {
        }

        if( namedBoolean == null )
        {
            namedBoolean = new NamedBoolean( name, manager );
            manager.addObject( namedBoolean );
        }

        return namedBoolean;
    }

    /**
     * Searches from the starting period's index, or from 0 when it is null or not found, for the
     * first period whose dates strictly enclose a BVG boundary; a boundary equal to the start or
     * end date doesn't split. It splits there, removes periods with invalid dates, gives the new
     * period a symbolic start, and recalculates end values in the valid and invalid income
     * timelines. It returns the new period, or null when no split remains.
     */
    private TimelinePeriod bvgSplitPeriod( TimelinePeriod startingPeriod )
    {
        PeriodalTimeline timeline = mPeriod.getTimeline();

        int startingIndex = 0;

        if( startingPeriod != null )
        {
            int index = timeline.getPeriodIndex( startingPeriod );

            if( index != -1 )
            {
                startingIndex = index;
            }
        }

        // The cast requires the timeline to be a RentenschadenTimeline, or a ClassCastException
        // follows. The income timelines are taken only when the full timeline is a DamageTimeline.
        PeriodalTimeline cTimeline = ( (RentenschadenTimeline)timeline ).getFull();
        PeriodalTimeline dTimeline = null;
        PeriodalTimeline eTimeline = null;
        Float validPercent = null;
        Float invalidPercent = null;

        
        if( cTimeline instanceof DamageTimeline )
        {
            DamageTimeline dtl = (DamageTimeline)cTimeline;
            dTimeline = dtl.getValidIncome();
            eTimeline = dtl.getInvalidIncome();
        }

        for( int i = startingIndex; i < timeline.getPeriodCount(); i++ )
        {
            TimelinePeriod period = timeline.getPeriod( i );

            Calendar from = period.getFromDate();
            Calendar to = period.getToDate();

            // Open-ended periods can't enclose a boundary and are skipped.
            if( from == null ||
                to == null )
            {
                continue;
            }

            for( Calendar bvgCalendar : bvgCalendars )
            {
                if( bvgCalendar.after( from ) &&
                    bvgCalendar.before( to ) )
                {
                    // We must have a BVG-Split here!
                    TimelinePeriod dPeriod = null;
                    
                    // Uses the same index i in the income timelines, which relies on their periods
                    // being aligned with this timeline's periods.
                    if( dTimeline != null )
                    {
                        dPeriod = dTimeline.getPeriod( i );
                    }

                    if( dPeriod != null )
                    {
                        validPercent = dPeriod.getAveragePercent();
                    }

                    TimelinePeriod ePeriod = null;

                    if( eTimeline != null )
                    {
                        ePeriod = eTimeline.getPeriod( i );
                    }

                    if( ePeriod != null )
                    {
                        invalidPercent = ePeriod.getAveragePercent();
                    }

                    // The split happens only after the percentages were read, because the income
                    // periods at i and i+1 are re-read and adjusted afterwards.
                    TimelinePeriod newPeriod = timeline.splitPeriod( i, from, bvgCalendar );

                    // remove periods whose dates are not valid
                    removeInvalidPeriods( timeline );

                    setSymbolicFromDate( newPeriod );
                    
                    // The first half grows from its own start value; the second half, at i+1,
                    // starts where the first ended. Example: start 1000 at 2% over three years
                    // gives 1000·1.02² = 1040.4 as end, which then becomes the second half's
                    // start.
                    if( validPercent != null )
                    {
                        Float startValue = dPeriod.getStartValue();

                        // A missing start value counts as 0, so both halves end at 0 too.
                        if( startValue == null  )
                        {
                            startValue = 0f;
                        }

                        dPeriod.setEndValue( calcEndValue( startValue, validPercent, dPeriod ) );
                        dPeriod.setAveragePercent( validPercent );
                        startValue = dPeriod.getEndValue();

                        dPeriod = dTimeline.getPeriod( i + 1 );
                        dPeriod.setAveragePercent( validPercent );
                        dPeriod.setStartValue( startValue );
                        dPeriod.setEndValue( calcEndValue( startValue, validPercent, dPeriod ) );
                    }

                    // Same adjustment for the invalid income timeline, independent of whether the
                    // valid one had a percentage.
                    if( invalidPercent != null )
                    {
                        Float startValue = ePeriod.getStartValue();

                        if( startValue == null  )
                        {
                            startValue = 0f;
                        }

                        ePeriod.setEndValue( calcEndValue( startValue, invalidPercent, ePeriod ) );
                        ePeriod.setAveragePercent( invalidPercent );
                        startValue = ePeriod.getEndValue();

                        ePeriod = eTimeline.getPeriod( i + 1 );
                        ePeriod.setAveragePercent( invalidPercent );
                        ePeriod.setStartValue( startValue );
                        ePeriod.setEndValue( calcEndValue( startValue, invalidPercent, ePeriod ) );
                    }

                    // Returns after the first split, so bvgSplitAll calls again from the new
                    // period to find further boundaries.
                    return newPeriod;
                }
            }
        }

        return null;
    }

    /**
     * Each boundary is a fresh Calendar set from getTime, so adding years never changes the
     * person's own birthdate Calendar. The AHV date is copied the same way. When the timeline has
     * no person, the harmed person from its manager is used.
     */
    private void buildBvgCalendars( PeriodalTimeline timeline )
    {
        bvgCalendars = new ArrayList<Calendar>();

        if( timeline != null )
        {
            NamedPerson person = timeline.getPerson();

            if( person == null )
            {
                person = (NamedPerson) timeline.getManager().findObject( "harmed" );
            }

            ahvCal = person.getAHVCalendar();

            Calendar birthdate = person.getBirthdate();

            Calendar cal = Calendar.getInstance();
            cal.setTime( birthdate.getTime() );
            cal.add( Calendar.YEAR, 25 );
            bvgCal25 = cal;
            bvgCalendars.add( cal );

            cal = Calendar.getInstance();
            cal.setTime( birthdate.getTime() );
            cal.add( Calendar.YEAR, 35 );
            bvgCal35 = cal;
            bvgCalendars.add( cal );

            cal = Calendar.getInstance();
            cal.setTime( birthdate.getTime() );
            cal.add( Calendar.YEAR, 45 );
            bvgCal45 = cal;
            bvgCalendars.add( cal );

            cal = Calendar.getInstance();
            cal.setTime( birthdate.getTime() );
            cal.add( Calendar.YEAR, 55 );
            bvgCal55 = cal;
            bvgCalendars.add( cal );

            cal = Calendar.getInstance();
            cal.setTime( ahvCal.getTime() );
            bvgCalendars.add( cal );
        }
    }

    /**
     * Collects first and removes afterwards, so that removing periods doesn't shift the indices
     * during the scan.
     */
    private void removeInvalidPeriods( PeriodalTimeline timeline )
    {
        ArrayList<TimelinePeriod> periodsToDelete = new ArrayList<TimelinePeriod>();
        
        for( int i = 0; i < timeline.getPeriodCount(); i++ )
        {
            TimelinePeriod period = timeline.getPeriod( i );
            
            if( !period.datesValid() )
            {
                periodsToDelete.add( period );
            }
        }

        for( TimelinePeriod period : periodsToDelete )
        {
            timeline.removePeriod( period );
        }
    }

    /**
     * Compound growth computed through exp and log: start·(1+p/100)^(years−1). Example: 2000 at 5%
     * over four years gives 2000·1.05³ = 2315.25. One year or less keeps the start value, and
     * invalid dates give null. p = -100 takes the log of 0 and yields 0; p below -100 yields NaN.
     */
    private Float calcEndValue( float startValue, float averagePercent, TimelinePeriod period )
    {
        if( !period.datesValid() )
        {
            return null;
        }

        int lYearCount = period.getYearCount() - 1;

        if( lYearCount <= 0 )
        {
            return startValue;
        }

        return (float)( startValue * Math.exp( lYearCount * Math.log( 1 + averagePercent / 100 ) ) );
    }

    /**
     * Matches with Calendar.equals, which compares the instant and also calendar settings such as
     * time zone and leniency. The boundaries are tested in the order 25, 35, 45, 55, AHV, and a
     * start that matches none keeps its concrete date. The boundary fields come from
     * buildBvgCalendars, so load() must have run.
     */
    private void setSymbolicFromDate( TimelinePeriod newPeriod )
    {
        if( newPeriod != null )
        {
            Calendar fromDate = newPeriod.getFromDate();

            if( bvgCal25.equals( fromDate ) )
            {
                newPeriod.setFromDate( 25 );
            }
            else if( bvgCal35.equals( fromDate ) )
            {
                newPeriod.setFromDate( 35 );
            }
            else if( bvgCal45.equals( fromDate ) )
            {
                newPeriod.setFromDate( 45 );
            }
            else if( bvgCal55.equals( fromDate ) )
            {
                newPeriod.setFromDate( 55 );
            }
            else if( ahvCal.equals( fromDate ) )
            {
                newPeriod.setFromDate( "AHV" );
            }
        }
    }

    /**
     * Restarts from each newly created period until no boundary lies inside any remaining period,
     * so a period spanning several boundaries is split once per boundary. A final pass drops any
     * periods with invalid dates that are left.
     */
    private void bvgSplitAll()
    {
        TimelinePeriod newPeriod = bvgSplitPeriod( mPeriod );

        while( newPeriod != null )
        {
            newPeriod = bvgSplitPeriod( newPeriod );
        }

        removeInvalidPeriods( mPeriod.getTimeline() );
    }

    /**
     * Captures this dialog's independence flags and attribute map once. For each later period it
     * writes them as attributes, recalculates through a headless KalkulatorANB20, saves, and
     * stores the result under pstartvalue. In income mode the map holds only the panels whose
     * propagate flag is set. If mPeriod isn't found, index -1 makes the loop start at the first
     * period.
     */
    private void simulateAnbDialogLaunchForAllFurtherPeriods()
    {
        CursorHelper.setWaitCursor( getOwnerFrame() );

        PeriodalTimeline timeline = mPeriod.getTimeline();
        int periodIndex = timeline.getPeriodIndex( mPeriod );
        boolean isValidIndependent = getValidenEinkommenPanel().isValidIndependent();
        boolean isInvalidIndependent = getInvalidenEinkommenPanel().isInvalidIndependent();
        boolean isOverviewIndependent = getAnbEditableOverviewPanel().isOverviewIndependent();
        HashMap<String, Object> attributesMap = new HashMap<String, Object>();

        if( OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) )
        {
            if( getValidenEinkommenPanel().isValidAnbPropagate() )
            {
                getValidenEinkommenPanel().fillValidAttributes( attributesMap );
            }

            if( getInvalidenEinkommenPanel().isInvalidAnbPropagate() )
            {
                getInvalidenEinkommenPanel().fillInvalidAttributes( attributesMap );
            }
        }
        else
        {
            getAnbEditableOverviewPanel().fillOverviewAttributes( attributesMap );
        }

        for( int i = periodIndex + 1; i < timeline.getPeriodCount(); i++ )
        {
            TimelinePeriod period = timeline.getPeriod( i );
            period.setAttribute( ANB_OVERVIEW_MODE, overviewMode );
            period.setAttribute( "hanb-validIndependent", isValidIndependent );
            period.setAttribute( "hanb-invalidIndependent", isInvalidIndependent );
            period.setAttribute( "hanb-overviewIndependent", isOverviewIndependent );
            // Each period gets its own instance, so no state from the previous period leaks beyond
            // the shared static tables.
            KalkulatorANB20 anbDialog = new KalkulatorANB20();
            // The attributes are filled after setPeriod but before setModel and updateBetraege, so
            // the recalculation sees the propagated values.
            anbDialog.setPeriod( period );
            fillAttributesInPeriod( period, attributesMap );
            anbDialog.setModel( period.getManager() );
            anbDialog.updateBetraege();
            anbDialog.save();
            period.setAttribute( "pstartvalue", anbDialog.getResult() );
        }

        CursorHelper.setDefaultCursor( getOwnerFrame() );
    }
    
    /**
     * Recalculates amounts on the panels of the active mode: both income panels in income mode,
     * otherwise the editable overview, which includes a null mode.
     */
    private void updateBetraege()
    {
        if( OVERVIEW_EINKOMMEN_MODE.equals( overviewMode ) )
        {
            getValidenEinkommenPanel().updateBetraege();
            getInvalidenEinkommenPanel().updateBetraege();
        }
        else
        {
            getAnbEditableOverviewPanel().updateBetraege();
        }
    }

    /**
     * Copies each map entry onto the period through setAttribute.
     */
    private void fillAttributesInPeriod( TimelinePeriod period, HashMap<String, Object> attributesMap )
    {
        for( String key : attributesMap.keySet() )
        {
            period.setAttribute( key, attributesMap.get( key ) );
        }
    }

    /**
     * Compares as float, so a double 0.1 and a float 0.1f match, and two Long values that differ
     * beyond float precision, such as 16777217 and 16777216, also match. Two nulls are equal, and
     * a single null is not equal to anything.
     */
    public boolean sameNumbers( Number num1, Number num2 )
    {
        if( num1 == null )
        {
            return num2 == null;
        }
        else if( num2 == null )
        {
            return false;
        }
        else
        {
            return num1.floatValue() == num2.floatValue();
        }
    }

	/**
	 * Returns null when the degree is null or 70 or more. In stepped mode, 60 or more keeps a
	 * quarter, 50 or more half, 40 or more three quarters, and below 40 keeps the amount
	 * unchanged; for example, 10000 at degree 55 gives 5000. The rounded results are Long values,
	 * while the unchanged paths return the original Number object.
	 */
	public Number reduceByInvalidity( Number invalidityGrad,
	                                  Number betrag,
	                                  boolean stufenlos )
	{
        if( invalidityGrad == null ||
            invalidityGrad.floatValue() >= 70 )
        {
            return null;
        }

	    if( stufenlos )
	    {
	        // Parses the degree's string form and rounds it half up to an integer, so 49.5 counts
	        // as 50 and 39.4 as 39.
	        BigDecimal bg = new BigDecimal( invalidityGrad.toString() );
	        bg = bg.setScale( 0, RoundingMode.HALF_UP );
	        int ivGradInt = bg.intValue();

	        if( ivGradInt >= 50 )
	        {
	            // Reduces linearly: 10000 at degree 62 keeps 38%, which is 3800.
	            return Math.round( betrag.floatValue() * ( 1 - ivGradInt / (double)100 ) );
	        }
	        else if( ivGradInt >= 40 )
	        {
	            // The value from Rententeil.getAnteil is treated as a percentage of the amount to
	            // remove.
	            double teil = Rententeil.getAnteil( ivGradInt );

	            return Math.round( betrag.floatValue() * ( 1 - teil / (double)100 ) );
	        }

	        return betrag;
	    }

        if( invalidityGrad.floatValue() >= 60 )
        {
            return Math.round( betrag.floatValue() * 0.25D );
        }

        if( invalidityGrad.floatValue() >= 50 )
        {
            return Math.round( betrag.floatValue() * 0.5D );
        }

        if( invalidityGrad.floatValue() >= 40 )
        {
            return Math.round( betrag.floatValue() * 0.75D );
        }

	    return betrag;
	}

	public boolean isDeath()
	{
	    return isDeath;
	}

	public boolean isEditableOverviewNextPeriodsCheckBoxSelected()
	{
	    return getAnbEditableOverviewPanel().isNextPeriodsCheckBoxSelected();
	}

	public boolean isEditableOverviewBvPeriodsCheckBoxSelected()
	{
	    return getAnbEditableOverviewPanel().isBvPeriodsCheckBoxSelected();
	}

    /**
     * The tri-state selector used by this getter group: null selects the editable overview, true
     * the valid panel and false the invalid panel. In the default variants, only the invalid panel
     * receives the stufenlos flag.
     */
    public Number getEintrittsschwelleValue( Boolean isValid )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getEintrittsschwelleValue();
        }

        return isValid ? getValidenEinkommenPanel().getEintrittsschwelleValue() : getInvalidenEinkommenPanel().getEintrittsschwelleValue();
    }

    public Number getDefaultEintrittsschwelleValue( Boolean isValid,
                                                    boolean stufenlos )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getDefaultEintrittsschwelleValue();
        }

        return isValid ? getValidenEinkommenPanel().getDefaultEintrittsschwelleValue() : getInvalidenEinkommenPanel().getDefaultEintrittsschwelleValue( stufenlos );
    }

    public Number getKoordinationsabzugValue( Boolean isValid )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getKoordinationsabzugValue();
        }

        return isValid ? getValidenEinkommenPanel().getKoordinationsabzugValue() : getInvalidenEinkommenPanel().getKoordinationsabzugValue();
    }

    public Number getDefaultKoordinationsabzugValue( Boolean isValid,
                                                     boolean stufenlos )
	{
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getDefaultKoordinationsabzugValue();
        }

        return isValid ? getValidenEinkommenPanel().getDefaultKoordinationsabzugValue() : getInvalidenEinkommenPanel().getDefaultKoordinationsabzugValue( stufenlos );
	}

	public Number getDetailsEinkommenValue( Boolean isValid )
	{
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getDetailsEinkommenValue();
        }

        return isValid ? getValidenEinkommenPanel().getDetailsEinkommenValue() : getInvalidenEinkommenPanel().getDetailsEinkommenValue();
	}

	/**
	 * Only the invalid panel can report stufenlos; null and true both give false.
	 */
	public boolean getStufenlosValue( Boolean isValid )
	{
	    if( isValid == null )
	    {
	        return false;
	    }

	    return ! isValid && getInvalidenEinkommenPanel().getStufenlosValue();
	}

	public Number getDefaultDetailsEinkommenValue( Boolean isValid )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getDefaultDetailsEinkommenValue();
        }

        return isValid ? getValidenEinkommenPanel().getDefaultDetailsEinkommenValue() : getInvalidenEinkommenPanel().getDefaultDetailsEinkommenValue();
    }

	public Number getMaxVersichertesEinkommenValue( Boolean isValid )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getMaxVersichertesEinkommenValue();
        }

        return isValid ? getValidenEinkommenPanel().getMaxVersichertesEinkommenValue() : getInvalidenEinkommenPanel().getMaxVersichertesEinkommenValue();
    }

	public Number getDefaultMaxVersichertesEinkommenValue( Boolean isValid,
	                                                       boolean stufenlos )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getDefaultMaxVersichertesEinkommenValue();
        }

        return isValid ? getValidenEinkommenPanel().getDefaultMaxVersichertesEinkommenValue() : getInvalidenEinkommenPanel().getDefaultMaxVersichertesEinkommenValue( stufenlos );
    }

	public Number getMinVersichertesEinkommenValue( Boolean isValid )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getMinVersichertesEinkommenValue();
        }

        return isValid ? getValidenEinkommenPanel().getMinVersichertesEinkommenValue() : getInvalidenEinkommenPanel().getMinVersichertesEinkommenValue();
    }

    public Number getDefaultMinVersichertesEinkommenValue( Boolean isValid )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getDefaultMinVersichertesEinkommenValue();
        }

        return isValid ? getValidenEinkommenPanel().getDefaultMinVersichertesEinkommenValue() : getInvalidenEinkommenPanel().getDefaultMinVersichertesEinkommenValue();
    }

	public boolean isUnlimitedCheckBoxSelected( Boolean isValid )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().isUnlimitedCheckBoxSelected();
        }

        return isValid ? getValidenEinkommenPanel().isUnlimitedCheckBoxSelected() : getInvalidenEinkommenPanel().isUnlimitedCheckBoxSelected();
    }

	public Number getMassgebendesEinkommenValue( Boolean isValid )
    {
        if( isValid == null )
        {
            return getAnbEditableOverviewPanel().getMassgebendesEinkommenValue();
        }

        return isValid ? getValidenEinkommenPanel().getMassgebendesEinkommenValue() : getInvalidenEinkommenPanel().getMassgebendesEinkommenValue();
    }

    public Dimension getNachBvgRadioSize()
    {
        return getValidenEinkommenPanel().getNachBvgRadioSize();
    }

    /**
     * Clamps numbers to the range -100 to 100 before passing them on, for example -250 becomes
     * -100f. This matches getTotalproz, so a stored result never leaves that range; values that
     * aren't numbers pass unchanged.
     */
    @Override
    public void setResult( Object result )
    {
        Object resultVar = result;

        if( resultVar instanceof Number )
        {
            Number num = (Number)resultVar;

            if( num.doubleValue() > 100 )
            {
                resultVar = 100f;
            }
            else if( num.doubleValue() < -100 )
            {
                resultVar = -100f;
            }
        }

        super.setResult( resultVar );
    }

    /**
     * Copies the valid page's contribution-rate table model into the invalid page.
     */
    public void copyValidBeitragssaetze()
    {
        AnbBeitragssaetzeTableModel validBeitragssaetze = getValidenEinkommenPanel().getValidBeitragssaetze();

        getInvalidenEinkommenPanel().copyBeitragssaetze( validBeitragssaetze );
    }

    /**
     * Rewrites only the periods whose stored mode differs from the given one, the current period
     * included, and recalculates each through a headless instance. Unlike the forward propagation,
     * it copies no independence flags or panel attributes. A null mode throws NullPointerException
     * on the first equals call.
     */
    public void setModeInAllPeriods( Integer mode )
    {
        PeriodalTimeline timeline = mPeriod.getTimeline();

        for( int i = 0; i < timeline.getPeriodCount(); i++ )
        {
            TimelinePeriod period = timeline.getPeriod( i );

            if( !mode.equals( period.getAttribute( ANB_OVERVIEW_MODE ) ) )
            {
                period.setAttribute( ANB_OVERVIEW_MODE, mode );

                KalkulatorANB20 anbDialog = new KalkulatorANB20();
                anbDialog.setPeriod( period );
                anbDialog.setModel( period.getManager() );
                anbDialog.updateBetraege();
                anbDialog.save();
                // The headless result is stored as the period's start value, the same way the
                // forward propagation does it.
                period.setAttribute( "pstartvalue", anbDialog.getResult() );
            }
        }
    }
}
