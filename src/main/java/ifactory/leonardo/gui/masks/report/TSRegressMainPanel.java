/*
 * Shows and prints a regress summary for one insurance: a caption header, a scrolling list of
 * claim rows, and five summary rows (total, akonto, owed interest, remaining amount,
 * non-creditable). The static printBody builds a complete printable report straight from an
 * ObjectSpaceManager, using two column tables that are filled by TSRegressModel subclasses. On
 * screen, aboutToBeShown queries the list and appends the summary panels, and setTotals computes
 * their values. setTotals also stores fManager and fInsurance, which the instance printBody reads,
 * so setTotals must run before that printBody.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.common.PerformanceLogging;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedRegressPercentage;
import ifactory.leonardo.model.NamedWVWAbzug;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.Tabulator;
import ifactory.util.GenugtuungUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;

/**
 * Screen panel built from lazily created Swing parts, laid out once in initialize; values arrive
 * later through setListModel, setTotals and aboutToBeShown.
 */
public class TSRegressMainPanel extends ObjectSpacePanel {
    /**
     * Message keys for the past, future and total column headers, shared by the screen print and
     * the static print path.
     */
    private static final String TSREGRESS_TOTAL_TITLE = "tsregress.totaltitle";
    private static final String TSREGRESS_FUTURE_TITLE = "tsregress.futuretitle";
    private static final String TSREGRESS_PAST_TITLE = "tsregress.pasttitle";

    /**
     * Message key for the billing-date label; its text length also sets the tab position after the
     * label.
     */
    private static final String DAMAGE_RECHNUNGSTAG = "damage.rechnungstag";

    /**
     * Static, so it is shared by every instance and every printBody call; printBody overwrites it
     * when casekind is 1, and the four-row print model reads it from its getValue in that same
     * case.
     */
    private static NamedWVWAbzug wvwAbzug;

    /**
     * Insurance key last given to setTotals; the instance printBody uses it to build the title.
     */
    protected String fInsurance;

