/*
 * Shows and prints the future pension-damage results of a case held in an ObjectSpaceManager. The
 * panel has two layouts, for a death case and for an invalidity case, and the isDeath flag fixes
 * which one when the panel is built. Swing parts are made lazily by their getters and placed in
 * nested GridBagLayout panels by initialize. Before the panel is shown, aboutToBeShown or
 * aboutToBeShownDeath fill the read-only fields from the manager and then work out the
 * quota-reduced damage, the regress figure and which insurer rows are visible. The static
 * printBody builds the same figures as a tree of printer objects, choosing the case from the
 * "casekind" integer, and appends the regress dialog's own print body at the end.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFButton;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.printing.GesamtRSBox;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.printing.UngedecktDirektRSBox;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PageBreak;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;
import ifactory.printing.Tabulator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Read-only result panel: every value field is non-editable and is filled from the manager, never
 * typed in by the user. The death layout shows a regress row with the split button inside the
 * future-damage panel. The invalidity layout adds a separate liability panel with the quota, the
 * split rule, the reduced total, the direct damage and the regress value.
 */
public class RentenschadenPanel extends ObjectSpacePanel {
	/**
	 * Message key used both by printBody (through PrintMessages) and by updateFromPrefs (through
	 * ReportMessages) to label the maintenance-need rows in the death case.
	 */
	private static final String UNTERHALTSBEDARF_STR = "Unterhaltsbedarf";
    /**
     * Help ID given to the panel and to all its parts in the invalidity case, and returned by
     * getHelpId whenever casekind is not 1.
     */
    private static final String INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN = "Inv_Ergebnisse_Zukuenftig_Rentenschaden";
    /**
     * Query prefix for fManager.queryObjects. With an insurer suffix such as "regressuvg" it
     * selects that insurer's values. Used alone, it is the filter behind the insurances-total
     * field.
     */
    final static private String NAME_EQUALS_RS = "name = RS-";
	private javax.swing.JLabel ivjReportsDamageBvLabel = null;
	private javax.swing.JLabel ivjReportsDamageFutureInsurancesLabel = null;
	private javax.swing.JLabel ivjReportsDamageIvLabel = null;
	private javax.swing.JLabel ivjReportsDamageMvLabel = null;
	private javax.swing.JLabel ivjReportsDamageOtherLabel = null;
	private javax.swing.JLabel ivjReportsDamageUvgLabel = null;
	private javax.swing.JLabel ivjReportsDamageDirectLabel = null;
	private javax.swing.JPanel ivjFutureDamagePanel = null;
	private javax.swing.JLabel ivjLiabilityQuotaLabel = null;
	private javax.swing.JPanel ivjReducedFutureDamagePanel = null;
	private javax.swing.JLabel ivjReducedDirectDamageLabel = null;
	private javax.swing.JLabel ivjReportsDamagePastTotalLabel = null;
	private javax.swing.JLabel ivjLiabilityQuotaLabel1 = null;
	private javax.swing.JLabel ivjReducedDirectDamageLabel1 = null;
	private javax.swing.JPanel ivjReducedFutureDamagePanel1 = null;
	private javax.swing.JLabel ivjReducedTotalDamageLabel1 = null;
	private javax.swing.JLabel ivjRegressValueLabel1 = null;
	private javax.swing.JLabel ivjTeilungsregelLabel1 = null;
	/**
	 * Shows the text of the calculation method chosen by the "RS.Bestimmung" integer;
	 * updateMethode fills it.
	 */
	private javax.swing.JTextField ivjRsMethod = null;
	/**
	 * Shows the capitalisation factor from RSValue.getCapFactorStatic; updateCapFactor fills it.
	 */
	private FloatField ivjRsFactor = null;
	/**
	 * Yearly hypothetical age benefits in the total panel; aboutToBeShown copies its value into
	 * ivjRsAltersleistungen1, so it must be set first.
	 */
	private IntegerField ivjRsAltersleistungen = null;
	/**
	 * Yearly pension damage for the congruence "damageincrente".
	 */
	private IntegerField ivjRsSchaden = null;
	private IntegerField ivjRsTeilrenten = null;
	/**
	 * Mirror of ivjRsAltersleistungen shown in the future-damage panel; it holds no value of its
	 * own.
	 */
	private IntegerField ivjRsAltersleistungen1 = null;
	private IntegerField ivjRSYearDirectDamage = null;
	private IntegerField ivjRSYearInsurances = null;
	/**
	 * Capitalised pension damage; setRsValues and updateRSCapRegress both start from this field's
	 * value.
	 */
	private IntegerField ivjRsCapSchaden = null;
	/**
	 * Capitalised direct damage; read back by setRsValues and updateRSCapRegress, where negative
	 * values count as zero.
	 */
	private IntegerField ivjRSCapDirectDamage = null;
	/**
	 * AHV yearly row; together with the UV, UVZ, MV, BV and other fields it is summed by
	 * updateInsurance and hidden by makeInsurancesDynamic when its value is null or zero.
	 */
	private IntegerField ivjRSYearAHV = null;
	private IntegerField ivjRSYearBV = null;
	private IntegerField ivjRSYearMV = null;
	private IntegerField ivjRSYearUV = null;
	private JLabel ivjReportsDamageUvgzLabel = null;
	private IntegerField ivjRSYearUVZ = null;
	private IntegerField ivjRSOther = null;
	private JPanel ivjJPanel = null;
	private JPanel ivjJPanel2 = null;
	private JPanel ivjJPanel3 = null;
	private JPanel ivjJPanel4 = null;
	private JPanel ivjJPanel5 = null;
	private JPanel ivjJPanel6 = null;
	private JPanel ivjJPanel1 = null;
	private JPanel ivjJPanel7 = null;
	private JLabel ivjReportsDamageDirectLabel1 = null;
	/**
	 * Capitalised regress, shown only in the death layout (inside JPanel7) and set by
	 * updateRSCapRegress.
	 */
	private IntegerField ivjRsCapRegress = null;
	private JPanel ivjJPanel8 = null;

	// button that opens the regress division dialog
	private IFButton ivjRegressaufteilungButton = null;
	
	/**
	 * Present only in the invalidity layout; initialize adds it in row 3 when isDeath is false.
	 */
	private JPanel directDamageAndRegressPanel;	
	private JPanel quoteAndRulePanel;
	private JPanel emptyPanel;
	private JPanel damageButtonsPanel;
	private JLabel quoteLabel;
	private JLabel ruleLabel;
	/**
	 * Liability quota in percent; setRsValues reads it back from this field to reduce the
	 * capitalised damage.
	 */
	private FloatField liabilityquota;
	private JTextField partitionRule;
	private JLabel ivjReducedTotalDamageLabel;
	private JLabel directDamageLabel;
	private JLabel regressValueLabel;
	/**
	 * Capitalised damage times quota, set by setRsValues.
	 */
	private IntegerField ivjReducedTotalDamage;
	/**
	 * Capitalised direct damage with negative values raised to zero, set by setRsValues.
	 */
	private IntegerField ivjreduceddirectdamage;
	/**
	 * Reduced total minus reduced direct damage, set by setRsValues.
	 */
	private IntegerField ivjreducedregressvalue;	
	/**
	 * Chosen at construction and read by initialize and getFutureDamagePanel; because parts are
	 * built only once, later changes would not change the layout.
	 */
	private boolean isDeath;

/**
 * The flag is assigned before initialize runs, since initialize and the getters it calls branch on
 * isDeath to decide which rows and panels exist.
 */
public RentenschadenPanel(boolean p_isDeath) {
	super();
	isDeath = p_isDeath;
	initialize();
}
/**
 * Builds the printed pension-damage section. casekind 1 gives the death variant, any other value
 * the invalidity variant. Sections come in a fixed order: titles, a frame with billing date,
 * method and factor, a total box, an uncovered direct-damage box, then (invalidity only) the
 * liability and regress frame with a page break, and last the regress dialog's output. Each
 * printer object is built with the container that will hold it and then added to it, so objects
 * appear in the order they are added.
 */
public static PrinterObjectContainer printBody (
	ObjectSpaceManager model,PrinterObjectParent parent, String congruence, int era, String personID) throws ReportPrinterException 
{
		// Get casekind from the db manager
		boolean lDeath = model.findInteger("casekind")==1;

		// create container for the objects to be printed in the body
		PrinterObjectContainer lBody= new PrinterObjectContainer(parent);
	
		// declare common objects
		LineBreak lBreak = new LineBreak (lBody);
		// Tab position for the value column in the first frame; the same 36 appears as the first
		// column width of both row tables below.
		int lTabOffset = 36;
		PrintSimpleText lText = null;
	 	GesamtRSBox lTotalRSBox = null;
	    Tabulator lTabulator = null;
	    PrintRowTable lTable = null;
	   
	   // print title (rentenschaden)
	    
		ReportUtilities.printTitle( lBody, PrintMessages.getString("incomedamagefuture.title") );
		// Two titles are printed one after the other: the section title and the pension-damage
		// subtitle.
		ReportUtilities.printTitle( lBody, PrintMessages.getString("damage.rentenschaden") );
		
		// add a line break
		lBody.addObject( lBreak );
		
	   // bordered field for RS
	   PrintFrame lFrame = new PrintFrame(lBody);
	   // Children are added to this container and the container is attached to the frame with
	   // setContent afterwards; the frame is added to the body only after its content is complete.
	   PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
	   
	   	// print billingdate
		lFrameBody.addObject( new ChangeFont( lFrameBody, ReportPrinter.FONT_TITLE2 ));
		// Each labelled line follows the same pattern: switch to a bold or title font, print the
		// label, switch to the text font, jump to the tab position, print the value, then break
		// the line.
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.rechnungstag")  );
		lFrameBody.addObject( lText );
			
		lFrameBody.addObject( new ChangeFont( lFrameBody, ReportPrinter.FONT_TEXT ));
		lTabulator = new Tabulator(lFrameBody, lTabOffset );
		lFrameBody.addObject( lTabulator );
	
		// The billing date comes from the model as a date and is turned into text by
		// IFStringUtils.formatDate.
		String lString = IFStringUtils.formatDate( model.findDate("billingdate"));
		lText = new PrintSimpleText(lFrameBody,lString);
		lFrameBody.addObject( lText );
		lFrameBody.addObject( new LineBreak( lFrameBody ) );

	    // add a line break
		lFrameBody.addObject( new LineBreak( lFrameBody ) );
		
	    // print "Methode"
		lFrameBody.addObject( new ChangeFont( lFrameBody, ReportPrinter.FONT_TEXTBOLD ) );
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("incomedamagefuture.methode") );
		lFrameBody.addObject( lText );
	
		lFrameBody.addObject( new ChangeFont( lFrameBody, ReportPrinter.FONT_TEXT ));
		lTabulator = new Tabulator(lFrameBody, lTabOffset );
		lFrameBody.addObject( lTabulator );
		
		// Maps the method code to a label: 0 manual, 1 flat rate, 2 exact. Any other code, for
		// example 3, prints an empty string, so the label appears with no value.
		switch (model.findInteger("RS.Bestimmung")) {
			case 0: 
				lString = PrintMessages.getString("incomedamagefuture.manuell"); break;
			case 1: 
				lString = PrintMessages.getString("incomedamagefuture.pauschal"); break;
			case 2:
				lString = PrintMessages.getString("incomedamagefuture.exakt");  break;
			default:
				lString = "";
		}
		lText = new PrintSimpleText (lFrameBody,lString );
		lFrameBody.addObject( lText );
		
	    // add a line break
		lBreak = new LineBreak( lFrameBody );
		lFrameBody.addObject( lBreak );
	
