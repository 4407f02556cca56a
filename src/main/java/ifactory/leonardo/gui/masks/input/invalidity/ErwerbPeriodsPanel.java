/*
 * Builds the income-loss table of a wizard step. The constructor creates a set of linked
 * timelines: valid and invalid income, a percentage, two contribution timelines and a
 * family-allowance timeline. These feed a DamageTimeline and a main ErwerbRentenschadenTimeline,
 * and each period of the main timeline is one table row. updateFromPrefs then builds the column
 * header and a PeriodsListModel that binds each column position to an attribute of one of those
 * timelines, and createAnbColumns appends the trailing columns, so it must run after that header
 * exists. createRowComponent builds a detail row per period whose columns mirror the header widths
 * and whose indices follow the same attribute order. One shared listener reports timeline edits to
 * the wizard, while the flags updatingFromPrefs, copyingPeriods and propagatingAnb stop reactions
 * during bulk rebuilds.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.dialogs.KalkulatorANB20;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerButtonColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.NominallohnButtonColumn;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.PropagativeFloatButtonColumn;
import ifactory.leonardo.gui.panellist.PropagativeFloatColumn;
import ifactory.leonardo.gui.panellist.PropagativeIntegerButtonColumn;
import ifactory.leonardo.gui.panellist.ReadOnlyColumn;
import ifactory.leonardo.gui.panellist.WhiteColumn;
import ifactory.leonardo.gui.timelinetable.ExpandingPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.gui.timelinetable.WizardTimelinePeriodListPanel;
import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelineCapitalizer;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Runs in two layouts chosen by correctionOverview: the editable wizard layout has a narrow button
 * column at index 2, and the correction overview drops that column and adds a yearly
 * family-allowance column, so every later column index shifts left by one.
 */
public final class ErwerbPeriodsPanel extends ObjectSpacePanel {

  /**
   * Key handed to the NominallohnButtonColumn created in updateFromPrefs.
   */
  private static final String NOMINALLOHN = "NOMINALLOHN";
  /**
   * Compared with equals against the button icon of each row's action panel in hasAnbVi and
   * getViPeriods, to find rows whose calculator button currently shows this icon.
   */
  private static final Icon ANB_VI_ICON = FloatButtonColumn.fCalcIcon;
	private JPanel ivjphases = null;
	private ExpandingPeriodsListPanel ivjIncomePeriodsListPanel = null;
	private JScrollPane ivjIncomePeriodsScroller = null;
	private PanelListHeader fColumnHeader;
	/**
	 * Created anew in each updateFromPrefs call; the order of its addAttributeName calls defines
	 * which timeline attribute each header column shows.
	 */
	private transient PeriodsListModel fPeriodsModel;
	private JPanel ivjMainpanel = null;
	/**
	 * A single listener instance is registered on several timelines; every registration first
	 * removes it, so repeated setup never leaves it attached twice.
	 */
	private transient TimelineChangeListener timelineChangeListener;
	private transient NominallohnButtonColumn nominallohnButtonColumn;
	private transient PropagativeIntegerButtonColumn validButtonColumn;
	private transient PropagativeFloatButtonColumn anbInProzentButtonColumn;
	private transient PropagativeIntegerButtonColumn invalidButtonColumn;
	private transient PropagativeFloatColumn propagativeInvalper;
	private PeriodalTimeline validTimeline;
	private PeriodalTimeline invalidTimeline;
  private PeriodalTimeline familienzulagenTimeline;
	private ObjectSpaceManager manager;
	private PeriodalTimeline percentageTimeline;
	private DamageTimeline rawIncomeDamage;
	private PeriodalTimeline agbTimeline;
	private PeriodalTimeline anbTimeline;
	/**
	 * Its periods are the table rows; the other timelines are read and written at the same period
	 * index as the row.
	 */
	private ErwerbRentenschadenTimeline incomeDamageTimeline;
	private javax.swing.JButton ivjdeleterow = null;
	private JPanel ivjButtonsPanel = null;
	/**
	 * Kept so the employee/independent switch can relabel this column after createAnbColumns has
	 * added it.
	 */
	private transient IntegerColumn anbInFrColumn;
	/**
	 * Captured from the header renderers so activateDeactivateColumnHeaders can restore the
	 * original colours after greying them out.
	 */
	private Color validForeground;
	private Color dateForeground;
	/**
	 * True only while fillFrom rebuilds the rows, so ensureEmptyRow does not append a blank row in
	 * the middle of the copy.
	 */
	private boolean copyingPeriods;
	/**
	 * Starts as true and is compared with the requested state, so a switch request with the
	 * current value does nothing.
	 */
	private boolean employee = true;
	private boolean correctionOverview;
	private ErwerbsausfallWizard erwerbsausfallWizard;
  /**
   * Makes createAnbColumns add its columns once; the full restore resets it to false so the
   * columns can be added again to a freshly built header.
   */
  private boolean anbTimelinesCreated;
  /**
   * While true the shared listener returns at once, so restoring saved periods neither adds rows
   * nor notifies the wizard.
   */
  private boolean updatingFromPrefs;
  private ErwerbPanel erwerbPanel;
  private KalkulatorANB20 anbDialog;
  /**
   * Set from outside through setPropagatingAnb; while true ensureEmptyRow adds no trailing row.
   */
  private boolean propagatingAnb;
	
  /**
   * Builds the editable wizard layout, with correctionOverview set to false.
   */
  public ErwerbPeriodsPanel(ErwerbsausfallWizard erwerbsausfallWizard, ErwerbPanel erwerbPanel) {
		this(erwerbsausfallWizard, false, erwerbPanel);
	}
  
  /**
   * The manager is read first because addIncomeDamageTimelines looks up objects through it; the
   * timelines must exist before ensureEmptyRow appends to the main timeline. The column header is
   * not built here but in updateFromPrefs.
   */
  public ErwerbPeriodsPanel(ErwerbsausfallWizard erwerbsausfallWizard, boolean correctionOverview, ErwerbPanel erwerbPanel) {
    manager = erwerbsausfallWizard.getManager();
    this.erwerbsausfallWizard = erwerbsausfallWizard;
    this.correctionOverview = correctionOverview;
    this.erwerbPanel = erwerbPanel;
    addIncomeDamageTimelines();
    initialize();
    // The constructor's initial rows have their dates set, so this call appends one blank trailing
    // row for new input.
    ensureEmptyRow();
  }
  
  @Override
  public void aboutToBeShown() {
  	super.aboutToBeShown();
  	// Reapplies the current font settings to the whole component tree each time the panel is about
  	// to be shown.
  	FontUtils.updateComponentTreeUI(getMainpanel());
  }
  
	@Override
	public void disconnectFromModel() {
    // Listeners are detached before the list panel drops its model and before the superclass
    // disconnects, so no change event reaches a half-disconnected panel.
    disconnectChangeListeners();
		getIncomePeriodsListPanel().disconnectModel();
		super.disconnectFromModel();
	}

  /**
   * Each timeline is detached in its own try block, so an ObjectNotDeclaredError from one is
   * logged and the remaining timelines are still detached.
   */
  private void disconnectChangeListeners() {
    try {
      validTimeline.removeTimelineChangeListener(timelineChangeListener);
    } catch (ObjectNotDeclaredError e) {
      IFAlert.logError(e);
    } 
    try {
      incomeDamageTimeline.removeTimelineChangeListener(timelineChangeListener);
    } catch (ObjectNotDeclaredError e) {
      IFAlert.logError(e);
    } 
    try {
      invalidTimeline.removeTimelineChangeListener(timelineChangeListener);
    } catch (ObjectNotDeclaredError e) {
      IFAlert.logError(e);
    } 
    try {
      // The family-allowance timeline is only given the listener in the correction overview, so
      // removal is limited to that case and to a non-null timeline.
      if(correctionOverview 
            && familienzulagenTimeline != null) {
        familienzulagenTimeline.removeTimelineChangeListener(timelineChangeListener);
      }
    } catch (ObjectNotDeclaredError e) {
      IFAlert.logError(e);
    } 
    try {
      anbTimeline.removeTimelineChangeListener(timelineChangeListener);
    } catch (ObjectNotDeclaredError e) {
      IFAlert.logError(e);
    } 
    try {
      agbTimeline.removeTimelineChangeListener(timelineChangeListener);
    } catch (ObjectNotDeclaredError e) {
      IFAlert.logError(e);
    } 
    try {
      rawIncomeDamage.removeTimelineChangeListener(timelineChangeListener);
    } catch (ObjectNotDeclaredError e) {
      IFAlert.logError(e);
    } 
  }