	private javax.swing.JLabel ivjCaption5 = null;
	private javax.swing.JPanel ivjCaptionPanel = null;
	/**
	 * Holds the claim rows from doQuery; aboutToBeShown appends the spacer and summary rows to the
	 * same panel.
	 */
	private ifactory.leonardo.gui.masks.report.TSRegressListPanel ivjListPanel = null;
	private ifactory.leonardo.gui.masks.report.TSRegressRowPanel ivjTotalPanel = null;
	/**
	 * The akonto, interest and remaining-amount rows show only the total column; their getters
	 * hide fields 1 and 2.
	 */
	private TSRegressRowPanel akontoPanel = null;
	private TSRegressRowPanel geschuldeterZinsPanel = null;
	private TSRegressRowPanel verbleibenderBetragPanel = null;
	private javax.swing.JScrollPane ivjJScrollPane1 = null;
	private JPanel ivjJPanel1 = null;
	private ifactory.leonardo.gui.masks.report.TSRegressRowPanel ivjNichtAnrechenbarPanel = null;
	private javax.swing.JLabel ivjJLabel2 = null;
	private javax.swing.JLabel ivjBisherigerLabel = null;
	private javax.swing.JLabel ivjBishSchadenLabel = null;
	private javax.swing.JLabel ivjZukSchadenLabel = null;
	private javax.swing.JLabel ivjZukuenftigerLabel = null;
	private JPanel ivjJPanel = null;
	private JPanel ivjJPanel2 = null;
	private JPanel ivjJPanel3 = null;
/**
 * TSRegressMainPanel constructor comment.
 */
public TSRegressMainPanel() {
	super();
	initialize();
}
/**
 * Builds the printable regress overview for the given insurance,
 * followed by the table of the effective regress claims.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager manager, PrinterObjectParent parent, String insurance, int era, String personID) {
	PrinterObjectContainer body = new PrinterObjectContainer(parent);
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	String idamage = PrintMessages.getString("damage." + insurance);
	// In case kind 1, the title for the "regressiv" insurance takes the ReportMessages "ahv" text
	// instead of the damage message.
	if (manager.getCaseKind() == 1) {
		if ("regressiv".equals(insurance))
			idamage = ReportMessages.getString("ahv");
	}
	PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("tsregress.title") + " - " + idamage);
	body.addObject(text);
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
	body.addObject(new LineBreak(body));

	
	// The framed block holds the bold billing-date label, a tab and the date value on one line.
	PrintFrame frame = new PrintFrame(body);
	PrinterObjectContainer fbody = new PrinterObjectContainer(frame);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
	text = new PrintSimpleText(fbody, PrintMessages.getString(DAMAGE_RECHNUNGSTAG));
	fbody.addObject(text);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
	// Tab stop equals the label length plus 4, so a 12-character label puts the value at position
	// 16.
	Tabulator frtab = new Tabulator(fbody, PrintMessages.getString(DAMAGE_RECHNUNGSTAG).length() + 4);
	fbody.addObject(frtab);
	// findObject's result is dereferenced directly, so a "billingdate" object must exist. A null
	// value prints the "missing" text, a Calendar is formatted as a date and anything else uses
	// toString.
	NamedObject namedObj = manager.findObject("billingdate");
	Object obj = namedObj.getValue();
	String s;
	if (obj == null)
		s = PrintMessages.getString("general.missing");
	else if (obj instanceof Calendar){
		Calendar calendar = (Calendar)obj;
		s = IFStringUtils.formatDate(calendar);
	}
	else
		s = obj.toString();
	text = new PrintSimpleText(fbody, s);		
	fbody.addObject(text);
	fbody.addObject(new LineBreak(fbody));
	frame.setContent(fbody);
	body.addObject(frame);

	PanelListColumnModel lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	// Anonymous model that swaps null cells for Float 0, so empty amounts print as zero and not as
	// blanks.
	TSRegressModel lModel = new TSRegressModel(lColumnModel, manager, insurance){
		@Override
		public Object getValue(int rowIndex, int columnIndex){
			Object val = super.getValue(rowIndex, columnIndex);
			if(val == null)
				val = new Float(0.0f);
			return val;
		}
	};
	// The model is filled before the descriptor is built, so the table sees the queried rows.
	lModel.doQuery();
	ColumnTableDescriptor ldsc = new ColumnTableDescriptor(lModel, 1, "", 2, 0);
	//Table columns:
	ldsc.addColumn(40, "", 0, 0, true);  
	// One total column when casekind is not 0 and capdate is not 1, else past, future and total.
	// For example, casekind 1 with capdate 0 gives one column, casekind 0 always gives three, and
	// casekind 2 with capdate 1 gives three.
	if(manager.findInteger("casekind") != 0
		&& manager.findInteger("capdate") != 1){
		ldsc.addColumn(20, PrintMessages.getString(TSREGRESS_TOTAL_TITLE), 1, 1, true);
	}else{
		ldsc.addColumn(20, PrintMessages.getString(TSREGRESS_PAST_TITLE), 1, 1, true);
		ldsc.addColumn(20, PrintMessages.getString(TSREGRESS_FUTURE_TITLE), 2, 1, true);
		ldsc.addColumn(20, PrintMessages.getString(TSREGRESS_TOTAL_TITLE), 3, 1, true); 
	}
	
	PrintColumnTable ctable = new PrintColumnTable(body, ldsc);
	body.addObject(ctable);
	body.addObject(new LineBreak(body));
	//here we print the effective regress claims
	NamedRegressPercentage percentage =  (NamedRegressPercentage)manager.findObject(Names.getRegressPercentageID(insurance));
	Number wvwAbzugPercentage = null;
	// Only for case kind 1: the "abzug" attribute of "wvwabzugdirect" gives the deduction
	// percentage, and the resulting NamedWVWAbzug is stored in the static field for the row-2
	// total below.
	if(manager.findInteger("casekind") == 1){
		 wvwAbzugPercentage = (Number)manager.findObject("wvwabzugdirect").getAttribute("abzug");
		 wvwAbzug = new NamedWVWAbzug(percentage, manager, wvwAbzugPercentage.floatValue());
	}
	NamedObject lInsurance = manager.findObject(insurance);
	NamedObject lAkonto = manager.findObject(Queries.getAkontoZugunstenName(insurance));
	// Computed once and returned unchanged by row 1 of column 3 and added into row 2.
	Number geschuldeterZins = getGeschuldeterZins(manager, insurance);
	// Second model with a fixed set of summary rows. The overridden getValue builds every cell
	// from the locals captured above, not from queried data.
	lModel = new TSRegressModel(new PanelListColumnModel(), manager, insurance){
		//this model has exactly four rows, so the content of each row is determined explicitly
		@Override
		public int getRTFRowCount(){
			return 4;
		}
		@Override
		public Object getValue(int rowIndex, int columnIndex){
			// Column 0 holds the row captions, using the same message keys as the screen's summary
			// panels.
			if(columnIndex == 0){
				switch(rowIndex){
					case 0:
						return ReportMessages.getString("minusakonto");
					case 1:
						return ReportMessages.getString("geschuldeter_zins");
					case 2:
						return ReportMessages.getString("verbleibend");
					case 3:
						return ReportMessages.getString("total.nichtanrechenbar");
				}
			}else if(columnIndex == 1){
				// In the past and future columns, only row 3 (non-creditable) has a value; rows 0
				// to 2 return null and show only in the total column.
				switch(rowIndex){
					case 0:	
					case 1:
					case 2:
						return null;
					case 3:
						// Case kind 1 reads the personal past total for "damagenone" from the
						// regress percentage; other case kinds read the insurance's past value,
						// and either null becomes 0.
						if(manager.findInteger("casekind") == 1){
							Float val = MathUtils.newFloat(percentage.getPersonalPastTotalValue("damagenone"));
							// The code treats a null from MathUtils.newFloat as possible and
							// replaces it with 0.
							if (val == null)
								val = 0.0f;
							return val;
						}
						else{
							Object obj = lInsurance.getPastValue("damagenone"); 
							if (obj == null)
								obj = 0.0f;
							return obj;
						}
				}
			}else if(columnIndex == 2){
				switch(rowIndex){
					case 0:
					case 1:
					case 2:
						return null;
					case 3:
						// Same split as the past column, using the future values.
						if(manager.findInteger("casekind") == 1){
							Float val = MathUtils.newFloat(percentage.getPersonalFutureTotalValue("damagenone"));
							if (val == null)
								val = 0.0f;
							return val;
						}
						else{
							Object obj = lInsurance.getFutureValue("damagenone");
							if (obj == null)
								obj = 0.0f;
							return obj;
						}
				}
			}else if(columnIndex == 3){
				switch(rowIndex){
					case 0:
						// A missing akonto value prints as 0.
						Object akVal = lAkonto.getValue(); 
						if (akVal == null)
							akVal = 0.0f;
						return akVal;
					case 1:
						return geschuldeterZins;
					case 2:
						// Remaining amount is total minus akonto plus owed interest; for example,
						// 10000 − 3000 + 101 gives 7101. Case kind 1 takes the total from the
						// static NamedWVWAbzug, other case kinds from getSetTotal(3) of this
						// model.
						if(manager.findInteger("casekind") == 1){
							return MathUtils.addNumber(MathUtils.subtractNumbers(MathUtils.newFloat(wvwAbzug.getPersonalTotalValue()),
									(Number)lAkonto.getValue()), geschuldeterZins);
						}else{
							Number totalVal = (Number)getSetTotal(3);
							return MathUtils.addNumber(MathUtils.subtractNumbers(totalVal , (Number)lAkonto.getValue()), geschuldeterZins);
						}
					case 3:
						// Non-creditable total: the personal total for "damagenone" in case kind
						// 1, otherwise the insurance's plain value, with null becoming 0 in both
						// cases.
						if(manager.findInteger("casekind") == 1){
							Float val = MathUtils.newFloat(lInsurance.getPersonalTotalValue("damagenone"));
							if (val == null)
								val = 0.0f;
							return val;
						}
						else{
							Object obj = lInsurance.getValue("damagenone");
							if (obj == null)
								obj = 0.0f;
							return obj;
						}
				}
			}
			// Any cell not matched above, including columns beyond 3, is left empty.
			return null;
		}
	};
	ColumnTableDescriptor ldsc1 = new ColumnTableDescriptor(lModel, 1, "", 2, 0);
	//Table columns:
	ldsc1.addColumn(40, "", 0, 0, false);  
	// Same column choice as the first table, but here the single-column layout reads model column
	// 3, where this model keeps its totals.
	if(manager.findInteger("casekind") != 0
		&& manager.findInteger("capdate") != 1){
		ldsc1.addColumn(20, PrintMessages.getString(TSREGRESS_TOTAL_TITLE), 3, 1, false);
	}else{
		ldsc1.addColumn(20, PrintMessages.getString(TSREGRESS_PAST_TITLE), 1, 1, false);
		ldsc1.addColumn(20, PrintMessages.getString(TSREGRESS_FUTURE_TITLE), 2, 1, false);
		ldsc1.addColumn(20, PrintMessages.getString(TSREGRESS_TOTAL_TITLE), 3, 1, false); 
	}
	
	//the second table is printed without a header
	PrintColumnTable ctable1 = new PrintColumnTable(body, ldsc1){
		public int calculateHeaderHeight(Rectangle clip, Point pos, Graphics g) throws ReportPrinterException
		{
			return 0;
		}
	};
	body.addObject(ctable1);
	return body;
}
	/**
	 * This is a small helper function used in printBody() and in setTotals()
	 * It calculates the value of the geschuldeterZins for the user
	 * @param manager
	 * @param insurance
	 * @return
	 */
	private static Number getGeschuldeterZins(ObjectSpaceManager manager, String insurance){
		// Returns an Integer: the rounded full interest minus the rounded akonto interest. For
		// example, 120.6 and 20.4 give 121 − 20 = 101.
		Number geschuldeterZins = null;
		float lFullZins = manager.findObject(Names.getRegressPercentageID(insurance)).getZins();
		float lAkontoZins = IFMath.floatValue((Number)manager.findObject(Names.getInsuranceAkontoZinsId(insurance)).getValue()); 
		// A NaN full interest with a valid akonto gives the negated akonto, for example −20. A NaN
		// akonto gives round(full), and Math.round of a NaN float is 0, so both being NaN yields
		// 0.
		if (Float.isNaN(lFullZins) && (!Float.isNaN(lAkontoZins)))
			geschuldeterZins = new Integer(-Math.round(lAkontoZins)); 
		else if (Float.isNaN(lAkontoZins))
			geschuldeterZins = new Integer(Math.round(lFullZins));
		else
			geschuldeterZins = new Integer(Math.round(lFullZins) - Math.round(lAkontoZins));
		return geschuldeterZins;

	}
/**
 * Invoked when this panel is about to be shown.
 * Fills the list and appends the total rows.
 */
@Override
@PerformanceLogging
public void aboutToBeShown() {
	// Refills the list first, so the spacer and summary rows are added after the claim rows.
	getListPanel().doQuery();
	// empty spacer row between the list and the total rows
	TSRegressRowPanel panelRow = new TSRegressRowPanel();
	getListPanel().add(panelRow);
	Dimension dim = panelRow.getPreferredSize();		
	panelRow.hideField(0);	
	panelRow.hideField(1);	
	panelRow.hideField(2);	
	panelRow.hideField(3);	
	panelRow.setSize(new Dimension(dim.width,50));				
	
	// Summary rows are appended in display order. Adding a component that already has a parent
	// first removes it from that parent, so the five panels end up at the end of the list.
	getListPanel().add(getTotalPanel());
	getListPanel().add(getAkontoPanel());
	getListPanel().add(getGeschuldeterZinsPanel());
	getListPanel().add(getVerbleibenderBetragPanel());
	getListPanel().add(getNichtAnrechenbarPanel());

}
/**
 * Return the Bisher label
 * 
 */

private javax.swing.JLabel getBisherigerLabel() {
	// Created on first call and cached in its field, like every getter here; the name helps tell
	// components apart, and the text comes from ReportMessages.
	if (ivjBisherigerLabel == null) {
		ivjBisherigerLabel = new javax.swing.JLabel();
		ivjBisherigerLabel.setName("BisherigerLabel");
		ivjBisherigerLabel.setText(ReportMessages.getString("bisheriger_schaden1"));
		ivjBisherigerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	}
	return ivjBisherigerLabel;
}
/**
 * Return the BishSchaden label
 * 
 */

private javax.swing.JLabel getBishSchadenLabel() {
	if (ivjBishSchadenLabel == null) {
		ivjBishSchadenLabel = new javax.swing.JLabel();
		ivjBishSchadenLabel.setName("BishSchadenLabel");
		ivjBishSchadenLabel.setText(ReportMessages.getString("bisheriger_schaden2"));
	}
	return ivjBishSchadenLabel;
}
/**
 * Return the Caption5 label
 * 
 * @return javax.swing.JLabel
 */

private javax.swing.JLabel getCaption5() {
	if (ivjCaption5 == null) {
		ivjCaption5 = new javax.swing.JLabel();
		ivjCaption5.setName("Caption5");
		ivjCaption5.setText(ReportMessages.getString("total"));
		ivjCaption5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	}
	return ivjCaption5;
}
/**
 * Return the CaptionPanel
 * 
 */

private javax.swing.JPanel getCaptionPanel() {
	// The grid has three rows. Row 0 holds fixed 80x10 strips over columns 1 to 3. Rows 1 and 2
	// hold two-line captions for the past, future and total columns. Column 0 is a filler spanning
	// rows 1 and 2 with weightx 1, which pushes the captions to the right.
	if (ivjCaptionPanel == null) {
		ivjCaptionPanel = new javax.swing.JPanel();
		ivjCaptionPanel.setName("CaptionPanel");
		ivjCaptionPanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsBisherigerLabel = new java.awt.GridBagConstraints();
		constraintsBisherigerLabel.gridx = 1; constraintsBisherigerLabel.gridy = 1;
		constraintsBisherigerLabel.insets = new java.awt.Insets(0, 0, 0, 2);
		// Calling getCaptionPanel() here does not recurse, because the field was assigned above
		// and the getter returns it at once.
		getCaptionPanel().add(getBisherigerLabel(), constraintsBisherigerLabel);

		java.awt.GridBagConstraints constraintsZukuenftigerLabel = new java.awt.GridBagConstraints();
		constraintsZukuenftigerLabel.gridx = 2; constraintsZukuenftigerLabel.gridy = 1;
		constraintsZukuenftigerLabel.insets = new java.awt.Insets(0, 0, 0, 2);
		getCaptionPanel().add(getZukuenftigerLabel(), constraintsZukuenftigerLabel);

		java.awt.GridBagConstraints constraintsCaption5 = new java.awt.GridBagConstraints();
		constraintsCaption5.gridx = 3; constraintsCaption5.gridy = 1;
		// The 20-pixel right inset on column 3 matches the same inset on rows 0 and 2, keeping the
		// total column aligned.
		constraintsCaption5.insets = new java.awt.Insets(0, 0, 0, 20);
		getCaptionPanel().add(getCaption5(), constraintsCaption5);

		java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
		constraintsJPanel1.gridx = 0; constraintsJPanel1.gridy = 1;
		constraintsJPanel1.gridheight = 2;
		constraintsJPanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJPanel1.weightx = 1.0;
		getCaptionPanel().add(getJPanel1(), constraintsJPanel1);

		java.awt.GridBagConstraints constraintsBishSchadenLabel = new java.awt.GridBagConstraints();
		constraintsBishSchadenLabel.gridx = 1; constraintsBishSchadenLabel.gridy = 2;
		constraintsBishSchadenLabel.insets = new java.awt.Insets(0, 0, 4, 2);
		getCaptionPanel().add(getBishSchadenLabel(), constraintsBishSchadenLabel);

		java.awt.GridBagConstraints constraintsZukSchadenLabel = new java.awt.GridBagConstraints();
		constraintsZukSchadenLabel.gridx = 2; constraintsZukSchadenLabel.gridy = 2;
		constraintsZukSchadenLabel.insets = new java.awt.Insets(0, 0, 4, 2);
		getCaptionPanel().add(getZukSchadenLabel(), constraintsZukSchadenLabel);

		java.awt.GridBagConstraints constraintsJLabel2 = new java.awt.GridBagConstraints();
		constraintsJLabel2.gridx = 3; constraintsJLabel2.gridy = 2;
		constraintsJLabel2.insets = new java.awt.Insets(0, 0, 4, 20);
		getCaptionPanel().add(getJLabel2(), constraintsJLabel2);

		java.awt.GridBagConstraints constraintsJPanel2 = new java.awt.GridBagConstraints();
		constraintsJPanel2.gridx = 3; constraintsJPanel2.gridy = 0;
		constraintsJPanel2.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel2.insets = new java.awt.Insets(0, 0, 0, 20);
		getCaptionPanel().add(getJPanel2(), constraintsJPanel2);

		java.awt.GridBagConstraints constraintsJPanel = new java.awt.GridBagConstraints();
		constraintsJPanel.gridx = 2; constraintsJPanel.gridy = 0;
		constraintsJPanel.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel.insets = new java.awt.Insets(0, 0, 0, 2);
		getCaptionPanel().add(getJPanel(), constraintsJPanel);

		java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
		constraintsJPanel3.gridx = 1; constraintsJPanel3.gridy = 0;
		constraintsJPanel3.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel3.insets = new java.awt.Insets(0, 0, 0, 2);
		getCaptionPanel().add(getJPanel3(), constraintsJPanel3);
	}
	return ivjCaptionPanel;
}
/**
 * Return the JLabel2 label
 * 
 */
private javax.swing.JLabel getJLabel2() {
	if (ivjJLabel2 == null) {
		ivjJLabel2 = new javax.swing.JLabel();
		ivjJLabel2.setName("JLabel2");
		// A single space gives the second caption line in the total column a text height, so row 2
		// keeps its height.
		ivjJLabel2.setText(" ");
		ivjJLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	}
	return ivjJLabel2;
}
/**
 * Return the fixed-size spacer panel above the future column.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel() {
	if (ivjJPanel == null) {
		ivjJPanel = new javax.swing.JPanel();
		ivjJPanel.setName("JPanel");
		// Preferred, minimum and maximum are all 80 by 10; with fill BOTH in column 2, this strip
		// asks for at least 80 pixels of width.
		ivjJPanel.setPreferredSize(new Dimension (80,10));
		ivjJPanel.setLayout(null);
        ivjJPanel.setMinimumSize(new Dimension(80,10));
		ivjJPanel.setMaximumSize(new Dimension(80,10));
	}
	return ivjJPanel;
}
/**
 * Return the filler panel in front of the column captions.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel1() {
	if (ivjJPanel1 == null) {
		ivjJPanel1 = new javax.swing.JPanel();
		ivjJPanel1.setName("JPanel1");
		// Null layout, no size set; its only role is to take up the spare width through weightx 1.
		ivjJPanel1.setLayout(null);
	}
	return ivjJPanel1;
}
/**
 * Return the fixed-size spacer panel above the total column.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel2() {
	if (ivjJPanel2 == null) {
		ivjJPanel2 = new javax.swing.JPanel();
		ivjJPanel2.setName("JPanel2");
		ivjJPanel2.setPreferredSize(new Dimension(80,10));
		ivjJPanel2.setLayout(null);
        ivjJPanel2.setMinimumSize(new Dimension(80,10));
		ivjJPanel2.setMaximumSize(new Dimension(80,10));
	}
	return ivjJPanel2;
}
/**
 * Return the fixed-size spacer panel above the past column.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel3() {
	if (ivjJPanel3 == null) {
		ivjJPanel3 = new javax.swing.JPanel();
		ivjJPanel3.setName("JPanel3");
		ivjJPanel3.setPreferredSize(new Dimension(80,10));
		ivjJPanel3.setLayout(null);
        ivjJPanel3.setMinimumSize(new Dimension(80,10));
		ivjJPanel3.setMaximumSize(new Dimension(80,10));
	}
	return ivjJPanel3;
}
/**
 * Return the JScrollPane1 property value.
 * @return javax.swing.JScrollPane
 */

private javax.swing.JScrollPane getJScrollPane1() {
	if (ivjJScrollPane1 == null) {
		ivjJScrollPane1 = new javax.swing.JScrollPane();
		ivjJScrollPane1.setName("JScrollPane1");
		// The list panel scrolls as the viewport view, so the rows appended in aboutToBeShown
		// scroll with the claim rows.
		ivjJScrollPane1.setViewportView(getListPanel());
	}
	return ivjJScrollPane1;
}
/**
 * Return the ListPanel
 * 
 */

private TSRegressListPanel getListPanel() {
	if (ivjListPanel == null) {
		ivjListPanel = new TSRegressListPanel();
		ivjListPanel.setName("ListPanel");
	}
	return ivjListPanel;
}
/**
 * Return the NichtanrechenbarPanel
 * 
 */

private TSRegressRowPanel getNichtAnrechenbarPanel() {
	if (ivjNichtAnrechenbarPanel == null) {
		ivjNichtAnrechenbarPanel = new TSRegressRowPanel();
		ivjNichtAnrechenbarPanel.setName("NichtAnrechenbarPanel");
	}
	return ivjNichtAnrechenbarPanel;
}
/**
 * Return the TotalPanel
 * 
 */

private TSRegressRowPanel getTotalPanel() {
	if (ivjTotalPanel == null) {
		ivjTotalPanel = new TSRegressRowPanel();
		ivjTotalPanel.setName("TotalPanel");
	}
	return ivjTotalPanel;
}
/**
 * Return the akontoPanel
 * 
 */

private TSRegressRowPanel getAkontoPanel() {
	if (akontoPanel == null) {
		akontoPanel = new TSRegressRowPanel();
		akontoPanel.setName("akontoPanel");
		// only the total column is shown
		akontoPanel.hideField(1);
		akontoPanel.hideField(2);
	}
	return akontoPanel;
}

/**
 * Return the geschuldeterZinsPanel
 * 
 */

private TSRegressRowPanel getGeschuldeterZinsPanel() {
	if (geschuldeterZinsPanel == null) {
		geschuldeterZinsPanel = new TSRegressRowPanel();
		geschuldeterZinsPanel.setName("geschuldeterZinsPanel");
		// only the total column is shown
		geschuldeterZinsPanel.hideField(1);
		geschuldeterZinsPanel.hideField(2);
	}
	return geschuldeterZinsPanel;
}
/**
 * Return the VerbleibenderBetragPanel
 * 
 */
private TSRegressRowPanel getVerbleibenderBetragPanel(){
	if (verbleibenderBetragPanel == null) {
			verbleibenderBetragPanel = new TSRegressRowPanel();
			verbleibenderBetragPanel.setName("verbleibenderBetragPanel");
			// only the total column is shown
			verbleibenderBetragPanel.hideField(1);
			verbleibenderBetragPanel.hideField(2);
	}
	return verbleibenderBetragPanel;
}
/**
 * Return the ZukSchaden label
 * 
 */

private javax.swing.JLabel getZukSchadenLabel() {
	if (ivjZukSchadenLabel == null) {
		ivjZukSchadenLabel = new javax.swing.JLabel();
		ivjZukSchadenLabel.setName("ZukSchadenLabel");
		ivjZukSchadenLabel.setText(ReportMessages.getString("zukuenftiger_schaden2"));
	}
	return ivjZukSchadenLabel;
}
/**
 * Return the Zukuenftiger label
 * 
 */

private javax.swing.JLabel getZukuenftigerLabel() {
	if (ivjZukuenftigerLabel == null) {
		ivjZukuenftigerLabel = new javax.swing.JLabel();
		ivjZukuenftigerLabel.setName("ZukuenftigerLabel");
		ivjZukuenftigerLabel.setText(ReportMessages.getString("zukuenftiger_schaden1"));
		ivjZukuenftigerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	}
	return ivjZukuenftigerLabel;
}
/**
 * Initialize the class.
 */

private void initialize() {
	// The caption panel sits above the scroll pane. Only the scroll pane has weighty 1, so it
	// takes all extra height, and both stretch horizontally within 4-pixel side insets.
	setName("TSRegressMainPanel");
	setLayout(new java.awt.GridBagLayout());

	java.awt.GridBagConstraints constraintsCaptionPanel = new java.awt.GridBagConstraints();
	constraintsCaptionPanel.gridx = 1; constraintsCaptionPanel.gridy = 1;
	constraintsCaptionPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
	constraintsCaptionPanel.weightx = 1.0;
	constraintsCaptionPanel.insets = new java.awt.Insets(0, 4, 0, 4);
	add(getCaptionPanel(), constraintsCaptionPanel);

	java.awt.GridBagConstraints constraintsJScrollPane1 = new java.awt.GridBagConstraints();
	constraintsJScrollPane1.gridx = 1; constraintsJScrollPane1.gridy = 2;
	constraintsJScrollPane1.fill = java.awt.GridBagConstraints.BOTH;
	constraintsJScrollPane1.weightx = 1.0;
	constraintsJScrollPane1.weighty = 1.0;
	constraintsJScrollPane1.insets = new java.awt.Insets(0, 4, 0, 4);
	add(getJScrollPane1(), constraintsJScrollPane1);
	// Captions in column 0 are set once here; the number columns are filled later by setTotals.
	getTotalPanel().setValue(0, ReportMessages.getString("total.regress"));
	getAkontoPanel().setValue(0, ReportMessages.getString("minusakonto"));
	getGeschuldeterZinsPanel().setValue(0, ReportMessages.getString("geschuldeter_zins"));
	getVerbleibenderBetragPanel().setValue(0, ReportMessages.getString("verbleibend"));
	getNichtAnrechenbarPanel().setValue(0, ReportMessages.getString("total.nichtanrechenbar"));
}
	/**
	 * Prints only the first table, built from the list panel's current model, which must be a
	 * TSRegressModel for the cast to work. Unlike the static version, it adds no summary table and
	 * no "ahv" title swap, and it depends on fManager and fInsurance set by setTotals.
	 */
	@Override
	protected ifactory.printing.PrinterObjectContainer printBody(PrintReport report) throws ifactory.printing.ReportPrinterException 
	{
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("tsregress.title") + " - " + PrintMessages.getString("damage." + fInsurance));
		body.addObject(text);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		body.addObject(new LineBreak(body));
		
		
		PrintFrame frame = new PrintFrame(body);
		PrinterObjectContainer fbody = new PrinterObjectContainer(frame);
		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
		text = new PrintSimpleText(fbody, PrintMessages.getString(DAMAGE_RECHNUNGSTAG));
		fbody.addObject(text);
		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
		Tabulator frtab = new Tabulator(fbody, PrintMessages.getString(DAMAGE_RECHNUNGSTAG).length() + 4);
		fbody.addObject(frtab);
		NamedObject namedObj = fManager.findObject("billingdate");
		Object obj = namedObj.getValue();
		String s;
		if (obj == null)
			s = PrintMessages.getString("general.missing");
		else if (obj instanceof Calendar){
			Calendar calendar = (Calendar)obj;
			s = IFStringUtils.formatDate(calendar);
		}
		else
			s = obj.toString();
		text = new PrintSimpleText(fbody, s);		
		fbody.addObject(text);
		fbody.addObject(new LineBreak(fbody));
		frame.setContent(fbody);
		body.addObject(frame);

