/*
 * Supplies, through the RtfStrings interface, one titled group of notice placeholder keys of the
 * form @notice_notitle:name@, alongside the set in StringsNoticesDeath. The constructor runs
 * initialize, which fills the list once; getList returns that list on each call, and getComment
 * always returns null. All 46 keys are private constants used once each, and the group's order is
 * the array order in initialize. No constants are shared with StringsNoticesDeath: where both
 * classes hold an equal key, each has its own copy, and some constants with the same name hold
 * different keys. A change in one class therefore never reaches the other.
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
public class StringsNoticesIV implements RtfStrings {
    
    ////////////////////////////////////////
    // Grunddaten || 1 Category
    ////////////////////////////////////////

    /** notice value grunddaten */
    private final static String NOTICE_GRUNDDATEN = "@notice_notitle:grunddaten@";
    
    ////////////////////////////////////////
    // Versicherer/in || 2 Categories
    ////////////////////////////////////////
    
    /** notice value versicherer */
    private final static String NOTICE_VERSICHERER = "@notice_notitle:versicherer@";
    
    /** notice value haftpflichtige */
    private final static String NOTICE_HAFTPFLICHTIGE = "@notice_notitle:haftpflichtige@";
    
    ////////////////////////////////////////
    // Geldleistung || 8 Categories
    ////////////////////////////////////////
    
    /** notice value */
    private final static String NOTICE_ARBEITGEBER = "@notice_notitle:arbeitgeber@";
    
    /** notice value */
    private final static String NOTICE_ERWERBSAUSFALL = "@notice_notitle:damagepositionsincome@";
    
    /** notice value */
    private final static String NOTICE_HOUSEHOLD = "@notice_notitle:household@";
    
    /** notice value */
    private final static String NOTICE_BETREUUNG = "@notice_notitle:betreuung@";
    
    /** notice value */
    private final static String NOTICE_KOSTEN = "@notice_notitle:kosten@";
    
    /**
     * Same constant name as NOTICE_WSP in StringsNoticesDeath, but with a different key text,
     * schadenspositionen; templates match the key text, not the constant name.
     */
    private final static String NOTICE_WSP = "@notice_notitle:schadenspositionen@";
    
    /** notice value */
    private final static String NOTICE_GENUGTUUNG = "@notice_notitle:genugtuung@";

    /** notice value sachschaden */
    private final static String NOTICE_SACHSCHADEN = "@notice_notitle:sachschaden@";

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
     * Closes the seven social insurer keys; this block matches StringsNoticesDeath key for key.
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
     * Plain kapitalisierung here, whereas StringsNoticesDeath uses kapitalisierungtod under the
     * same constant name.
     */
    private final static String NOTICE_KAPITALISIERUNG = "@notice_notitle:kapitalisierung@";
    
    private final static String NOTICE_ZINSEN = "@notice_notitle:zinsen@";
    
    //////////// reports /////////////////////
    
    private final static String NOTICE_REPORT_TOTAL_BETREUUNG = "@notice_notitle:entirebetreuung@";
    
    private final static String NOTICE_REPORT_TOTAL_KOSTEN = "@notice_notitle:entirecosts@";

    private final static String NOTICE_REPORT_TOTAL_HAUSHALT = "@notice_notitle:entirehousehold@";
    
    private final static String NOTICE_REPORT_TOTAL_ERWERBSAUSFALL = "@notice_notitle:entireincome@";
    
    private final static String NOTICE_REPORT_FUTURE_BETREUUNG = "@notice_notitle:futurebetreuung@";
    
    private final static String NOTICE_REPORT_FUTURE_KOSTEN = "@notice_notitle:futurecosts@";
    
    private final static String NOTICE_REPORT_FUTURE_HAUSHALT = "@notice_notitle:futurehousehold@";
    
    private final static String NOTICE_REPORT_FUTURE_ERWERBSAUSFALL = "@notice_notitle:futureincome@";
    
    /**
     * WSP has only a future key and a past key, with no total key, so its run in the group has two
     * entries where ERWERBSAUSFALL, HAUSHALT, BETREUUNG and KOSTEN have three.
     */
    private final static String NOTICE_REPORT_FUTURE_WSP = "@notice_notitle:futurewsp@";
    
    private final static String NOTICE_REPORT_PAST_BETREUUNG = "@notice_notitle:pastbetreuung@";
    
    private final static String NOTICE_REPORT_PAST_KOSTEN = "@notice_notitle:pastcosts@";
    
    /**
     * The key text reads sachschadendreport and must be matched exactly; it is a separate key from
     * the plain sachschaden key above.
     */
    private final static String NOTICE_REPORT_SACHSCHADEN = "@notice_notitle:sachschadendreport@";
    
    private final static String NOTICE_REPORT_GENUGTUUNG = "@notice_notitle:genugtuungreport@";
    
    private final static String NOTICE_REPORT_PAST_HAUSHALT = "@notice_notitle:pasthousehold@";
    
    private final static String NOTICE_REPORT_PAST_ERWERBSAUSFALL = "@notice_notitle:pastincome@";
    
    private final static String NOTICE_REPORT_PAST_WSP = "@notice_notitle:pastwsp@";
    
    /**
     * Declared after the total, past and future keys, yet this key and TS_POSITIONS come first in
     * the reports part of the group, since the order follows the array only.
     */
    private final static String NOTICE_REPORT_TOTAL_DAMAGE_OVERVIEW = "@notice_notitle:totalDamageOverview@";

    private final static String NOTICE_REPORT_TOTAL_DAMAGE_TS_POSITIONS = "@notice_notitle:totalDamageTsPositions@";

    private final static String NOTICE_REPORT_INSURANCES_OVERVIEW = "@notice_notitle:insurancesOverview@";

    private final static String NOTICE_REPORT_INSURANCES_REGRESS = "@notice_notitle:insurancesRegress@";

    private final static String NOTICE_REPORT_SCHADENZINSEN = "@notice_notitle:schadenzinsen@";

    /**
     * Last declared and last listed key; the group thus holds 46 keys: 1 GRUNDDATEN, 2 insurer, 8
     * benefit, 1 ANWALTKOSTEN, 7 social insurer, 2 liability, 3 capitalisation and 22 report keys.
     */
    private final static String NOTICE_REPORT_REGRESSZINSEN = "@notice_notitle:regresszinsen@";

    
    /** list of value keys */
    private List<StringsGroup> list;

    /**
     * create a new RtfStrings object <br>
     */
    public StringsNoticesIV() {
        // Builds the list during construction, so a fresh instance is ready for getList and holds
        // a list of its own.
        initialize();
    }

    /**
     * initialize the values
     */
    private void initialize() {
      list = new ArrayList<StringsGroup>();
      String title;
      StringsGroup stringsGroup;
      
      // The title uses the same message key and markup as StringsNoticesDeath, so both notice
      // groups carry an equal title.
      title = "<html><b>" + LeonardoMessages.getString("notice.title") + "</b></html>";
      // The array lists the reports by topic, each as total, past, future: for example
      // TOTAL_ERWERBSAUSFALL, PAST_ERWERBSAUSFALL, FUTURE_ERWERBSAUSFALL, then the same three for
      // HAUSHALT, BETREUUNG and KOSTEN. Arrays.asList keeps that order and makes the list
      // fixed-size.
      stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {            
          NOTICE_GRUNDDATEN,
          
          NOTICE_VERSICHERER,
          NOTICE_HAFTPFLICHTIGE,
          
          NOTICE_ARBEITGEBER,
          NOTICE_ERWERBSAUSFALL,
          NOTICE_HOUSEHOLD,
          NOTICE_BETREUUNG,
          NOTICE_KOSTEN,
          NOTICE_WSP,
          NOTICE_GENUGTUUNG,
          NOTICE_SACHSCHADEN,
          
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
          NOTICE_REPORT_TOTAL_ERWERBSAUSFALL,
          NOTICE_REPORT_PAST_ERWERBSAUSFALL,
          NOTICE_REPORT_FUTURE_ERWERBSAUSFALL,
          NOTICE_REPORT_TOTAL_HAUSHALT,
          NOTICE_REPORT_PAST_HAUSHALT,
          NOTICE_REPORT_FUTURE_HAUSHALT,
          NOTICE_REPORT_TOTAL_BETREUUNG,
          NOTICE_REPORT_PAST_BETREUUNG,
          NOTICE_REPORT_FUTURE_BETREUUNG,
          NOTICE_REPORT_TOTAL_KOSTEN,
          NOTICE_REPORT_PAST_KOSTEN,
          NOTICE_REPORT_FUTURE_KOSTEN,
          NOTICE_REPORT_PAST_WSP,
          NOTICE_REPORT_FUTURE_WSP,
          NOTICE_REPORT_GENUGTUUNG,
          NOTICE_REPORT_SACHSCHADEN,
          NOTICE_REPORT_INSURANCES_OVERVIEW,
          NOTICE_REPORT_INSURANCES_REGRESS,
          NOTICE_REPORT_SCHADENZINSEN,
          NOTICE_REPORT_REGRESSZINSEN
          }));
      // The one group added; the list holds one element after construction.
      list.add(stringsGroup);
    }

    @Override
    public List<StringsGroup> getList() {
        // Hands out the field itself, so changes made by a caller persist in this instance.
        return list;
    }
    
    @Override
    public String getComment() {
        // No comment text is supplied for this set; callers get null.
        return null;
    }
}
