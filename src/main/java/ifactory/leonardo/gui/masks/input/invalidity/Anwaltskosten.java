/*
 * Shows two editable row lists, one backed by AnwaltsHonorareModel and one by AnwaltsKostenModel,
 * stacked in a vertical split pane. Each list has its own read-only total, and a grand total sits
 * below both. updateFromPrefs builds both live models against fManager, registers this panel as
 * their model listener and fController on the delete buttons, and then queries. Each row event
 * calls updateTotals, which copies the manager objects "lawyerhonorar", "lawyerauslagen" and
 * "lawyercosts" into the three total fields, and disconnectFromModel undoes those registrations.
 * The static printBody builds its own pair of models for a printed report. updateFromPrefs must
 * run before disconnectFromModel, updateComponentsFont or the delete-all action, because those
 * dereference fields that only it assigns.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFUntitledBorder;
import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.swing.event.IFTableModelListener;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.AnwaltsHonorareModel;
import ifactory.leonardo.gui.querytable.AnwaltsKostenModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.printing.AnwaltskostenBox;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class Anwaltskosten extends ObjectSpacePanel implements IFTableModelListener {
	/**
	 * Live model of the auslagen list, created anew by each call of initializeModelAnwaltskosten.
	 * It is null until updateFromPrefs has run, and transient, so Java serialization skips it.
	 */
	private transient AnwaltsKostenModel fKostenModel;
	/**
	 * Live model of the honorar list, created in initializeModelHonorare. It is null until
	 * updateFromPrefs has run, and transient like the auslagen model.
	 */
	private transient AnwaltsHonorareModel fHonorareModel;
	private javax.swing.JLabel ivjJLabel2 = null;
	private javax.swing.JPanel ivjAnwaltsKostenPanel = null;
	private javax.swing.JPanel ivjAuslagen = null;
	private javax.swing.JPanel ivjHonorarPanel = null;
	private javax.swing.JPanel ivjJPanel2 = null;
	private javax.swing.JLabel ivjJLabel21 = null;
	private javax.swing.JLabel ivjJLabel211 = null;
	private javax.swing.JPanel ivjJPanel3 = null;
	private javax.swing.JPanel ivjJPanel31 = null;
	private javax.swing.JPanel ivjJPanel4 = null;
	private javax.swing.JPanel ivjJPanel41 = null;
	private javax.swing.JPanel ivjJPanelTotalAuslagen = null;
	private javax.swing.JPanel ivjJPanelTotalHonorar = null;
	private javax.swing.JButton ivjJButtonLoescheAuslagen = null;
	private PanelListPanel ivjPanelListPanelAuslagen = null;
	private PanelListPanel ivjPanelListPanelHonorare = null;
	private javax.swing.JScrollPane ivjJScrollPaneAufwand = null;
	private javax.swing.JScrollPane ivjJScrollPaneHonorar = null;
	private javax.swing.JButton ivjJButtonLoescheHonorar = null;
	private IntegerField ivjTotalAuslagen = null;
	private IntegerField ivjTotalHonorar = null;
	private IntegerField ivjTotalKosten = null;

	/**
	 * Assigned inside getAnwaltsKostenPanel, which the constructor reaches through initialize, so
	 * paint can use it without a null check.
	 */
	private javax.swing.JSplitPane splitPane = null;

	/**
	 * Used in paint() to divide splitPane once.
	 */
	private boolean firstTime = true;

  /**
   * Kept as a field so updateComponentsFont can refresh its header renderer; it is null until
   * initializeModelAnwaltskosten assigns it.
   */
  private transient TextColumn bezeichnungColumn;
  /**
   * Created lazily in getDeleteAllButton, together with its confirm-then-clear listener.
   */
  private javax.swing.JButton deleteAllButton;
	
/**
 * initialize builds only the component tree; no model, listener or query is attached until
 * updateFromPrefs.
 */