		TSRegressModel lModel = (TSRegressModel)getListPanel().getModel();
		ColumnTableDescriptor ldsc = new ColumnTableDescriptor(lModel, 1, "", 2, 0);
		//Table columns:
		ldsc.addColumn(40, "", 0, 0, true);  
		// Same column rule as the static print path: a single total column maps to model column 1,
		// otherwise three columns.
		if(fManager.findInteger("casekind") != 0
			&& fManager.findInteger("capdate") != 1){
			ldsc.addColumn(20, PrintMessages.getString(TSREGRESS_TOTAL_TITLE), 1, 1, true);
		}else{
			ldsc.addColumn(20, PrintMessages.getString(TSREGRESS_PAST_TITLE), 1, 1, true);
			ldsc.addColumn(20, PrintMessages.getString(TSREGRESS_FUTURE_TITLE), 2, 1, true);
			ldsc.addColumn(20, PrintMessages.getString(TSREGRESS_TOTAL_TITLE), 3, 1, true); 
		}
		
		PrintColumnTable ctable = new PrintColumnTable(body, ldsc);
		body.addObject(ctable);
		return body;
	}
	/**
	 * Shows or hides the past and future captions, and the matching fields in the list, total and
	 * non-creditable rows; the other three summary rows keep those fields hidden anyway.
	 */
	public void setErasVisible(boolean visible){
		getBisherigerLabel().setVisible(visible);
		getBishSchadenLabel().setVisible(visible);
		getZukuenftigerLabel().setVisible(visible);
		getZukSchadenLabel().setVisible(visible);
		getListPanel().setErasVisible(visible);
		getTotalPanel().setErasVisible(visible);
		getNichtAnrechenbarPanel().setErasVisible(visible);
	}
	public void setListModel(PanelListModel model){
		getListPanel().setModel(model);
	}
	@PerformanceLogging
