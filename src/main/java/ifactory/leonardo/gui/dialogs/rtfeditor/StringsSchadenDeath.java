/*
 * Supplies, through the RtfStrings interface, the placeholder keys for the damage mask in seven
 * titled groups, each title read from LeonardoMessages or MaskNames and wrapped in html bold
 * markup. Keys come in three kinds: @table:...@, @chart:...@ and @field:...@. The constructor
 * calls initialize, which appends the groups in a fixed order. getList then returns that same list
 * each time, and getComment always returns null. Each of the 36 private key constants is used
 * exactly once, though several are declared in one section and listed in another section's group.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * value keys for mask schaden
 *
 */
public class StringsSchadenDeath implements RtfStrings {

    /** closing html bold markup for group titles */
    private final static String HTML_BOLD_END = "</b></html>";

    /** opening html bold markup for group titles */
    private final static String HTML_BOLD_START = "<html><b>";

    ////////////////////////////////////////////////////////////
    // Tabelle Versorgungsschaden aus Erwerb
    ////////////////////////////////////////////////////////////
    /** table value */
    private final static String TABLE_AUS_ERWERB_PERIODEN = "@table:income_supply_duration@";

    /** table value */
    private final static String TABLE_AUS_ERWERB_EINKOMMEN = "@table:income@";

    /** table value */
    private final static String TABLE_AUS_ERWERB_VERSORGUNGSANTEILE_IN_PROZENTEN = "@table:income_supply_loss_partition@";

    /** table value */
    private final static String TABLE_AUS_ERWERB_VERSORGUNGSANTEILE_IN_FRANKEN = "@table:income_supply_loss_partition_absolute@";

    /** table value */
    private final static String TABLE_AUS_ERWERB = "@table:ausErwerb@";

    /** table value */
    private final static String TABLE_AUS_ERWERB_VERSORGUNGSAUSFALL_GESAMT  = "@table:income_supply_loss@";

    /** table value */
    private final static String CHART_AUS_ERWERB_GRAFIK = "@chart:versorgungsschadenAusErwerb@";

    
    ////////////////////////////////////////////////////////////
    // Tabelle Versorgungsgeldleistung
    ////////////////////////////////////////////////////////////
    /** table value */
    private final static String TABLE_AUS_RENTEN_PERIODEN = "@table:renten_supply_duration@";

    /** table value */
    private final static String TABLE_RENTE = "@table:rente@";

    /** table value */
    private final static String TABLE_AUS_RENTEN = "@table:ausRenten@";

    /** table value */
    private final static String TABLE_AUS_RENTEN_VERSORGUNGSANTEILE_IN_PROZENTEN = "@table:renten_supply_loss_partition@";

    /** table value */
    private final static String TABLE_AUS_RENTEN_VERSORGUNGSANTEILE_IN_FRANKEN = "@table:renten_supply_loss_partition_absolute@";

    /** table value */
    private final static String TABLE_AUS_RENTEN_VERSORGUNGSAUSFALL_GESAMT = "@table:renten_supply_loss@";

    /** table value */
    private final static String CHART_AUS_RENTEN_VERSORGUNGSAUSFALL_GRAFIK = "@chart:versorgungsschadenAusRenten@";

    
    ////////////////////////////////////////////////////////////
    // Tabelle Versorgungsschaden aus Haushalt
    ////////////////////////////////////////////////////////////
    /** table value */
    private final static String TABLE_AUS_HAUSHALTSFUEHRUNG_PERIODEN = "@table:household_supply_duration@";

    /** table value */
    private final static String TABLE_AUS_HAUSHALTSFUEHRUNG_KONKRETE_AUSLAGEN = "@table:household_concreteExpenses@";

    /** table value */
    private final static String TABLE_AUS_HAUSHALTSFUEHRUNG_ABSTRAKTE_BEWERTUNG = "@table:household_abstract@";
    
    /** table value */
    private final static String TABLE_AUS_HAUSHALTSFUEHRUNG_VERSORGUNGSANTEILE_IN_PROZENTEN = "@table:household_supply_loss_partition@";
    
    /** table value */
    private final static String TABLE_AUS_HAUSHALTSFUEHRUNG_VERSORGUNGSANTEILE_IN_FRANKEN = "@table:household_supply_loss_partition_absolute@";
    

    /** table value */
    private final static String TABLE_AUS_HAUSHALTSFUEHRUNG_GESAMT    = "@table:household_supply_loss@";

    /** table value */
    private final static String TABLE_AUS_HAUSHALTSFUEHRUNG_VERSORGUNGSLEISTUNGEN    = "@table:sakeVersorgungsleistungen@";

