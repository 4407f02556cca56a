/*
 * Edits two lists of cost entries for one insurance key, a past list and a future list, each shown
 * as a PanelListPanel with its own column header and query-backed timeline model, stacked in a
 * vertical split pane. The component tree is built in the constructor, while headers, columns and
 * models are built by updateFromPrefs, so setInsurance should come first. aboutToBeShown
 * re-queries both models and refills the shared congruence name list, which every congruence combo
 * indexes into. The models' getValue and setValue convert between the congruence name stored on a
 * row and its index in that list. printActivePage temporarily reshapes both lists for printing and
 * restores them afterwards.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.HideCommentsUtils;
import ag.leonardo.leonardo.utils.LeoCongruenceUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.ComboColumn;
import ifactory.leonardo.gui.panellist.CongruenceComboColumn;
import ifactory.leonardo.gui.panellist.CostsListPanel;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.MirrorButtonColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Call order the code relies on: setInsurance, then updateFromPrefs to attach listeners and create
 * both models, and only then aboutToBeShown or printActivePage, which use fBisherModel,
 * fZukunftModel and both headers without null checks.
 */
public class KostenerstattungenPanel extends ObjectSpacePanel {
    // signals:
    public static final String MIRROR = "MIRROR";

    // }}}
    // {{{ Static class members

    private static final String BETRAG = "betrag";
    private static final String DATUM = "datum";
    private static final String BIS = "bis";
    private static final String PERIODE = "periode";

    // column indexes
    private static final int FUTURE_CONGRUENCE_INDEX = 5;
    /**
     * Position of the congruence combo in the past header: bezeichnung 0, betrag 1, datum 2,
     * congruence 3, mirror button 4, comment 5.
     */
    private static final int PAST_CONGRUENCE_INDEX = 3;

    // }}}
    // {{{ Private members

    private transient PastTimelineQueryModel fBisherModel;
    /**
     * Created together with fBisherHeader in initializeModelKostenerstattungen; a non-null model
     * marks that the past list is already built.
     */
    private PanelListHeader fBisherHeader;
    /**
     * Replaced, together with fZukunftHeader, every time initializeModelKostenerstattungenZukunft
     * runs.
     */
    private transient FutureTimelineQueryModel fZukunftModel;
    private PanelListHeader fZukunftHeader;

    private JPanel ivjFrameKosten = null;
    private JPanel ivjFrameKostenZukunft = null;
    private JScrollPane ivjBisherKostenScroller = null;
    private JPanel ivjKostenerstattungenPanel = null;
    private JPanel ivjPositionenPanel = null;
    private JButton ivjDeleteRowFButton = null;
    private JButton ivjDeleteRowPButton = null;
    private PanelListPanel ivjKostenBisherList = null;
    private CostsListPanel ivjKostenZukunftList = null;
    private JScrollPane ivjKostenZukunftScroller = null;
    private JSplitPane splitPane;
    /**
     * Cleared on the first paint so the divider is forced to the middle only once.
     */
    private boolean firstTime = true;

    /**
     * Also supplies the query and the "versicherer" default value of both models, so it must be
     * set before updateFromPrefs builds them.
     */
    private String fInsurance; // for printing

    /**
     * Kept so updateComponentsFont can refresh header renderers and aboutToBeShown can refill the
     * two congruence combos.
     */
    private transient DateFieldColumn dateFieldColumn;
    private transient TextColumn bezeichnungPastColumn;
    private transient TextColumn bezeichnungFutureColumn;
    private transient CongruenceComboColumn fCongruencesPastColumn;
    private transient CongruenceComboColumn fCongruencesFutureColumn;

    // set by the congruence columns' setCurrentCombo and getTheToolTipText
    private JComboBox<String> currentPastCombo;
    private JComboBox<String> currentFutureCombo;

    /**
     * One list shared by both congruence columns and both models; combos store indexes into it.
     * fillCongruences clears and refills it, so each refill redefines what every index means.
     */
    private ArrayList<String> fCongruenceNames = new ArrayList<>();

    // suppresses congruence setValue while the renderers are refreshed
    private boolean disableCongruenceSetValue;
    private JButton deleteAllButton;

    // }}}
    // {{{ Constructors

    public KostenerstattungenPanel() {
        super();
        // Only the component tree is built here; columns and models come later from
        // updateFromPrefs.
        initialize();
    }

    // }}}
    // {{{ Methods

    /**
     * Disconnect: make object resource garbage collectable
     */
    @Override
    public void disconnectFromModel() {
        // Detaches fController from both delete buttons and the models from both lists before the
        // superclass releases the rest.
        getDeleteRowPButton().removeChangeListener(fController);
        getDeleteRowFButton().removeChangeListener(fController);
        getKostenBisherList().disconnectModel();
        getKostenZukunftList().disconnectModel();
        super.disconnectFromModel();
    }

    // }}}
    // {{{ getBisherKostenScroller()

    private JScrollPane getBisherKostenScroller() {
        // Created once on first call; its column header is set later, in
        // initializeModelKostenerstattungen.
        if (ivjBisherKostenScroller == null) {
            ivjBisherKostenScroller = new JScrollPane();
            ivjBisherKostenScroller.setName("BisherKostenerstattungenScroller");
            ivjBisherKostenScroller.setViewportView(getKostenBisherList());
        }
        return ivjBisherKostenScroller;
    }

