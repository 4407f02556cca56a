package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;

/**
 * Same as BodyPrinter's parent-taking overload, plus a Rentenschaden section between the damage
 * calculation and the replaceable damage. That call gets no congruence, so it is added for every
 * congruence.
 */
public class BodyPrinterRS {

  private static final String DEATH_AUSERWERB = "death.auserwerb";
  private static final String DEATH_HAUSHALTSFUHRUNG = "death.haushaltsfuhrung";
  private static final String DEATH_AUSRENTEN = "death.ausrenten";
  private static final String DETAILS_KONKRETERBETRAG = "details.konkreterbetrag";
  private static final String FUTURE_TOTAL_DEATH_TITLE = "futuretotaldeath.title";

  /**
   * Only static methods, so no instances.
   */
  private BodyPrinterRS() {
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

    // Null when congruence matches none of the four keys, so the title then begins with the text
    // "null".
    String lDamageTitle = null;
    // Literal-first comparison keeps a null congruence from throwing.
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

    // prints out the billing table
    lUtils.printBillingBox( lBody, personID );

    // print "future wage damage
    lUtils.printFutureSchadenberechnung( lBody, congruence, personID );
    // print out "rentenschaden"
    lUtils.printRentenschaden( lBody, personID );
    // print out "future damage"
    // futureErsatzpflichtig
    lUtils.printFutureErsatzpflichtigerSchaden( lBody, congruence, personID );
    return lBody;
  }
}
