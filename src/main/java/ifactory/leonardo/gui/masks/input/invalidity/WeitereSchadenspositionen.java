/*
 * Builds and runs an input screen with two tabs of positions that fManager lists through
 * queryFurtherDamagesSimple and queryFurtherDamagesComplex. On the simple tab, selecting a
 * position in a table loads its past entries and future entries into two editable lists shown in a
 * split pane. On the complex tab, selecting a position makes it the main timeline of a period
 * list. Getters create components lazily, and the simple page must be built before the complex
 * page because the complex page copies the split pane's size. updateFromPrefs attaches data and
 * wires fController, and disconnectFromModel undoes that wiring. For printing, comment content is
 * hidden and comment columns are shrunk, then restored either directly or through a printer
 * listener when the screen is queued into a larger report.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.HideCommentsUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.ComboColumn;
import ifactory.leonardo.gui.panellist.CostsListPanel;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
import ifactory.leonardo.gui.timelinetable.FurtherPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;
import ifactory.util.LeonardoTableRenderer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.help.CSH;
import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Part of the wiring runs through fController: updateFromPrefs connects it and disconnectFromModel
 * removes it. The lazy getters below depend on one another's results, so they must be first
 * reached in the order that initialize and getWeitereTabbedPane follow.
 */
public class WeitereSchadenspositionen extends ObjectSpacePanel implements ActionListener {
    /**
     * Message keys. BASIC_CHILDREN_COMMENT titles the last column of all three column models,
     * which is the column that printing shrinks and hides.
     */
    private static final String BASIC_CHILDREN_COMMENT = "basic.children.comment";
    private static final String COMPLEX_PAGE = "complexpage";
    private static final String SIMPLE_PAGE = "simplepage";
    private static final String INPUT_DAMAGES_FURTHER = "input.damages.further";
    private static final String BISHERSCHADEN = "bisherschaden";
    private static final String ZUKUNFTSCHADEN = "zukunftschaden";

    /**
     * Card names for the two CardLayout panels. The simple tab switches between SPLIT_PANE_CARD
     * and SIMPLE_BLANK_CARD, and the complex tab switches between COMPLEX_PANE_CARD and
     * COMPLEX_BLANK_CARD, so the editing lists appear only while a position is selected.
     */
    private static final String SPLIT_PANE_CARD = "splitPaneCard";
    private static final String SIMPLE_BLANK_CARD = "simpleBlankCard";
    private static final String COMPLEX_PANE_CARD = "complexPaneCard";
    private static final String COMPLEX_BLANK_CARD = "complexBlankCard";

    /**
     * Static, so every instance shares one value. It is passed to the PrintHandler only in the
     * no-dialog print path of printActivePage, and only when it is not null.
     */
    private static PrintService lastPrintService;

	/**
	 * Models behind the past list and the future list of the simple tab and the period list of the
	 * complex tab. The matching initializeModel method builds each one once, together with its
	 * header, and each stays null until then.
	 */
	private transient DatedFloatQueryModel fSimplePastModel;
    private PanelListHeader fSimplePastHeader;
    private transient TimelineQueryModel fSimpleFutureModel;
    private PanelListHeader fSimpleFutureHeader;
    private transient PeriodsListModel fComplexModel;
    private PanelListHeader fComplexHeader;
    private FurtherPeriodsListPanel ivjKomplexeList;
    private JPanel ivjKomplexePage;
    private JScrollPane ivjKomplexeScroller;
    private JButton ivjSimpleFutureDeleteRowButton;
    private CostsListPanel ivjSimpleFutureList;
    private JButton ivjSimplePastDeleteRowButton;
    private PanelListPanel ivjSimplePastList;
    private JScrollPane ivjSimplePastScroller;
    private JTabbedPane ivjWeitereTabbedPane;
    private JScrollPane ivjSimpleFutureScroller;

    private JLabel ivjKomplexePositionenLabel;
    private JPanel ivjKomplexePositionenPanel;

	private JPanel ivjSimpleFuturePanel;

	private JPanel ivjSimplePanel;

	private JPanel ivjSimplePastPanel;

    private JLabel ivjSimplePositionenLabel;
    private JPanel ivjSimplePositionenPanel;

	/**
	 * Tables that list the positions of each tab. A settled selection in either table loads that
	 * position into the lists below it.
	 */
	private JTable simpleSchadenTable;
	private SchadenTableModel simpleSchadenTableModel;
	private JPanel simpleSchadenTablePanel;

	private JTable complexSchadenTable;
	private SchadenTableModel complexSchadenTableModel;
	private JPanel complexSchadenTablePanel;

	private JPanel ivjMainPanel;
    private JPanel ivjJPanel1;
    private JSplitPane splitPane;
    /**
     * Used by the split pane's paint override. The divider is centred on the first paint only, so
     * divider moves made later by the user are kept.
     */
    private boolean firstTime = true;
    private JButton renameButton;
    private JButton deleteButton;
    private JButton complexRenameButton;
    private JButton complexDeleteButton;
    private JPanel complexCardsPanel;
	/**
	 * When true, printActivePage prints without a print dialog and tags the job with the
	 * INPUT_DAMAGES_FURTHER mask.
	 */
	private boolean printWithoutPrintDialog;
    /**
     * These columns are kept in fields only so updateComponentsFont can refresh their header
     * renderers. All four stay null until initializeModels has run.
     */
    private transient DateFieldColumn zahlungdatumColumn;
    private transient TextColumn bezeichnungPastColumn;
    private transient TextColumn bezeichnungFutureColumn;
    private transient IntegerColumn ausfallperiodeColumn;
    /**
     * Comment column widths saved just before printing shrinks them. Null means that column was
     * not shrunk in the current run and is not restored. Each print run sets all three back to
     * null first.
     */
    private Integer savedPastCommentWidth;
    private Integer savedFutureCommentWidth;
    private Integer savedComplexCommentWidth;
	/**
	 * simpleDeleteAllButton sits inside the future panel. complexDeleteAllButton sits in the south
	 * strip of the whole screen and is shown only while the complex tab is selected.
	 */
	private JButton simpleDeleteAllButton;
	private JButton complexDeleteAllButton;

/**
 * Builds the whole component tree at once. Models and data are attached later, by updateFromPrefs
 * and aboutToBeShown.
 */
public WeitereSchadenspositionen() {
	super();
	initialize();
}

/**
 * Acts as a report body hook. It walks up the parent chain and acts only when that chain is
 * PrinterObject, then PrinterObject, then ReportPrinter. In that case it switches the owner
 * DocumentWindow to this screen's mask and queues this panel's content, passing on the previous
 * mask path so printing can return to it. The owner frame is cast to DocumentWindow without a
 * check. The method returns null on every path.
 */
public static PrinterObjectContainer printBody
	(ObjectSpaceManager model, PrinterObjectParent parent,
		String congruence, int era, String personID)
{
    if (parent instanceof PrinterObject po) {
        PrinterObjectParent parent1 = po.getParent();

        if (parent1 instanceof PrinterObject printerObject) {
            PrinterObjectParent parent2 = printerObject.getParent();

			if (parent2 instanceof ReportPrinter reportPrinter) {
                JFrame frame = IVPrintChooser.getTheOwnerFrame();
                DocumentWindow documentWindow = (DocumentWindow) frame;
                // The path is read before setCurrentMask so the mask shown before printing can be
                // passed on as the return mask.
                String returnMask = documentWindow.getCurrentMask().getPath();

                documentWindow.setCurrentMask(INPUT_DAMAGES_FURTHER);

				// After the switch, the window's current panel is this screen, and the cast
				// depends on that.
				WeitereSchadenspositionen panel = (WeitereSchadenspositionen) documentWindow.getCurrentPanel();
				panel.addPrintableToReportPrinter(reportPrinter, returnMask);
            }
        }
    }

    return null;
}

/**
 * Requeries the past and future lists each time the screen is shown; the complex model is only
 * built here, not requeried. It then refreshes the delete-all visibility and updates the fonts of
 * the main panel.
 */
public void aboutToBeShown() {

	super.aboutToBeShown();
	initializeModels();

	// The help id and the citation path, which is the selected tab's title, are refreshed only
	// when the root frame is a DocumentWindow.
	if (getRootFrame() instanceof DocumentWindow dw) {
		dw.updateHelpId();
		dw.updateCitationPath(getWeitereTabbedPane().getTitleAt(getWeitereTabbedPane().getSelectedIndex()));
	}

	updateComplexDeleteAllButtonVisibility();
	FontUtils.updateComponentTreeUI(getMainPanel());
}

public void aboutToBeHidden() {

	// Index 0 is the simple tab, which holds two lists, so both lists transfer focus. Any other
	// index is treated as the complex tab.
	if (ivjWeitereTabbedPane.getSelectedIndex() == 0) {
		getSimplePastList().transferFocus();
		getSimpleFutureList().transferFocus();
	} else {
		getKomplexeList().transferFocus();
	}

	super.aboutToBeHidden();
}

/**
 * Reverses the wiring done in updateFromPrefs. The delete-row buttons stop sending to fController,
 * and the tabbed pane and all three lists are detached; only after that does the superclass
 * disconnect.
 */
public void disconnectFromModel() {

	getSimplePastDeleteRowButton().removeActionListener(fController);
	getSimpleFutureDeleteRowButton().removeActionListener(fController);
	
	fController.disconnectItem(getWeitereTabbedPane());
	getSimplePastList().disconnectModel();
	getSimpleFutureList().disconnectModel();
	getKomplexeList().disconnectModel();

	super.disconnectFromModel();
}

/**
 * Builds the simple tab's lower area as a panel with two cards: the split pane, with the past list
 * on top and the future list below, and a blank card. Building it also assigns splitPane, which
 * getKomplexePage reads later.
 */
private JPanel getJPanel1() {

	if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel(new CardLayout());
            ivjJPanel1.setName("JPanel1");

            JPanel splitPanePanel = new JPanel(new BorderLayout());

			// paint is overridden so the divider is set to 0.5 once the pane has its real size. On
			// the first paint firstTime becomes false, and later paints leave the divider wherever
			// the user put it.
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getSimplePastPanel(), getSimpleFuturePanel()) {
				public void paint(Graphics g) {
					super.paint(g);
                    if (firstTime) {
                        firstTime = false;
                        splitPane.setDividerLocation(0.5);
                    }
                }
            };
			splitPane.setOneTouchExpandable(true);
            // A resize weight of 0.5 shares extra height equally; for example, 100 extra pixels
            // give 50 to each list.
            splitPane.setResizeWeight(0.5);
            splitPanePanel.add(splitPane, BorderLayout.CENTER);

