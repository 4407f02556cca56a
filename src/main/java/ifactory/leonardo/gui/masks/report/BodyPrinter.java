package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;

/**
 * Static helpers that build the body of a future-damage report for one person and one congruence.
 */
public class BodyPrinter {

  private static final String FUTURE_TOTAL_DEATH_TITLE = "futuretotaldeath.title";
  private static final String DETAILS_KONKRETERBETRAG = "details.konkreterbetrag";
  private static final String DEATH_AUSRENTEN = "death.ausrenten";
  private static final String DEATH_HAUSHALTSFUHRUNG = "death.haushaltsfuhrung";
  private static final String DEATH_AUSERWERB = "death.auserwerb";

  /**
   * Only static methods, so no instances.
   */
  private BodyPrinter() {
  // private constructor
  }

  /**
   * prints out the single panels
   * 
   * @param model The current model.
   * @param parent The parent PrinterObject.
   * @param congruence The congruence.
   * @param personID The ID of the person.
   * 
   * @return The printable report.
   */
  public static PrinterObjectContainer printBody( ObjectSpaceManager model, PrinterObjectParent parent,
          String congruence, String personID ) {

    PrinterObjectContainer lBody = new PrinterObjectContainer( parent );

    ReportUtilities lUtils = new ReportUtilities( model );

    // Stays null when congruence is null or is not one of the four keys below. The concatenation
    // then puts the text "null" before the " - " separator in the title.
    String lDamageTitle = null;
    // The literal is the receiver, so a null congruence falls through instead of throwing.
    if ( "damageincome".equals( congruence ) ) {
      lDamageTitle = PrintMessages.getString( DEATH_AUSERWERB );
    }
    else if ( "damagehouse".equals( congruence ) ) {
      lDamageTitle = PrintMessages.getString( DEATH_HAUSHALTSFUHRUNG );
    }
    else if ( "damagerente".equals( congruence ) ) {
      lDamageTitle = PrintMessages.getString( DEATH_AUSRENTEN );
    }
    else if ( "damagekonkret".equals( congruence ) ) {
      lDamageTitle = PrintMessages.getString( DETAILS_KONKRETERBETRAG );
    }
    // add title to report-body
    // = futuretotaldeath.title
    ReportUtilities.printTitle( lBody, lDamageTitle + " - " +
            PrintMessages.getString( FUTURE_TOTAL_DEATH_TITLE ) );

    // Only this overload adds the billing box. Sections are added in call order: title, billing
    // box, damage calculation, then replaceable damage.
    lUtils.printBillingBox( lBody, personID );
    // print "future wage damage
    lUtils.printFutureSchadenberechnung( lBody, congruence, personID );
    // print out "future damage"
    // futureErsatzpflichtig
    lUtils.printFutureErsatzpflichtigerSchaden( lBody, congruence, personID );
    return lBody;
  }

  /**
   * prints out the single panels
   * 
   * @param model The current model.
   * @param congruence The congruence.
   * @param personID The ID of the person.
   * @param lBody A PrintObjectContainer.
   * 
   * @return The printable report.
   */
  public static PrinterObjectContainer printBody( ObjectSpaceManager model,
          String congruence, String personID, PrinterObjectContainer lBody ) {
    // Fills the caller's container instead of creating one, and leaves out the billing box. The
    // returned container is the one passed in.
    ReportUtilities lUtils = new ReportUtilities( model );
    String lDamageTitle = null;
    if ( "damageincome".equals( congruence ) ) {
      lDamageTitle = PrintMessages.getString( DEATH_AUSERWERB );
    }
    else if ( "damagehouse".equals( congruence ) ) {
      lDamageTitle = PrintMessages.getString( DEATH_HAUSHALTSFUHRUNG );
    }
    else if ( "damagerente".equals( congruence ) ) {
      lDamageTitle = PrintMessages.getString( DEATH_AUSRENTEN );
    }
    else if ( "damagekonkret".equals( congruence ) ) {
      lDamageTitle = PrintMessages.getString( DETAILS_KONKRETERBETRAG );
    }
    // add title to report-body
    // = futuretotaldeath.title
    ReportUtilities.printTitle( lBody, lDamageTitle + " - " +
            PrintMessages.getString( FUTURE_TOTAL_DEATH_TITLE ) );
    // print "future wage damage
    lUtils.printFutureSchadenberechnung( lBody, congruence, personID );
    // print out "future damage"
    // futureErsatzpflichtig
    lUtils.printFutureErsatzpflichtigerSchaden( lBody, congruence, personID );
    return lBody;
  }
}
