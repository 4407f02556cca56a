/*
 * Shows and edits two lists of damage costs: past entries (damagekosten of kind kostposbisher) in
 * a DatedFloatQueryModel, and future recurring entries (kind kostposzukunft) in a
 * TimelineQueryModel, stacked in a vertical split pane below a title and a notice component. The
 * constructor only builds the widget tree through lazy getters. updateFromPrefs then wires the
 * delete buttons to fController, builds and queries both models and binds the notice to fManager,
 * so it must run before aboutToBeShown, the delete-all action or a font update, which all use
 * fBisherModel, fZukunftModel or zahlungdatumColumn. Button commands come back through
 * processCommand, and row changes in either model ask the enclosing DocumentWindow to refresh its
 * invalidity-cost visibility. The static printBody queries the same data on its own to lay out a
 * printed version of both tables.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.ComboColumn;
import ifactory.leonardo.gui.panellist.CostsListPanel;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;



public class Kostenpositionen extends ObjectSpacePanel {

	/**
	 * Help ID shared by the panel, its inner panel and both frames for context help; getHelpId
	 * also returns it.
	 */
	private static final String INV_EINGABEN_SCHADEN_KO_MASKE = "Inv_Eingaben_Schaden_KO_Maske";

	/**
	 * Message keys: each is passed to LeonardoMessages to get a column title, both on screen and
	 * in print.
	 */
	private static final String BETRAG = "betrag";
	private static final String VON = "von";
	private static final String BIS = "bis";
	private static final String BEZEICHNUNG = "bezeichnung";
	private static final String REFERENZ = "referenz";
	private static final String DATUM = "datum";
	private static final String AUFSCHUB = "aufschub";
	private static final String PERIODE = "periode";

	/**
	 * Created once, on the first initializeModelKostenPositionen call, and reused afterwards;
	 * stays null until updateFromPrefs has run.
	 */
	private transient DatedFloatQueryModel fBisherModel;
	/**
	 * Replaced with a new model on every initializeModelKostenPositionenZukunft call; the
	 * delete-all action works on whichever model is current.
	 */
	private transient TimelineQueryModel fZukunftModel;
private JPanel ivjFrameKosten = null;
private JPanel ivjFrameKostenZukunft = null;
private JScrollPane ivjBisherKostenScroller = null;
private JPanel ivjKostenPositionenPanel = null;
private JPanel ivjPositionenPanel = null;
private javax.swing.JButton ivjDeleteRowFButton = null;
private javax.swing.JButton ivjDeleteRowPButton = null;
private PanelListPanel ivjKostenBisherList = null;
private CostsListPanel ivjKostenZukunftList = null;
private JScrollPane ivjKostenZukunftScroller = null;

/**
 * Built in getKostenPositionenPanel, which runs from the constructor, so paint can use it without
 * a null check.
 */
private JSplitPane splitPane;

	/**
	 * Makes paint set the divider position once, on the first paint, and leave any later user drag
	 * alone.
	 */
	private boolean firstTime = true;

/**
 * Kept so updateComponentsFont can refresh this column's header; null until the past-cost model is
 * built.
 */
private transient DateFieldColumn zahlungdatumColumn;
private JButton deleteAllButton = null;	
public Kostenpositionen() {
	super();
	initialize();
}

