/*
 * Shows a read-only summary of a person's total damage and renders the same figures as a printable
 * report. The constructor runs initialize, which builds the whole Swing tree through lazy getters
 * that each create, configure and cache one component, so every component field is set once
 * construction ends. aboutToBeShown copies names, dates, the H3 quota text, the Teilungsregel and
 * the amount grid from the inherited model fManager into those non-editable fields. The instance
 * printBody reads the grand total back from the alldamagesplus field and everything else from
 * fManager, so aboutToBeShown must run before printing. The static printBody builds a nearly
 * identical report from any given model without a panel. Both quota texts come from one check: do
 * all quotas, plus the genugtuung quota, hold the same percent?
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFUntitledBorder;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.GesamtschadenBox;
import ifactory.leonardo.printing.SchadenspositionBox;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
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
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.help.CSH;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Extends ObjectSpacePanel, which supplies the fManager model and the aboutToBeShown, canPrint and
 * printBody(PrintReport) hooks that this class overrides.
 */
public class TSTotalB extends ObjectSpacePanel {

    /**
     * Key for I18N resource files.
     */
    private static final String VGL_HAFTPFLICHT = "vgl.haftpflicht";

	/**
	 * All ivj fields follow one pattern: each stays null until its getter first runs, then holds
	 * the component that getter built. initialize reaches every getter through getMainPanel, so
	 * none is null after construction. Layout code and value code must both go through the getters
	 * so they share one instance.
	 */
	private JLabel ivjJLabel1121 = null;
	private JLabel ivjJLabel1221 = null;
	private JLabel ivjJLabel12211 = null;
	private JLabel ivjJLabel122111 = null;
	private JLabel ivjJLabel122112 = null;
	private JLabel ivjJLabel12212 = null;
	private JLabel ivjJLabel12213 = null;
	private JLabel ivjJLabel141 = null;
	private JPanel ivjJPanel2 = null;
	/**
	 * Billing date display; it starts with empty text and is filled from the billingdate object in
	 * aboutToBeShown.
	 */
	private DateField ivjRechnungstag = null;
	/**
	 * The amount fields are read-only result fields, and aboutToBeShown is their only writer in
	 * this class.
	 */
	private IntegerField ivjAnwaltskosten = null;
	private IntegerField ivjDirektschadenG = null;
	private IntegerField ivjGenugtuungG = null;
	/**
	 * Declared as a FloatField but written with setText, because the shown quota can be a
	 * formatted number or the fallback message text.
	 */
	private FloatField ivjH3Quote = null;
	private IntegerField ivjRegressG = null;
	private IntegerField ivjRegressGAk = null;
	private IntegerField ivjRegressGV = null;
	/**
	 * The SummeG, RegressG and TotalG fields, with their Ak and GV partners, form a three-by-three
	 * grid. The rows are Summe, Regress and Total. The columns hold the plus value, the akonto
	 * value and the value minus akonto.
	 */
	private IntegerField ivjSummeG = null;
	private IntegerField ivjSummeGAk = null;
	private JTextField ivjTeilungsregel = null;
	private IntegerField ivjTotalG = null;
	private IntegerField ivjTotalGAk = null;
	private IntegerField ivjTotalGV = null;
	private IntegerField ivjSummeGV = null;
	private IntegerField ivjKorrekturzinsG = null;
	private JPanel ivjAllDamagePanel = null;
	/**
	 * Holds the grand total. The instance printBody also reads its value back, so it must be
	 * filled before printing.
	 */
	private IntegerField ivjalldamagesplus = null;
	private DateField ivjDeathdate = null;
	private JLabel ivjJLabel111 = null;
	private JLabel ivjJLabel13 = null;
	private JLabel ivjJLabel2 = null;
	private JLabel ivjJLabel21 = null;
	private JLabel ivjJLabel211 = null;
	private JLabel ivjJLabel22 = null;
	private JLabel ivjJLabel3 = null;
	private JPanel ivjJPanelRechnungstag1 = null;
	private JTextField ivjname = null;
	private JPanel ivjPersonPanel = null;
	private JTextField ivjvorname = null;
	private JPanel ivjMainPanel = null;
	private JPanel ivjTotalRegressPanel = null;
	private JPanel ivjJPanel1 = null;
	private JPanel ivjJPanel3 = null;
	private JLabel ivjJLabel = null;
	/**
	 * Shows the regress object's total for the damagenone key, under its own header label in the
	 * regress panel.
	 */
	private IntegerField ivjTotalNichtAnrechenbar = null;

	/**
	 * Builds the full component tree at once, so the panel is complete before any values are set.
	 */
	public TSTotalB() {
		initialize();
	}

	/**
	 * Method to get the H3Quote as a string. As different calculations
	 * for the damage were possible, there are different possible outputs.
	 * If all calculations have been done with the same percentage of the 
	 * damage, this percentage is used and formatted. <br>
	 * If not, a translated string for "see liability insurance" will be
	 * returned.
	 * @param model the model holding the quotas
	 * @return string describing the H3Quote used
	 */
	private static String getH3QuoteText(ObjectSpaceManager model){

		// Search for non equal percents
		Number lPercent;
		// The first quota's percent is the reference value. The list must hold at least one entry,
		// because get(0) on an empty List throws IndexOutOfBoundsException.
		List<NamedObject> lQuotas = model.queryQuotas();
		NamedObject lFirstQuota = lQuotas.get(0);
		lPercent = (Number) lFirstQuota.getAttribute("quota");
		// Walks every quota, the first included, and returns at the first percent that differs.
		// Number.equals is type-sensitive, so an Integer 50 and a Double 50.0 count as different
		// and also yield the fallback text.
		Enumeration<NamedObject> i = Collections.enumeration(lQuotas);
		while(i.hasMoreElements()){
			// Each element is cast to NamedQuota, so queryQuotas must return only NamedQuota
			// instances or a ClassCastException follows.
			NamedQuota lQuota = (NamedQuota) i.nextElement();
			if (!lPercent.equals(lQuota.getAttribute("quota")))
				return ReportMessages.getString(VGL_HAFTPFLICHT);
		}
		// There might be a damage not effected by the quota, e.g. genugtuung
		NamedQuota lQuota = (NamedQuota) model.findObject(Queries.getQuotaName("genugtuung"));
		if (!lPercent.equals(lQuota.getAttribute("quota")))
			return ReportMessages.getString(VGL_HAFTPFLICHT);
		// Reached only when every percent matched. The printed form uses formatPercent, the same
		// branch that getH3QuoteText(true) takes.
		return LeoStringUtilities.formatPercent(lPercent);
	}