public Anwaltskosten() {
	super();
	initialize();
}
/**
 * Builds the printed body in a fixed order: title, honorar heading and table, auslagen heading and
 * table, totals heading and a row table of totals. The table rows come from fresh models queried
 * against the given manager, and the totals come from the manager's named objects, not from those
 * rows.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personId) throws ReportPrinterException {
	PrinterObjectContainer body = new PrinterObjectContainer(parent);
	PrintSimpleText text;
	ChangeFont cf;
	// Each heading is switched to a title font first, and the ChangeFont(body) without a font
	// argument is placed before the content that follows it.
	cf = new ChangeFont (body, ReportPrinter.FONT_TITLE1);
	body.addObject(cf);
	text = new PrintSimpleText(body, PrintMessages.getString("anwaltskosten.title"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	cf = new ChangeFont (body, ReportPrinter.FONT_TITLE2);
	body.addObject(cf);
	text = new PrintSimpleText(body, PrintMessages.getString("anwaltskosten.honorartitle"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	cf = new ChangeFont(body);
	body.addObject(cf);
	// This print-only column model has no comment column, and it matches the six attribute names
	// added to lHonorareModel by position.
	PanelListColumnModel lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
	lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Taetigkeit"), 130, false));
	lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("damage.income.from"), 80, 0)); //FROM
	lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("damage.income.to"), 80, -1)); //TO
	lColumnModel.addColumn(new FloatColumn(DialogMessages.getString("insurances.payment.value"), 80));
	lColumnModel.addColumn(new FloatColumn(DialogMessages.getString("Zeitaufwand/h"), 80));
	lColumnModel.addColumn(new FloatColumn(DialogMessages.getString("Ansatz/h"), 80));
	// The print model follows the same steps as initializeModelHonorare: working row, attribute
	// names, then doQuery. It uses its own column model, and its rows never reach the on-screen
	// list.
	AnwaltsHonorareModel lHonorareModel = new AnwaltsHonorareModel(lColumnModel, model, true);
	lHonorareModel.createWorkingRow();
	lHonorareModel.addAttributeName("taetigkeit");
	lHonorareModel.addAttributeName("fromdate");
	lHonorareModel.addAttributeName("todate");
	lHonorareModel.addAttributeName("value");
	lHonorareModel.addAttributeName("zeitaufwand");
	lHonorareModel.addAttributeName("ansatz/h");
	lHonorareModel.doQuery();
	
	// In each addColumn below, the third argument runs 0 to 5 in the order of the attribute names
	// above. Adding or reordering an attribute therefore means updating these indices.
	ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(lHonorareModel, 1, PrintMessages.getString("anwaltskosten.totalhonorar"),  0, 3);
	dsc1.addColumn(35, PrintMessages.getString("anwaltskosten.taetigkeit"), 0, 0, false, 0);
	dsc1.addColumn(12, PrintMessages.getString("anwaltskosten.von"), 1, 0, false, 0);
	dsc1.addColumn(12, PrintMessages.getString("anwaltskosten.bis"), 2, 0, false, 0);
	dsc1.addColumn(20, PrintMessages.getString("anwaltskosten.betrag"), 3, 0, true, 1);
	dsc1.addColumn(20, PrintMessages.getString("anwaltskosten.zeitaufwand"), 4, 0, false, 1);
	dsc1.addColumn(20, PrintMessages.getString("anwaltskosten.ansatz"), 5, 0, false, 1);
	PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
	body.addObject(ctable);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	cf = new ChangeFont (body, ReportPrinter.FONT_TITLE2);
	body.addObject(cf);
	text = new PrintSimpleText(body, PrintMessages.getString("anwaltskosten.auslagentitle"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	cf = new ChangeFont(body);
	body.addObject(cf);

    // Second print-only column model for the auslagen table: four columns matching the four
    // attribute names below, again without a comment column.
    lColumnModel = new PanelListColumnModel();
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Bezeichung"), 130, false));
    lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("damage.income.from"), 80, 0)); //FROM
    lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("damage.income.to"), 80, -1)); //TO
    lColumnModel.addColumn(new FloatColumn(DialogMessages.getString("insurances.payment.value"), 80));
	AnwaltsKostenModel lKostenModel = new AnwaltsKostenModel(lColumnModel, model, true);
	lKostenModel.createWorkingRow();
	lKostenModel.addAttributeName("bezeichnung");
	lKostenModel.addAttributeName("fromdate");
	lKostenModel.addAttributeName("todate");
	lKostenModel.addAttributeName("value");
	lKostenModel.doQuery();

	// Same descriptor pattern as the honorar table, with indices 0 to 3 matching bezeichnung,
	// fromdate, todate and value.
	dsc1 = new ColumnTableDescriptor(lKostenModel, 1, PrintMessages.getString("anwaltskosten.totalauslagen"),  0, 3);
	dsc1.addColumn(40, PrintMessages.getString("anwaltskosten.bezeichnung"), 0, 0, false, 0);
	dsc1.addColumn(12, PrintMessages.getString("anwaltskosten.von"), 1, 0, false, 0);
	dsc1.addColumn(12, PrintMessages.getString("anwaltskosten.bis"), 2, 0, false, 0);
	dsc1.addColumn(26, PrintMessages.getString("anwaltskosten.betrag"), 3, 0, true, 1);
	ctable = new PrintColumnTable(body, dsc1);
	body.addObject(ctable);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	cf = new ChangeFont (body, ReportPrinter.FONT_TITLE2);
	body.addObject(cf);
	text = new PrintSimpleText(body, PrintMessages.getString("anwaltskosten.totalkosten"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	cf = new ChangeFont(body);
	body.addObject(cf);
	// Each of the three totals follows one rule. A missing named object or a null value prints 0.
	// Any other value must be a Number, or the cast throws ClassCastException, and is rounded with
	// Math.round on its float form, so 1234.5 becomes 1235 and 1234.4 becomes 1234.
	NamedObject namedObj;
	Object honorarValue;
        int honorarTotal;
	namedObj = model.findObject("lawyerhonorar");
	if((namedObj != null) && ((honorarValue = namedObj.getValue()) !=null)) {
		honorarTotal = Math.round(((Number) honorarValue).floatValue());
	} else {
		honorarTotal = 0;
	}	

	Object kostenValue;
	int kostenTotal;
	namedObj = model.findObject("lawyerauslagen");
	if((namedObj != null) && ((kostenValue = namedObj.getValue()) !=null)) {
		kostenTotal = Math.round(((Number) kostenValue).floatValue());
	} else {
		kostenTotal = 0;
	}

	Object costsValue;
	int total;
	namedObj = model.findObject("lawyercosts");
	if((namedObj != null) && ((costsValue = namedObj.getValue()) !=null)) {
		total = Math.round(((Number) costsValue).floatValue());
	} else {
		total = 0;
	}	

	// The box carries all three rounded totals, but the row table below defines only two rows, one
	// for honorar and one for auslagen.
	AnwaltskostenBox ab = new AnwaltskostenBox(honorarTotal,kostenTotal,total);
	RowTableDescriptor dsc = new RowTableDescriptor(ab,1,new int [] {40,30},new boolean [] {true},PrintMessages.getString("anwaltskosten.total"),0);
	// i++ passes 0 to the first row and leaves i at 1 for the second.
	int i =0;
	dsc.addRow(PrintMessages.getString("anwaltskosten.honorar"),i++,1,1);
	dsc.addRow(PrintMessages.getString("anwaltskosten.auslagen"),i,1,1);
	PrintRowTable rowTable = new PrintRowTable(body,dsc);
	body.addObject(rowTable);
	return body;
}

/**
 * Refreshes fonts over the whole content subtree each time the panel is about to be shown, so a
 * font preference changed while the panel was hidden takes effect.
 */