public void setTotals(ObjectSpaceManager manager, String insurance) {
		NamedRegressPercentage lPercentage = (NamedRegressPercentage) manager.findObject(
				Names.getRegressPercentageID(insurance));
		NamedObject lInsurance = manager.findObject(insurance);
		fManager = manager;
		fInsurance = insurance;		
		Number geschuldeterZins = getGeschuldeterZins(manager, insurance);
		// Case kind 1 takes the past total from the regress percentage, but future and total from
		// a local NamedWVWAbzug built with the "abzug" percentage; the static wvwAbzug field is
		// left untouched.
		if(fManager.findInteger("casekind") == 1){
			getTotalPanel().setValue(1, MathUtils.newFloat(lPercentage.getPersonalPastTotalValue()));
			Number wvwAbzugPercentage = (Number)manager.findObject("wvwabzugdirect").getAttribute("abzug");
			NamedWVWAbzug wvwAbzugObj = new NamedWVWAbzug(lPercentage, manager, wvwAbzugPercentage.floatValue());
			getTotalPanel().setValue(2, MathUtils.newFloat(wvwAbzugObj.getPersonalFutureTotalValue()));
			getTotalPanel().setValue(3, MathUtils.newFloat(wvwAbzugObj.getPersonalTotalValue()));
			NamedObject lAkonto = fManager.findObject(Queries.getAkontoZugunstenName(fInsurance));
			getAkontoPanel().setValue(3, lAkonto.getValue());
			getGeschuldeterZinsPanel().setValue(3, geschuldeterZins);
			// Remaining amount is the NamedWVWAbzug total minus akonto plus owed interest, the
			// same formula as row 2 of the static print model.
			getVerbleibenderBetragPanel().setValue(3, 
				MathUtils.addNumber(MathUtils.subtractNumbers(MathUtils.newFloat(wvwAbzugObj.getPersonalTotalValue()),(Number)lAkonto.getValue()),
				geschuldeterZins)
			);
			// Non-creditable rows use the personal past, future and total values for "damagenone",
			// passed through MathUtils.newFloat.
			getNichtAnrechenbarPanel().setValue(1, MathUtils.newFloat(
			 	lInsurance.getPersonalPastTotalValue("damagenone")));
			getNichtAnrechenbarPanel().setValue(2, MathUtils.newFloat(
			 	lInsurance.getPersonalFutureTotalValue("damagenone")));
			getNichtAnrechenbarPanel().setValue(3,MathUtils.newFloat(
			 	lInsurance.getPersonalTotalValue("damagenone")));
		
		}
		else{
		//just setting up the total rows first 
			Number val = (Number)lPercentage.getAttribute("pastvalue");
			// Looks up the same regress-percentage ID as lPercentage, this time to read its
			// "genugtuung" portions.
			NamedRegressPercentage percentage =  (NamedRegressPercentage)manager.findObject(Names.getRegressPercentageID(fInsurance));
			Number genugtuungVal = (Number)percentage.getAttribute("pastvalue", "genugtuung");
				// Element 1 of the returned list is used as genugtuungRegress; it is forced to 0
				// when hasAnrechenbareVl is false for this insurance.
				List vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(fManager, insurance);
				Number genugtuungRegress = (Number)vec.get(1);
				if(!GenugtuungUtils.hasAnrechenbareVl(fManager, fInsurance)){
				  genugtuungRegress = Double.valueOf(0);
				}
			// Each period's total is that period's value minus its "genugtuung" portion.
			val = MathUtils.subtractNumbers(val, genugtuungVal);
			getTotalPanel().setValue(1,  val);
			
			val = (Number)lPercentage.getAttribute("futurevalue");
			genugtuungVal = (Number)percentage.getAttribute("futurevalue", "genugtuung");
			val = MathUtils.subtractNumbers(val, genugtuungVal);
			getTotalPanel().setValue(2,  val);
	
			val = (Number)lPercentage.getAttribute("value");
			genugtuungVal = (Number)percentage.getAttribute("value", "genugtuung");
			val = MathUtils.subtractNumbers(val, genugtuungVal);
			// Only the total column adds genugtuungRegress back. For example, value 50000,
			// genugtuung 8000 and regress 2000 give 44000, while past and future leave the regress
			// out.
			val = MathUtils.addNumber(val, genugtuungRegress);
			getTotalPanel().setValue(3,  val);
			NamedObject lAkonto = fManager.findObject(Queries.getAkontoZugunstenName(fInsurance));
			getAkontoPanel().setValue(3, lAkonto.getValue());
			getGeschuldeterZinsPanel().setValue(3, geschuldeterZins);
			// The remaining amount uses the total computed just above, including
			// genugtuungRegress, minus akonto plus owed interest.
			getVerbleibenderBetragPanel().setValue(3, 
				MathUtils.addNumber(MathUtils.subtractNumbers(val,(Number)lAkonto.getValue()),
				geschuldeterZins)
			);
			// Non-creditable values go in unchanged, with no substitution of 0 for null, unlike
			// the static print model.
			getNichtAnrechenbarPanel().setValue(1, lInsurance.getPastValue("damagenone"));
			getNichtAnrechenbarPanel().setValue(2, lInsurance.getFutureValue("damagenone"));
			getNichtAnrechenbarPanel().setValue(3,lInsurance.getValue("damagenone"));
		}	

}
}