	// print "Kapitalisierungsfaktor"
		lFrameBody.addObject( new ChangeFont( lFrameBody, ReportPrinter.FONT_TEXTBOLD ));
		lText = new PrintSimpleText (lFrameBody, PrintMessages.getString("incomedamagefuture.kapitalisierungsfaktor") );
		lFrameBody.addObject( lText );
		
		lFrameBody.addObject( new ChangeFont( lFrameBody, ReportPrinter.FONT_TEXT ));
		lTabulator = new Tabulator(lFrameBody, lTabOffset );
		lFrameBody.addObject( lTabulator );
		
		// throw capfactor in
		lString = IFStringUtils.formatDouble ( RSValue.getCapFactorStatic(model));
		lText = new PrintSimpleText (lFrameBody,lString );
		lFrameBody.addObject(lText);
		
		// The first frame is closed here; everything printed after this goes straight into lBody
		// until the next frame is opened.
		lFrame.setContent(lFrameBody);
		lBody.addObject( lFrame );
		lBreak = new LineBreak(lBody);
	    lBody.addObject( lBreak );
	
		// print "Gesamt Rentenschaden" 
		    
		lBody.addObject( new ChangeFont( lBody, ReportPrinter.FONT_TITLE1 ));
		lText = new PrintSimpleText(lBody, PrintMessages.getString("incomedamagefuture.gesamtrentenschaden") );
		lBody.addObject( lText );
			
		// add a line break
		lBreak = new LineBreak( lBody );
		lBody.addObject( lBreak );	
			   
		// bordered field rentenschaden
		lFrame = new  PrintFrame(lBody);
		lFrameBody = new  PrinterObjectContainer(lFrame);
	 	
		lFrameBody.addObject( new ChangeFont( lFrameBody, ReportPrinter.FONT_TEXT ));
			   
		// fill in a gesamtrsbox
		lTotalRSBox = new GesamtRSBox(model, null,
							PrintMessages.getString("incomedamagefuture.projahr"),
							PrintMessages.getString("incomedamagefuture.kapitalisiert1")  );
		
		// creat a row table descriptor for the rows to be displayed
		RowTableDescriptor lTableDesc = new RowTableDescriptor( lTotalRSBox, 0,
								new int[] { 36, 16, 16, 16 },
								new boolean[] { false, false, false },
								"", 0);
	
		// i is the row index in the box. Row 0 is the header row (last argument 2), and each label
		// row increments it. In both cases the indices are 0 to 3; only the labels differ, for
		// example row 3 reads "Versorgungsausfall_(100%)" in the death case and the pension-damage
		// label otherwise. The last row uses i without incrementing because nothing follows.
		int i= 0;
		lTableDesc.addRow("", i++, 0, 2 );
		
		// Death labels: maintenance need, partial pensions, loss of support; invalidity labels:
		// hypothetical age benefits, partial pensions, pension damage.
		if (lDeath){
	 		lTableDesc.addRow(PrintMessages.getString(UNTERHALTSBEDARF_STR), i++, 0, 1 );
			lTableDesc.addRow(PrintMessages.getString("incomedamagefuture.teilrenten"), i++, 0, 1 );
			lTableDesc.addRow(PrintMessages.getString("Versorgungsausfall_(100%)"), i, 0, 1);			
	    }
	
	    else{
	    	lTableDesc.addRow(PrintMessages.getString("incomedamagefuture.hypaltersleistungen"), i++, 0, 1 );
			lTableDesc.addRow(PrintMessages.getString("incomedamagefuture.teilrenten"), i++, 0, 1 );
			lTableDesc.addRow(PrintMessages.getString("incomedamagefuture.rentenschaden"), i, 0, 1 );		 
		}
		
		lTable = new PrintRowTable( lFrameBody ,lTableDesc, false );
	
		lFrameBody.addObject( lTable );
		lFrame.setContent( lFrameBody );
	 
		lBody.addObject( lFrame );				  
	    // add a line break
		lBreak = new LineBreak( lBody );
		lBody.addObject( lBreak );
	
		// print "ungedeckter Direktschaden"
		lBody.addObject( new ChangeFont( lBody, ReportPrinter.FONT_TITLE1));
		// The death case uses the "direct damage and regress" title because its table ends with a
		// regress row; the invalidity case prints regress in its own frame further down.
		if (lDeath)
			lText = new PrintSimpleText(lBody,	PrintMessages.getString("death.direktschadenundregress") );
		else
			lText = new PrintSimpleText(lBody,	LeonardoMessages.getString("rtf.ungedeckter.schaden") );
		lBody.addObject( lText );
		// add a line break
		lBreak = new LineBreak( lBody );
		lBody.addObject( lBreak );
		// fill in an ungedeckt direkt rs box
		lFrame = new  PrintFrame(lBody);
		lFrameBody = new  PrinterObjectContainer(lFrame);
		lFrameBody.addObject( new ChangeFont (lFrameBody, ReportPrinter.FONT_TEXT ));
		// Box over the model that supplies uncovered direct-damage figures, headed by the same
		// yearly and capitalised column texts as the total box.
		UngedecktDirektRSBox lUdirRSBox = new UngedecktDirektRSBox(model, null, 
											PrintMessages.getString("incomedamagefuture.projahr"),
											PrintMessages.getString("incomedamagefuture.kapitalisiert1"));
		// creat a row table descriptor for the rows to be displayed
		lTableDesc = new RowTableDescriptor( lUdirRSBox, 0,
								new int[] { 36, 16, 16, 16 },
								 new boolean[] { false, false, false },
								 "", 0); 
		// Index trace: header 0, first label row 1, AHV 2, UVG 3, UVGZ 4, MV 5, BV 6, KV 7, other
		// 8, insurances 9, uncovered direct damage 10. Because row 10 still uses i++, the
		// death-only regress row gets index 11.
		i=0;
		lTableDesc.addRow("", i++, 0, 2 );
		// Only the second row's label depends on the case; the insurer rows that follow are the
		// same for death and invalidity.
		if (lDeath){
			lTableDesc.addRow(PrintMessages.getString(UNTERHALTSBEDARF_STR), i++, 0, 1 );
		}
		else{
			lTableDesc.addRow(PrintMessages.getString("incomedamagefuture.hypaltersleistungen"), i++, 0, 1 );
		}
		lTableDesc.addRow(PrintMessages.getString("damage.ahv"), i++, 0, 1 );
		lTableDesc.addRow(PrintMessages.getString("damage.uvg"), i++, 0, 1 );
		lTableDesc.addRow(PrintMessages.getString("damage.uvgz"), i++, 0, 1 );
		lTableDesc.addRow(PrintMessages.getString("damage.mv"), i++, 0, 1 );
		lTableDesc.addRow(PrintMessages.getString("damage.bv"), i++, 0, 1 );
		lTableDesc.addRow(PrintMessages.getString("damage.kv"), i++, 0, 1 );
		lTableDesc.addRow(PrintMessages.getString("damage.weitere"), i++, 0, 1 );
		lTableDesc.addRow(PrintMessages.getString("damage.insurancestitle"), i++, 0, 1 );
		lTableDesc.addRow(PrintMessages.getString("incomedamagefuture.ungedecktdirektschaden1"), i++, 0, 1 );
		if (lDeath){
			lTableDesc.addRow(ReportMessages.getString("Regress_100%_"), i, 0,1);
		}
		
		lTable = new PrintRowTable( lFrameBody ,lTableDesc, false );
		lFrameBody.addObject( lTable );
		lFrame.setContent( lFrameBody );
		lBody.addObject( lFrame );
		
		//	*****************************************************************************************
		// if invalidity show a box with regress data
		if (!lDeath) {
			// print "Direktschaden und Regress" 
			   
			lBody.addObject( new ChangeFont( lBody, ReportPrinter.FONT_TITLE1 ));
			lText = new PrintSimpleText(lBody, PrintMessages.getString("death.direktschadenundregress"));
			lBody.addObject( lText );
				
			lBreak = new LineBreak( lBody );
			lBody.addObject( lBreak );	
						   
			// bordered field Direktschaden and Regress
	    	lFrame = new  PrintFrame(lBody);
	    	lFrameBody = new  PrinterObjectContainer(lFrame);
	    		    		
			// *****************************************************************************
			// Haftungsquote (inner frame)
		    PrintFrame lInnerFrame = new PrintFrame(lFrameBody, 32, false);
		    PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);
		    lInnerFrameBody.addObject( new ChangeFont( lInnerFrameBody, ReportPrinter.FONT_TEXT));
	
		    lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.haftungsquote"));
		    lInnerFrameBody.addObject( lText );
		    
		    // A tab of 16 places each value after its label inside the inner frame.
		    Tabulator frtab = new Tabulator(lInnerFrameBody,16);
		    lInnerFrameBody.addObject( frtab );

			// The quota object is found by the name that Queries gives for "damageincome" and is
			// used without a null check, so the model must contain it. Its "quota" attribute for
			// that congruence gives the percentage.
			NamedObject lNamedObject =  model.findObject(Queries.getQuotaName("damageincome")); 
		    Object lObject = lNamedObject.getAttribute("quota", "damageincome");
		    Number quote = (Number)lObject;
	    	// The raw attribute is printed as a percent, while quote keeps the numeric value for
	    	// the claim calculation below.
	    	lString = LeoStringUtilities.formatPercent(lObject); 
		    lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		    lInnerFrameBody.addObject( lText );
		    lInnerFrameBody.addObject( new LineBreak( lInnerFrameBody ) );
		    
		    lInnerFrameBody.addObject( new ChangeFont( lInnerFrameBody, ReportPrinter.FONT_TEXT));
		    lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.teilungsregel"));
		    lInnerFrameBody.addObject( lText );
		    
		    frtab = new Tabulator(lInnerFrameBody, 16);
		    lInnerFrameBody.addObject( frtab );			    
	
			// If the object found is not a NamedQuota, the "general.missing" text is printed in
			// place of the split method.
			if (!(lNamedObject instanceof NamedQuota)) lString = PrintMessages.getString("general.missing");
			else lString = ((NamedQuota)lNamedObject).getMethodString();
	
			lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		    lInnerFrameBody.addObject( lText );				
			lInnerFrame.setContent(lInnerFrameBody);
			lFrameBody.addObject( lInnerFrame );
	
			// **************************************************
			// Schadenersatz/Haftpflichtanspruch
			lFrameBody.addObject( new ChangeFont( lFrameBody, ReportPrinter.FONT_TEXT));
			lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.haftpflichtanspruch"));
			lFrameBody.addObject( lText );
			// Claim = capitalised pension damage / 100 × quota. Example: 500000 with quota 80
			// gives 500000 / 100 × 80 = 400000.0. When the model has no future value, the claim
			// stays null and is formatted as such.
			Number schadenersatz = (Number)model.findObject("damageincrente").getFutureValue();
			if (schadenersatz != null) 
				schadenersatz = (schadenersatz.floatValue()/100)*quote.floatValue();
			lString = IFStringUtils.formatLong(schadenersatz);
			lText = new PrintSimpleText(lFrameBody, lString, 1);
			lFrameBody.addObject( lText );
			lFrameBody.addObject( new LineBreak( lFrameBody ) );
			// **************************************************
			// Direktschaden		    
			lText = new PrintSimpleText( lFrameBody,PrintMessages.getString("damage.direktschaden"));
			lFrameBody.addObject( lText );
			// Capitalised direct damage for "damageincrente". A negative result is printed as 0;
			// for example −1200 becomes 0, so it cannot raise the regress below.
			Number directValue = (Number) model.findObject("rsdirectdamage").getFutureValue("damageincrente");
			if (directValue != null && directValue.intValue() < 0)
				directValue = 0;
			lString = IFStringUtils.formatLong(directValue);
			lText= new PrintSimpleText(lFrameBody, lString, 1);
			lFrameBody.addObject( lText );
			lFrameBody.addObject( new LineBreak( lFrameBody ) );
			// **************************************************
			// Regress
			lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.regresswert"));
			lFrameBody.addObject( lText );
			// Regress = claim − direct damage, each rounded to an integer first. Example: 400000.0
			// and 150000.4 round to 400000 and 150000, giving 250000. A missing side is passed on
			// as null to MathUtils.subtractNumbers.
			Number regressValue = MathUtils.subtractNumbers(
				schadenersatz != null ? Integer.valueOf(Math.round(schadenersatz.floatValue())) : null,
				directValue != null ? Integer.valueOf(Math.round(directValue.floatValue())) : null);
			lString = IFStringUtils.formatLong(regressValue);
			lText = new PrintSimpleText(lFrameBody, lString, 1);
			lFrameBody.addObject( lText );
			// **************************************************		    
			lFrameBody.addObject( new LineBreak( lFrameBody ) );
			// Two breaks leave a blank line at the bottom of the frame before it closes.
			lFrameBody.addObject( new LineBreak( lFrameBody ) );
	