    /**
     * true selects the past list and false the future list; getModel, getSelectionModel and
     * getTableHeader use the same flag.
     */
    public PanelListPanel getPanelListPanel(boolean past) {
        return past ? getKostenBisherList() : getKostenZukunftList();
    }

    // }}}
    // {{{ getDeleteRowFButton

    private JButton getDeleteRowFButton() {
        // The action command is matched in processCommand; the listener that delivers it is
        // attached in updateFromPrefs.
        if (ivjDeleteRowFButton == null) {
            ivjDeleteRowFButton = new JButton();
            ivjDeleteRowFButton.setName("DeleteRowFButton");
            ivjDeleteRowFButton.setLocation(new Point(6, 140));
            ivjDeleteRowFButton.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
            ivjDeleteRowFButton.setActionCommand("DELETE_ROW_F");
        }
        return ivjDeleteRowFButton;
    }

    // }}}
    // {{{ getDeleteRowPButton

    private JButton getDeleteRowPButton() {
        if (ivjDeleteRowPButton == null) {
            ivjDeleteRowPButton = new JButton();
            ivjDeleteRowPButton.setName("DeleteRowPButton");
            ivjDeleteRowPButton.setLocation(new Point(5, 140));
            ivjDeleteRowPButton.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
            ivjDeleteRowPButton.setActionCommand("DELETE_ROW_P");
        }
        return ivjDeleteRowPButton;
    }

    // }}}
    // {{{ getFrameKosten()

    private JPanel getFrameKosten() {
        if (ivjFrameKosten == null) {
            // Grid row 0 holds the list scroller, stretched in both directions; row 1 holds the
            // delete button anchored to the left.
            TitledBorder ivjLocalBorder1 = BorderFactory.createTitledBorder(LeonardoMessages.getString("bisherigekosten"));
            ivjFrameKosten = new JPanel();
            ivjFrameKosten.setName("FrameKosten");
            ivjFrameKosten.setLocation(new Point(5, 43));
            ivjFrameKosten.setLayout(new GridBagLayout());
            ivjFrameKosten.setBorder(ivjLocalBorder1);
            ivjFrameKosten.setPreferredSize(new Dimension(542, 200));

            GridBagConstraints constraintsBisherKostenScroller = new GridBagConstraints();
            constraintsBisherKostenScroller.gridx = 0;
            constraintsBisherKostenScroller.gridy = 0;
            constraintsBisherKostenScroller.fill = GridBagConstraints.BOTH;
            constraintsBisherKostenScroller.weightx = 1.0;
            constraintsBisherKostenScroller.weighty = 1.0;
            constraintsBisherKostenScroller.ipadx = 4;
            constraintsBisherKostenScroller.ipady = 4;
            constraintsBisherKostenScroller.insets = new Insets(0, 4, 0, 4);
            ivjFrameKosten.add(getBisherKostenScroller(), constraintsBisherKostenScroller);

            GridBagConstraints constraintsDeleteRowPButton = new GridBagConstraints();
            constraintsDeleteRowPButton.gridx = 0;
            constraintsDeleteRowPButton.gridy = 1;
            constraintsDeleteRowPButton.anchor = GridBagConstraints.WEST;
            constraintsDeleteRowPButton.insets = new Insets(5, 4, 5, 4);
            ivjFrameKosten.add(getDeleteRowPButton(), constraintsDeleteRowPButton);
            constraintsBisherKostenScroller.gridy = 2;
        }
        return ivjFrameKosten;
    }

    // }}}
    // {{{ getFrameKostenZukunft()

    private JPanel getFrameKostenZukunft() {
        if (ivjFrameKostenZukunft == null) {
            // Same layout as the past frame, except that grid row 1 holds two buttons.
            TitledBorder ivjLocalBorder2 = BorderFactory.createTitledBorder(LeonardoMessages.getString("zukuenftigekosten"));
            ivjFrameKostenZukunft = new JPanel();
            ivjFrameKostenZukunft.setName("FrameKostenZukunft");
            ivjFrameKostenZukunft.setLocation(new Point(6, 225));
            ivjFrameKostenZukunft.setLayout(new GridBagLayout());
            ivjFrameKostenZukunft.setBorder(ivjLocalBorder2);
            ivjFrameKostenZukunft.setPreferredSize(new Dimension(542, 200));

            GridBagConstraints constraintsKostenZukunftScroller = new GridBagConstraints();
            constraintsKostenZukunftScroller.gridx = 0;
            constraintsKostenZukunftScroller.gridy = 0;
            constraintsKostenZukunftScroller.fill = GridBagConstraints.BOTH;
            constraintsKostenZukunftScroller.weightx = 1.0;
            constraintsKostenZukunftScroller.weighty = 1.0;
            constraintsKostenZukunftScroller.insets = new Insets(0, 4, 0, 4);
            ivjFrameKostenZukunft.add(getKostenZukunftScroller(), constraintsKostenZukunftScroller);

            GridBagConstraints constraintsDeleteRowFButton = new GridBagConstraints();
            constraintsDeleteRowFButton.gridx = 0;
            constraintsDeleteRowFButton.gridy = 1;
            constraintsDeleteRowFButton.anchor = GridBagConstraints.WEST;
            constraintsDeleteRowFButton.insets = new Insets(5, 4, 10, 4);
            ivjFrameKostenZukunft.add(getDeleteRowFButton(), constraintsDeleteRowFButton);
            // The same constraints object is reused, so the delete-all button goes into the same
            // cell (0,1) but anchored right, putting the two buttons at opposite edges.
            constraintsDeleteRowFButton.anchor = GridBagConstraints.EAST;
            ivjFrameKostenZukunft.add(getDeleteAllButton(), constraintsDeleteRowFButton);
            constraintsKostenZukunftScroller.gridy = 2;
        }
        return ivjFrameKostenZukunft;
    }