public void aboutToBeShown() {
	super.aboutToBeShown();
    FontUtils.updateComponentTreeUI(getAnwaltsKostenPanel());
}
/**
 * Printing is allowed.
 */
public boolean canPrint() {
	return true;
}
/**
 * A proportional divider location has an effect only once the split pane has a real size on
 * screen, so it is applied at the first paint rather than in the constructor. Later paints leave
 * any divider position the user chose untouched.
 */
public void paint(java.awt.Graphics g) {
	super.paint(g);
	if(firstTime) {
		firstTime = false;
		splitPane.setDividerLocation(0.5);
	}
}
/**
 * Reverses every registration made in updateFromPrefs, both listener sets and both list bindings,
 * before the superclass disconnects. Calling it before updateFromPrefs fails with a
 * NullPointerException, because the two models are still null.
 */
@Override
public void disconnectFromModel() {
	getJButtonLoescheHonorar().removeActionListener(fController);
	getJButtonLoescheAuslagen().removeActionListener(fController);
	fKostenModel.removeModelListener(this);
	fHonorareModel.removeModelListener(this);
	getPanelListPanelHonorare().disconnectModel();
	getPanelListPanelAuslagen().disconnectModel();
	super.disconnectFromModel();
}
/**
 * Return the AnwaltsKostenPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getAnwaltsKostenPanel() {
	if (ivjAnwaltsKostenPanel == null) {
		ivjAnwaltsKostenPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints constraintsJPanel2 = new java.awt.GridBagConstraints();
		constraintsJPanel2.gridx = 1;
		constraintsJPanel2.gridy = 4;
		constraintsJPanel2.fill = GridBagConstraints.HORIZONTAL;
		constraintsJPanel2.weightx = 1.0;
		constraintsJPanel2.insets = new java.awt.Insets(0, 4, 4, 4);
		ivjAnwaltsKostenPanel.add(getJPanel2(), constraintsJPanel2);
		
		java.awt.GridBagConstraints constraintsNoticeAnwaltskosten = new java.awt.GridBagConstraints();
		constraintsNoticeAnwaltskosten.gridx = 1;
		constraintsNoticeAnwaltskosten.gridy = 0;
		constraintsNoticeAnwaltskosten.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsNoticeAnwaltskosten.weightx = 1.0;
		constraintsNoticeAnwaltskosten.insets = new java.awt.Insets(0, 4, 4, 4);
		ivjAnwaltsKostenPanel.add(getNoticeAnwaltskosten(), constraintsNoticeAnwaltskosten);

		// The split pane is created here and stored in a field, so paint depends on this method
		// having run. A resize weight of 0.5 shares extra height equally between the two lists.
		splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, getHonorarPanel(), getAuslagen());
		splitPane.setOneTouchExpandable(true);
		splitPane.setResizeWeight(0.5);
		
		GridBagConstraints constraintsHonorarPanel = new java.awt.GridBagConstraints();
		constraintsHonorarPanel.gridx = 1; constraintsHonorarPanel.gridy = 1;
		constraintsHonorarPanel.fill = java.awt.GridBagConstraints.BOTH;
		constraintsHonorarPanel.weightx = 1.0;
		constraintsHonorarPanel.weighty = 1.0;
		constraintsHonorarPanel.insets = new java.awt.Insets(0, 4, 4, 4);
		ivjAnwaltsKostenPanel.add(splitPane, constraintsHonorarPanel);
	}
	return ivjAnwaltsKostenPanel;
}
/**
 * Return the Auslagen property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getAuslagen() {
	if (ivjAuslagen == null) {
		final javax.swing.border.TitledBorder ivjLocalBorder2 = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.auslagen"));
		ivjAuslagen = new javax.swing.JPanel();
		ivjAuslagen.setName("Auslagen");
		ivjAuslagen.setBorder(ivjLocalBorder2);
		ivjAuslagen.setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints constraintsJPanelTotalAuslagen = new java.awt.GridBagConstraints();
		constraintsJPanelTotalAuslagen.gridx = 1;
		constraintsJPanelTotalAuslagen.gridy = 1;
		constraintsJPanelTotalAuslagen.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanelTotalAuslagen.weightx = 1.0;
		constraintsJPanelTotalAuslagen.insets = new java.awt.Insets(0, 4, 0, 4);
		ivjAuslagen.add(getJPanelTotalAuslagen(), constraintsJPanelTotalAuslagen);
		
		java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
		constraintsJPanel3.gridx = 1;
		constraintsJPanel3.gridy = 3;
		constraintsJPanel3.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel3.weightx = 1.0;
		ivjAuslagen.add(getJPanel3(), constraintsJPanel3);
		
		java.awt.GridBagConstraints constraintsJScrollPaneAufwand = new java.awt.GridBagConstraints();
		constraintsJScrollPaneAufwand.gridx = 1;
		constraintsJScrollPaneAufwand.gridy = 2;
		constraintsJScrollPaneAufwand.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJScrollPaneAufwand.weightx = 1.0;
		constraintsJScrollPaneAufwand.weighty = 1.0;
		constraintsJScrollPaneAufwand.insets = new java.awt.Insets(0, 4, 0, 4);
		ivjAuslagen.add(getJScrollPaneAufwand(), constraintsJScrollPaneAufwand);

		// JSplitPane respects minimum sizes, so this height, like the 130 in the honorar panel,
		// limits how far the divider can squeeze this panel.
		java.awt.Dimension minimumSize = new java.awt.Dimension(100, 152);
		ivjAuslagen.setMinimumSize(minimumSize);
	}
	return ivjAuslagen;
}
/**
 * Return the HonorarPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getHonorarPanel() {
	if (ivjHonorarPanel == null) {
		final javax.swing.border.TitledBorder ivjLocalBorder1 = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.honorar"));
		ivjHonorarPanel = new javax.swing.JPanel();
		ivjHonorarPanel.setName("HonorarPanel");
		ivjHonorarPanel.setBorder(ivjLocalBorder1);
		ivjHonorarPanel.setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints constraintsJPanelTotalHonorar = new java.awt.GridBagConstraints();
		constraintsJPanelTotalHonorar.gridx = 1;
		constraintsJPanelTotalHonorar.gridy = 1;
		constraintsJPanelTotalHonorar.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanelTotalHonorar.weightx = 1.0;
		constraintsJPanelTotalHonorar.insets = new java.awt.Insets(0, 4, 0, 4);
		ivjHonorarPanel.add(getJPanelTotalHonorar(), constraintsJPanelTotalHonorar);
		
		java.awt.GridBagConstraints constraintsJPanel31 = new java.awt.GridBagConstraints();
		constraintsJPanel31.gridx = 1;
		constraintsJPanel31.gridy = 3;
		constraintsJPanel31.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel31.weightx = 1.0;
		ivjHonorarPanel.add(getJPanel31(), constraintsJPanel31);
		
		java.awt.GridBagConstraints constraintsJScrollPaneHonorar = new java.awt.GridBagConstraints();
		constraintsJScrollPaneHonorar.gridx = 1;
		constraintsJScrollPaneHonorar.gridy = 2;
		constraintsJScrollPaneHonorar.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJScrollPaneHonorar.weightx = 1.0;
		constraintsJScrollPaneHonorar.weighty = 1.0;
		constraintsJScrollPaneHonorar.insets = new java.awt.Insets(0, 4, 0, 4);
		ivjHonorarPanel.add(getJScrollPaneHonorar(), constraintsJScrollPaneHonorar);

		java.awt.Dimension minimumSize = new java.awt.Dimension(100, 130);
		ivjHonorarPanel.setMinimumSize(minimumSize);
	}
	return ivjHonorarPanel;
}
/**
 * Return the JButtonLoescheAuslagen property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonLoescheAuslagen() {
	if (ivjJButtonLoescheAuslagen == null) {
		ivjJButtonLoescheAuslagen = new javax.swing.JButton();
		ivjJButtonLoescheAuslagen.setName("JButtonLoescheAuslagen");
		ivjJButtonLoescheAuslagen.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
		ivjJButtonLoescheAuslagen.setActionCommand("DEL_AUSLAGEN");
	}
	return ivjJButtonLoescheAuslagen;
}
/**
 * Return the JButtonLoescheHonorar property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonLoescheHonorar() {
	if (ivjJButtonLoescheHonorar == null) {
		ivjJButtonLoescheHonorar = new javax.swing.JButton();
		ivjJButtonLoescheHonorar.setName("JButtonLoescheHonorar");
		ivjJButtonLoescheHonorar.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
		ivjJButtonLoescheHonorar.setActionCommand("DEL_HONORAR");
	}
	return ivjJButtonLoescheHonorar;
}
/**
 * Return the JLabel2 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel2() {
	if (ivjJLabel2 == null) {
		ivjJLabel2 = new javax.swing.JLabel();
		ivjJLabel2.setName("JLabel2");
		ivjJLabel2.setText(LeonardoMessages.getString("TotalHonorar"));
		ivjJLabel2.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
	}
	return ivjJLabel2;
}
/**
 * Return the JLabel21 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel21() {
	if (ivjJLabel21 == null) {
		ivjJLabel21 = new javax.swing.JLabel();
		ivjJLabel21.setName("JLabel21");
		ivjJLabel21.setText(LeonardoMessages.getString("TotalAuslagen"));
		ivjJLabel21.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
	}
	return ivjJLabel21;
}
/**
 * Return the JLabel211 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel211() {
	if (ivjJLabel211 == null) {
		ivjJLabel211 = new javax.swing.JLabel();
		ivjJLabel211.setName("JLabel211");
		ivjJLabel211.setText(LeonardoMessages.getString("TotalAnwaltskosten"));
		ivjJLabel211.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
	}
	return ivjJLabel211;
}
/**
 * Return the JPanel2 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel2() {
	if (ivjJPanel2 == null) {
		ivjJPanel2 = new javax.swing.JPanel();
		ivjJPanel2.setName("JPanel2");
		ivjJPanel2.setBorder(new IFUntitledBorder());
		ivjJPanel2.setLayout(new java.awt.GridBagLayout());
		
		java.awt.GridBagConstraints constraintsJLabel211 = new java.awt.GridBagConstraints();
		constraintsJLabel211.gridx = 0;
		constraintsJLabel211.gridy = 0;
		constraintsJLabel211.anchor = java.awt.GridBagConstraints.EAST;
		constraintsJLabel211.weightx = 1.0;
		constraintsJLabel211.insets = new java.awt.Insets(4, 4, 4, 4);
		ivjJPanel2.add(getJLabel211(), constraintsJLabel211);
		
		java.awt.GridBagConstraints constraintsTotalKosten = new java.awt.GridBagConstraints();
		constraintsTotalKosten.gridx = 1;
		constraintsTotalKosten.gridy = 0;
		constraintsTotalKosten.insets = new java.awt.Insets(4, 4, 4, 24);
		ivjJPanel2.add(getTotalKosten(), constraintsTotalKosten);
	}
	return ivjJPanel2;
}
/**
 * Return the JPanel3 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel3() {
	if (ivjJPanel3 == null) {
		ivjJPanel3 = new JPanel(new BorderLayout());
		ivjJPanel3.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
		ivjJPanel3.add(getJButtonLoescheAuslagen(), BorderLayout.WEST);
		ivjJPanel3.add(getDeleteAllButton(), BorderLayout.EAST);
	}
	return ivjJPanel3;
}
/**
 * Return the JPanel31 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel31() {
	if (ivjJPanel31 == null) {
		ivjJPanel31 = new javax.swing.JPanel();
		ivjJPanel31.setName("JPanel31");
		ivjJPanel31.setLayout(getJPanel31FlowLayout());
		// FlowLayout ignores constraint objects, so passing the button's name has no effect on
		// placement.
		ivjJPanel31.add(getJButtonLoescheHonorar(), getJButtonLoescheHonorar().getName());
	}
	return ivjJPanel31;
}
/**
 * Return the JPanel31FlowLayout property value.
 * @return java.awt.FlowLayout
 */