			lFrame.setContent(lFrameBody);
			lBody.addObject( lFrame );
			// In the invalidity case the regress-split output starts on a new page; in the death
			// case it follows the direct-damage frame directly.
			PageBreak lPageBreak = new PageBreak(lBody);
			lBody.addObject( lPageBreak );
		}
//		*****************************************************************************************
		lBody.addObject(RentenschadenRegressDialog.printBody(model, parent));
		
		return lBody;
}
/**
 * Refreshes every field for the invalidity case from last-year and capitalised values. The order
 * matters: the capitalised damage and direct damage are set before updateRSCapRegress and
 * setRsValues read them back from the fields, and the insurer rows are filled before
 * makeInsurancesDynamic decides their visibility.
 */
@Override
public void aboutToBeShown() {
	updateMethode();
	updateCapFactor();
	// The object is cast to RSValue, so "RS.Altersleistungen" must be an RSValue in the model.
	getRsAltersleistungen().setValue(((RSValue)fManager.findObject ("RS.Altersleistungen")).getLastYearValue());
	getRsAltersleistungen1().setValue(getRsAltersleistungen().getValue());
	getRsTeilrenten().setValue(fManager.findObject ("RS.Teilrente").getLastYearValue());
	getRsSchaden().setValue(((RSValue)fManager.findObject("damageincrente")).getLastYearValue());
	// The capitalised damage (future value) is set here and later scaled by the quota in
	// setRsValues.
	getRsCapSchaden().setValue(fManager.findObject("damageincrente").getFutureValue());
	// Each insurer row sums the last-year values of the objects matching "RS-" plus its suffix
	// (death flag false); the last call with the bare prefix fills the insurances total.
	updateInsurance(NAME_EQUALS_RS+"regressiv",getRSYearAHV(),false);
	updateInsurance(NAME_EQUALS_RS+"regressuvg",getRSYearUV(),false);
	updateInsurance(NAME_EQUALS_RS+"regressuvz",getRSYearUVZ(),false);
	updateInsurance(NAME_EQUALS_RS+"regressbv",getRSYearBV(),false);
	updateInsurance(NAME_EQUALS_RS+"regressmv",getRSYearMV(),false);
	updateInsurance(NAME_EQUALS_RS+"regressother",getRSOther(),false);
	updateInsurance(NAME_EQUALS_RS,getRSYearInsurances(),false);
	// Yearly and capitalised direct damage, both for the congruence "damageincrente".
	getRSYearDirectDamage().setValue(fManager.findObject ("rsdirectdamage").getLastYearValue("damageincrente"));
	getRSCapDirectDamage().setValue(fManager.findObject ("rsdirectdamage").getFutureValue("damageincrente"));
	// The regress field is part of the layout only in the death case, so it is computed only then.
	if (isDeath)
		updateRSCapRegress();
	setRsValues();
	
	makeInsurancesDynamic();
}
/**
 * Works out the liability figures of the invalidity panel from values already in the fields.
 * Reduced total = capitalised damage / 100 × quota; reduced direct = capitalised direct damage
 * with negative values raised to zero; regress = reduced total − reduced direct. It reads the
 * fields rather than the model, so RsCapSchaden and RSCapDirectDamage must be filled first.
 */
private void setRsValues() {
	
		
	// Same quota lookup and attribute as in printBody, so screen and print use the same
	// percentage.
	getLiabilityQuota().setValue(fManager.findObject(Queries.getQuotaName("damageincome")).getAttribute("quota","damageincome"));
	getPartitionRule().setText(getTeilungsregelString());

	Number schadenersatz = getRsCapSchaden().getValue();
	if (schadenersatz != null) 
		schadenersatz = (getRsCapSchaden().getValue().intValue()/100.0F)*getLiabilityQuota().getValue();
	getReducedTotalDamage().setValue(schadenersatz);
	
	Number rscapDirectDamageVal = getRSCapDirectDamage().getValue();
	// A negative capitalised direct damage, for example −300, is shown as 0 so it cannot raise the
	// regress.
	if (rscapDirectDamageVal != null && rscapDirectDamageVal.intValue() < 0)
		rscapDirectDamageVal = 0;
	getReducedDirectDamage().setValue(rscapDirectDamageVal);
	// The cast to Object selects the setValue overload that takes any object. Example: 400000 −
	// 150000 gives a regress of 250000.
	getreducedregressvalue().setValue((Object)MathUtils.subtractNumbers(getReducedTotalDamage().getValue(), getReducedDirectDamage().getValue()));
	
}
/**
 * show only insurances which are != 0
 */
private void makeInsurancesDynamic() {
	getRSYearAHV().setVisible(getRSYearAHV().getValue() != null && getRSYearAHV().getValue().intValue() != 0);
	getReportsDamageIvLabel().setVisible(getRSYearAHV().getValue() != null && getRSYearAHV().getValue().intValue() != 0);
	
	getRSYearUV().setVisible(getRSYearUV().getValue() != null && getRSYearUV().getValue().intValue() != 0);
	getReportsDamageUvgLabel().setVisible(getRSYearUV().getValue() != null && getRSYearUV().getValue().intValue() != 0);
	
	getRSYearUVZ().setVisible(getRSYearUVZ().getValue() != null && getRSYearUVZ().getValue().intValue() != 0);
	getReportsDamageUvgzLabel().setVisible(getRSYearUVZ().getValue() != null && getRSYearUVZ().getValue().intValue() != 0);
	
	getRSYearMV().setVisible(getRSYearMV().getValue() != null && getRSYearMV().getValue().intValue() != 0);
	getReportsDamageMvLabel().setVisible(getRSYearMV().getValue() != null && getRSYearMV().getValue().intValue() != 0);
	
	getRSYearBV().setVisible(getRSYearBV().getValue() != null && getRSYearBV().getValue().intValue() != 0);
	getReportsDamageBvLabel().setVisible(getRSYearBV().getValue() != null && getRSYearBV().getValue().intValue() != 0);
	
	getRSOther().setVisible(getRSOther().getValue() != null && getRSOther().getValue().intValue() != 0);
	getReportsDamageOtherLabel().setVisible(getRSOther().getValue() != null && getRSOther().getValue().intValue() != 0);
}
/**
 * Death-case refresh: the same steps as aboutToBeShown, but values are taken for the "partner"
 * person through the personal year and future getters and wrapped by MathUtils.newFloat. It does
 * not call setRsValues, since the liability panel exists only in the invalidity layout. The
 * regress is always recomputed, after the capitalised fields are set.
 */
