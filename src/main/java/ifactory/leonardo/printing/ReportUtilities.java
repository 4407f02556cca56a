/*
 * Builds the printable sections of a damage report by appending layout objects to a
 * PrinterObjectContainer: font switches, text runs, tabulators, line breaks, framed boxes and a
 * row table. What appears on paper follows the order of the addObject calls. Most boxed sections
 * use one pattern: a PrintFrame and its own container are created, the container is filled and
 * handed to the frame with setContent, and only then is the frame added to the caller's container.
 * Dates, objects and amounts are fetched by fixed string names from the ObjectSpaceManager given
 * to the constructor, then formatted as text. Two flags, read once at construction from that
 * manager, pick which billing box is printed.
 */
package ifactory.leonardo.printing;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;
import ifactory.printing.Tabulator;

/**
 * Combines static helpers for titles and label-value lines with instance methods that need the
 * manager. The instance methods write into the container passed in and return nothing, so callers
 * decide where each section lands by the order in which they call them.
 */
public class ReportUtilities implements LeoAttrConstants {

	/**
	 * These are message keys, not display text. Each is resolved through PrintMessages.getString
	 * when its label is printed, and several are shared by the current, past and future section
	 * builders so their labels stay the same.
	 */
	private static final String DEATH_REGRESS_UVG = "death.regressuvg";
	private static final String DEATH_REGRESS_UVZ = "death.regressuvz";
	private static final String DEATH_REGRESS_BV = "death.regressbv";
	private static final String DEATH_REGRESS_MV = "death.regressmv";
	private static final String DEATH_REGRESS_OTHER = "death.regressother";
	private static final String DEATH_REGRESS_KV = "death.regresskv";
	private static final String DEATH_DIREKTSCHADEN = "death.direktschaden";
	private static final String DAMAGE_UNGEDECKT_DIREKTSCHADEN = "damage.ungedecktdirektschaden";
	private static final String DAMAGE_TOTAL = "damage.total";
	private static final String DEATH_REGRESS = "death.regress";
	private static final String DEATH_SCHADENERSATZ = "death.schadenersatz";
	private static final String DEATH_TEILUNGSREGEL = "death.teilungsregel";
	private static final String DEATH_HAFTUNGSQUOTE = "death.haftungsquote";
	private static final String DEATH_DIREKTSCHADEN_UND_REGRESS = "death.direktschadenundregress";

	/**
	 * True when the manager's "casekind" integer is 1. It selects the death-case billing boxes
	 * instead of printBillingBoxInval.
	 */
	private boolean fDeath;
	/**
	 * Can only be true when fDeath is true, because the constructor ANDs it with fDeath. It adds
	 * the billing date to the death-case box.
	 */
	private boolean fBilling;
	/**
	 * Source of every date, object and amount printed by the instance methods; all lookups go
	 * through it by name.
	 */
	private ObjectSpaceManager fManager;

	/**
	 * Both flags are computed here once, so a later change of "casekind" or "capdate" in the
	 * manager does not change which box printBillingBox chooses; a new instance is needed to pick
	 * up such a change. Example: casekind 1 with capdate 0 gives fDeath true and fBilling false,
	 * while casekind 2 with capdate 1 gives both false, since fBilling requires fDeath.
	 */
	public ReportUtilities(ObjectSpaceManager manager) {
		fManager = manager;
		fDeath = manager.findInteger("casekind") == 1;
		fBilling = fDeath && manager.findInteger("capdate") == 1;
	}

	/**
	 * Writes the title in FONT_TITLE1 on its own line and switches back to FONT_TEXT afterwards,
	 * so whatever the caller adds next appears in body text without a font change of its own.
	 */
	public static void printTitle(PrinterObjectContainer body, String title) {
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		body.addObject(new PrintSimpleText(body, title));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
	}