private java.awt.FlowLayout getJPanel31FlowLayout() {
	java.awt.FlowLayout ivjJPanel31FlowLayout = new java.awt.FlowLayout();
	ivjJPanel31FlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
	ivjJPanel31FlowLayout.setVgap(4);
	ivjJPanel31FlowLayout.setHgap(4);
	return ivjJPanel31FlowLayout;
}
/**
 * Return the JPanel4 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel4() {
	if (ivjJPanel4 == null) {
		ivjJPanel4 = new javax.swing.JPanel();
		ivjJPanel4.setName("JPanel4");
		ivjJPanel4.setLayout(new java.awt.GridBagLayout());
		
		java.awt.GridBagConstraints constraintsJLabel2 = new java.awt.GridBagConstraints();
		constraintsJLabel2.gridx = 0;
		constraintsJLabel2.gridy = 0;
		constraintsJLabel2.insets = new java.awt.Insets(0, 0, 4, 4);
		ivjJPanel4.add(getJLabel2(), constraintsJLabel2);
		
		java.awt.GridBagConstraints constraintsTotalHonorar = new java.awt.GridBagConstraints();
		constraintsTotalHonorar.gridx = 1;
		constraintsTotalHonorar.gridy = 0;
		constraintsTotalHonorar.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsTotalHonorar.weightx = 1.0;
		constraintsTotalHonorar.insets = new java.awt.Insets(0, 4, 4, 20);
		ivjJPanel4.add(getTotalHonorar(), constraintsTotalHonorar);
	}
	return ivjJPanel4;
}
/**
 * Return the JPanel41 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel41() {
	if (ivjJPanel41 == null) {
		ivjJPanel41 = new javax.swing.JPanel();
		ivjJPanel41.setName("JPanel41");
		ivjJPanel41.setLayout(new java.awt.GridBagLayout());
		
		java.awt.GridBagConstraints constraintsJLabel21 = new java.awt.GridBagConstraints();
		constraintsJLabel21.gridx = 0;
		constraintsJLabel21.gridy = 0;
		constraintsJLabel21.insets = new java.awt.Insets(0, 0, 4, 4);
		ivjJPanel41.add(getJLabel21(), constraintsJLabel21);
		
		java.awt.GridBagConstraints constraintsTotalAuslagen = new java.awt.GridBagConstraints();
		constraintsTotalAuslagen.gridx = 1;
		constraintsTotalAuslagen.gridy = 0;
		constraintsTotalAuslagen.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsTotalAuslagen.weightx = 1.0;
		constraintsTotalAuslagen.insets = new java.awt.Insets(0, 4, 4, 20);
		ivjJPanel41.add(getTotalAuslagen(), constraintsTotalAuslagen);
	}
	return ivjJPanel41;
}
/**
 * Return the JPanelTotalAuslagen property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelTotalAuslagen() {
	if (ivjJPanelTotalAuslagen == null) {
		ivjJPanelTotalAuslagen = new javax.swing.JPanel();
		ivjJPanelTotalAuslagen.setName("JPanelTotalAuslagen");
		ivjJPanelTotalAuslagen.setLayout(new java.awt.BorderLayout());
		ivjJPanelTotalAuslagen.add(getJPanel41(), java.awt.BorderLayout.EAST);
	}
	return ivjJPanelTotalAuslagen;
}
/**
 * Return the JPanelTotalHonorar property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelTotalHonorar() {
	if (ivjJPanelTotalHonorar == null) {
		ivjJPanelTotalHonorar = new javax.swing.JPanel();
		ivjJPanelTotalHonorar.setName("JPanelTotalHonorar");
		ivjJPanelTotalHonorar.setLayout(new java.awt.BorderLayout());
		ivjJPanelTotalHonorar.add(getJPanel4(), java.awt.BorderLayout.EAST);
	}
	return ivjJPanelTotalHonorar;
}
/**
 * Return the JScrollPaneAufwand property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getJScrollPaneAufwand() {
	if (ivjJScrollPaneAufwand == null) {
		ivjJScrollPaneAufwand = new javax.swing.JScrollPane();
		ivjJScrollPaneAufwand.setName("JScrollPaneAufwand");
		ivjJScrollPaneAufwand.setViewportView(getPanelListPanelAuslagen());
	}
	return ivjJScrollPaneAufwand;
}
/**
 * Return the JScrollPaneHonorar property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getJScrollPaneHonorar() {
	if (ivjJScrollPaneHonorar == null) {
		ivjJScrollPaneHonorar = new javax.swing.JScrollPane();
		ivjJScrollPaneHonorar.setName("JScrollPaneHonorar");
		ivjJScrollPaneHonorar.setViewportView(getPanelListPanelHonorare());
	}
	return ivjJScrollPaneHonorar;
}
/**
 * genericNotice is an inherited field, created here on first use and bound to fManager in
 * updateFromPrefs.
 */