            ivjJPanel1.add(splitPanePanel, SPLIT_PANE_CARD);

            JPanel blankPanel = new JPanel();
            // The blank card takes the preferred size of the split pane's panel, so the area keeps
            // its size while the blank card is shown.
            blankPanel.setPreferredSize(splitPanePanel.getPreferredSize());
            ivjJPanel1.add(blankPanel, SIMPLE_BLANK_CARD);
    }

    return ivjJPanel1;
}

/**
 * The list gets its model and selection model only later, in
 * initializeModelWeitereSchadenspositionenKomplex.
 */
private FurtherPeriodsListPanel getKomplexeList() {

	if (ivjKomplexeList == null) {
			ivjKomplexeList = new FurtherPeriodsListPanel();
			ivjKomplexeList.setName("KomplexeList");
    }

    return ivjKomplexeList;
}

/**
 * Lays out the complex tab. Row 0 holds the position table and its buttons, stretched
 * horizontally. Row 1 holds a card panel that switches between the period list scroller and a
 * blank card. The blank card copies splitPane's preferred size, so getJPanel1 must have run first;
 * getWeitereTabbedPane ensures this by building the simple page before this one.
 */
private JPanel getKomplexePage() {

	if (ivjKomplexePage == null) {
			ivjKomplexePage = new JPanel();
			ivjKomplexePage.setName("KomplexePage");
			ivjKomplexePage.setLayout(new GridBagLayout());

		    GridBagConstraints constraintsKomplexePositionenPanel = new GridBagConstraints();
		    constraintsKomplexePositionenPanel.gridx = 0;
		    constraintsKomplexePositionenPanel.gridy = 0;
		    constraintsKomplexePositionenPanel.fill = GridBagConstraints.HORIZONTAL;
		    constraintsKomplexePositionenPanel.weightx = 1.0D;
		    constraintsKomplexePositionenPanel.insets = new java.awt.Insets(4, 0, 0, 4);

	    	ivjKomplexePage.add(getKomplexePositionenPanel(), constraintsKomplexePositionenPanel);

		    GridBagConstraints constraintsKomplexeScroller = new GridBagConstraints();
		    constraintsKomplexeScroller.gridx = 0;
		    constraintsKomplexeScroller.gridy = 1;
		    constraintsKomplexeScroller.fill = GridBagConstraints.BOTH;
		    constraintsKomplexeScroller.weightx = 1.0;
		    constraintsKomplexeScroller.weighty = 1.0;

            complexCardsPanel = new JPanel(new CardLayout());
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getKomplexeScroller(), BorderLayout.CENTER);
            complexCardsPanel.add(panel, COMPLEX_PANE_CARD);
            JPanel complexBlankPanel = new JPanel();
            complexBlankPanel.setPreferredSize(splitPane.getPreferredSize());
            complexCardsPanel.add(complexBlankPanel, COMPLEX_BLANK_CARD);

            ivjKomplexePage.add(complexCardsPanel, constraintsKomplexeScroller);
        }

	return ivjKomplexePage;
}

/**
 * Uses the same message key as the simple label. On printouts its text comes before the position
 * name.
 */
private JLabel getKomplexePositionenLabel() {

    if (ivjKomplexePositionenLabel == null) {
			ivjKomplexePositionenLabel = new JLabel();
			ivjKomplexePositionenLabel.setName("KomplexePositionenLabel");
            ivjKomplexePositionenLabel.setText(LeonardoMessages.getString("Schadenspositionen"));
        }

    return ivjKomplexePositionenLabel;
}

/**
 * Holds only the position table panel, placed at grid cell (1,1) and filled horizontally.
 */
private JPanel getKomplexePositionenPanel() {

    if (ivjKomplexePositionenPanel == null) {
			ivjKomplexePositionenPanel = new JPanel();
			ivjKomplexePositionenPanel.setName("KomplexePositionenPanel");
			ivjKomplexePositionenPanel.setLayout(new GridBagLayout());

		    GridBagConstraints constraintsKomplexeSchadenCombo = new GridBagConstraints();
		    constraintsKomplexeSchadenCombo.gridx = 1;
		    constraintsKomplexeSchadenCombo.gridy = 1;
		    constraintsKomplexeSchadenCombo.fill = GridBagConstraints.HORIZONTAL;
		    constraintsKomplexeSchadenCombo.weightx = 1.0D;
		    constraintsKomplexeSchadenCombo.insets = new java.awt.Insets(0, 4, 0, 0);
		    // Add the panel with table and buttons
		    ivjKomplexePositionenPanel.add(getComplexSchadenTablePanel(), constraintsKomplexeSchadenCombo);
        }

    return ivjKomplexePositionenPanel;
}

/**
 * initializeModelWeitereSchadenspositionenKomplex later sets the column header view to
 * fComplexHeader. The print code reads the header back from here and casts it to PanelListHeader.
 */
private JScrollPane getKomplexeScroller() {

	if (ivjKomplexeScroller == null) {
			ivjKomplexeScroller = new JScrollPane();
			ivjKomplexeScroller.setName("KomplexeScroller");
            getKomplexeScroller().setViewportView(getKomplexeList());
        }

	return ivjKomplexeScroller;
}

/**
 * Places the notice on grid row 1 and the tabbed pane on row 2; the tabbed pane takes all extra
 * width and height.
 */
private JPanel getMainPanel() {

	if (ivjMainPanel == null) {
			ivjMainPanel = new JPanel();
			ivjMainPanel.setName("MainPanel");
			ivjMainPanel.setLayout(new GridBagLayout());

		    GridBagConstraints constraintsNoticeSchadenspositionenDialog = new GridBagConstraints();
		    constraintsNoticeSchadenspositionenDialog.gridx = 1;
		    constraintsNoticeSchadenspositionenDialog.gridy = 1;
		    constraintsNoticeSchadenspositionenDialog.fill = GridBagConstraints.HORIZONTAL;
		    constraintsNoticeSchadenspositionenDialog.weightx = 1.0D;
		    constraintsNoticeSchadenspositionenDialog.insets = new java.awt.Insets(0, 4, 0, 4);
		    ivjMainPanel.add(getNoticeSchadenspositionenDialog(), constraintsNoticeSchadenspositionenDialog);

		    GridBagConstraints constraintsWeitereTabbedPane = new GridBagConstraints();
		    constraintsWeitereTabbedPane.gridx = 1;
		    constraintsWeitereTabbedPane.gridy = 2;
		    constraintsWeitereTabbedPane.fill = GridBagConstraints.BOTH;
		    constraintsWeitereTabbedPane.weightx = 1.0D;
		    constraintsWeitereTabbedPane.weighty = 1.0D;
		    ivjMainPanel.add(getWeitereTabbedPane(), constraintsWeitereTabbedPane);

			// Tab index 1 must already exist at this point. getWeitereTabbedPane has inserted both
			// tabs by the time this runs.
			getWeitereTabbedPane().setToolTipTextAt(1,
				TooltipsMessages.getString("weitererschaden.variabel"));


        }

    return ivjMainPanel;
}

/**
 * Creates the notice in the genericNotice field on the first call. updateFromPrefs gives it its
 * model.
 */
private GenericNotice getNoticeSchadenspositionenDialog() {

	if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeSchadenspositionenDialog");
        }

	return genericNotice;
}
/**
 * Public access to the same notice, which is created lazily.
 */
public GenericNotice getGenericNotice() {
    return getNoticeSchadenspositionenDialog();
}
/**
 * processCommand matches the action command DEL_ROW_FUTURE. The button reaches processCommand only
 * after updateFromPrefs adds fController as its listener.
 */
private JButton getSimpleFutureDeleteRowButton() {

	if (ivjSimpleFutureDeleteRowButton == null) {
			ivjSimpleFutureDeleteRowButton = new JButton();
			ivjSimpleFutureDeleteRowButton.setName("SimpleFutureDeleteRowButton");
            ivjSimpleFutureDeleteRowButton.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
            ivjSimpleFutureDeleteRowButton.setActionCommand("DEL_ROW_FUTURE");
        }

    return ivjSimpleFutureDeleteRowButton;
}

private CostsListPanel getSimpleFutureList() {

	if (ivjSimpleFutureList == null) {
			ivjSimpleFutureList = new CostsListPanel();
			ivjSimpleFutureList.setName("SimpleFutureList");
        }

    return ivjSimpleFutureList;
}

/**
 * Future half of the split pane. The scroller fills row 0. Row 1 shares one grid cell between the
 * delete-row button, anchored west, and the delete-all button, anchored east.
 */
