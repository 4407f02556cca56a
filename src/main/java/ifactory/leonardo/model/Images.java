/*
 * Holds the application's icons as public static constants, each loaded from a classpath resource
 * under /images while the class initialises. Fields are initialised top to bottom the first time
 * the class is used, so every image is read once and then shared by all callers. Most icons keep
 * their file's native size. VERSION_HISTORY_ICON and FURTHER_OPTIONS_ICON are first redrawn to
 * 20x20 by getScaledImage. getResource returns null for a missing file, and the ImageIcon URL
 * constructor throws on null, so a single missing resource makes the whole class fail to
 * initialise.
 */
package ifactory.leonardo.model;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This is a utility class that contains static resources (such as images)
 *
 */

public class Images {
  /**
   * ImageIcon loads the file completely before getImage is called, so getScaledImage receives a
   * fully loaded picture. The 20x20 copy is then wrapped in a second ImageIcon, so the icon
   * reports 20x20 whatever the size of the file.
   */
  public static final ImageIcon VERSION_HISTORY_ICON = new ImageIcon(getScaledImage(new ImageIcon(
      Images.class.getResource("/images/version-history.png")).getImage(), 20, 20));
  /**
   * Goes through the same load, scale and rewrap steps as VERSION_HISTORY_ICON and always comes
   * out as 20x20.
   */
  public static final ImageIcon FURTHER_OPTIONS_ICON =
      new ImageIcon(getScaledImage(new ImageIcon(Images.class.getResource("/images/more_icon.png")).getImage(), 20, 20));
  /**
   * Declared as Icon rather than ImageIcon, so callers get only the Icon methods (painting, width,
   * height) and cannot reach the underlying Image without a cast. HALF_VI_ICON below is declared
   * the same way.
   */
  public static final Icon VI_ICON = new ImageIcon(Images.class.getResource("/images/vi.png"));
  public static final Icon HALF_VI_ICON = new ImageIcon(Images.class.getResource("/images/warning.png"));
  /**
   * Not scaled, so the icon has the file's own pixel size and any fitting to a component is left
   * to the caller.
   */
  public static final ImageIcon LEONARDO_BACKGROUND_ICON = new ImageIcon(
      Images.class.getResource("/images/Hg_neu25.png"));
  public static final ImageIcon SAVE_ICON = new ImageIcon(Images.class
      .getResource("/images/Speichern20.gif"));
  public static final ImageIcon SAVE_TEJ_ICON = new ImageIcon(Images.class
      .getResource("/images/RTF_Icons_Save_24x24_small.png"));
  public static final ImageIcon SAVE_AS_TEJ_ICON = new ImageIcon(Images.class
      .getResource("/images/RTF_Icons_SaveAs_24x24_small.png"));
  public static final ImageIcon PRINT_ICON = new ImageIcon(Images.class
      .getResource("/images/Drucker20.gif"));
  public static final ImageIcon PRINT24_ICON = new ImageIcon(Images.class
      .getResource("/images/Drucker24.png"));
  public static final ImageIcon RTF_ICON = new ImageIcon(Images.class
      .getResource("/images/RTF20.gif"));
  public static final ImageIcon RTF_TEMPLATE_ICON = new ImageIcon(Images.class
      .getResource("/images/rtf_template.gif"));
  public static final ImageIcon SCENARIO_ICON = new ImageIcon(Images.class
      .getResource("/images/Scenario20.gif"));
  public static final ImageIcon BASIC_DATA_ICON = new ImageIcon(Images.class
      .getResource("/images/Grunddaten20.gif"));
  public static final ImageIcon TOTAL_DAMAGE_ICON = new ImageIcon(Images.class
      .getResource("/images/Totalschaden20.gif"));
  public static final ImageIcon COMPARE_CASES_ICON = new ImageIcon(Images.class
      .getResource("/images/Icon-Vergleich-Meter.png"));
  public static final ImageIcon OPEN_ICON = new ImageIcon(Images.class
      .getResource("/images/Oeffnen20.gif"));
  public static final ImageIcon NEW_ICON = new ImageIcon(Images.class
      .getResource("/images/Neu20.gif"));
  public static final ImageIcon RENTEN_LOESUNG_ICON = new ImageIcon(Images.class
      .getResource("/images/Rentenloesung.gif"));
  public static final ImageIcon MOBILIAR_ICON = new ImageIcon(Images.class
      .getResource("/images/mobiliar.jpg"));
  public static final ImageIcon UNI_BERN_ICON = new ImageIcon(Images.class
      .getResource("/images/unibern.jpg"));
  public static final ImageIcon GLOBAL_HELP_ICON = new ImageIcon(Images.class
      .getResource("/images/Gesamthilfe20.gif"));
  public static final ImageIcon URTEILE_ICON = new ImageIcon(Images.class
      .getResource("/images/Urteile20.gif"));
  public static final ImageIcon LITERATUR_ICON = new ImageIcon(Images.class
      .getResource("/images/Literatur20.gif"));
  public static final ImageIcon LAWS_ICON = new ImageIcon(Images.class
      .getResource("/images/Gesetze20.gif"));
  public static final ImageIcon TABLES_ICON = new ImageIcon(Images.class
      .getResource("/images/Tabellen20.gif"));
  public static final ImageIcon ANLEITUNG_ICON = new ImageIcon(Images.class
      .getResource("/images/Anleitung20.gif"));
  public static final ImageIcon ANLEITUNG_TEJ_ICON = new ImageIcon(Images.class
          .getResource("/images/anleitung.png"));
  public static final ImageIcon DIRECT_HELP_ICON = new ImageIcon(Images.class
      .getResource("/images/Direkthilfe20.gif"));
  public static final ImageIcon ONLINE_ICON = new ImageIcon(Images.class
      .getResource("/images/online20.png"));
  public static final ImageIcon ONLINE16_ICON = new ImageIcon(Images.class
      .getResource("/images/online16.png"));
  public static final ImageIcon CALCULATOR_ICON = new ImageIcon(Images.class
      .getResource("/images/Rechner20.gif"));
  public static final ImageIcon CALCULATOR16_ICON = new ImageIcon(Images.class
      .getResource("/images/calculator16x16.gif"));
  public static final ImageIcon CALCULATOR16_OK_ICON = new ImageIcon(Images.class
      .getResource("/images/calculator16x16_ok.gif"));
  public static final ImageIcon ATTACHMENT_WHITE_ICON = new ImageIcon(Images.class
      .getResource("/images/attachmentWhite20x20.png"));
  public static final ImageIcon ATTACHMENT_ICON = new ImageIcon(Images.class
      .getResource("/images/attachment20x20.png"));
  public static final ImageIcon ORGANISATOR_GREEN_ICON = new ImageIcon(Images.class
          .getResource("/images/OrganisatorGreen.png"));
  public static final ImageIcon ORGANISATOR_YELLOW_ICON = new ImageIcon(Images.class
          .getResource("/images/OrganisatorYellow.png"));
  public static final ImageIcon ORGANISATOR_RED_ICON = new ImageIcon(Images.class
          .getResource("/images/OrganisatorRed.png"));
  public static final ImageIcon VERTIGO_ICON = new ImageIcon(Images.class
          .getResource("/images/vertigo.png"));
  public static final ImageIcon CITATION_ICON = new ImageIcon(Images.class
          .getResource("/images/citation20x20.png"));
  public static final ImageIcon LANGUAGE_DE_ICON = new ImageIcon(Images.class
          .getResource("/images/sprache_de_20.png"));
  public static final ImageIcon LANGUAGE_FR_ICON = new ImageIcon(Images.class
          .getResource("/images/sprache_fr_20.png"));
  public static final ImageIcon EINSTELLUNG_ICON = new ImageIcon(Images.class
      .getResource("/images/Einstellung20.gif"));
  public static final ImageIcon INFO_ICON = new ImageIcon(Images.class
      .getResource("/images/leonardo20x20.gif"));
  public static final ImageIcon INFO_WHITE32_ICON = new ImageIcon(Images.class
          .getResource("/images/info_white32x32.gif"));
  public static final ImageIcon INFO_WHITE20_ICON = new ImageIcon(Images.class
          .getResource("/images/info_white20x20.gif"));
  public static final ImageIcon FULL_NOTICE_ICON = new ImageIcon(Images.class
          .getResource("/images/NotizenFull20.gif"));
  public static final ImageIcon EMPTY_NOTICE_ICON = new ImageIcon(Images.class
          .getResource("/images/NotizenEmpty20.gif"));
  public static final ImageIcon NOTES_ICON = new ImageIcon(Images.class
      .getResource("/images/notes20x20.gif"));
  public static final ImageIcon NOTES_SMALL_ICON = new ImageIcon(Images.class
          .getResource("/images/notesSmall.gif"));
  public static final ImageIcon SIMPLIFIKATOR_ICON = new ImageIcon(Images.class
          .getResource("/images/Simplifikator20.gif"));
  /**
   * Bold, italic and underline each have a DE and an FR constant backed by different files. The
   * constant chosen decides which picture is shown, so callers must pick the variant themselves.
   */
  public static final ImageIcon BOLD_DE_ICON = new ImageIcon(Images.class
      .getResource("/images/bold.png"));
  public static final ImageIcon BOLD_FR_ICON = new ImageIcon(Images.class
      .getResource("/images/bold_fr.png"));
  public static final ImageIcon ITALIC_DE_ICON = new ImageIcon(Images.class
      .getResource("/images/italic.png"));
  public static final ImageIcon ITALIC_FR_ICON = new ImageIcon(Images.class
      .getResource("/images/italic_fr.png"));
  public static final ImageIcon ULINE_DE_ICON = new ImageIcon(Images.class
      .getResource("/images/uline.png"));
  public static final ImageIcon ULINE_FR_ICON = new ImageIcon(Images.class
      .getResource("/images/uline_fr.png"));
  public static final ImageIcon SUPERSCRIPT_ICON = new ImageIcon(Images.class
      .getResource("/images/superscript.png"));
  public static final ImageIcon COLOR_PICKER_ICON = new ImageIcon(Images.class
      .getResource("/images/color_picker.png"));
  public static final ImageIcon ABOUT_ICON = new ImageIcon(Images.class
      .getResource("/images/AboutScreen.png"));
  public static final ImageIcon SHOW_ICON = new ImageIcon(Images.class
      .getResource("/images/show.png"));
  public static final ImageIcon HIDE_ICON = new ImageIcon(Images.class
      .getResource("/images/hide.png"));
  public static final ImageIcon KAPITALISIERUNG_ICON = new ImageIcon(Images.class
      .getResource("/images/Kapitalisierung20.gif"));
  public static final ImageIcon RECYCLE_BIN_ICON = new ImageIcon(Images.class
      .getResource("/images/recycleBin.png"));
  /**
   * These *_WITH_DATA bullets each load a different coloured file, whereas the plain TREELEAF_*
   * constants further down all load the same light grey bullet.
   */
  public static final ImageIcon TREELEAF_YELLOW_WITH_DATA_ICON = new ImageIcon(Images.class
      .getResource("/images/yellowBullet.gif"));
  public static final ImageIcon TREELEAF_RED_WITH_DATA_ICON = new ImageIcon(Images.class
      .getResource("/images/redBullet.gif"));
  public static final ImageIcon TREELEAF_BLUE_WITH_DATA_ICON = new ImageIcon(Images.class
      .getResource("/images/blueLightBullet.gif"));
  public static final ImageIcon TREELEAF_DARK_GREEN_WITH_DATA_ICON = new ImageIcon(Images.class
      .getResource("/images/darkGreenBullet.gif"));
  public static final ImageIcon TREELEAF_ORANGE_WITH_DATA_ICON = new ImageIcon(Images.class
      .getResource("/images/orangeBullet.gif"));
  public static final ImageIcon SEARCH_ICON = new ImageIcon(Images.class
          .getResource("/images/search20x20.png"));
  /**
   * SUCHE_ICON and SEARCH_ICON above load different files, so they are two distinct images rather
   * than aliases of one icon.
   */
  public static final ImageIcon SUCHE_ICON = new ImageIcon(Images.class
      .getResource("/images/Suche20.gif"));
  public static final ImageIcon PDF_ICON = new ImageIcon(Images.class
      .getResource("/images/pdf.jpg")); 
  public static final ImageIcon EXCHANGE_ICON = new ImageIcon(Images.class
      .getResource("/images/exchange.png"));
  public static final ImageIcon NEW_FOLDER_SMALL_ICON = new ImageIcon(Images.class
      .getResource("/images/new-folder-small.png"));
  public static final ImageIcon DELETE_ICON = new ImageIcon(Images.class
      .getResource("/images/delete.gif"));
  //icons for rtf buttons
  public static final ImageIcon ATTENTION_ICON = new ImageIcon(Images.class
          .getResource("/images/emblem-important.png"));
  