private GenericNotice getNoticeAnwaltskosten() {
	if(genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeAnwaltskosten");
	}
	return genericNotice;
}
@Override
public GenericNotice getGenericNotice() {
	return getNoticeAnwaltskosten();
}
/**
 * Return the PanelListPanelAuslagen property value.
 * @return ifactory.leonardo.gui.panellist.PanelListPanel
 */
private PanelListPanel getPanelListPanelAuslagen() {
	if (ivjPanelListPanelAuslagen == null) {
		ivjPanelListPanelAuslagen = new PanelListPanel();
		ivjPanelListPanelAuslagen.setName("PanelListPanelAuslagen");
	}
	return ivjPanelListPanelAuslagen;
}
/**
 * Return the PanelListPanelHonorare property value.
 * @return ifactory.leonardo.gui.panellist.PanelListPanel
 */
private PanelListPanel getPanelListPanelHonorare() {
	if (ivjPanelListPanelHonorare == null) {
		ivjPanelListPanelHonorare = new PanelListPanel();
		ivjPanelListPanelHonorare.setName("PanelListPanelHonorare");
	}
	return ivjPanelListPanelHonorare;
}
/**
 * Return the TotalAuslagen property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotalAuslagen() {
	if (ivjTotalAuslagen == null) {
		ivjTotalAuslagen = new IntegerField();
		ivjTotalAuslagen.setName("TotalAuslagen");
		ivjTotalAuslagen.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalAuslagen.setPreferredSize(GuiKonstanten.INTEGER_FIELD_DIM);
		ivjTotalAuslagen.setEditable(false);
		ivjTotalAuslagen.setHorizontalAlignment(IntegerField.RIGHT);
	}
	return ivjTotalAuslagen;
}
/**
 * Return the TotalHonorar property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotalHonorar() {
	if (ivjTotalHonorar == null) {
		ivjTotalHonorar = new IntegerField();
		ivjTotalHonorar.setName("TotalHonorar");
		ivjTotalHonorar.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalHonorar.setPreferredSize(GuiKonstanten.INTEGER_FIELD_DIM);
		ivjTotalHonorar.setEditable(false);
		ivjTotalHonorar.setHorizontalAlignment(IntegerField.RIGHT);
	}
	return ivjTotalHonorar;
}
/**
 * Return the TotalKosten property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotalKosten() {
	if (ivjTotalKosten == null) {
		ivjTotalKosten = new IntegerField();
		ivjTotalKosten.setName("TotalKosten");
		ivjTotalKosten.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalKosten.setPreferredSize(GuiKonstanten.INTEGER_FIELD_DIM);
		ivjTotalKosten.setEditable(false);
		ivjTotalKosten.setHorizontalAlignment(IntegerField.RIGHT);
	}
	return ivjTotalKosten;
}
/**
 * Initialize the class.
 */