public void aboutToBeShownDeath() {
	// Person key passed to the personal value getters; updateInsurance uses the same "partner" key
	// when its death flag is true.
	final String lPers = "partner";

	updateMethode();
	updateCapFactor();
	getRsAltersleistungen().setValue(MathUtils.newFloat(fManager.findObject ("RS.Altersleistungen").getPersonalYearValue(lPers)));
	getRsAltersleistungen1().setValue(getRsAltersleistungen().getValue());
	getRsTeilrenten().setValue(MathUtils.newFloat(fManager.findObject ("RS.Teilrente").getPersonalYearValue(lPers)));
	getRsSchaden().setValue(MathUtils.newFloat(((RSValue)fManager.findObject("damageincrente")).getPersonalYearValue(lPers)));
	getRsCapSchaden().setValue(MathUtils.newFloat(fManager.findObject("damageincrente").getPersonalFutureValue(lPers)));
	// The death flag true makes updateInsurance sum the partner's yearly values instead of
	// last-year values.
	updateInsurance(NAME_EQUALS_RS+"regressiv",getRSYearAHV(),true);
	updateInsurance(NAME_EQUALS_RS+"regressuvg",getRSYearUV(),true);
	updateInsurance(NAME_EQUALS_RS+"regressuvz",getRSYearUVZ(),true);
	updateInsurance(NAME_EQUALS_RS+"regressbv",getRSYearBV(),true);
	updateInsurance(NAME_EQUALS_RS+"regressmv",getRSYearMV(),true);
	updateInsurance(NAME_EQUALS_RS+"regressother",getRSOther(),true);
	updateInsurance(NAME_EQUALS_RS,getRSYearInsurances(),true);
	getRSYearDirectDamage().setValue(MathUtils.newFloat(fManager.findObject ("rsdirectdamage").getPersonalYearValue(lPers)));
	getRSCapDirectDamage().setValue(MathUtils.newFloat(fManager.findObject ("rsdirectdamage").getPersonalFutureValue(lPers)));
	updateRSCapRegress();	
	makeInsurancesDynamic();
}
/**
 * Return the FutureDamagePanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getFutureDamagePanel() {
	if (ivjFutureDamagePanel == null) {
		javax.swing.border.TitledBorder ivjLocalBorder1;
		ivjLocalBorder1 = BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.ungedeckter.schaden"));
		ivjFutureDamagePanel = new javax.swing.JPanel();
		ivjFutureDamagePanel.setName("FutureDamagePanel");
		ivjFutureDamagePanel.setBorder(ivjLocalBorder1);
		ivjFutureDamagePanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsJPanel2 = new java.awt.GridBagConstraints();
		constraintsJPanel2.gridx = 0; constraintsJPanel2.gridy = 2;
		constraintsJPanel2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJPanel2.weightx = 1.0;
		constraintsJPanel2.insets = new java.awt.Insets(0, 4, 1, 4);
		ivjFutureDamagePanel.add(getJPanel2(), constraintsJPanel2);

		java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
		constraintsJPanel3.gridx = 0; constraintsJPanel3.gridy = 0;
		constraintsJPanel3.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel3.weightx = 1.0;
		constraintsJPanel3.insets = new java.awt.Insets(0, 4, 1, 4);
		ivjFutureDamagePanel.add(getJPanel3(), constraintsJPanel3);

		java.awt.GridBagConstraints constraintsJPanel4 = new java.awt.GridBagConstraints();
		constraintsJPanel4.gridx = 0; constraintsJPanel4.gridy = 1;
		constraintsJPanel4.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel4.weightx = 1.0;
		constraintsJPanel4.insets = new java.awt.Insets(0, 4, 1, 4);
		ivjFutureDamagePanel.add(getJPanel4(), constraintsJPanel4);
		
		// Only the death layout gets the regress row, and it takes the vertical weight so spare
		// height goes below the regress line.
		if (isDeath){						
			java.awt.GridBagConstraints constraintsJPanel7 = new java.awt.GridBagConstraints();
			constraintsJPanel7.gridx = 0; constraintsJPanel7.gridy = 3;
			constraintsJPanel7.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel7.weightx = 1.0;
			constraintsJPanel7.weighty = 1.0;
			constraintsJPanel7.insets = new java.awt.Insets(0, 4, 2, 4);
			ivjFutureDamagePanel.add(getJPanel7(), constraintsJPanel7);														
		}
	}
	return ivjFutureDamagePanel;
}
/**
 * Return the JPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel() {
	// Empty spacer with a null layout and fixed field size; placed in column 4 of JPanel4 so that
	// column keeps a field's width with no field in it.
	if (ivjJPanel == null) {
		ivjJPanel = new javax.swing.JPanel();
		ivjJPanel.setName("JPanel");
		ivjJPanel.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjJPanel.setLayout(null);
		ivjJPanel.setMinimumSize(GuiKonstanten.FIELD_DIM);
	}
	return ivjJPanel;
}
/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1() {
	// Field-sized spacer in column 2 of JPanel3, keeping space to the right of the age-benefits
	// value where no capitalised value is shown.
	if (ivjJPanel1 == null) {
		ivjJPanel1 = new javax.swing.JPanel();
		ivjJPanel1.setName("JPanel1");
		ivjJPanel1.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjJPanel1.setLayout(null);
		ivjJPanel1.setMinimumSize(GuiKonstanten.FIELD_DIM);
	}
	return ivjJPanel1;
}
/**
 * Return the JPanel2 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel2() {
	// Two rows: the insurances total (yearly only) and the uncovered direct damage with yearly
	// value in column 1 and capitalised value in column 2.
	if (ivjJPanel2 == null) {
		ivjJPanel2 = new javax.swing.JPanel();
		ivjJPanel2.setName("JPanel2");
		ivjJPanel2.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageFutureInsurancesLabel.gridx = 0; constraintsReportsDamageFutureInsurancesLabel.gridy = 0;
		constraintsReportsDamageFutureInsurancesLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReportsDamageFutureInsurancesLabel.weightx = 1.0;
		constraintsReportsDamageFutureInsurancesLabel.insets = new java.awt.Insets(0, 0, 1, 4);
		ivjJPanel2.add(getReportsDamageFutureInsurancesLabel(), constraintsReportsDamageFutureInsurancesLabel);

		java.awt.GridBagConstraints constraintsReportsDamageDirectLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageDirectLabel.gridx = 0; constraintsReportsDamageDirectLabel.gridy = 1;
		constraintsReportsDamageDirectLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReportsDamageDirectLabel.weightx = 1.0;
		constraintsReportsDamageDirectLabel.insets = new java.awt.Insets(0, 0, 0, 4);
		ivjJPanel2.add(getReportsDamageDirectLabel(), constraintsReportsDamageDirectLabel);

		java.awt.GridBagConstraints constraintsRSYearInsurances = new java.awt.GridBagConstraints();
		constraintsRSYearInsurances.gridx = 1; constraintsRSYearInsurances.gridy = 0;
		constraintsRSYearInsurances.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel2.add(getRSYearInsurances(), constraintsRSYearInsurances);

		java.awt.GridBagConstraints constraintsRSYearDirectDamage = new java.awt.GridBagConstraints();
		constraintsRSYearDirectDamage.gridx = 1; constraintsRSYearDirectDamage.gridy = 1;
		constraintsRSYearDirectDamage.insets = new java.awt.Insets(0, 0, 0, 10);
		ivjJPanel2.add(getRSYearDirectDamage(), constraintsRSYearDirectDamage);

		java.awt.GridBagConstraints constraintsRSCapDirectDamage = new java.awt.GridBagConstraints();
		constraintsRSCapDirectDamage.gridx = 2; constraintsRSCapDirectDamage.gridy = 1;
		ivjJPanel2.add(getRSCapDirectDamage(), constraintsRSCapDirectDamage);
	}
	return ivjJPanel2;
}
/**
 * Return the JPanel3 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel3() {
	// One row: the label takes the spare width (weightx 1), followed by the mirrored age-benefits
	// value and a spacer.
	if (ivjJPanel3 == null) {
		ivjJPanel3 = new javax.swing.JPanel();
		ivjJPanel3.setName("JPanel3");
		ivjJPanel3.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsReportsDamagePastTotalLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamagePastTotalLabel.gridx = 0; constraintsReportsDamagePastTotalLabel.gridy = 0;
		constraintsReportsDamagePastTotalLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReportsDamagePastTotalLabel.weightx = 1.0;
		ivjJPanel3.add(getreportsDamagePastTotalLabel(), constraintsReportsDamagePastTotalLabel);

		java.awt.GridBagConstraints constraintsRsAltersleistungen1 = new java.awt.GridBagConstraints();
		constraintsRsAltersleistungen1.gridx = 1; constraintsRsAltersleistungen1.gridy = 0;
		constraintsRsAltersleistungen1.insets = new java.awt.Insets(0, 0, 0, 10);
		ivjJPanel3.add(getRsAltersleistungen1(), constraintsRsAltersleistungen1);

		java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
		constraintsJPanel1.gridx = 2; constraintsJPanel1.gridy = 0;
		ivjJPanel3.add(getJPanel1(), constraintsJPanel1);
	}
	return ivjJPanel3;
}
/**
 * Return the JPanel4 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel4() {
	// Labels sit in column 1 and yearly values in column 2, rows 0 to 5: AHV, UVG, UVGZ, MV, BV,
	// other. BV is added before MV but is placed in row 4 and MV in row 3. Column 0 holds JPanel6,
	// which takes the spare width and pushes labels and values to the right; columns 3 and 4 hold
	// fixed spacers.
	if (ivjJPanel4 == null) {
		ivjJPanel4 = new javax.swing.JPanel();
		ivjJPanel4.setName("JPanel4");
		ivjJPanel4.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsReportsDamageIvLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageIvLabel.gridx = 1; constraintsReportsDamageIvLabel.gridy = 0;
		constraintsReportsDamageIvLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReportsDamageIvLabel.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);

		java.awt.GridBagConstraints constraintsReportsDamageUvgLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageUvgLabel.gridx = 1; constraintsReportsDamageUvgLabel.gridy = 1;
		constraintsReportsDamageUvgLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReportsDamageUvgLabel.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);

		java.awt.GridBagConstraints constraintsReportsDamageUvgzLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageUvgzLabel.gridx = 1; constraintsReportsDamageUvgzLabel.gridy = 2;
		constraintsReportsDamageUvgzLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReportsDamageUvgzLabel.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);

		java.awt.GridBagConstraints constraintsReportsDamageMvLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageMvLabel.gridx = 1; constraintsReportsDamageMvLabel.gridy = 3;
		constraintsReportsDamageMvLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReportsDamageMvLabel.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);

		java.awt.GridBagConstraints constraintsReportsDamageBvLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageBvLabel.gridx = 1; constraintsReportsDamageBvLabel.gridy = 4;
		constraintsReportsDamageBvLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReportsDamageBvLabel.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);

		java.awt.GridBagConstraints constraintsReportsDamageOtherLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageOtherLabel.gridx = 1; constraintsReportsDamageOtherLabel.gridy = 5;
		constraintsReportsDamageOtherLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReportsDamageOtherLabel.insets = new java.awt.Insets(0, 0, 0, 10);
		ivjJPanel4.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);

		java.awt.GridBagConstraints constraintsRSYearAHV = new java.awt.GridBagConstraints();
		constraintsRSYearAHV.gridx = 2; constraintsRSYearAHV.gridy = 0;
		constraintsRSYearAHV.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getRSYearAHV(), constraintsRSYearAHV);

		java.awt.GridBagConstraints constraintsRSYearUV = new java.awt.GridBagConstraints();
		constraintsRSYearUV.gridx = 2; constraintsRSYearUV.gridy = 1;
		constraintsRSYearUV.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getRSYearUV(), constraintsRSYearUV);

		java.awt.GridBagConstraints constraintsRSYearUVZ = new java.awt.GridBagConstraints();
		constraintsRSYearUVZ.gridx = 2; constraintsRSYearUVZ.gridy = 2;
		constraintsRSYearUVZ.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getRSYearUVZ(), constraintsRSYearUVZ);

		java.awt.GridBagConstraints constraintsRSYearBV = new java.awt.GridBagConstraints();
		constraintsRSYearBV.gridx = 2; constraintsRSYearBV.gridy = 4;
		constraintsRSYearBV.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getRSYearBV(), constraintsRSYearBV);

		java.awt.GridBagConstraints constraintsRSYearMV = new java.awt.GridBagConstraints();
		constraintsRSYearMV.gridx = 2; constraintsRSYearMV.gridy = 3;
		constraintsRSYearMV.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getRSYearMV(), constraintsRSYearMV);

		java.awt.GridBagConstraints constraintsRSOther = new java.awt.GridBagConstraints();
		constraintsRSOther.gridx = 2; constraintsRSOther.gridy = 5;
		constraintsRSOther.insets = new java.awt.Insets(0, 0, 0, 10);
		ivjJPanel4.add(getRSOther(), constraintsRSOther);

		java.awt.GridBagConstraints constraintsJPanel5 = new java.awt.GridBagConstraints();
		constraintsJPanel5.gridx = 3; constraintsJPanel5.gridy = 0;
		constraintsJPanel5.insets = new java.awt.Insets(0, 0, 1, 10);
		ivjJPanel4.add(getJPanel5(), constraintsJPanel5);

		java.awt.GridBagConstraints constraintsJPanel = new java.awt.GridBagConstraints();
		constraintsJPanel.gridx = 4; constraintsJPanel.gridy = 0;
		constraintsJPanel.insets = new java.awt.Insets(0, 0, 1, 0);
		ivjJPanel4.add(getJPanel(), constraintsJPanel);

		java.awt.GridBagConstraints constraintsJPanel6 = new java.awt.GridBagConstraints();
		constraintsJPanel6.gridx = 0; constraintsJPanel6.gridy = 0;
		constraintsJPanel6.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJPanel6.weightx = 1.0;
		constraintsJPanel6.insets = new java.awt.Insets(0, 0, 1, 0);
		ivjJPanel4.add(getJPanel6(), constraintsJPanel6);
	}
	return ivjJPanel4;
}
/**
 * Return the JPanel5 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel5() {
	// Spacer in column 3 of JPanel4; its preferred size is a field width but its minimum is fixed
	// at 80 by 19.
	if (ivjJPanel5 == null) {
		ivjJPanel5 = new javax.swing.JPanel();
		ivjJPanel5.setName("JPanel5");
		ivjJPanel5.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjJPanel5.setLayout(null);
		ivjJPanel5.setMinimumSize(new java.awt.Dimension(80,19));
	}
	return ivjJPanel5;
}
/**
 * Return the JPanel6 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel6() {
	// Spacer in column 0 of JPanel4 with horizontal fill and weight, so it absorbs spare width.
	if (ivjJPanel6 == null) {
		ivjJPanel6 = new javax.swing.JPanel();
		ivjJPanel6.setName("JPanel6");
		ivjJPanel6.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjJPanel6.setLayout(null);
	}
	return ivjJPanel6;
}
/**
 * Return the JPanel7 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel7() {
	// Death-only regress row: label in column 0, split button in column 1 spanning two rows,
	// capitalised regress in column 2 anchored east, and JPanel8 below the label filling the
	// remaining space.
	if (ivjJPanel7 == null) {
		ivjJPanel7 = new javax.swing.JPanel();
		ivjJPanel7.setName("JPanel7");
		ivjJPanel7.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsRSCapRegress = new java.awt.GridBagConstraints();
		constraintsRSCapRegress.gridx = 2; constraintsRSCapRegress.gridy = 0;					
		constraintsRSCapRegress.anchor = java.awt.GridBagConstraints.EAST;
		constraintsRSCapRegress.weightx = 1;
		ivjJPanel7.add(getRSCapRegress(), constraintsRSCapRegress);

		java.awt.GridBagConstraints constraintsReportsDamageDirectLabel1 = new java.awt.GridBagConstraints();
		constraintsReportsDamageDirectLabel1.gridx = 0; constraintsReportsDamageDirectLabel1.gridy = 0;
		constraintsReportsDamageDirectLabel1.anchor = java.awt.GridBagConstraints.WEST;
		ivjJPanel7.add(getReportsDamageDirectLabel1(), constraintsReportsDamageDirectLabel1);

		java.awt.GridBagConstraints constraintsRegressaufteilungButton = new java.awt.GridBagConstraints();
		constraintsRegressaufteilungButton.gridx = 1; constraintsRegressaufteilungButton.gridy = 0;
		constraintsRegressaufteilungButton.gridheight = 2;
		constraintsRegressaufteilungButton.weightx = 1.0;
		constraintsRegressaufteilungButton.anchor = java.awt.GridBagConstraints.WEST;
		constraintsRegressaufteilungButton.insets = new java.awt.Insets(0, 4, 0, 4);
		ivjJPanel7.add(getRegressaufteilungButton(), constraintsRegressaufteilungButton);

		java.awt.GridBagConstraints constraintsJPanel8 = new java.awt.GridBagConstraints();
		constraintsJPanel8.gridx = 0; constraintsJPanel8.gridy = 1;
		constraintsJPanel8.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel8.weightx = 1.0;
		constraintsJPanel8.weighty = 1.0;
		ivjJPanel7.add(getJPanel8(), constraintsJPanel8);
	}
	return ivjJPanel7;
}
/**
 * Return the JPanel8 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel8() {
	// Empty filler under the regress label; its fill and weights take up leftover space in
	// JPanel7.
	if (ivjJPanel8 == null) {
		ivjJPanel8 = new javax.swing.JPanel();
		ivjJPanel8.setName("JPanel8");
		ivjJPanel8.setLayout(null);			
	}
	return ivjJPanel8;
}
/**
 * Return the LiabilityQuotaLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getLiabilityQuotaLabel() {
	// Although named as a quota label, it shows the "rs.method" text and labels the method field
	// in the top row.
	if (ivjLiabilityQuotaLabel == null) {
		ivjLiabilityQuotaLabel = new javax.swing.JLabel();
		ivjLiabilityQuotaLabel.setName("liabilityquota_label");
		ivjLiabilityQuotaLabel.setText(ReportMessages.getString("rs.method"));
		ivjLiabilityQuotaLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjLiabilityQuotaLabel;
}
/**
 * Return the LiabilityQuotaLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getLiabilityQuotaLabel1() {
	if (ivjLiabilityQuotaLabel1 == null) {
		ivjLiabilityQuotaLabel1 = new javax.swing.JLabel();
		ivjLiabilityQuotaLabel1.setName("liabilityquota_label1");
		ivjLiabilityQuotaLabel1.setText(ReportMessages.getString("rs.annual"));
		ivjLiabilityQuotaLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	}
	return ivjLiabilityQuotaLabel1;
}
/**
 * Return the ReducedDirectDamageLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReducedDirectDamageLabel() {
	// Shows the "rs.capfactor" text and labels the capitalisation factor field in the top row.
	if (ivjReducedDirectDamageLabel == null) {
		ivjReducedDirectDamageLabel = new javax.swing.JLabel();
		ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
		ivjReducedDirectDamageLabel.setText(ReportMessages.getString("rs.capfactor"));
	}
	return ivjReducedDirectDamageLabel;
}
/**
 * Return the ReducedDirectDamageLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReducedDirectDamageLabel1() {
	if (ivjReducedDirectDamageLabel1 == null) {
		ivjReducedDirectDamageLabel1 = new javax.swing.JLabel();
		ivjReducedDirectDamageLabel1.setName("reduceddirectdamage_label1");
		ivjReducedDirectDamageLabel1.setText(ReportMessages.getString("rs.teilrenten"));
	}
	return ivjReducedDirectDamageLabel1;
}
/**
 * Return the ReducedFutureDamagePanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getReducedFutureDamagePanel() {
	// Single top row: method label, method field (takes the spare width), factor label with extra
	// padding, factor field. All constraints are built first and the parts are added at the end.
	if (ivjReducedFutureDamagePanel == null) {
		ivjReducedFutureDamagePanel = new javax.swing.JPanel();
		ivjReducedFutureDamagePanel.setName("ReducedFutureDamagePanel");
		ivjReducedFutureDamagePanel.setBorder(new com.calbetra.swing.IFUntitledBorder());
		ivjReducedFutureDamagePanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsLiabilityQuotaLabel = new java.awt.GridBagConstraints();
		constraintsLiabilityQuotaLabel.gridx = 0; constraintsLiabilityQuotaLabel.gridy = 0;
		constraintsLiabilityQuotaLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsLiabilityQuotaLabel.insets = new java.awt.Insets(4, 4, 4, 10);
		java.awt.GridBagConstraints constraintsReducedDirectDamageLabel = new java.awt.GridBagConstraints();
		constraintsReducedDirectDamageLabel.gridx = 2; constraintsReducedDirectDamageLabel.gridy = 0;
		constraintsReducedDirectDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReducedDirectDamageLabel.ipadx = 24;
		constraintsReducedDirectDamageLabel.insets = new java.awt.Insets(4, 0, 4, 10);
		java.awt.GridBagConstraints constraintsRsFactor = new java.awt.GridBagConstraints();
		constraintsRsFactor.gridx = 3; constraintsRsFactor.gridy = 0;
		constraintsRsFactor.anchor = java.awt.GridBagConstraints.WEST;
		constraintsRsFactor.insets = new java.awt.Insets(4, 0, 4, 4);

		java.awt.GridBagConstraints constraintsRsMethod = new java.awt.GridBagConstraints();
		constraintsRsMethod.gridx = 1; constraintsRsMethod.gridy = 0;
		constraintsRsMethod.anchor = java.awt.GridBagConstraints.WEST;
		constraintsRsMethod.weightx = 1.0;
		constraintsRsMethod.insets = new java.awt.Insets(4, 0, 4, 0);
		ivjReducedFutureDamagePanel.add(getLiabilityQuotaLabel(), constraintsLiabilityQuotaLabel);
		ivjReducedFutureDamagePanel.add(getReducedDirectDamageLabel(), constraintsReducedDirectDamageLabel);
		ivjReducedFutureDamagePanel.add(getRsFactor(), constraintsRsFactor);
		ivjReducedFutureDamagePanel.add(getRsMethod(), constraintsRsMethod);
	}
	return ivjReducedFutureDamagePanel;
}
/**
 * Return the ReducedFutureDamagePanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getReducedFutureDamagePanel1() {
	// Row 1 holds the column headings (annual in column 2, capitalised in column 3); rows 2 to 4
	// hold a label in column 1 and a yearly value in column 2. Only row 4 has a capitalised value
	// in column 3. No part uses row 0, so GridBagLayout collapses it.
	if (ivjReducedFutureDamagePanel1 == null) {
		javax.swing.border.TitledBorder ivjLocalBorder;
		ivjLocalBorder = BorderFactory.createTitledBorder(ReportMessages.getString("rentenschadengesamt.title"));
		ivjReducedFutureDamagePanel1 = new javax.swing.JPanel();
		ivjReducedFutureDamagePanel1.setName("ReducedFutureDamagePanel1");
		ivjReducedFutureDamagePanel1.setBorder(ivjLocalBorder);
		ivjReducedFutureDamagePanel1.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsLiabilityQuotaLabel1 = new java.awt.GridBagConstraints();
		constraintsLiabilityQuotaLabel1.gridx = 2; constraintsLiabilityQuotaLabel1.gridy = 1;
		constraintsLiabilityQuotaLabel1.ipadx = 29;
		constraintsLiabilityQuotaLabel1.insets = new java.awt.Insets(0, 0, 2, 10);
		java.awt.GridBagConstraints constraintsReducedTotalDamageLabel1 = new java.awt.GridBagConstraints();
		constraintsReducedTotalDamageLabel1.gridx = 1; constraintsReducedTotalDamageLabel1.gridy = 2;
		constraintsReducedTotalDamageLabel1.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReducedTotalDamageLabel1.weightx = 1.0;
		constraintsReducedTotalDamageLabel1.insets = new java.awt.Insets(0, 4, 1, 0);
		java.awt.GridBagConstraints constraintsReducedDirectDamageLabel1 = new java.awt.GridBagConstraints();
		constraintsReducedDirectDamageLabel1.gridx = 1; constraintsReducedDirectDamageLabel1.gridy = 3;
		constraintsReducedDirectDamageLabel1.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReducedDirectDamageLabel1.weightx = 1.0;
		constraintsReducedDirectDamageLabel1.insets = new java.awt.Insets(0, 4, 1, 0);
		java.awt.GridBagConstraints constraintsRegressValueLabel1 = new java.awt.GridBagConstraints();
		constraintsRegressValueLabel1.gridx = 1; constraintsRegressValueLabel1.gridy = 4;
		constraintsRegressValueLabel1.anchor = java.awt.GridBagConstraints.WEST;
		constraintsRegressValueLabel1.weightx = 1.0;
		constraintsRegressValueLabel1.insets = new java.awt.Insets(0, 4, 4, 0);
		java.awt.GridBagConstraints constraintsRsAltersleistungen = new java.awt.GridBagConstraints();
		constraintsRsAltersleistungen.gridx = 2; constraintsRsAltersleistungen.gridy = 2;
		constraintsRsAltersleistungen.insets = new java.awt.Insets(0, 0, 1, 10);
		java.awt.GridBagConstraints constraintsRsTeilrenten = new java.awt.GridBagConstraints();
		constraintsRsTeilrenten.gridx = 2; constraintsRsTeilrenten.gridy = 3;
		constraintsRsTeilrenten.insets = new java.awt.Insets(0, 0, 1, 10);
		java.awt.GridBagConstraints constraintsRsSchaden = new java.awt.GridBagConstraints();
		constraintsRsSchaden.gridx = 2; constraintsRsSchaden.gridy = 4;
		constraintsRsSchaden.insets = new java.awt.Insets(0, 0, 4, 10);
		java.awt.GridBagConstraints constraintsTeilungsregelLabel1 = new java.awt.GridBagConstraints();
		constraintsTeilungsregelLabel1.gridx = 3; constraintsTeilungsregelLabel1.gridy = 1;
		constraintsTeilungsregelLabel1.ipadx = 7;
		constraintsTeilungsregelLabel1.insets = new java.awt.Insets(0, 0, 2, 4);
		java.awt.GridBagConstraints constraintsRsCapSchaden = new java.awt.GridBagConstraints();
		constraintsRsCapSchaden.gridx = 3; constraintsRsCapSchaden.gridy = 4;
		constraintsRsCapSchaden.insets = new java.awt.Insets(0, 0, 4, 4);
		// The label texts set here are the invalidity ones; updateFromPrefs replaces the texts of
		// the row-2 and row-4 labels in the death case.
		ivjReducedFutureDamagePanel1.add(getLiabilityQuotaLabel1(), constraintsLiabilityQuotaLabel1);
		ivjReducedFutureDamagePanel1.add(getReducedTotalDamageLabel1(), constraintsReducedTotalDamageLabel1);
		ivjReducedFutureDamagePanel1.add(getReducedDirectDamageLabel1(), constraintsReducedDirectDamageLabel1);
		ivjReducedFutureDamagePanel1.add(getRegressValueLabel1(), constraintsRegressValueLabel1);
		ivjReducedFutureDamagePanel1.add(getRsAltersleistungen(), constraintsRsAltersleistungen);
		ivjReducedFutureDamagePanel1.add(getRsTeilrenten(), constraintsRsTeilrenten);
		ivjReducedFutureDamagePanel1.add(getRsSchaden(), constraintsRsSchaden);
		ivjReducedFutureDamagePanel1.add(getTeilungsregelLabel1(), constraintsTeilungsregelLabel1);
		ivjReducedFutureDamagePanel1.add(getRsCapSchaden(), constraintsRsCapSchaden);
	}
	return ivjReducedFutureDamagePanel1;
}
/**
 * Return the ReducedTotalDamageLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReducedTotalDamageLabel1() {
	if (ivjReducedTotalDamageLabel1 == null) {
		ivjReducedTotalDamageLabel1 = new javax.swing.JLabel();
		ivjReducedTotalDamageLabel1.setName("reducedtotaldamage_label1");
		ivjReducedTotalDamageLabel1.setText(ReportMessages.getString("rs.hypoaltersleistungen"));
	}
	return ivjReducedTotalDamageLabel1;
}

/**
 * Return the RegressaufteilungButton property value.
 * @return com.calbetra.swing.IFButton
 */