private JPanel getSimpleFuturePanel() {

	if (ivjSimpleFuturePanel == null) {
		TitledBorder ivjLocalBorder2;
            ivjLocalBorder2 = BorderFactory.createTitledBorder(LeonardoMessages.getString(ZUKUNFTSCHADEN));

		ivjSimpleFuturePanel = new JPanel();
			ivjSimpleFuturePanel.setName("SimpleFuturePanel");
			ivjSimpleFuturePanel.setBorder(ivjLocalBorder2);
			ivjSimpleFuturePanel.setLayout(new GridBagLayout());

		    GridBagConstraints constraintsSimpleFutureDeleteRowButton = new GridBagConstraints();
		    constraintsSimpleFutureDeleteRowButton.gridx = 0;
		    constraintsSimpleFutureDeleteRowButton.gridy = 1;
		    constraintsSimpleFutureDeleteRowButton.anchor = GridBagConstraints.WEST;
		    constraintsSimpleFutureDeleteRowButton.insets = new java.awt.Insets(4, 4, 4, 4);
		    ivjSimpleFuturePanel.add(getSimpleFutureDeleteRowButton(), constraintsSimpleFutureDeleteRowButton);

            // The same constraints object is reused, so the delete-all button goes into the same
            // cell (0,1) and only its anchor differs.
            constraintsSimpleFutureDeleteRowButton.anchor = GridBagConstraints.EAST;
            ivjSimpleFuturePanel.add(getSimpleDeleteAllButton(), constraintsSimpleFutureDeleteRowButton);

		    GridBagConstraints constraintsSimpleFutureScroller = new GridBagConstraints();
		    constraintsSimpleFutureScroller.gridx = 0;
		    constraintsSimpleFutureScroller.gridy = 0;
		    constraintsSimpleFutureScroller.fill = GridBagConstraints.BOTH;
		    constraintsSimpleFutureScroller.weightx = 1.0;
		    constraintsSimpleFutureScroller.weighty = 1.0;
            constraintsSimpleFutureScroller.insets = new java.awt.Insets(0, 4, 0, 4);
		    ivjSimpleFuturePanel.add(getSimpleFutureScroller(), constraintsSimpleFutureScroller);

		    // A minimum size of 100 by 150 limits how far the split pane divider can be dragged
		    // into this half.
		    Dimension minimumSize = new java.awt.Dimension(100, 150);
		    ivjSimpleFuturePanel.setMinimumSize(minimumSize);
        }

    return ivjSimpleFuturePanel;
}

private JScrollPane getSimpleFutureScroller() {

	if (ivjSimpleFutureScroller == null) {
			ivjSimpleFutureScroller = new JScrollPane();
			ivjSimpleFutureScroller.setName("SimpleFutureScroller");
            getSimpleFutureScroller().setViewportView(getSimpleFutureList());
        }

    return ivjSimpleFutureScroller;
}

/**
 * Printing is offered only when the visible tab has a selected position. That means the simple
 * table when the simple tab is shown, and the complex table otherwise. With no selection
 * getSelectedRow returns -1 and the result is false.
 */
public boolean canPrint() {
    int row;
    Component c = ivjWeitereTabbedPane.getSelectedComponent();

    if (c == ivjSimplePanel) {
        row = simpleSchadenTable.getSelectedRow();
        if (row == -1) {
            return false;
        }
    } else {
        row = complexSchadenTable.getSelectedRow();
        if (row == -1) {
            return false;
        }
    }

    return true;
}

/**
 * Turns a zero-based page index into a one-based page number, with null meaning page 1; for
 * example, 3 gives 4. The number used is recorded as the last printed page.
 */
public void printActivePage(Integer pageNumber) {

	int num = pageNumber == null ? 1 : pageNumber + 1;

    printActivePage(num);
    IVPrintChooser.setLastPrintedPageNumber(num);
}
/**
 * Prints starting at page 1 and, unlike the Integer overload, records no page number.
 */
public void printActivePage() {

    printActivePage(1);
}
/**
 * Collects the components of the visible tab and prints them with a header and footer. The finally
 * block then shows every component that was hidden for printing and resets the comment widths
 * saved during this call.
 */
private void printActivePage(int pageNum) {
    ArrayList<Component> hiddenComps = new ArrayList<Component>();
    JFrame frame = getRootFrame();
    Component c = ivjWeitereTabbedPane.getSelectedComponent();
    ArrayList<Component> compsVec = new ArrayList<Component>();
    String title = null;

    // Cleared first so the finally block restores only the widths shrunk during this call.
    savedPastCommentWidth = null;
    savedFutureCommentWidth = null;
    savedComplexCommentWidth = null;

	if (c == ivjSimplePanel) {

        int row = simpleSchadenTable.getSelectedRow();
        // With no selected position there is nothing to print. Returning here happens before any
        // component is hidden and before any printer job exists.
        if (row == -1) {

            return;
        }

        title = printTheSimplePanel(hiddenComps, compsVec, row);
    } else if (c == ivjKomplexePage) {
        int row = complexSchadenTable.getSelectedRow();
        if (row == -1) {

        	return;
        }

        title = printTheComplexPanel(hiddenComps, compsVec, row);
    }

	ReportPrinter printer = null;

	// The job is created outside the try, so a failure while creating it never reaches the finally
	// block. Once the job exists, the finally block ends it.
	printer = createReportPrinterJob(null);
	printer.setCurrentPage(pageNum);

	PrintReport report = new PrintReport(printer);
    try {
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		// Components print in the order they were added to compsVec.
		Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
            compsToPrint[i] = compsVec.get(i);
        }

    	PrintHandler ph = new PrintHandler(compsToPrint,
			title, header, footer, frame);

		// A vertical gap of zero makes the labels, headers and lists follow each other without
		// extra space.
		ph.setVerticalGap(0);
		if (printWithoutPrintDialog) {
			ph.setPrintWithoutPrintDialog(true);
			ph.setPrintMask(INPUT_DAMAGES_FURTHER);

            if (lastPrintService  != null) {
				ph.setPrintService(lastPrintService);
            }
		}
    	ph.print();
    } catch (ReportPrinterException e) {
    	// A print failure is shown as an alert rather than thrown, and the finally block still
    	// restores the screen.
    	LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
    } finally {
		doTheFinallyForPrintActivePage(hiddenComps, printer);
    }
}
/**
 * Ends the printer job and undoes the printing changes. Hidden components become visible again,
 * and each saved width goes back to the last column of its model, which is the comment column
 * added last. For the past and future models that is column 6 of 7; for the complex model it is
 * column 5 of 6.
 */
private void doTheFinallyForPrintActivePage(ArrayList<Component> hiddenComps, ReportPrinter printer) {

    if (printer != null) {
        printer.endJob();
    }

    for (Component comp : hiddenComps) {
        comp.setVisible(true);
    }

	if (savedPastCommentWidth != null) {
		fSimplePastHeader.getColumnModel().setColumnWidth(fSimplePastHeader.getColumnModel().getColumnCount() - 1,
			savedPastCommentWidth);
    }

	if (savedFutureCommentWidth != null) {
		fSimpleFutureHeader.getColumnModel().setColumnWidth(
			fSimpleFutureHeader.getColumnModel().getColumnCount() - 1, savedFutureCommentWidth);
    }

    if (savedComplexCommentWidth != null) {
        fComplexHeader.getColumnModel().setColumnWidth(fComplexHeader.getColumnModel().getColumnCount() - 1,
        savedComplexCommentWidth);
    }
}
/**
 * Adds a position line and the complex scroller to compsVec and returns the page title. The line
 * is the positions label text, a space, and the name from column 0 of the selected row. Its size
 * is the preferred size plus 10 in width and 2 in height, so 120 by 16 becomes 130 by 18. Before
 * the scroller is added, its comment column is shrunk and its comments are hidden, and each hidden
 * component is recorded in hiddenComps.
 */
private String printTheComplexPanel(ArrayList<Component> hiddenComps, ArrayList<Component> compsVec, int row) {

	Object name = complexSchadenTable.getValueAt(row, 0);
    String positionString = new StringBuffer(getKomplexePositionenLabel().getText()).append(' ').append(
            name.toString()).toString();
    JLabel positionLabel = new JLabel(positionString);
    positionLabel.setFont(ReportPrinter.FONT_TEXT);
    Dimension dim = positionLabel.getPreferredSize();
    positionLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
	compsVec.add(positionLabel);

    // The header is read back from the scroller's column header view, where
    // initializeModelWeitereSchadenspositionenKomplex placed fComplexHeader.
    savedComplexCommentWidth = HideCommentsUtils
            .shrinkCommentColumn(((PanelListHeader) getKomplexeScroller().getColumnHeader().getView())
                    .getColumnModel());
    HideCommentsUtils.hideCommentsInHeader(((PanelListHeader) getKomplexeScroller().getColumnHeader().getView()),
            hiddenComps);
    HideCommentsUtils.hideComments(getKomplexeScroller().getViewport(), hiddenComps);
	compsVec.add(getKomplexeScroller());
    String title = new StringBuffer(TitlesMessages.getString("input.damages.further")).append(" - ").
        append(LeonardoMessages.getString("complexpage")).toString();

	return title;
}
/**
 * Adds components in print order: the position line, the bold past heading, the past header and
 * list, the bold future heading, and the future header and list. Before each header is added, its
 * comment column is shrunk and its comments are hidden. The old widths go into the saved fields
 * for the restore step.
 */