/**
 * Builds the printed body: a main title, a past-costs heading and table, then a future-costs
 * heading and table. Each table gets its own column model and query model, queried here, so
 * printing does not depend on the on-screen models. ColumnTableDescriptor picks model columns by
 * index (0 to 5 for past, 0 to 4 for future), and the attribute names are listed in the same order
 * as the columns.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personId) {
	
	PrinterObjectContainer body = new PrinterObjectContainer(parent);
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("costsfuture.title1"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE2));
	text = new PrintSimpleText(body, LeonardoMessages.getString("bisherigekosten"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	body.addObject(new ChangeFont(body));

	// Column layout for the printed past-cost query. It matches the screen columns apart from
	// widths and the missing comment column.
	PanelListColumnModel aModel = new PanelListColumnModel();
	aModel.setColumnMargin(0);
	aModel.setLeftInset(0);
	aModel.addColumn(new TextColumn(LeonardoMessages.getString(BEZEICHNUNG), 130, false));
	aModel.addColumn(new FloatColumn(LeonardoMessages.getString(BETRAG), 91, 1, MANDATORY));
	aModel.addColumn(new DateFieldColumn(LeonardoMessages.getString(DATUM), 80, 0, false, model, 7));
	aModel.addColumn(new DateFieldColumn(LeonardoMessages.getString(VON), 80, 0, 1));
	aModel.addColumn(new DateFieldColumn(LeonardoMessages.getString(BIS), 80, -1, 1));
	aModel.addColumn(new TextColumn(LeonardoMessages.getString(REFERENZ), 130, false));
	DatedFloatQueryModel tableModel = new DatedFloatQueryModel(aModel, model, 
					"name = damagekosten ; kind = kostposbisher", "damagekosten", "kostposbisher", "damagekosten", true);
	tableModel.createWorkingRow();
	tableModel.addAttributeName("bezeichnung");
	tableModel.addAttributeName("value");
	tableModel.addAttributeName("date");
	tableModel.addAttributeName("fromdate");
	tableModel.addAttributeName("todate");
	tableModel.addAttributeName("referenz");
	tableModel.doQuery();
	// One descriptor column per model column, in index order; the first number of each call is the
	// column's print width share.
	ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(tableModel, 1, "", 0);
	dsc1.addColumn(25, LeonardoMessages.getString(BEZEICHNUNG), 0, 0, false,0);
	dsc1.addColumn(15, LeonardoMessages.getString(BETRAG), 1, 0, false,0);
	dsc1.addColumn(17, LeonardoMessages.getString(DATUM), 2, 0, false,0);
	dsc1.addColumn(13, LeonardoMessages.getString(VON), 3, 0, false,0);
	dsc1.addColumn(13, LeonardoMessages.getString(BIS), 4, 0, false,0);
	dsc1.addColumn(20, LeonardoMessages.getString(REFERENZ), 5, 0, false, 0);
	PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
	body.addObject(ctable);
	body.addObject(new LineBreak(body));
	
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE2));
	text = new PrintSimpleText(body, LeonardoMessages.getString("zukuenftigekosten"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	body.addObject(new ChangeFont(body));

	// Printed future-cost columns: they have no Tafelwahl or comment column, and the date column
	// takes the extra EAI symbol that the screen column lacks.
	aModel = new PanelListColumnModel();
	aModel.setLeftInset(0);
	aModel.addColumn(new TextColumn(LeonardoMessages.getString(BEZEICHNUNG), 166, false, MANDATORY));
	aModel.addColumn(new IntegerColumn(LeonardoMessages.getString(BETRAG), 62, 1, MANDATORY));
	DateColumn lDateColumn = new DateColumn(LeonardoMessages.getString(BIS), 96, -1, model);
	lDateColumn.addSymbol("AGE");
	lDateColumn.addSymbol("EAI");
	lDateColumn.addSymbol("MO");
	aModel.addColumn(lDateColumn);
	ComboColumn lPeriodCombo = ComboColumn.createRepeatFactorOffsetCombo(LeonardoMessages.getString(PERIODE), 0);
	aModel.addColumn(lPeriodCombo);
	lPeriodCombo = ComboColumn.createAufschubCombo(LeonardoMessages.getString(AUFSCHUB));
	aModel.addColumn(lPeriodCombo);
	TimelineQueryModel futureTableModel = new TimelineQueryModel(aModel, model,
					"name = damagekosten ; kind = kostposzukunft", "damagekosten", Queries.getKostenZukunftAttrNames(), 
					Queries.getKostenZukunftAttrValues(), "damagekosten", true);
		futureTableModel.createWorkingRow();
		futureTableModel.addAttributeName("bezeichnung");
		futureTableModel.addAttributeName("startvalue");
		futureTableModel.addAttributeName("todate");
		futureTableModel.addAttributeName("repeat-factor");
		futureTableModel.addAttributeName("aufschub");
		futureTableModel.doQuery();
	dsc1 = new ColumnTableDescriptor(futureTableModel, 1, "", 0);
	dsc1.addColumn(25, LeonardoMessages.getString(BEZEICHNUNG), 0, 0, false,0);
	dsc1.addColumn(15, LeonardoMessages.getString(BETRAG), 1, 0, false,0);
	dsc1.addColumn(17, LeonardoMessages.getString(BIS), 2, 0, false,0);
	dsc1.addColumn(13, LeonardoMessages.getString(PERIODE), 3, 0, false,0);
	dsc1.addColumn(13, LeonardoMessages.getString(AUFSCHUB), 4, 0, false,0);
	ctable = new PrintColumnTable(body, dsc1); 
	body.addObject(ctable);
	
	return body;
}
/**
 * Undoes the wiring from updateFromPrefs: removes both button listeners, detaches both lists from
 * their models, then lets the superclass disconnect.
 */
