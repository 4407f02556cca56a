/*
 * Provides the input panel for a death case's pension-type money supply, with four tabs: periods,
 * pension, supply loss and graphic. updateFromPrefs looks up the timelines "rawdamagerente" and
 * "damagerente" through fManager and builds one list model per table: the pension table edits the
 * raw timeline, and the supply-loss table edits the damage timeline. handlePersonsColumns adds one
 * extra supply-loss column for each supplied person, in percent or absolute form. A single chart
 * handler owns one chart panel, and reparentTheChart moves that panel into whichever tab is
 * selected. Printing either prints the active tab directly or queues PrintHandlers on a shared
 * ReportPrinter. updateFromPrefs must run before printing, font updates or column rebuilding,
 * because it creates the models, headers and column fields those methods use.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.HideCommentsUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumnVA;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IncomePeriodsListPanel;
import ifactory.leonardo.gui.panellist.IntegerButtonColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.VersorgungsausfallPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.PersonalPeriod;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.help.CSH;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * The first three tab pages hold the table in the top of a vertical split pane (or, on the periods
 * tab, inside DeathVersorgungsdauerPanel), and the chart may sit below it; the graphic tab holds
 * the chart alone.
 */
public class GeldleistungRentenPanel extends ObjectSpacePanel {

	/**
	 * Key handed to the quota column built in initializeModelVersorgungsausfall; it is public, so
	 * other classes can reach the same value.
	 */
	public static final String RENTEN_CALC = "DEATH_GELD_RENTEN_CALC";

	
	/**
	 * Message key for the error alert shown when a print job throws ReportPrinterException; the
	 * following keys supply titles for the tabs and print jobs.
	 */
	private static final String PRINT_FAILED = "printfailed";
	private static final String INPUT_DAMAGES_MONEY_SUPPLY = "input.damages.moneysupply";
	private static final String PERIODEN = "Perioden";
	private static final String INSURANCES_PAYMENT_KIND_PENSION = "insurances.payment.kind.pension";
	private static final String VERSORGUNGSAUSFALL_STR = "Versorgungsausfall";
	private static final String DAMAGE_DURCHSCHNITT_RENTE = "damage.durchschnittrente";
	/**
	 * Proportional divider position: JSplitPane.setDividerLocation(double) treats 0.5 as half the
	 * pane's height, so the table and the chart share the space equally.
	 */
	private static final double DIVIDER_PERC = 0.5;

	private IncomePeriodsListPanel ivjRentenList;
	private JPanel ivjRentenPage;
	private JScrollPane ivjRentenScroller;
	private JTabbedPane ivjRentenTabber;
	private JPanel ivjVersorgungsausfallPage;
	private JPanel ivjVersorgungsdauerPage;
	private DeathVersorgungsdauerPanel ivjVersorgungsdauerPanel;	
	/**
	 * Backs the supply-loss table (fModel2); it holds the "damagerente" timeline and is looked up
	 * again on each updateFromPrefs call.
	 */
	private PeriodalTimeline fRentenTimeline;
	/**
	 * Backs the pension table (fModel1); it holds the "rawdamagerente" timeline.
	 */
	private PeriodalTimeline fRawRentenTimeline;
	/**
	 * fModel1 maps the pension columns to attributes of the raw timeline, and fModel2 does the
	 * same for the supply-loss columns; both are rebuilt by the initializeModel methods.
	 */
	private transient PeriodsListModel fModel1;
	private transient PeriodsListModel fModel2;
	/**
	 * Header of the supply-loss table. Columns 0 to 4 are fixed; handlePersonsColumns appends one
	 * column per supplied person and then the comment column, so the comment column is always the
	 * last one.
	 */
	private PanelListHeader fHeader2;
	private VersorgungsausfallPeriodsListPanel ivjVersorgungsausfallList;
	private JScrollPane ivjVersorgungsausfallScroller;
	private JPanel ivjVersorgungFreeChartGraphicPage;
	/**
	 * The only chart instance, created lazily with the graphic page. Its panel has a single parent
	 * at any time, and reparentTheChart moves it between tabs.
	 */
	private transient VersorgungsschadenChartHandler versorgungsschadenChartHandler;
	/**
	 * Registered on both timelines in updateFromPrefs and removed in disconnectChangeListeners; it
	 * redraws the chart after any timeline change.
	 */
	private transient TimelineChangeListener timelineChangeListener;
	/**
	 * Stored column references, so updateComponentsFont can refresh their header renderers; they
	 * stay null until updateFromPrefs has run.
	 */
	private transient IntegerButtonColumn averageRenteColumn;
	private transient FloatButtonColumn versorgungsquoteInProzColumn;
	private transient IntegerColumn versorgungsausfalljahrColumn;
	private transient IntegerColumn durchschnittrenteColumn;

	/**
	 * Selects the person-column form. When true, the columns are floats from 0 to 100 bound to
	 * "rawpersanrech"+name; when false, they are integers bound to "versorgungabsolut"+name. The
	 * radio buttons switch it.
	 */
	private boolean percentView = true;

	/**
	 * Set only through toggleChart(boolean); while false, no split pane shows a chart and the
	 * dividers are collapsed.
	 */
	private boolean showGraphics;

	/**
	 * Non-null only while the pension tab holds the shared chart; reparentTheChart assigns it and
	 * private toggleChart reads it.
	 */
	private transient VersorgungsschadenChartHandler renteChartHandler;

	/**
	 * Non-null only while the supply-loss tab holds the shared chart.
	 */
	private transient VersorgungsschadenChartHandler ausfallChartHandler;

	private JSplitPane renteSplitPane;
	private JSplitPane ausfallSplitPane;

	/**
	 * The split pane's own divider size, captured when renteSplitPane is created. Hiding a chart
	 * sets the divider size to 0, and showing it again restores this value.
	 */
	private int defaultDividerSize;
	/**
	 * We have to correctly position the horizontal splitter when switching
	 * the first time from VersorgungsdauerPanel to any other tab
	 */
	private boolean firstTime = true;
	/**
	 * Owning panel; it is told whether the graphic tab is selected, and printBody reaches the
	 * rente printing through it.
	 */
	private GeldleistungDeathPanel geldLeistungDeathPanel;