private String printTheSimplePanel(ArrayList<Component> hiddenComps, ArrayList<Component> compsVec, int row) {

    Object name = simpleSchadenTable.getValueAt(row, 0);
    String positionString = new StringBuffer(getSimplePositionenLabel().getText()).append(" ").append(
        name.toString()).toString();
    JLabel positionLabel = new JLabel(positionString);
	positionLabel.setFont(ReportPrinter.FONT_TEXT);
    Dimension dim = positionLabel.getPreferredSize();
    positionLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
    compsVec.add(positionLabel);

    JLabel damageLabel = new JLabel(LeonardoMessages.getString(BISHERSCHADEN));
    damageLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
    dim = damageLabel.getPreferredSize();
    damageLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
    compsVec.add(damageLabel);

	savedPastCommentWidth = HideCommentsUtils.shrinkCommentColumn(fSimplePastHeader.getColumnModel());
	HideCommentsUtils.hideCommentsInHeader(fSimplePastHeader, hiddenComps);

	compsVec.add(fSimplePastHeader);
    HideCommentsUtils.hideComments(ivjSimplePastList, hiddenComps);
    compsVec.add(ivjSimplePastList);

    damageLabel = new JLabel(LeonardoMessages.getString(ZUKUNFTSCHADEN));
    damageLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
    dim = damageLabel.getPreferredSize();
    damageLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
    compsVec.add(damageLabel);

	savedFutureCommentWidth = HideCommentsUtils.shrinkCommentColumn(fSimpleFutureHeader.getColumnModel());
    HideCommentsUtils.hideCommentsInHeader(fSimpleFutureHeader, hiddenComps);

    compsVec.add(fSimpleFutureHeader);
	HideCommentsUtils.hideComments(ivjSimpleFutureList, hiddenComps);
    compsVec.add(ivjSimpleFutureList);

	String title = new StringBuffer(TitlesMessages.getString("input.damages.further")).append(" - ").
		append(LeonardoMessages.getString(SIMPLE_PAGE)).toString();

	return title;
}
/**
 * The simple tab: the position table panel on row 0 and the two-card lower area on row 1, which
 * takes all extra space.
 */
private JPanel getSimplePanel() {

	if (ivjSimplePanel == null) {
			ivjSimplePanel = new JPanel();
			ivjSimplePanel.setName("SimplePanel");
			ivjSimplePanel.setLayout(new GridBagLayout());

		    GridBagConstraints constraintsSimplePositionenPanel = new GridBagConstraints();
		    constraintsSimplePositionenPanel.gridx = 0;
		    constraintsSimplePositionenPanel.gridy = 0;
		    constraintsSimplePositionenPanel.fill = GridBagConstraints.HORIZONTAL;
		    constraintsSimplePositionenPanel.weightx = 1.0D;
		    constraintsSimplePositionenPanel.insets = new java.awt.Insets(4, 4, 0, 4);
	    	ivjSimplePanel.add(getSimplePositionenPanel(), constraintsSimplePositionenPanel);

		    GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
		    constraintsJPanel1.gridx = 0;
		    constraintsJPanel1.gridy = 1;
		    constraintsJPanel1.fill = GridBagConstraints.BOTH;
		    constraintsJPanel1.weightx = 1.0;
		    constraintsJPanel1.weighty = 1.0;
            ivjSimplePanel.add(getJPanel1(), constraintsJPanel1);

        }

    return ivjSimplePanel;
}

/**
 * processCommand matches DEL_ROW_PAST once fController listens to this button.
 */
private JButton getSimplePastDeleteRowButton() {

	if (ivjSimplePastDeleteRowButton == null) {
			ivjSimplePastDeleteRowButton = new JButton();
			ivjSimplePastDeleteRowButton.setName("SimplePastDeleteRowButton");
            ivjSimplePastDeleteRowButton.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
            ivjSimplePastDeleteRowButton.setActionCommand("DEL_ROW_PAST");
        }

    return ivjSimplePastDeleteRowButton;
}

private PanelListPanel getSimplePastList() {

	if (ivjSimplePastList == null) {
			ivjSimplePastList = new PanelListPanel();
			ivjSimplePastList.setName("SimplePastList");
        }

    return ivjSimplePastList;
}

/**
 * Past half of the split pane. It is laid out like the future half, but row 1 holds only the
 * delete-row button.
 */
private JPanel getSimplePastPanel() {

	if (ivjSimplePastPanel == null) {
		TitledBorder ivjLocalBorder1;
            ivjLocalBorder1 = BorderFactory.createTitledBorder(LeonardoMessages.getString(BISHERSCHADEN));

		ivjSimplePastPanel = new JPanel();
			ivjSimplePastPanel.setName("SimplePastPanel");
			ivjSimplePastPanel.setBorder(ivjLocalBorder1);
			ivjSimplePastPanel.setLayout(new GridBagLayout());

		    GridBagConstraints constraintsSimplePastDeleteRowButton = new GridBagConstraints();
		    constraintsSimplePastDeleteRowButton.gridx = 0;
		    constraintsSimplePastDeleteRowButton.gridy = 1;
		    constraintsSimplePastDeleteRowButton.anchor = GridBagConstraints.WEST;
		    constraintsSimplePastDeleteRowButton.insets = new java.awt.Insets(4, 4, 4, 4);
		    ivjSimplePastPanel.add(getSimplePastDeleteRowButton(), constraintsSimplePastDeleteRowButton);

		    GridBagConstraints constraintsSimplePastScroller = new GridBagConstraints();
		    constraintsSimplePastScroller.gridx = 0;
		    constraintsSimplePastScroller.gridy = 0;
		    constraintsSimplePastScroller.fill = GridBagConstraints.BOTH;
		    constraintsSimplePastScroller.weightx = 1.0;
		    constraintsSimplePastScroller.weighty = 1.0;
            constraintsSimplePastScroller.insets = new java.awt.Insets(0, 4, 0, 4);
		    ivjSimplePastPanel.add(getSimplePastScroller(), constraintsSimplePastScroller);

		    Dimension minimumSize = new java.awt.Dimension(100, 150);
		    ivjSimplePastPanel.setMinimumSize(minimumSize);
        }

    return ivjSimplePastPanel;
}

private JScrollPane getSimplePastScroller() {

	if (ivjSimplePastScroller == null) {
			ivjSimplePastScroller = new JScrollPane();
			ivjSimplePastScroller.setName("SimplePastScroller");
            getSimplePastScroller().setViewportView(getSimplePastList());
        }

    return ivjSimplePastScroller;
}

private JLabel getSimplePositionenLabel() {

    if (ivjSimplePositionenLabel == null) {
			ivjSimplePositionenLabel = new JLabel();
			ivjSimplePositionenLabel.setName("SimplePositionenLabel");
            ivjSimplePositionenLabel.setText(LeonardoMessages.getString("Schadenspositionen"));
        }

    return ivjSimplePositionenLabel;
}

private JPanel getSimplePositionenPanel() {

    if (ivjSimplePositionenPanel == null) {
			ivjSimplePositionenPanel = new JPanel();
			ivjSimplePositionenPanel.setName("SimplePositionenPanel");
			ivjSimplePositionenPanel.setLayout(new GridBagLayout());

		    GridBagConstraints constraintsSimpleSchadenCombo = new GridBagConstraints();
		    constraintsSimpleSchadenCombo.gridx = 1;
		    constraintsSimpleSchadenCombo.gridy = 1;
		    constraintsSimpleSchadenCombo.fill = GridBagConstraints.HORIZONTAL;
		    constraintsSimpleSchadenCombo.anchor = GridBagConstraints.WEST;
		    constraintsSimpleSchadenCombo.weightx = 1.0D;
		    constraintsSimpleSchadenCombo.insets = new java.awt.Insets(0, 0, 0, 4);
		    ivjSimplePositionenPanel.add(getSimpleSchadenTablePanel(), constraintsSimpleSchadenCombo);
		}

    return ivjSimplePositionenPanel;
}

/**
 * Creates a new model and table on every call; getSimpleSchadenTablePanel calls it only once. The
 * table uses single selection and a row height of 21, and on a Mac its grid lines are drawn black.
 */