public void disconnectFromModel() {
	
	getDeleteRowPButton().removeActionListener(fController);
	getDeleteRowFButton().removeActionListener(fController);
	
	getKostenBisherList().disconnectModel();
	getKostenZukunftList().disconnectModel();
	super.disconnectFromModel();
}
private JScrollPane getBisherKostenScroller() {
	if (ivjBisherKostenScroller == null) {
		ivjBisherKostenScroller = new JScrollPane();
		ivjBisherKostenScroller.setName("BisherKostenScroller");
		ivjBisherKostenScroller.setViewportView(getKostenBisherList());
	}
	return ivjBisherKostenScroller;
}
/**
 * Delete button for the future-cost list; its command DELETE_ROW_F is matched in processCommand.
 * The location set here is overridden once the frame's GridBagLayout places it.
 */
private javax.swing.JButton getDeleteRowFButton() {
	if (ivjDeleteRowFButton == null) {
		ivjDeleteRowFButton = new javax.swing.JButton();
		ivjDeleteRowFButton.setName("DeleteRowFButton");
		ivjDeleteRowFButton.setLocation(new java.awt.Point(6, 140));
		ivjDeleteRowFButton.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
		ivjDeleteRowFButton.setActionCommand("DELETE_ROW_F");
	}
	return ivjDeleteRowFButton;
}
/**
 * Delete button for the past-cost list, sending DELETE_ROW_P.
 */
private javax.swing.JButton getDeleteRowPButton() {
	if (ivjDeleteRowPButton == null) {
		ivjDeleteRowPButton = new javax.swing.JButton();
		ivjDeleteRowPButton.setName("DeleteRowPButton");
		ivjDeleteRowPButton.setLocation(new java.awt.Point(5, 140));
		ivjDeleteRowPButton.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
		ivjDeleteRowPButton.setActionCommand("DELETE_ROW_P");
	}
	return ivjDeleteRowPButton;
}
/**
 * Frame for past costs: the scroller fills row 0 and takes all extra space, and the P delete
 * button sits left-aligned in row 1.
 */