	/**
	 * Builds the printable total damage body for the given model.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,PrinterObjectParent parent,
			String congruence,int era, String personID) throws ReportPrinterException {

		// lBody sits under the caller's parent and receives everything below in append order. The
		// ChangeFont entries act on the objects that follow them, so reordering the adds changes
		// the fonts.
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

		//      title
		ChangeFont  font = new ChangeFont(lBody,ReportPrinter.FONT_TITLE1);
		// Title section: title font, title text, then a line break before the framed block.
		lBody.addObject(font);
		PrintSimpleText text =
			new PrintSimpleText(lBody,PrintMessages.getString("gesamtschaden.title"));
		lBody.addObject(text);
		LineBreak lineBreak = new LineBreak(lBody);
		lBody.addObject(lineBreak);
		
		// The framed block gets its own container. It is handed to the frame only at setContent,
		// and the frame is added to lBody only after all five label and value lines are in.
		PrintFrame frame = new PrintFrame(lBody);
		PrinterObjectContainer  lFrameBody = new PrinterObjectContainer(frame);   


		// This tab stop is created before the death date label and added after the font switch, so
		// the value starts at a fixed position after the bold label. Each later line creates a
		// fresh Tabulator with the same 16.
		Tabulator tab = new Tabulator(lFrameBody,16);
		//death date
		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXTBOLD));
		text = new PrintSimpleText(lFrameBody,PrintMessages.getString("basicdata.deathdate"));
		lFrameBody.addObject(text);

		// Each line follows the same steps: bold font, label, plain font, tab, value, line break.
		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		lFrameBody.addObject(tab);
		// The deathdate found here also feeds the Deathdate field in aboutToBeShown.
		String lString=IFStringUtils.formatDate(model.findDate("deathdate"));
		text = new PrintSimpleText(lFrameBody, lString);
		lFrameBody.addObject(text);	
		lineBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lineBreak);
  
		//damage
		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXTBOLD));
		text = new PrintSimpleText(lFrameBody,PrintMessages.getString("schadenspositionen.gesamtschadentitle"));
		lFrameBody.addObject(text);

		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		tab = new Tabulator(lFrameBody,16);
		lFrameBody.addObject(tab);
		// The grand total is the damage object's personal total, passed through MathUtils.newFloat
		// before formatLong, the same way aboutToBeShown fills alldamagesplus.
		lString=IFStringUtils.formatLong(MathUtils.newFloat(model.findObject("damage").getPersonalTotalValue()));
		text = new PrintSimpleText(lFrameBody, lString);
		lFrameBody.addObject(text);	
		lineBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lineBreak);

		//billing date		 
		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXTBOLD));
		text =
			new PrintSimpleText(lFrameBody,PrintMessages.getString("damage.rechnungstag"));
		lFrameBody.addObject(text);

		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		tab = new Tabulator(lFrameBody,16);
		lFrameBody.addObject(tab);
		// Reads the billing date with findDate, whereas aboutToBeShown reads billingdate through
		// findObject(...).getValue().
		lString=IFStringUtils.formatDate(model.findDate("billingdate"));
		text = new PrintSimpleText(lFrameBody, lString);
		lFrameBody.addObject(text);			
		lineBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lineBreak); 
		//h3 quote 
		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXTBOLD));
		text = new PrintSimpleText(lFrameBody,PrintMessages.getString("damage.haftungsquote"));
		lFrameBody.addObject(text);

		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		tab = new Tabulator(lFrameBody,16);
		lFrameBody.addObject(tab);
		// Gets the quota text from the static check: one formatted percent, or the translated
		// fallback message when any quota differs.
		lString=getH3QuoteText(model);
		text = new PrintSimpleText(lFrameBody, lString,0);
		lFrameBody.addObject(text);			
		lineBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lineBreak);
		//teilungsregel
		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXTBOLD));
		text = new PrintSimpleText(lFrameBody,PrintMessages.getString("damage.teilungsregel"));
		lFrameBody.addObject(text);

		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		tab = new Tabulator(lFrameBody,16);
		lFrameBody.addObject(tab);
		// Takes the Teilungsregel from the first quota's methodstring attribute, not from
		// LeoQuotenVorrechtUtils as the panel and the instance printBody do. The quota list must
		// again be non-empty, and the attribute must be a String or the cast throws.
		List<NamedObject> lQuotas = model.queryQuotas();
		NamedObject lFirstQuota = lQuotas.get(0);
		lString=(String)lFirstQuota.getAttribute("methodstring");
		// This is the last line in the frame, so no LineBreak follows it.
		text = new PrintSimpleText(lFrameBody, lString,0);
		lFrameBody.addObject(text);		 
										
		// The frame gets its content and is then added, closing the header block. The two tables
		// that follow go straight into lBody.
		frame.setContent(lFrameBody);
		lBody.addObject(frame);  
		// Switches back to the plain text font for the tables below.
		lBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));			

		// Each findObject result is dereferenced at once, so the model must hold wvwabzugdirect,
		// geschzins, genugtuung and the quoted-total lawyercosts object.
		NamedObject obj = model.findObject("wvwabzugdirect");
		String direktschaden = IFStringUtils
				.formatLong(obj.getPersonalTotalValue());
		NamedObject namedObj = model.findObject("geschzins");
		String schadenszinsen=IFStringUtils.formatLong(namedObj.getPersonalTotalValue());
		namedObj = model.findObject("genugtuung");
		String genugtuung=IFStringUtils.formatLong(namedObj.getPersonalTotalValue());
		// Lawyer costs come from the name that Queries.getQuotedTotalName builds, while genugtuung
		// above is read by its plain name.
		namedObj = model.findObject(Queries.getQuotedTotalName("lawyercosts"));
		String anwaltskosten=IFStringUtils.formatLong(namedObj.getPersonalTotalValue());		

		// The four amounts follow the order in which the row labels are added below. The three
		// trailing arguments are empty strings here.
		GesamtschadenBox gsBox =
			new GesamtschadenBox(
				direktschaden,
				schadenszinsen,
				genugtuung,
				anwaltskosten,
				"",
				"","");

		// Descriptor for the first table, with two column widths, 30 and 20.
		RowTableDescriptor dsc = new RowTableDescriptor(gsBox, 1, new int[] {30, 20 }, new boolean[] {
						false }, null, 0);
		int i = 0;
		// Rows are added with indices 0, 1, 2 and 3, in the same order as the amounts passed to
		// the box.
		dsc.addRow(PrintMessages.getString("damage.lStringDirectDamage"), i++, 0, 1);
		dsc.addRow(PrintMessages.getString("gesamtschaden.lDamageInterests"), i++, 0, 1);
		dsc.addRow(PrintMessages.getString("gesamtschaden.lGenugtuung"), i++, 0, 1);
		// The last row uses i without ++, which gives index 3. A fifth row would need the
		// increment here.
		dsc.addRow(PrintMessages.getString("gesamtschaden.lLawyersCosts"), i, 0, 1);
		PrintRowTable rowTable = new PrintRowTable(lBody,dsc);
		lBody.addObject(rowTable);

		// The second table is a grid of strings. Row 0 holds the headers, and rows 1 to 3 hold the
		// Summe, Regress and Total lines, each with the plus value, the akonto value and the value
		// minus akonto.
		SchadenspositionBox gstBox = new SchadenspositionBox();
		// The top-left cell stays empty because the label column sits beside it.
		gstBox.setCell(0,0, "");
		gstBox.setCell(0,1,PrintMessages.getString("gesamtschaden.akonto"));
		gstBox.setCell(0,2,PrintMessages.getString("damage.restbetrag"));
		
		// Row 1 uses directplus, akontoharmed and directplusminusakonto, the same three objects
		// behind SummeG, SummeGAk and SummeGV on screen.
		String s = IFStringUtils.formatLong(model.findObject("directplus").getPersonalTotalValue());
		gstBox.setCell(1,0, s);
		s = IFStringUtils.formatLong(model.findObject("akontoharmed").getPersonalTotalValue());
		gstBox.setCell(1,1, s);
		s = IFStringUtils.formatLong(model.findObject("directplusminusakonto").getPersonalTotalValue());
		gstBox.setCell(1,2,s);
		
		// Row 2 starts from wvwabzugregress, while the panel's RegressG shows regressplus. Its
		// other two cells match RegressGAk and RegressGV.
		s = IFStringUtils.formatLong(model.findObject("wvwabzugregress").getPersonalTotalValue());
		gstBox.setCell(2,0, s);
		s = IFStringUtils.formatLong(model.findObject("akontoregress").getPersonalTotalValue());
		gstBox.setCell(2,1, s);
		s = IFStringUtils.formatLong(model.findObject("regressminusakonto").getPersonalTotalValue());
		gstBox.setCell(2,2,s);
		
		// Row 3 matches TotalG, TotalGAk and TotalGV.
		s = IFStringUtils.formatLong(model.findObject("totalplus").getPersonalTotalValue());
		gstBox.setCell(3,0, s);
		s = IFStringUtils.formatLong(model.findObject("akonto").getPersonalTotalValue());
		gstBox.setCell(3,1, s);
		s = IFStringUtils.formatLong(model.findObject("totalplusminusakonto").getPersonalTotalValue());
		gstBox.setCell(3,2,s);		
		

		// Four widths: one for the label column and one for each of the three grid columns.
		dsc = new RowTableDescriptor(gstBox, 1, new int[] {30, 20,20,20}, new boolean[]{false,false,false},null,0);

		i = 0;
		// The first two labels are blank, one for the header row and one for the Summe row, so
		// only the Regress and Total rows carry text. Indices run 0 to 3 like the grid rows.
		dsc.addRow("", i++, 0, 1);
		dsc.addRow("", i++, 0, 1);
		dsc.addRow(PrintMessages.getString("damage.regress"), i++, 0, 1);
		dsc.addRow(PrintMessages.getString("damage.total"), i, 0, 1);

		rowTable = new PrintRowTable(lBody,dsc);

		lBody.addObject(rowTable);
		
		return lBody;
	}

	/**
	 * Fills every display field from fManager. Each findObject result is dereferenced at once, so
	 * every named object must exist. This method is the only writer of the field values.
	 */
	@Override
	public void aboutToBeShown() {
		getname().setText(fManager.findString("harmed.lastname"));
		getvorname().setText(fManager.findString("harmed.firstname"));

		// The grand total stored in alldamagesplus is later read back by the instance printBody
		// instead of being queried from the model again.
		getalldamagesplus().setValue(MathUtils.newFloat(fManager.findObject("damage").getPersonalTotalValue()));
		getDeathdate().setDate(fManager.findDate("deathdate"));
		// The billing date comes from the object's getValue, not from findDate as in both print
		// paths.
		getRechnungstag().setDate(fManager.findObject("billingdate").getValue());
		// false selects the formatDouble form for the FloatField. The fallback message can also
		// end up here.
		getH3Quote().setText(getH3QuoteText(false));
		// The Teilungsregel text is computed by LeoQuotenVorrechtUtils from the whole model.
		getTeilungsregel().setText(LeoQuotenVorrechtUtils.getTeilungsregelText(fManager));

		getDirektschadenG().setValue(MathUtils.newFloat(fManager.findObject("wvwabzugdirect").getPersonalTotalValue()));
		getKorrekturzinsG().setValue(MathUtils.newFloat(fManager.findObject("geschzins").getPersonalTotalValue()));
		// Genugtuung here uses the quoted-direct name, whereas both printBody versions read the
		// plain genugtuung object, so screen and print draw on different model objects.
		getGenugtuungG().setValue(MathUtils.newFloat(fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getPersonalTotalValue()));
		getAnwaltskosten().setValue(MathUtils.newFloat(fManager.findObject(Queries.getQuotedTotalName("lawyercosts")).getPersonalTotalValue()));

		// The grid is filled column by column: Summe, Regress and Total for the plus column, then
		// the akonto column, then the minus-akonto column.
		getSummeG().setValue(MathUtils.newFloat(fManager.findObject("directplus").getPersonalTotalValue()));
		getRegressG().setValue(MathUtils.newFloat(fManager.findObject("regressplus").getPersonalTotalValue()));
		getTotalG().setValue(MathUtils.newFloat(fManager.findObject("totalplus").getPersonalTotalValue()));
		getSummeGAk().setValue(MathUtils.newFloat(fManager.findObject("akontoharmed").getPersonalTotalValue()));
		getRegressGAk().setValue(MathUtils.newFloat(fManager.findObject("akontoregress").getPersonalTotalValue()));
		getTotalGAk().setValue(MathUtils.newFloat(fManager.findObject("akonto").getPersonalTotalValue()));
		getSummeGV().setValue(MathUtils.newFloat(fManager.findObject("directplusminusakonto").getPersonalTotalValue()));
		getRegressGV().setValue(MathUtils.newFloat(fManager.findObject("regressminusakonto").getPersonalTotalValue()));
		getTotalGV().setValue(MathUtils.newFloat(fManager.findObject("totalplusminusakonto").getPersonalTotalValue()));
		// This is the only field that uses the keyed getPersonalTotalValue overload, with
		// damagenone on the regress object. Every other field reads an object's overall personal
		// total.
		getTotalNichtAnrechenbar().setValue(MathUtils.newFloat(fManager.findObject("regress").getPersonalTotalValue("damagenone")));
		
	}
	