private JScrollPane getSimpleSchadenScroller() {
        simpleSchadenTableModel = new SchadenTableModel();

    simpleSchadenTable = new JTable(simpleSchadenTableModel);
    if (IFPlatformUtils.isMacPlatform()) {
		simpleSchadenTable.setGridColor(Color.BLACK);
    }
        simpleSchadenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        simpleSchadenTable.setRowHeight(21);
        simpleSchadenTable.setDefaultRenderer(Object.class, new LeonardoTableRenderer());

    // Ask to be notified of selection changes.
    ListSelectionModel rowSM = simpleSchadenTable.getSelectionModel();
    // Each settled selection change drives the lower area. An empty selection disables rename and
    // delete and shows the blank card. A selection shows the split pane and loads that position
    // into both lists. renameButton and deleteButton are created after this listener is
    // registered, in getSimpleSchadenButtonsPanel, but before any selection can happen.
    rowSM.addListSelectionListener(e -> {
        // Events fired while a selection is still being dragged are skipped, so the lists reload
        // once per settled change.
        if (e.getValueIsAdjusting()) {
            return;
        }

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();

        if (lsm.isSelectionEmpty()) {
            renameButton.setEnabled(false);
            deleteButton.setEnabled(false);
            hideSplitPane();
        } else {
            // Under single selection the minimum index is the one selected row.
            int selectedRow = lsm.getMinSelectionIndex();
            showSplitPane();
            setSimpleSchaden(simpleSchadenTableModel.getObject(selectedRow));

            renameButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    });

    JScrollPane sp = new JScrollPane(simpleSchadenTable);
        // The table asks for a 500 by 100 viewport, and the scroll pane built around it is what
        // gets laid out.
        simpleSchadenTable.setPreferredScrollableViewportSize(new Dimension(500, 100));

	return sp;
}

/**
 * Shows the blank card in the simple tab's lower area. The edit lists stay hidden until a position
 * is selected again.
 */
private void hideSplitPane() {

    CardLayout cl = (CardLayout) getJPanel1().getLayout();
    cl.show(getJPanel1(), SIMPLE_BLANK_CARD);
}

private void showSplitPane() {

    CardLayout cl = (CardLayout) getJPanel1().getLayout();
    cl.show(getJPanel1(), SPLIT_PANE_CARD);
}

/**
 * Shows the blank card in the complex tab's period area. complexCardsPanel exists only after
 * getKomplexePage has run.
 */
private void hideComplexScroller() {

    CardLayout cl = (CardLayout) complexCardsPanel.getLayout();
    cl.show(complexCardsPanel, COMPLEX_BLANK_CARD);
}

private void showComplexScroller() {

    CardLayout cl = (CardLayout) complexCardsPanel.getLayout();
    cl.show(complexCardsPanel, COMPLEX_PANE_CARD);

    // Repaint once the card switch has been processed.
    SwingUtilities.invokeLater(() -> complexCardsPanel.repaint());
}

/**
 * Complex counterpart of getSimpleSchadenScroller. A settled selection shows the period list and
 * makes the chosen position the main timeline of fComplexModel. An empty selection blanks the area
 * and disables rename and delete.
 */
private JScrollPane getComplexSchadenScroller() {
        complexSchadenTableModel = new SchadenTableModel();

    complexSchadenTable = new JTable(complexSchadenTableModel);
    if (IFPlatformUtils.isMacPlatform()) {
		complexSchadenTable.setGridColor(Color.BLACK);
    }

        complexSchadenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        complexSchadenTable.setRowHeight(21);
        complexSchadenTable.setDefaultRenderer(Object.class, new LeonardoTableRenderer());

    // Ask to be notified of selection changes.
    ListSelectionModel rowSM = complexSchadenTable.getSelectionModel();
    rowSM.addListSelectionListener(e -> {
        if (e.getValueIsAdjusting()) {
            return;
        }

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();

        if (lsm.isSelectionEmpty()) {
            complexRenameButton.setEnabled(false);
            complexDeleteButton.setEnabled(false);
            hideComplexScroller();
        } else {
            int selectedRow = lsm.getMinSelectionIndex();
            showComplexScroller();
            setComplexSchaden(complexSchadenTableModel.getObject(selectedRow));

            complexRenameButton.setEnabled(true);
            complexDeleteButton.setEnabled(true);
        }
    });

    JScrollPane sp = new JScrollPane(complexSchadenTable);
        complexSchadenTable.setPreferredScrollableViewportSize(new Dimension(500, 100));

	return sp;
}

/**
 * Builds a new column of add, rename and delete buttons on each call and stores the rename and
 * delete buttons in fields that the table's selection listener enables and disables, so it must be
 * called only once.
 */
private JPanel getSimpleSchadenButtonsPanel() {
    // Basic panel
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    // Buttons
    JButton addButton = new JButton(LeonardoMessages.getString("hinzufuegen"));
    addButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
    addButton.addActionListener(e -> doTheAddButtonAction());
    renameButton = new JButton(LeonardoMessages.getString("umbenennen"));
    renameButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
    renameButton.setEnabled(false);
    // The dialog is created and centred before the row check, but with no selected row it is never
    // shown.
    renameButton.addActionListener(e -> {
        // Open the dialog
        SchadenDialog simpleDialog = new SchadenDialog(getRootFrame());
        simpleDialog.center(getRootFrame());
        simpleDialog.setManager(fManager);

        int row = simpleSchadenTable.getSelectedRow();
        if (row == -1) {

            return;
        }

        NamedObject obj = simpleSchadenTableModel.getObject(row);
        simpleDialog.setNamedObject(obj);
        simpleDialog.setVisible(true);
        // Updating the table
        List<NamedObject> vec = fManager.queryFurtherDamagesSimple();

        // After the dialog, the table is refilled from fManager and the same index is selected
        // again; for example, row 2 stays row 2. The renamed position stays selected only while
        // the query lists it at that index. Selecting again fires the selection listener, which
        // reloads the lists.
        int index = simpleSchadenTable.getSelectedRow();
        simpleSchadenTableModel.clear();
        for (int i = 0; i < vec.size(); i++) {
            NamedObject namedObject = vec.get(i);
            simpleSchadenTableModel.addRow(namedObject);
        }
        Rectangle rect = simpleSchadenTable.getCellRect(index, 0, true);
        simpleSchadenTable.scrollRectToVisible(rect);
        // Select  renamed row
        simpleSchadenTable.getSelectionModel().setSelectionInterval(
            index, index);
    });
    deleteButton = new JButton(LeonardoMessages.getString("loeschen"));
    deleteButton.setEnabled(false);
    deleteButton.addActionListener(e -> {
        int lIndex = simpleSchadenTable.getSelectedRow();
        if (lIndex == -1) {
            return;
        }
        // The confirmation shows the name from column 0, cast to String.
        int result = LeoAlert.showDeleteWarning(getRootFrame(), "deletewspsimple", (String) simpleSchadenTableModel.getValueAt(lIndex, 0), null);
        if (result == JOptionPane.OK_OPTION) {
            // Remove the damage position
            fManager.removeFurtherDamageSimple(simpleSchadenTableModel.getObject(lIndex));

            // Show the remaining damage positions
            List<NamedObject> vec = fManager.queryFurtherDamagesSimple();

            simpleSchadenTableModel.clear();
            for (int i = 0; i < vec.size(); i++) {
                NamedObject obj = vec.get(i);
                simpleSchadenTableModel.addRow(obj);
            }
            // If the table is empty, blank out the input
            if (simpleSchadenTableModel.getRowCount() > 0) {
                // Selecting row 0 below fires the selection listener, which loads the first
                // remaining position into both lists.
                showSplitPane();
                Rectangle rect = simpleSchadenTable.getCellRect(0, 0, true);
                simpleSchadenTable.scrollRectToVisible(rect);
                // Select first row
                simpleSchadenTable.getSelectionModel().setSelectionInterval(0, 0);
            } else {
                hideSplitPane();
            }
            // enableCommands refreshes the command state. Then the root frame, cast to
            // DocumentWindow without a check, updates the visibility tied to these positions.
            enableCommands();
            ((DocumentWindow) getRootFrame()).updateInvFurtherDamagesVisibility(true);
        }
    });
    deleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
    // Grid bag constraints
    GridBagConstraints constraints = new GridBagConstraints();
    // The buttons form one column: rows 0, 1 and 2 hold add, rename and delete. Each is anchored
    // west with 2 pixels below and 10 pixels to the right.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 1.0;
    constraints.insets = new java.awt.Insets(0, 0, 2, 10);
    // Adding components
    panel.add(addButton, constraints);
    constraints.gridy = 1;
    panel.add(renameButton, constraints);
    constraints.gridy = 2;
    panel.add(deleteButton, constraints);
    // Keep the buttons at the top
    JPanel northPanel = new JPanel(new BorderLayout());
    northPanel.add(panel, BorderLayout.NORTH);
    return northPanel;
}

/**
 * Opens the dialog for a new position, then refills the table from fManager and selects the last
 * row; with 3 rows that is row 2, and selecting it fires the listener that loads it. With no rows
 * the blank card is shown. enableCommands runs in both cases.
 */
private void doTheAddButtonAction() {
    // Open the dialog
    SchadenDialog simpleDialog = new SchadenDialog(getRootFrame());
    simpleDialog.center(getRootFrame());
    simpleDialog.setManager(fManager);
    simpleDialog.setVisible(true);
    // Updating the table
    List<NamedObject> vec = fManager.queryFurtherDamagesSimple();

    simpleSchadenTableModel.clear();
    for (int i = 0; i < vec.size(); i++) {
        NamedObject obj = vec.get(i);
        simpleSchadenTableModel.addRow(obj);
    }

    int index = simpleSchadenTableModel.getRowCount();
    if (index > 0) {
        if (!splitPane.isVisible()) {
            showSplitPane();
        }

        Rectangle rect = simpleSchadenTable.getCellRect(index - 1, 0, true);
        simpleSchadenTable.scrollRectToVisible(rect);

        // Select added row
        simpleSchadenTable.getSelectionModel().setSelectionInterval(index - 1, index - 1);
    } else {
        hideSplitPane();
    }

    enableCommands();
}

/**
 * Complex counterpart of getSimpleSchadenButtonsPanel. It stores complexRenameButton and
 * complexDeleteButton in fields and must be called only once.
 */
private JPanel getComplexSchadenButtonsPanel() {
    // Basic panel
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    // Buttons
    JButton addButton = new JButton(LeonardoMessages.getString("hinzufuegen"));
    addButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
    addButton.addActionListener(e -> doTheComplexAddButtonAction());

    complexRenameButton = new JButton(LeonardoMessages.getString("umbenennen"));
    complexRenameButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
    complexRenameButton.setEnabled(false);
    complexRenameButton.addActionListener(e -> {
        // Open the dialog
        SchadenDialog complexDialog = new SchadenDialog(getRootFrame(), false);
        complexDialog.center(getRootFrame());
        complexDialog.setManager(fManager);

        int row = complexSchadenTable.getSelectedRow();
        if (row == -1) {

            return;
        }

        NamedObject obj = complexSchadenTableModel.getObject(row);
        complexDialog.setNamedObject(obj);
        complexDialog.setVisible(true);
        // Updating the table
        List<NamedObject> vec = fManager.queryFurtherDamagesComplex();

        // Selects again the index that was selected before the refill, so the selection listener
        // sets the main timeline once more.
        int index = complexSchadenTable.getSelectedRow();
        complexSchadenTableModel.clear();
        for (int i = 0; i < vec.size(); i++) {
            NamedObject namedObject = vec.get(i);
            complexSchadenTableModel.addRow(namedObject);
        }
        Rectangle rect = complexSchadenTable.getCellRect(index, 0, true);
        complexSchadenTable.scrollRectToVisible(rect);
        // Select  renamed row
        complexSchadenTable.getSelectionModel().setSelectionInterval(index, index);
    });
    complexDeleteButton = new JButton(LeonardoMessages.getString("loeschen"));
    complexDeleteButton.setEnabled(false);
    complexDeleteButton.addActionListener(e -> {
        int lIndex = complexSchadenTable.getSelectedRow();
        if (lIndex == -1) {
            return;
        }
        // Uses the deletewspcomplex message together with the name from column 0.
        int result = LeoAlert.showDeleteWarning(getRootFrame(), "deletewspcomplex", (String) complexSchadenTableModel.getValueAt(lIndex, 0), null);
        if (result == JOptionPane.OK_OPTION) {
            // Remove the damage position
            fManager.removeFurtherDamageComplex(complexSchadenTableModel.getObject(lIndex));

            // Show the remaining damage positions
            List<NamedObject> vec = fManager.queryFurtherDamagesComplex();

            complexSchadenTableModel.clear();
            for (int i = 0; i < vec.size(); i++) {
                NamedObject obj = vec.get(i);
                complexSchadenTableModel.addRow(obj);
            }
            // If the table is empty, blank out the input
            if (complexSchadenTableModel.getRowCount() > 0) {
                // Selecting row 0 makes the first remaining position the main timeline, through
                // the selection listener.
                showComplexScroller();
                Rectangle rect = complexSchadenTable.getCellRect(0, 0, true);
                complexSchadenTable.scrollRectToVisible(rect);
                // Select first row
                complexSchadenTable.getSelectionModel().setSelectionInterval(0, 0);
            } else {
                hideComplexScroller();
            }
            enableCommands();
            ((DocumentWindow) getRootFrame()).updateInvFurtherDamagesVisibility(true);
        }
    });
    complexDeleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
    // Grid bag constraints
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 1.0;
    constraints.insets = new java.awt.Insets(0, 0, 2, 10);
    // Adding components
    panel.add(addButton, constraints);
    constraints.gridy = 1;
    panel.add(complexRenameButton, constraints);
    constraints.gridy = 2;
    panel.add(complexDeleteButton, constraints);
    // Keep the buttons at the top
    JPanel northPanel = new JPanel(new BorderLayout());
    northPanel.add(panel, BorderLayout.NORTH);
    return northPanel;
}

/**
 * Follows the same steps as doTheAddButtonAction for the complex table. It refills from
 * queryFurtherDamagesComplex and selects the last row, or blanks the period area when no positions
 * remain.
 */
private void doTheComplexAddButtonAction() {
    // Open the dialog
    SchadenDialog complexDialog = new SchadenDialog(getRootFrame(), false);
    complexDialog.center(getRootFrame());
    complexDialog.setManager(fManager);
    complexDialog.setVisible(true);
    // Updating the table
    List<NamedObject> vec = fManager.queryFurtherDamagesComplex();

    complexSchadenTableModel.clear();
    for (int i = 0; i < vec.size(); i++) {
        NamedObject obj = vec.get(i);
        complexSchadenTableModel.addRow(obj);
    }

    int index = complexSchadenTableModel.getRowCount();
    if (index > 0) {
        if (!getKomplexeScroller().isVisible()) {
            showComplexScroller();
        }

        Rectangle rect = complexSchadenTable.getCellRect(index - 1, 0, true);
        complexSchadenTable.scrollRectToVisible(rect);

        // Select added row
        complexSchadenTable.getSelectionModel().setSelectionInterval(index - 1, index - 1);
    } else {
        hideComplexScroller();
    }

    enableCommands();
}

/**
 * Puts the table scroller on the west and its button column on the east of an inner panel, which
 * itself sits on the west so both keep their preferred widths. The scroller is built first, so the
 * table and model fields exist before any button listener can use them.
 */
private JPanel getSimpleSchadenTablePanel() {

	if (simpleSchadenTablePanel == null) {
			simpleSchadenTablePanel = new JPanel(new BorderLayout());
            // Basic panel
            JPanel westPanel = new JPanel(new BorderLayout(5, 5));
            westPanel.add(getSimpleSchadenScroller(), BorderLayout.WEST);
            westPanel.add(getSimpleSchadenButtonsPanel(), BorderLayout.EAST);
            simpleSchadenTablePanel.add(westPanel, BorderLayout.WEST);
            // Add border
            simpleSchadenTablePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        }

    return simpleSchadenTablePanel;
}

/**
 * Complex counterpart of getSimpleSchadenTablePanel, with the same layout and the same build
 * order.
 */
private JPanel getComplexSchadenTablePanel() {

	if (complexSchadenTablePanel == null) {
			complexSchadenTablePanel = new JPanel(new BorderLayout());
            // Basic panel
            JPanel westPanel = new JPanel(new BorderLayout(5, 5));
            westPanel.add(getComplexSchadenScroller(), BorderLayout.WEST);
            westPanel.add(getComplexSchadenButtonsPanel(), BorderLayout.EAST);
            complexSchadenTablePanel.add(westPanel, BorderLayout.WEST);
            // Add border
            complexSchadenTablePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        }

    return complexSchadenTablePanel;
}

/**
 * Inserts the simple page at index 0 and the complex page at index 1. This order is required
 * because the complex page reads splitPane, which the simple page builds. The titles given here
 * are placeholders that initialize replaces.
 */
private JTabbedPane getWeitereTabbedPane() {

	if (ivjWeitereTabbedPane == null) {
			ivjWeitereTabbedPane = new JTabbedPane();
			ivjWeitereTabbedPane.setName("WeitereTabbedPane");
			ivjWeitereTabbedPane.insertTab("SimplePanel", null, getSimplePanel(), null, 0);
			ivjWeitereTabbedPane.insertTab("KomplexePage", null, getKomplexePage(), null, 1);
			// On every tab change, and only when the root frame is a DocumentWindow, the help id,
			// the citation path (the selected tab's title) and the delete-all visibility are
			// refreshed.
			ivjWeitereTabbedPane.addChangeListener(e -> {
				JFrame rootFrame = getRootFrame();
				if (rootFrame instanceof DocumentWindow dw) {
					dw.updateHelpId();
					dw.updateCitationPath(
						ivjWeitereTabbedPane.getTitleAt(ivjWeitereTabbedPane.getSelectedIndex()));
					updateComplexDeleteAllButtonVisibility();
				}
			});
        }
    return ivjWeitereTabbedPane;
}

/**
 * Builds the screen: a title panel above the main panel, and a south strip that right-aligns the
 * complex delete-all button. Building the main panel creates the tabbed pane, so its field can be
 * used directly afterwards.
 */
private void initialize() {

	setName("KostenPositionenGesamt");
	setLayout(new BorderLayout());
	
    JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
    mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(INPUT_DAMAGES_FURTHER), 5),
        BorderLayout.NORTH);
    mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);

	// Top level layout and components.
    add(mainAndTitlePanel, BorderLayout.CENTER);
    
    JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
	southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
    southPanel.add(getComplexDeleteAllButton());
	add(southPanel, BorderLayout.SOUTH);

	ivjWeitereTabbedPane.setTitleAt(0, LeonardoMessages.getString(SIMPLE_PAGE));
	ivjWeitereTabbedPane.setTitleAt(1, LeonardoMessages.getString(COMPLEX_PAGE));

	// Context help ids are attached to the panel as a whole and to each tab page.
	CSH.setHelpIDString(this, "Inv_Eingaben_Schaden_WSP_Einleitung");
	CSH.setHelpIDString(getSimplePanel(), "Inv_Eingaben_Schaden_WSP_Konstant");
	CSH.setHelpIDString(getKomplexePage(), "Inv_Eingaben_Schaden_WSP_Variabel");
}