private IFButton getRegressaufteilungButton() {
	// Clicking sends the action command "REGRESSAUFTEILUNG"; processCommand compares against this
	// exact string to open the split dialog.
	if (ivjRegressaufteilungButton == null) {
		ivjRegressaufteilungButton = new IFButton();
		ivjRegressaufteilungButton.setName("RegressaufteilungButton");
		ivjRegressaufteilungButton.setText(ReportMessages.getString("regressaufteilung..."));
		ivjRegressaufteilungButton.setActionCommand("REGRESSAUFTEILUNG");
	}
	return ivjRegressaufteilungButton;
}
/**
 * Hides the regress button.
 */
public void hideRegressaufteilungButton() {
	// Public hook to hide the split button; the getter creates the button if needed, so it can be
	// called whichever layout was built.
	getRegressaufteilungButton().setVisible(false);
}
/**
 * Return the RegressValueLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getRegressValueLabel1() {
	if (ivjRegressValueLabel1 == null) {
		ivjRegressValueLabel1 = new javax.swing.JLabel();
		ivjRegressValueLabel1.setName("regressvalue_label1");
		ivjRegressValueLabel1.setText(ReportMessages.getString("rs.rentenschaden"));
	}
	return ivjRegressValueLabel1;
}
/**
 * Return the ReportsDamageBvLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageBvLabel() {
	if (ivjReportsDamageBvLabel == null) {
		ivjReportsDamageBvLabel = new javax.swing.JLabel();
		ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
		ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
	}
	return ivjReportsDamageBvLabel;
}
/**
 * Return the ReportsDamageDirectLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageDirectLabel() {
	if (ivjReportsDamageDirectLabel == null) {
		ivjReportsDamageDirectLabel = new javax.swing.JLabel();
		ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
		ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds100"));
	}
	return ivjReportsDamageDirectLabel;
}
/**
 * Return the ReportsDamageDirectLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageDirectLabel1() {
	if (ivjReportsDamageDirectLabel1 == null) {
		ivjReportsDamageDirectLabel1 = new javax.swing.JLabel();
		ivjReportsDamageDirectLabel1.setName("reports_damage_direct_label1");
		// Shares the "Regress_100%_" key with the death-case regress row of the printed
		// direct-damage table.
		ivjReportsDamageDirectLabel1.setText(ReportMessages.getString("Regress_100%_"));
	}
	return ivjReportsDamageDirectLabel1;
}
/**
 * Return the ReportsDamageFutureInsurancesLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageFutureInsurancesLabel() {
	if (ivjReportsDamageFutureInsurancesLabel == null) {
		ivjReportsDamageFutureInsurancesLabel = new javax.swing.JLabel();
		ivjReportsDamageFutureInsurancesLabel.setName("reports_damage_future_insurances_label");
		ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
	}
	return ivjReportsDamageFutureInsurancesLabel;
}
/**
 * Return the ReportsDamageIvLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageIvLabel() {
	if (ivjReportsDamageIvLabel == null) {
		ivjReportsDamageIvLabel = new javax.swing.JLabel();
		ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
		ivjReportsDamageIvLabel.setText(ReportMessages.getString("ahv"));
	}
	return ivjReportsDamageIvLabel;
}
/**
 * Return the ReportsDamageMvLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageMvLabel() {
	if (ivjReportsDamageMvLabel == null) {
		ivjReportsDamageMvLabel = new javax.swing.JLabel();
		ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
		ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
	}
	return ivjReportsDamageMvLabel;
}
/**
 * Return the ReportsDamageOtherLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageOtherLabel() {
	if (ivjReportsDamageOtherLabel == null) {
		ivjReportsDamageOtherLabel = new javax.swing.JLabel();
		ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
		ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
	}
	return ivjReportsDamageOtherLabel;
}
/**
 * Return the ReportsDamagePastTotalLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getreportsDamagePastTotalLabel() {
	if (ivjReportsDamagePastTotalLabel == null) {
		ivjReportsDamagePastTotalLabel = new javax.swing.JLabel();
		ivjReportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
		// Uses the same "rs.hypoaltersleistungen" key as the total panel label; updateFromPrefs
		// replaces the text with the maintenance-need label in the death case.
		ivjReportsDamagePastTotalLabel.setText(ReportMessages.getString("rs.hypoaltersleistungen"));
	}
	return ivjReportsDamagePastTotalLabel;
}
/**
 * Return the ReportsDamageUvgLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageUvgLabel() {
	if (ivjReportsDamageUvgLabel == null) {
		ivjReportsDamageUvgLabel = new javax.swing.JLabel();
		ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
		ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
	}
	return ivjReportsDamageUvgLabel;
}
/**
 * Return the ReportsDamageUvgzLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageUvgzLabel() {
	if (ivjReportsDamageUvgzLabel == null) {
		ivjReportsDamageUvgzLabel = new javax.swing.JLabel();
		ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
		ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
	}
	return ivjReportsDamageUvgzLabel;
}
/**
 * Return the RsAltersleistungen property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRsAltersleistungen() {
	// Result fields share one setup: result background colour, field-sized, not editable,
	// right-aligned; values arrive only through setValue from the refresh methods.
	if (ivjRsAltersleistungen == null) {
		ivjRsAltersleistungen = new IntegerField();
		ivjRsAltersleistungen.setName("RS_Altersleistungen");
		ivjRsAltersleistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRsAltersleistungen.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjRsAltersleistungen.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRsAltersleistungen.setEditable(false);
		ivjRsAltersleistungen.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRsAltersleistungen;
}
/**
 * Return the RsAltersleistungen1 property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRsAltersleistungen1() {
	if (ivjRsAltersleistungen1 == null) {
		ivjRsAltersleistungen1 = new IntegerField();
		ivjRsAltersleistungen1.setName("RS_Altersleistungen1");
		ivjRsAltersleistungen1.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRsAltersleistungen1.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRsAltersleistungen1.setEditable(false);
		ivjRsAltersleistungen1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRsAltersleistungen1;
}
/**
 * Return the RsCapSchaden property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRsCapSchaden() {
	if (ivjRsCapSchaden == null) {
		ivjRsCapSchaden = new IntegerField();
		ivjRsCapSchaden.setName("RS_CapSchaden");
		ivjRsCapSchaden.setText("");
		ivjRsCapSchaden.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRsCapSchaden.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRsCapSchaden.setEditable(false);
		ivjRsCapSchaden.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRsCapSchaden;
}
/**
 * Return the RsFactor property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private FloatField getRsFactor() {
	if (ivjRsFactor == null) {
		ivjRsFactor = new FloatField();
		ivjRsFactor.setName("RS_Factor");
		ivjRsFactor.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRsFactor.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjRsFactor.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRsFactor.setEditable(false);
		ivjRsFactor.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRsFactor;
}
/**
 * Return the RsMethod property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getRsMethod() {
	if (ivjRsMethod == null) {
		ivjRsMethod = new javax.swing.JTextField();
		ivjRsMethod.setName("RS_Method");
		ivjRsMethod.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRsMethod.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
		ivjRsMethod.setEditable(false);
	}
	return ivjRsMethod;
}
/**
 * Return the RsSchaden property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRsSchaden() {
	if (ivjRsSchaden == null) {
		ivjRsSchaden = new IntegerField();
		ivjRsSchaden.setName("RS_Schaden");
		ivjRsSchaden.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRsSchaden.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjRsSchaden.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRsSchaden.setEditable(false);
		ivjRsSchaden.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRsSchaden;
}
/**
 * Return the RsTeilrenten property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRsTeilrenten() {
	if (ivjRsTeilrenten == null) {
		ivjRsTeilrenten = new IntegerField();
		ivjRsTeilrenten.setName("RS_Teilrenten");
		ivjRsTeilrenten.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRsTeilrenten.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjRsTeilrenten.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRsTeilrenten.setEditable(false);
		ivjRsTeilrenten.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRsTeilrenten;
}
/**
 * Return the RSCapDirectDamage property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSCapDirectDamage() {
	if (ivjRSCapDirectDamage == null) {
		ivjRSCapDirectDamage = new IntegerField();
		ivjRSCapDirectDamage.setName("RSCapDirectDamage");
		ivjRSCapDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRSCapDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRSCapDirectDamage.setEditable(false);
		ivjRSCapDirectDamage.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRSCapDirectDamage;
}
/**
 * Return the RsCapRegress property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSCapRegress() {
	// Created only when getJPanel7 runs, that is in the death layout, yet updateRSCapRegress would
	// build it on first use in any case.
	if (ivjRsCapRegress == null) {
		ivjRsCapRegress = new IntegerField();
		ivjRsCapRegress.setName("RSCapRegress");
		ivjRsCapRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRsCapRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRsCapRegress.setEditable(false);
		ivjRsCapRegress.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRsCapRegress;
}
/**
 * Return the RSOther property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSOther() {
	if (ivjRSOther == null) {
		ivjRSOther = new IntegerField();
		ivjRSOther.setName("RSOther");
		ivjRSOther.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRSOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRSOther.setEditable(false);
		ivjRSOther.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRSOther;
}
/**
 * Return the RSYearAHV property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSYearAHV() {
	if (ivjRSYearAHV == null) {
		ivjRSYearAHV = new IntegerField();
		ivjRSYearAHV.setName("RSYearAHV");
		ivjRSYearAHV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRSYearAHV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRSYearAHV.setEditable(false);
		ivjRSYearAHV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRSYearAHV;
}
/**
 * Return the RSYearBV property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSYearBV() {
	if (ivjRSYearBV == null) {
		ivjRSYearBV = new IntegerField();
		ivjRSYearBV.setName("RSYearBV");
		ivjRSYearBV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRSYearBV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRSYearBV.setEditable(false);
		ivjRSYearBV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRSYearBV;
}
/**
 * Return the RSYearDirectDamage property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSYearDirectDamage() {
	if (ivjRSYearDirectDamage == null) {
		ivjRSYearDirectDamage = new IntegerField();
		ivjRSYearDirectDamage.setName("RSYearDirectDamage");
		ivjRSYearDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRSYearDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRSYearDirectDamage.setEditable(false);
		ivjRSYearDirectDamage.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRSYearDirectDamage;
}
/**
 * Return the RSYearInsurances property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSYearInsurances() {
	if (ivjRSYearInsurances == null) {
		ivjRSYearInsurances = new IntegerField();
		ivjRSYearInsurances.setName("RSYearInsurances");
		ivjRSYearInsurances.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRSYearInsurances.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRSYearInsurances.setEditable(false);
		ivjRSYearInsurances.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRSYearInsurances;
}
/**
 * Return the RSYearMV property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSYearMV() {
	if (ivjRSYearMV == null) {
		ivjRSYearMV = new IntegerField();
		ivjRSYearMV.setName("RSYearMV");
		ivjRSYearMV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRSYearMV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRSYearMV.setEditable(false);
		ivjRSYearMV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRSYearMV;
}
/**
 * Return the RSYearUV property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSYearUV() {
	if (ivjRSYearUV == null) {
		ivjRSYearUV = new IntegerField();
		ivjRSYearUV.setName("RSYearUV");
		ivjRSYearUV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRSYearUV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRSYearUV.setEditable(false);
		ivjRSYearUV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRSYearUV;
}

/**
 * Return the RSYearUVZ property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRSYearUVZ() {
	if (ivjRSYearUVZ == null) {
		ivjRSYearUVZ = new IntegerField();
		ivjRSYearUVZ.setName("RSYearUVZ");
		ivjRSYearUVZ.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRSYearUVZ.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRSYearUVZ.setEditable(false);
		ivjRSYearUVZ.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjRSYearUVZ;
}
/**
 * Return the TeilungsregelLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getTeilungsregelLabel1() {
	if (ivjTeilungsregelLabel1 == null) {
		ivjTeilungsregelLabel1 = new javax.swing.JLabel();
		ivjTeilungsregelLabel1.setName("teilungsregel_label1");
		ivjTeilungsregelLabel1.setText(ReportMessages.getString("kapitalisiert"));
		ivjTeilungsregelLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	}
	return ivjTeilungsregelLabel1;
}
/**
 * Initializes the panel layout and connections
 */