    // }}}
    // {{{ getKostenBisherList()

    private PanelListPanel getKostenBisherList() {
        if (ivjKostenBisherList == null) {
            ivjKostenBisherList = new PanelListPanel();
            ivjKostenBisherList.setName("KostenerstattungenBisherList");
        }
        return ivjKostenBisherList;
    }

    // }}}
    // {{{ canPrint

    @Override
    public boolean canPrint() {
        return true;
    }

    // }}}
    // {{{ printActivePage

    /**
     * Prints the past and future cost lists
     */
    @Override
    public void printActivePage() {
        // Collects every component it hides so the finally block can show them again.
        ArrayList<Component> hiddenComps = new ArrayList<>();

        JFrame frame = getRootFrame();
        ArrayList<Component> compsVec = new ArrayList<>();
        // Printed components are gathered in order: title label, header, then each row with its
        // optional congruence label above and a spacer below, first for the past list and then for
        // the future list.
        JLabel panelTitle = new JLabel(LeonardoMessages.getString("bisherigekosten"));
        panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
        Dimension dim = panelTitle.getPreferredSize();
        panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
        compsVec.add(panelTitle);
        // To print only the header must be bold so the conclusion is:
        fBisherHeader.changeFontSize(-1);

        // Keeps the comment column's width so the finally block can restore it on the last column.
        Integer savedPastCommentWidth = HideCommentsUtils.shrinkCommentColumn(fBisherHeader.getColumnModel());
        HideCommentsUtils.hideCommentsInHeader(fBisherHeader, hiddenComps);
        compsVec.add(fBisherHeader);
        // The selection must be read before addCongruenceRows, which deselects every row so no
        // highlight is printed.
        PanelListRowPanel pastSelectedRow = getKostenBisherList().getSelection();
        HideCommentsUtils.hideComments(getKostenBisherList(), hiddenComps);
        // true makes getCongruenceString read rows from fBisherModel.
        addCongruenceRows(getKostenBisherList(), compsVec, true);

        panelTitle = new JLabel(LeonardoMessages.getString("zukuenftigekosten"));
        panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
        dim = panelTitle.getPreferredSize();
        panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
        compsVec.add(panelTitle);
        // To print only the header must be bold so the conclusion is:
        fZukunftHeader.changeFontSize(-1);

        Integer savedFutureCommentWidth = HideCommentsUtils.shrinkCommentColumn(fZukunftHeader.getColumnModel());
        HideCommentsUtils.hideCommentsInHeader(fZukunftHeader, hiddenComps);
        compsVec.add(fZukunftHeader);
        PanelListRowPanel futureSelectedRow = getKostenZukunftList().getSelection();
        HideCommentsUtils.hideComments(getKostenZukunftList(), hiddenComps);
        addCongruenceRows(getKostenZukunftList(), compsVec, false);

        ReportPrinter printer = null;
        // Title is the overview message followed by the dialog message whose key is fInsurance
        // plus ".title".
        String title = new StringBuffer(PrintMessages.getString("insurances.overviewtitle")).append(' ').append(
                DialogMessages.getString(fInsurance + ".title")).toString();
        printer = createReportPrinterJob(null);
        printer.setCurrentPage(1);

        PrintReport report = new PrintReport(printer);
        try {
            // Header and footer are built inside the try, so a ReportPrinterException from them
            // also ends in the error alert.
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);

            // PrintHandler takes an array, so the list is copied element by element in the same
            // order.
            Component componentsToPrint[] = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                componentsToPrint[i] = compsVec.get(i);
            }