/**
 * Index 0 gives the simple tab's help id. Any other index, including -1 when no tab is selected,
 * gives the complex tab's id.
 */
public String getHelpId() {

	int index = ivjWeitereTabbedPane.getSelectedIndex();
	if (index == 0) {

		return "Inv_Eingaben_Schaden_WSP_Konstant";
	} else {

		return "Inv_Eingaben_Schaden_WSP_Variabel";
	}
}

/**
 * Each model is built on the first call. The past and future models also requery on every call;
 * the complex model does not.
 */
private void initializeModels() {

	initializeModelWeitereSchadenspositionen();
	initializeModelWeitereSchadenspositionenZukunft();
	initializeModelWeitereSchadenspositionenKomplex();
}

/**
 * Builds the past list's header and column model once. The seven columns use the keys bezeichnung,
 * betrag, datum, von, bis, spezifikation and the comment key, with widths 166, 91, 96, 96, 96, 122
 * and 777. The query model gets a working row and seven attribute names in the same order as the
 * columns. The header becomes the scroller's column header, which the print code shrinks and
 * hides.
 */
private void initializeModelWeitereSchadenspositionen() {

	if (fSimplePastModel == null) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		fSimplePastHeader = new PanelListHeader(lColumnModel, getSimplePastList());

		bezeichnungPastColumn = new TextColumn(LeonardoMessages.getString("bezeichnung"), 166,
			false, MANDATORY);
		lColumnModel.addColumn(bezeichnungPastColumn);

		lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("betrag"), 91, 1,
			MANDATORY));

		zahlungdatumColumn = new DateFieldColumn(LeonardoMessages.getString("datum"), 96, 0,
			false, fManager, 7);
		lColumnModel.addColumn(zahlungdatumColumn);

		lColumnModel.addColumn(new DateFieldColumn(LeonardoMessages.getString("von"), 96, 0, 1));
		lColumnModel.addColumn(new DateFieldColumn(LeonardoMessages.getString("bis"), 96, -1, 1));
		lColumnModel.addColumn(
			new TextColumn(LeonardoMessages.getString("spezifikation"), 122, false));
		lColumnModel
			.addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));

		fSimplePastModel = new DatedFloatQueryModel(fSimplePastHeader.getColumnModel(), fManager, null,
			null, null, null, true);
		fSimplePastModel.createWorkingRow();
		fSimplePastModel.addAttributeName("bezeichnung");
		fSimplePastModel.addAttributeName("value");
		fSimplePastModel.addAttributeName("date");
		fSimplePastModel.addAttributeName("fromdate");
		fSimplePastModel.addAttributeName("todate");
		fSimplePastModel.addAttributeName("spezifikation");
		fSimplePastModel.addAttributeName("comment");
		getSimplePastList().setSelectionModel(new PanelListSelectionModel());
		getSimplePastList().setModel(fSimplePastModel);
		getSimplePastScroller().setColumnHeaderView(fSimplePastHeader);
    }

	// Runs on every call, even when the model already existed, so each time the screen is shown
	// the current position's past entries are loaded again.
	fSimplePastModel.doQuery();
}