private javax.swing.JPanel getFrameKosten() {
	if (ivjFrameKosten == null) {
		TitledBorder bisherBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("bisherigekosten"));
		ivjFrameKosten = new javax.swing.JPanel();
		ivjFrameKosten.setName("FrameKosten");
		ivjFrameKosten.setLocation(new java.awt.Point(5, 43));
		ivjFrameKosten.setLayout(new GridBagLayout());
		ivjFrameKosten.setBorder(bisherBorder);
		// These sizes are partly overridden: getKostenPositionenPanel lowers the minimum to 100 by
		// 152 so the split divider can move further.
		ivjFrameKosten.setPreferredSize(new java.awt.Dimension(542, 200));
		ivjFrameKosten.setMinimumSize(new java.awt.Dimension(542, 170));
		GridBagConstraints constraintsBisherKostenScroller = new GridBagConstraints();
		constraintsBisherKostenScroller.gridx = 0; constraintsBisherKostenScroller.gridy = 0;
		constraintsBisherKostenScroller.fill = GridBagConstraints.BOTH;
		constraintsBisherKostenScroller.weightx = 1.0;
		constraintsBisherKostenScroller.weighty = 1.0;
		constraintsBisherKostenScroller.ipadx = 4;
		constraintsBisherKostenScroller.ipady = 4;
		constraintsBisherKostenScroller.insets = new Insets(0, 4, 0, 4);
		ivjFrameKosten.add(getBisherKostenScroller(), constraintsBisherKostenScroller);

		GridBagConstraints constraintsDeleteRowPButton = new java.awt.GridBagConstraints();
		constraintsDeleteRowPButton.gridx = 0; constraintsDeleteRowPButton.gridy = 1;
		constraintsDeleteRowPButton.anchor = java.awt.GridBagConstraints.WEST;
		constraintsDeleteRowPButton.insets = new java.awt.Insets(4, 4, 4, 4);
		ivjFrameKosten.add(getDeleteRowPButton(), constraintsDeleteRowPButton);
	}
	return ivjFrameKosten;
}
/**
 * Frame for future costs, laid out like the past frame. Row 1 holds both the row-delete button
 * (west) and the delete-all button (east).
 */
private javax.swing.JPanel getFrameKostenZukunft() {
	if (ivjFrameKostenZukunft == null) {
		TitledBorder zukunftBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("zukuenftigekosten"));
		ivjFrameKostenZukunft = new javax.swing.JPanel();
		ivjFrameKostenZukunft.setName("FrameKostenZukunft");
		ivjFrameKostenZukunft.setLocation(new java.awt.Point(6, 225));
		ivjFrameKostenZukunft.setLayout(new java.awt.GridBagLayout());
		ivjFrameKostenZukunft.setBorder(zukunftBorder);
		ivjFrameKostenZukunft.setPreferredSize(new java.awt.Dimension(542, 200));
		ivjFrameKostenZukunft.setMinimumSize(new java.awt.Dimension(542, 170));
		java.awt.GridBagConstraints constraintsKostenZukunftScroller = new java.awt.GridBagConstraints();
		constraintsKostenZukunftScroller.gridx = 0; constraintsKostenZukunftScroller.gridy = 0;
		constraintsKostenZukunftScroller.fill = java.awt.GridBagConstraints.BOTH;
		constraintsKostenZukunftScroller.weightx = 1.0;
		constraintsKostenZukunftScroller.weighty = 1.0;
		constraintsKostenZukunftScroller.insets = new java.awt.Insets(0, 4, 0, 4);
		ivjFrameKostenZukunft.add(getKostenZukunftScroller(), constraintsKostenZukunftScroller);

		java.awt.GridBagConstraints constraintsDeleteRowFButton = new java.awt.GridBagConstraints();
		constraintsDeleteRowFButton.gridx = 0; constraintsDeleteRowFButton.gridy = 1;
		constraintsDeleteRowFButton.anchor = java.awt.GridBagConstraints.WEST;
		constraintsDeleteRowFButton.insets = new java.awt.Insets(4, 4, 4, 4);
		ivjFrameKostenZukunft.add(getDeleteRowFButton(), constraintsDeleteRowFButton);
		// Reusing the constraints object is fine because GridBagLayout copies the constraints when
		// each component is added.
		constraintsDeleteRowFButton.anchor = java.awt.GridBagConstraints.EAST;
		ivjFrameKostenZukunft.add(getDeleteAllButton(), constraintsDeleteRowFButton);
	}
	return ivjFrameKostenZukunft;
}
/**
 * Plain list panel; its model, selection model and column header are set in
 * initializeModelKostenPositionen.
 */
private PanelListPanel getKostenBisherList() {
	if (ivjKostenBisherList == null) {
		ivjKostenBisherList = new PanelListPanel();
		ivjKostenBisherList.setName("KostenBisherList");
	}
	return ivjKostenBisherList;
}
/**
 * Always printable; printing goes through printBody(PrintReport).
 */