private void initialize() {
	// Rows top to bottom: 0 method and factor, 1 total pension damage, 2 future damage, 3
	// (invalidity only) direct damage and regress. In the death case row 2 takes all the weight;
	// in the invalidity case row 3 does, and row 2 keeps no weights.
	setName("ReportsDamageFuturePanel");
	setLayout(new java.awt.GridBagLayout());

	java.awt.GridBagConstraints constraintsReducedFutureDamagePanel = new java.awt.GridBagConstraints();
	constraintsReducedFutureDamagePanel.gridx = 0; constraintsReducedFutureDamagePanel.gridy = 0;
	constraintsReducedFutureDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
	constraintsReducedFutureDamagePanel.weightx = 1.0;
	constraintsReducedFutureDamagePanel.insets = new java.awt.Insets(4, 4, 0, 4);
	add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);

	java.awt.GridBagConstraints constraintsReducedFutureDamagePanel1 = new java.awt.GridBagConstraints();
	constraintsReducedFutureDamagePanel1.gridx = 0; constraintsReducedFutureDamagePanel1.gridy = 1;
	constraintsReducedFutureDamagePanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
	constraintsReducedFutureDamagePanel1.weightx = 1.0;
	constraintsReducedFutureDamagePanel1.insets = new java.awt.Insets(0, 4, 0, 4);
	add(getReducedFutureDamagePanel1(), constraintsReducedFutureDamagePanel1);

	java.awt.GridBagConstraints constraintsFutureDamagePanel = new java.awt.GridBagConstraints();
	constraintsFutureDamagePanel.gridx = 0; constraintsFutureDamagePanel.gridy = 2;
	constraintsFutureDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
	constraintsFutureDamagePanel.anchor = java.awt.GridBagConstraints.NORTH;
	constraintsFutureDamagePanel.insets = new java.awt.Insets(0, 4, 4, 4);
	if (isDeath){
		constraintsFutureDamagePanel.weighty = 1.0;
		constraintsFutureDamagePanel.weightx = 1.0;
	}
	add(getFutureDamagePanel(), constraintsFutureDamagePanel);

	if (!isDeath){
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill =GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weighty =1.0;		
		add(getDirectDamageAndRegressPanel(), constraints);		
	}	
	// The button already exists here, since one of the panels added above created it; the listener
	// is attached once, after the layout is complete.
	getRegressaufteilungButton().addActionListener(fController);
}