            PrintHandler ph = new PrintHandler(componentsToPrint, title, header, footer, frame);
            // No gap between printed components, so each congruence label sits right above its
            // row.
            ph.setVerticalGap(0);
            ph.print();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
        } finally {
            // Runs whether printing succeeded or failed: ends the job, undoes the font change,
            // restores the selection, shows the hidden comments again and widens the comment
            // columns back.
            printer.endJob();
            fBisherHeader.changeFontSize(1);
            fZukunftHeader.changeFontSize(1);

            // Restores the row saved before printing, or leaves nothing selected if none was.
            if (pastSelectedRow != null) {
                getKostenBisherList().getSelectionModel().select(pastSelectedRow, false);
            } else {
                getKostenBisherList().getSelectionModel().deselectAll();
            }
            if (futureSelectedRow != null) {
                getKostenZukunftList().getSelectionModel().select(futureSelectedRow, false);
            } else {
                getKostenZukunftList().getSelectionModel().deselectAll();
            }

            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            // The comment column is added last in both headers, so the last index is the one
            // shrinkCommentColumn changed.
            fBisherHeader.getColumnModel().setColumnWidth(fBisherHeader.getColumnModel().getColumnCount() - 1,
                    savedPastCommentWidth);
            fZukunftHeader.getColumnModel().setColumnWidth(fZukunftHeader.getColumnModel().getColumnCount() - 1,
                    savedFutureCommentWidth);
        }
    }

    // }}}
    // {{{ getCongruenceString

    private String getCongruenceString(int rowIndex, boolean isPast) {
        // rowIndex is a model row index; callers pass the position of the row panel in the list,
        // so the two orders must match.
        SporadicTimeline sporadicTimeline = isPast ? (SporadicTimeline) fBisherModel.getRowModel(rowIndex) : (SporadicTimeline) fZukunftModel.getRowModel(rowIndex);
        JComboBox<String> combo = isPast ? currentPastCombo :currentFutureCombo;
        return LeoCongruenceUtils.getCongruenceString(sporadicTimeline, fCongruenceNames, combo);
    }

    // }}}
    // {{{ getKostenerstattungenPanel()

    private JPanel getKostenerstattungenPanel() {
        if (ivjKostenerstattungenPanel == null) {
            ivjKostenerstattungenPanel = new JPanel();
            ivjKostenerstattungenPanel.setName("KostenerstattungenPanel");
            ivjKostenerstattungenPanel.setLocation(new Point(6, 17));
            ivjKostenerstattungenPanel.setLayout(new BorderLayout());
            ivjKostenerstattungenPanel.setPreferredSize(new Dimension(554, 425));
            ivjKostenerstattungenPanel.setMinimumSize(new Dimension(554, 425));
            // Top pane is the past frame, bottom pane the future frame.
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getFrameKosten(), getFrameKostenZukunft());
            // Each frame keeps at least 165 pixels of height when the divider is dragged.
            Dimension minimumSize = new Dimension(100, 165);
            getFrameKosten().setMinimumSize(minimumSize);
            minimumSize = new Dimension(100, 165);
            getFrameKostenZukunft().setMinimumSize(minimumSize);
            splitPane.setOneTouchExpandable(true);
            // Extra height from resizing is shared equally between the two frames.
            splitPane.setResizeWeight(0.5);
            ivjKostenerstattungenPanel.add(splitPane, BorderLayout.CENTER);
        }
        return ivjKostenerstattungenPanel;
    }

    // }}}
    // {{{ paint

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The proportional divider location is computed from the split pane's current size, so it
        // is set on the first paint, once the pane has been laid out.
        if (firstTime) {
            firstTime = false;
            splitPane.setDividerLocation(0.5);
        }
    }

    // }}}
    // {{{ getKostenZukunftList()

    private CostsListPanel getKostenZukunftList() {
        if (ivjKostenZukunftList == null) {
            ivjKostenZukunftList = new CostsListPanel();
            ivjKostenZukunftList.setName("KostenZukunftList");
        }
        return ivjKostenZukunftList;
    }

    // }}}
    // {{{ getKostenZukunftScroller()

    private JScrollPane getKostenZukunftScroller() {
        if (ivjKostenZukunftScroller == null) {
            ivjKostenZukunftScroller = new JScrollPane();
            ivjKostenZukunftScroller.setName("KostenZukunftScroller");
            ivjKostenZukunftScroller.setViewportView(getKostenZukunftList());
        }
        return ivjKostenZukunftScroller;
    }

    // }}}
    // {{{ getPositionenPanel()

    private JPanel getPositionenPanel() {
        if (ivjPositionenPanel == null) {
            // Wraps the split pane in a titled panel whose single GridBag cell fills all available
            // space.
            TitledBorder ivjLocalBorder = BorderFactory.createTitledBorder(TitlesMessages.getString("input.damages.expenses"));
            ivjPositionenPanel = new JPanel();
            ivjPositionenPanel.setName("PositionenPanel");
            ivjPositionenPanel.setBorder(ivjLocalBorder);
            ivjPositionenPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsKostenerstattungenPanel = new GridBagConstraints();
            constraintsKostenerstattungenPanel.gridx = 1;
            constraintsKostenerstattungenPanel.gridy = 1;
            constraintsKostenerstattungenPanel.fill = GridBagConstraints.BOTH;
            constraintsKostenerstattungenPanel.weightx = 1.0;
            constraintsKostenerstattungenPanel.weighty = 1.0;
            ivjPositionenPanel.add(getKostenerstattungenPanel(), constraintsKostenerstattungenPanel);
        }
        return ivjPositionenPanel;
    }

    // }}}
    // {{{ initialize()

    /**
     * initialize: create GUI components
     */
    private void initialize() {
        setName("KostenerstattltungenGesamt");
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(568, 474));
        setMinimumSize(new Dimension(568, 474));
        
        add(getPositionenPanel(), BorderLayout.CENTER);
    }

    // }}}
    // {{{ initializeModel()

    private void initializeModel() {
        // The past list is built before the future list; both fill the shared congruence name
        // list.
        initializeModelKostenerstattungen();
        initializeModelKostenerstattungenZukunft();
    }

    // }}}
    // {{{ setInsurance

    public void setInsurance(String insurance) {
        fInsurance = insurance;
    }

    // }}}
    // {{{ getModel

    public PanelListModel getModel(boolean past) {
        if (past) return fBisherModel;
        else return fZukunftModel;
    }

    // }}}
    // {{{ getSelectionModel

    public Object getSelectionModel(boolean past) {
        if (past) return getKostenBisherList().getSelectionModel();
        else return getKostenZukunftList().getSelectionModel();
    }

    // }}}
    // {{{ initializeModelKostenerstattungen
    private void initializeModelKostenerstattungen() {
        // The past header, columns and model are built only once; the query at the end runs on
        // every call.
        if (fBisherModel == null) {
            PanelListColumnModel aModel = new PanelListColumnModel();
            aModel.setColumnMargin(0);
            aModel.setLeftInset(0);
            int vertigoOffset = 0;
            // When VertigoUtils reports it is enabled, the description column becomes 350 pixels
            // wider, 516 instead of 166.
            if (VertigoUtils.isVertigoEnabled()) vertigoOffset = 350;
            fBisherHeader = new PanelListHeader(aModel, getKostenBisherList());
            bezeichnungPastColumn = new TextColumn(LeonardoMessages.getString("bezeichnung"), 166 + vertigoOffset, false,MANDATORY);
            fBisherHeader.getColumnModel().addColumn(bezeichnungPastColumn);
            // Amounts in the past list use a FloatColumn, while the future list uses an
            // IntegerColumn.
            fBisherHeader.getColumnModel().addColumn(new FloatColumn(LeonardoMessages.getString("betrag"), 91, 1,MANDATORY));
            dateFieldColumn = new DateFieldColumn(LeonardoMessages.getString("datum"), 96, 0, false, fManager, 7);
            dateFieldColumn.setColor(MANDATORY);
            fBisherHeader.getColumnModel().addColumn(dateFieldColumn);

            // Overrides report the active combo back to this panel and build tooltips from the
            // shared names and the past model.
            fCongruencesPastColumn = new CongruenceComboColumn(DialogMessages.getString("congruence.label"), 186) {
                @Override
                public void setCurrentCombo(JComboBox<String> comboBox) {
                    currentPastCombo = comboBox;
                }
                @Override
                public  String getTheToolTipText(int index, JComboBox<String> combo) {
                    currentPastCombo = combo;
                    return LeoCongruenceUtils.getKostenerstattungToolTipText(fCongruenceNames, fBisherModel, index, combo);
                }
            };

            // Fills the combo choices before the column joins the header.
            fillCongruences(fCongruencesPastColumn, true);
            fBisherHeader.getColumnModel().addColumn(fCongruencesPastColumn);
            // Mirror button column, 20 pixels wide with a minimum width of 0, at index 4.
            MirrorButtonColumn buttonColumn = new MirrorButtonColumn("", 20, 3, MIRROR);
            buttonColumn.setMinWidth(0);
            buttonColumn.setManager(fManager);
            fBisherHeader.getColumnModel().addColumn(buttonColumn);
            // Comment column, 777 pixels wide, added last; printActivePage relies on it being
            // last.
            fBisherHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
            // lNames and lValues are paired by position: "kind" with "kostenerst" and
            // "versicherer" with fInsurance.
            ArrayList<String> lNames = new ArrayList<>();
            lNames.add("kind");
            lNames.add("versicherer");
            ArrayList<Object> lValues = new ArrayList<>();
            lValues.add("kostenerst");
            lValues.add(fInsurance);
            fBisherModel = new PastTimelineQueryModel(fBisherHeader.getColumnModel(), fManager,
                    Queries.getInsuranceKostenQuery(fInsurance), fInsurance, lNames, lValues, "damagekosten", true) {
                @Override
                public void timelineChanged(TimelineChangeEvent ev) {
                    super.timelineChanged(ev);
                    if (getRootFrame() instanceof DocumentWindow dw) {
                        dw.updateReportNodesVisibility(false);
                    }
                }

                @Override
                public void fireRowAdded(IFTableModelEvent e) {
                    super.fireRowAdded(e);
                    if (getRootFrame() instanceof DocumentWindow dw) {
                        dw.updateReportNodesVisibility(false);
                    }
                }

                @Override
                public void fireRowRemoved(IFTableModelEvent e) {
                    super.fireRowRemoved(e);
                    if (getRootFrame() instanceof DocumentWindow dw) {
                        dw.updateReportNodesVisibility(false);
                    }
                }

                @Override
                public Object getValue(int rowIndex, int columnIndex) { // congruence column: index into the congruence names
                    Object val = super.getValue(rowIndex, columnIndex);
                    // rowIndex below 0 passes through unchanged, as do all other columns.
                    if (columnIndex == PAST_CONGRUENCE_INDEX && rowIndex >= 0) {
                        String congruenceName = (String) val;
                        Integer congruenceIndex = fCongruenceNames.indexOf(congruenceName);
                        Timeline timeline = (Timeline)fBisherModel.getRowModel(rowIndex);
                        if (timeline.getCongruenceCount() == 2) {
                            congruenceIndex = fCongruenceNames.size()-1;
                        }
                        if (congruenceIndex == -1) {
                            int count = timeline.getCongruenceCount();
                            if (count == 2) {
                                congruenceIndex = fCongruenceNames.size() - 1;
                            } else {
                                congruenceName = timeline.getCongruenceName(0);
                                congruenceIndex = fCongruenceNames.indexOf(congruenceName);
                            }
                        }
                        return congruenceIndex;
                    } else {
                        return val;
                    }
                }

                @Override
                public void setValue(int rowIndex, int columnIndex, Object value) {
                    if (columnIndex == PAST_CONGRUENCE_INDEX) {
                        // Ignored while fillCongruences refreshes the renderers, and when no index
                        // is given.
                        if (disableCongruenceSetValue || value == null) return;
                        Timeline timeline = (Timeline)fBisherModel.getRowModel(rowIndex);
                        String v = fCongruenceNames.get((Integer)value);
                        if ("splitting".equals(v)) {
                            // The splitting choice is not stored here; the dialog opens after the
                            // current event has finished, and afterwards the congruence column is
                            // refreshed from the model so the combo reflects what the dialog left
                            // on the timeline.
                            SwingUtilities.invokeLater(() -> {
                                SplittingCongruenceDialog dialog = new SplittingCongruenceDialog(
                                        getRootFrame(), fManager, timeline, currentPastCombo, false);
                                dialog.setVisible(true);

                                LeoCongruenceUtils.refreshCongruences(
                                        KostenerstattungenPanel.this.getKostenBisherList(),
                                        fBisherModel, PAST_CONGRUENCE_INDEX);
                            });
                            return;
                        }
                        // The model stores the name, not the index, so it stays valid when the
                        // name list is refilled in a different order.
                        value = v;
                    }
                    super.setValue(rowIndex, columnIndex, value);
                }
            };
            fBisherModel.createWorkingRow();
            // Attribute names are added in the same order as the header columns; the empty name
            // stands for the mirror button column.
            fBisherModel.addAttributeName("bezeichnung");
            fBisherModel.addAttributeName("startvalue");
            fBisherModel.addAttributeName("fromdate");
            fBisherModel.addAttributeName("congruence");
            fBisherModel.addAttributeName("");
            fBisherModel.addAttributeName("comment");
            getKostenBisherList().setSelectionModel(new PanelListSelectionModel());
            getKostenBisherList().setModel(fBisherModel);
            getBisherKostenScroller().setColumnHeaderView(fBisherHeader);
        }
        // Reloads the rows from the query on every call, including calls after the first build.
        fBisherModel.doQuery();
    }

    /**
     * Rebuilds a combo's choices and the shared name list from fManager, then redraws the combo of
     * every row of the given list.
     */
    private void fillCongruences(CongruenceComboColumn congruenceComboColumn, boolean isPast) {
        // Both the combo's choices and the shared list are cleared first, so a refill never keeps
        // stale names.
        congruenceComboColumn.clearAllCongruences();
        fCongruenceNames.clear();
        LeoCongruenceUtils.fillInvalidityCongruences(congruenceComboColumn, fCongruenceNames, fManager, false);

        // refreshing the renderers must not write congruences back into the model
        disableCongruenceSetValue = true;
        // The flag is set and cleared around this call only, so congruence edits made later by the
        // user reach the model.
        congruenceComboColumn.updateAllRenderers(isPast ? fBisherModel : fZukunftModel, fCongruenceNames);
        disableCongruenceSetValue = false;
    }

    // }}}
    // {{{ initializeModelKostenerstattungenZukunft()

    private void initializeModelKostenerstattungenZukunft() {
        // Unlike the past list this has no guard, so each call builds a new header, new columns
        // and a new model.
        PanelListColumnModel aModel = new PanelListColumnModel();
        aModel.setColumnMargin(0);
        aModel.setLeftInset(0);

        fZukunftHeader = new PanelListHeader(aModel, getKostenZukunftList());
        bezeichnungFutureColumn = new TextColumn(LeonardoMessages.getString("bezeichnung"), 166, false, MANDATORY);
        fZukunftHeader.getColumnModel().addColumn(bezeichnungFutureColumn);
        // Amount column, 62 pixels wide, integer input.
        fZukunftHeader.getColumnModel().addColumn(new IntegerColumn(LeonardoMessages.getString(BETRAG), 62, 1,MANDATORY));

        // Date column that also accepts the symbols "AGE" and "MO" in place of a date.
        DateColumn lDateColumn = new DateColumn(LeonardoMessages.getString(BIS), 96, -1, fManager);
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("MO");
        fZukunftHeader.getColumnModel().addColumn(lDateColumn);

        // Period combo at index 3, followed by the aufschub combo at index 4.
        ComboColumn lPeriodCombo = ComboColumn.createRepeatFactorOffsetCombo(LeonardoMessages.getString(PERIODE), 0);
        fZukunftHeader.getColumnModel().addColumn(lPeriodCombo);
        lPeriodCombo = ComboColumn.createAufschubCombo(LeonardoMessages.getString("aufschub"));
        fZukunftHeader.getColumnModel().addColumn(lPeriodCombo);
        // Overrides report the active combo back to this panel and build tooltips from the shared
        // names and the future model.
        fCongruencesFutureColumn = new CongruenceComboColumn(DialogMessages.getString("congruence.label"), 186) {
            @Override
            public void setCurrentCombo(JComboBox<String> comboBox) {
                currentFutureCombo = comboBox;
            }
            @Override
            public  String getTheToolTipText(int index, JComboBox<String> combo) {
                currentFutureCombo = combo;
                return LeoCongruenceUtils.getKostenerstattungToolTipText(fCongruenceNames, fZukunftModel, index, combo);
            }
        };
        fillCongruences(fCongruencesFutureColumn, false);
        fZukunftHeader.getColumnModel().addColumn(fCongruencesFutureColumn);
        // Tafelwahl combo at index 6, right after the congruence column.
        lPeriodCombo = ComboColumn.createTafelwahlCombo(PrintMessages.getString("Tafelwahl"));
        fZukunftHeader.getColumnModel().addColumn(lPeriodCombo);
        fZukunftHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));

        // Three name and value pairs matched by position; "todate" is paired with "MO".
        ArrayList<String> lNames = new ArrayList<>();
        lNames.add("kind");
        lNames.add("versicherer");
        lNames.add("todate");
        ArrayList<Object> lValues = new ArrayList<>();
        lValues.add("kostenerst");
        lValues.add(fInsurance);
        lValues.add("MO");
        fZukunftModel = new FutureTimelineQueryModel(fZukunftHeader.getColumnModel(), fManager, Queries.getInsuranceKostenQuery(fInsurance),fInsurance, lNames,lValues, "damagekosten", true) {
            @Override
            public void timelineChanged(TimelineChangeEvent ev) {
                super.timelineChanged(ev);
                if (getRootFrame() instanceof DocumentWindow dw) {
                    dw.updateReportNodesVisibility(false);
                }
            }

            @Override
            public void fireRowAdded(IFTableModelEvent e) {
                super.fireRowAdded(e);
                if (getRootFrame() instanceof DocumentWindow dw) {
                    dw.updateReportNodesVisibility(false);
                }
            }

            @Override
            public void fireRowRemoved(IFTableModelEvent e) {
                super.fireRowRemoved(e);
                if (getRootFrame() instanceof DocumentWindow dw) {
                    dw.updateReportNodesVisibility(false);
                }
            }

            @Override
            public Object getValue(int rowIndex, int columnIndex) { // congruence column: index into the congruence names
                Object val = super.getValue(rowIndex, columnIndex);
                if (columnIndex == FUTURE_CONGRUENCE_INDEX && rowIndex >= 0) {
                    String congruenceName = (String) val;
                    Integer congruenceIndex = fCongruenceNames.indexOf(congruenceName);
                    Timeline timeline = (Timeline) getRowModel(rowIndex);
                    if (timeline.getCongruenceCount() == 2) {
                        congruenceIndex = fCongruenceNames.size() - 1;
                    }
                    if (congruenceIndex == -1) {
                        int count = timeline.getCongruenceCount();
                        if (count == 2) {
                            congruenceIndex = fCongruenceNames.size() - 1;
                        } else {
                            congruenceName = timeline.getCongruenceName(0);
                            congruenceIndex = fCongruenceNames.indexOf(congruenceName);
                        }
                    }
                    return congruenceIndex;
                } else {
                    return val;
                }
            }

            @Override
            public void setValue(int rowIndex, int columnIndex, Object value) {
                if (columnIndex == FUTURE_CONGRUENCE_INDEX) {
                    // Ignored while fillCongruences refreshes the renderers, and when no index is
                    // given.
                    if (disableCongruenceSetValue || value == null) return;
                    Timeline timeline = (Timeline) fZukunftModel.getRowModel(rowIndex);
                    String v = fCongruenceNames.get((Integer) value);
                    // As in the past list, the splitting choice opens a deferred dialog and is
                    // never stored as the row's value.
                    if ("splitting".equals(v)) {
                        SwingUtilities.invokeLater(() -> {
                            SplittingCongruenceDialog dialog = new SplittingCongruenceDialog(getRootFrame(), fManager,
                                                                                             timeline, currentFutureCombo, false);
                            dialog.setVisible(true);

                            LeoCongruenceUtils.refreshCongruences(KostenerstattungenPanel.this.getKostenZukunftList(),
                                                                  fZukunftModel, FUTURE_CONGRUENCE_INDEX);
                        });
                        return;
                    }
                    value = v;
                }
                super.setValue(rowIndex, columnIndex, value);
            }
        };
        // A working row that is a SporadicTimeline starts with a repeat factor of 1.
        NamedObject workingRow = fZukunftModel.createWorkingRow();
        if (workingRow instanceof SporadicTimeline sporadicTimeline) {
            sporadicTimeline.setRepeatFactor(1);
        }
        // Attribute names follow the eight columns of the header in order.
        fZukunftModel.addAttributeName("bezeichnung");
        fZukunftModel.addAttributeName("startvalue");
        fZukunftModel.addAttributeName("todate");
        fZukunftModel.addAttributeName("repeat-factor");
        fZukunftModel.addAttributeName("aufschub");
        fZukunftModel.addAttributeName("congruence");
        fZukunftModel.addAttributeName("tafelwahl");
        fZukunftModel.addAttributeName("comment");
        getKostenZukunftList().setSelectionModel(new PanelListSelectionModel());
        getKostenZukunftList().setModel(fZukunftModel);
        getKostenZukunftScroller().setColumnHeaderView(fZukunftHeader);
        fZukunftModel.doQuery();
    } // }}}
    /**
     * processCommand: execute commands
     *
     * @param command java.lang.String
     * @param param java.lang.Object
     */
    @Override
    public void processCommand(String command, Object param) {
        // Matches the action commands set on the two delete buttons; any other command goes to the
        // superclass.
        switch (command) {
            case "DELETE_ROW_P" -> getKostenBisherList().deleteSelectedRows();
            case "DELETE_ROW_F" -> getKostenZukunftList().deleteSelectedRows();
            default -> super.processCommand(command, param);
        }
    } // }}}
    /**
     * Update the panel from the user preferences. This includes changing the fonts, and re-setting button titles
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // Adds fController to both buttons on every call, then builds or refreshes both models.
        getDeleteRowPButton().addActionListener(fController);
        getDeleteRowFButton().addActionListener(fController);
        initializeModel();
    }


    /**
     * @return Returns the tableHeader.
     */
    public PanelListHeader getTableHeader(boolean past) {
        // true returns the past header and false the future header; both are null until
        // initializeModel has run.
        return past ? fBisherHeader:fZukunftHeader;
    }// }}}
    /**
     * Method getHelpId
     *
     * @return java.lang.String
     */
    @Override
    public String getHelpId() {
        return "Inv_Eingaben_Versichleistungen_Aufbau";
    }


    /* (non-Javadoc)
     * @see ifactory.leonardo.gui.ObjectSpacePanel#aboutToBeShown()
     */
    @Override
    public void aboutToBeShown() {
        // Rows are reloaded before the congruence lists are rebuilt, so the renderers and tooltips
        // below work on current rows.
        super.aboutToBeShown();
        fBisherModel.doQuery();
        fZukunftModel.doQuery();

        // Both calls refill the same shared name list with the same arguments, so after them both
        // combos and both models index the same list.
        fillCongruences(fCongruencesPastColumn, true);
        fillCongruences(fCongruencesFutureColumn, false);
        // Working rows are checked against the congruences fManager now holds.
        LeoCongruenceUtils.replaceDeletedCongruencesInWorkingRow(fBisherModel, fManager);
        LeoCongruenceUtils.replaceDeletedCongruencesInWorkingRow(fZukunftModel, fManager);

        setCongruencesTooltips(true);  // past
        setCongruencesTooltips(false); // future
    }



    @Override
    public void updateComponentsFont(boolean bigFont) {
        // Only the three columns kept in fields get their header renderer refreshed.
        dateFieldColumn.refreshHeaderRenderer();
        bezeichnungPastColumn.refreshHeaderRenderer();
        bezeichnungFutureColumn.refreshHeaderRenderer();
    }

    private void setCongruencesTooltips(boolean isPast) {
        // Row panel i is paired with model row i, so the list's components must follow the model's
        // row order.
        PanelListPanel panelListPanel = isPast ? getKostenBisherList() : getKostenZukunftList();
        int numOfRows = panelListPanel.getComponentCount();
        for (int i = 0; i < numOfRows; i++) {
            PanelListRowPanel panelListRowPanel = (PanelListRowPanel) panelListPanel.getComponent(i);
            Timeline timeline = isPast ? (Timeline)fBisherModel.getRowModel(i) : (Timeline)fZukunftModel.getRowModel(i);
            LeoCongruenceUtils.setTooltipsInCombo(timeline, fCongruenceNames, panelListRowPanel);
        }
    }

    /*
     * commons for printing
     */

    private void addCongruenceRows(PanelListPanel panelListPanel, ArrayList<Component> compsVec, boolean isPast) {
        // Deselects every row first, so the printed rows carry no selection highlight.
        Component[] rows = panelListPanel.getComponents();
        panelListPanel.getSelectionModel().deselectAll();
        for (int i = 0; i < rows.length; i++) {
            PanelListRowPanel aRow = (PanelListRowPanel) rows[i];
            // An empty string means the row gets no congruence label and no spacer.
            String str = getCongruenceString(i, isPast);
            if (!"".equals(str)) {
                // The label is sized 10 pixels wider and 2 pixels taller than its preferred size,
                // because PrintHandler places components at their set size.
                JLabel label = new JLabel(str);
                Dimension dim = label.getPreferredSize();
                label.setSize(new Dimension(dim.width + 10, dim.height + 2));
                label.setFont(ReportPrinter.FONT_TEXT);
                compsVec.add(label);
            }
            compsVec.add(aRow);
            if (!"".equals(str)) {
                // A blank label of the same height follows the row, separating it from the next
                // labelled row.
                JLabel label = new JLabel(" ");
                Dimension dim = label.getPreferredSize();
                label.setSize(new Dimension(dim.width + 10, dim.height + 2));
                label.setFont(ReportPrinter.FONT_TEXT);
                compsVec.add(label);
            }
        }
    }

    public void deleteAllRows() {
        // Removes every row but the last, counting down so each lower index stays valid. With 4
        // rows it removes 2, 1 and 0 and keeps 3; with 0 or 1 rows nothing is removed.
        int count = fBisherModel.getRowCount();
        for (int i = count - 2; i >= 0; i--) {
            fBisherModel.removeRow(i);
        }
        count = fZukunftModel.getRowCount();
        for (int i = count - 2; i >= 0; i--) {
            fZukunftModel.removeRow(i);
        }
    }

    private JButton getDeleteAllButton() {
        if (deleteAllButton == null) {
            deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
            // Both lists are emptied, although the button sits in the future frame, and only after
            // the warning is answered with OK.
            deleteAllButton.addActionListener(e -> {
                int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
                if (result == JOptionPane.OK_OPTION) {
                    deleteAllRows();
                }
            });
        }
        return deleteAllButton;
    }

    // }}}
}