	/**
	 * Same as printTitle but uses the FONT_TITLE2 heading font; it also leaves FONT_TEXT active
	 * afterwards.
	 */
	public static void printTitle2(PrinterObjectContainer body, String title) {
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE2));
		body.addObject(new PrintSimpleText(body, title));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
	}

	/**
	 * Prints "title:" and moves to tab position 30 before the value, so values from consecutive
	 * calls start in one column. For title "Alter" and value "45" the output is "Alter:", the tab,
	 * then "45". The current font is left unchanged.
	 */
	public static void printLine(PrinterObjectContainer body, String title,
			String value) {
		body.addObject(new PrintSimpleText(body, title + ":"));
		body.addObject(new Tabulator(body, 30));
		body.addObject(new PrintSimpleText(body, value));
		body.addObject(new LineBreak(body));
	}

	/**
	 * Has no tabulator. The value is passed with flag 1, the same flag the amount lines in this
	 * class use for figures, while the label uses the two-argument form.
	 */
	public static void printLineRight(PrinterObjectContainer body,
			String title, String value) {
		body.addObject(new PrintSimpleText(body, title + ":"));
		body.addObject(new PrintSimpleText(body, value, 1));
		body.addObject(new LineBreak(body));
	}

	/**
	 * Three outcomes. A death case with a billing date shows the death and billing dates. A death
	 * case without one shows only the death date. Any other case shows only the billing date.
	 */
	public void printBillingBox(PrinterObjectContainer body) {
		if (fDeath)
			if (fBilling)
				printBillingBoxDeath(body);
			else
				printBillingBoxDeathB(body);
		else
			printBillingBoxInval(body);
	}

	/**
	 * personID is resolved only in the death branches, where the found object is cast to
	 * NamedPerson; an object of another type fails there with a ClassCastException. In the other
	 * case the ID is ignored and no person line is printed.
	 */
	public void printBillingBox(PrinterObjectContainer body, String personID) {
		if (fDeath) {
			if (fBilling)
				printBillingBoxDeath(body, (NamedPerson) fManager
						.findObject(personID));
			else
				printBillingBoxDeathB(body, (NamedPerson) fManager
						.findObject(personID));
		} else
			printBillingBoxInval(body);
	}

	/**
	 * Fills a new framed container with the death date and then the billing date. setContent is
	 * called before the frame is added to body, so the frame is complete when it is placed.
	 */
	public void printBillingBoxDeath(PrinterObjectContainer body) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		printDeathDate(lBody);
		printBillingDate(lBody);
		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * Like the version without a person, but adds a third line naming the person after both dates.
	 */
	public void printBillingBoxDeath(PrinterObjectContainer body,
			NamedPerson person) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		printDeathDate(lBody);
		printBillingDate(lBody);
		printVersorgtePerson(lBody, person);
		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * After the frame, adds a FONT_TEXT change to the outer body, so the caller's container is in
	 * body text after this box. The printBillingBoxDeath variants do not add this change.
	 */
	public void printBillingBoxDeathB(PrinterObjectContainer body) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		printDeathDate(lBody);
		lFrame.setContent(lBody);
		body.addObject(lFrame);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
	}

	/**
	 * Prints the death date, then the person line, inside the frame, followed by the same trailing
	 * FONT_TEXT change in the outer body.
	 */
	public void printBillingBoxDeathB(PrinterObjectContainer body,
			NamedPerson person) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		printDeathDate(lBody);
		printVersorgtePerson(lBody, person);
		lFrame.setContent(lBody);
		body.addObject(lFrame);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
	}

	/**
	 * Frame holding only the billing date; printBillingBox uses it when fDeath is false.
	 */
	public void printBillingBoxInval(PrinterObjectContainer body) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		printBillingDate(lBody);
		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * Prints the label in FONT_TITLE2, then switches back to FONT_TEXT and moves to tab 24 for the
	 * date. The date is the manager's "billingdate", formatted by formatSymbolicLongDate with 0 as
	 * its second argument. FONT_TEXT stays active afterwards. printDeathDate uses the same layout,
	 * so both dates line up at tab 24.
	 */
	public void printBillingDate(PrinterObjectContainer body) {
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE2));
		body.addObject(new PrintSimpleText(body, PrintMessages
				.getString("damage.rechnungstag")));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		body.addObject(new Tabulator(body, 24));
		body.addObject(new PrintSimpleText(body, LeoStringUtilities
				.formatSymbolicLongDate(fManager.findDate("billingdate"), 0)));
		body.addObject(new LineBreak(body));
	}

	/**
	 * Prints a heading, a blank line, then a four-row table of table name, interest rate, age and
	 * remaining years, fed by a CapitalizationBox. Unlike most methods here it adds straight to
	 * body without a frame, and it declares ReportPrinterException.
	 */
	public void printCapitalizationBox(PrinterObjectContainer body,
			Timeline damage) throws ReportPrinterException {
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE2));
		body.addObject(new PrintSimpleText(body, PrintMessages
				.getString("damage.kapitalisierung")));
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		// Uses ChangeFont without a font argument, unlike the explicit FONT_TEXT passed elsewhere
		// in this class.
		body.addObject(new ChangeFont(body));

		// The timeline's capitalization supplies the table name, the temporary flag and the end
		// point used below.
		NamedCapitalization lCap = damage.getCap();
		String lTable = lCap.getMethodString();
		// Stays 0 when the timeline has no date to compute the age from, because DateNotSetError
		// is caught and ignored. The table then shows age 0, and the duration below is computed
		// from 0.
		int lAge = 0;
		try {
			lAge = damage.getAgeOnBilling();
		} catch (DateNotSetError e) {
			// do nothing
		}

		String lDuration;
		// For a temporary capitalization the remaining years are the end point minus the age: end
		// point "65" and age 40 give "25", and with age left at 0 the duration equals the end
		// point. The end point must parse as an integer, otherwise Integer.parseInt throws
		// NumberFormatException. A non-temporary capitalization shows "-".
		if (lCap.getTemp())
			lDuration = String.valueOf(Integer.parseInt(lCap.getEndPoint())
					- lAge);
		else
			lDuration = "-";

		// The interest rate comes from the timeline's own manager, not from fManager, and is
		// formatted with formatPercent. The age is passed as an int and the duration as the string
		// built above.
		CapitalizationBox cb = new CapitalizationBox(lTable, LeoStringUtilities
				.formatPercent(damage.getManager().getZinsfuss()), lAge,
				lDuration);

		RowTableDescriptor dsc2 = new RowTableDescriptor(cb, 1, new int[] { 16,
				10 }, new boolean[] { false }, "", 0);
		// The four rows take indices 0 to 3 through i++, in the same order as the values handed to
		// CapitalizationBox. The last call uses plain i, so index 4 is never produced. Only the
		// age row passes 1 as its third argument.
		int i = 0;
		dsc2.addRow(PrintMessages.getString("damage.tafel"), i++, 0, 0);
		dsc2.addRow(PrintMessages.getString("damage.zinsfuss"), i++, 0, 0);
		dsc2.addRow(PrintMessages.getString("damage.alter"), i++, 1, 0);
		dsc2.addRow(PrintMessages.getString("damage.anzjahre"), i, 0, 0);

		PrintRowTable lTableFrame = new PrintRowTable(body, dsc2);
		body.addObject(lTableFrame);
	}

	/**
	 * Same layout as printBillingDate but reads "deathdate", so both dates align at tab 24 when
	 * they share a frame.
	 */
	public void printDeathDate(PrinterObjectContainer body) {
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE2));
		body.addObject(new PrintSimpleText(body, PrintMessages
				.getString("death.rechnungstag")));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		body.addObject(new Tabulator(body, 24));
		body.addObject(new PrintSimpleText(body, LeoStringUtilities
				.formatSymbolicLongDate(fManager.findDate("deathdate"), 0)));
		body.addObject(new LineBreak(body));
	}

	/**
	 * For one damage kind and person, prints a quota box and then three amounts: total damage,
	 * direct damage and regress. Each amount is read from the quota object named by
	 * Queries.getQuotaName(damage).
	 */
	public void printErsatzpflichtigerSchaden(PrinterObjectContainer body,
			String damage, String personID) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		// The title goes to the outer body now, while the frame is added only at the end, which
		// puts the heading above the box.
		printTitle(body, PrintMessages.getString(DEATH_DIREKTSCHADEN_UND_REGRESS));

		// The inner frame sits inside lBody with 48 as its second argument. The past and method-B
		// variants pass 40 and 32 there, and this method's inner tabulators are at 20.
		PrintFrame lInnerFrame = new PrintFrame(lBody, 48, false);
		PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(
				lInnerFrame);
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
				ReportPrinter.FONT_TEXT));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_HAFTUNGSQUOTE)));
		lInnerFrameBody.addObject(new Tabulator(lInnerFrameBody, 20));
		// Both the quota and the rule text come from this one object. The cast to NamedQuota below
		// throws ClassCastException if the found object has another type.
		NamedObject lObject = fManager
				.findObject(Queries.getQuotaName(damage));
		// The "quota" attribute is formatted as a decimal through formatDouble and printed with
		// flag 0, like the rule text.
		String lString = IFStringUtils.formatDouble(lObject.getAttribute(
				"quota", damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				0));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
				ReportPrinter.FONT_TEXT));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_TEILUNGSREGEL)));
		lInnerFrameBody.addObject(new Tabulator(lInnerFrameBody, 20));
		lString = ((NamedQuota) lObject).getMethodString();
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				0));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrame.setContent(lInnerFrameBody);

		lBody.addObject(lInnerFrame);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_SCHADENERSATZ)));

		// Fetched again because the damageincome branch below reassigns lObject to the
		// "damageincrente" quota object. Without this lookup before each amount, the next
		// attribute would be read from that object.
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		Number lDamage = (Number) lObject.getPersonalAttribute(personID,
				"valuedamage", damage);
		// For "damageincome" the amount also includes the matching attribute of the
		// "damageincrente" quota. Example: valuedamage 10000 plus 2500 from damageincrente prints
		// the sum 12500, formatted by formatLong. Any other damage kind prints its own value
		// alone.
		if ("damageincome".equals(damage)) {
			lObject = fManager.findObject(Queries
					.getQuotaName("damageincrente"));
			lDamage = MathUtils.addNumber(lDamage, (Number) lObject
					.getPersonalAttribute(personID, "valuedamage", "damageincrente"));
		}
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_DIREKTSCHADEN)));
		// Same re-lookup and damageincome addition as above, now for "valuedirect".
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		lDamage = (Number) lObject.getPersonalAttribute(personID,
				"valuedirect", damage);
		if ("damageincome".equals(damage)) {
			lObject = fManager.findObject(Queries
					.getQuotaName("damageincrente"));
			lDamage = MathUtils.addNumber(lDamage, (Number) lObject
					.getPersonalAttribute(personID, "valuedirect", "damageincrente"));
		}
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_REGRESS)));
		// The third amount, "valueregress", is built the same way.
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		lDamage = (Number) lObject.getPersonalAttribute(personID,
				"valueregress", damage);
		if ("damageincome".equals(damage)) {
			lObject = fManager.findObject(Queries
					.getQuotaName("damageincrente"));
			lDamage = MathUtils.addNumber(lDamage, (Number) lObject
					.getPersonalAttribute(personID, "valueregress", "damageincrente"));
		}
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));

		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * Same layout as printErsatzpflichtigerSchaden but reads the futurevalue* attributes and puts
	 * the inner tabulators at 24. It also adds a third inner line holding the value of the
	 * "kapitalisierungsfaktorabzug" object.
	 */
	public void printFutureErsatzpflichtigerSchaden(
			PrinterObjectContainer body, String damage, String personID) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		printTitle(body, PrintMessages.getString(DEATH_DIREKTSCHADEN_UND_REGRESS));

		PrintFrame lInnerFrame = new PrintFrame(lBody, 48, false);
		PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(
				lInnerFrame);
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
				ReportPrinter.FONT_TEXT));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_HAFTUNGSQUOTE)));
		lInnerFrameBody.addObject(new Tabulator(lInnerFrameBody, 24));
		NamedObject lObject = fManager
				.findObject(Queries.getQuotaName(damage));
		String lString = IFStringUtils.formatDouble(lObject.getAttribute(
				"quota", damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				0));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
				ReportPrinter.FONT_TEXT));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_TEILUNGSREGEL)));
		lInnerFrameBody.addObject(new Tabulator(lInnerFrameBody, 24));
		lString = ((NamedQuota) lObject).getMethodString();
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				0));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString("death.abzug")));
		// Looked up by a fixed name, so the value shown does not depend on damage or personID. It
		// goes through formatDouble and is printed with flag 1, unlike the two inner values above
		// it, which use flag 0.
		lObject = fManager.findObject("kapitalisierungsfaktorabzug");
		lString = IFStringUtils.formatDouble(lObject.getValue());
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrame.setContent(lInnerFrameBody);

		lBody.addObject(lInnerFrame);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_SCHADENERSATZ)));

		// Re-fetched for the same reason as in printErsatzpflichtigerSchaden: the damageincome
		// branch replaces lObject. Future income damage again includes the "damageincrente" share.
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		Number lDamage = (Number) lObject.getPersonalAttribute(personID,
				"futurevaluedamage", damage);
		if ("damageincome".equals(damage)) {
			lObject = fManager.findObject(Queries
					.getQuotaName("damageincrente"));
			lDamage = MathUtils.addNumber(lDamage, (Number) lObject
					.getPersonalAttribute(personID, "futurevaluedamage",
							"damageincrente"));
		}
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_DIREKTSCHADEN)));
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		lDamage = (Number) lObject.getPersonalAttribute(personID,
				"futurevaluedirect", damage);
		if ("damageincome".equals(damage)) {
			lObject = fManager.findObject(Queries
					.getQuotaName("damageincrente"));
			lDamage = MathUtils.addNumber(lDamage, (Number) lObject
					.getPersonalAttribute(personID, "futurevaluedirect",
							"damageincrente"));
		}
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_REGRESS)));
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		lDamage = (Number) lObject.getPersonalAttribute(personID,
				"futurevalueregress", damage);
		if ("damageincome".equals(damage)) {
			lObject = fManager.findObject(Queries
					.getQuotaName("damageincrente"));
			lDamage = MathUtils.addNumber(lDamage, (Number) lObject
					.getPersonalAttribute(personID, "futurevalueregress",
							"damageincrente"));
		}
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));

		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * For one damage kind and person, lists the future liability damage, then the future amounts
	 * of seven regress objects in an inner frame. It follows with their total from the "regress"
	 * object and, in bold, the uncovered direct damage from "directdamage". Every figure comes
	 * from getPersonalFutureValue(personID, damage) on a differently named object, always with the
	 * same damage key.
	 */
	public void printFutureSchadenberechnung(PrinterObjectContainer body,
			String damage, String personID) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString("death.haftpflichtrechtschadenk")));
		// Here the damage key names the object itself, not its quota object as in the
		// Ersatzpflichtiger methods.
		NamedObject lObject = fManager.findObject(damage);
		String lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(
				personID, damage));
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString("death.anrechenbareversiecherungsleistungenk")));
		lBody.addObject(new Tabulator(lBody, 16));

		// The regress breakdown goes into this inner frame, which is added to lBody after the
		// label and the tab at 16.
		PrintFrame lInnerFrame = new PrintFrame(body, 30, false);
		PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(
				lInnerFrame);
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString("death.regressiv")));
		// Each of the seven blocks below follows one sequence: label, lookup by fixed name,
		// formatLong of the personal future value, then flag 1 and a line break. Adding a regress
		// source means repeating all four steps.
		lObject = fManager.findObject("regressiv");
		lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(
				personID, damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_UVG)));
		lObject = fManager.findObject("regressuvg");
		lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(
				personID, damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_UVZ)));
		lObject = fManager.findObject("regressuvz");
		lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(
				personID, damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_MV)));
		lObject = fManager.findObject("regressmv");
		lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(
				personID, damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_BV)));
		lObject = fManager.findObject("regressbv");
		lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(
				personID, damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, PrintMessages.getString(DEATH_REGRESS_KV)));
		lObject = fManager.findObject("regresskv");
		lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(personID, damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString, 1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString(DEATH_REGRESS_OTHER)));
		lObject = fManager.findObject("regressother");
		lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(
				personID, damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrame.setContent(lInnerFrameBody);
		lBody.addObject(lInnerFrame);
		// After the inner frame comes tab 30 and the total label. The total is read from the
		// "regress" object rather than summed here, so it is not checked against the seven lines
		// above.
		lBody.addObject(new Tabulator(lBody, 30));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DAMAGE_TOTAL)));
		lObject = fManager.findObject("regress");
		lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(
				personID, damage));
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		// Bold is switched on for the uncovered-direct-damage line and is not switched back before
		// the frame ends.
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXTBOLD));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DAMAGE_UNGEDECKT_DIREKTSCHADEN)));
		lObject = fManager.findObject("directdamage");
		lString = IFStringUtils.formatLong(lObject.getPersonalFutureValue(
				personID, damage));
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));

		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * Same as printFutureErsatzpflichtigerSchaden without the deduction line. It passes 32 for the
	 * inner frame and puts the tabulators at 20. The amounts are the futurevalue* attributes,
	 * including the damageincome addition.
	 */
	public void printMethodBErsatzpflichtigerSchaden(
			PrinterObjectContainer body, String damage, String personID) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		printTitle(body, PrintMessages.getString(DEATH_DIREKTSCHADEN_UND_REGRESS));

		PrintFrame lInnerFrame = new PrintFrame(lBody, 32, false);
		PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(
				lInnerFrame);
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
				ReportPrinter.FONT_TEXT));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_HAFTUNGSQUOTE)));
		lInnerFrameBody.addObject(new Tabulator(lInnerFrameBody, 20));
		NamedObject lObject = fManager
				.findObject(Queries.getQuotaName(damage));
		String lString = IFStringUtils.formatDouble(lObject.getAttribute(
				"quota", damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				0));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
				ReportPrinter.FONT_TEXT));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_TEILUNGSREGEL)));
		lInnerFrameBody.addObject(new Tabulator(lInnerFrameBody, 20));
		lString = ((NamedQuota) lObject).getMethodString();
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				0));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrame.setContent(lInnerFrameBody);

		lBody.addObject(lInnerFrame);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_SCHADENERSATZ)));

		// Re-fetched before each amount because the damageincome branch swaps lObject to the
		// "damageincrente" quota.
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		Number lDamage = (Number) lObject.getPersonalAttribute(personID,
				"futurevaluedamage", damage);
		if ("damageincome".equals(damage)) {
			lObject = fManager.findObject(Queries
					.getQuotaName("damageincrente"));
			lDamage = MathUtils.addNumber(lDamage, (Number) lObject
					.getPersonalAttribute(personID, "futurevaluedamage",
							"damageincrente"));
		}
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_DIREKTSCHADEN)));
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		lDamage = (Number) lObject.getPersonalAttribute(personID,
				"futurevaluedirect", damage);
		if ("damageincome".equals(damage)) {
			lObject = fManager.findObject(Queries
					.getQuotaName("damageincrente"));
			lDamage = MathUtils.addNumber(lDamage, (Number) lObject
					.getPersonalAttribute(personID, "futurevaluedirect",
							"damageincrente"));
		}
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_REGRESS)));
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		lDamage = (Number) lObject.getPersonalAttribute(personID,
				"futurevalueregress", damage);
		if ("damageincome".equals(damage)) {
			lObject = fManager.findObject(Queries
					.getQuotaName("damageincrente"));
			lDamage = MathUtils.addNumber(lDamage, (Number) lObject
					.getPersonalAttribute(personID, "futurevalueregress",
							"damageincrente"));
		}
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));

		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * Past counterpart: reads pastvaluedamage, pastvaluedirect and pastvalueregress from the quota
	 * object of damage. It has no branch for "damageincome", so the "damageincrente" share is not
	 * added here.
	 */
	public void printPastErsatzpflichtigerSchaden(PrinterObjectContainer body,
			String damage, String personID) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		printTitle(body, PrintMessages.getString(DEATH_DIREKTSCHADEN_UND_REGRESS));

		// The inner frame gets 40 as its second argument, with tabulators at 20 as in the
		// current-value variant.
		PrintFrame lInnerFrame = new PrintFrame(lBody, 40, false);
		PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(
				lInnerFrame);
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
				ReportPrinter.FONT_TEXT));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_HAFTUNGSQUOTE)));
		lInnerFrameBody.addObject(new Tabulator(lInnerFrameBody, 20));
		NamedObject lObject = fManager
				.findObject(Queries.getQuotaName(damage));
		String lString = IFStringUtils.formatDouble(lObject.getAttribute(
				"quota", damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				0));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
				ReportPrinter.FONT_TEXT));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_TEILUNGSREGEL)));
		lInnerFrameBody.addObject(new Tabulator(lInnerFrameBody, 20));
		lString = ((NamedQuota) lObject).getMethodString();
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				0));
		lInnerFrame.setContent(lInnerFrameBody);

		lBody.addObject(lInnerFrame);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_SCHADENERSATZ)));

		// All three values come from the same quota object, are cast to Number and are formatted
		// with formatLong, with flag 1.
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		Number lDamage = (Number) lObject.getPersonalAttribute(personID,
				"pastvaluedamage", damage);
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_DIREKTSCHADEN)));
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		lDamage = (Number) lObject.getPersonalAttribute(personID,
				"pastvaluedirect", damage);
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DEATH_REGRESS)));
		lObject = fManager.findObject(Queries.getQuotaName(damage));
		lDamage = (Number) lObject.getPersonalAttribute(personID,
				"pastvalueregress", damage);
		lString = IFStringUtils.formatLong(lDamage);
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));

		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * Past counterpart of printFutureSchadenberechnung. It starts with an extra heading line from
	 * key "death.schadenbisrechnungstag", then shows the liability damage from
	 * getPersonalPastValue, the seven regress lines, their total from "regress" and the bold
	 * uncovered direct damage, all for the same damage key and person.
	 */
	public void printPastSchadenberechnung(PrinterObjectContainer body,
			String damage, String personID) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString("death.schadenbisrechnungstag")));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString("death.haftpflichtrechtschaden")));
		NamedObject lObject = fManager.findObject(damage);
		String lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(
				personID, damage));
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		// Uses the same "...k" label key as the future variant; printSchadenberechnung uses the
		// key without the trailing k.
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString("death.anrechenbareversiecherungsleistungenk")));
		lBody.addObject(new Tabulator(lBody, 16));

		// Same inner-frame placement as the future variant: it is added to lBody after the label
		// and the tab at 16.
		PrintFrame lInnerFrame = new PrintFrame(body, 30, false);
		PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(
				lInnerFrame);
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString("death.regressiv")));
		lObject = fManager.findObject("regressiv");
		lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_UVG)));
		lObject = fManager.findObject("regressuvg");
		lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_UVZ)));
		lObject = fManager.findObject("regressuvz");
		lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_MV)));
		lObject = fManager.findObject("regressmv");
		lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_BV)));
		lObject = fManager.findObject("regressbv");
		lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, PrintMessages.getString(DEATH_REGRESS_KV)));
		lObject = fManager.findObject("regresskv");
		lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(personID, damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString, 1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString(DEATH_REGRESS_OTHER)));
		lObject = fManager.findObject("regressother");
		lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrame.setContent(lInnerFrameBody);
		lBody.addObject(lInnerFrame);
		lBody.addObject(new Tabulator(lBody, 30));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DAMAGE_TOTAL)));
		// The total is the "regress" object's past value rather than a sum of the lines above.
		lObject = fManager.findObject("regress");
		lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(personID,
				damage));
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXTBOLD));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DAMAGE_UNGEDECKT_DIREKTSCHADEN)));
		lObject = fManager.findObject("directdamage");
		lString = IFStringUtils.formatLong(lObject.getPersonalPastValue(personID,
				damage));
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));

		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * Prints two future values, both read with "damageincrente" as the damage key: the liability
	 * value of the "damageincrente" object and the uncovered direct damage of the "rsdirectdamage"
	 * object. The title goes to body first, so it sits above the frame. No line break follows the
	 * second value.
	 */
	public void printRentenschaden(PrinterObjectContainer body, String personID) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		printTitle(body, PrintMessages.getString("damage.rentenschaden"));

		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString("death.haftpflichtrechtschadenk")));
		lBody.addObject(new Tabulator(lBody, 16));
		// Both values are taken as float and passed through IFStringUtils.formatLong, printed with
		// flag 1 after a tab at 16.
		float lValue = fManager.findObject("damageincrente")
				.getPersonalFutureValue(personID, "damageincrente");
		lBody.addObject(new PrintSimpleText(lBody, IFStringUtils
				.formatLong(lValue), 1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DAMAGE_UNGEDECKT_DIREKTSCHADEN)));
		lBody.addObject(new Tabulator(lBody, 16));
		lValue = fManager.findObject("rsdirectdamage")
				.getPersonalFutureValue(personID, "damageincrente");
		lBody.addObject(new PrintSimpleText(lBody, IFStringUtils
				.formatLong(lValue), 1));

		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * Current-value counterpart: the same rows as the future and past variants, but every figure
	 * comes from getPersonalValue(personID, damage). The labels use keys without the trailing "k".
	 */
	public void printSchadenberechnung(PrinterObjectContainer body,
			String damage, String personID) {
		PrintFrame lFrame = new PrintFrame(body);
		PrinterObjectContainer lBody = new PrinterObjectContainer(lFrame);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString("death.haftpflichtrechtschaden")));
		NamedObject lObject = fManager.findObject(damage);
		String lString = IFStringUtils.formatLong(lObject.getPersonalValue(
				personID, damage));
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString("death.anrechenbareversiecherungsleistungen")));
		lBody.addObject(new Tabulator(lBody, 16));

		PrintFrame lInnerFrame = new PrintFrame(body, 30, false);
		PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(
				lInnerFrame);
		// Label key "ahv" is used for the row read from "regressiv"; the past and future variants
		// label the same object with "death.regressiv".
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString("ahv")));
		lObject = fManager.findObject("regressiv");
		lString = IFStringUtils.formatLong(lObject.getPersonalValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_UVG)));
		lObject = fManager.findObject("regressuvg");
		lString = IFStringUtils.formatLong(lObject.getPersonalValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_UVZ)));
		lObject = fManager.findObject("regressuvz");
		lString = IFStringUtils.formatLong(lObject.getPersonalValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_MV)));
		lObject = fManager.findObject("regressmv");
		lString = IFStringUtils.formatLong(lObject.getPersonalValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody,
				PrintMessages.getString(DEATH_REGRESS_BV)));
		lObject = fManager.findObject("regressbv");
		lString = IFStringUtils.formatLong(lObject.getPersonalValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString(DEATH_REGRESS_KV)));
		lObject = fManager.findObject("regresskv");
		lString = IFStringUtils.formatLong(lObject.getPersonalValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString(DEATH_REGRESS_OTHER)));
		lObject = fManager.findObject("regressother");
		lString = IFStringUtils.formatLong(lObject.getPersonalValue(personID,
				damage));
		lInnerFrameBody.addObject(new PrintSimpleText(lInnerFrameBody, lString,
				1));
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrame.setContent(lInnerFrameBody);
		lBody.addObject(lInnerFrame);
		lBody.addObject(new Tabulator(lBody, 30));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DAMAGE_TOTAL)));
		// The total is read from the "regress" object's current value, not added up from the lines
		// above.
		lObject = fManager.findObject("regress");
		lString = IFStringUtils.formatLong(lObject.getPersonalValue(personID,
				damage));
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXTBOLD));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString(DAMAGE_UNGEDECKT_DIREKTSCHADEN)));
		// The last line, in bold, is the "directdamage" object's current value for this person and
		// damage.
		lObject = fManager.findObject("directdamage");
		lString = IFStringUtils.formatLong(lObject.getPersonalValue(personID,
				damage));
		lBody.addObject(new PrintSimpleText(lBody, lString,
				1));
		lBody.addObject(new LineBreak(lBody));

		lFrame.setContent(lBody);
		body.addObject(lFrame);
	}

	/**
	 * Writes a FONT_TITLE2 label ending in a colon, then, in FONT_TEXT at tab 24, the person's
	 * "bezeichnung" attribute formatted by LeoStringUtilities.formatString. This matches the date
	 * lines so they align inside the billing box. person must not be null, since getAttribute is
	 * called on it directly.
	 */
	public void printVersorgtePerson(PrinterObjectContainer body,
			NamedPerson person) {
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE2));
		body.addObject(new PrintSimpleText(body, PrintMessages
				.getString("death.auswahlversogteperson")
				+ ":"));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		body.addObject(new Tabulator(body, 24));
		body.addObject(new PrintSimpleText(body, LeoStringUtilities
				.formatString(person.getAttribute("bezeichnung"))));
		body.addObject(new LineBreak(body));
	}

}