/**
 * Panel for handling direct damage and regress option
 */
private JPanel getDirectDamageAndRegressPanel() {
	// West: quota and split rule; east: reduced total, direct damage and regress values; south:
	// the split button centred in a FlowLayout panel.
	if (directDamageAndRegressPanel == null) {
		TitledBorder ivjLocalBorder1 = BorderFactory.createTitledBorder(ReportMessages.getString("past.liabilitytitle"));
		directDamageAndRegressPanel = new JPanel();
		directDamageAndRegressPanel.setName("directDamageAndRegressPanel");
		directDamageAndRegressPanel.setBorder(ivjLocalBorder1);
		directDamageAndRegressPanel.setLayout(new BorderLayout());
		directDamageAndRegressPanel.add(getQuoteAndRulePanel(), BorderLayout.WEST);
		directDamageAndRegressPanel.add(getDamageButtonsPanel(), BorderLayout.EAST);
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(getRegressaufteilungButton());
		directDamageAndRegressPanel.add(panel, BorderLayout.SOUTH);
	}
	return directDamageAndRegressPanel;
}
/**
 * Return the QuoteAndRulePanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getQuoteAndRulePanel() {
	// Labels in column 0 and values in column 1; the empty panel in row 2 takes spare height so
	// the two lines stay at the top.
	if (quoteAndRulePanel == null) {
		quoteAndRulePanel = new JPanel();
		quoteAndRulePanel.setName("quoteAndRulePanel");
		quoteAndRulePanel.setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints constraintsLiabilityQuotaLabel = new java.awt.GridBagConstraints();
		constraintsLiabilityQuotaLabel.gridx = 0; constraintsLiabilityQuotaLabel.gridy = 0;
		constraintsLiabilityQuotaLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsLiabilityQuotaLabel.insets = new java.awt.Insets(0, 4, 2, 10);
		quoteAndRulePanel.add(getQuoteLabel(), constraintsLiabilityQuotaLabel);
		java.awt.GridBagConstraints constraintsTeilungsregelLabel = new java.awt.GridBagConstraints();
		constraintsTeilungsregelLabel.gridx = 0; constraintsTeilungsregelLabel.gridy = 1;
		constraintsTeilungsregelLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsTeilungsregelLabel.insets = new java.awt.Insets(0, 4, 2, 10);
		quoteAndRulePanel.add(getRuleLabel(), constraintsTeilungsregelLabel);
		java.awt.GridBagConstraints constraintsLiabilityQuota = new java.awt.GridBagConstraints();
		constraintsLiabilityQuota.gridx = 1; constraintsLiabilityQuota.gridy = 0;
		constraintsLiabilityQuota.anchor = java.awt.GridBagConstraints.WEST;
		constraintsLiabilityQuota.weightx = 1.0;
		constraintsLiabilityQuota.insets = new java.awt.Insets(0, 0, 2, 0);
		quoteAndRulePanel.add(getLiabilityQuota(), constraintsLiabilityQuota);
		java.awt.GridBagConstraints constraintsPartitionRule = new java.awt.GridBagConstraints();
		constraintsPartitionRule.gridx = 1; constraintsPartitionRule.gridy = 1;
		constraintsPartitionRule.anchor = java.awt.GridBagConstraints.WEST;
		constraintsPartitionRule.weightx = 1.0;
		constraintsPartitionRule.insets = new java.awt.Insets(0, 0, 2, 0);
		quoteAndRulePanel.add(getPartitionRule(), constraintsPartitionRule);
		java.awt.GridBagConstraints constraintsJPanel7 = new java.awt.GridBagConstraints();
		constraintsJPanel7.gridx = 1; constraintsJPanel7.gridy = 2;
		constraintsJPanel7.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel7.weightx = 1.0;
		constraintsJPanel7.weighty = 1.0;
		constraintsJPanel7.insets = new java.awt.Insets(0, 0, 2, 0);
		quoteAndRulePanel.add(getEmptyPanel(), constraintsJPanel7);
	}
	return quoteAndRulePanel;
}
/**
 * This method initializes partitionRule	
 * 	
 * @return javax.swing.JTextField	
 */
private JTextField getPartitionRule() {
	if (partitionRule == null) {
		partitionRule = new JTextField();
		partitionRule.setName("partition_rule");
		partitionRule.setText("");
		partitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
		partitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
		partitionRule.setEditable(false);
	}
	return partitionRule;
}
/**
 * This method initializes quoteLabel	
 * 	
 * @return javax.swing.JLabel	
 */
private JLabel getQuoteLabel() {
	if (quoteLabel == null) {
		quoteLabel = new JLabel();
		quoteLabel.setName("quoteLabel");
		quoteLabel.setText(ReportMessages.getString("haftqproz"));
	}
	return quoteLabel;
}
/**
 * This method initializes liabilityquota	
 * 	
 * @return ifactory.leonardo.gui.FloatField	
 */
private FloatField getLiabilityQuota() {
	if (liabilityquota == null) {
		liabilityquota = new FloatField();
		liabilityquota.setName("liabilityquota");
		liabilityquota.setBackground(LeoColors.RESULTFIELD_COLOR);
		liabilityquota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		liabilityquota.setEditable(false);
	}
	return liabilityquota;
}
/**
 * This method initializes ruleLabel	
 * 	
 * @return javax.swing.JLabel	
 */
private JLabel getRuleLabel() {
	if (ruleLabel == null) {
		ruleLabel = new JLabel();
		ruleLabel.setName("ruleLabel");
		ruleLabel.setText(ReportMessages.getString("teilungsregel"));
	}
	return ruleLabel;
}
/**
 * This method initializes emptyPanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getEmptyPanel() {
	if (emptyPanel == null) {
		emptyPanel = new JPanel();
		emptyPanel.setName("emptyPanel");
		emptyPanel.setLayout(null);
	}
	return emptyPanel;
}
/**
 * This method initializes damageButtonsPanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getDamageButtonsPanel() {
	// Despite its name it holds no buttons: three labels in column 0 and the reduced total, direct
	// damage and regress fields in column 1, all filled by setRsValues.
	if (damageButtonsPanel == null) {	
		damageButtonsPanel = new JPanel();
		damageButtonsPanel.setName("damageButtonsPanel");
		damageButtonsPanel.setLayout(new java.awt.GridBagLayout());	
		java.awt.GridBagConstraints constraintsReducedTotalDamageLabel = new java.awt.GridBagConstraints();
		constraintsReducedTotalDamageLabel.gridx = 0; constraintsReducedTotalDamageLabel.gridy = 0;
		constraintsReducedTotalDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReducedTotalDamageLabel.insets = new java.awt.Insets(0, 0, 2, 10);
		damageButtonsPanel.add(getReducedTotalDamageLabel(), constraintsReducedTotalDamageLabel);
		java.awt.GridBagConstraints constraintsReducedDirectDamageLabel = new java.awt.GridBagConstraints();
		constraintsReducedDirectDamageLabel.gridx = 0; constraintsReducedDirectDamageLabel.gridy = 1;
		constraintsReducedDirectDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsReducedDirectDamageLabel.insets = new java.awt.Insets(0, 0, 2, 10);
		damageButtonsPanel.add(getDirectDamageLabel(), constraintsReducedDirectDamageLabel);
		java.awt.GridBagConstraints constraintsRegressValueLabel = new java.awt.GridBagConstraints();
		constraintsRegressValueLabel.gridx = 0; constraintsRegressValueLabel.gridy = 2;
		constraintsRegressValueLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsRegressValueLabel.insets = new java.awt.Insets(0, 0, 4, 10);
		damageButtonsPanel.add(getRegressValueLabel(), constraintsRegressValueLabel);
		java.awt.GridBagConstraints constraintsReducedTotalDamage = new java.awt.GridBagConstraints();
		constraintsReducedTotalDamage.gridx = 1; constraintsReducedTotalDamage.gridy = 0;
		constraintsReducedTotalDamage.weightx = 1.0;
		constraintsReducedTotalDamage.insets = new java.awt.Insets(0, 0, 2, 4);
		damageButtonsPanel.add(getReducedTotalDamage(), constraintsReducedTotalDamage);
		java.awt.GridBagConstraints constraintsReducedDirectDamage = new java.awt.GridBagConstraints();
		constraintsReducedDirectDamage.gridx = 1; constraintsReducedDirectDamage.gridy = 1;
		constraintsReducedDirectDamage.weightx = 1.0;
		constraintsReducedDirectDamage.insets = new java.awt.Insets(0, 0, 2, 4);
		damageButtonsPanel.add(getReducedDirectDamage(), constraintsReducedDirectDamage);
		java.awt.GridBagConstraints constraintsreducedregressvalue = new java.awt.GridBagConstraints();
		constraintsreducedregressvalue.gridx = 1; constraintsreducedregressvalue.gridy = 2;
		constraintsreducedregressvalue.weightx = 1.0;
		constraintsreducedregressvalue.insets = new java.awt.Insets(0, 0, 4, 4);
		damageButtonsPanel.add(getreducedregressvalue(), constraintsreducedregressvalue);		
	}
	return damageButtonsPanel;
}
/**
 * This method initializes ivjreducedregressvalue	
 * 	
 * @return ifactory.leonardo.gui.IntegerField	
 */