  public static final ImageIcon VERTRAG_ICON = new ImageIcon(Images.class
		  .getResource("/images/Vertragstext.gif"));
  public static final ImageIcon CUT_ICON = new ImageIcon(Images.class
          .getResource("/images/RTF_Icons_Cut_24x24_small.png"));
  public static final ImageIcon COPY_ICON = new ImageIcon(Images.class
          .getResource("/images/RTF_Icons_Copy_24x24_small.png"));
  public static final ImageIcon PASTE_ICON = new ImageIcon(Images.class
          .getResource("/images/RTF_Icons_Paste_24x24_small.png"));
  public static final ImageIcon PAINT_FORMAT_ICON = new ImageIcon(Images.class
          .getResource("/images/RTF_Icons_PainterFormat_24x24_small.png"));
  public static final ImageIcon UNDO_ICON = new ImageIcon(Images.class
          .getResource("/images/RTF_Icons_Undo_24x24_small.png"));
  public static final ImageIcon REDO_ICON = new ImageIcon(Images.class
          .getResource("/images/RTF_Icons_Redo_24x24_small.png"));
  public static final ImageIcon INSERT_TABLE_ICON = new ImageIcon(Images.class
          .getResource("/images/RTF_Icons_Table_24x24_small.png"));
  public static final ImageIcon LINK_ICON = new ImageIcon(Images.class
          .getResource("/images/link.png"));
  public static final ImageIcon INSERT_IMAGE_ICON = new ImageIcon(Images.class
          .getResource("/images/insert-image24x24.png"));
  public static final ImageIcon PEN_ICON = new ImageIcon(Images.class
          .getResource("/images/pen.png"));
  //modulator icons
  public static final ImageIcon LINEAR_ICON = new ImageIcon(Images.class
		  .getResource("/images/linear.gif"));
  public static final ImageIcon LOGARITH_ICON = new ImageIcon(Images.class
		  .getResource("/images/logarith.gif"));
  public static final ImageIcon EXPONENTIAL_ICON = new ImageIcon(Images.class
		  .getResource("/images/exponentiell.gif"));
  /**
   * Each modulator shape has a constant variant plus a positive and a negative variant, each read
   * from its own file.
   */
  public static final ImageIcon MODULATOR_CONSTANT_ICON = new ImageIcon(Images.class
          .getResource("/images/modulator_konstant.gif"));
  public static final ImageIcon MODULATOR_LINEAR_POSITIVE_ICON = new ImageIcon(Images.class
          .getResource("/images/modulator_linear_auf.gif"));
  public static final ImageIcon MODULATOR_LINEAR_NEGATIVE_ICON = new ImageIcon(Images.class
          .getResource("/images/modulator_linear_ab.gif"));
  public static final ImageIcon MODULATOR_LOG_POSITIVE_ICON = new ImageIcon(Images.class
          .getResource("/images/modulator_log_auf.gif"));
  public static final ImageIcon MODULATOR_LOG_NEGATIVE_ICON = new ImageIcon(Images.class
          .getResource("/images/modulator_log_ab.gif"));
  public static final ImageIcon MODULATOR_EXPO_POSITIVE_ICON = new ImageIcon(Images.class
          .getResource("/images/modulator_expo_auf.gif"));
  public static final ImageIcon MODULATOR_EXPO_NEGATIVE_ICON = new ImageIcon(Images.class
          .getResource("/images/modulator_expo_ab.gif"));  
  public static final ImageIcon MIRROR_ICON = new ImageIcon(Images.class
          .getResource("/images/mirror16x16.png"));  
  public static final ImageIcon NOMINALLOHN_ICON = new ImageIcon(Images.class
          .getResource("/images/nominallohn16x16.gif"));
  