	/**
	 * Lazily creates the scrolling row list; the anonymous subclass adapts selection, row creation
	 * and height handling to the nested wizard rows.
	 */
	private ExpandingPeriodsListPanel getIncomePeriodsListPanel() {
		if (ivjIncomePeriodsListPanel == null) {
			ivjIncomePeriodsListPanel = new ExpandingPeriodsListPanel() {

		    @Override
				public PanelListRowPanel getSelection() {
					// A row is nested inside its WizardTimelinePeriodListPanel, so the selected
					// inner panel is mapped to its parent, which is the outer row the delete
					// button removes.
					PanelListRowPanel selection = super.getSelection();
					if (selection != null) {
						selection = (PanelListRowPanel)selection.getParent();
					}
					return selection;
				}

				@Override
				public PanelListRowPanel createRowComponent(int rowIndex) {
          WizardTimelinePeriodListPanel lPanel = new WizardTimelinePeriodListPanel() {
            @Override
						public boolean hasSomethingToExpand() {
							// In the correction overview a row never reports anything to expand,
							// and toggling below does nothing.
							return !correctionOverview && super.hasSomethingToExpand();
						}
						@Override
						public void toggleExpandedState() {
							if (!correctionOverview) {
								super.toggleExpandedState();
								// Shrinking the viewport to 10x10 and revalidating makes the
								// scroller compute its size again from the new row heights instead
								// of keeping the old larger size.
								getIncomePeriodsScroller().getViewport().setSize(new Dimension(10,10));
								revalidate();
							}
						}
            @Override
            public void paintImpl(Graphics g){
              super.paintImpl(g);
              // Only the correction overview draws this separator, as a 2-pixel bar across the
              // left edge up to the first child's x position.
              if (correctionOverview && getDrawSeparationLine()) {
                g.setColor(LeoColors.SEPARATION_COLOR);
                g.fillRect(0, 1, getComponent(0).getX() + 1, 2);
              }
            }
					};
					lPanel.updateUI();
					lPanel.setSelectionMode(1);
					lPanel.setInsets(20, 0, 0, 0);
					PeriodsListModel lMyModel = (PeriodsListModel) getModel();
					PanelListHierarchicalColumnModel lMainColumnModel = (PanelListHierarchicalColumnModel) lMyModel.getColumnModel();
					PanelListColumnModel lColumnModel = new PanelListColumnModel();
						lColumnModel.setColumnMargin(0);
					// Registered as a dependant so that width changes in the header, such as
					// updateDependantsColumnWidth in createAnbColumns, also reach this row.
					lMainColumnModel.addDependant(lColumnModel);
					// The first two detail columns are placeholders sitting under the two date
					// columns of the header.
					lColumnModel.addColumn(new ReadOnlyColumn("",lMainColumnModel.getColumnWidth(0)));
					lColumnModel.addColumn(new WhiteColumn("",lMainColumnModel.getColumnWidth(1)));
					if (!correctionOverview) {
						WhiteColumn nominallohnColumn = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
						nominallohnColumn.setMinWidth(0);
						lColumnModel.addColumn(nominallohnColumn);
					}
					// Without the narrow column the header indices after 2 move down by one; for
					// example, the valid-income column is header index 3 in the wizard layout and
					// 2 in the correction overview.
					int offset = correctionOverview ? 1 : 0;
					IntegerColumn integerColumn = new IntegerColumn("", lMainColumnModel.getColumnWidth(3-offset));
					integerColumn.setMinValue(0);
					lColumnModel.addColumn(integerColumn);
					integerColumn = new IntegerColumn("", lMainColumnModel.getColumnWidth(4-offset));
					integerColumn.setMinValue(0);
					lColumnModel.addColumn(integerColumn);
					FloatColumn floatColumn = new FloatColumn("", lMainColumnModel.getColumnWidth(5-offset),0,100);
					lColumnModel.addColumn(floatColumn);
					integerColumn = new IntegerColumn("", lMainColumnModel.getColumnWidth(6-offset));
					integerColumn.setMinValue(0);
					lColumnModel.addColumn(integerColumn);
					integerColumn = new IntegerColumn("", lMainColumnModel.getColumnWidth(7-offset));
					// The detail column takes over the disable-future-editing flag of the header
					// column above it, when that header column is an IntegerColumn.
					if (lMainColumnModel.getColumn(7-offset) instanceof IntegerColumn) {
				  	IntegerColumn mainIntegerColumn = (IntegerColumn)lMainColumnModel.getColumn(7-offset);
				  	integerColumn.setDisableFutureEditing(mainIntegerColumn.isDisableFutureEditing());
					}
					integerColumn.setMinValue(0);
					lColumnModel.addColumn(integerColumn);
					// The remaining header columns, which createAnbColumns appends, are mirrored
					// by type: button integer columns and plain integer columns become
					// IntegerColumns with minimum 0, float and float button columns become
					// FloatColumns, and any other type gets no detail column.
					for (int i = 8-offset;i < lMainColumnModel.getColumnCount(); i++) {
						PanelListColumn lColumn = lMainColumnModel.getColumn(i);
						if (lColumn instanceof IntegerButtonColumn) {
							integerColumn = new IntegerColumn("", lMainColumnModel.getColumnWidth(i));
							integerColumn.setMinValue(0);
							lColumnModel.addColumn(integerColumn);
						} else if (lColumn instanceof FloatButtonColumn || lColumn instanceof FloatColumn) {
							floatColumn = new FloatColumn("", lMainColumnModel.getColumnWidth(i));
							lColumnModel.addColumn(floatColumn);
						} else if (lColumn instanceof IntegerColumn) {
							integerColumn = new IntegerColumn("", lMainColumnModel.getColumnWidth(i));
							integerColumn.setMinValue(0);
							lColumnModel.addColumn(integerColumn);
							// The last header column gets its future editing disabled, matching
							// the last column that createAnbColumns adds.
							if (i == lMainColumnModel.getColumnCount()-1 || correctionOverview && i == lMainColumnModel.getColumnCount()-1) {
								integerColumn.setDisableFutureEditing(true);
							}
						}
					}
					// The attribute list must follow the order set up in updateFromPrefs: from
					// index 3-offset come valid, invalid, percentage, raw start value, raw total,
					// then the two values without their own timeline, so each entry reads the
					// period at rowIndex of the timeline assigned to that column.
					TimelinePeriodModel lModel = new TimelinePeriodModel(lColumnModel, rowIndex, lMyModel);
					// The first detail cell shows the unit attribute of the date column's period;
					// entries without a period only keep the index positions aligned.
					lModel.addAttributeName("unit", lMyModel.getAssignedTimeline(0).getPeriod(rowIndex));
					if (!correctionOverview) {
						lModel.addAttributeName("");
					}
					lModel.addAttributeName("");
					lModel.addAttributeName("fullunitvalue", lMyModel.getAssignedTimeline(3-offset).getPeriod(rowIndex));
					lModel.addAttributeName("fullunitvalue", lMyModel.getAssignedTimeline(4-offset).getPeriod(rowIndex));
					lModel.addAttributeName("fullunitvalue", lMyModel.getAssignedTimeline(5-offset).getPeriod(rowIndex));
					lModel.addAttributeName("fullunitvalue", lMyModel.getAssignedTimeline(6-offset).getPeriod(rowIndex));
					lModel.addAttributeName("unitvalue", lMyModel.getAssignedTimeline(7-offset).getPeriod(rowIndex));
					lModel.addAttributeName("payearvalue", lMyModel.getAssignedTimeline(8-offset).getPeriod(rowIndex));
					lModel.addAttributeName("pyearvalue", lMyModel.getAssignedTimeline(9-offset).getPeriod(rowIndex));
					// In the wizard layout index 10 is the trailing total; in the overview index 9
					// is the family-allowance start value and 10 the total.
					if (!correctionOverview) {
						lModel.addAttributeName("unitvalue", lMyModel.getAssignedTimeline(10).getPeriod(rowIndex));
					} else {
						lModel.addAttributeName("fullunitvalue", lMyModel.getAssignedTimeline(9).getPeriod(rowIndex));
						lModel.addAttributeName("unitvalue", lMyModel.getAssignedTimeline(10).getPeriod(rowIndex));
					}
					lPanel.setSelectionModel(getSelectionModel());
					lPanel.setModel(lModel);
					// Every new row starts at the shared fRowHeight, whatever its content.
					lPanel.setSize(lPanel.getSize().width, fRowHeight);
					return lPanel;
				};
				@Override
				public void adjustHeight() {
					super.adjustHeight();
					// The wizard is revalidated as well, so the surrounding layout follows when a
					// row grows or shrinks.
					erwerbsausfallWizard.revalidate();
				}

			};
			ivjIncomePeriodsListPanel.setName("IncomePeriodsListPanel");
			ivjIncomePeriodsListPanel.setBounds(0, 0, 1, 1);
		}
		return ivjIncomePeriodsListPanel;
	}