/**
 * Builds the complex period list once with a hierarchical column model. Its six columns are von,
 * bis, ausfall, a DMY combo, ausfallperiode and the comment column, and its six attribute names
 * follow the same order. The main timeline starts as null and is set only when a position is
 * selected.
 */
private void initializeModelWeitereSchadenspositionenKomplex() {

	if (fComplexModel == null) {
		PanelListColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
		lColumnModel.setColumnMargin(0);

		fComplexHeader = new PanelListHeader(lColumnModel, getKomplexeList());
		lColumnModel.addColumn(DateColumn.createFurtherFromColumn(LeonardoMessages
			.getString("von"), fManager));
    		lColumnModel.addColumn(DateColumn.createFurtherToColumn(LeonardoMessages
            	.getString("bis"), fManager));

		lColumnModel.addColumn(new FloatButtonColumn(LeonardoMessages
			.getString("ausfall"), 107, 0, MANDATORY));
		lColumnModel.addColumn(ComboColumn.createDMYCombo(""));
		ausfallperiodeColumn = new IntegerColumn(
			LeonardoMessages.getString("ausfallperiode"), 97, 1);
		// Future editing is disabled on the ausfallperiode column. The column is also kept in a
		// field so its header renderer can be refreshed when fonts change.
		ausfallperiodeColumn.setDisableFutureEditing(true);
		lColumnModel.addColumn(ausfallperiodeColumn);

		lColumnModel
			.addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));

		fComplexModel = new PeriodsListModel(fComplexHeader.getColumnModel());
		fComplexModel.setMainTimeline(null);
		fComplexModel.addAttributeName("fromdate");
		fComplexModel.addAttributeName("todate");
		fComplexModel.addAttributeName("startvalue");
		fComplexModel.addAttributeName("valgrandaymonthyear");
		fComplexModel.addAttributeName("realtotalvalue");
		fComplexModel.addAttributeName("comment");
		getKomplexeList().setSelectionModel(new PanelListSelectionModel());
		getKomplexeList().setModel(fComplexModel);
		getKomplexeScroller().setColumnHeaderView(fComplexHeader);
    }
}

/**
 * Builds the future list once. Its seven columns use the keys bezeichnung, betrag (an integer
 * column here, a float column in the past list), dauer, periode, aufschub, Tafelwahl and the
 * comment key, and its seven attribute names follow the same order.
 */
private void initializeModelWeitereSchadenspositionenZukunft() {

	if (fSimpleFutureModel == null) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		fSimpleFutureHeader = new PanelListHeader(lColumnModel, getSimpleFutureList());

		bezeichnungFutureColumn = new TextColumn(LeonardoMessages.getString("bezeichnung"), 166,
			false, MANDATORY);
		lColumnModel.addColumn(bezeichnungFutureColumn);

		lColumnModel.addColumn(new IntegerColumn(LeonardoMessages.getString("betrag"), 62, 1,
			MANDATORY));

		DateColumn lDateColumn = new DateColumn(LeonardoMessages.getString("dauer"), 96,
			-1, fManager);
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("MO");
		lColumnModel.addColumn(lDateColumn);

		lColumnModel.addColumn(ComboColumn.createRepeatFactorOffsetCombo(LeonardoMessages
			.getString("periode"), 0));

		lColumnModel.addColumn(ComboColumn.createAufschubCombo(LeonardoMessages
			.getString("aufschub")));

		ComboColumn tafelComboColumn =
		    ComboColumn.createTafelwahlCombo(PrintMessages.getString("Tafelwahl"));
		lColumnModel.addColumn(tafelComboColumn);

		lColumnModel
			.addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));

		fSimpleFutureModel = new TimelineQueryModel(fSimpleFutureHeader.getColumnModel(), fManager,
				null,
			null, null, null, true);
		fSimpleFutureModel.createWorkingRow();
		fSimpleFutureModel.addAttributeName("bezeichnung");
		fSimpleFutureModel.addAttributeName("startvalue");
		fSimpleFutureModel.addAttributeName("todate");
		fSimpleFutureModel.addAttributeName("repeat-factor");
		fSimpleFutureModel.addAttributeName("aufschub");
		fSimpleFutureModel.addAttributeName("tafelwahl");
		fSimpleFutureModel.addAttributeName("comment");
		getSimpleFutureList().setSelectionModel(new PanelListSelectionModel());
		getSimpleFutureList().setModel(fSimpleFutureModel);
		getSimpleFutureScroller().setColumnHeaderView(fSimpleFutureHeader);
    }

	// Requeries on every call, just as the past model does.
	fSimpleFutureModel.doQuery();
}

/**
 * Handles the action commands of the two delete-row buttons by deleting the selected rows of the
 * matching list. Every other command goes to the superclass.
 */
public void processCommand(String command, Object param) {

	if (command.equals("DEL_ROW_PAST")) {
        getSimplePastList().deleteSelectedRows();
	} else if (command.equals("DEL_ROW_FUTURE")) {
        getSimpleFutureList().deleteSelectedRows();
	} else {
        super.processCommand(command, param);
    }
}

/**
 * The position must be a PeriodalTimeline, or the cast throws. It becomes the main timeline shown
 * by the complex list.
 */
public void setComplexSchaden(NamedObject newSchaden) {

	PeriodalTimeline lNewSchaden = (PeriodalTimeline) newSchaden;
	fComplexModel.setMainTimeline(lNewSchaden);
}

/**
 * Same as the NamedObject overload, except that the timeline is first looked up by id in fManager.
 */
public void setComplexSchaden(String id) {

	PeriodalTimeline lNewSchaden = (PeriodalTimeline) fManager.findObject(id);
	fComplexModel.setMainTimeline(lNewSchaden);
}
/**
 * The position's name is the key for everything. For each list, the query, the name root, the
 * object attributes and the default congruence are all derived from that name, and only then does
 * the list requery. A position named X therefore shows only the past and future entries that the
 * queries built from X return.
 */
public void setSimpleSchaden(NamedObject newSchaden) {
    String fCurrentSimpleSchaden = newSchaden.getName();
    fSimplePastModel.setQuery(Queries.getFurtherDamagePastQuery(fCurrentSimpleSchaden));
    fSimplePastModel.setNameRoot(Queries.getFurtherDamageSimplePastPositionRoot(fCurrentSimpleSchaden));

    List<String> attributeNames = Queries.getWSPSimpleBisherAttributeNames();
    List<Object> attributeValues = Queries.getWSPSimpleBisherAttributeValues(fCurrentSimpleSchaden);
    fSimplePastModel.setObjectAttributes(attributeNames, attributeValues);

    fSimplePastModel.setDefaultCongruence(fCurrentSimpleSchaden);

    // doQuery runs after all the settings, so the query uses the new position.
    fSimplePastModel.doQuery();

    fSimpleFutureModel.setQuery(Queries.getFurtherDamageFutureQuery(fCurrentSimpleSchaden));
    fSimpleFutureModel.setNameRoot(Queries.getFurtherDamageSimpleFuturePositionRoot(fCurrentSimpleSchaden));

    attributeNames = Queries.getWSPSimpleZukunftAttributeNames();
    attributeValues = Queries.getWSPSimpleZukunftAttributeValues(fCurrentSimpleSchaden);
    fSimpleFutureModel.setObjectAttributes(attributeNames, attributeValues);

    fSimpleFutureModel.setDefaultCongruence(fCurrentSimpleSchaden);

    fSimpleFutureModel.doQuery();
}

/**
 * Update the panels from the object space manager.
 */
public void updateFromPrefs() {
    // The models are built first because selecting row 0 below fires the selection listener, which
    // calls setSimpleSchaden and needs the past and future models.
    super.updateFromPrefs();
    initializeModels();
    // Initialise the table
    List<NamedObject> vec = fManager.queryFurtherDamagesSimple();
    // Rows are appended to whatever the table model already holds, because it is not cleared here.
    for (int i = 0; i < vec.size(); i++) {
        NamedObject obj = vec.get(i);
        simpleSchadenTableModel.addRow(obj);
    }

    if (simpleSchadenTableModel.getRowCount() > 0) {
        // Selecting row 0 loads the first position through the listener. With no positions the
        // blank card stays, so no list can be edited without a position.
        simpleSchadenTable.getSelectionModel().setSelectionInterval(0, 0);
        showSplitPane();
    } else {
        hideSplitPane();
    }

    // disconnectFromModel removes these listeners again. Swing calls a listener once for each time
    // it was added, so adding it twice would send each command twice.
    getSimplePastDeleteRowButton().addActionListener(fController);

	getSimpleFutureDeleteRowButton().addActionListener(fController);

    // Initialise the table
    vec = fManager.queryFurtherDamagesComplex();
    for (int i = 0; i < vec.size(); i++) {
        NamedObject obj = vec.get(i);
        complexSchadenTableModel.addRow(obj);
    }

    if (complexSchadenTableModel.getRowCount() > 0) {
        complexSchadenTable.getSelectionModel().setSelectionInterval(0, 0);
        showComplexScroller();
    } else {
        hideComplexScroller();
    }

	// The notice and the tabbed pane are wired last. The notice gets fManager, fController listens
	// for tab changes, and the selected tab is highlighted.
	getNoticeSchadenspositionenDialog().setModel(fManager);
    getWeitereTabbedPane().addChangeListener(fController);
    fController.hiliteSelectedTab(getWeitereTabbedPane());
}