	/**
	 * Printing is always offered, and the content comes from printBody(PrintReport).
	 */
	@Override
	public boolean canPrint() {
		return true;
	}

	/**
	 * Return the AllDamagePanel property value.
	 * @return JPanel
	 */
	private JPanel getAllDamagePanel() {
		// One row: the label in column 1 and the grand total in column 2. weightx 1.0 gives column
		// 2 all spare width, while WEST anchoring keeps the field at its left edge.
		if (ivjAllDamagePanel == null) {
			ivjAllDamagePanel = new JPanel();
			ivjAllDamagePanel.setName("AllDamagePanel");
			ivjAllDamagePanel.setBorder(new IFUntitledBorder());
			ivjAllDamagePanel.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsalldamagesplus = new java.awt.GridBagConstraints();
			constraintsalldamagesplus.gridx = 2; constraintsalldamagesplus.gridy = 1;
			constraintsalldamagesplus.anchor = java.awt.GridBagConstraints.WEST;
			constraintsalldamagesplus.weightx = 1.0;
			constraintsalldamagesplus.insets = new java.awt.Insets(4, 0, 4, 0);
			ivjAllDamagePanel.add(getalldamagesplus(), constraintsalldamagesplus);

			java.awt.GridBagConstraints constraintsJLabel211 = new java.awt.GridBagConstraints();
			constraintsJLabel211.gridx = 1; constraintsJLabel211.gridy = 1;
			constraintsJLabel211.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel211.ipadx = 3;
			constraintsJLabel211.insets = new java.awt.Insets(4, 10, 4, 20);
			ivjAllDamagePanel.add(getJLabel211(), constraintsJLabel211);
		}
		return ivjAllDamagePanel;
	}