	/**
	 * Return the IncomePeriodsScroller property value.
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getIncomePeriodsScroller() {
		// Wheel events over the table are forwarded to the wizard's mouseWheelMoved together with
		// the owning ErwerbPanel, when both exist.
		if (ivjIncomePeriodsScroller == null) {
			ivjIncomePeriodsScroller = new JScrollPane(){};
			ivjIncomePeriodsScroller.setName("IncomePeriodsScroller");
			ivjIncomePeriodsScroller.setViewportView(getIncomePeriodsListPanel());
			ivjIncomePeriodsScroller.addMouseWheelListener(e -> {
						if (erwerbPanel != null && erwerbPanel.getErwerbsausfallWizard() != null) {
							erwerbPanel.getErwerbsausfallWizard().mouseWheelMoved(e, erwerbPanel);
						}
			});			
		}
		return ivjIncomePeriodsScroller;
	}
	
	@Override
	public String getHelpId() {
		// Same help id that initialize registers on the phases panel.
		return "Inv_Eingaben_Schaden_EA_Eink";
	}

	/**
	 * The north strip holds two empty flow panels; the centre holds the table, and the delete-row
	 * button panel is added only in the wizard layout.
	 */
	private JPanel getMainpanel() {
		if (ivjMainpanel == null) {
			ivjMainpanel = new JPanel();
			ivjMainpanel.setName("Mainpanel");
			ivjMainpanel.setLayout(new BorderLayout());
			JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(westPanel, BorderLayout.WEST);
			northPanel.add(eastPanel, BorderLayout.EAST);
			ivjMainpanel.add(northPanel, BorderLayout.NORTH);
			JPanel centerPanel = new JPanel(new BorderLayout());
			centerPanel.add(getphases(), BorderLayout.CENTER);
			if (!correctionOverview) {
				centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
			}
			ivjMainpanel.add(centerPanel, BorderLayout.CENTER);
		}
		return ivjMainpanel;
	}

	private GenericNotice getNoticeDamagePositionsIncome() {
		// The notice lives in the inherited genericNotice field and is created on first use;
		// updateFromPrefs binds it to the manager.
		if (genericNotice==null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeDamagePositionsIncome");
		}
		return genericNotice;
	}
	
  @Override
	public GenericNotice getGenericNotice() {
		return getNoticeDamagePositionsIncome();
	}
  
	private JPanel getphases() {
		if (ivjphases == null) {
			ivjphases = new JPanel();
			ivjphases.setName("phases");
			ivjphases.setLayout(new BorderLayout());
			JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			ivjphases.add(northPanel, BorderLayout.NORTH);
			ivjphases.add(getIncomePeriodsScroller(), BorderLayout.CENTER);
		}
		return ivjphases;
	}
	
  @Override
	public boolean canPrint() {
		// Printing is not offered for this panel.
		return false;
	}

	public void printActivePage(Integer pageNumber) {
		// A null page number counts as 1; otherwise the recorded number is one more than the
		// argument, for example 1 is recorded as 2.
		int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
		// Calls the superclass method directly, because the no-argument override in this class
		// would call back into this method and loop.
		super.printActivePage();
		IVPrintChooser.setLastPrintedPageNumber(num);
	}
  
  @Override
	public void printActivePage() {
  	// Prints with page 1, so 2 is stored as the last printed page number.
  	printActivePage(Integer.valueOf(1));
  }

