/*
 * Builds an ordered list of eight StringsGroup entries for the RtfStrings interface. The first
 * group holds one table marker for each of seven codes: IV, UVG, BV, UVZ, KV, MV and other. Each
 * code then gets a group of its own with its past and future pensions and other tables. Titles are
 * looked up from MaskNames once, inside initialize called by the constructor, and all use the
 * single-line bold wrapper.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.MaskNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsVersicherungsleistungenDeath
implements RtfStrings
{
  /**
   * Every title here is HTML_BOLD_START + text + HTML_BOLD_END; a lookup returning "X" gives
   * "<html><b>X</b></html>". No group in this class has a sub-heading line.
   */
  private final static String HTML_BOLD_END = "</b></html>";
  private final static String HTML_BOLD_START = "<html><b>";



  /**
   * The seven markers below all go into the first group, in the order IV, UVG, BV, UVZ, KV, MV,
   * other, which is also the order of the later per-code groups.
   */
  private final static String TABLE_IV_INSURANCE = "@table:ivInsurance@";

  private final static String TABLE_UVG_INSURANCE = "@table:uvgInsurance@";

  private final static String TABLE_BV_INSURANCE = "@table:bvInsurance@";

  private final static String TABLE_UVZ_INSURANCE = "@table:uvzInsurance@";

  private final static String TABLE_KV_INSURANCE = "@table:kvInsurance@";

  private final static String TABLE_MV_INSURANCE = "@table:mvInsurance@";

  private final static String TABLE_OTHER_INSURANCE = "@table:otherInsurance@";

  /*
   * IV - Leistungen
   */
  private final static String TABLE_IV_PASTPENSIONS = "@table:ivpastpensions@";
  /**
   * Each per-code block holds four markers in the order past pensions, past other, future
   * pensions, future other, and they are added to their group in that order.
   */
  private final static String TABLE_IV_PAST_OTHER = "@table:ivpastother@";
  private final static String TABLE_IV_FUTURE_PENSIONS = "@table:ivfuturepensions@";
  private final static String TABLE_IV_FUTURE_OTHER = "@table:ivfutureother@";

  /*
   * UVG - Leistungen
   */
  private final static String TABLE_UVG_PAST_PENSIONS = "@table:uvgpastpensions@";
  private final static String TABLE_UVG_PAST_OTHER = "@table:uvgpastother@";
  private final static String TABLE_UVG_FUTURE_PENSIONS = "@table:uvgfuturepensions@";
  private final static String TABLE_UVG_FUTURE_OTHER = "@table:uvgfutureother@";

  /*
   * BVG - Leistungen
   */
  private final static String TABLE_BVG_PAST_PENSIONS = "@table:bvgpastpensions@";
  private final static String TABLE_BVG_PAST_OTHER = "@table:bvgpastother@";
  private final static String TABLE_BVG_FUTURE_PENSIONS = "@table:bvgfuturepensions@";
  private final static String TABLE_BVG_FUTURE_OTHER = "@table:bvgfutureother@";

  /*
   * UVZ - Leistungen
   */
  private final static String TABLE_UVZ_PAST_PENSIONS = "@table:uvzpastpensions@";
  private final static String TABLE_UVZ_PAST_OTHER = "@table:uvzpastother@";
  private final static String TABLE_UVZ_FUTURE_PENSIONS = "@table:uvzfuturepensions@";
  private final static String TABLE_UVZ_FUTURE_OTHER = "@table:uvzfutureother@";

  /*
   * KV - Leistungen
   */
  private final static String TABLE_KV_PAST_PENSIONS = "@table:kvpastpensions@";
  private final static String TABLE_KVG_PAST_OTHER = "@table:kvpastother@";
  private final static String TABLE_KV_FUTURE_PENSIONS = "@table:kvfuturepensions@";
  private final static String TABLE_KV_FUTURE_OTHER = "@table:kvfutureother@";

  /*
   * MV - Leistungen
   */
  private final static String TABLE_MV_PAST_PENSIONS = "@table:mvpastpensions@";
  private final static String TABLE_MV_PAST_OTHER = "@table:mvpastother@";
  private final static String TABLE_MV_FUTURE_PENSIONS = "@table:mvfuturepensions@";
  private final static String TABLE_MV_FUTURE_OTHER = "@table:mvfutureother@";

  /*
   * OTHER - Leistungen
   */
  private final static String TABLE_OTHER_PAST_PENSIONS = "@table:otherpastpensions@";
  private final static String TABLE_OTHER_PAST_OTHER = "@table:otherpastother@";
  private final static String TABLE_OTHER_FUTURE_PENSIONS = "@table:otherfuturepensions@";
  private final static String TABLE_OTHER_FUTURE_OTHER = "@table:otherfutureother@";



  /**
   * Written only by initialize; getList hands out this same instance.
   */
  private List<StringsGroup> list;





  /**
   * Creates a new StringsVersicherungsleistungenDeath object.
   */
  public StringsVersicherungsleistungenDeath()
  {
    initialize();
  }

  /**
   * Reuses title and stringsGroup for all eight groups and appends each group right after it is
   * built, so the add order is the order callers see.
   */
  private void initialize()
  {
    list = new ArrayList<StringsGroup>();
    String title = HTML_BOLD_START +
        MaskNames.getString("reports.insurances.regress") +
        HTML_BOLD_END;

    // The first group's title key is reports.insurances.regress, and its list holds only table
    // markers, one per code.
    StringsGroup stringsGroup = new StringsGroup(title, Arrays
        .asList(TABLE_IV_INSURANCE, TABLE_UVG_INSURANCE, TABLE_BV_INSURANCE,
            TABLE_UVZ_INSURANCE, TABLE_KV_INSURANCE, TABLE_MV_INSURANCE,
            TABLE_OTHER_INSURANCE));

    list.add(stringsGroup);


    // The IV group's title key ends in leistungen.ahv; the markers, not the key, tie this group to
    // the ivpast and ivfuture tables.
    title = HTML_BOLD_START + MaskNames.getString("reports.insurances.leistungen.ahv") + HTML_BOLD_END;

    stringsGroup = new StringsGroup(title, Arrays.asList(
        TABLE_IV_PASTPENSIONS, TABLE_IV_PAST_OTHER,
        TABLE_IV_FUTURE_PENSIONS, TABLE_IV_FUTURE_OTHER));

    list.add(stringsGroup);


    title = HTML_BOLD_START + MaskNames.getString("reports.insurances.leistungen.uv") + HTML_BOLD_END;

    stringsGroup = new StringsGroup(title, Arrays.asList(
        TABLE_UVG_PAST_PENSIONS, TABLE_UVG_PAST_OTHER,
        TABLE_UVG_FUTURE_PENSIONS, TABLE_UVG_FUTURE_OTHER));

    list.add(stringsGroup);


    title = HTML_BOLD_START + MaskNames.getString("reports.insurances.leistungen.bv") + HTML_BOLD_END;

    // The per-code markers here use the bvg prefix, while the first group's marker for the same
    // code uses bv.
    stringsGroup = new StringsGroup(title, Arrays.asList(
        TABLE_BVG_PAST_PENSIONS, TABLE_BVG_PAST_OTHER,
        TABLE_BVG_FUTURE_PENSIONS, TABLE_BVG_FUTURE_OTHER));

    list.add(stringsGroup);


    title = HTML_BOLD_START + MaskNames.getString("reports.insurances.leistungen.uvz") + HTML_BOLD_END;

    stringsGroup = new StringsGroup(title, Arrays.asList(
        TABLE_UVZ_PAST_PENSIONS, TABLE_UVZ_PAST_OTHER,
        TABLE_UVZ_FUTURE_PENSIONS, TABLE_UVZ_FUTURE_OTHER));

    list.add(stringsGroup);


    title = HTML_BOLD_START + MaskNames.getString("reports.insurances.leistungen.kv") + HTML_BOLD_END;

    stringsGroup = new StringsGroup(title, Arrays.asList(
        TABLE_KV_PAST_PENSIONS, TABLE_KVG_PAST_OTHER,
        TABLE_KV_FUTURE_PENSIONS, TABLE_KV_FUTURE_OTHER));

    list.add(stringsGroup);


    title = HTML_BOLD_START + MaskNames.getString("reports.insurances.leistungen.mv") + HTML_BOLD_END;

    stringsGroup = new StringsGroup(title, Arrays.asList(
        TABLE_MV_PAST_PENSIONS, TABLE_MV_PAST_OTHER,
        TABLE_MV_FUTURE_PENSIONS, TABLE_MV_FUTURE_OTHER));

    list.add(stringsGroup);


    // The "other" group is appended last, making it the eighth entry.
    title = HTML_BOLD_START + MaskNames.getString("reports.insurances.leistungen.other") + HTML_BOLD_END;

    stringsGroup = new StringsGroup(title, Arrays.asList(
        TABLE_OTHER_PAST_PENSIONS, TABLE_OTHER_PAST_OTHER,
        TABLE_OTHER_FUTURE_PENSIONS, TABLE_OTHER_FUTURE_OTHER));

    list.add(stringsGroup);
    
  }

  /*
  * interface RtfStrings
  */
  @Override
  public List<StringsGroup> getList()
  {
    // Returns the field itself, not a copy, in the order initialize built it.
    return list;
  }
  
  @Override
  public String getComment()
  {
      // No comment text is supplied for these groups; callers always get null.
      return null;
  }
}