	/**
	 * The owner is stored before initialize() builds the tabs, so the tab listener installed there
	 * can reach it.
	 */
	public GeldleistungRentenPanel(GeldleistungDeathPanel geldLeistungDeathPanel) {
		super();
		this.geldLeistungDeathPanel=geldLeistungDeathPanel;
		initialize();
	}

	
   /**
    * Static hook for tree printing. It acts only when the great-grandparent of the given printer
    * object is a ReportPrinter. It then switches the owner DocumentWindow to the money-supply
    * mask, remembers the mask that was open, and hands the index over to the owning panel. It
    * returns null in every case, because the output is queued on the ReportPrinter and not
    * returned here.
    */
   public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID, int index) {
       if (parent instanceof PrinterObject) {
           PrinterObject parentPrinterObject = (PrinterObject) parent;
           PrinterObjectParent grandParent = parentPrinterObject.getParent();
           if (grandParent instanceof PrinterObject) {
               PrinterObject grandParentPrinterObject = (PrinterObject) grandParent;
               PrinterObjectParent greatGrandParent = grandParentPrinterObject.getParent();
               if (greatGrandParent instanceof ReportPrinter) {
                  ReportPrinter reportPrinter=(ReportPrinter) greatGrandParent;
                  // we are in body printing of a grandchild of report printer
                   JFrame frame = DEPrintChooser.getTheOwnerFrame();
                   DocumentWindow documentWindow=(DocumentWindow)frame;
                   // The current mask path is saved before the switch, so the queued PrintHandler
                   // can go back to it afterwards.
                   String returnMask=documentWindow.getCurrentMask().getPath();
                   // The mask must be switched first, so that getCurrentPanel() returns the
                   // money-supply panel, which the next line casts.
                   documentWindow.setCurrentMask(INPUT_DAMAGES_MONEY_SUPPLY);                   
                   GeldleistungDeathPanel geldleistungDeathPanel=(GeldleistungDeathPanel)documentWindow.getCurrentPanel();
                   geldleistungDeathPanel.addRentenPrintableToReportPrinter(reportPrinter, index, returnMask);                  
               }
           }
       }

       return null;
   }	

   
   
	/**
	 * Stores the flag and applies it in three places. The periods tab keeps its chart inside
	 * DeathVersorgungsdauerPanel, so it is delegated; the two split-pane tabs go through the
	 * private overload.
	 */
	public void toggleChart(boolean show) {
		this.showGraphics=show;
		// both charts: versorgungsdauer charts has to be handled like the others
		// its placement logic is different, since its container is not a JSplitPane
		getVersorgungsdauerPanel().toggleChart(show);
		
		toggleChart(renteSplitPane,renteChartHandler);
		toggleChart(ausfallSplitPane,ausfallChartHandler);
		
	}

	/**
	 * Shows the chart only if graphics are on and this split pane currently owns a handler;
	 * otherwise the bottom is null and the table fills the pane.
	 */
	private void toggleChart(JSplitPane splitPane, VersorgungsschadenChartHandler chartHandler) {
		splitPane.setRightComponent(showGraphics&&chartHandler!=null?chartHandler.getChartPanel():null);
		splitPane.setOneTouchExpandable(showGraphics);
		if (showGraphics) {
			splitPane.setDividerSize(defaultDividerSize);
			// Reuses the previous divider position if it is positive and below 85% of the height;
			// otherwise it falls back to half. For a height of 600, a last location of 400 (under
			// 510) is kept, while 550 or 0 becomes 0.5, which is 300 pixels.
			int loc=splitPane.getLastDividerLocation();			
			if (loc>0 && loc<0.85*splitPane.getHeight()) {
				splitPane.setDividerLocation(loc);
			} else {
				splitPane.setDividerLocation(DIVIDER_PERC);
			}
		} else {
			// Hiding pushes the divider to the bottom and sets its size to 0, so no draggable
			// handle remains.
			splitPane.setDividerLocation(1.0);
			splitPane.setDividerSize(0);
		}
	}

	/**
	 * Rebuilds the person columns of the supply-loss table from the manager's current list of
	 * supplied persons. The manager's timestamp and changed state is captured first and restored
	 * at the end, so the rebuild itself leaves that state unchanged.
	 */
	private void handlePersonsColumns() {
		TimestampAndChangedInfo timestampAndChangedInfo=LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);

		List<NamedPerson> persons=fManager.queryVersorgtePersonen();
		int colCount=fHeader2.getColumnModel().getColumnCount();
		// remove all person columns
		for (int i = colCount-1; i >=5; i--) {
			fHeader2.getColumnModel().removeColumn(i);
		}
		// Trims the attribute lists of the main model and of every nested period-list model back
		// to the five fixed attributes. With two persons there are 8 columns (5 fixed, 2 persons,
		// 1 comment); the loop removes columns 7, 6 and 5, and the lists shrink from 8 to 5.
		if (colCount>5) {
			fModel2.setVectorsSize(5);
			Component comps[]=getVersorgungsausfallList().getComponents();
			for (Component comp : comps) {
				if (comp instanceof TimelinePeriodListPanel) {
					TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) comp;
					timelinePeriodListPanel.getModel().setVectorsSize(5);
				}			
			}
		}
		// recreate them, and then disable them, if the timeline has no corresponding supply
		for (NamedPerson person : persons) {
			PanelListColumn personColumn = getPersonColumn(person);
			addPersonAttributeNameInTimelinePeriodListPanels(person);
			fHeader2.getColumnModel().addColumn(personColumn);
		}
		// Runs only after all person columns exist, because it walks the row cells from index 5
		// upward.
		disableUnversorgtPersons();
		
		// The comment attribute and its column are appended last. The print methods rely on this
		// when they restore the width at getColumnCount()-1.
		fModel2.addAttributeName("comment");
		Component comps[]=getVersorgungsausfallList().getComponents();
		for (Component comp : comps) {
			if (comp instanceof TimelinePeriodListPanel) {
				TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) comp;
				timelinePeriodListPanel.getModel().addAttributeName("comment");
			}			
		}
		fHeader2.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"),777)); //$NON-NLS-1$
		
		// Null until initializeModelVersorgungsausfall has created the quota column.
		if (versorgungsquoteInProzColumn!=null) {
			((FloatButtonColumnVA)versorgungsquoteInProzColumn).refreshQuoteHeader();
		}
		LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
	}

	/**
	 * Mirrors the attribute name that getPersonColumn adds to fModel2 into each nested
	 * TimelinePeriodListPanel model, using the same prefix choice based on percentView.
	 */
	private void addPersonAttributeNameInTimelinePeriodListPanels(NamedPerson person) {
		Component comps[]=getVersorgungsausfallList().getComponents();
		for (Component comp : comps) {
			if (comp instanceof TimelinePeriodListPanel) {
				TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) comp;
				if (percentView) {
					timelinePeriodListPanel.getModel().addAttributeName("rawpersanrech"+person.getName()); //$NON-NLS-1$					
				} else {
					timelinePeriodListPanel.getModel().addAttributeName("versorgungabsolut"+person.getName()); //$NON-NLS-1$
				}
			}			
		}
	}

	/**
	 * Builds the column for one person, titled with the "firstname" attribute and 83 wide. In
	 * percent view it is a float column from 0 to 100 with " % " in front of the name; otherwise
	 * it is an integer column from 0 to Integer.MAX_VALUE. It also adds the matching attribute
	 * name to fModel2 as a side effect.
	 */
	private PanelListColumn getPersonColumn(NamedPerson person) {
		PanelListColumn personColumn=null;
		if (percentView) {
			personColumn=new FloatColumn(" % "+person.getAttribute("firstname"),83,1,0,100); //$NON-NLS-1$ //$NON-NLS-2$
			fModel2.addAttributeName("rawpersanrech"+person.getName()); //$NON-NLS-1$
		} else {
			personColumn = new IntegerColumn(person.getAttribute("firstname"),83,1,0,Integer.MAX_VALUE); //$NON-NLS-1$
			fModel2.addAttributeName("versorgungabsolut"+person.getName()); //$NON-NLS-1$
		}
		return personColumn;
	}

	/**
	 * Disables the person columns of persons without supply in the given period.
	 */
	private void disableUnversorgtPersons() {
		// For PeriodRowPanel rows, the cells from index 5 on are disabled, unfocusable and greyed
		// only when isPersonVersorgt says that column's person has no supply according to the
		// "checkboxrs" flag. In other rows, every cell from index 5 on is disabled.
		Component comps[]=ivjVersorgungsausfallList.getComponents();
		for (Component comp : comps) {
			if (comp instanceof TimelinePeriodListPanel) {
				TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) comp;
				Component rows[]=timelinePeriodListPanel.getComponents();
				for (Component row : rows) {
					for (int i = 5; i < ((JPanel)row).getComponentCount(); i++) {
						if (row instanceof PeriodRowPanel) {
							PeriodRowPanel periodRowPanel=(PeriodRowPanel)row;
							PanelListModel lModel = periodRowPanel.getPanelList().getModel();							
							if (!periodRowPanel.isPersonVersorgt(lModel,i,"checkboxrs")) {
								periodRowPanel.getComponent(i).setEnabled(false);
								periodRowPanel.getComponent(i).setFocusable(false);
								periodRowPanel.getComponent(i).setBackground(LeoColors.DISABLED_FIELD_COLOR);								
							}
						} else {
							((JPanel)row).getComponent(i).setEnabled(false);
							((JPanel)row).getComponent(i).setFocusable(false);
						}
					}					
				}			
			}			
		}
	}	
	
	/**
	 * The column rebuild is queued with invokeLater, while the rest runs at once: the superclass
	 * and periods-panel preparation, a chart redraw, and moving the chart into the currently
	 * selected tab.
	 */
	public void aboutToBeShown() {
		// rebuild the person columns asynchronously, after the pending events are dispatched
		SwingUtilities.invokeLater(this::handlePersonsColumns);
		
		super.aboutToBeShown();
		getVersorgungsdauerPanel().aboutToBeShown();
		updateFreeChart();
		Component c=getRentenTabber().getSelectedComponent();
		reparentTheChart(c);		
	}

	/**
	 * Each of the four tab pages is printable; with no selection nothing is, and any other
	 * component is left to the superclass.
	 */
	public boolean canPrint() {
		Component c = getRentenTabber().getSelectedComponent();
		if (c == null) {
			return false;
		} else if (c == getVersorgungFreeChartGraphicPage()) {
			return true;
		} else if (c==ivjVersorgungsdauerPage) {
			return true;
		} else if (c==ivjRentenPage) {
			return true;
		} else if (c==ivjVersorgungsausfallPage) {
			return true;
		} else {
			return super.canPrint();
		}
	}

	/**
	 * Prints only the shared chart panel, with an empty title, in a 1000 by 700 window. The page
	 * number is 1 when none is given, else the given number plus one, so 4 gives 5. disableDialogs
	 * skips the print dialog.
	 */
	private void printVersorgungChart(Integer pageNumber, boolean disableDialogs) {
		int num =  ((pageNumber == null) ? 1 : pageNumber.intValue() + 1);
		ArrayList<Component> compsVec = new ArrayList<Component>();

		compsVec.add(versorgungsschadenChartHandler.getChartPanel());
		ReportPrinter printer = null;
		printer = ObjectSpacePanel.createReportPrinterJob(null);
		printer.setCurrentPage(num);
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			Component [] compsToPrint = new Component [compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame()); //$NON-NLS-1$
			ph.setVerticalGap(0);
			ph.setWindowWidth(1000);
			ph.setWindowHeight(700);
			if (disableDialogs) {
			   ph.setPrintWithoutPrintDialog(true);
			}
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
		} finally {
			// The job is ended in finally, so it is closed even when printing throws; the page
			// number is recorded afterwards in both cases.
			printer.endJob();
		}
		IVPrintChooser.setLastPrintedPageNumber(num);
	}

	/**
	 * The major Active Page Printing: Create and launch a printer job,
	 * create a report, possibly with Header and Footer, and finally hand over
	 * to the new PrintHandler.
	 */
	public void printActivePage() {
		// Dispatches by the identity of the selected page component, in the same order as
		// canPrint.
		Component c = getRentenTabber().getSelectedComponent();
		if (c == getVersorgungFreeChartGraphicPage()) {
			printVersorgungChart(null, false);
		} else if (c==ivjVersorgungsdauerPage) {
			printVersorgungsdauerPanel();			
		}	else if (c==ivjRentenPage) {				
			printRentenPage();
		}	else if (c==ivjVersorgungsausfallPage) {
			printVersorgungsausfallPage();		
		} else {
			super.printActivePage();
		}
	}

	/**
	 * Prints the periods tab. The comment column is shrunk and its cells hidden; the hidden
	 * components are collected in hiddenComps. The header and each table row are added as separate
	 * components, followed by a spacer, the person chart panel and, when shown, the chart.
	 */
	private void printVersorgungsdauerPanel() {
		final JFrame frame = getRootFrame();
		ArrayList<Component> compsVec = new ArrayList<Component>();
		ArrayList<Component> hiddenComps=new ArrayList<Component>();
		
		JScrollPane sp = ivjVersorgungsdauerPanel.getJScrollPanePersonenListe();
		
		// A null result means no width was saved, and the finally block then restores no width.
		Integer savedCommentWidth=HideCommentsUtils.shrinkCommentColumn(ivjVersorgungsdauerPanel.getTableHeader().getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(ivjVersorgungsdauerPanel.getTableHeader(),hiddenComps);

		compsVec.add(ivjVersorgungsdauerPanel.getTableHeader());
		JViewport vp = sp.getViewport();
		PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
		HideCommentsUtils.hideComments(panelListPanel,hiddenComps);
		// the rows gets added as individual components on a page
		// "The View Port displays part of the entire list on a page"
		int rows = panelListPanel.getComponentCount();
		for (int k = 0; k < rows; k++) {
			compsVec.add(panelListPanel.getComponent(k));
		}
		
		// add empty line
		JLabel dummyLabel=new JLabel("  ");
		dummyLabel.setPreferredSize(new Dimension(100,50));
		compsVec.add(dummyLabel);
		
		compsVec.add(ivjVersorgungsdauerPanel.getPanelListPanelPersonenChart());
		if (ivjVersorgungsdauerPanel.getVersorgungSplitPane().getRightComponent()!=null) {
			compsVec.add(ivjVersorgungsdauerPanel.getVersorgungChartPanel());		
		}
		ReportPrinter printer=null;
		// The title is built from the mask name, the "damagerente" timeline's name and the tab
		// name.
		PeriodalTimeline val=(PeriodalTimeline) fManager.findObject("damagerente");
		String lName=val.getBezeichnung();
		String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY)+" -  "+ 						 //$NON-NLS-1$
		   lName+" - "+DialogMessages.getString(PERIODEN); //$NON-NLS-1$
		printer = createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer,
					frame);
			ph.setVerticalGap(0);
			// The print window is enlarged to 1000 by 1000 only when the chart is part of the
			// output.
			if (ivjVersorgungsdauerPanel.getVersorgungSplitPane().getRightComponent()!=null) {
				ph.setWindowWidth(1000);
				ph.setWindowHeight(1000);						
			}
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED,e.getMessage(), null);
		} finally {
			// Restoring in finally shows the hidden comment components again and puts the comment
			// column's width back, even after a failed print.
			printer.endJob();
			// restore it in any case
			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}
			if (savedCommentWidth!=null) {
				ivjVersorgungsdauerPanel.getTableHeader().getColumnModel().setColumnWidth(ivjVersorgungsdauerPanel.getTableHeader().getColumnModel().getColumnCount()-1, savedCommentWidth);
			}
			
		}		
	}

	/**
	 * Prints the pension tab. Unlike the periods tab, the whole scroll pane is printed as one
	 * component, with the chart added when the pension split pane shows it.
	 */
	private void printRentenPage() {
		final JFrame frame = getRootFrame();
		ArrayList<Component> compsVec = new ArrayList<Component>();
		ArrayList<Component> hiddenComps=new ArrayList<Component>();
		
		JScrollPane sp = getRentenScroller();
		JViewport vp = sp.getViewport();
		
		// The column-header view is the PanelListHeader set by initializeModelRente; its model
		// provides the comment column to shrink and later restore.
		PanelListColumnModel columnModel = ((PanelListHeader)sp.getColumnHeader().getView()).getColumnModel();
		Integer savedCommentWidth=HideCommentsUtils.shrinkCommentColumn(columnModel);
		HideCommentsUtils.hideCommentsInHeader((PanelListHeader)sp.getColumnHeader().getView(),hiddenComps);
					
		PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
		HideCommentsUtils.hideComments(panelListPanel,hiddenComps);
		
		compsVec.add(sp);
		if (renteSplitPane.getRightComponent()!=null) {			
			compsVec.add(renteChartHandler.getChartPanel());		
		}
		PeriodalTimeline val=(PeriodalTimeline) fManager.findObject("damagerente");
		String lName=val.getBezeichnung();
		String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY)+" -  "+ 						 //$NON-NLS-1$
		   lName+" - "+DialogMessages.getString(INSURANCES_PAYMENT_KIND_PENSION); //$NON-NLS-1$
		ReportPrinter printer = null;
		printer = createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			Component [] compsToPrint = new Component [compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			ph.setVerticalGap(0);
			if (renteSplitPane.getRightComponent()!=null) {
				ph.setWindowWidth(1000);
				ph.setWindowHeight(1000);
			}
			ph.print();
	    } catch (ReportPrinterException e) {
		    LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
	    } finally {
			printer.endJob();
			// restore it in any case
			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}
			if (savedCommentWidth!=null) {
				columnModel.setColumnWidth(columnModel.getColumnCount()-1, savedCommentWidth);				
			}			
	    }
	}

	/**
	 * Prints the supply-loss tab: fHeader2 with its person columns, then the whole list, plus the
	 * chart when the supply-loss split pane shows it. The comment column is hidden and restored
	 * the same way as on the other tabs.
	 */
	private void printVersorgungsausfallPage() {
		final JFrame frame = getRootFrame();
		ArrayList<Component> compsVec = new ArrayList<Component>();
		ArrayList<Component> hiddenComps=new ArrayList<Component>();
		
		Integer savedCommentWidth=HideCommentsUtils.shrinkCommentColumn(fHeader2.getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(fHeader2,hiddenComps);
		
		compsVec.add(fHeader2);
		HideCommentsUtils.hideComments(ivjVersorgungsausfallList,hiddenComps);
		compsVec.add(ivjVersorgungsausfallList);
		if (ausfallSplitPane.getRightComponent()!=null) {
			compsVec.add(ausfallChartHandler.getChartPanel());				
		}
		
		PeriodalTimeline val=(PeriodalTimeline) fManager.findObject("damagerente");
		String lName=val.getBezeichnung();
		String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY)+" -  "+ 						 //$NON-NLS-1$
		   lName+" - "+DialogMessages.getString(VERSORGUNGSAUSFALL_STR); //$NON-NLS-1$
		ReportPrinter printer = null;
		printer = createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);				
		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			Component [] compsToPrint = new Component [compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			ph.setVerticalGap(0);
			if (ausfallSplitPane.getRightComponent()!=null) {
				ph.setWindowWidth(1000);
				ph.setWindowHeight(1000);
			}
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
		} finally {
			printer.endJob();
			// restore it in any case
			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}
			if (savedCommentWidth!=null) {
				fHeader2.getColumnModel().setColumnWidth(fHeader2.getColumnModel().getColumnCount()-1, savedCommentWidth);				
			}					
		}
	}

	/**
	 * Clears the chart before redrawing. If the raw timeline has no start date, it returns early
	 * and leaves the chart empty. Otherwise it draws the average-pension series from the raw
	 * timeline, a billing-date marker, and the per-person series from the damage timeline.
	 */
	private void updateFreeChart() {
		PeriodalTimeline rentenDamageVal=(PeriodalTimeline)fManager.findObject("damagerente");
		String lName=rentenDamageVal.getBezeichnung();
		versorgungsschadenChartHandler.clear();
		versorgungsschadenChartHandler.setChartMaxDate(null);
		PeriodalTimeline rawRentenDamageVal=(PeriodalTimeline)fManager.findObject("rawdamagerente");		
		if (rawRentenDamageVal.getFromDate()==null) { 
			return;
		}
		// The start date is cloned because Calendar.add changes the object in place; without the
		// clone the timeline's own start would move back one year. A start in March of one year
		// gives a minimum in March of the year before.
		Calendar cal=(Calendar) rawRentenDamageVal.getFromDate().clone();
		cal.add(Calendar.YEAR,-1);
		versorgungsschadenChartHandler.setChartMinDate(cal.getTime());
		String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY)+" -  "+lName; //$NON-NLS-1$
		versorgungsschadenChartHandler.setChartTitle(title);
		versorgungsschadenChartHandler.addEinkommenSerieToChart(null,null, rawRentenDamageVal, DialogMessages.getString(DAMAGE_DURCHSCHNITT_RENTE), true);
		Calendar dt=fManager.findDate("billingdate");
		versorgungsschadenChartHandler.addMarker(dt, LeonardoMessages.getString("date.billing.short")); //$NON-NLS-1$
		// rentenDamageVal, because of the columns Versorgungsausfall of the (ausgerenteten) peko-Personen 
		versorgungsschadenChartHandler.addPersonsSeriesToChart(null,null, rentenDamageVal);
	}
	


	/**
	 * Detaches the tabber from the controller, both lists from their models and the listener from
	 * both timelines before the superclass disconnects.
	 */
	public void disconnectFromModel() {		
		fController.disconnectItem(getRentenTabber());
		getRentenList().disconnectModel();
		getVersorgungsausfallList().disconnectModel();
		disconnectChangeListeners();
		super.disconnectFromModel();
	}

	/**
	 * Each timeline has its own try block, so a missing "rawdamagerente" still lets the listener
	 * be removed from "damagerente"; the errors are only logged.
	 */
	private void disconnectChangeListeners() {
		try {
			PeriodalTimeline rawval=(PeriodalTimeline) fManager.findObject("rawdamagerente");
			rawval.removeTimelineChangeListener(timelineChangeListener);
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}
		try {
			PeriodalTimeline val=(PeriodalTimeline) fManager.findObject("damagerente");
			val.removeTimelineChangeListener(timelineChangeListener);
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}
	}

	/**
	 * Creates the graphic page and the shared chart handler together. getRentenTabber calls this
	 * while building the tabs, so the handler exists once initialize() has run.
	 */
	private JPanel getVersorgungFreeChartGraphicPage() {
		if (ivjVersorgungFreeChartGraphicPage == null) {
			ivjVersorgungFreeChartGraphicPage = new JPanel();
			ivjVersorgungFreeChartGraphicPage.setName("FreeChartGraphicPage");
			ivjVersorgungFreeChartGraphicPage.setLayout(new BorderLayout());
			versorgungsschadenChartHandler=new VersorgungsschadenChartHandler("");
			ivjVersorgungFreeChartGraphicPage.add(versorgungsschadenChartHandler.getChartPanel(), "Center");
		}
		return ivjVersorgungFreeChartGraphicPage;
	}

	private IncomePeriodsListPanel getRentenList() {
		if (ivjRentenList == null) {
			ivjRentenList = new IncomePeriodsListPanel();
			ivjRentenList.setName("RentenList");
		}
		return ivjRentenList;
	}

	/**
	 * While showGraphics is false, the split pane is built with a null bottom, so
	 * renteChartHandler is not touched during construction.
	 */
	private JPanel getRentenPage() {
		if (ivjRentenPage == null) {
			ivjRentenPage = new JPanel();
			ivjRentenPage.setName("RentenPage");
			ivjRentenPage.setLayout(new BorderLayout());
			renteSplitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT, getRentenScroller(), showGraphics? renteChartHandler.getChartPanel():null);
			renteSplitPane.setBorder(null);
			renteSplitPane.setOneTouchExpandable(showGraphics);
			// The divider size is captured here, before anything sets it to 0, so toggleChart can
			// restore it.
			defaultDividerSize=renteSplitPane.getDividerSize();
			ivjRentenPage.add(renteSplitPane, "Center");
		}
		return ivjRentenPage;
	}

	private JScrollPane getRentenScroller() {
		if (ivjRentenScroller == null) {
			ivjRentenScroller = new JScrollPane();
			ivjRentenScroller.setName("RentenScroller");
			ivjRentenScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			ivjRentenScroller.setViewportView(getRentenList());
		}
		return ivjRentenScroller;
	}

	/**
	 * The tab order is fixed: 0 periods, 1 pension, 2 supply loss, 3 graphic. getHelpId, the
	 * select methods and addPrintableToReportPrinter all rely on these indices.
	 */
	private JTabbedPane getRentenTabber() {
		if (ivjRentenTabber == null) {
			ivjRentenTabber = new JTabbedPane();
			ivjRentenTabber.setName("RentenTabber");
			ivjRentenTabber.insertTab(DialogMessages.getString(PERIODEN), null, getVersorgungsdauerPage(), null, 0);
			ivjRentenTabber.insertTab(DialogMessages.getString(INSURANCES_PAYMENT_KIND_PENSION), null, getRentenPage(), null, 1);			
			ivjRentenTabber.insertTab(DialogMessages.getString(VERSORGUNGSAUSFALL_STR), null, getVersorgungsausfallPage(), null, 2);
			ivjRentenTabber.insertTab(DialogMessages.getString("damages.income.graphic"), null, getVersorgungFreeChartGraphicPage(), null, 3);
			// The listener is added after all four tabs are inserted, so the inserts do not fire
			// it.
			addChangeListenerToRentenTabber();
		}
		return ivjRentenTabber;
	}

	/**
	 * On each tab change the listener updates help and citation (inside a DocumentWindow only),
	 * tells the owner whether the graphic tab is selected, and moves the chart into the new tab.
	 */
	private void addChangeListenerToRentenTabber() {
		ivjRentenTabber.addChangeListener(e->{
			JFrame rootFrame = getRootFrame();
			if (rootFrame instanceof DocumentWindow) {
				DocumentWindow dw=(DocumentWindow)rootFrame;
				dw.updateHelpId();
				updateCitation();				
			}
			if (ivjRentenTabber.getSelectedComponent()==ivjVersorgungsausfallPage){
				// rebuild the person columns twice deferred, after the tab switch has been processed
				SwingUtilities.invokeLater(()->{
					SwingUtilities.invokeLater(this::handlePersonsColumns);					
				});				
			}
			final Component c = ivjRentenTabber.getSelectedComponent();
			geldLeistungDeathPanel.handleGraphicPageSelected(c == getVersorgungFreeChartGraphicPage());
			reparentTheChart(c);
			// Runs once, on the first tab change, to place both split-pane dividers: at half when
			// graphics are on, otherwise at the bottom with zero size.
			if (firstTime) {
				firstTime=false;
				renteSplitPane.setDividerLocation(showGraphics?DIVIDER_PERC:1.0);
				ausfallSplitPane.setDividerLocation(showGraphics?DIVIDER_PERC:1.0);
				if (!showGraphics) {
					renteSplitPane.setDividerSize(0);
					ausfallSplitPane.setDividerSize(0);
				}
			}			
		});
	}


	/**
	 * Moves the one chart panel to the target tab. It removes the panel from its current parent,
	 * hands the handler to the target slot, sets the other slots to null, and applies toggleChart
	 * to each. For any component other than the four pages, nothing changes.
	 */
	private void reparentTheChart(final Component c) {
		if (c == getVersorgungFreeChartGraphicPage()) {
			Container parent = versorgungsschadenChartHandler.getChartPanel().getParent();
			if (parent != null) {
				parent.remove(versorgungsschadenChartHandler.getChartPanel());
			}
			// show it empty
			renteChartHandler=null;
			// A null handler makes toggleChart put null in the split pane's bottom, so the pension
			// tab shows only its table.
			toggleChart(renteSplitPane,renteChartHandler);
			ausfallChartHandler=null;
			toggleChart(ausfallSplitPane,ausfallChartHandler);
			getVersorgungsdauerPanel().setChartHandler(null);
			getVersorgungsdauerPanel().toggleChart(showGraphics);						
			// On the graphic tab the chart fills the page center, after all three other tabs have
			// released it.
			ivjVersorgungFreeChartGraphicPage.add(versorgungsschadenChartHandler.getChartPanel(), "Center");
		}	else if (c==getRentenPage()) {
			// first remove it from its current parent
				Container parent = versorgungsschadenChartHandler.getChartPanel().getParent();
				if (parent != null) {
					parent.remove(versorgungsschadenChartHandler.getChartPanel());
				}
				// The pension tab gets the handler, and toggleChart puts the chart panel below the
				// table if graphics are on.
				renteChartHandler=versorgungsschadenChartHandler;				
				toggleChart(renteSplitPane,renteChartHandler);
				ausfallChartHandler=null;
				toggleChart(ausfallSplitPane,ausfallChartHandler);
				// show it empty
				getVersorgungsdauerPanel().setChartHandler(null);
				getVersorgungsdauerPanel().toggleChart(showGraphics);						
		} else if (c == getVersorgungsausfallPage()) {
			Container parent = versorgungsschadenChartHandler.getChartPanel().getParent();
			if (parent != null) {
				parent.remove(versorgungsschadenChartHandler.getChartPanel());
			}
			ausfallChartHandler=versorgungsschadenChartHandler;
			toggleChart(ausfallSplitPane,ausfallChartHandler);
			// show it empty
			renteChartHandler=null;
			toggleChart(renteSplitPane,renteChartHandler);
			getVersorgungsdauerPanel().setChartHandler(null);
			getVersorgungsdauerPanel().toggleChart(showGraphics);						
		} else if (c == getVersorgungsdauerPage()) {
			Container parent = versorgungsschadenChartHandler.getChartPanel().getParent();
			if (parent != null) {
				parent.remove(versorgungsschadenChartHandler.getChartPanel());
			}
			// show it empty
			ausfallChartHandler=null;
			toggleChart(ausfallSplitPane,ausfallChartHandler);
			renteChartHandler=null;
			toggleChart(renteSplitPane,renteChartHandler);
			// The periods tab receives the handler through DeathVersorgungsdauerPanel, which
			// places the chart itself.
			getVersorgungsdauerPanel().setChartHandler(versorgungsschadenChartHandler);
			getVersorgungsdauerPanel().toggleChart(showGraphics);									
		}
	}

	private VersorgungsausfallPeriodsListPanel getVersorgungsausfallList() {
		if (ivjVersorgungsausfallList == null) {
			ivjVersorgungsausfallList = new VersorgungsausfallPeriodsListPanel();
			ivjVersorgungsausfallList.setName("VersorgungsausfallList");
			// With a null layout manager, Swing does not position the children; their bounds must
			// be set explicitly.
			ivjVersorgungsausfallList.setLayout(null);
		}
		return ivjVersorgungsausfallList;
	}

	/**
	 * Return the VersorgungsausfallPage property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getVersorgungsausfallPage() {
		if (ivjVersorgungsausfallPage == null) {
			ivjVersorgungsausfallPage = new JPanel();
			ivjVersorgungsausfallPage.setName("VersorgungsausfallPage");
			ivjVersorgungsausfallPage.setLayout(new BorderLayout());

			// wrap the split pane into another panel together with the radio buttons
			JPanel panel=new JPanel(new BorderLayout());
			ausfallSplitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,getVersorgungsausfallScroller(),showGraphics?
					ausfallChartHandler.getChartPanel():null);
			ausfallSplitPane.setBorder(null);
			ausfallSplitPane.setOneTouchExpandable(showGraphics);
			panel.add(ausfallSplitPane, "Center");

			JPanel radioPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
			JRadioButton percentViewButton=new JRadioButton(DialogMessages.getString("proz.anteil")); //$NON-NLS-1$
			// Switching view resets the flag and rebuilds the columns right away, replacing the
			// person columns and their attribute names.
			percentViewButton.addActionListener((e)->{
				percentView=true;
				handlePersonsColumns();
			});
			JRadioButton absoluteViewButton=new JRadioButton(DialogMessages.getString("abs.betraege")); //$NON-NLS-1$
			absoluteViewButton.addActionListener((e)->{
				percentView=false;																
				handlePersonsColumns();																
			});
			radioPanel.add(percentViewButton);
			radioPanel.add(absoluteViewButton);
			// The ButtonGroup makes the two views exclusive; percent is preselected to match
			// percentView's initial value true.
			ButtonGroup group=new ButtonGroup();
			group.add(percentViewButton);
			group.add(absoluteViewButton);
			percentViewButton.setSelected(true);
			panel.add(radioPanel,"North");
			ivjVersorgungsausfallPage.add(panel, "Center");
		}
		return ivjVersorgungsausfallPage;
	}

	/**
	 * Return the VersorgungsausfallScroller property value.
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getVersorgungsausfallScroller() {
		if (ivjVersorgungsausfallScroller == null) {
			ivjVersorgungsausfallScroller = new JScrollPane();
			ivjVersorgungsausfallScroller.setName("VersorgungsausfallScroller");
			ivjVersorgungsausfallScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			ivjVersorgungsausfallScroller.setViewportView(getVersorgungsausfallList());
		}
		return ivjVersorgungsausfallScroller;
	}

	private JPanel getVersorgungsdauerPage() {
		if (ivjVersorgungsdauerPage == null) {
			ivjVersorgungsdauerPage = new JPanel();
			ivjVersorgungsdauerPage.setName("VersorgungsdauerPage");
			ivjVersorgungsdauerPage.setLayout(new BorderLayout());
			ivjVersorgungsdauerPage.add(getVersorgungsdauerPanel(), "Center");
		}
		return ivjVersorgungsdauerPage;
	}

	private DeathVersorgungsdauerPanel getVersorgungsdauerPanel() {
		if (ivjVersorgungsdauerPanel == null) {
			ivjVersorgungsdauerPanel = new DeathVersorgungsdauerPanel(1);
			ivjVersorgungsdauerPanel.setName("VersorgungsdauerPanel");
		}
		return ivjVersorgungsdauerPanel;
	}

	/**
	 * Builds the tab pane, which also creates the chart handler, and prepares the timeline
	 * listener. The listener is registered in updateFromPrefs, not here. Help IDs are attached to
	 * the three table views.
	 */
	private void initialize() {
		setName("GeldleistungRentenPanel");
		setLayout(new BorderLayout());
		add(getRentenTabber(), "Center");
		timelineChangeListener=(e)->{
			// we must wait (for timelines change) && after all the events get dispatched
			SwingUtilities.invokeLater(()-> {
				updateFreeChart();
				JFrame rootFrame = getRootFrame();
				if (rootFrame instanceof DocumentWindow) {
					((DocumentWindow)rootFrame).updateDeathMoneySupplyVisibility(false);
				}
			});
		};
		
		CSH.setHelpIDString(getVersorgungsdauerPanel(), "Tod_Eingaben_Schaden_Ausrenten_Perioden");
		CSH.setHelpIDString(getRentenList(), "Tod_Eingaben_Schaden_Ausrenten_Rente");
		CSH.setHelpIDString(getVersorgungsausfallList(), "Tod_Eingaben_Schaden_Ausrenten_verausfall");
	}

	/**
	 * We return the correct topic depending on the currently selected tabbed page.
	 */
	public String getHelpId() {
		// Indices 0 to 2 match the table tabs; the graphic tab and a missing selection (-1) fall
		// into the last branch.
		int index=getRentenTabber().getSelectedIndex();
		if (index==0) {
			return "Tod_Eingaben_Schaden_Ausrenten_Perioden";
		} else if (index==1) {
			return "Tod_Eingaben_Schaden_Ausrenten_Rente";			
		} else if (index==2) {
			return "Tod_Eingaben_Schaden_Ausrenten_verausfall";
		} else {
			return "Update06_12";
		}
	}

	/**
	 * Builds the pension table with four columns: from, to, mandatory average pension, and
	 * comment. These map by position to the attributes fromdate, todate, startvalue and comment of
	 * the raw timeline. The date columns accept the listed symbols as input.
	 */
	public void initializeModelRente() {
		PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
		cm.setColumnMargin(0);
		PanelListHeader fHeader1 = new PanelListHeader(cm, getRentenList());

		DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"), 96, 0, fManager, 8); //$NON-NLS-1$
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("DE"); //$NON-NLS-1$
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("AHV");
		fHeader1.getColumnModel().addColumn(lDateColumn);
		lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"), 116, -1, fManager, 8); //$NON-NLS-1$
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("AHV");
		lDateColumn.addSymbol("EARD");
		fHeader1.getColumnModel().addColumn(lDateColumn);
		
		// Kept in a field for updateComponentsFont.
		averageRenteColumn=new IntegerButtonColumn(DialogMessages.getString(DAMAGE_DURCHSCHNITT_RENTE),140,0,MANDATORY);
		fHeader1.getColumnModel().addColumn(averageRenteColumn);		
		
		fHeader1.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"),777)); //$NON-NLS-1$
		
		fModel1 = new PeriodsListModel(fHeader1.getColumnModel());
		fModel1.setMainTimeline(fRawRentenTimeline);
		fModel1.addAttributeName("fromdate");
		fModel1.addAttributeName("todate");
		fModel1.addAttributeName("startvalue");
		fModel1.addAttributeName("comment");		
		getRentenList().setSelectionModel(new PanelListSelectionModel());
		getRentenList().setModel(fModel1);
		getRentenScroller().setColumnHeaderView(fHeader1);
	}

	/**
	 * Builds the supply-loss table's five fixed columns. They map by position to fromdate, todate,
	 * rawstartvalue (average pension), percentstartvalue (quota from 0 to 100 percent) and
	 * startvalue (loss per year). handlePersonsColumns appends the person columns and the comment
	 * column after them.
	 */
	public void initializeModelVersorgungsausfall() {
		PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
		cm.setColumnMargin(0);
		fHeader2 = new PanelListHeader(cm, getVersorgungsausfallList());
		DateFieldColumn lDateColumn = new DateFieldColumn(DialogMessages.getString("damage.income.from"), 116, 0, true, fManager); //$NON-NLS-1$
		fHeader2.getColumnModel().addColumn(lDateColumn);
		lDateColumn = new DateFieldColumn(DialogMessages.getString("damage.income.to"), 116, -1, true, fManager); //$NON-NLS-1$
		fHeader2.getColumnModel().addColumn(lDateColumn);
		durchschnittrenteColumn=new IntegerColumn(DialogMessages.getString(DAMAGE_DURCHSCHNITT_RENTE),100,0);
		fHeader2.getColumnModel().addColumn(durchschnittrenteColumn);
		int [] minMaxArray={0,100};
		versorgungsquoteInProzColumn=new FloatButtonColumnVA(DialogMessages.getString("html.damage.quoteproz"),67,minMaxArray,1,RENTEN_CALC);				//$NON-NLS-1$
		versorgungsquoteInProzColumn.setToolTipText(TooltipsMessages.getString("tod.versorgungausgeldleistung.versorgungsquoteinprozent")); //$NON-NLS-1$
		fHeader2.getColumnModel().addColumn(versorgungsquoteInProzColumn);
		versorgungsausfalljahrColumn=new IntegerColumn(DialogMessages.getString("damage.ausfalljahr"),67,1);
		fHeader2.getColumnModel().addColumn(versorgungsausfalljahrColumn);
		// fModel2 and fHeader2 are replaced on each call, and the list gets a new selection model
		// and model. Person columns exist again only after the next handlePersonsColumns.
		fModel2 = new PeriodsListModel(fHeader2.getColumnModel());
		fModel2.setMainTimeline(fRentenTimeline);
		fModel2.addAttributeName("fromdate");
		fModel2.addAttributeName("todate");
		fModel2.addAttributeName("rawstartvalue");
		fModel2.addAttributeName("percentstartvalue");
		fModel2.addAttributeName("startvalue");
		getVersorgungsausfallList().setSelectionModel(new PanelListSelectionModel());
		getVersorgungsausfallList().setModel(fModel2);
		getVersorgungsausfallScroller().setColumnHeaderView(fHeader2);
	}

	/**
	 * Must run after initialize(). The timelines are looked up first because both initializeModel
	 * methods bind their models to these fields. setDisableRecreatePeriods is switched on only
	 * around the chart handler's setManager call and then switched off again.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		fRawRentenTimeline = (PeriodalTimeline) fManager.findObject("rawdamagerente");
		fRentenTimeline = (PeriodalTimeline) fManager.findObject("damagerente");
		getVersorgungsdauerPanel().setEndageField("endagers"); //$NON-NLS-1$
		getVersorgungsdauerPanel().setCheckboxField("checkboxrs"); //$NON-NLS-1$
		getVersorgungsdauerPanel().setVonField("startDaters");
		versorgungsschadenChartHandler.setEndageStr("endagers"); //$NON-NLS-1$
		getVersorgungsdauerPanel().setManager(fManager);
		((PersonalTimeline)fRentenTimeline).setDisableRecreatePeriods(true);
		versorgungsschadenChartHandler.setManager(fManager);
		((PersonalTimeline)fRentenTimeline).setDisableRecreatePeriods(false);		
		getRentenTabber().addChangeListener(fController);
		fController.hiliteSelectedTab(getRentenTabber());
		
		// The models must exist before the quota column can be given fModel2 on the next line.
		initializeModelRente();
		initializeModelVersorgungsausfall();
		
		((FloatButtonColumnVA)versorgungsquoteInProzColumn).setPeriodsListModel(fModel2);
		try {
			PeriodalTimeline rawval=(PeriodalTimeline) fManager.findObject("rawdamagerente");
			// Removing before adding means a repeated updateFromPrefs does not leave the listener
			// registered twice on the same timeline.
			rawval.removeTimelineChangeListener(timelineChangeListener);
			rawval.addTimelineChangeListener(timelineChangeListener);
			PeriodalTimeline val=(PeriodalTimeline) fManager.findObject("damagerente");
			val.removeTimelineChangeListener(timelineChangeListener);
			val.addTimelineChangeListener(timelineChangeListener);
		} catch (ObjectNotDeclaredError e) {		
			LeoAlert.verboseInternalError(getRootFrame(),e);
		}
	}

	public boolean validateInputs() {
		return validateInputs(false);
	}

	/**
	 * Accepts every input in every case; the silent flag has no effect.
	 */
	public boolean validateInputs(boolean silent) {
		return true;
	}	
	
   /**
    * Refreshes the header renderers of the stored columns and passes the font change on to the
    * periods panel; it needs updateFromPrefs to have set these fields.
    */
   public void updateComponentsFont(boolean bigFont) {
      averageRenteColumn.refreshHeaderRenderer();
      versorgungsquoteInProzColumn.refreshHeaderRenderer();
      versorgungsausfalljahrColumn.refreshHeaderRenderer();
      durchschnittrenteColumn.refreshHeaderRenderer();
      getVersorgungsdauerPanel().updateComponentsFont(bigFont);
   }
	
		
	/**
	 * Tells the owner whether the graphic tab is selected, using the same test as the tab
	 * listener.
	 */
	public void handleGraphicsButtonVisibility() {
		final Component c = getRentenTabber().getSelectedComponent();
		geldLeistungDeathPanel.handleGraphicPageSelected(c == getVersorgungFreeChartGraphicPage());
	}


	/**
	 * Tree-print entry point. Index 0 to 3 selects the tab, and any other index queues nothing, as
	 * does a missing owner frame. On success, hidden components are shown again by the handler's
	 * listener when the report ends. On an exception, they are shown again here.
	 */
	public void addPrintableToReportPrinter(ReportPrinter reportPrinter,int index,String returnMask) {

		JFrame frame = DEPrintChooser.getTheOwnerFrame();
		if (frame!=null) {
				ArrayList<Component> hiddenComps=new ArrayList<>();
				try {					
					if (index==0) {
						treePrintPeriods(frame, returnMask,reportPrinter,hiddenComps);
					} else if (index==1) {
						treePrintRente(frame, returnMask,reportPrinter,hiddenComps);						
					} else if (index==2) {
						treePrintVersorgungsausfall(frame, returnMask,reportPrinter,hiddenComps);
					} else if (index==3) {
						treePrintChart(frame, returnMask,reportPrinter);						
					}
				} catch (ReportPrinterException e) {
					LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
					for (Component comp : hiddenComps) {
						comp.setVisible(true);
					}		
				}
		}

	}

	/**
	 * Hides the comment column and collects the header, each row and the person chart, like the
	 * direct print but without the spacer or chart. It then queues a PrintHandler bound to its own
	 * job, the money-supply mask and the return mask on the shared reportPrinter.
	 */
	private void treePrintPeriods(final JFrame frame,String returnMask,ReportPrinter reportPrinter, ArrayList<Component> hiddenComps) throws ReportPrinterException {
		ArrayList<Component> compsVec = new ArrayList<Component>();
		JScrollPane sp = ivjVersorgungsdauerPanel.getJScrollPanePersonenListe();
		
		// hide the comment column
		Integer savedCommentWidth=HideCommentsUtils.shrinkCommentColumn(ivjVersorgungsdauerPanel.getTableHeader().getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(ivjVersorgungsdauerPanel.getTableHeader(),hiddenComps);
		
		compsVec.add(ivjVersorgungsdauerPanel.getTableHeader());
		JViewport vp = sp.getViewport();
		PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
		HideCommentsUtils.hideComments(panelListPanel,hiddenComps);
		
		int rows = panelListPanel.getComponentCount();
		for (int k = 0; k < rows; k++) {
			compsVec.add(panelListPanel.getComponent(k));
		}
		compsVec.add(ivjVersorgungsdauerPanel.getPanelListPanelPersonenChart());
		PeriodalTimeline val=(PeriodalTimeline) fManager.findObject("damagerente");
		String lName=val.getBezeichnung();
		String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY)+" -  "+ 						 //$NON-NLS-1$
		   lName+" - "+DialogMessages.getString(PERIODEN); //$NON-NLS-1$
		ReportPrinter printer = null;
		printer = createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		Component [] compsToPrint = new Component [compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame,printer, INPUT_DAMAGES_MONEY_SUPPLY, returnMask);
		// note: we must reclaim this components, when printing is finished
		// this listener gets notified after the reports ends
	    ph.addPrinterListener(()->{
			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}
			if (savedCommentWidth!=null) {
				ivjVersorgungsdauerPanel.getTableHeader().getColumnModel().setColumnWidth(ivjVersorgungsdauerPanel.getTableHeader().getColumnModel().getColumnCount()-1, savedCommentWidth);
			}			
		});
	      
	    reportPrinter.addPrintHandler(ph);		
	}
	/**
	 * Tree variant of printRentenPage. The pension scroll pane is queued as one component; no
	 * chart is included, and the hidden comment parts come back through the printer listener.
	 */
	private void treePrintRente(final JFrame frame,String returnMask,final ReportPrinter reportPrinter, ArrayList<Component> hiddenComps) throws ReportPrinterException {
		ArrayList<Component> compsVec = new ArrayList<Component>();
		JScrollPane sp = getRentenScroller();
		JViewport vp = sp.getViewport();
		
		Integer savedCommentWidth=HideCommentsUtils.shrinkCommentColumn(((PanelListHeader)sp.getColumnHeader().getView()).getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(((PanelListHeader)sp.getColumnHeader().getView()),hiddenComps);
		PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
		HideCommentsUtils.hideComments(panelListPanel,hiddenComps);
		
		
		compsVec.add(sp);
		PeriodalTimeline val=(PeriodalTimeline) fManager.findObject("damagerente");
		String lName=val.getBezeichnung();
		String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY)+" -  "+ 						 //$NON-NLS-1$
		   lName+" - "+DialogMessages.getString(INSURANCES_PAYMENT_KIND_PENSION); //$NON-NLS-1$
		ReportPrinter printer = null;
		printer = createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		Component [] compsToPrint = new Component [compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame,printer, INPUT_DAMAGES_MONEY_SUPPLY, returnMask);
		ph.setVerticalGap(0);
	    ph.addPrinterListener(()->{
			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}
			if (savedCommentWidth!=null) {
				((PanelListHeader)sp.getColumnHeader().getView()).getColumnModel().setColumnWidth(((PanelListHeader)sp.getColumnHeader().getView()).getColumnModel().getColumnCount()-1, savedCommentWidth);
			}			
		});	    	      
	    reportPrinter.addPrintHandler(ph);				
	}

	/**
	 * Rebuilds the person columns synchronously first, so the header and rows captured for the
	 * report match the current persons and view.
	 */
	private void treePrintVersorgungsausfall(final JFrame frame,String returnMask,final ReportPrinter reportPrinter, ArrayList<Component> hiddenComps) throws ReportPrinterException {
		handlePersonsColumns();
		ArrayList<Component> compsVec = new ArrayList<Component>();
		Integer savedCommentWidth=HideCommentsUtils.shrinkCommentColumn(fHeader2.getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(fHeader2,hiddenComps);
		compsVec.add(fHeader2);
		HideCommentsUtils.hideComments(ivjVersorgungsausfallList,hiddenComps);
		compsVec.add(ivjVersorgungsausfallList);
		PeriodalTimeline val=(PeriodalTimeline) fManager.findObject("damagerente");
		String lName=val.getBezeichnung();
		String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY)+" -  "+ 						 //$NON-NLS-1$
		   lName+" - "+DialogMessages.getString(VERSORGUNGSAUSFALL_STR); //$NON-NLS-1$
		ReportPrinter printer = null;
		printer = createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		Component [] compsToPrint = new Component [compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame,printer, INPUT_DAMAGES_MONEY_SUPPLY, returnMask);
		ph.setVerticalGap(0);
	    ph.addPrinterListener(()->{
			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}
			if (savedCommentWidth!=null) {
				fHeader2.getColumnModel().setColumnWidth(fHeader2.getColumnModel().getColumnCount()-1, savedCommentWidth);
			}
		});	    	      
	    reportPrinter.addPrintHandler(ph);						
	}

	/**
	 * Queues the chart alone, in a 1000 by 700 window. It hides nothing, so no printer listener is
	 * needed.
	 */
	private void treePrintChart(JFrame frame,String returnMask,ReportPrinter reportPrinter) throws ReportPrinterException {
		ArrayList<Component> compsVec = new ArrayList<Component>();

		// If a tab switch left the panel without a parent, it is put back on the graphic page; the
		// remove before the add makes sure it is attached only once.
		if (versorgungsschadenChartHandler.getChartPanel().getParent()==null) {
			ivjVersorgungFreeChartGraphicPage.remove(versorgungsschadenChartHandler.getChartPanel());
			ivjVersorgungFreeChartGraphicPage.add(versorgungsschadenChartHandler.getChartPanel(), "Center");
		}
		
		updateFreeChart();
		// The chart is redrawn and sized to its preferred size, so it has dimensions to print even
		// if no layout has run.
		versorgungsschadenChartHandler.getChartPanel().setSize(versorgungsschadenChartHandler.getChartPanel().getPreferredSize());
		compsVec.add(versorgungsschadenChartHandler.getChartPanel());
		ReportPrinter printer = ObjectSpacePanel.createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		Component [] compsToPrint = new Component [compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, frame,printer, INPUT_DAMAGES_MONEY_SUPPLY, returnMask); //$NON-NLS-1$
		ph.setVerticalGap(0);
		ph.setWindowWidth(1000);
		ph.setWindowHeight(700);
		reportPrinter.addPrintHandler(ph);
	}

	
	public void updateCitation() {
		// Expects this panel's grandparent to be a JTabbedPane. A parent tab titled X and an inner
		// tab titled Y give the citation path "X.Y".
		JTabbedPane parentTabbedPane=(JTabbedPane)this.getParent().getParent();
		String parentTabTitle = parentTabbedPane.getTitleAt(parentTabbedPane.getSelectedIndex());
		String tabTitle = getRentenTabber().getTitleAt(getRentenTabber().getSelectedIndex());
		if (getRootFrame() instanceof DocumentWindow) {
			((DocumentWindow)getRootFrame()).updateCitationPath(parentTabTitle + "." + tabTitle);
		}		
	}
		
	public void selectPeriodsTab() {
		// Selecting an index fires the tab change listener, which moves the chart and updates help
		// and citation.
		getRentenTabber().setSelectedIndex(0);
	}
	
	public void selectRenteTab() {
		getRentenTabber().setSelectedIndex(1);
	}
	
	public void selectVersorgungsausfallTab() {
		getRentenTabber().setSelectedIndex(2);
	}
	
	public void selectGrafikTab() {
		getRentenTabber().setSelectedIndex(3);		
	}

	/**
	 * Clears in this order: person supply comments, durations and checkboxes, then the comment and
	 * amount of every raw period, then quotas and comments of the damage periods. The last step
	 * also rebuilds the person columns.
	 */
	public void deleteAllRows() {
		// delete the supply comment of the persons
		deleteRsSupplyComment();
		// Delete Versorgungsdauer and its checkboxes
		getVersorgungsdauerPanel().resetDauer("endagers");
		// delete the amount field and comment of the main peko periods (for all periods)
		TimelinePeriod firstPeriod=fModel1.getMainPeriod(0);		
		int count=firstPeriod.getTimeline().getPeriodCount();
		for (int i = 0; i < count; i++) {
			final TimelinePeriod period = firstPeriod.getTimeline().getPeriod(i);
			period.clearAttributesStartingWith("comment");
			period.setAttribute("startvalue", null);
		}
		// Delete  "percentstartvalue" column/field and comment of each "Versorgungausfall" period
		deleteQuotasAndComments();
	}

	/**
	 * Erases the supply comment of every supplied person.
	 */
	private void deleteRsSupplyComment() {
		// Only persons returned by queryVersorgtePersonen are touched; each loses its
		// "comment-SupplyKind1" attribute.
		List<NamedPerson> persons=fManager.queryVersorgtePersonen();
		String commentAttr="comment-SupplyKind1";
		for (NamedPerson person : persons) {
			person.setAttribute(commentAttr, null);
		}
	}

	/**
	 * Clears comments, personal quotas and the percentage of each damage period.
	 */
	private void deleteQuotasAndComments() {
		// For every damage period it clears comments, each person's raw congruence and the
		// percentage.
		PersonalTimeline damageTimeline=(PersonalTimeline) fManager.findObject("damagerente");
		for (int i = 0; i < damageTimeline.getPeriodCount(); i++) {
			TimelinePeriod period = damageTimeline.getPeriod(i);
			period.clearAttributesStartingWith("comment");
			// The loop runs over a copy of the person list, so it does not depend on any change
			// that clearing makes to the period's own collection.
			List<String> persons=new ArrayList<>(((PersonalPeriod)period).getCongruencedPersons());
			for (String person : persons) {
				((PersonalPeriod)period).setRawPersonalCongruence(person,null);				
			}
			period.setAttribute("percentstartvalue", null);
		}
		
		// Rebuilding the columns re-evaluates the disabled cells against the cleared values.
		handlePersonsColumns();
	}
}