    /** table value */
    private final static String CHART_AUS_HAUSHALTSFUEHRUNG_GRAFIK = "@chart:versorgungsschadenAusHaushalt@";


    ////////////////////////////////////////////////////////////
    // Tabelle Weiterer Schaden
    ////////////////////////////////////////////////////////////
    /** table value */
    private final static String TABLE_WEITERER_SCHADEN = "@table:further_damage@";
    
    /** table value */
    private final static String TABLE_WEITERER_SCHADEN1 = "@table:weitereschaden@";

    ////////////////////////////////////////////////////////////
    // Tabelle Genugtuungsanspruch
    ////////////////////////////////////////////////////////////
    /** table value */
    private final static String TABLE_GENUGTUUNG = "@table:satisfaction@";

    ////////////////////////////////////////////////////////////
    // Tabelle Kosten Anwalt
    ////////////////////////////////////////////////////////////
    /** table value */
    private final static String TABLE_ANWALTSKOSTEN = "@table:anwaltskosten@";
    
    /** table value */
    private final static String TABLE_HONORAR = "@table:lawyerfee@";
    
    /** field value */
    private final static String FIELD_HONORAR_BETRAG = "@field:lawyerfee@";
    
    /** table value */
    private final static String TABLE_ANWALTSKOSTEN_AUSLAGEN = "@table:lawyerexpenses@";
    
    /** field value */
    private final static String FIELD_ANWALTSKOSTEN_AUSLAGEN_BETRAG = "@field:lawyerexpenses@";
    
    /** field value */
    private final static String FIELD_ANWALTSKOSTEN_TOTAL = "@field:lawyer@";

    ////////////////////////////////////////////////////////////
    // Zusammenfassungs-Tabelle mit konkretem Schadensbetrag
    ////////////////////////////////////////////////////////////
    /** table value */
    private final static String TABLE_KONKRETE_BETRAG = "@table:konkreteBetrag@";


    ////////////////////////////////////////////////////////////
    // Einzel-Zusammenfassungs-Tabelle für Serienüberschreibung
    ////////////////////////////////////////////////////////////
    /** table value */
    private final static String TABLE_AUS_HAUSHALT = "@table:ausHaushalt@";

    /** table value */
    private final static String TABLE_BESTIMMUNG_VERSORGUNGSANTEILE_AUS_ERWERB = "@table:bestimmungVaErwerb@";
    
    /** table value */
    private final static String TABLE_BESTIMMUNG_VERSORGUNGSANTEILE_AUS_RENTEN = "@table:bestimmungVaRenten@";
    
    /** table value */
    private final static String TABLE_BESTIMMUNG_VERSORGUNGSANTEILE_HAUSHALT = "@table:bestimmungVaHaushalt@";

    
    /** list of value keys */
    private List<StringsGroup> list;

    /**
     * create a new RtfStrings object <br>
     */
    public StringsSchadenDeath() {
        // initialize runs here, so all seven groups exist before getList can be called, and each
        // instance has its own list.
        initialize();
    }