  /**
   * One path shared by the six icons below, so all of them show the same light grey bullet.
   * Changing this string changes every one of them at once.
   */
  private static final String IMAGES_LIGHT_GREY_BULLET_GIF = "/images/lightGreyBullet.gif";
  /**
   * Each of these fields builds its own ImageIcon from the shared path, so they are separate
   * objects that compare unequal with == even though they show the same picture.
   */
  public static final ImageIcon TREELEAF_YELLOW_ICON = 
      new ImageIcon(Images.class.getResource(IMAGES_LIGHT_GREY_BULLET_GIF));
  public static final ImageIcon LIGHT_GREY_BULLET_ICON =
      new ImageIcon(Images.class.getResource(IMAGES_LIGHT_GREY_BULLET_GIF));
  public static final ImageIcon TREELEAF_RED_ICON = 
    new ImageIcon(Images.class.getResource(IMAGES_LIGHT_GREY_BULLET_GIF));
  public static final ImageIcon TREELEAF_BLUE_ICON = 
    new ImageIcon(Images.class.getResource(IMAGES_LIGHT_GREY_BULLET_GIF));
  public static final ImageIcon TREELEAF_GREEN_ICON = 
    new ImageIcon(Images.class.getResource(IMAGES_LIGHT_GREY_BULLET_GIF));
  public static final ImageIcon TREELEAF_ORANGE_ICON = 
    new ImageIcon(Images.class.getResource(IMAGES_LIGHT_GREY_BULLET_GIF));
 