private void initialize() {
	setName("Anwaltskosten");
	setLayout(new java.awt.BorderLayout());
	add(createTitlePanel(LeonardoMessages.getString("border"), 5), "North");
	add(getAnwaltsKostenPanel(), "Center");
	CSH.setHelpIDString(getJButtonLoescheAuslagen(), "Aufbau_zwingend_loeschen");
	CSH.setHelpIDString(getJButtonLoescheHonorar(), "Aufbau_zwingend_loeschen");
}
/**
 * Honorar first, then auslagen. Each call builds a new column model, header and row model,
 * replacing whatever the fields held before.
 */
private void initializeModel() {
	initializeModelHonorare();
	initializeModelAnwaltskosten();
}
/**
 * The anonymous subclass reruns handleDamageVisibility after every state change and after every
 * row added or removed. It does so only when the root frame is a DocumentWindow; under any other
 * root the update is skipped.
 */
private void initializeModelAnwaltskosten() {
	PanelListColumnModel lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
	PanelListHeader lHeader = new PanelListHeader(lColumnModel, getPanelListPanelAuslagen());
	// Must be assigned before addColumnsToColumnModel, which adds this field as the first column.
	bezeichnungColumn = new TextColumn(LeonardoMessages.getString("what"), 166, false, MANDATORY);
	addColumnsToColumnModel(lColumnModel);
	fKostenModel = new AnwaltsKostenModel(lColumnModel, fManager, true) {
		@Override
        public void stateChanged(javax.swing.event.ChangeEvent ev) {
			super.stateChanged(ev);
			Object root = getRootFrame();
			if(root instanceof DocumentWindow) {
				DocumentWindow dw = (DocumentWindow) root;
				handleDamageVisibility(dw);
			}
		}

        @Override
        public void fireRowAdded(IFTableModelEvent e) {
            super.fireRowAdded(e);
            Object root = getRootFrame();
            if(root instanceof DocumentWindow) {
                DocumentWindow dw = (DocumentWindow) root;
                handleDamageVisibility(dw);
            }
        }
        @Override
        public void fireRowRemoved(IFTableModelEvent e) {
            super.fireRowRemoved(e);
            Object root = getRootFrame();
            if(root instanceof DocumentWindow) {
                DocumentWindow dw = (DocumentWindow) root;
                handleDamageVisibility(dw);
            }
        }
	};
	// The five attribute names map by position onto the five columns from addColumnsToColumnModel:
	// name, from, to, value, comment.
	fKostenModel.createWorkingRow();
	fKostenModel.addAttributeName("bezeichnung");
	fKostenModel.addAttributeName("fromdate");
	fKostenModel.addAttributeName("todate");
	fKostenModel.addAttributeName("value");
	fKostenModel.addAttributeName("comment");
	getPanelListPanelAuslagen().setSelectionModel(new PanelListSelectionModel());
	getPanelListPanelAuslagen().setModel(fKostenModel);
	// As the scroll pane's column header, the header stays visible while the rows scroll
	// underneath it.
	getJScrollPaneAufwand().setColumnHeaderView(lHeader);
}

