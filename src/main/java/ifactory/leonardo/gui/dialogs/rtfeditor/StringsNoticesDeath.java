/*
 * Supplies, through the RtfStrings interface, one titled group of notice placeholder keys, each of
 * the form @notice_notitle:name@. The constructor calls initialize, which builds the list of
 * groups once. After that, getList hands back that same list on every call, and getComment always
 * returns null. Each key is a private constant used exactly once. The group keeps the keys in the
 * order of the array in initialize, not in declaration order: GRUNDDATEN first, then the insurer,
 * benefit, ANWALTKOSTEN, social insurer, liability and capitalisation keys, with the report keys
 * last.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * value keys for mask notices
 *
 */
public class StringsNoticesDeath implements RtfStrings {
    
    ////////////////////////////////////////
    // Grunddatentod || 1 Category
    ////////////////////////////////////////

    /** notice value grunddatentod */
    private final static String NOTICE_GRUNDDATEN = "@notice_notitle:grunddatentod@";
    
    ////////////////////////////////////////
    // Versicherer/in || 2 Categories
    ////////////////////////////////////////
    
    /** notice value versicherer */
    private final static String NOTICE_VERSICHERER = "@notice_notitle:versicherer@";
    
    /** notice value haftpflichtige */
    private final static String NOTICE_HAFTPFLICHTIGE = "@notice_notitle:haftpflichtige@";
    
    ////////////////////////////////////////
    // Vereicherungsleistungen || 5 Categories
    ////////////////////////////////////////
    
    /** notice value */
    private final static String NOTICE_ARBEITGEBER = "@notice_notitle:arbeitgeber@";
    
    /** notice value */
    private final static String NOTICE_GELDLEISTUNG = "@notice_notitle:geldleistung@";
    
    /** notice value */
    private final static String NOTICE_HOUSEHOLD = "@notice_notitle:householddeath@";
    
    /** notice value */
    private final static String NOTICE_WSP = "@notice_notitle:weiterespdeath@";
    
    /** notice value */
    private final static String NOTICE_GENUGTUUNG = "@notice_notitle:genugtuung@";
    
    ////////////////////////////////////////
    // Forderungserweiterung || 1 Category
    ////////////////////////////////////////
    
    /** notice value */
    private final static String NOTICE_ANWALTKOSTEN = "@notice_notitle:anwaltskosten@";
    
    ////////////////////////////////////////
    // Soziale Versicherer || 7 Categories
    ////////////////////////////////////////

    /** notice value */
    private final static String NOTICE_IV = "@notice_notitle:iv@";
    
    /** notice value */
    private final static String NOTICE_UVG = "@notice_notitle:uvg@";
    
    /** notice value */
    private final static String NOTICE_BV = "@notice_notitle:bv@";

    /** notice value */
    private final static String NOTICE_UVGZ = "@notice_notitle:uvz@";
    
    /** notice value */
    private final static String NOTICE_KV = "@notice_notitle:kv@";

    /** notice value */
    private final static String NOTICE_MV = "@notice_notitle:mv@";

    /**
     * Seventh and last of the social insurer keys; it goes into the group right after NOTICE_MV,
     * so that block holds the seven entries the section header counts.
     */
    private final static String NOTICE_OTHER = "@notice_notitle:other@";

    ////////////////////////////////////////
    // Haftpflichtversicherung || 2 Categories
    ////////////////////////////////////////
        
    private final static String NOTICE_HAFTPFLICHT = "@notice_notitle:haftpflicht@";

    private final static String NOTICE_HAFTPFLICHT_VERSICHERER = "@notice_notitle:haftpflichtversicherer@";
    

    //////////// Kapitilisierungen /////////////////////
    
    private final static String NOTICE_AKONTOZAHLUNGEN = "@notice_notitle:akontozahlungen@";
    
    /**
     * The key text ends in tod, unlike NOTICE_KAPITALISIERUNG in StringsNoticesIV, which has the
     * same constant name, so the two classes offer different capitalisation keys.
     */
    private final static String NOTICE_KAPITALISIERUNG = "@notice_notitle:kapitalisierungtod@";
    
    private final static String NOTICE_ZINSEN = "@notice_notitle:zinsen@";
    
    //////////// reports /////////////////////
    
    private final static String NOTICE_REPORT_INCOME = "@notice_notitle:reportdeathincome@";
    
    private final static String NOTICE_REPORT_PENSION = "@notice_notitle:reportdeathpension@";
    