public boolean canPrint() {
       return true;
}
/**
 * Wraps both frames in a vertical split pane, past costs on top and future costs below. A resize
 * weight of 0.5 shares any extra height equally between the two.
 */
private javax.swing.JPanel getKostenPositionenPanel() {
	if (ivjKostenPositionenPanel == null) {
		ivjKostenPositionenPanel = new javax.swing.JPanel();
		ivjKostenPositionenPanel.setName("KostenPositionenPanel");
		ivjKostenPositionenPanel.setLocation(new java.awt.Point(6, 17));
		ivjKostenPositionenPanel.setLayout(new BorderLayout());
		ivjKostenPositionenPanel.setPreferredSize(new java.awt.Dimension(554, 425));
		ivjKostenPositionenPanel.setMinimumSize(new java.awt.Dimension(554, 425));
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getFrameKosten(), getFrameKostenZukunft());
		// Lowers both frames' minimum height from 170 to 152 so the divider can shrink either side
		// further.
		Dimension minimumSize = new Dimension(100, 152);
		getFrameKosten().setMinimumSize(minimumSize);
		getFrameKostenZukunft().setMinimumSize(minimumSize);
		splitPane.setOneTouchExpandable(true);
		splitPane.setResizeWeight(0.5);
		
		ivjKostenPositionenPanel.add(splitPane, BorderLayout.CENTER);
		

	}
	return ivjKostenPositionenPanel;
}

    /**
     * A proportional divider location needs the pane to have a real size, so it is applied on the
     * first paint, when layout has happened, rather than at construction.
     */
    public void paint(Graphics g){
		
    	super.paint(g);
		if (firstTime) {
			firstTime = false;		
			splitPane.setDividerLocation(0.50);
			
		}

    }

	/**
	 * List for future costs; its model and header are set each time
	 * initializeModelKostenPositionenZukunft runs.
	 */
	private CostsListPanel getKostenZukunftList() {
		if (ivjKostenZukunftList == null) {
			ivjKostenZukunftList = new CostsListPanel();
			ivjKostenZukunftList.setName("KostenZukunftList");
		}
		return ivjKostenZukunftList;
	}

	private JScrollPane getKostenZukunftScroller() {
		if (ivjKostenZukunftScroller == null) {
			ivjKostenZukunftScroller = new JScrollPane();
			ivjKostenZukunftScroller.setName("KostenZukunftScroller");
			// This nested getter call just returns the field assigned two lines up, so it does not
			// recurse.
			getKostenZukunftScroller().setViewportView(getKostenZukunftList());
		}
		return ivjKostenZukunftScroller;
	}


/**
 * Lazily creates the notice component in the genericNotice field; updateFromPrefs binds it to
 * fManager.
 */
private GenericNotice getNoticeKostenDialog() {
	if (genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeKostenDialog");
	}
	return genericNotice;
}

public GenericNotice getGenericNotice() {
	return getNoticeKostenDialog();
}
	/**
	 * Stacks the notice in row 1, which only stretches horizontally, above the cost panel in row
	 * 2, which takes all extra width and height.
	 */
	private javax.swing.JPanel getPositionenPanel() {
		if (ivjPositionenPanel == null) {
			ivjPositionenPanel = new javax.swing.JPanel();
			ivjPositionenPanel.setName("PositionenPanel");
			ivjPositionenPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsNoticeKostenDialog = new java.awt.GridBagConstraints();
			constraintsNoticeKostenDialog.gridx = 1; constraintsNoticeKostenDialog.gridy = 1;
			constraintsNoticeKostenDialog.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsNoticeKostenDialog.weightx = 1;
			constraintsNoticeKostenDialog.insets = new java.awt.Insets(0, 4, 0, 4);
			ivjPositionenPanel.add(getNoticeKostenDialog(), constraintsNoticeKostenDialog);

			GridBagConstraints constraintsKostenPositionenPanel = new java.awt.GridBagConstraints();
			constraintsKostenPositionenPanel.gridx = 1; constraintsKostenPositionenPanel.gridy = 2;
			constraintsKostenPositionenPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsKostenPositionenPanel.weightx = 1;
			constraintsKostenPositionenPanel.weighty = 1;
			ivjPositionenPanel.add(getKostenPositionenPanel(), constraintsKostenPositionenPanel);
		}
		return ivjPositionenPanel;
	}