/**
 * A casekind of 0 selects the invalidity visibility update, and any other value selects the death
 * one; both pass false.
 */
private void handleDamageVisibility(DocumentWindow dw) {
	if (fManager.findInteger("casekind") == 0) {
		dw.updateInvTotalDamageVisibility(false);
	} else {
		dw.updateDeathTotalDamageVisibility(false);
	}
}
/**
 * Column order here must stay aligned with the attribute names in initializeModelAnwaltskosten.
 * The name and value columns are marked MANDATORY.
 */
private void addColumnsToColumnModel(PanelListColumnModel lColumnModel) {
	lColumnModel.addColumn(bezeichnungColumn);
	lColumnModel.addColumn(new DateFieldColumn (LeonardoMessages.getString("from"), 96, 0, 1)); //FROM
	lColumnModel.addColumn(new DateFieldColumn (LeonardoMessages.getString("to"), 96, -1, 1)); //TO
	lColumnModel.addColumn(new FloatColumn (LeonardoMessages.getString("value"), 91, 1, MANDATORY)); //AMOUNT
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
}	
/**
 * Mirrors initializeModelAnwaltskosten with seven columns, and the same visibility refresh on
 * state change and on rows added or removed.
 */
private void initializeModelHonorare() {
	PanelListColumnModel lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
	PanelListHeader lHeader = new PanelListHeader(lColumnModel, getPanelListPanelHonorare());
	addHonorareColumns(lColumnModel);
	fHonorareModel = new AnwaltsHonorareModel(lColumnModel, fManager, true) {
		@Override
        public void stateChanged(javax.swing.event.ChangeEvent ev) {
			super.stateChanged(ev);
			Object root = getRootFrame();
			if(root instanceof DocumentWindow) {
				DocumentWindow dw = (DocumentWindow) root;
				handleDamageVisibility(dw);
			}
		}
		@Override
        public void fireRowAdded(IFTableModelEvent e) {
		    super.fireRowAdded(e);
		    Object root = getRootFrame();
		    if(root instanceof DocumentWindow) {
		        DocumentWindow dw = (DocumentWindow) root;
		        handleDamageVisibility(dw);
		    }
		}
		@Override
        public void fireRowRemoved(IFTableModelEvent e) {
		    super.fireRowRemoved(e);
		    Object root = getRootFrame();
		    if(root instanceof DocumentWindow) {
		        DocumentWindow dw = (DocumentWindow) root;
		        handleDamageVisibility(dw);
		    }
		}
	};
	// Seven attribute names map by position onto the seven columns from addHonorareColumns.
	fHonorareModel.createWorkingRow();
	fHonorareModel.addAttributeName("taetigkeit");
	fHonorareModel.addAttributeName("fromdate");
	fHonorareModel.addAttributeName("todate");
	fHonorareModel.addAttributeName("value");
	fHonorareModel.addAttributeName("zeitaufwand");
	fHonorareModel.addAttributeName("ansatz/h");
	fHonorareModel.addAttributeName("comment");
	getPanelListPanelHonorare().setSelectionModel(new PanelListSelectionModel());
	getPanelListPanelHonorare().setModel(fHonorareModel);
	getJScrollPaneHonorar().setColumnHeaderView(lHeader);
}
/**
 * Column order must match the attribute names in initializeModelHonorare. The first column and the
 * value column are MANDATORY, and the two extra float columns sit between value and comment.
 */