	/**
	 * Lays out the main panel and creates the shared listener that the timelines receive later in
	 * updateFromPrefs and createAnbColumns.
	 */
	private void initialize() {
		setName("ErwerbPeriodsPanel");
		setLayout(new BorderLayout());
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, BorderLayout.CENTER);
		timelineChangeListener = e -> {
      // The listener does nothing during a restore or without a manager; in the correction
      // overview it only marks the wizard modified; otherwise a change of the main timeline first
      // restores the blank trailing row, and every remaining change notifies the wizard.
      if (updatingFromPrefs) {
        return;
      }
      if (manager == null) {
        return;
      }
      if (correctionOverview) {
        erwerbsausfallWizard.setModified(true);
        return;
      }
      if (e.getSource().equals(incomeDamageTimeline)) {
        ensureEmptyRow();
      }
      erwerbsausfallWizard.notifyErwerbPanelChanged();
    };
		CSH.setHelpIDString(getphases(), "Inv_Eingaben_Schaden_EA_Eink");
	}
	
	/**
	 * Appends the contribution columns and the net column to the header built in updateFromPrefs,
	 * which must have run first because fColumnHeader is used here unchecked.
	 */
	public void createAnbColumns() {
	  if (!anbTimelinesCreated) {
	    anbTimelinesCreated = true;
	    PanelListColumnModel lColumnModel = fColumnHeader.getColumnModel();
	    // Removing before adding keeps exactly one registration of the shared listener on these
	    // two timelines.
	    incomeDamageTimeline.removeTimelineChangeListener(timelineChangeListener);
	    incomeDamageTimeline.addTimelineChangeListener(timelineChangeListener);
	    anbTimeline.removeTimelineChangeListener(timelineChangeListener);
	    anbTimeline.addTimelineChangeListener(timelineChangeListener);

      if (!correctionOverview) {
	      // The narrow button column is fixed at 20 pixels, and the same width is pushed to column
	      // 2 of every dependant detail row model.
	      nominallohnButtonColumn.setWidth(20);
	      ((PanelListHierarchicalColumnModel)lColumnModel).updateDependantsColumnWidth(2, 20);
	    }
	    incomeDamageTimeline.setMode(-1);
	    IntegerColumn integerColumn = new IntegerColumn(DialogMessages.getString("damage.income.anbSb"), 82);
	    lColumnModel.addColumn(integerColumn);
	    anbInFrColumn = integerColumn;
	    if (!correctionOverview) {
		    // The wizard percentage column takes values from -100 to 100 and gets the shared
		    // PeriodsListModel, which is why updateFromPrefs creates that model before calling
		    // this method.
		    int[] minMaxArray = {-100,100};
		    anbInProzentButtonColumn = new PropagativeFloatButtonColumn(DialogMessages.getString("html.damage.income.anbSbper"), 92, minMaxArray, 1, null, Color.yellow);
		    anbInProzentButtonColumn.setIsAnb(true);
		    // Editing is turned off for the last row, which is the blank trailing input row.
		    anbInProzentButtonColumn.setDisableLastRowEditing(true);
		    anbInProzentButtonColumn.setConstFieldStr(LeonardoMessages.getString("propagative.dialog.beitraegeInProzent"));
		    anbInProzentButtonColumn.setPeriodsListModel(fPeriodsModel);
        anbInProzentButtonColumn.setDisableIconUpdate(true);
		    lColumnModel.addColumn(anbInProzentButtonColumn);
		    // The amount column is linked to the percentage button column beside it.
		    integerColumn.setRelevantFloatButtonColumn(anbInProzentButtonColumn);
	    } else {
	      FloatColumn anbInProzentColumn = new FloatColumn(DialogMessages.getString("damage.income.anbSbPer"), 82, 1, 0, 100, Color.WHITE);
	      lColumnModel.addColumn(anbInProzentColumn);
	    }
	    
      // Only the correction overview shows a yearly family-allowance column, placed before the net
      // column so its index matches the attribute order of the periods model.
      if (correctionOverview) {
        IntegerColumn famZYearColumn = new IntegerColumn(DialogMessages.getString("damage.income.famz.year"), 72);
        famZYearColumn.setMinValue(0);
        lColumnModel.addColumn(famZYearColumn);
      }

	    integerColumn = new IntegerColumn(DialogMessages.getString("damage.income.netto"), 97);
	    integerColumn.setMinValue(0);
	    // Future editing of the net column is always disabled; full editing is disabled as well
	    // outside the correction overview.
	    integerColumn.setDisableFutureEditing(true);
	    if (!correctionOverview) {
	      integerColumn.setDisableEditing(true);
	    }
	    lColumnModel.addColumn(integerColumn);
	    // Columns are added after the header may already be visible, so layout and painting are
	    // refreshed.
	    validate();
	    repaint();
	  }
	}
	
	@Override
	public java.awt.Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// In the correction overview a fixed 10x10 preferred size stops the rows' content from
		// setting the panel's size, so the parent layout decides it.
		if (correctionOverview) {
			dim = new Dimension(10,10);
		}
		return dim;
	}
	
  @Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getNoticeDamagePositionsIncome().setModel(manager);
		PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
		cm.setColumnMargin(0);
		fColumnHeader = new PanelListHeader(cm, getIncomePeriodsListPanel(), !correctionOverview);
		DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),96, 0, manager);
		if (correctionOverview) {
			lDateColumn.setDisabled(true);
		}
		// Taken from the first date column and later used as the normal header colour for every
		// column that is not propagative.
		dateForeground = lDateColumn.getHeaderRenderer().getForeground();
		// The two date columns accept different symbol sets: the start column accepts AC but not
		// EAI, the end column accepts EAI but not AC.
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("AC");
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("AHV");
		fColumnHeader.getColumnModel().addColumn(lDateColumn);

		lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),96, -1, manager);
		if (correctionOverview) {
			lDateColumn.setDisabled(true);
		}
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("EAI");
		lDateColumn.addSymbol("AHV");
		fColumnHeader.getColumnModel().addColumn(lDateColumn);

		if (!correctionOverview) {
			// In the wizard layout the valid, invalid and percentage columns are propagative
			// variants with buttons; the overview uses plain columns in the same positions.
			nominallohnButtonColumn = new NominallohnButtonColumn("", 20, 2, NOMINALLOHN);
			nominallohnButtonColumn.setMinWidth(0);
			nominallohnButtonColumn.setDamageTimeline(rawIncomeDamage);
			nominallohnButtonColumn.setManager(manager);
			fColumnHeader.getColumnModel().addColumn(nominallohnButtonColumn);
			
			validButtonColumn = new PropagativeIntegerButtonColumn(DialogMessages.getString("html.damage.income.valid"), 78, false, MANDATORY, 0);
			validButtonColumn.setWizard(true);
			validButtonColumn.setToolTipText(TooltipsMessages.getString("erwerbsausfall.valid"));
			// Header colour of the propagative columns, restored by
			// activateDeactivateColumnHeaders.
			validForeground = validButtonColumn.getHeaderRenderer().getForeground();
			fColumnHeader.getColumnModel().addColumn(validButtonColumn);

			invalidButtonColumn = new PropagativeIntegerButtonColumn(DialogMessages.getString("html.damage.income.invalid"), 78, 0);
			invalidButtonColumn.setWizard(true);
			invalidButtonColumn.setToolTipText(TooltipsMessages.getString("erwerbsausfall.invalid"));
			fColumnHeader.getColumnModel().addColumn(invalidButtonColumn);

			propagativeInvalper = new PropagativeFloatColumn(DialogMessages.getString("html.damage.income.invalper"), 51, 1, 0, 100);
      propagativeInvalper.setUpdateInvalidPercent(true);
      propagativeInvalper.setConstFieldStr(LeonardoMessages.getString("propagative.dialog.constantValueInvalid"));

			fColumnHeader.getColumnModel().addColumn(propagativeInvalper);
		} else {
			IntegerColumn validColumn = new IntegerColumn(DialogMessages.getString("damage.income.valid"), 62,1);
			validColumn.setToolTipText(TooltipsMessages.getString("erwerbsausfall.valid"));
      validForeground = validColumn.getHeaderRenderer().getForeground();
			fColumnHeader.getColumnModel().addColumn(validColumn);

			IntegerColumn invalidColumn = new IntegerColumn(DialogMessages.getString("damage.income.invalid"), 62,1);
			invalidColumn.setToolTipText(TooltipsMessages.getString("erwerbsausfall.invalid"));
			fColumnHeader.getColumnModel().addColumn(invalidColumn);

			FloatColumn invalper = new FloatColumn(DialogMessages.getString("damage.income.invalper"), 51, 1, 0, 100);
			invalper.setUpdateInvalidPercent(true);
			fColumnHeader.getColumnModel().addColumn(invalper);
		}

		// Both amount columns are computed results, so editing is disabled; the per-period column
		// also has future editing disabled.
		IntegerColumn ausfallPerYear = new IntegerColumn(DialogMessages.getString("damage.income.year"), 62,1,Integer.valueOf(0));
		ausfallPerYear.setDisableEditing(true);
		fColumnHeader.getColumnModel().addColumn(ausfallPerYear);
		IntegerColumn ausfallPerPeriod = new IntegerColumn(DialogMessages.getString("damage.income.period"), 62,1,Integer.valueOf(0));
		ausfallPerPeriod.setDisableFutureEditing(true);
		ausfallPerPeriod.setDisableEditing(true);
		fColumnHeader.getColumnModel().addColumn(ausfallPerPeriod);

		getIncomePeriodsScroller().setColumnHeaderView(fColumnHeader);
		PanelListSelectionModel selectionModel = new PanelListSelectionModel();
    // The delete button is enabled exactly when a row is selected.
    selectionModel.addSelectionListener(ev -> getdeleterow().setEnabled(ev.getRow() != null));
		getIncomePeriodsListPanel().setSelectionModel(selectionModel);
		
		// Attributes are bound by position: wizard layout 0 from, 1 to, 2 placeholder, 3 valid, 4
		// invalid, 5 percentage, 6 raw start, 7 raw total, 8 and 9 values without a timeline, 10
		// main total; the overview drops the placeholder and puts the family allowance at 9.
		fPeriodsModel = new PeriodsListModel(fColumnHeader.getColumnModel());
		fPeriodsModel.setMainTimeline(incomeDamageTimeline);
		fPeriodsModel.addAttributeName("fromdate", incomeDamageTimeline);
		fPeriodsModel.addAttributeName("todate", incomeDamageTimeline);
		if (!correctionOverview) {
			// The empty attribute keeps the index of each later attribute equal to its column
			// index while the narrow button column occupies position 2.
			fPeriodsModel.addAttributeName("");
		}
		fPeriodsModel.addAttributeName("startvalue", validTimeline);
		fPeriodsModel.addAttributeName("startvalue", invalidTimeline);
		fPeriodsModel.addAttributeName("startvalue", percentageTimeline);
		fPeriodsModel.addAttributeName("startvalue", rawIncomeDamage);
		fPeriodsModel.addAttributeName("realtotalvalue", rawIncomeDamage);
		fPeriodsModel.addAttributeName("pastartvalue");
    fPeriodsModel.addAttributeName("pstartvalue");
    if (correctionOverview) {
      fPeriodsModel.addAttributeName("startvalue", familienzulagenTimeline);
      
    }
		fPeriodsModel.addAttributeName("realtotalvalue");
		getIncomePeriodsListPanel().setModel(fPeriodsModel);

    if (!correctionOverview) {
      validButtonColumn.setPeriodsListModel(fPeriodsModel);
      invalidButtonColumn.setPeriodsListModel(fPeriodsModel);
      propagativeInvalper.setPeriodsListModel(fPeriodsModel);
    }

    // Called after fPeriodsModel exists, because the percentage button column created there
    // receives this model.
    createAnbColumns();

		getIncomePeriodsListPanel().getSelectionModel().deselectAll();
    // Listeners are re-attached with remove-then-add; an ObjectNotDeclaredError is reported as an
    // internal error in the manager's active view instead of being thrown.
    try {
      validTimeline.removeTimelineChangeListener(timelineChangeListener);
      validTimeline.addTimelineChangeListener(timelineChangeListener);
      invalidTimeline.removeTimelineChangeListener(timelineChangeListener);
      invalidTimeline.addTimelineChangeListener(timelineChangeListener);
      if (correctionOverview) {
        familienzulagenTimeline.removeTimelineChangeListener(timelineChangeListener);
        familienzulagenTimeline.addTimelineChangeListener(timelineChangeListener);
      }
      rawIncomeDamage.removeTimelineChangeListener(timelineChangeListener);
      rawIncomeDamage.addTimelineChangeListener(timelineChangeListener);
    } catch (ObjectNotDeclaredError e) {
      LeoAlert.verboseInternalError(manager.getActiveView(), e);
    } 
	}

	/**
	 * Creates and wires all timelines of this panel; it reads the end date of the damageincome
	 * timeline and the AHV date of the damageincrente value to decide the initial rows and the
	 * AHV-date forcing.
	 */
	private void addIncomeDamageTimelines() {
		Timeline ea = (Timeline) manager.findObject("damageincome");
		Calendar kapea = ea.getToDate();
    
    // check AHV-Date
    RSValue rsValue = (RSValue)manager.findObject("damageincrente");
    Calendar ahv = rsValue.getAhvDate();

		// Each income timeline belongs to the harmed person, starts at AC, ends by default at NOW,
		// uses incomecap with a capitalizer built from the manager's interest rate, and has 100
		// percent congruence with damageincome.
		validTimeline = new PeriodalTimeline("erwerbValidincome", manager, 0);
		validTimeline.objectSpaceChanged();
		validTimeline.setPersonID("harmed");
		validTimeline.setFromDate("AC");
		validTimeline.setUserToDate("NOW");
		validTimeline.setCap("incomecap");
		validTimeline.setCapitalizer(new TimelineCapitalizer(0,0,manager.getZinsfuss()));
		validTimeline.setCongruence("damageincome", Integer.valueOf(100));
		validTimeline.setAttribute("bezeichnung", "Valid");

		invalidTimeline = new PeriodalTimeline("erwerbInvalidincome", manager, 0);
		invalidTimeline.objectSpaceChanged();
		invalidTimeline.setPersonID("harmed");
		invalidTimeline.setFromDate("AC");
		invalidTimeline.setUserToDate("NOW");
		invalidTimeline.setCap("incomecap");
		invalidTimeline.setCapitalizer(new TimelineCapitalizer(0,0,manager.getZinsfuss()));
		invalidTimeline.setCongruence("damageincome", Integer.valueOf(100));
		invalidTimeline.setAttribute("bezeichnung", "Invalid");

    familienzulagenTimeline = new PeriodalTimeline("erwerbFamilienzulagen", manager, 0);
    familienzulagenTimeline.objectSpaceChanged();
    familienzulagenTimeline.setPersonID("harmed");
    familienzulagenTimeline.setFromDate("AC");
    // Unlike the income timelines, the family-allowance timeline ends at EAI and forces the
    // billing date.
    familienzulagenTimeline.setUserToDate("EAI");
    familienzulagenTimeline.setCap("incomecap");
    familienzulagenTimeline.setCapitalizer(new TimelineCapitalizer(0,0,manager.getZinsfuss()));
    familienzulagenTimeline.setCongruence("damageincome", Integer.valueOf(100));
    familienzulagenTimeline.setAttribute("bezeichnung", "ErwerbFamilienzulagen");
    familienzulagenTimeline.setForceBillingDate(true);
    // AHV-date forcing is turned on only when both dates are known and the damage end date lies
    // after the AHV date; the main timeline applies the same rule.
    if (kapea != null && ahv != null && kapea.after(ahv)) {
      familienzulagenTimeline.setForceAhvDate(true);
    }

    agbTimeline = new PeriodalTimeline("erwerbIncomeagb", manager, 0);
		agbTimeline.objectSpaceChanged();
		agbTimeline.setPersonID("harmed");
		agbTimeline.setFromDate("AC");
		agbTimeline.setUserToDate("NOW");
		agbTimeline.setCap("incomecap");
		agbTimeline.setCapitalizer(new TimelineCapitalizer(0,0,manager.getZinsfuss()));
		agbTimeline.setCongruence("damageincome", Integer.valueOf(100));

		anbTimeline = new PeriodalTimeline("erwerbIncomeanb", manager, 0);
		anbTimeline.objectSpaceChanged();
		anbTimeline.setPersonID("harmed");
		anbTimeline.setFromDate("AC");
		anbTimeline.setUserToDate("NOW");
		anbTimeline.setCap("incomecap");
		anbTimeline.setCapitalizer(new TimelineCapitalizer(0,0,manager.getZinsfuss()));
		anbTimeline.setCongruence("damageincome", Integer.valueOf(100));
		
		// The percentage timeline has no cap and no capitalizer.
		percentageTimeline = new PeriodalTimeline("erwerbIncomedamagepercent", manager, 0);
		percentageTimeline.objectSpaceChanged();
		percentageTimeline.setPersonID("harmed");
		percentageTimeline.setFromDate("AC");
		percentageTimeline.setUserToDate("NOW");
		percentageTimeline.setCongruence("damageincome", Integer.valueOf(100));
		
		rawIncomeDamage = new DamageTimeline("erwerbRawdamageincome", manager);
		rawIncomeDamage.objectSpaceChanged();
		rawIncomeDamage.setValidIncome(validTimeline);
		rawIncomeDamage.setInvalidIncome(invalidTimeline);
		rawIncomeDamage.setPercentage(percentageTimeline);
		// The raw damage timeline uses the family allowances only in the correction overview.
		if (correctionOverview) {
		  rawIncomeDamage.setFamilienzulagen(familienzulagenTimeline);
		}
		rawIncomeDamage.setPersonID("harmed");
		rawIncomeDamage.setCongruence("damageincome", Integer.valueOf(100));
		rawIncomeDamage.setCap("incomecap");
		rawIncomeDamage.setWizard(true);
		
    incomeDamageTimeline = new ErwerbRentenschadenTimeline("erwerbDamageincome", manager, 0);
		incomeDamageTimeline.objectSpaceChanged();
		// The main timeline takes the raw damage as its full value, with the agb timeline as the
		// percentage added and the anb timeline as the percentage deducted.
		incomeDamageTimeline.setFull(rawIncomeDamage);
		incomeDamageTimeline.setPercentPlus(agbTimeline);
		incomeDamageTimeline.setPercentMinus(anbTimeline);
		incomeDamageTimeline.setPersonID("harmed");
		incomeDamageTimeline.setFromDate("AC");
		incomeDamageTimeline.setUserToDate("EAI");
		incomeDamageTimeline.setCongruence("damageincome", Integer.valueOf(100));
		incomeDamageTimeline.setCap("incomecap");
		incomeDamageTimeline.setForceBillingDate(true);
    
    if (kapea != null && ahv != null && kapea.after(ahv)) {
      incomeDamageTimeline.setForceAhvDate(true);
    }

		incomeDamageTimeline.setAttribute("bezeichnung", "Erwerbsausfall");
		incomeDamageTimeline.setAttribute("kind", "damagepos");
    // If the damage end date lies after the wizard's billing date, the first row is split at BI:
    // for example, the rows become AC to BI and BI to EAI; otherwise there is a single AC to EAI
    // row.
    boolean isKapeaAfterRt = (kapea != null && kapea.after(erwerbsausfallWizard.getBillingCal()));
		TimelinePeriod lRSDamagePeriod = incomeDamageTimeline.createPeriod(0);
		lRSDamagePeriod.setFromDate("AC");
    if (!isKapeaAfterRt) {
			lRSDamagePeriod.setToDate("EAI");
    } else {
			lRSDamagePeriod.setToDate("BI");
			// In the split case the first half is added here and the variable is reused for the
			// second half, which the addPeriod below adds.
			incomeDamageTimeline.addPeriod(lRSDamagePeriod);
			lRSDamagePeriod = incomeDamageTimeline.createPeriod(0);
			lRSDamagePeriod.setFromDate("BI");
			lRSDamagePeriod.setToDate("EAI");
		}
		incomeDamageTimeline.addPeriod(lRSDamagePeriod);
		// The first row's percentage starts at 100.
		percentageTimeline.getPeriod(0).setStartValue(Float.valueOf(100));
    incomeDamageTimeline.fIndependent = true;
	}
	
	private javax.swing.JButton getdeleterow() {
		if (ivjdeleterow == null) {
			ivjdeleterow = new javax.swing.JButton();
			ivjdeleterow.setName("deleterow");
			ivjdeleterow.setLocation(new java.awt.Point(8, 4));
			ivjdeleterow.setText(DialogMessages.getString("buttons.deleterow"));
			ivjdeleterow.setEnabled(false);
			ivjdeleterow.addActionListener(e -> {
  				collapseAll();
				  getIncomePeriodsListPanel().deleteSelectedRow();
				  getIncomePeriodsScroller().getViewport().setSize(new Dimension(10,10));  				
				  ErwerbPeriodsPanel.this.revalidate();
		      SwingUtilities.invokeLater(() -> {
		          getIncomePeriodsListPanel().getSelectionModel().deselectAll();
		          getIncomePeriodsListPanel().ensureSelection();
		        });
	      });
		}
		return ivjdeleterow;
	}
	
	private JPanel getButtonsPanel() {
		if (ivjButtonsPanel == null) {
			ivjButtonsPanel = new JPanel(new BorderLayout());
			ivjButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5,5,10,5));
			ivjButtonsPanel.add(getdeleterow(), BorderLayout.WEST);
		}
		return ivjButtonsPanel;
	}
  
	/**
	 * Appends one blank period when the last row is not blank and no copy or propagation is
	 * running; blank rows left in the middle are removed later on the event thread, after the
	 * current change has finished.
	 */
	protected void ensureEmptyRow(){
		if (!hasEmptyRow() && !copyingPeriods && !propagatingAnb) {
			TimelinePeriod lRSDamagePeriod = incomeDamageTimeline.createPeriod(0);
			incomeDamageTimeline.addPeriod(lRSDamagePeriod);
      ((RentenschadenPeriod)lRSDamagePeriod).setValidStartValue(null);
      SwingUtilities.invokeLater(this::removeMiddleEmptyRows);
		}
	}
  
	private void removeMiddleEmptyRows(){
	  // Blank periods are collected first and removed afterwards, so the list is not changed while
	  // it is being iterated. For example, with [A, blank, B, blank] only the blank at index 1 is
	  // removed, and the trailing one stays.
	  List<TimelinePeriod> periods = incomeDamageTimeline.getPeriods();
	  List<TimelinePeriod> periodsToDelete = new ArrayList<>();
	  int count = periods.size();
    int i = 0;
    for (TimelinePeriod period : periods) {
      if (period.getFromDate() == null && period.getToDate() == null && i != (count - 1)) {
        periodsToDelete.add(period);
      }
      i++;
    }
    for (Iterator<TimelinePeriod> iter = periodsToDelete.iterator(); iter.hasNext();) {
      TimelinePeriod period = iter.next();
      incomeDamageTimeline.removePeriod(period);
    }
  }
	
	private boolean hasEmptyRow() {
		// A period counts as blank when both its dates are null; an empty timeline has no blank
		// row, so ensureEmptyRow then adds one.
		int count = incomeDamageTimeline.getPeriodCount();
		if (count>0) {
			TimelinePeriod period = incomeDamageTimeline.getPeriod(count-1);
			Calendar from = period.getFromDate();
			Calendar to = period.getToDate();
			if (from == null && to == null) {
				return true;
			}
		}
		return false;
	}
  
  public void updateEmployeeIndependentStatus(boolean employee, JRadioButton employeeRadioButton, JRadioButton independentRadioButton) {
  	// No effect in the correction overview or when the state is unchanged; if any row shows the
  	// calculator icon, the user must confirm, and cancelling puts both radio buttons back to the
  	// current state.
  	if (correctionOverview) {
  		return;
  	}
  	if (this.employee != employee) {
  		boolean hasAnbVi = hasAnbVi();
  		if (hasAnbVi) {
  			int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null);
  			if (result != JOptionPane.OK_OPTION) {
  				employeeRadioButton.setSelected(this.employee);
  				independentRadioButton.setSelected(!this.employee);
  				return;
  			}
  			// Those rows are collected before the reset, then all contribution parameters are
  			// cleared, and the rows' percentage is recomputed through the calculator dialog.
  			List<TimelinePeriod> viPeriods = getViPeriods();
  			resetAnbParametersInAllPeriods();
  			restoreVi(viPeriods);
  		}
			this.employee = employee;
			// The headers switch between the employee and independent labels, the main timeline is
			// told the new state, and the wizard is marked modified.
			anbInFrColumn.setHeaderValue(employee ? DialogMessages.getString("damage.income.anb") : DialogMessages.getString("damage.income.sb"));
			anbInFrColumn.refreshHeaderRenderer();
			anbInProzentButtonColumn.setHeaderValue(employee ? DialogMessages.getString("html.damage.income.anbper") : DialogMessages.getString("html.damage.income.sbper"));
			anbInProzentButtonColumn.refreshHeaderRenderer();
			incomeDamageTimeline.setSelbstaendig(!employee);
			erwerbsausfallWizard.setModified(true);
  	}
  }
  
  /**
   * Restore variant: no warning, no reset and no modified flag; it sets the combined header labels
   * whatever the state and syncs both radio buttons to the restored value.
   */
  public void updateEmployeeIndependentStatusFromPrefs(boolean employee, JRadioButton employeeRadioButton, JRadioButton independentRadioButton) {
    if (correctionOverview) {
      return;
    }
    if (this.employee != employee) {
      this.employee = employee;
      anbInFrColumn.setHeaderValue(DialogMessages.getString("damage.income.anbSb"));
      anbInFrColumn.refreshHeaderRenderer();
      anbInProzentButtonColumn.setHeaderValue(DialogMessages.getString("html.damage.income.anbSbper"));
      anbInProzentButtonColumn.refreshHeaderRenderer();
      incomeDamageTimeline.setSelbstaendig(!employee);
      employeeRadioButton.setSelected(employee);
      independentRadioButton.setSelected(!employee);
    }
  }
  
  private void restoreVi(List<TimelinePeriod> periods) {
  	// A single calculator dialog is created lazily and reused; for each period it gets the period
  	// and its manager, and only a non-null total percentage is written back as pstartvalue, so a
  	// null result leaves the old value in place.
  	for (Iterator<TimelinePeriod> iterator = periods.iterator(); iterator.hasNext();) {
			TimelinePeriod period = iterator.next();
			if (anbDialog == null) {
				anbDialog = new KalkulatorANB20();
			}
		  anbDialog.setPeriod(period);
		  anbDialog.setModel(period.getManager());
		  // vi reg 20
		  Number calcTotalValue = (Number) anbDialog.getTotalproz();
		  if (calcTotalValue != null) {
		    period.setAttribute("pstartvalue", calcTotalValue);
		  }
		}
  }
  
  private void resetAnbParametersInAllPeriods() {
  	// Clears the same fixed set of contribution attributes in every period of the main timeline,
  	// including the blank trailing row.
  	int periodCount = incomeDamageTimeline.getPeriodCount();
  	for(int i = 0; i < periodCount; i++) {
			TimelinePeriod period = incomeDamageTimeline.getPeriod(i);
			period.setAttribute("anb-brutto", null);
			period.setAttribute("anb-ahv", null);
			period.setAttribute("anb-alv", null);
			period.setAttribute("anb-iv", null);
			period.setAttribute("anb-eo", null);
			period.setAttribute("anb-nbu", null);
			period.setAttribute("anb-andere", null);
			period.setAttribute("anb-anrech", null);
			period.setAttribute("anb-kooabzug", null);
			period.setAttribute("anb-koord", null);
			period.setAttribute("anb-vers", null);
			period.setAttribute("anb-bv", null);
			period.setAttribute("anb-ahvbetr", null);
			period.setAttribute("anb-alvbetr", null);
			period.setAttribute("anb-ivbetr", null);
			period.setAttribute("anb-eobetr", null);
			period.setAttribute("anb-nbubetr", null);
			period.setAttribute("anb-bvbetr", null);
			period.setAttribute("anb-berufsauslagen", null);
			period.setAttribute("anb-totalbetr", null);
			period.setAttribute("anb-totalproz", null);
		}
  }

  private boolean hasAnbVi() {
  	// Looks at the top row panel of each wizard row and the component at index 9, cast to
  	// ActionPanel, which is the position of the percentage button column in the wizard header;
  	// returns true at the first button showing the calculator icon, and false when no row has one.
  	Component[] comps = ivjIncomePeriodsListPanel.getComponents();
  	for (int i = 0; i < comps.length; i++) {
  		Component comp = comps[i];
			if (comp instanceof WizardTimelinePeriodListPanel) {
		  	PeriodRowPanel periodRowPanel = (PeriodRowPanel) ((WizardTimelinePeriodListPanel) comp).getComponent(0);
		  	ActionPanel ap = (ActionPanel) periodRowPanel.getComponent(9);
		  	JButton button = ap.getButton();
		  	if (button.getIcon().equals(ANB_VI_ICON)) {
		  		return true;
		  	}
			}
		}
		return false;
  }
  
  private List<TimelinePeriod> getViPeriods() {
  	List<TimelinePeriod> viPeriods = new ArrayList<>();
  	Component[] comps = ivjIncomePeriodsListPanel.getComponents();
  	for (int i = 0; i < comps.length; i++) {
  		Component comp = comps[i];
			if (comp instanceof WizardTimelinePeriodListPanel) {
		  	PeriodRowPanel periodRowPanel = (PeriodRowPanel) ((WizardTimelinePeriodListPanel) comp).getComponent(0);
		  	ActionPanel ap = (ActionPanel) periodRowPanel.getComponent(9);
		  	JButton button = ap.getButton();
		  	if (button.getIcon().equals(ANB_VI_ICON)) {
		  	  // The action panel's index inside the row is used as the column index to look up the
		  	  // period bound to it in the row's TimelinePeriodModel; rows without a model or
		  	  // period are skipped.
		  	  int lColIndex = periodRowPanel.getComponentIndex(ap);
		  	  TimelinePeriod lPeriod = null;
		  	  TimelinePeriodModel model = (TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
		  	  if (model != null) {
		  	  	lPeriod = model.getAssignedPeriod(lColIndex);
		  	  	if (lPeriod != null) {
		  	  		viPeriods.add(lPeriod);
		  	  	}
		  	  }
		  	}
			}
		}
  	return viPeriods;
  }

	/**
	 * Enables or disables the whole table and greys the headers; the delete button can only be
	 * enabled when the panel is active and a row is selected.
	 */
	public void activateDeactivate(boolean active) {
		enableDisableAll(getIncomePeriodsListPanel(),active);
		activateDeactivateColumnHeaders(active);
		if (!active) {
			getdeleterow().setEnabled(false);
		} else {
			getdeleterow().setEnabled(getIncomePeriodsListPanel().getSelectionModel().getSelection() != null);
		}
	}
  
  private void activateDeactivateColumnHeaders(boolean active){
    int count = fColumnHeader.getColumnModel().getColumnCount();
    for (int i = 0; i < count; i++) {
      PanelListColumn column = fColumnHeader.getColumnModel().getColumn(i);
      if (isPropagativeColumn(column)) {
        // Propagative columns go back to their own captured colour and all others to the date
        // column colour; inactive headers are grey.
        column.getHeaderRenderer().setForeground(active ? validForeground : Color.GRAY);
      } else {
        column.getHeaderRenderer().setForeground(active ? dateForeground : Color.GRAY);
      }
    }
  }
  
  private boolean isPropagativeColumn(PanelListColumn column) {
		return column == validButtonColumn || column == invalidButtonColumn || column == anbInProzentButtonColumn || column == propagativeInvalper;
  }
  
  private void enableDisableAll(Container c, boolean enable) {
    // Every container child is handled by the recursive call, which ends by setting its own
    // enabled state, and leaf components are set directly; since every Swing component is a
    // Container, the recursion reaches the whole tree.
    Component[] comps = c.getComponents();
    for (int i = 0; i < comps.length; i++) {
      Component comp = comps[i];
      if (comp instanceof Container) {
        enableDisableAll((Container)comp, enable);
      } else {
        comp.setEnabled(enable);
      }
    }
    c.setEnabled(enable);
  }
	
  /**
   * Replaces all rows with clones of another panel's rows, stripping the contribution parameters
   * from each clone; copyingPeriods keeps ensureEmptyRow from adding rows while the timeline
   * changes.
   */
  public void fillFrom(ErwerbPanel srcErwerbPanel) {
		RentenschadenTimeline srcIncomeDamageTimeline = srcErwerbPanel.getIncomeDamageTimeline();
		List<TimelinePeriod> srcIncomeDamagePeriods = srcIncomeDamageTimeline.getPeriods();
		copyingPeriods = true;
		incomeDamageTimeline.removeAllPeriods();
		int i=0;
		for (Iterator<TimelinePeriod> iterator = srcIncomeDamagePeriods.iterator(); iterator.hasNext();) {
			TimelinePeriod period = iterator.next();
			TimelinePeriod clonedPeriod = (TimelinePeriod)period.clone();
      // remove anb params
      removeAnbAttributes(clonedPeriod);
			// Clones are inserted at consecutive indices 0, 1, 2 and so on, keeping the source
			// order.
			incomeDamageTimeline.internalAddPeriod(clonedPeriod, i++, true);
		}
    // percentage
    PeriodalTimeline srcPercentageTimeline = srcErwerbPanel.getPercentageTimeline();
    // The loop runs over this panel's percentage periods and reads the source at the same index,
    // so the source needs at least as many percentage periods.
    for(int j = 0; j < percentageTimeline.getPeriodCount(); j++) {
    	percentageTimeline.getPeriod(j).setStartValue(srcPercentageTimeline.getPeriod(j).getStartValue());
    }
		copyingPeriods = false;
	}

  /**
   * Nulls the valid-side and invalid-side contribution attributes of the given period only; the
   * source period of a clone keeps its values.
   */
  private void removeAnbAttributes(TimelinePeriod period) {
    String[] anbValidAttributes = {"hanb-validIndependent", "anb-overviewMode", "anb-validMassgebenderLohnAhvIvEo",
      "anb-validMassgebenderLohnNbu", "anb-validMassgebenderLohnUvgf", "anb-validMassgebenderLohnAlv",
      "anb-validMassgebenderLohnKtg", "anb-validMassgebenderLohnAndere", "anb-validBvRadioButtonSelection",
      "anb-validEintrittsschwelle", "anb-validKoordinationsabzug", "anb-validMaxVersichertesEinkommen",
      "anb-validMinVersichertesEinkommen", "anb-validUnlimitedCheckBox", "anb-validDetailsEinkommen",
      "anb-validAhviveo", "anb-ahv", "anb-iv", "anb-eo", "anb-validAlv", "anb-alv", "anb-validNbu",
      "anb-validUvgf", "anb-nbu", "anb-validKtg", "anb-validAndere", "anb-andere", "anb-validAhviveoBetr",
      "anb-ahvbetr", "anb-ivbetr", "anb-eobetr", "anb-validAlvBetr", "anb-alvbetr", "anb-validNbuBetr",
      "anb-validUvgfBetr", "anb-nbubetr", "anb-validKtgBetr", "anb-validAndereBetr", "anb-validBv", "anb-bv",
      "anb-validBvLohn", "anb-validBvBetr", "anb-bvbetr", "anb-validRisikopraemie",
      "anb-validRisikopraemieLohn", "anb-validRisikopraemieBetr", "anb-validBerufsauslagenGrad",
      "anb-validBerufsauslagen", "anb-berufsauslagen"};
    String[] anbInvalidAttributes = {"hanb-invalidIndependent", "anb-invalidMassgebenderLohnAhvIvEo",
      "anb-invalidMassgebenderLohnNbu", "anb-invalidMassgebenderLohnUvgf", "anb-invalidMassgebenderLohnAlv",
      "anb-invalidMassgebenderLohnKtg", "anb-invalidMassgebenderLohnAndere",
      "anb-invalidBvRadioButtonSelection", "anb-invalidEintrittsschwelle", "anb-invalidKoordinationsabzug",
      "anb-invalidMaxVersichertesEinkommen", "anb-invalidMinVersichertesEinkommen",
      "anb-invalidUnlimitedCheckBox", "anb-invalidDetailsEinkommen", "anb-invalidAhviveo", "anb-invalidAlv",
      "anb-invalidNbu", "anb-invalidUvgf", "anb-invalidKtg", "anb-invalidAndere", "anb-invalidAhviveoBetr",
      "anb-invalidAlvBetr", "anb-invalidNbuBetr", "anb-invalidUvgfBetr", "anb-invalidKtgBetr",
      "anb-invalidAndereBetr", "anb-invalidBv", "anb-invalidBvLohn", "anb-invalidBvBetr",
      "anb-invalidRisikopraemie", "anb-invalidRisikopraemieLohn", "anb-invalidRisikopraemieBetr",
      "anb-invalidBerufsauslagenGrad", "anb-invalidBerufsauslagen"};
    for (String attr : anbValidAttributes) {
      period.setAttribute(attr, null);
    }
    for (String attr : anbInvalidAttributes) {
      period.setAttribute(attr, null);
    }
  }

  public RentenschadenTimeline getIncomeDamageTimeline() {
		return incomeDamageTimeline;
	}
	
  public PeriodalTimeline getPercentageTimeline() {
		return percentageTimeline;
	}

  public PeriodalTimeline getValidTimeline() {
    return validTimeline;
  }

  public PeriodalTimeline getInvalidTimeline() {
    return invalidTimeline;
  }
  
  public PeriodalTimeline getFamilienzulagenTimeline() {
    return familienzulagenTimeline;
  }

	/**
	 * Rebuilds the rows from the wizard's date list: n dates give n-1 periods, for example four
	 * dates d0..d3 give d0-d1, d1-d2 and d2-d3. The main and family-allowance timelines are
	 * cleared first.
	 */
	public void recreatePeriods() {
		List<Date> allDates = erwerbsausfallWizard.getAllDatesVector();
		incomeDamageTimeline.removeAllPeriods();
    familienzulagenTimeline.removeAllPeriods();
		int size = allDates.size();
    Calendar fromCal = Calendar.getInstance();
		for (int i = 0; i < size-1; i++) {
      Date from = allDates.get(i);
			fromCal.setTime(from);
			RentenschadenPeriod period = new RentenschadenPeriod(
					erwerbsausfallWizard.getManager(), 0);
			if (erwerbsausfallWizard.getManager() != null) {
				period.objectSpaceChanged();
      }
			period.setTimeline(getIncomeDamageTimeline());
			period.setValueGranularity(2);
      period.setFromDate(fromCal);
      // Whether the start lies in the future is decided from the concrete start date before it may
      // be replaced by a symbol, and the same flag also decides the end symbol.
      boolean future = period.isFutureDate(fromCal, true);
			// The start becomes AC for the first row, BI when it equals the billing date, and
			// otherwise an age value from the wizard when one is known and the date is in the
			// future.
			if (i == 0) {
				period.setFromDate("AC");
      } else if (fromCal.getTime().equals(erwerbsausfallWizard.getBillingDate())) {
				period.setFromDate("BI");
      } else {
        Integer age = erwerbsausfallWizard.getGtAgeOn(fromCal.getTime());
					if (age != null && future) {
						period.setFromDate(age);
					}
				}
			Calendar cal = Calendar.getInstance();
			cal.setTime(allDates.get(i+1));
			period.setToDate(cal);
      // The end becomes BI when it equals the billing date; the last row always ends at EAI, and
      // other rows may use an age value under the same rule as the start.
      if (cal.getTime().equals(erwerbsausfallWizard.getBillingDate())) {
				period.setToDate("BI");
      }
			if (i == size-2) {
				period.setToDate("EAI");
      } else {
        Integer age = erwerbsausfallWizard.getGtAgeOn(cal.getTime());
        if (age != null && future) {
          period.setToDate(age);
        }
			}
      period.setCongruence("damageincome", Integer.valueOf(100));
			incomeDamageTimeline.addPeriod(period);
      Float validIncome = erwerbsausfallWizard.getIncome(period, true);
      int index = incomeDamageTimeline.getPeriodIndex(period);
      // When the added period cannot be found, the whole rebuild stops here and later dates get no
      // rows.
      if (index == -1) return;
      // The linked timelines are filled at the row's index: valid and invalid incomes and the
      // contribution amount come from the wizard and are stored both as values and as wizard
      // values, while percentage and pstartvalue record their current values as wizard values.
      getValidTimeline().getPeriod(index).setAttribute("startvalue", validIncome);
      getValidTimeline().getPeriod(index).setWizardPeriod(true);
      getValidTimeline().getPeriod(index).addWizardAttributeAndValue("startvalue", validIncome);
      Float invalidIncome = erwerbsausfallWizard.getIncome(period, false);
      getInvalidTimeline().getPeriod(index).setAttribute("startvalue", invalidIncome);
      getInvalidTimeline().getPeriod(index).setWizardPeriod(true);
      getInvalidTimeline().getPeriod(index).addWizardAttributeAndValue("startvalue", invalidIncome);
      getPercentageTimeline().getPeriod(index).addWizardAttributeAndValue("startvalue", getPercentageTimeline().getPeriod(index).getAttribute("startvalue"));
			Float anbInFr = erwerbsausfallWizard.getAnbInFr(period);
			getIncomeDamageTimeline().getPeriod(index).setAttribute("pastartvalue", anbInFr);
			getIncomeDamageTimeline().getPeriod(index).addWizardAttributeAndValue("pastartvalue", anbInFr);
      getIncomeDamageTimeline().getPeriod(index).setWizardPeriod(true);
      getIncomeDamageTimeline().getPeriod(index).addWizardAttributeAndValue("pstartvalue", getIncomeDamageTimeline().getPeriod(index).getAttribute("pstartvalue"));
      
      Integer famz = erwerbsausfallWizard.getFamzYearlyValue(period);
      getFamilienzulagenTimeline().getPeriod(i).setAttribute("startvalue", famz);
      getFamilienzulagenTimeline().getPeriod(index).setWizardPeriod(true);
      getFamilienzulagenTimeline().getPeriod(index).addWizardAttributeAndValue("startvalue", famz);
    }
	}
	
	/**
	 * Collapses every wizard row and recomputes its height, so the rows are flat before a row is
	 * deleted.
	 */
	private void collapseAll() {
		Component[] comps = getIncomePeriodsListPanel().getComponents();
		for (int i = 0; i < comps.length; i++) {
			Component comp = comps[i];
			if (comp instanceof WizardTimelinePeriodListPanel) {
				WizardTimelinePeriodListPanel wizardTimelinePeriodListPanel = (WizardTimelinePeriodListPanel)comp;
				wizardTimelinePeriodListPanel.setExpanded(false);
				wizardTimelinePeriodListPanel.adjustHeight();
			}
		}

	}

  public PeriodalTimeline getAnbTimeline() {
    return anbTimeline;
  }

  /**
   * Passes null for all override lists; those lists are only read in the correction overview, so
   * this overload fits the wizard layout.
   */
  public void updateFromPrefs(RentenschadenTimeline savedIncomeDamageTimeline,
      PeriodalTimeline savedValidTimeline, PeriodalTimeline savedInvalidTimeline, PeriodalTimeline savedRawDamageTimeline, PeriodalTimeline savedFamilienzulagenTimeline) {
    updateFromPrefs(savedIncomeDamageTimeline, savedValidTimeline, savedInvalidTimeline, savedRawDamageTimeline, savedFamilienzulagenTimeline, 
                    null, null, null, null, null, null);
  }
  
  /**
   * Restores saved timelines into this panel's timelines; the panel is disconnected from the model
   * and updatingFromPrefs is set, so the many changes below are not reported to the wizard.
   */
  public void updateFromPrefs(RentenschadenTimeline savedIncomeDamageTimeline,
          PeriodalTimeline savedValidTimeline, PeriodalTimeline savedInvalidTimeline, PeriodalTimeline savedRawDamageTimeline, PeriodalTimeline savedFamilienzulagenTimeline, List<Object> validOverrides, List<Object> invalidOverrides,
          List<Object> percentageOverrides, List<Object> rawIncomeDamageOverrides, List<Object> incomeDamageOverrides, List<Object> famzOverrides) {
    disconnectFromModel();
    updatingFromPrefs = true;
    incomeDamageTimeline.removeAllPeriods();
    familienzulagenTimeline.removeAllPeriods();

    // Two attributes at timeline level are carried over before the saved periods are cloned into
    // the main timeline.
    Object obj = savedIncomeDamageTimeline.getAttribute("anb-validNachReglementBeitragssaetze");
    incomeDamageTimeline.setAttribute("anb-validNachReglementBeitragssaetze", obj);
    obj = savedIncomeDamageTimeline.getAttribute("anb-invalidNachReglementBeitragssaetze");
    incomeDamageTimeline.setAttribute("anb-invalidNachReglementBeitragssaetze", obj);
    List<TimelinePeriod> savedIncomeDamagePeriods = savedIncomeDamageTimeline.getPeriods();
    for (Iterator<TimelinePeriod> iterator = savedIncomeDamagePeriods.iterator(); iterator.hasNext();) {
      TimelinePeriod period = iterator.next();
      incomeDamageTimeline.addPeriod((TimelinePeriod)period.clone());
    }
    List<TimelinePeriod> savedValidPeriods = savedValidTimeline.getPeriods();
    for (int i = 0; i < savedValidPeriods.size(); i ++) {
      // Saved values are copied onto the period at the same index of this panel's timeline, and
      // indices without a period are skipped; in the overview, list 0 holds the override names per
      // period and list 1 the values.
      TimelinePeriod period = validTimeline.getPeriod(i);
      if (period != null) {
        if (correctionOverview) {
          period.setWizardPeriod(true);
          List<String> names = (List<String>)((List<Object>)validOverrides.get(0)).get(i);
          List<Object> values = (List<Object>)((List<Object>)validOverrides.get(1)).get(i);
          period.setWizardOverrides(names, values);
        }
        period.setAttribute("startvalue", savedValidPeriods.get(i).getAttribute("startvalue"));
        period.setPropagateEndValuePolicy(savedValidPeriods.get(i).getPropagateEndValuePolicy());
        period.setOverrides(savedValidPeriods.get(i).getOverrides());
        period.setAveragePercent(savedValidPeriods.get(i).getAveragePercent());
        period.setAttribute("endvalue", savedValidPeriods.get(i).getAttribute("endvalue"));
        period.setCurveForm(savedValidPeriods.get(i).getCurveForm());
      }
    }
    List<TimelinePeriod> savedInvalidPeriods = savedInvalidTimeline.getPeriods();
    for (int i = 0; i < savedInvalidPeriods.size(); i ++) {
      TimelinePeriod period = invalidTimeline.getPeriod(i);
      if (period != null) {
        if (correctionOverview) {
          period.setWizardPeriod(true);
          List<String> names = (List<String>)((List<Object>)invalidOverrides.get(0)).get(i);
          List<Object> values = (List<Object>)((List<Object>)invalidOverrides.get(1)).get(i);
          period.setWizardOverrides(names, values);
        }
        period.setAttribute("startvalue", savedInvalidPeriods.get(i).getAttribute("startvalue"));
        period.setPropagateEndValuePolicy(savedInvalidPeriods.get(i).getPropagateEndValuePolicy());
        period.setOverrides(savedInvalidPeriods.get(i).getOverrides());
        period.setAveragePercent(savedInvalidPeriods.get(i).getAveragePercent());
        period.setAttribute("endvalue", savedInvalidPeriods.get(i).getAttribute("endvalue"));
        period.setCurveForm(savedInvalidPeriods.get(i).getCurveForm());
      }
    }
    for (int i = 0; i < savedIncomeDamageTimeline.getPeriodCount(); i++) {
      TimelinePeriod period = incomeDamageTimeline.getPeriod(i);
      if (correctionOverview) {
        if (period == null) {
          continue;
        }
        period.setWizardPeriod(true);
        List<String> names = (List<String>)((List<Object>)incomeDamageOverrides.get(0)).get(i);
        List<Object> values = (List<Object>)((List<Object>)incomeDamageOverrides.get(1)).get(i);
        period.setWizardOverrides(names, values);
      }
      period.setAttribute("pastartvalue", savedIncomeDamageTimeline.getPeriod(i).getAttribute("pastartvalue"));
      period.setAttribute("pstartvalue", savedIncomeDamageTimeline.getPeriod(i).getAttribute("pstartvalue"));
    }
    for (int i = 0; i < savedRawDamageTimeline.getPeriodCount(); i++) {
      TimelinePeriod period = rawIncomeDamage.getPeriod(i);
      if (period != null) {
        period.setWizardPeriod(true);
        // The raw damage start value is cleared, and the saved total is copied only when the saved
        // period marks that attribute as overridden.
        period.setAttribute("startvalue", null);
        if (savedRawDamageTimeline.getPeriod(i).getAttributeOverride("realtotalvalue")) {
          period.setAttribute("realtotalvalue", savedRawDamageTimeline.getPeriod(i).getAttribute("realtotalvalue"));
        }
      }
    }

    if (correctionOverview) {
      for (int i = 0; i < savedFamilienzulagenTimeline.getPeriodCount(); i++) {
        TimelinePeriod period = familienzulagenTimeline.getPeriod(i);
        if (period != null) {
          period.setWizardPeriod(true);
          List<String> names = (List<String>)((List<Object>)famzOverrides.get(0)).get(i);
          List<Object> values = (List<Object>)((List<Object>)famzOverrides.get(1)).get(i);
          period.setWizardOverrides(names, values);
          period.setAttribute("startvalue", savedFamilienzulagenTimeline.getPeriod(i).getAttribute("startvalue"));
        }
      }
    }
    // After all values are copied, each of the seven timelines is passed to the wizard's
    // refreshRtInPeriods before reactions are turned back on.
    erwerbsausfallWizard.refreshRtInPeriods(incomeDamageTimeline);
    erwerbsausfallWizard.refreshRtInPeriods(validTimeline);
    erwerbsausfallWizard.refreshRtInPeriods(invalidTimeline);
    erwerbsausfallWizard.refreshRtInPeriods(percentageTimeline);
    erwerbsausfallWizard.refreshRtInPeriods(rawIncomeDamage);
    erwerbsausfallWizard.refreshRtInPeriods(familienzulagenTimeline);
    erwerbsausfallWizard.refreshRtInPeriods(anbTimeline);
    updatingFromPrefs = false;
    // The blank trailing row is added again only in the wizard layout, since the overview does not
    // add one.
    if (!correctionOverview) {
	    ensureEmptyRow();
    }
    getIncomePeriodsListPanel().getSelectionModel().deselectAll();
    fController = new GUIController(this);
    // Resetting the flag lets createAnbColumns add its columns to the next header that is built.
    anbTimelinesCreated = false;
    setManager(manager);
  }

  public PeriodalTimeline getRawDamageTimeline() {
    return rawIncomeDamage;
  }

  public Component getPeriodsScroller() {
    return getIncomePeriodsScroller();
  }

  public boolean isPropagatingAnb() {
    return propagatingAnb;
  }

  public void setPropagatingAnb(boolean propagatingAnb) {
    this.propagatingAnb = propagatingAnb;
  }
  
  public void setDisableIconUpdate(boolean flag) {
    // Forwards the flag to the percentage button column; when turning icon updates back on, every
    // main period is marked as propagating and fires a change of realtotalvalue so the rows
    // refresh.
    anbInProzentButtonColumn.setDisableIconUpdate(flag);
    if (!flag && incomeDamageTimeline != null) {
      for (int i = 0; i < incomeDamageTimeline.getPeriodCount(); i++) {
        incomeDamageTimeline.getPeriod(i).setIsPropagating(true);
        incomeDamageTimeline.getPeriod(i).firePeriodChanged("realtotalvalue");
      }
    }
  }
}