/**
 * Builds only the component tree, with the title north and the lists in the centre; no model
 * exists until updateFromPrefs.
 */
private void initialize() {
	setName("KostenPositionenGesamt");
	setLayout(new BorderLayout());
	setPreferredSize(new java.awt.Dimension(568, 474));
	setMinimumSize(new java.awt.Dimension(568, 474));
	add(createTitlePanel(TitlesMessages.getString("input.damages.expenses"), 5), "North");
	add(getPositionenPanel(), "Center");
}
/**
 * Past costs are set up before future costs; the two do not depend on each other.
 */
private void initializeModel() {
	initializeModelKostenPositionen();
	initializeModelKostenPositionenZukunft();
}
/**
 * Column model, header and query model are built only on the first call; every call re-runs the
 * query. With Vertigo enabled the description column widens from 166 to 516. The anonymous
 * subclass keeps normal handling for state changes, added rows and removed rows, then, if the root
 * frame is a DocumentWindow, calls updateInvCostsVisibility(false) so that window reflects the
 * changed data.
 */
private void initializeModelKostenPositionen() {
	if (fBisherModel == null) {
		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		PanelListHeader fBisherHeader = new PanelListHeader(aModel, getKostenBisherList());
		int vertigoOffset = 0;
		if(VertigoUtils.isVertigoEnabled()) {
			vertigoOffset = 350;
		}
		fBisherHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString(BEZEICHNUNG), 166 + vertigoOffset, false, MANDATORY));
		fBisherHeader.getColumnModel().addColumn(new FloatColumn(LeonardoMessages.getString(BETRAG), 91, 1, MANDATORY));
		zahlungdatumColumn = new DateFieldColumn(LeonardoMessages.getString(DATUM), 96, 0, false, fManager, 7);
		fBisherHeader.getColumnModel().addColumn(zahlungdatumColumn);
		fBisherHeader.getColumnModel().addColumn(new DateFieldColumn(LeonardoMessages.getString(VON), 91, 0, 1));
		fBisherHeader.getColumnModel().addColumn(new DateFieldColumn(LeonardoMessages.getString(BIS), 96, -1, 1));
		fBisherHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString(REFERENZ), 122, false));
		// The comment column exists only on screen; printBody leaves it out.
		fBisherHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
		fBisherModel = new DatedFloatQueryModel(fBisherHeader.getColumnModel(), 
												fManager, 
							"name = damagekosten ; kind = kostposbisher", 
							"damagekosten", 
							"kostposbisher", 
							"damagekosten",
							true) {
			public void stateChanged(ChangeEvent ev) {
				super.stateChanged(ev);
				if( Kostenpositionen.this.getRootFrame() instanceof DocumentWindow dw)
					dw.updateInvCostsVisibility( false); 
			}
			public void fireRowAdded(IFTableModelEvent e) {
				super.fireRowAdded(e);
				if( Kostenpositionen.this.getRootFrame() instanceof DocumentWindow dw)
					dw.updateInvCostsVisibility( false); 
			}
			public void fireRowRemoved(IFTableModelEvent e) {
				super.fireRowRemoved(e);
				if( Kostenpositionen.this.getRootFrame() instanceof DocumentWindow dw) 
					dw.updateInvCostsVisibility( false); 
			}
		};
		// Attribute names follow the column order above, so the comment column at index 6 maps to
		// "comment".
		fBisherModel.createWorkingRow();
		fBisherModel.addAttributeName("bezeichnung");
		fBisherModel.addAttributeName("value");
		fBisherModel.addAttributeName("date");
		fBisherModel.addAttributeName("fromdate");
		fBisherModel.addAttributeName("todate");
		fBisherModel.addAttributeName("referenz");
		fBisherModel.addAttributeName("comment");
		// Selection model, list model and scroller header are set once, together with the model.
		getKostenBisherList().setSelectionModel(new PanelListSelectionModel());
		getKostenBisherList().setModel(fBisherModel);
		getBisherKostenScroller().setColumnHeaderView(fBisherHeader);
	}
	fBisherModel.doQuery();
}
/**
 * Unlike the past-cost setup, nothing is guarded: each call builds a new header, column model and
 * TimelineQueryModel, installs them on the list and scroller, and queries. The subclass reacts to
 * timeline changes, added rows and removed rows the same way as the past model, by refreshing the
 * DocumentWindow's cost visibility.
 */