  /**
   * Private and empty so the class cannot be instantiated; it is only a holder for the static
   * constants.
   */
  private Images() {
    // this is a utility class
  }
  
  /**
   * Returns a new w x h image with srcImg stretched to fill it completely, without keeping the
   * aspect ratio. A 64x32 source asked for 20x20 is squeezed horizontally by 3.2 and vertically by
   * 1.6. Passing a null observer means drawImage does not wait for pixels, which is why callers
   * hand in an image that ImageIcon has already fully loaded.
   */
  private static Image getScaledImage(Image srcImg, int w, int h){
      // Uses a premultiplied ARGB buffer so transparent areas of PNG icons stay transparent after
      // scaling instead of turning opaque.
      BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
      Graphics2D g2 = resizedImg.createGraphics();
   	  // Bilinear interpolation blends neighbouring pixels while shrinking, which gives smoother
   	  // edges than the default nearest-neighbour sampling.
   	  g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	  // The four-coordinate drawImage overload scales srcImg into the rectangle (0,0)-(w,h), so
	  // the buffer is covered completely.
	  g2.drawImage(srcImg, 0, 0, w, h, null);
      // Releases the Graphics2D once drawing is done. The pixels already written stay in
      // resizedImg, so it is still valid to return it.
      g2.dispose();
      return resizedImg;
  }

}