    private final static String NOTICE_REPORT_CONCRETE = "@notice_notitle:reportdeathconcrete@";
    
    private final static String NOTICE_REPORT_HOUSEHOLD = "@notice_notitle:reportdeathhousehold@";
    
    private final static String NOTICE_REPORT_WSP = "@notice_notitle:reportdeathwsp@";
    
    /**
     * This key and the one below are declared after the other report keys, yet they open the
     * reports part of the group, because only the array order in initialize counts.
     */
    private final static String NOTICE_REPORT_TOTAL_DAMAGE_OVERVIEW = "@notice_notitle:totalDamageOverview@";

    private final static String NOTICE_REPORT_TOTAL_DAMAGE_TS_POSITIONS = "@notice_notitle:totalDamageTsPositions@";

    private final static String NOTICE_REPORT_INSURANCES_OVERVIEW = "@notice_notitle:insurancesOverview@";

    private final static String NOTICE_REPORT_INSURANCES_REGRESS = "@notice_notitle:insurancesRegress@";

    private final static String NOTICE_REPORT_SCHADENZINSEN = "@notice_notitle:schadenzinsen@";

    private final static String NOTICE_REPORT_REGRESSZINSEN = "@notice_notitle:regresszinsen@";
    
    /**
     * Last key of the group, which therefore holds 33 keys: 1 GRUNDDATEN, 2 insurer, 5 benefit, 1
     * ANWALTKOSTEN, 7 social insurer, 2 liability, 3 capitalisation and 12 report keys.
     */
    private final static String NOTICE_REPORT_VERSORGTE_PERSONEN = "@notice_notitle:versorgtePersonen@";


    /** list of value keys */
    private List<StringsGroup> list;

    /**
     * create a new RtfStrings object <br>
     */
    public StringsNoticesDeath() {
        // The list is built during construction, so getList returns a filled list from the first
        // call on, and each instance owns a list of its own.
        initialize();
    }

    /**
     * initialize the values
     */
    private void initialize() {
        list = new ArrayList<StringsGroup>();
        String title;
        StringsGroup stringsGroup;
        
        // The localized notice title is wrapped in html bold markup once, here, and the finished
        // string is stored in the group, so no later call looks the message up again.
        title = "<html><b>" + LeonardoMessages.getString("notice.title") + "</b></html>";
        
        // Arrays.asList gives a fixed-size view of the array, so keys can be added or removed only
        // by editing this literal; nothing here checks for a duplicate key.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] { 
           NOTICE_GRUNDDATEN,
           
           NOTICE_VERSICHERER,
           NOTICE_HAFTPFLICHTIGE,

           NOTICE_ARBEITGEBER,
           NOTICE_GELDLEISTUNG,
           NOTICE_HOUSEHOLD,
           NOTICE_WSP,
           NOTICE_GENUGTUUNG,

           NOTICE_ANWALTKOSTEN,
           
           NOTICE_IV,
           NOTICE_UVG,
           NOTICE_BV,
           NOTICE_UVGZ,
           NOTICE_KV,
           NOTICE_MV,
           NOTICE_OTHER,
           
           NOTICE_HAFTPFLICHT,
           NOTICE_HAFTPFLICHT_VERSICHERER,

           NOTICE_AKONTOZAHLUNGEN,
           NOTICE_KAPITALISIERUNG,
           NOTICE_ZINSEN,

           NOTICE_REPORT_TOTAL_DAMAGE_OVERVIEW,
           NOTICE_REPORT_TOTAL_DAMAGE_TS_POSITIONS,
           NOTICE_REPORT_INCOME,
           NOTICE_REPORT_PENSION,
           NOTICE_REPORT_CONCRETE,
           NOTICE_REPORT_HOUSEHOLD,
           NOTICE_REPORT_WSP,
           NOTICE_REPORT_INSURANCES_OVERVIEW,
           NOTICE_REPORT_INSURANCES_REGRESS,
           NOTICE_REPORT_SCHADENZINSEN,
           NOTICE_REPORT_REGRESSZINSEN,
           NOTICE_REPORT_VERSORGTE_PERSONEN
           }));
        // The only group added, so the list holds one group after construction.
        list.add(stringsGroup);
    }

    @Override
    public List<StringsGroup> getList() {
        // Returns the field itself, not a copy, so a caller that changes the list changes it for
        // every later caller of this instance.
        return list;
    }

    @Override
    public String getComment() {
        // There is no comment text for this key set, so callers must cope with null.
        return null;
    }
}