private void initializeModelKostenPositionenZukunft() {
	PanelListColumnModel aModel = new PanelListColumnModel();
	aModel.setColumnMargin(0);
	aModel.setLeftInset(0);
	PanelListHeader fZukunftHeader = new PanelListHeader(aModel, getKostenZukunftList());
	fZukunftHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString(BEZEICHNUNG), 166, false, MANDATORY));
	fZukunftHeader.getColumnModel().addColumn(new IntegerColumn(LeonardoMessages.getString(BETRAG), 62, 1, MANDATORY));
	// The on-screen date column accepts the AGE and MO symbols only.
	DateColumn lDateColumn = new DateColumn(LeonardoMessages.getString(BIS), 96, -1, fManager);
	lDateColumn.addSymbol("AGE");
	lDateColumn.addSymbol("MO");
	fZukunftHeader.getColumnModel().addColumn(lDateColumn);
	ComboColumn lPeriodCombo = ComboColumn.createRepeatFactorOffsetCombo(LeonardoMessages.getString(PERIODE), 0);
	fZukunftHeader.getColumnModel().addColumn(lPeriodCombo);
	lPeriodCombo = ComboColumn.createAufschubCombo(LeonardoMessages.getString(AUFSCHUB));
	fZukunftHeader.getColumnModel().addColumn(lPeriodCombo);
	lPeriodCombo = ComboColumn.createTafelwahlCombo(PrintMessages.getString("Tafelwahl"));
	fZukunftHeader.getColumnModel().addColumn(lPeriodCombo);	
	fZukunftHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
		fZukunftModel = new TimelineQueryModel(fZukunftHeader.getColumnModel(), 
											   fManager, 
					"name = damagekosten ; kind = kostposzukunft", 
					"damagekosten", 
					Queries.getKostenZukunftAttrNames(), 
					Queries.getKostenZukunftAttrValues(), 
					"damagekosten",
					true) {
			public void timelineChanged(TimelineChangeEvent ev) {
				super.timelineChanged(ev);
				if( Kostenpositionen.this.getRootFrame() instanceof DocumentWindow dw)
					dw.updateInvCostsVisibility( false); 
			}
			public void fireRowAdded(IFTableModelEvent e) {
				super.fireRowAdded(e);
				if( Kostenpositionen.this.getRootFrame() instanceof DocumentWindow dw)
					dw.updateInvCostsVisibility( false); 
			}
			public void fireRowRemoved(IFTableModelEvent e) {
				super.fireRowRemoved(e);
				if( Kostenpositionen.this.getRootFrame() instanceof DocumentWindow dw)
					dw.updateInvCostsVisibility( false); 			}
		};
		// Attribute names follow the seven columns in order, ending with tafelwahl and comment.
		fZukunftModel.createWorkingRow();
		fZukunftModel.addAttributeName("bezeichnung");
		fZukunftModel.addAttributeName("startvalue");
		fZukunftModel.addAttributeName("todate");
		fZukunftModel.addAttributeName("repeat-factor");
		fZukunftModel.addAttributeName("aufschub");
		fZukunftModel.addAttributeName("tafelwahl");
		fZukunftModel.addAttributeName("comment");
		getKostenZukunftList().setSelectionModel(new PanelListSelectionModel());
		getKostenZukunftList().setModel(fZukunftModel);
		getKostenZukunftScroller().setColumnHeaderView(fZukunftHeader);
		fZukunftModel.doQuery();

}