	/**
	 * Return the alldamagesplus property value.
	 * @return IntegerField
	 */
	private IntegerField getalldamagesplus() {
		// Same recipe as every amount field: FIELD_DIM size, result colour, not editable, and
		// right-aligned so digits line up.
		if (ivjalldamagesplus == null) {
			ivjalldamagesplus = new IntegerField();
			ivjalldamagesplus.setName("alldamagesplus");
			ivjalldamagesplus.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjalldamagesplus.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjalldamagesplus.setEditable(false);
			ivjalldamagesplus.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjalldamagesplus;
	}
	/**
	 * Return the Anwaltskosten property value.
	 * @return IntegerField
	 */
	private IntegerField getAnwaltskosten() {
		if (ivjAnwaltskosten == null) {
			ivjAnwaltskosten = new IntegerField();
			ivjAnwaltskosten.setName("Anwaltskosten");
			ivjAnwaltskosten.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjAnwaltskosten.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjAnwaltskosten.setEditable(false);
			ivjAnwaltskosten.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjAnwaltskosten;
	}
	/**
	 * Return the Deathdate property value.
	 * @return DateField
	 */
	private DateField getDeathdate() {
		// Fixed at 90 by 19 and, unlike the amount fields, left at the default alignment.
		if (ivjDeathdate == null) {
			ivjDeathdate = new DateField();
			ivjDeathdate.setName("Deathdate");
			ivjDeathdate.setPreferredSize(new java.awt.Dimension(90,19));
			ivjDeathdate.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDeathdate.setEditable(false);
		}
		return ivjDeathdate;
	}
	/**
	 * Return the DirektschadenG property value.
	 * @return IntegerField
	 */
	private IntegerField getDirektschadenG() {
		if (ivjDirektschadenG == null) {
			ivjDirektschadenG = new IntegerField();
			ivjDirektschadenG.setName("DirektschadenG");
			ivjDirektschadenG.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirektschadenG.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirektschadenG.setEditable(false);
			ivjDirektschadenG.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjDirektschadenG;
	}
	/**
	 * Return the GenugtuungG property value.
	 * @return IntegerField
	 */
	private IntegerField getGenugtuungG() {
		if (ivjGenugtuungG == null) {
			ivjGenugtuungG = new IntegerField();
			ivjGenugtuungG.setName("GenugtuungG");
			ivjGenugtuungG.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjGenugtuungG.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjGenugtuungG.setEditable(false);
			ivjGenugtuungG.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjGenugtuungG;
	}
	/**
	 * Return the H3Quote property value.
	 * @return FloatField
	 */
	private FloatField getH3Quote() {
		// The minimum size equals the preferred size. GridBagLayout falls back to minimum sizes
		// when space is short, and this keeps the quota field 90 pixels wide.
		if (ivjH3Quote == null) {
			ivjH3Quote = new FloatField();
			ivjH3Quote.setName("H3Quote");
			ivjH3Quote.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjH3Quote.setPreferredSize(new java.awt.Dimension(90,19));
			ivjH3Quote.setEditable(false);
			ivjH3Quote.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjH3Quote.setMinimumSize(new java.awt.Dimension(90,19));
		}
		return ivjH3Quote;
	}

	/**
	 * Method to get the H3Quote as a string. As different calculations
	 * for the damage were possible, there are different possible outputs.
	 * If all calculations have been done with the same percentage of the 
	 * damage, this percentage is used and formatted. <br>
	 * If not, a translated string for "see liability insurance" will be
	 * returned.
	 * @param forPrinting <code>true</code> to return the string for printing
	 * @return string describing the H3Quote used
	 */
	public String getH3QuoteText(boolean forPrinting) {

		// Search for non equal percents
		Number lPercent;
		List<NamedObject> lQuotas = fManager.queryQuotas();
		NamedObject lFirstQuota = lQuotas.get(0);
		lPercent = (Number) lFirstQuota.getAttribute("quota");
		Enumeration<NamedObject> i = Collections.enumeration(lQuotas);
		while(i.hasMoreElements()){
			NamedQuota lQuota = (NamedQuota) i.nextElement();
			if (!lPercent.equals(lQuota.getAttribute("quota")))
				return ReportMessages.getString(VGL_HAFTPFLICHT);
		}
		// There might be a damage not effected by the quota, e.g. genugtuung
		NamedQuota lQuota = (NamedQuota) fManager.findObject(Queries.getQuotaName("genugtuung"));
		if (!lPercent.equals(lQuota.getAttribute("quota")))
			return ReportMessages.getString(VGL_HAFTPFLICHT);
		if (forPrinting)
			return LeoStringUtilities.formatPercent(lPercent);
		else
			return IFStringUtils.formatDouble(lPercent);
	}
	/**
	 * Return the JLabel property value.
	 * @return JLabel
	 */
	private JLabel getJLabel() {
		// Header above TotalNichtAnrechenbar, spanning columns 3 and 4 in row 1 of the regress
		// panel.
		if (ivjJLabel == null) {
			ivjJLabel = new JLabel();
			ivjJLabel.setName("JLabel");
			ivjJLabel.setText(ReportMessages.getString("nicht_anrechenbare_leistungen"));
		}
		return ivjJLabel;
	}
	/**
	 * Return the JLabel111 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel111() {
		if (ivjJLabel111 == null) {
			ivjJLabel111 = new JLabel();
			ivjJLabel111.setName("JLabel111");
			ivjJLabel111.setText(LeonardoMessages.getString("rep_gesamtschaden.haftungsquote"));
		}
		return ivjJLabel111;
	}
	/**
	 * Return the JLabel1121 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel1121() {
		if (ivjJLabel1121 == null) {
			ivjJLabel1121 = new JLabel();
			ivjJLabel1121.setName("JLabel1121");
			ivjJLabel1121.setText(ReportMessages.getString("pluskorr"));
		}
		return ivjJLabel1121;
	}
	/**
	 * Return the JLabel1221 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel1221() {
		if (ivjJLabel1221 == null) {
			ivjJLabel1221 = new JLabel();
			ivjJLabel1221.setName("JLabel1221");
			ivjJLabel1221.setText(ReportMessages.getString("plusgenug"));
		}
		return ivjJLabel1221;
	}
	/**
	 * Return the JLabel12211 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel12211() {
		if (ivjJLabel12211 == null) {
			ivjJLabel12211 = new JLabel();
			ivjJLabel12211.setName("JLabel12211");
			ivjJLabel12211.setText(ReportMessages.getString("plusanwalt"));
		}
		return ivjJLabel12211;
	}
	/**
	 * Return the JLabel122111 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel122111() {
		// Label for row 9 of the regress panel, the Total row of the grid.
		if (ivjJLabel122111 == null) {
			ivjJLabel122111 = new JLabel();
			ivjJLabel122111.setName("JLabel122111");
			ivjJLabel122111.setText(ReportMessages.getString("total"));
		}
		return ivjJLabel122111;
	}
	/**
	 * Return the JLabel122112 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel122112() {
		// Centred header for column 4, the GV column, spanning rows 5 and 6 above the minus-akonto
		// fields.
		if (ivjJLabel122112 == null) {
			ivjJLabel122112 = new JLabel();
			ivjJLabel122112.setName("JLabel122112");
			ivjJLabel122112.setText(ReportMessages.getString("verbleibend"));
			ivjJLabel122112.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return ivjJLabel122112;
	}
	/**
	 * Return the JLabel12212 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel12212() {
		// Label for row 8, the Regress row. Row 7, the Summe row, carries no label.
		if (ivjJLabel12212 == null) {
			ivjJLabel12212 = new JLabel();
			ivjJLabel12212.setName("JLabel12212");
			ivjJLabel12212.setText(ReportMessages.getString("regresswert"));
		}
		return ivjJLabel12212;
	}
	/**
	 * Return the JLabel12213 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel12213() {
		// Centred header for column 3, the GAk column, spanning rows 5 and 6 above the akonto
		// fields.
		if (ivjJLabel12213 == null) {
			ivjJLabel12213 = new JLabel();
			ivjJLabel12213.setName("JLabel12213");
			ivjJLabel12213.setText(ReportMessages.getString("minusakonto"));
			ivjJLabel12213.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return ivjJLabel12213;
	}
	/**
	 * Return the JLabel13 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel13() {
		if (ivjJLabel13 == null) {
			ivjJLabel13 = new JLabel();
			ivjJLabel13.setName("JLabel13");
			ivjJLabel13.setText(LeonardoMessages.getString("rechnungstag"));
		}
		return ivjJLabel13;
	}
	/**
	 * Return the JLabel141 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel141() {
		// Label for row 1 of the regress panel, beside DirektschadenG.
		if (ivjJLabel141 == null) {
			ivjJLabel141 = new JLabel();
			ivjJLabel141.setName("JLabel141");
			ivjJLabel141.setText(ReportMessages.getString("direktschad"));
		}
		return ivjJLabel141;
	}
	/**
	 * Return the JLabel2 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel2() {
		if (ivjJLabel2 == null) {
			ivjJLabel2 = new JLabel();
			ivjJLabel2.setName("JLabel2");
			ivjJLabel2.setText(LeonardoMessages.getString("rep_gesamtschaden.name"));
		}
		return ivjJLabel2;
	}
	/**
	 * Return the JLabel21 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel21() {
		if (ivjJLabel21 == null) {
			ivjJLabel21 = new JLabel();
			ivjJLabel21.setName("JLabel21");
			ivjJLabel21.setText(LeonardoMessages.getString("rep_gesamtschaden.vorname"));
		}
		return ivjJLabel21;
	}
	/**
	 * Return the JLabel211 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel211() {
		if (ivjJLabel211 == null) {
			ivjJLabel211 = new JLabel();
			ivjJLabel211.setName("JLabel211");
			ivjJLabel211.setText(LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden"));
		}
		return ivjJLabel211;
	}
	/**
	 * Return the JLabel22 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel22() {
		if (ivjJLabel22 == null) {
			ivjJLabel22 = new JLabel();
			ivjJLabel22.setName("JLabel22");
			ivjJLabel22.setText(ReportMessages.getString("todesdatum"));
		}
		return ivjJLabel22;
	}
	/**
	 * Return the JLabel3 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel3() {
		if (ivjJLabel3 == null) {
			ivjJLabel3 = new JLabel();
			ivjJLabel3.setName("JLabel3");
			ivjJLabel3.setText(LeonardoMessages.getString("rep_gesamtschaden.prozent"));
		}
		return ivjJLabel3;
	}
	/**
	 * Return the JPanel1 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel1() {
		// Empty filler with a null layout. In the main panel's last row with weighty 1.0, it takes
		// all spare height and pushes the sections to the top.
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(null);
		}
		return ivjJPanel1;
	}
	/**
	 * Return the JPanel2 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel2() {
		// A 90 by 4 etched strip at column 2, row 6. It draws a rule under the single amounts in
		// rows 1 to 4 and above the Summe value in row 7.
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setPreferredSize(new java.awt.Dimension(90,4));
			ivjJPanel2.setBorder(new EtchedBorder());
			ivjJPanel2.setLayout(null);
		}
		return ivjJPanel2;
	}
	/**
	 * Return the JPanel3 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel3() {
		// Filler at column 5, row 6 with both weights at 1.0. It absorbs spare width and height so
		// the grid stays compact at the top left.
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new JPanel();
			ivjJPanel3.setName("JPanel3");
			ivjJPanel3.setLayout(null);
		}
		return ivjJPanel3;
	}
	/**
	 * Return the JPanelRechnungstag1 property value.
	 * @return JPanel
	 */
	private JPanel getJPanelRechnungstag1() {
		// Row 1 holds the quota label, H3Quote, the percent label and Teilungsregel, which alone
		// has weightx 1.0 and so takes the spare width. Row 2 holds the billing date label and the
		// Rechnungstag field, which spans columns 2 and 3.
		if (ivjJPanelRechnungstag1 == null) {
			ivjJPanelRechnungstag1 = new JPanel();
			ivjJPanelRechnungstag1.setName("JPanelRechnungstag1");
			ivjJPanelRechnungstag1.setBorder(new IFUntitledBorder());
			ivjJPanelRechnungstag1.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsJLabel13 = new java.awt.GridBagConstraints();
			constraintsJLabel13.gridx = 1; constraintsJLabel13.gridy = 2;
			constraintsJLabel13.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel13.ipadx = 13;
			constraintsJLabel13.insets = new java.awt.Insets(0, 10, 4, 20);
			ivjJPanelRechnungstag1.add(getJLabel13(), constraintsJLabel13);

			java.awt.GridBagConstraints constraintsJLabel111 = new java.awt.GridBagConstraints();
			constraintsJLabel111.gridx = 1; constraintsJLabel111.gridy = 1;
			constraintsJLabel111.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel111.ipadx = 12;
			constraintsJLabel111.insets = new java.awt.Insets(4, 10, 2, 20);
			ivjJPanelRechnungstag1.add(getJLabel111(), constraintsJLabel111);

			java.awt.GridBagConstraints constraintsRechnungstag = new java.awt.GridBagConstraints();
			constraintsRechnungstag.gridx = 2; constraintsRechnungstag.gridy = 2;
			constraintsRechnungstag.gridwidth = 2;
			constraintsRechnungstag.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRechnungstag.insets = new java.awt.Insets(0, 0, 4, 0);
			ivjJPanelRechnungstag1.add(getRechnungstag(), constraintsRechnungstag);

			java.awt.GridBagConstraints constraintsH3Quote = new java.awt.GridBagConstraints();
			constraintsH3Quote.gridx = 2; constraintsH3Quote.gridy = 1;
			constraintsH3Quote.anchor = java.awt.GridBagConstraints.WEST;
			constraintsH3Quote.insets = new java.awt.Insets(4, 0, 2, 4);
			ivjJPanelRechnungstag1.add(getH3Quote(), constraintsH3Quote);

			java.awt.GridBagConstraints constraintsTeilungsregel = new java.awt.GridBagConstraints();
			constraintsTeilungsregel.gridx = 4; constraintsTeilungsregel.gridy = 1;
			constraintsTeilungsregel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTeilungsregel.weightx = 1.0;
			constraintsTeilungsregel.insets = new java.awt.Insets(4, 0, 2, 4);
			ivjJPanelRechnungstag1.add(getTeilungsregel(), constraintsTeilungsregel);

			java.awt.GridBagConstraints constraintsJLabel3 = new java.awt.GridBagConstraints();
			constraintsJLabel3.gridx = 3; constraintsJLabel3.gridy = 1;
			// The 60-pixel right inset keeps space between the percent label and the Teilungsregel
			// field.
			constraintsJLabel3.insets = new java.awt.Insets(4, 0, 2, 60);
			ivjJPanelRechnungstag1.add(getJLabel3(), constraintsJLabel3);
		}
		return ivjJPanelRechnungstag1;
	}
	/**
	 * Return the KorrekturzinsG property value.
	 * @return IntegerField
	 */
	private IntegerField getKorrekturzinsG() {
		// Shows geschzins in the second amount row of the regress panel.
		if (ivjKorrekturzinsG == null) {
			ivjKorrekturzinsG = new IntegerField();
			ivjKorrekturzinsG.setName("KorrekturzinsG");
			ivjKorrekturzinsG.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjKorrekturzinsG.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjKorrekturzinsG.setEditable(false);
			ivjKorrekturzinsG.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjKorrekturzinsG;
	}
	/**
	 * Return the MainPanel property value.
	 * @return JPanel
	 */
	private JPanel getMainPanel() {
		// Stacks the four sections in rows 1 to 4 of one column, each filling the width, with the
		// empty JPanel1 in row 5 taking the remaining height.
		if (ivjMainPanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder = null;
			ivjLocalBorder = javax.swing.BorderFactory.createTitledBorder(TitlesMessages.getString("reports.totaldamage.total"));
			ivjMainPanel = new JPanel();
			ivjMainPanel.setName("MainPanel");
			ivjMainPanel.setBorder(ivjLocalBorder);
			ivjMainPanel.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsPersonPanel = new java.awt.GridBagConstraints();
			constraintsPersonPanel.gridx = 1; constraintsPersonPanel.gridy = 1;
			constraintsPersonPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsPersonPanel.weightx = 1.0;
			constraintsPersonPanel.insets = new java.awt.Insets(4, 4, 4, 4);
			ivjMainPanel.add(getPersonPanel(), constraintsPersonPanel);

			java.awt.GridBagConstraints constraintsAllDamagePanel = new java.awt.GridBagConstraints();
			constraintsAllDamagePanel.gridx = 1; constraintsAllDamagePanel.gridy = 2;
			constraintsAllDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsAllDamagePanel.weightx = 1.0;
			constraintsAllDamagePanel.insets = new java.awt.Insets(4, 4, 4, 4);
			ivjMainPanel.add(getAllDamagePanel(), constraintsAllDamagePanel);

			java.awt.GridBagConstraints constraintsJPanelRechnungstag1 = new java.awt.GridBagConstraints();
			constraintsJPanelRechnungstag1.gridx = 1; constraintsJPanelRechnungstag1.gridy = 3;
			constraintsJPanelRechnungstag1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanelRechnungstag1.weightx = 1.0;
			constraintsJPanelRechnungstag1.insets = new java.awt.Insets(4, 4, 4, 4);
			ivjMainPanel.add(getJPanelRechnungstag1(), constraintsJPanelRechnungstag1);

			java.awt.GridBagConstraints constraintsTotalRegressPanel = new java.awt.GridBagConstraints();
			constraintsTotalRegressPanel.gridx = 1; constraintsTotalRegressPanel.gridy = 4;
			constraintsTotalRegressPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTotalRegressPanel.weightx = 1.0;
			constraintsTotalRegressPanel.insets = new java.awt.Insets(4, 4, 4, 4);
			ivjMainPanel.add(getTotalRegressPanel(), constraintsTotalRegressPanel);

			java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 1; constraintsJPanel1.gridy = 5;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.insets = new java.awt.Insets(4, 4, 4, 4);
			ivjMainPanel.add(getJPanel1(), constraintsJPanel1);
		}
		return ivjMainPanel;
	}
	/**
	 * Return the name property value.
	 * @return JTextField
	 */
	private JTextField getname() {
		// Minimum height 20 against preferred height 19. The width of 140 is kept in both cases.
		if (ivjname == null) {
			ivjname = new JTextField();
			ivjname.setName("name");
			ivjname.setPreferredSize(new java.awt.Dimension(140,19));
			ivjname.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjname.setEditable(false);
			ivjname.setMinimumSize(new java.awt.Dimension(140, 20));
		}
		return ivjname;
	}
	/**
	 * Return the PersonPanel property value.
	 * @return JPanel
	 */
	private JPanel getPersonPanel() {
		// The name labels and fields fill columns 1 and 2 in rows 1 and 2. The death date label in
		// column 3 has weightx 1.0 with EAST anchoring, so the spare width opens up before it and
		// pushes the label and date to the right.
		if (ivjPersonPanel == null) {
			ivjPersonPanel = new JPanel();
			ivjPersonPanel.setName("PersonPanel");
			ivjPersonPanel.setBorder(new IFUntitledBorder());
			ivjPersonPanel.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsname = new java.awt.GridBagConstraints();
			constraintsname.gridx = 2; constraintsname.gridy = 1;
			constraintsname.anchor = java.awt.GridBagConstraints.WEST;
			constraintsname.insets = new java.awt.Insets(4, 0, 2, 20);
			ivjPersonPanel.add(getname(), constraintsname);

			java.awt.GridBagConstraints constraintsvorname = new java.awt.GridBagConstraints();
			constraintsvorname.gridx = 2; constraintsvorname.gridy = 2;
			constraintsvorname.anchor = java.awt.GridBagConstraints.WEST;
			constraintsvorname.insets = new java.awt.Insets(0, 0, 4, 20);
			ivjPersonPanel.add(getvorname(), constraintsvorname);

			java.awt.GridBagConstraints constraintsDeathdate = new java.awt.GridBagConstraints();
			constraintsDeathdate.gridx = 4; constraintsDeathdate.gridy = 1;
			constraintsDeathdate.anchor = java.awt.GridBagConstraints.WEST;
			constraintsDeathdate.insets = new java.awt.Insets(4, 0, 2, 10);
			ivjPersonPanel.add(getDeathdate(), constraintsDeathdate);

			java.awt.GridBagConstraints constraintsJLabel2 = new java.awt.GridBagConstraints();
			constraintsJLabel2.gridx = 1; constraintsJLabel2.gridy = 1;
			constraintsJLabel2.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel2.insets = new java.awt.Insets(0, 10, 2, 20);
			ivjPersonPanel.add(getJLabel2(), constraintsJLabel2);

			java.awt.GridBagConstraints constraintsJLabel21 = new java.awt.GridBagConstraints();
			constraintsJLabel21.gridx = 1; constraintsJLabel21.gridy = 2;
			constraintsJLabel21.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel21.insets = new java.awt.Insets(0, 10, 4, 20);
			ivjPersonPanel.add(getJLabel21(), constraintsJLabel21);

			java.awt.GridBagConstraints constraintsJLabel22 = new java.awt.GridBagConstraints();
			constraintsJLabel22.gridx = 3; constraintsJLabel22.gridy = 1;
			constraintsJLabel22.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJLabel22.weightx = 1.0;
			constraintsJLabel22.insets = new java.awt.Insets(4, 0, 2, 20);
			ivjPersonPanel.add(getJLabel22(), constraintsJLabel22);
		}
		return ivjPersonPanel;
	}
	/**
	 * Return the Rechnungstag property value.
	 * @return DateField
	 */
	private DateField getRechnungstag() {
		// Starts with empty text, so nothing shows until aboutToBeShown sets the date.
		if (ivjRechnungstag == null) {
			ivjRechnungstag = new DateField();
			ivjRechnungstag.setName("Rechnungstag");
			ivjRechnungstag.setText("");
			ivjRechnungstag.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRechnungstag.setPreferredSize(new java.awt.Dimension(90,19));
			ivjRechnungstag.setEditable(false);
			ivjRechnungstag.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRechnungstag;
	}
	/**
	 * Return the RegressG property value.
	 * @return IntegerField
	 */
	private IntegerField getRegressG() {
		// Row 8, column 2: shows regressplus.
		if (ivjRegressG == null) {
			ivjRegressG = new IntegerField();
			ivjRegressG.setName("RegressG");
			ivjRegressG.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressG.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressG.setEditable(false);
			ivjRegressG.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressG;
	}
	/**
	 * Return the RegressGAk property value.
	 * @return IntegerField
	 */
	private IntegerField getRegressGAk() {
		if (ivjRegressGAk == null) {
			ivjRegressGAk = new IntegerField();
			ivjRegressGAk.setName("RegressGAk");
			ivjRegressGAk.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressGAk.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressGAk.setEditable(false);
			ivjRegressGAk.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressGAk;
	}
	/**
	 * Return the RegressGV property value.
	 * @return IntegerField
	 */
	private IntegerField getRegressGV() {
		if (ivjRegressGV == null) {
			ivjRegressGV = new IntegerField();
			ivjRegressGV.setName("RegressGV");
			ivjRegressGV.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressGV.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressGV.setEditable(false);
			ivjRegressGV.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressGV;
	}
	/**
	 * Return the SummeG property value.
	 * @return IntegerField
	 */
	private IntegerField getSummeG() {
		if (ivjSummeG == null) {
			ivjSummeG = new IntegerField();
			ivjSummeG.setName("SummeG");
			ivjSummeG.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjSummeG.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjSummeG.setEditable(false);
			ivjSummeG.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjSummeG;
	}
	/**
	 * Return the SummeGAk property value.
	 * @return IntegerField
	 */
	private IntegerField getSummeGAk() {
		if (ivjSummeGAk == null) {
			ivjSummeGAk = new IntegerField();
			ivjSummeGAk.setName("SummeGAk");
			ivjSummeGAk.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjSummeGAk.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjSummeGAk.setEditable(false);
			ivjSummeGAk.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjSummeGAk;
	}
	/**
	 * Return the SummeGV property value.
	 * @return IntegerField
	 */
	private IntegerField getSummeGV() {
		if (ivjSummeGV == null) {
			ivjSummeGV = new IntegerField();
			ivjSummeGV.setName("SummeGV");
			ivjSummeGV.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjSummeGV.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjSummeGV.setEditable(false);
			ivjSummeGV.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjSummeGV;
	}
	/**
	 * Return the Teilungsregel property value.
	 * @return JTextField
	 */
	private JTextField getTeilungsregel() {
		// Uses TEXT_FIELD_DIM rather than FIELD_DIM and no right alignment, and holds text instead
		// of an amount.
		if (ivjTeilungsregel == null) {
			ivjTeilungsregel = new JTextField();
			ivjTeilungsregel.setName("Teilungsregel");
			ivjTeilungsregel.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
			ivjTeilungsregel.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjTeilungsregel.setEditable(false);
		}
		return ivjTeilungsregel;
	}
	/**
	 * Return the TotalG property value.
	 * @return IntegerField
	 */
	private IntegerField getTotalG() {
		if (ivjTotalG == null) {
			ivjTotalG = new IntegerField();
			ivjTotalG.setName("TotalG");
			ivjTotalG.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjTotalG.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjTotalG.setEditable(false);
			ivjTotalG.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjTotalG;
	}
	/**
	 * Return the TotalGAk property value.
	 * @return IntegerField
	 */
	private IntegerField getTotalGAk() {
		if (ivjTotalGAk == null) {
			ivjTotalGAk = new IntegerField();
			ivjTotalGAk.setName("TotalGAk");
			ivjTotalGAk.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjTotalGAk.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjTotalGAk.setEditable(false);
			ivjTotalGAk.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjTotalGAk;
	}
	/**
	 * Return the TotalGV property value.
	 * @return IntegerField
	 */
	private IntegerField getTotalGV() {
		if (ivjTotalGV == null) {
			ivjTotalGV = new IntegerField();
			ivjTotalGV.setName("TotalGV");
			ivjTotalGV.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjTotalGV.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjTotalGV.setEditable(false);
			ivjTotalGV.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjTotalGV;
	}

	/**
	 * Return the TotalNichtAnrechenbar property value.
	 * @return IntegerField
	 */
	private IntegerField getTotalNichtAnrechenbar() {
		if (ivjTotalNichtAnrechenbar == null) {
			ivjTotalNichtAnrechenbar = new IntegerField();
			ivjTotalNichtAnrechenbar.setName("TotalNichtAnrechenbar");
			ivjTotalNichtAnrechenbar.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjTotalNichtAnrechenbar.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjTotalNichtAnrechenbar.setEditable(false);
			ivjTotalNichtAnrechenbar.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjTotalNichtAnrechenbar;
	}

	/**
	 * Return the TotalRegressPanel property value.
	 * @return JPanel
	 */
	private JPanel getTotalRegressPanel() {
		// Column 1 holds labels. Column 2 holds the single amounts in rows 1 to 4. Columns 3 and 4
		// have their headers in rows 5 and 6, and rows 7 to 9 form the Summe, Regress and Total
		// grid. Column 3, rows 1 and 2, hold the nicht anrechenbar header and value.
		if (ivjTotalRegressPanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder1 = null;
			ivjLocalBorder1 = javax.swing.BorderFactory.createTitledBorder(LeonardoMessages.getString("border.totaldamage"));
			ivjTotalRegressPanel = new JPanel();
			ivjTotalRegressPanel.setName("TotalRegressPanel");
			ivjTotalRegressPanel.setBorder(ivjLocalBorder1);
			ivjTotalRegressPanel.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsDirektschadenG = new java.awt.GridBagConstraints();
			constraintsDirektschadenG.gridx = 2; constraintsDirektschadenG.gridy = 1;
			constraintsDirektschadenG.insets = new java.awt.Insets(4, 0, 2, 20);
			ivjTotalRegressPanel.add(getDirektschadenG(), constraintsDirektschadenG);

			java.awt.GridBagConstraints constraintsKorrekturzinsG = new java.awt.GridBagConstraints();
			constraintsKorrekturzinsG.gridx = 2; constraintsKorrekturzinsG.gridy = 2;
			constraintsKorrekturzinsG.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getKorrekturzinsG(), constraintsKorrekturzinsG);

			java.awt.GridBagConstraints constraintsGenugtuungG = new java.awt.GridBagConstraints();
			constraintsGenugtuungG.gridx = 2; constraintsGenugtuungG.gridy = 3;
			constraintsGenugtuungG.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getGenugtuungG(), constraintsGenugtuungG);

			java.awt.GridBagConstraints constraintsSummeG = new java.awt.GridBagConstraints();
			constraintsSummeG.gridx = 2; constraintsSummeG.gridy = 7;
			constraintsSummeG.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getSummeG(), constraintsSummeG);

			java.awt.GridBagConstraints constraintsRegressG = new java.awt.GridBagConstraints();
			constraintsRegressG.gridx = 2; constraintsRegressG.gridy = 8;
			constraintsRegressG.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getRegressG(), constraintsRegressG);

			java.awt.GridBagConstraints constraintsTotalG = new java.awt.GridBagConstraints();
			constraintsTotalG.gridx = 2; constraintsTotalG.gridy = 9;
			constraintsTotalG.insets = new java.awt.Insets(0, 0, 4, 20);
			ivjTotalRegressPanel.add(getTotalG(), constraintsTotalG);

			java.awt.GridBagConstraints constraintsSummeGAk = new java.awt.GridBagConstraints();
			constraintsSummeGAk.gridx = 3; constraintsSummeGAk.gridy = 7;
			constraintsSummeGAk.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getSummeGAk(), constraintsSummeGAk);

			java.awt.GridBagConstraints constraintsRegressGAk = new java.awt.GridBagConstraints();
			constraintsRegressGAk.gridx = 3; constraintsRegressGAk.gridy = 8;
			constraintsRegressGAk.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getRegressGAk(), constraintsRegressGAk);

			java.awt.GridBagConstraints constraintsTotalGAk = new java.awt.GridBagConstraints();
			constraintsTotalGAk.gridx = 3; constraintsTotalGAk.gridy = 9;
			constraintsTotalGAk.insets = new java.awt.Insets(0, 0, 4, 20);
			ivjTotalRegressPanel.add(getTotalGAk(), constraintsTotalGAk);

			java.awt.GridBagConstraints constraintsSummeGV = new java.awt.GridBagConstraints();
			constraintsSummeGV.gridx = 4; constraintsSummeGV.gridy = 7;
			constraintsSummeGV.insets = new java.awt.Insets(0, 0, 2, 4);
			ivjTotalRegressPanel.add(getSummeGV(), constraintsSummeGV);

			java.awt.GridBagConstraints constraintsRegressGV = new java.awt.GridBagConstraints();
			constraintsRegressGV.gridx = 4; constraintsRegressGV.gridy = 8;
			constraintsRegressGV.insets = new java.awt.Insets(0, 0, 2, 4);
			ivjTotalRegressPanel.add(getRegressGV(), constraintsRegressGV);

			java.awt.GridBagConstraints constraintsTotalGV = new java.awt.GridBagConstraints();
			constraintsTotalGV.gridx = 4; constraintsTotalGV.gridy = 9;
			constraintsTotalGV.insets = new java.awt.Insets(0, 0, 4, 4);
			ivjTotalRegressPanel.add(getTotalGV(), constraintsTotalGV);

			java.awt.GridBagConstraints constraintsJLabel141 = new java.awt.GridBagConstraints();
			constraintsJLabel141.gridx = 1; constraintsJLabel141.gridy = 1;
			constraintsJLabel141.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel141.insets = new java.awt.Insets(4, 10, 2, 20);
			ivjTotalRegressPanel.add(getJLabel141(), constraintsJLabel141);

			java.awt.GridBagConstraints constraintsJLabel1121 = new java.awt.GridBagConstraints();
			constraintsJLabel1121.gridx = 1; constraintsJLabel1121.gridy = 2;
			constraintsJLabel1121.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel1121.insets = new java.awt.Insets(0, 10, 2, 20);
			ivjTotalRegressPanel.add(getJLabel1121(), constraintsJLabel1121);

			java.awt.GridBagConstraints constraintsJLabel1221 = new java.awt.GridBagConstraints();
			constraintsJLabel1221.gridx = 1; constraintsJLabel1221.gridy = 3;
			constraintsJLabel1221.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel1221.insets = new java.awt.Insets(0, 10, 2, 20);
			ivjTotalRegressPanel.add(getJLabel1221(), constraintsJLabel1221);

			java.awt.GridBagConstraints constraintsAnwaltskosten = new java.awt.GridBagConstraints();
			constraintsAnwaltskosten.gridx = 2; constraintsAnwaltskosten.gridy = 4;
			// gridheight 2 stretches the lawyer-cost cell over rows 4 and 5, so the column headers
			// in rows 5 and 6 line up beside and below it.
			constraintsAnwaltskosten.gridheight = 2;
			constraintsAnwaltskosten.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getAnwaltskosten(), constraintsAnwaltskosten);

			java.awt.GridBagConstraints constraintsJLabel12211 = new java.awt.GridBagConstraints();
			constraintsJLabel12211.gridx = 1; constraintsJLabel12211.gridy = 4;
			constraintsJLabel12211.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel12211.insets = new java.awt.Insets(0, 10, 2, 20);
			ivjTotalRegressPanel.add(getJLabel12211(), constraintsJLabel12211);

			java.awt.GridBagConstraints constraintsJLabel122111 = new java.awt.GridBagConstraints();
			constraintsJLabel122111.gridx = 1; constraintsJLabel122111.gridy = 9;
			constraintsJLabel122111.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel122111.insets = new java.awt.Insets(0, 10, 4, 20);
			ivjTotalRegressPanel.add(getJLabel122111(), constraintsJLabel122111);

			java.awt.GridBagConstraints constraintsJLabel12212 = new java.awt.GridBagConstraints();
			constraintsJLabel12212.gridx = 1; constraintsJLabel12212.gridy = 8;
			constraintsJLabel12212.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel12212.insets = new java.awt.Insets(0, 10, 2, 20);
			ivjTotalRegressPanel.add(getJLabel12212(), constraintsJLabel12212);

			// Both headers span rows 5 and 6, so together with JPanel2 in row 6 they sit directly
			// above the grid rows.
			java.awt.GridBagConstraints constraintsJLabel122112 = new java.awt.GridBagConstraints();
			constraintsJLabel122112.gridx = 4; constraintsJLabel122112.gridy = 5;
			constraintsJLabel122112.gridheight = 2;
			constraintsJLabel122112.insets = new java.awt.Insets(0, 0, 2, 4);
			ivjTotalRegressPanel.add(getJLabel122112(), constraintsJLabel122112);

			java.awt.GridBagConstraints constraintsJLabel12213 = new java.awt.GridBagConstraints();
			constraintsJLabel12213.gridx = 3; constraintsJLabel12213.gridy = 5;
			constraintsJLabel12213.gridheight = 2;
			constraintsJLabel12213.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getJLabel12213(), constraintsJLabel12213);

			java.awt.GridBagConstraints constraintsJPanel2 = new java.awt.GridBagConstraints();
			constraintsJPanel2.gridx = 2; constraintsJPanel2.gridy = 6;
			constraintsJPanel2.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getJPanel2(), constraintsJPanel2);

			java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
			constraintsJPanel3.gridx = 5; constraintsJPanel3.gridy = 6;
			constraintsJPanel3.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.weighty = 1.0;
			constraintsJPanel3.insets = new java.awt.Insets(0, 0, 2, 4);
			ivjTotalRegressPanel.add(getJPanel3(), constraintsJPanel3);

			java.awt.GridBagConstraints constraintsJLabel = new java.awt.GridBagConstraints();
			constraintsJLabel.gridx = 3; constraintsJLabel.gridy = 1;
			constraintsJLabel.gridwidth = 2;
			constraintsJLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel.insets = new java.awt.Insets(4, 4, 4, 4);
			ivjTotalRegressPanel.add(getJLabel(), constraintsJLabel);

			java.awt.GridBagConstraints constraintsTotalNichtAnrechenbar = new java.awt.GridBagConstraints();
			constraintsTotalNichtAnrechenbar.gridx = 3; constraintsTotalNichtAnrechenbar.gridy = 2;
			constraintsTotalNichtAnrechenbar.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjTotalRegressPanel.add(getTotalNichtAnrechenbar(), constraintsTotalNichtAnrechenbar);
		}
		return ivjTotalRegressPanel;
	}

	/**
	 * Return the vorname property value.
	 * @return JTextField
	 */
	private JTextField getvorname() {
		// Same sizing as the last-name field, one row below it.
		if (ivjvorname == null) {
			ivjvorname = new JTextField();
			ivjvorname.setName("vorname");
			ivjvorname.setPreferredSize(new java.awt.Dimension(140,19));
			ivjvorname.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjvorname.setEditable(false);
			ivjvorname.setMinimumSize(new java.awt.Dimension(140, 20));
		}
		return ivjvorname;
	}

	/**
	 * Names the component and puts the main panel in the centre of a BorderLayout, so it fills the
	 * panel. This also triggers every lazy getter.
	 */
	private void initialize() {
		setName("ReportPanelGesamtschaden");
		setLayout(new BorderLayout());
		add(getMainPanel(), BorderLayout.CENTER);
		
		// Registers the JavaHelp context help ID for this panel. The string must match an ID in
		// the help set for context help to open the right page.
		CSH.setHelpIDString(this,"Tod_Ergebnisse_Todestag_Gesamtschaden_Uebersicht");
	
	}

	/**
	 * Instance print path: the same header frame and two tables as the static printBody, but drawn
	 * from this panel's fManager and its alldamagesplus field.
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {

		// This body is parented directly on the report.
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		
		body.addObject(new ChangeFont(body,ReportPrinter.FONT_TITLE1));
		PrintSimpleText text =
			new PrintSimpleText(body,PrintMessages.getString("gesamtschaden.title"));
		body.addObject(text);
		LineBreak lineBreak = new LineBreak(body);
		body.addObject(lineBreak);
		
		PrintFrame frame = new PrintFrame(body);
		PrinterObjectContainer  fbody = new PrinterObjectContainer(frame);   

		Tabulator frtab = new Tabulator(fbody,16);
		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXTBOLD));
		text = new PrintSimpleText(fbody,PrintMessages.getString("basicdata.deathdate"));
		fbody.addObject(text);

		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXT));
		fbody.addObject(frtab);
		String s = IFStringUtils.formatDate(fManager.findDate("deathdate"));
		text = new PrintSimpleText(fbody, s);
		fbody.addObject(text);	
		lineBreak = new LineBreak(fbody);
		fbody.addObject(lineBreak);
  
		//	damage
		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXTBOLD));
		text = new PrintSimpleText(fbody,PrintMessages.getString("schadenspositionen.gesamtschadentitle"));
		fbody.addObject(text);

		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXT));
		frtab = new Tabulator(fbody,16);
		fbody.addObject(frtab);
		// The grand total comes from the alldamagesplus field, not the model, so aboutToBeShown
		// must have run for the printed total to match the model.
		s = IFStringUtils.formatLong(getalldamagesplus().getValue());
		text = new PrintSimpleText(fbody, s);
		fbody.addObject(text);	
		lineBreak = new LineBreak(fbody);
		fbody.addObject(lineBreak);

		//	billing date				 
		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXTBOLD));
		text =
			new PrintSimpleText(fbody,PrintMessages.getString("damage.rechnungstag"));
		fbody.addObject(text);

		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXT));
		frtab = new Tabulator(fbody,16);
		fbody.addObject(frtab);
		s = IFStringUtils.formatDate(fManager.findDate("billingdate"));
		text = new PrintSimpleText(fbody, s);
		fbody.addObject(text);			
		lineBreak = new LineBreak(fbody);
		fbody.addObject(lineBreak); 
 			 
		//	h3 quote 
		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXTBOLD));
		text = new PrintSimpleText(fbody,PrintMessages.getString("damage.haftungsquote"));
		fbody.addObject(text);

		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXT));
		frtab = new Tabulator(fbody,16);
		fbody.addObject(frtab);
		// true selects formatPercent, the same format the static variant prints.
		s = getH3QuoteText(true);
		text = new PrintSimpleText(fbody, s,0);
		fbody.addObject(text);			
		lineBreak = new LineBreak(fbody);
		fbody.addObject(lineBreak);
		//	teilungsregel
		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXTBOLD));
		text = new PrintSimpleText(fbody,PrintMessages.getString("damage.teilungsregel"));
		fbody.addObject(text);

		fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXT));
		frtab = new Tabulator(fbody,16);
		fbody.addObject(frtab);
		// The Teilungsregel is computed the same way as on screen.
		s = LeoQuotenVorrechtUtils.getTeilungsregelText(fManager);
		text = new PrintSimpleText(fbody, s,0);
		fbody.addObject(text);																		 
										
		frame.setContent(fbody);
		body.addObject(frame);  
		// Plain font again for the two tables.
		body.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXT));			

	// The same four amounts and lookups as in the static printBody, and each object must exist in
	// fManager.
	NamedObject directDamage = fManager.findObject("wvwabzugdirect");
	String direktschaden = IFStringUtils
			.formatLong(directDamage.getPersonalTotalValue());

	NamedObject namedObj = fManager.findObject("geschzins");
	String schadenszinsen=IFStringUtils.formatLong(namedObj.getPersonalTotalValue());

	namedObj = fManager.findObject("genugtuung");
	String genugtuung=IFStringUtils.formatLong(namedObj.getPersonalTotalValue());

	namedObj = fManager.findObject(Queries.getQuotedTotalName("lawyercosts"));
	String anwaltskosten=IFStringUtils.formatLong(namedObj.getPersonalTotalValue());		

	GesamtschadenBox gsBox =
			new GesamtschadenBox(
				direktschaden,
				schadenszinsen,
				genugtuung,
				anwaltskosten,
				"bla1","bla2","bla3");

	RowTableDescriptor dsc = new RowTableDescriptor(gsBox, 1, new int[] {30, 20 }, new boolean[] {
					false }, null, 0);
	int i = 0;
	// The row labels use different message keys from the static version, though the row order and
	// indices are the same.
	dsc.addRow(PrintMessages.getString("damage.direktschaden"), i++, 0, 1);
	dsc.addRow(PrintMessages.getString("gesamtschaden.schadenszinsen"), i++, 0, 1);
	dsc.addRow(PrintMessages.getString("gesamtschaden.genugtuung"), i++, 0, 1);
	dsc.addRow(PrintMessages.getString("gesamtschaden.anwaltskosten"), i, 0, 1);
	PrintRowTable rowTable = new PrintRowTable(body,dsc);
	body.addObject(rowTable);

	// The same grid as in the static printBody, with row 2 again starting from wvwabzugregress.
	SchadenspositionBox gstBox = new SchadenspositionBox();
	gstBox.setCell(0,0, "");
	gstBox.setCell(0,1,PrintMessages.getString("gesamtschaden.akonto"));
	gstBox.setCell(0,2,PrintMessages.getString("damage.restbetrag"));
	
	s = IFStringUtils.formatLong(fManager.findObject("directplus").getPersonalTotalValue());
	gstBox.setCell(1,0, s);
	s = IFStringUtils.formatLong(fManager.findObject("akontoharmed").getPersonalTotalValue());
	gstBox.setCell(1,1, s);
	s = IFStringUtils.formatLong(fManager.findObject("directplusminusakonto").getPersonalTotalValue());
	gstBox.setCell(1,2,s);
	
	s = IFStringUtils.formatLong(fManager.findObject("wvwabzugregress").getPersonalTotalValue());
	gstBox.setCell(2,0, s);
	s = IFStringUtils.formatLong(fManager.findObject("akontoregress").getPersonalTotalValue());
	gstBox.setCell(2,1, s);
	s = IFStringUtils.formatLong(fManager.findObject("regressminusakonto").getPersonalTotalValue());
	gstBox.setCell(2,2,s);
	
	s = IFStringUtils.formatLong(fManager.findObject("totalplus").getPersonalTotalValue());
	gstBox.setCell(3,0, s);
	s = IFStringUtils.formatLong(fManager.findObject("akonto").getPersonalTotalValue());
	gstBox.setCell(3,1, s);
	s = IFStringUtils.formatLong(fManager.findObject("totalplusminusakonto").getPersonalTotalValue());
	gstBox.setCell(3,2,s);		
	

	// Four widths: the label column plus the three grid columns.
	dsc = new RowTableDescriptor(gstBox, 1, new int[] {30, 20,20,20}, new boolean[]{false,false,false},null,0);

	i = 0;
	// Blank labels for the header and Summe rows.
	dsc.addRow("", i++, 0, 1);
	dsc.addRow("", i++, 0, 1);
	dsc.addRow(PrintMessages.getString("damage.regress"), i++, 0, 1);
	dsc.addRow(PrintMessages.getString("damage.total"), i, 0, 1);

	rowTable = new PrintRowTable(body,dsc);

	body.addObject(rowTable);
		return body;
	}
}
