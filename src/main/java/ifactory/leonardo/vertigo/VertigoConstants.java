/*
 * Holds shared key strings, numeric flags and code tables for the vertigo package. Most code
 * tables come as an array plus a list built from it. The lists are the form the code uses for
 * membership checks.
 */
package ifactory.leonardo.vertigo;

import java.util.Arrays;
import java.util.List;

public class VertigoConstants {

  private VertigoConstants() {
    // A private constructor avoids the generation of the default one but also any public one in
    // subclasses.
  }

  public static final String SMX_TIMESTAMP = "smx_timestamp";

  public static final String SMX_DATA = "smx_data";

  public static final String SMX_TAGGELD = "smx_taggeld";

  public static final String SMX_EXCHANGE = "smx_exchange";

  public static final int ERROR_MESSAGE = 3;

  public static final int VERTIGO_MALE = 1;

  public static final int VERTIGO_FEMALE = 2;

  public static final Long DELTA_TIME = 3660000L;

  /**
   * Every entry of sumexBetreuungsschadenCodes and sumexErwerbsausfallCodes below also appears in
   * this array.
   */
  protected static final Integer[] sumexLeistungscodes = {
    7, 8, 9, 10, 11, 12, 13, 21, 22, 23, 24, 41, 42, 43, 44, 45, 46, 51, 52, 55, 56, 57, 58, 59, 61,
    62, 70, 71, 72, 91, 92, 101, 102, 104, 105, 111, 112, 114, 115, 116, 117, 121, 122, 131, 132,
    133, 134, 135, 141, 142, 143, 144, 145, 146, 151, 152, 153, 154, 155, 156, 157, 158, 159, 160,
    280, 281, 282, 283, 284, 285, 290, 291, 292, 293, 295, 296, 297, 298, 299, 300, 301, 302, 305,
    310, 330, 340, 370, 391, 392, 393, 400, 401, 402, 410, 420, 425, 426, 427, 430, 440, 445, 446,
    447, 451, 452, 460, 470, 475, 476, 477, 480, 490, 500, 510, 530, 531, 532, 533, 536, 538, 539,
    540, 541, 542, 543, 544, 545, 548, 549, 550, 551, 552, 561, 562, 563, 564, 565, 566, 567, 568,
    569, 570, 571, 577, 578, 579, 580, 581, 582, 583, 584, 587, 588, 589, 590, 591, 592, 595, 600,
    610, 620, 630, 640, 650, 651, 652, 660, 665, 666, 671, 672, 673, 675, 676, 677, 691, 692, 693,
    694, 695, 696, 697, 698, 699, 741, 752, 756, 757, 758, 759, 791, 817, 900, 911, 912, 913, 916,
    999
  };

  /**
   * Arrays.asList gives a fixed-size list backed by the array. Changes to an array entry show in
   * the list, and add or remove throws UnsupportedOperationException.
   */
  protected static final List<Integer> sumexLeistungscodeList =
      Arrays.asList(sumexLeistungscodes);

  protected static final Integer[] sumexBetreuungsschadenCodes = {
    310, 660, 665, 671, 672, 673, 675, 676, 677, 691, 692, 693, 694, 695, 696, 697, 698, 699, 911,
    912, 913, 916
  };

  protected static final Integer[] sumexErwerbsausfallCodes = {
    510, 540, 541, 542, 545, 552, 587
  };

  /**
   * This array and its list form a pattern repeated through witweRenteCodes. Because each list is
   * backed by its public array, both must be treated as one value.
   */
  public static final Short[] altersrenteCodes = {10, 20};

  public static final List<Short> altersrenteCodeList = Arrays.asList(altersrenteCodes);

  public static final Short[] invalidenrenteCodes = {50, 70};

  public static final List<Short> invalidenrenteCodeList = Arrays.asList(invalidenrenteCodes);

  public static final Short[] hilflosenrenteCodes = {
    81, 82, 83, 84, 85, 86, 87, 88, 89, 91, 92, 93, 95, 96, 97
  };

  public static final List<Short> hilflosenrenteCodeList = Arrays.asList(hilflosenrenteCodes);

  public static final Short[] kinderRenteCodes = {34, 35, 54, 55, 56, 74, 75};

  public static final List<Short> kinderRenteCodeList = Arrays.asList(kinderRenteCodes);

  public static final Short[] waisenRenteCodes = {14, 15, 16, 24, 25, 26};

  public static final List<Short> waisenRenteCodeList = Arrays.asList(waisenRenteCodes);

  public static final Short[] zusatzRenteCodes = {33, 53, 73};

  public static final List<Short> zusatzRenteCodeList = Arrays.asList(zusatzRenteCodes);

  public static final Short[] witweRenteCodes = {13, 23};

  public static final List<Short> witweRenteCodeList = Arrays.asList(witweRenteCodes);

  public static final String VERTIGO_PROPERTIES_PATH = "vertigo.properties.path";

  public static final String VERTIGO_PROPERTIES_FILENAME = "vertigo-requests.properties";

  public static final String VERTIGO_REQUESTS = "vertigoRequests";

  public static final String VERTIGO_TIME = "vertigoTime";

  public static final String VERTIGO_DIALOG_DATA = "vertigoDialogData";
}