/**
 * DELETE_ROW_P deletes the selected past-cost rows and DELETE_ROW_F the selected future-cost rows;
 * any other command goes to the superclass.
 */
public void processCommand(String command, Object param) {

	if (command.equals("DELETE_ROW_P")) {
		getKostenBisherList().deleteSelectedRows();
	} else
		if (command.equals("DELETE_ROW_F")) {
			getKostenZukunftList().deleteSelectedRows();
		} else {
			super.processCommand(command, param);
		}
}

/**
 * Setup after the superclass update: context help IDs, button listeners, both models, then the
 * notice model. Listeners are added on each call and removed only in disconnectFromModel.
 */
public void updateFromPrefs() {
	super.updateFromPrefs();
	CSH.setHelpIDString(this, INV_EINGABEN_SCHADEN_KO_MASKE);
	CSH.setHelpIDString(getKostenPositionenPanel(), INV_EINGABEN_SCHADEN_KO_MASKE);
	CSH.setHelpIDString(getFrameKosten(), INV_EINGABEN_SCHADEN_KO_MASKE);
	CSH.setHelpIDString(getFrameKostenZukunft(), INV_EINGABEN_SCHADEN_KO_MASKE);
	CSH.setHelpIDString(getDeleteRowPButton(), "Aufbau_zwingend_loeschen");
	CSH.setHelpIDString(getFrameKostenZukunft(), INV_EINGABEN_SCHADEN_KO_MASKE);
	CSH.setHelpIDString(getDeleteRowFButton(), "Aufbau_zwingend_loeschen");
	getDeleteRowPButton().addActionListener(fController);
	getDeleteRowFButton().addActionListener(fController);
	initializeModel();
	getNoticeKostenDialog().setModel(fManager);
}
public String getHelpId() {
	return INV_EINGABEN_SCHADEN_KO_MASKE;
}
/**
 * Re-queries only the past-cost model before showing, then reapplies fonts to the whole content
 * panel. fBisherModel must already exist, so updateFromPrefs has to have run.
 */
public void aboutToBeShown() {
	super.aboutToBeShown();
	fBisherModel.doQuery();
	FontUtils.updateComponentTreeUI(getPositionenPanel());
}
    /**
     * Prints through the static builder with this panel's manager; the other arguments are passed
     * as null and 0.
     */
    protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException{

		return printBody(fManager, report, null, 0, null);
    }

    /**
     * The bigFont flag is not read; only the payment-date column header is refreshed, so
     * updateFromPrefs must have created it first.
     */
    public void updateComponentsFont(boolean bigFont)  {
    	zahlungdatumColumn.refreshHeaderRenderer();        	
    }

	/**
	 * Created lazily and placed in the future-cost frame, but on confirmation it clears both
	 * lists. The listener is attached once, when the button is created.
	 */
	private JButton getDeleteAllButton() {
		if(deleteAllButton==null) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			deleteAllButton.addActionListener(e -> {
				int result= LeoAlert.showWarning(this,"deleteAllRows","",null);
				// 0 means the user confirmed the warning
				if(result==0) {							
					deletePastCosts();
					deleteFutureCosts();							
				}
			});
		}
		return deleteAllButton;
	}	
	
	/**
	 * Removes rows from the highest data index down, so removing one row never shifts the index of
	 * a row still to be removed. Example: with 4 rows, indexes 2, 1 and 0 are removed and row 3
	 * stays. With only 1 row the loop starts at -1 and removes nothing.
	 */
	private void deletePastCosts() {
		
		int count= fBisherModel.getRowCount();
		
		// the last row is the working row and is kept
		for(int i= count-2; i >= 0; i--) {
			fBisherModel.removeRow(i);
		}					
	}	
	
	/**
	 * Same descending removal as deletePastCosts, applied to the model most recently built by
	 * initializeModelKostenPositionenZukunft.
	 */
	private void deleteFutureCosts() {
		
		int count= fZukunftModel.getRowCount();

		// the last row is the working row and is kept
		for(int i= count-2; i >=	 0; i--) {
			fZukunftModel.removeRow(i);
		}					
	}	

}