private IntegerField getreducedregressvalue() {
	if (ivjreducedregressvalue == null) {
		ivjreducedregressvalue = new IntegerField();
		ivjreducedregressvalue.setName("reducedregressvalue");
		ivjreducedregressvalue.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjreducedregressvalue.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjreducedregressvalue.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjreducedregressvalue.setEditable(false);
		ivjreducedregressvalue.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjreducedregressvalue;
}
/**
 * This method initializes ivjreduceddirectdamage	
 * 	
 * @return ifactory.leonardo.gui.IntegerField	
 */
private IntegerField getReducedDirectDamage() {
	if (ivjreduceddirectdamage == null) {
		ivjreduceddirectdamage = new IntegerField();
		ivjreduceddirectdamage.setName("reduceddirectdamage");
		ivjreduceddirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjreduceddirectdamage.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjreduceddirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjreduceddirectdamage.setEditable(false);
		ivjreduceddirectdamage.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjreduceddirectdamage;
}
/**
 * This method initializes ReducedTotalDamageLabel	
 * 	
 * @return javax.swing.JLabel	
 */
private JLabel getReducedTotalDamageLabel() {
	if (ivjReducedTotalDamageLabel == null) {
		ivjReducedTotalDamageLabel = new JLabel();
		ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
		ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschad100kap"));
	}
	return ivjReducedTotalDamageLabel;
}
/**
 * This method initializes ivjReducedTotalDamage	
 * 	
 * @return ifactory.leonardo.gui.IntegerField	
 */
private IntegerField getReducedTotalDamage() {
	if (ivjReducedTotalDamage == null) {
		ivjReducedTotalDamage = new IntegerField();
		ivjReducedTotalDamage.setName("reducedtotaldamage");
		ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjReducedTotalDamage.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjReducedTotalDamage.setEditable(false);
		ivjReducedTotalDamage.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	}
	return ivjReducedTotalDamage;
}
/**
 * This method initializes RegressValueLabel	
 * 	
 * @return javax.swing.JLabel	
 */
private JLabel getRegressValueLabel() {
	if (regressValueLabel == null) {
		regressValueLabel = new JLabel();
		regressValueLabel.setName("regressvalue_label");
		regressValueLabel.setText(ReportMessages.getString("regresswert"));
	}
	return regressValueLabel;
}
/**
 * This method initializes directDamageLabel	
 * 	
 * @return javax.swing.JLabel	
 */
private JLabel getDirectDamageLabel() {
	if (directDamageLabel == null) {
		directDamageLabel = new JLabel();
		directDamageLabel.setName("reduceddirectdamage_label");
		directDamageLabel.setText(ReportMessages.getString("direktschad"));
	}
	return directDamageLabel;
}
/**
 * Print Body
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	// The report is used as the parent. Congruence and person ID are passed as null and era as 1;
	// the printed case still comes from the model's casekind.
	return printBody(fManager,report, null,1,null);
}
/**
 * Override of the processKommand to be able to react to 
 * actionkommands that are not explicity handled by the fController
 */
@Override
public void processCommand(String command, Object param) {
	// Only the split command is handled here; every other command goes to the superclass.
	if (command.equals("REGRESSAUFTEILUNG")) {
		// A new dialog is built on each click, with the manager set before it is made visible, so
		// it has the case data when it first appears.
		RentenschadenRegressDialog lDialog = new RentenschadenRegressDialog(getRootFrame());
		lDialog.setManager(fManager);
		lDialog.setVisible(true);
		return;
	}
	
	super.processCommand(command, param);
}
/**
 * Update the RsFactor-field with the capfactor 
 */
public void updateCapFactor(){
	// Same factor source as the printed report.
	getRsFactor().setValue(RSValue.getCapFactorStatic(fManager));
}
/**
 * Set the value of an IntegerField to the sum of the capitalized values of the RSValues matching the filter
 * @param filter the filter The obejcts matching this filter are used to calculate the reductionvalues 
 * @param field The field to be filled
 */
public void updateCapInsurance(String filter, IntegerField field){
	// Sums the capitalised "damageincrente" values of all objects matching the filter. NaN marks
	// "nothing found yet", so a real sum of 0 still shows as 0. Example: 3000, null, 2500 gives
	// 5500; no matches or only nulls clear the field. Each match is cast to RSValue.
	List<NamedObject> lObjects = fManager.queryObjects(filter);
	float lValue = Float.NaN;
	Enumeration<NamedObject> i = Collections.enumeration(lObjects);
	while (i.hasMoreElements()){
		Object lNewValue = ((RSValue)i.nextElement()).getFutureValue("damageincrente");
		if (lNewValue != null){ 
			if (Float.isNaN(lValue))
				lValue = ((Number)lNewValue).floatValue();
			else
				lValue += ((Number)lNewValue).floatValue();
	  	}
	} 
	if (Float.isNaN(lValue)) field.setValue((Integer)null);
	else field.setValue(Float.valueOf(lValue));
}
@Override
public void updateFromPrefs() {
	super.updateFromPrefs();
	
	if (fManager.findInteger("casekind")==1){
		CSH.setHelpIDString(this, "Tod_Ergebnisse_Todestag_Auserwerb_Rentenschaden");
	}else{
		CSH.setHelpIDString(getReducedFutureDamagePanel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getLiabilityQuotaLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getReducedDirectDamageLabel(),INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRsFactor(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString(getRsMethod(), "Inv_Ergebnisse_Zukuenftig_Rentenschaden");
		
		CSH.setHelpIDString(getReducedFutureDamagePanel1(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getLiabilityQuotaLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getReducedTotalDamageLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getReducedDirectDamageLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRegressValueLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);		
		CSH.setHelpIDString( getRsAltersleistungen(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRsTeilrenten(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRsSchaden(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getTeilungsregelLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRsCapSchaden(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		
		CSH.setHelpIDString(getFutureDamagePanel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getreportsDamagePastTotalLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString(getReportsDamageFutureInsurancesLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString(getReportsDamageIvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getReportsDamageUvgLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getReportsDamageMvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getReportsDamageBvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString(getReportsDamageOtherLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRsAltersleistungen1(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString(getRSYearAHV(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString(getRSYearUV(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString(getRSYearMV(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString(getRSYearBV(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRSOther(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRSCapDirectDamage(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getReportsDamageDirectLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRSYearInsurances(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRSYearDirectDamage(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getReportsDamageUvgzLabel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		CSH.setHelpIDString( getRSYearUVZ(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
		
		CSH.setHelpIDString(getFutureDamagePanel(), INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN);
	}
	
	// Sets the controller's congruence to "damageincome" on every refresh from preferences, in
	// both cases.
	fController.setCongruence("damageincome");
	
	// The death case relabels three rows: the two age-benefit labels become maintenance need and
	// the pension-damage label becomes loss of support, matching the printed death labels.
	if (fManager.findInteger("casekind")==1){
		getReducedTotalDamageLabel1().setText(ReportMessages.getString(UNTERHALTSBEDARF_STR));
		getreportsDamagePastTotalLabel().setText(ReportMessages.getString(UNTERHALTSBEDARF_STR));
		getRegressValueLabel1().setText(ReportMessages.getString("Versorgungsausfall_(100%)"));
	}
}
@Override
public String getHelpId() {
  // Same casekind test as printBody: 1 gives the death help page, any other value the invalidity
  // page.
  if (fManager.findInteger("casekind")==1){
		return "Tod_Ergebnisse_Todestag_Auserwerb_Rentenschaden";
	}else{
		return INV_ERGEBNISSE_ZUKUENFTIG_RENTENSCHADEN;
  }
}
/**
 * Set the value of an IntegerField to the sum of valuae of RSValues of 
 * some category. 
 * RSValues are delivered depending on the filter. Depending on the death parameter
 * the values are fetched from the partner (getPersonalYearValue)
 * or for the last year (getLastYearValue).
 * After the summation has been made the summed value is displayed in the IntegerField.
 * @param filter the filter The obejcts matching this filter are used to calculate the reductionvalues 
 * @param death Boolean if true the Value from the partner should be fetched from the source otherwhise it is retreived from the insurant.
 * @param field The field to be filled
 */
public void updateInsurance(String filter, IntegerField field, boolean death){
	// Sums the matching objects' yearly "damageincrente" values. NaN stands for "none yet" so that
	// zero stays distinguishable from empty. Example: values 1200, null, 800 give 2000.0. An empty
	// match list, or only null values, sets the field to null, which in turn makes
	// makeInsurancesDynamic hide that row.
	List<NamedObject> lObjects = fManager.queryObjects(filter);
	float lValue = Float.NaN;
	Enumeration<NamedObject> i = Collections.enumeration(lObjects);
	while (i.hasMoreElements()){
		Object lNewValue ;
		// The death flag picks the partner's personal yearly value; otherwise the last-year value
		// is used. In both branches a null result is skipped.
		if(death)
			lNewValue = MathUtils.newFloat(i.nextElement().getPersonalYearValue("partner" , "damageincrente"));
		else
			lNewValue = i.nextElement().getLastYearValue ("damageincrente");
		if (lNewValue != null){ 
			if (Float.isNaN(lValue))
				lValue = ((Number)lNewValue).floatValue();
			else
				lValue += ((Number)lNewValue).floatValue();
	  	}
	} 
	if (Float.isNaN(lValue)) field.setValue((Integer)null);
	else field.setValue(Float.valueOf(lValue));
}
/**
 * Set the method of the calculation in the corresponding field on the panel
 */
public void updateMethode(){
	// Codes 0, 1 and 2 map to manual, flat rate and exact. There is no default branch, so another
	// code leaves the previous text in place, unlike printBody, which prints an empty value.
	switch (fManager.findInteger("RS.Bestimmung")) {	
		case 0:  
			getRsMethod().setText(ReportMessages.getString("rsmethod.manuell")); break;
		case 1: 
			getRsMethod().setText(ReportMessages.getString("rsmethod.pauschal")); break;
		case 2:
			getRsMethod().setText(ReportMessages.getString("rsmethod.exakt"));  break;	
	}
}
/**
 * Regress for the death layout = capitalised damage − capitalised direct damage, with no quota
 * applied. A negative direct damage counts as 0. Example: 500000 and 150000 give 350000; 500000
 * and −2000 give 500000.
 */
public void updateRSCapRegress(){
	Number lDirect = getRSCapDirectDamage().getValue();
	if (lDirect != null && lDirect.floatValue() < 0)
		lDirect = 0;
	getRSCapRegress().setValue((Object)MathUtils.subtractNumbers(getRsCapSchaden().getValue(), lDirect));
}
}