    /**
     * initialize the values
     */
    private void initialize() {
        // Starts an empty list; groups are appended in the order below, so index 0 is the first
        // group built and index 6 is the lawyer group.
        list = new ArrayList<StringsGroup>();
        String title;
        // One variable serves every group; reassigning it to a new StringsGroup is harmless
        // because the list already holds each earlier object.
        StringsGroup stringsGroup;

        // HTML_BOLD_START plus the message plus HTML_BOLD_END gives <html><b>text</b></html>, the
        // same wrapping the notice classes write out as a literal.
        title = HTML_BOLD_START + LeonardoMessages.getString("StringsSchadenDeath.versogrungAusGeldleistingAusErwerb") + HTML_BOLD_END;
        // Eight keys: the periods, income and total tables come first, then the BESTIMMUNG table
        // declared in the summary section, the percent and franc share tables, the summary table
        // and the chart.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] { 
                TABLE_AUS_ERWERB_PERIODEN,
                TABLE_AUS_ERWERB_EINKOMMEN,
                TABLE_AUS_ERWERB_VERSORGUNGSAUSFALL_GESAMT,
                TABLE_BESTIMMUNG_VERSORGUNGSANTEILE_AUS_ERWERB,
                TABLE_AUS_ERWERB_VERSORGUNGSANTEILE_IN_PROZENTEN,
                TABLE_AUS_ERWERB_VERSORGUNGSANTEILE_IN_FRANKEN,
                TABLE_AUS_ERWERB,
                CHART_AUS_ERWERB_GRAFIK
                }));
        list.add(stringsGroup);
        
        // Like the first title, this one is read from LeonardoMessages; the other five titles come
        // from MaskNames, so renaming a title key means editing it in the matching message source.
        title = HTML_BOLD_START + LeonardoMessages.getString("StringsSchadenDeath.versogrungAusGeldleistingAusRenten") + HTML_BOLD_END;
        // Built in the same layout as the income group above, with TABLE_RENTE in the second slot
        // and the Renten BESTIMMUNG table in the fourth.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] { 
                TABLE_AUS_RENTEN_PERIODEN,
                TABLE_RENTE,
                TABLE_AUS_RENTEN_VERSORGUNGSAUSFALL_GESAMT,
                TABLE_BESTIMMUNG_VERSORGUNGSANTEILE_AUS_RENTEN,
                TABLE_AUS_RENTEN_VERSORGUNGSANTEILE_IN_PROZENTEN,
                TABLE_AUS_RENTEN_VERSORGUNGSANTEILE_IN_FRANKEN,
                TABLE_AUS_RENTEN,
                CHART_AUS_RENTEN_VERSORGUNGSAUSFALL_GRAFIK
                }));
        list.add(stringsGroup);

        // Placed between the two money groups and the household group, so this single-key group
        // sits at index 2.
        title = HTML_BOLD_START + MaskNames.getString("input.damages.moneysupply.konkreterbetrag") + HTML_BOLD_END;
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
        		TABLE_KONKRETE_BETRAG
        		}));
        list.add(stringsGroup); 

        // The largest group, with ten keys: besides the household tables it takes
        // TABLE_AUS_HAUSHALT and the household BESTIMMUNG table from the summary section.
        title = HTML_BOLD_START + MaskNames.getString("input.damages.householdsupply") + HTML_BOLD_END;
        // The abstract table is listed before the concrete expenses table, the reverse of their
        // declaration order.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] { 
                TABLE_AUS_HAUSHALTSFUEHRUNG_PERIODEN,
                TABLE_AUS_HAUSHALTSFUEHRUNG_ABSTRAKTE_BEWERTUNG,
                TABLE_AUS_HAUSHALTSFUEHRUNG_KONKRETE_AUSLAGEN,
                TABLE_AUS_HAUSHALTSFUEHRUNG_GESAMT,
                TABLE_AUS_HAUSHALTSFUEHRUNG_VERSORGUNGSLEISTUNGEN,                
                TABLE_BESTIMMUNG_VERSORGUNGSANTEILE_HAUSHALT,
                TABLE_AUS_HAUSHALTSFUEHRUNG_VERSORGUNGSANTEILE_IN_PROZENTEN,
                TABLE_AUS_HAUSHALTSFUEHRUNG_VERSORGUNGSANTEILE_IN_FRANKEN,
                TABLE_AUS_HAUSHALT,                
                CHART_AUS_HAUSHALTSFUEHRUNG_GRAFIK
                }));
        list.add(stringsGroup);

        title = HTML_BOLD_START + MaskNames.getString("reports.furtherdamage") + HTML_BOLD_END;
        // Both further damage tables go into one group, although their keys differ: further_damage
        // and weitereschaden.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] { 
                TABLE_WEITERER_SCHADEN,
                TABLE_WEITERER_SCHADEN1
                }));
        list.add(stringsGroup);

        title = HTML_BOLD_START + MaskNames.getString("input.damages.compensation") + HTML_BOLD_END;
        // TABLE_GENUGTUUNG is the only key, so this group has a single entry.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] { 
                TABLE_GENUGTUUNG
                }));
        list.add(stringsGroup);
        
        title = HTML_BOLD_START + MaskNames.getString("input.damages.lawyer") + HTML_BOLD_END;
        // Tables and fields alternate: the overall lawyer costs table leads, then the fee table
        // with its amount field, the expenses table with its amount field, and the total field
        // last.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
                        TABLE_ANWALTSKOSTEN,
            	                TABLE_HONORAR,
            	                FIELD_HONORAR_BETRAG,
            	                TABLE_ANWALTSKOSTEN_AUSLAGEN,
            	                FIELD_ANWALTSKOSTEN_AUSLAGEN_BETRAG,
            	                FIELD_ANWALTSKOSTEN_TOTAL
            	}));
        // Seventh and last group; this class does not change the list again after this.
        list.add(stringsGroup); 
    }

    @Override
    public List<StringsGroup> getList() {
        // Returns the shared field rather than a copy, so a caller that edits it alters what later
        // callers of this instance see.
        return list;
    }

    @Override
    public String getComment() {
        // No comment text accompanies these groups; callers receive null.
        return null;
    }
}