private void addHonorareColumns(PanelListColumnModel lColumnModel) {
	lColumnModel.addColumn (new TextColumn (LeonardoMessages.getString("period"), 166, false, MANDATORY));
	lColumnModel.addColumn(new DateFieldColumn (LeonardoMessages.getString("from"), 96, 0, 1)); 
	lColumnModel.addColumn(new DateFieldColumn (LeonardoMessages.getString("to"), 96, -1, 1));
	lColumnModel.addColumn(new FloatColumn (LeonardoMessages.getString("value"), 96, 1, MANDATORY)); //AMOUNT
	lColumnModel.addColumn(new FloatColumn (LeonardoMessages.getString("zeit"), 91, 1));//ZEITAUFWAND
	lColumnModel.addColumn(new FloatColumn (LeonardoMessages.getString("ansatz"), 91, 1));//ANSATZ
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
}
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	return printBody(fManager, report, null, 0, null);
}
/**
 * The following commands are accepted: DEL_HONORAR, DEL_AUSLAGEN.
 */
@Override
public void processCommand(String command, Object param) {
	switch(command) {
		case "DEL_HONORAR" : 
			getPanelListPanelHonorare().deleteSelectedRows();
			break;
		case "DEL_AUSLAGEN" : 
			getPanelListPanelAuslagen().deleteSelectedRows();
			break;
	}
}
/**
 * rowAdded method: updates the totals.
 */
@Override
public void rowAdded(com.calbetra.swing.event.IFTableModelEvent ev) {
	updateTotals();
}
/**
 * rowChanged method: updates the totals.
 */
@Override
public void rowChanged(com.calbetra.swing.event.IFTableModelEvent ev) {
	updateTotals();
}
/**
 * rowMoved method: updates the totals.
 */
@Override
public void rowMoved(com.calbetra.swing.event.IFTableModelEvent ev) {
	updateTotals();
}
/**
 * rowRemoved method: updates the totals.
 */
@Override
public void rowRemoved(com.calbetra.swing.event.IFTableModelEvent ev) {
	updateTotals();
}
@Override
public void updateFromPrefs() {
	super.updateFromPrefs();
	if (fManager.findInteger("casekind") == 0) {
		CSH.setHelpIDString(this, "Inv_Eingaben_Schaden_Anwalt_Maske");
	} else {
		CSH.setHelpIDString(this, "Tod_Eingaben_Anwalt");
	}
	initializeModel();
	getJButtonLoescheHonorar().addActionListener(fController);
	getJButtonLoescheAuslagen().addActionListener(fController);
	fKostenModel.addModelListener(this);
	fHonorareModel.addModelListener(this);
	getNoticeAnwaltskosten().setModel(fManager);
	fKostenModel.doQuery();
	fHonorareModel.doQuery();
}
/**
 * Help id for this panel.
 */
@Override
public String getHelpId() {
	if (fManager.findInteger("casekind") == 0) {
		return "Inv_Eingaben_Schaden_Anwalt_Maske";
	} else {
		return "Tod_Eingaben_Anwalt";
	}
}
/**
 * Unlike printBody, this method expects all three objects to exist, and the first two to be
 * QuerySum instances. A missing object gives a NullPointerException, and another type gives a
 * ClassCastException. Each sum is cleared just before its value is read.
 */
public void updateTotals() {
	((QuerySum)fManager.findObject("lawyerhonorar")).clearQuery();
	getTotalHonorar().setValue(fManager.findObject("lawyerhonorar").getValue());
	((QuerySum)fManager.findObject("lawyerauslagen")).clearQuery();
	getTotalAuslagen().setValue(fManager.findObject("lawyerauslagen").getValue());
	getTotalKosten().setValue(fManager.findObject("lawyercosts").getValue());
}

@Override
public void updateComponentsFont(boolean bigFont) {
            bezeichnungColumn.refreshHeaderRenderer();
            super.updateComponentsFont(bigFont);
        }
/**
 * @return the deleteAllButton
 */
private javax.swing.JButton getDeleteAllButton() {
    if (deleteAllButton == null) {
        deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
        deleteAllButton.addActionListener(e -> {
            int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
            if(result == 0) {
                int count = fHonorareModel.getRowCount();
                // the last row is the working row and stays
                for (int i = count - 2; i >= 0; i--) {
                    fHonorareModel.removeRow(i);
                }
                // Same downward removal for the auslagen model, again sparing its last row.
                count = fKostenModel.getRowCount();
                for (int i = count - 2; i >= 0; i--) {
                    fKostenModel.removeRow(i);
                }
            }
        }); 
    }
    return deleteAllButton;
}
}