/**
 * printActivePage reads this flag each time it runs.
 */
public void setPrintWithoutPrintDialog(boolean flag) {

    printWithoutPrintDialog = flag;
}

/**
 * Queues both tabs into an outer report. It adds the simple tab's components if a simple position
 * is selected, then a complex title line, then the complex components if a complex position is
 * selected. Each tab is selected in turn while its components are gathered. The printer listener
 * restores the tab that was shown before, once the handler signals it. Nothing happens when
 * IVPrintChooser has no owner frame.
 */
private void addPrintableToReportPrinter(ReportPrinter reportPrinter, String returnMask) {

    ArrayList<Component> hiddenComps = new ArrayList<Component>();

    savedPastCommentWidth = null;
    savedFutureCommentWidth = null;
    savedComplexCommentWidth = null;

    JFrame frame = IVPrintChooser.getTheOwnerFrame();

    if (frame != null) {
        ReportPrinter printer = null;

        // The tab currently shown is remembered so the printer listener can switch back to it.
        Component c = ivjWeitereTabbedPane.getSelectedComponent();

        try {
            ivjWeitereTabbedPane.setSelectedComponent(ivjSimplePanel);

            ArrayList<Component> compsVec = new ArrayList<Component>();
            String title = null;
            int row = simpleSchadenTable.getSelectedRow();

            Dimension dim = null;
            Object name = null;
            String positionString = null;
            JLabel positionLabel = null;
            if (row != -1) {
                JLabel damageLabel;

                name = simpleSchadenTable.getValueAt(row, 0);
                positionString = new StringBuffer(getSimplePositionenLabel().getText()).append(' ')
                        .append(name.toString()).toString();
                positionLabel = new JLabel(positionString);
                positionLabel.setFont(ReportPrinter.FONT_TEXT);
                dim = positionLabel.getPreferredSize();
                positionLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
                compsVec.add(positionLabel);

                damageLabel = new JLabel(LeonardoMessages.getString(BISHERSCHADEN));
                damageLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
                dim = damageLabel.getPreferredSize();
                damageLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
                compsVec.add(damageLabel);

                savedPastCommentWidth = HideCommentsUtils.shrinkCommentColumn(fSimplePastHeader.getColumnModel());
                HideCommentsUtils.hideCommentsInHeader(fSimplePastHeader, hiddenComps);

                compsVec.add(fSimplePastHeader);
                HideCommentsUtils.hideComments(ivjSimplePastList, hiddenComps);
                compsVec.add(ivjSimplePastList);

                damageLabel = new JLabel(LeonardoMessages.getString(ZUKUNFTSCHADEN));
                damageLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
                dim = damageLabel.getPreferredSize();
                damageLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
                compsVec.add(damageLabel);

                savedFutureCommentWidth = HideCommentsUtils.shrinkCommentColumn(fSimpleFutureHeader.getColumnModel());
                HideCommentsUtils.hideCommentsInHeader(fSimpleFutureHeader, hiddenComps);

                compsVec.add(fSimpleFutureHeader);
                HideCommentsUtils.hideComments(ivjSimpleFutureList, hiddenComps);
                compsVec.add(ivjSimpleFutureList);
            }

            // The handler's title names the simple page. The complex page gets its own title label
            // inside the body instead.
            title = new StringBuffer(TitlesMessages.getString(INPUT_DAMAGES_FURTHER)).append(" - ").append(
                  LeonardoMessages.getString(SIMPLE_PAGE)).toString();

            String complexTitle = new StringBuffer(TitlesMessages.getString(INPUT_DAMAGES_FURTHER)).append(" - ").
                  append(LeonardoMessages.getString(COMPLEX_PAGE)).toString();
            JLabel complexTitleLabel = new JLabel(complexTitle);
            complexTitleLabel.setFont(ReportPrinter.FONT_TITLE1);
            dim = complexTitleLabel.getPreferredSize();
            // Like the other labels, its size is the preferred size plus 10 in width and 2 in
            // height.
            complexTitleLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
            compsVec.add(complexTitleLabel);

            ivjWeitereTabbedPane.setSelectedComponent(ivjKomplexePage);

            row = complexSchadenTable.getSelectedRow();
            if (row != -1) {
                name = complexSchadenTable.getValueAt(row, 0);
                positionString = new StringBuffer(getKomplexePositionenLabel().getText()).append(' ')
                        .append(name.toString()).toString();
                positionLabel = new JLabel(positionString);
                positionLabel.setFont(ReportPrinter.FONT_TEXT);
                dim = positionLabel.getPreferredSize();
                positionLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
                compsVec.add(positionLabel);

                savedComplexCommentWidth = HideCommentsUtils.shrinkCommentColumn(((PanelListHeader) getKomplexeScroller().getColumnHeader().getView()).getColumnModel());
                HideCommentsUtils.hideCommentsInHeader(((PanelListHeader) getKomplexeScroller().getColumnHeader().getView()),
                        hiddenComps);
                HideCommentsUtils.hideComments(getKomplexeScroller().getViewport(), hiddenComps);

                compsVec.add(getKomplexeScroller());
            }
            printer = createReportPrinterJob(null);
            PrintReport report = new PrintReport(printer);
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            // This handler receives the printer job, the mask name and the return mask, unlike the
            // one in printActivePage. It is handed to the outer reportPrinter instead of being
            // printed here.
            PrintHandler ph = new PrintHandler(compsToPrint,
                    title, header, footer, frame, printer, INPUT_DAMAGES_FURTHER, returnMask);

            addPrinterListenerToPrintHandler(hiddenComps, c, ph);

            ph.setVerticalGap(0);
            reportPrinter.addPrintHandler(ph);
        } catch (ReportPrinterException e) {
            // On failure the hidden components are shown again here.
            LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(), null);
            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
        }
    }
}
/**
 * Registers the cleanup that runs when the handler's printer listener fires: switch back to tab c,
 * show each hidden component, and restore the saved comment widths. The widths are read from the
 * fields when the listener runs, not when it is registered.
 */
private void addPrinterListenerToPrintHandler(ArrayList<Component> hiddenComps, Component c, PrintHandler ph) {

    ph.addPrinterListener(() -> {
        ivjWeitereTabbedPane.setSelectedComponent(c);
        for (Component comp : hiddenComps) {
            comp.setVisible(true);
        }

        if (savedPastCommentWidth != null) {
            fSimplePastHeader.getColumnModel().setColumnWidth(fSimplePastHeader.getColumnModel().getColumnCount() - 1,
                    savedPastCommentWidth);
        }

        if (savedFutureCommentWidth != null) {
            fSimpleFutureHeader.getColumnModel().setColumnWidth(fSimpleFutureHeader.getColumnModel().getColumnCount() - 1,
                    savedFutureCommentWidth);
        }

        if (savedComplexCommentWidth != null) {
            fComplexHeader.getColumnModel().setColumnWidth(fComplexHeader.getColumnModel().getColumnCount() - 1,
                    savedComplexCommentWidth);
        }

    });
}
/**
 * initializeModels creates the four columns held in fields, so this must not run before the models
 * exist. After their header renderers are refreshed, the superclass updates the rest.
 */
public void updateComponentsFont(boolean bigFont) {

    zahlungdatumColumn.refreshHeaderRenderer();
    bezeichnungPastColumn.refreshHeaderRenderer();
    bezeichnungFutureColumn.refreshHeaderRenderer();
    ausfallperiodeColumn.refreshHeaderRenderer();
    super.updateComponentsFont(bigFont);
}

/**
 * Asks for confirmation and, on OK, deletes every simple position listed in the table.
 */
private JButton getSimpleDeleteAllButton() {

	if (simpleDeleteAllButton == null) {
			simpleDeleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			simpleDeleteAllButton.addActionListener(e -> {
				int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
				if (result == JOptionPane.OK_OPTION) {
					deleteSimpleRows();
				}
			});

		}

	return simpleDeleteAllButton;
}
/**
 * Asks for confirmation and, on OK, deletes every complex position listed in the table.
 */
private JButton getComplexDeleteAllButton() {

	if (complexDeleteAllButton == null) {
			complexDeleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			complexDeleteAllButton.addActionListener(e -> {
				int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
				if (result == JOptionPane.OK_OPTION) {
					deleteComplexRows();
				}
			});

		}

	return complexDeleteAllButton;
}

/**
 * Removes every position listed in the table model from fManager, starting with the last row (with
 * 3 rows: 2, then 1, then 0), and then empties the table. Positions not currently listed are left
 * alone.
 */
private void deleteSimpleRows() {

	int rowCount = simpleSchadenTableModel.getRowCount();

	for (int i = rowCount - 1; i >= 0; i--) {
		fManager.removeFurtherDamageSimple(simpleSchadenTableModel.getObject(i));
	}

	simpleSchadenTableModel.clear();
	
}

/**
 * Does the same for the complex table, removing each listed position through
 * removeFurtherDamageComplex before clearing the table model.
 */
private void deleteComplexRows() {

	int rowCount = complexSchadenTableModel.getRowCount();

	for (int i = rowCount - 1; i >= 0; i--) {
		fManager.removeFurtherDamageComplex(complexSchadenTableModel.getObject(i));
	}

	complexSchadenTableModel.clear();

}

/**
 * The complex delete-all button sits outside the tabs, so it is shown only while tab index 1 is
 * selected. It is hidden otherwise, including when no tab is selected.
 */
private void updateComplexDeleteAllButtonVisibility() {

	int index = getWeitereTabbedPane().getSelectedIndex();
	getComplexDeleteAllButton().setVisible(index == 1);
}

}
