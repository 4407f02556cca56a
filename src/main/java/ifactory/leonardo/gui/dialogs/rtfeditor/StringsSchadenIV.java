/*
 * Builds, once per instance, an ordered list of fourteen StringsGroup entries and hands it out
 * through the RtfStrings interface. Each entry pairs an HTML-formatted heading with marker strings
 * of the forms @table:…@, @field:…@ and @chart:…@. The constructor calls initialize, which looks
 * up every heading text from the message classes and appends the groups in a fixed order. Past and
 * future variants of a category are consecutive groups: the past one carries a bold category
 * heading plus a sub-heading, and the future one only a plain sub-heading text.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsSchadenIV implements RtfStrings
{
    /**
     * The four markup pieces combine in two patterns. HTML_BOLD_START + heading + HTML_BOLD_END
     * gives a single bold line. HTML_BOLD_START + heading + BOLD_END_BR_STR + sub-heading +
     * BR_END_HTML_END_STR gives a bold heading with a second line; there the b tag is closed by
     * BOLD_END_BR_STR and the html tag by BR_END_HTML_END_STR.
     */
    private final static String BR_END_HTML_END_STR = "</br></html>";
    private final static String BOLD_END_BR_STR = "</b><br>";    
    private final static String HTML_BOLD_END = "</b></html>";
    private final static String HTML_BOLD_START = "<html><b>"; 

    
    private final static String TABLE_GENUGTUUNG       = "@table:compensation@";
    private final static String FIELD_TOTAL_GENUGTUUNG = "@field:compensation@";

    private final static String FILED_LAWYER_FEE                  = "@field:lawyerfee@";
    private final static String FIELD_TOTAL_AUSLAGEN              = "@field:lawyerexpenses@";
    private final static String FIELD_TOTAL_ANWALTSKOSTEN         = "@field:lawyertotal@";

    private final static String TABLE_ANWALTSKOSTEN_HONORAR       = "@table:lawyerfee@";
    private final static String TABLE_ANWALTSKOSTEN_AUSLAGEN      = "@table:lawyerexpenses@";

    private final static String FIELD_SACHSCHADEN_TOTAL           = "@field:sachschaden@";
    private final static String TABLE_SACHSCHADEN = "@table:sachschaden@";

    /**
     * Both total-damage tables and the three total fields go into the first group built by
     * initialize, so they are listed ahead of every category.
     */
    private final static String TABLE_GESAMTSCHADEN1 = "@table:totalDamage@";
    private final static String TABLE_GESAMTSCHADEN2 = "@table:ReserveEvaluationTotalDamage@";
    private final static String FIELD_GESAMTSCHADEN  = "@field:damage@";
    private final static String FIELD_PAST_TOTAL     = "@field:quoteddamage.pastvalue@";
    private final static String FIELD_FUTURE_TOTAL   = "@field:quoteddamage.futurevalue@";
    
    /**
     * The past and future income, household, care and cost blocks share one shape: one or more
     * detail tables, then three fields whose texts follow …damage.…value, …direct.…value and
     * quoted…damage.…value, and, except for costs, one chart marker.
     */
    private final static String TABLE_PAST_EINKOMMEN                        =  "@table:pastincomedetail@";
    private final static String FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN   =  "@field:incomedamage.pastvalue@";
    private final static String FIELD_PAST_UNGEDECKTER_SCHADEN               =  "@field:incomedirect.pastvalue@";
    private final static String FIELD_PAST_SCHADENERSATZ                    =  "@field:quotedincomedamage.pastvalue@";
    private final static String CHART_PAST_ERWERBSAUSFALL                   =  "@chart:pastincomedamage@";

    private final static String TABLE_FUTURE_EINKOMMEN                      =  "@table:futureincomedetail@";
    private final static String FIELD_FUTURE_INCOME_DAMAGE                  =  "@field:incomedamage.futurevalue@";
    private final static String FIELD_FUTURE_UNGEDECKTER_SCHADEN            =  "@field:incomedirect.futurevalue@";
    private final static String FIELD_FUTURE_SCHADENERSATZ                  =  "@field:quotedincomedamage.futurevalue@";
    private final static String CHART_FUTURE_ERWERBSAUSFALL                 =  "@chart:futureincomedamage@";

    /**
     * The pension block has no past/future split in its fields; only its two tables are separate,
     * and all five markers go into one group.
     */
    private final static String TABLE_PAST_RENTENSCHADEN =  "@table:rentenschadenPast@";
    private final static String TABLE_FUTURE_RENTENSCHADEN =  "@table:rentenschadenFuture@";
    private final static String FIELD_FAKTOR =  "@field:incomepensiondamage.factor@"; 
    private final static String FIELD_HAFTPFLICHTRECHTLICHER_SCHADEN =  "@field:incomepensiondamage@"; 
    private final static String FIELD_UNGEDECKTER_SCHADEN =  "@field:incomepensiondirect@";

    
    /**
     * The past household block offers three tables, a general detail table plus concrete and
     * abstract variants, all listed in the same past group.
     */
    private final static String  TABLE_PAST_HAUSHALTSCHADEN =  "@table:pasthouseholddetail@";
    private final static String  TABLE_PAST_CONCRETE =  "@table:pasthouseholddetailconcrete@";
    private final static String  TABLE_PAST_ABSTRAKTE_BEWERTUNG =  "@table:pasthouseholddetailabstract@";
    private final static String  FIELD_HAUSHALTSCHADEN_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN =  "@field:householddamage.pastvalue@"; 
    private final static String  FIELD_HAUSHALTSCHADEN_PAST_UNGEDECKTER_SCHADEN =  "@field:householddirect.pastvalue@";
    private final static String  FIELD_HAUSHALTSCHADEN_PAST_SCHADENERSATZ =  "@field:quotedhouseholddamage.pastvalue@";
    private final static String CHART_PAST_HAUSHALTSCHADEN =  "@chart:pasthouseholddamage@";
    
    private final static String  TABLE_FUTURE_HAUSHALTSCHADEN =  "@table:futurehouseholddetail@";
    private final static String  FIELD_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN =  "@field:householddamage.futurevalue@"; 
    private final static String  FIELD_FUTURE_UNGEDCKTER_SCHADEN =  "@field:householddirect.futurevalue@";
    private final static String  FIELD_HAUSHALTSCHADEN_FUTURE_SCHADENERSATZ =  "@field:quotedhouseholddamage.futurevalue@";
    private final static String CHART_FUTURE_HAUSHALTSCHADEN =  "@chart:futurehouseholddamage@";

    /**
     * As with household, the past care block has concrete and abstract tables, but here they come
     * before the general pastcaredetail table, and that is the order getList exposes.
     */
    private final static String  TABLE_BETREUUNGSSCHADEN_PAST_CONCRETE =  "@table:pastcaredetailconcrete@";
    private final static String  TABLE_BETREUUNGSSCHADEN_PAST_ABSTRAKTE_BEWERTUNG =  "@table:pastcaredetailabstract@";
    private final static String  TABLE_PAST_BETREUUNGSSCHADEN =  "@table:pastcaredetail@";
    private final static String  FIELD_BETREUUNGSSCHADEN_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN =  "@field:caredamage.pastvalue@"; 
    private final static String  FIELD_BETREUUNGSSCHADEN_PAST_UNGEDECKTER_SCHADEN =  "@field:caredirect.pastvalue@";
    private final static String  FIELD_BETREUUNGSSCHADEN_PAST_SCHADENERSATZ =  "@field:quotedcaredamage.pastvalue@";
    private final static String CHART_PAST_BETREUUNGSSCHADEN =  "@chart:pastcaredamage@";

    private final static String  TABLE_FUTURE_BETREUUNGSSCHADEN =  "@table:futurecaredetailabstract@";
    private final static String  FIELD_BETREUUNGSSCHADEN_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN =  "@field:caredamage.futurevalue@"; 
    private final static String  FIELD_BETREUUNGSSCHADEN_FUTURE_UNGEDECKTER_SCHADEN =  "@field:caredirect.futurevalue@";
    private final static String  FIELD_BETREUUNGSSCHADEN_FUTURE_SCHADENERSATZ =  "@field:quotedcaredamage.futurevalue@";
    private final static String CHART_FUTURE_BETREUUNGSSCHADEN =  "@chart:futurecaredamage@";


    /**
     * Cost groups carry no chart marker, so they hold four entries instead of five.
     */
    private final static String TABLE_PAST_KOSTEN              =  "@table:pastcostsdetail@";
    private final static String FIELD_KOSTEN_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN =  "@field:costdamage.pastvalue@";
    private final static String FIELD_KOSTEN_PAST_UNGEDECKTER_SCHADEN =  "@field:costdirect.pastvalue@";
    private final static String FIELD_KOSTEN_PAST_SCHADENERSATZ =  "@field:quotedcostdamage.pastvalue@";

    private final static String TABLE_FUTURE_KOSTEN            =  "@table:futurecostsdetail@";
    private final static String FIELD_KOSTEN_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN =  "@field:costdamage.futurevalue@";
    private final static String FIELD_KOSTEN_FUTURE_UNGEDECKTER_SCHADEN =  "@field:costdirect.futurevalue@";
    private final static String FIELD_KOSTEN_FUTURE_SCHADENERSATZ =  "@field:quotedcostdamage.futurevalue@";

    /**
     * These two tables form a group of their own under one bold heading, with no fields.
     */
    private final static String TABLE_PAST_WEITERER_SCHADEN =  "@table:pastfurtherdamage@";
    private final static String TABLE_FUTURE_WEITERER_SCHADEN =  "@table:futurefurtherdamage@";


    /**
     * Written only by initialize and returned as the same instance by getList, so a change one
     * caller makes to it is seen by later callers.
     */
    private List<StringsGroup> list;
    
    /**
     * Construction does all the work; message lookups happen here, so heading texts reflect the
     * message values at the moment the object is created.
     */
    public StringsSchadenIV()    
    {
        initialize();
    }

    /**
     * Reuses the title, futureTitle and stringsGroup variables and appends each new StringsGroup
     * right after creating it, so reordering the add calls reorders the list a caller sees. Lists
     * from Arrays.asList are fixed-size, so all of a group's markers must be named in its asList
     * call.
     */
    private void initialize()
    {
        list = new ArrayList<StringsGroup>();
        // Single-line title: with a lookup result of "X", title becomes "<html><b>X</b></html>".
        String title = HTML_BOLD_START +
                            TitlesMessages.getString("reports.totaldamage") +
                       HTML_BOLD_END;
        
        // Every group in this class starts with its table markers before any field or chart
        // marker.
        StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(TABLE_GESAMTSCHADEN1, 
                                                                          TABLE_GESAMTSCHADEN2,                        
                                                                          FIELD_GESAMTSCHADEN, 
                                                                          FIELD_PAST_TOTAL, 
                                                                          FIELD_FUTURE_TOTAL));
       

        list.add(stringsGroup);



        // Two-line title: if the two lookups return "A" and "B", title becomes
        // "<html><b>A</b><br>B</br></html>", the category in bold over its past sub-heading.
        title = HTML_BOLD_START + 
                TitlesMessages.getString("input.damages.income") + 
                BOLD_END_BR_STR + 
                LeonardoMessages.getString("rtf.erwerbsausfall.bisherig") +
                BR_END_HTML_END_STR;
                
        stringsGroup = new StringsGroup(title, 
                                        Arrays.asList(TABLE_PAST_EINKOMMEN,                                                      
                                                      FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN, 
                                                      FIELD_PAST_UNGEDECKTER_SCHADEN,  
                                                      FIELD_PAST_SCHADENERSATZ,  
                                                      CHART_PAST_ERWERBSAUSFALL));


        
       list.add(stringsGroup);
       
       
        // The future sub-heading is used as the title with no HTML wrapper, so this group carries
        // no bold heading of its own and sits directly after the past group.
        String futureTitle = LeonardoMessages.getString("rtf.erwerbsausfall.zukuenftig"); 
        stringsGroup = new StringsGroup(futureTitle, 
                Arrays.asList(TABLE_FUTURE_EINKOMMEN,                                                      
                              FIELD_FUTURE_INCOME_DAMAGE, 
                              FIELD_FUTURE_UNGEDECKTER_SCHADEN,  
                              FIELD_FUTURE_SCHADENERSATZ,  
                              CHART_FUTURE_ERWERBSAUSFALL));
        
       
                        
       list.add(stringsGroup);            

       
       
       // The pension group gets a single bold line, since it has no past/future sub-headings.
       title = HTML_BOLD_START + 
               LeonardoMessages.getString("rentenschaden") +
               HTML_BOLD_END; 
       
       stringsGroup = new StringsGroup(title, 
                       Arrays.asList(TABLE_PAST_RENTENSCHADEN,
                                     TABLE_FUTURE_RENTENSCHADEN,
                                     FIELD_FAKTOR,
                                     FIELD_HAFTPFLICHTRECHTLICHER_SCHADEN,
                                     FIELD_UNGEDECKTER_SCHADEN));
       

       list.add(stringsGroup);



       // Same two-line pattern as the income heading, with the household category key and its past
       // sub-heading key.
       title = HTML_BOLD_START + TitlesMessages.getString("input.damages.house") + 
                                BOLD_END_BR_STR +
                                LeonardoMessages.getString("rtf.haushaltschaden.bisherig") +
                                BR_END_HTML_END_STR;
       
       
       
       // The three past household tables come before the three fields and the chart.
       stringsGroup = new StringsGroup(title, 
                                Arrays.asList(TABLE_PAST_HAUSHALTSCHADEN,  
                                              TABLE_PAST_CONCRETE,
                                              TABLE_PAST_ABSTRAKTE_BEWERTUNG,   
                                              FIELD_HAUSHALTSCHADEN_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN, 
                                              FIELD_HAUSHALTSCHADEN_PAST_UNGEDECKTER_SCHADEN, 
                                              FIELD_HAUSHALTSCHADEN_PAST_SCHADENERSATZ, 
                                              CHART_PAST_HAUSHALTSCHADEN));


       list.add(stringsGroup);


       // futureTitle is reassigned rather than declared again, because the income section already
       // declared it in this same method.
       futureTitle = LeonardoMessages.getString("rtf.haushaltschaden.zukuenftig");
       
       stringsGroup = new StringsGroup(futureTitle, 
               Arrays.asList(TABLE_FUTURE_HAUSHALTSCHADEN, //table
                             FIELD_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN, 
                             FIELD_FUTURE_UNGEDCKTER_SCHADEN,
                             FIELD_HAUSHALTSCHADEN_FUTURE_SCHADENERSATZ,
                             CHART_FUTURE_HAUSHALTSCHADEN));



       list.add(stringsGroup);            



       // Care follows the same past-then-future pair of groups as income and household.
       title = HTML_BOLD_START + TitlesMessages.getString("input.damages.betreuung") + 
               BOLD_END_BR_STR +
               LeonardoMessages.getString("rtf.betreuungsschaden.bisherig") + 
               BR_END_HTML_END_STR;


       stringsGroup = new StringsGroup(title, 
                                       Arrays.asList(TABLE_BETREUUNGSSCHADEN_PAST_CONCRETE,
                                                     TABLE_BETREUUNGSSCHADEN_PAST_ABSTRAKTE_BEWERTUNG, 
                                                     TABLE_PAST_BETREUUNGSSCHADEN,            
                                                     FIELD_BETREUUNGSSCHADEN_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN,            
                                                     FIELD_BETREUUNGSSCHADEN_PAST_UNGEDECKTER_SCHADEN,
                                                     FIELD_BETREUUNGSSCHADEN_PAST_SCHADENERSATZ,     
                                                     CHART_PAST_BETREUUNGSSCHADEN));


      list.add(stringsGroup);



      futureTitle = LeonardoMessages.getString("rtf.betreuungsschaden.zukuenftig");
      
      stringsGroup = new StringsGroup(futureTitle, 
              Arrays.asList(TABLE_FUTURE_BETREUUNGSSCHADEN, //table
                            FIELD_BETREUUNGSSCHADEN_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN, 
                            FIELD_BETREUUNGSSCHADEN_FUTURE_UNGEDECKTER_SCHADEN,
                            FIELD_BETREUUNGSSCHADEN_FUTURE_SCHADENERSATZ,
                            CHART_FUTURE_BETREUUNGSSCHADEN));


      list.add(stringsGroup);            


      // The cost heading takes rtf.kosten.past as its sub-heading key, while the future cost group
      // further on uses rtf.kosten.zukuenftig.
      title = HTML_BOLD_START + 
              TitlesMessages.getString("input.damages.expenses") +
              BOLD_END_BR_STR +
              LeonardoMessages.getString("rtf.kosten.past")   +
              BR_END_HTML_END_STR;
              
      
              
      stringsGroup = new StringsGroup(title, 
                                      Arrays.asList(TABLE_PAST_KOSTEN,            
                                                    FIELD_KOSTEN_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN,            
                                                    FIELD_KOSTEN_PAST_UNGEDECKTER_SCHADEN,
                                                    FIELD_KOSTEN_PAST_SCHADENERSATZ));


      list.add(stringsGroup);


      futureTitle = LeonardoMessages.getString("rtf.kosten.zukuenftig");
      
      stringsGroup = new StringsGroup(futureTitle, 
              Arrays.asList(TABLE_FUTURE_KOSTEN,
                            FIELD_KOSTEN_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN, 
                            FIELD_KOSTEN_FUTURE_UNGEDECKTER_SCHADEN, 
                            FIELD_KOSTEN_FUTURE_SCHADENERSATZ ));


      list.add(stringsGroup);            

      
      // The further-damage group keeps the past and future tables together under one bold heading
      // instead of splitting them into two groups.
      title = HTML_BOLD_START + 
      TitlesMessages.getString("input.damages.further") + 
              HTML_BOLD_END;
              
      stringsGroup = new StringsGroup(title, 
                                      Arrays.asList(TABLE_PAST_WEITERER_SCHADEN,
                                                    TABLE_FUTURE_WEITERER_SCHADEN));
    

      list.add(stringsGroup);  


      // This heading text comes from DialogMessages, unlike the neighbouring groups, so its key
      // has to exist in that message source.
      title = 	HTML_BOLD_START + 
       DialogMessages.getString("congruence.compensation") + 
       HTML_BOLD_END;


      stringsGroup = new StringsGroup(title, 
              Arrays.asList(TABLE_GENUGTUUNG,  //table
                            FIELD_TOTAL_GENUGTUUNG ));      

      list.add(stringsGroup);


      // Property-damage group: one table followed by its total field.
      title = 	HTML_BOLD_START + 
       LeonardoMessages.getString("sachschaden") + 
       HTML_BOLD_END;

      stringsGroup = new StringsGroup(title, 
              Arrays.asList(TABLE_SACHSCHADEN,  //table
                            FIELD_SACHSCHADEN_TOTAL ));      

      list.add(stringsGroup);


      // The lawyer group lists its two tables first, then the fee, expenses and total fields.
      title = 	HTML_BOLD_START + 
       LeonardoMessages.getString("schaetzung.anwaltskosten") + 
       HTML_BOLD_END;

      stringsGroup = new StringsGroup(title, 
              Arrays.asList(TABLE_ANWALTSKOSTEN_HONORAR,  //table
                            TABLE_ANWALTSKOSTEN_AUSLAGEN,  //table
                            FILED_LAWYER_FEE,
                            FIELD_TOTAL_AUSLAGEN,
                            FIELD_TOTAL_ANWALTSKOSTEN));      

      // Appended last, so the lawyer group is the fourteenth and final entry.
      list.add(stringsGroup);
    }
    
    
    /**
     * Returns the list built at construction, in insertion order; it is neither rebuilt nor copied
     * here.
     */
    @Override
    public List<StringsGroup> getList()
    {
        return  list;
    }
    
  
    
    /**
     * No comment text is supplied for this set of groups; callers always get null.
     */
    @Override
    public String getComment()
    {
        return null;
    }
}
