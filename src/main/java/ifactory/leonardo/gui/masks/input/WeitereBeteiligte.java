/*
 * Builds an input mask with three editable row lists: insurers, liable parties and employers. Each
 * list has a title, a notice component, a scrolling list and a delete-rows button. Components are
 * created lazily by getters and laid out once in the constructor. Column headers and query models
 * are built only in updateFromPrefs, which must run before aboutToBeShown or disconnectFromModel
 * because both use the models. A listener on the insurer model rebuilds the liable-party model
 * whenever an insurer row is added or removed, so the liable-party insurer combo offers the
 * current insurers. The two printBody methods emit the three sections in the same order, with two
 * line breaks between them.
 */
package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.swing.event.IFTableModelListener;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.SortedQueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.NamedObjectQueryModel;
import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.model.LeoCommonConstants;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.table.AlphabeticComparator;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel whose fields are the lazily built Swing components and the three query models that feed
 * them; fManager and fController come from ObjectSpacePanel.
 */
@SuppressWarnings({"serial"})
public class WeitereBeteiligte extends ObjectSpacePanel {

	// Message key for the comment column header, shared by all three lists.
	private static final String BASIC_CHILDREN_COMMENT = "basic.children.comment";
	// Help ID set on all three delete-row buttons.
	private static final String AUFBAU_ZWINGEND_LOESCHEN = "Aufbau_zwingend_loeschen";
	// Message key for the text of all three delete-row buttons.
	private static final String INSURANCES_BUTTON_DELETE_ROWS = "insurances.buttondeleteRows";

	private JPanel ivjWeitereBeteiligtePanel = null;

	// Insurer rows; transient, so it is left out of Java serialization, and initializeModel
	// creates a new instance on every call.
	private transient QueryModel fVersichererModel;
	// Created once and kept across initializeModel calls so the same instance can be removed and
	// re-added, and detached in disconnectFromModel.
	private transient IFTableModelListener versichererModelListener;

	private JScrollPane ivjJScrollPaneVersicherer = null;

	private PanelListPanel ivjPanelListPanelVersicherer = null;

	private JButton ivjVersichererDeleteRowButton = null;

	private JPanel versichererTitleAndNoticePanel = null;

	private JLabel versichererTitleLabel = null;
	
	// Liable-party rows; replaced by a new model on every initializeHaftpflichtModel call,
	// including the calls triggered by insurer row additions and removals.
	private transient QueryModel fVersicherterModel;

	// Insurer choice column of the liable-party list; replaced together with fVersicherterModel
	// and requeried in aboutToBeShown.
	private transient QueryComboColumn fGesellschaftComboColumn;

	private PanelListPanel ivjHaftpflichtigeList = null;

	private JScrollPane ivjHaftpflichtigeScroller = null;

	private JPanel ivjHaftpflichtigePanel = null;

	private JButton ivjHaftpflichtigeDeleteRowButton = null;
	
	private JPanel haftpflichtigeTitleAndNoticePanel = null;
	
	private JLabel haftpflichtigeTitleLabel = null;
	
	// Notice components shown beside each title; updateFromPrefs gives each one fManager as its
	// model.
	private GenericNotice haftpflichtigeGenericNotice;

	private GenericNotice versichererGenericNotice;

	private GenericNotice arbeitgeberGenericNotice;

	// Employer rows, created by initializeArbeitgeberModel.
	private transient QueryModel fArbeitgeberModel;

	private JScrollPane ivjJScrollPaneArbeitgeber = null;

	private PanelListPanel ivjPanelListPanelArbeitgeber = null;

	private JButton ivjArbeitgeberDeleteRowButton = null;

	private JPanel ivjArbeitgeberPanel = null;

	private JPanel arbeitgeberTitleAndNoticePanel = null;

	private JLabel arbeitgeberTitleLabel = null;

    // Clears all three lists after a warning; it sits in the employer panel's button row and is
    // not wired to fController.
    private JButton deleteAllButton;

	/**
	 *  Constructor for the WeitereBeteiligte object
	 */
	public WeitereBeteiligte() {
		super();
		// Only the component tree is built here; the models need fManager and are created later in
		// updateFromPrefs.
		initialize();
	}

	// Builds a printable body for a given person and era from a passed manager, without needing a
	// panel instance. Each section's printBody receives the running container, and its return
	// value replaces it, so a section may hand back a different container. The insurer,
	// liable-party and employer sections follow in that order, separated by two LineBreaks each.
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personId) {
	    PrinterObjectContainer body = new PrinterObjectContainer(parent); 
	    body = Versicherer.printBody(model, parent, congruence, era, personId, body);
	    body.addObject(new LineBreak(body));
	    body.addObject(new LineBreak(body));
	    body = Haftpflichtige.printBody(model, parent, congruence, era, personId, body);
	    body.addObject(new LineBreak(body));
	    body.addObject(new LineBreak(body));
	    body = Arbeitgeber.printBody(model, parent, congruence, era, personId, body);
	    return body;
	}

	// Requeries all three models and the combo choices every time the mask is shown. It throws
	// NullPointerException if updateFromPrefs has not yet created the models.
	public void aboutToBeShown() {
		super.aboutToBeShown();
        fVersichererModel.doQuery();
        // Refreshes the insurer names offered in the liable-party combo column.
        fGesellschaftComboColumn.doQuery();
        fVersicherterModel.doQuery();
        fArbeitgeberModel.doQuery();
        // Schriftart der Überschriften rein
        FontUtils.updateComponentTreeUI(this);
        // The title fonts are set after the tree-wide font update, so they end up with
        // MASK_TITLE_FONT whatever that update applied.
        haftpflichtigeTitleLabel.setFont(LeoCommonConstants.MASK_TITLE_FONT);
        arbeitgeberTitleLabel.setFont(LeoCommonConstants.MASK_TITLE_FONT);
        versichererTitleLabel.setFont(LeoCommonConstants.MASK_TITLE_FONT);
	}

    public boolean canPrint() {
        return true;
    }
	
	// Undoes the wiring done in updateFromPrefs: it detaches the insurer listener and removes
	// fController from all three delete buttons before the superclass disconnects. Without this, a
	// later updateFromPrefs would register fController on each button a second time.
	public void disconnectFromModel() {
	    fVersichererModel.removeModelListener(versichererModelListener);
		getPanelListPanelVersicherer().disconnectModel();
		getVersichererDeleteRowButton().removeActionListener(fController);
        getHaftpflichtigeDeleteRowButton().removeActionListener(fController);
        getArbeitgeberDeleteRowButton().removeActionListener(fController);
		super.disconnectFromModel();
	}

	/**
	 *  Gets the attrAdresse attribute of the WeitereBeteiligte object
	 * 
	 *@return The attrAdresse value
	 */
	public String getAttrAdresse() {
		// Header texts come from message keys; the insurer and employer lists share the branch,
		// address, reference, person, phone and email labels.
		return LeonardoMessages.getString("input.insurance.address");
	}

	/**
	 *  Gets the attrBranche attribute of the WeitereBeteiligte object
	 * 
	 *@return The attrBranche value
	 */
	public String getAttrBranche() {
		return LeonardoMessages.getString("input.insurance.branche");
	}

	/**
	 *  Gets the attrGesellschaft attribute of the WeitereBeteiligte object
	 * 
	 *@return The attrGesellschaft value
	 */
	public String getAttrGesellschaft() {
		return LeonardoMessages.getString("input.insurance.name");
	}

	/**
	 *  Gets the attrReferenz attribute of the WeitereBeteiligte object
	 * 
	 *@return The attrReferenz value
	 */
	public String getAttrReferenz() {
		return LeonardoMessages.getString("input.insurance.reference");
	}

	/**
	 *  Gets the attrTelefon attribute of the WeitereBeteiligte object
	 * 
	 *@return The attrTelefon value
	 */
	public String getAttrTelefon() {
		return LeonardoMessages.getString("input.insurance.phone");
	}
	
	/**
	 *  Gets the attrEmail attribute of the WeitereBeteiligte object
	 * 
	 *@return The email value
	 */
	public String getAttrEmail() {
		// The email label uses an employer message key, and all three lists show it.
		return LeonardoMessages.getString("input.arbeitgeber.email");
	}


	/**
	 *  Gets the attrZustaendigePerson attribute of the WeitereBeteiligte
	 *  object
	 * 
	 *@return The attrZustaendigePerson value
	 */
	public String getAttrZustaendigePerson() {
		return LeonardoMessages.getString("input.insurance.person");
	}

	/**
	 *  Gets the versichererDeleteRowButton attribute of the WeitereBeteiligte
	 *  object
	 * 
	 *@return The versichererDeleteRowButton value
	 */
	private JButton getVersichererDeleteRowButton() {
		// Created once; the action command must match the string tested in processCommand, or a
		// click falls through to the superclass.
		if (ivjVersichererDeleteRowButton == null) {
			ivjVersichererDeleteRowButton = new JButton();
			ivjVersichererDeleteRowButton.setName("DeleteRowButton");
			// The location has no effect once GridBagLayout positions the button.
			ivjVersichererDeleteRowButton.setLocation(new Point(5, 170));
			ivjVersichererDeleteRowButton.setText(LeonardoMessages.getString(INSURANCES_BUTTON_DELETE_ROWS));
			ivjVersichererDeleteRowButton.setActionCommand("VERSICHERER_DELETE_ROW");
		}
		return ivjVersichererDeleteRowButton;
	}

	/**
	 *  Gets the jScrollPaneVersicherer attribute of the WeitereBeteiligte object
	 * 
	 *@return The jScrollPaneVersicherer value
	 */
	private JScrollPane getJScrollPaneVersicherer() {
		// The list panel is the viewport view; initializeModel later puts the column header into
		// this scroll pane's header view.
		if (ivjJScrollPaneVersicherer == null) {
			ivjJScrollPaneVersicherer = new JScrollPane();
			ivjJScrollPaneVersicherer.setName("JScrollPaneVersicherer");
			ivjJScrollPaneVersicherer.setViewportView(getPanelListPanelVersicherer());
		}
		return ivjJScrollPaneVersicherer;
	}

	private GenericNotice getNoticeVersichererDialog() {
		if (versichererGenericNotice == null) {
			versichererGenericNotice = new GenericNotice();
			versichererGenericNotice.setName("NoticeVersichererDialog");
		}
		return versichererGenericNotice;
	}
	
	/**
	 *  Gets the panelListPanelVersicherer attribute of the
	 *  WeitereBeteiligte object
	 * 
	 *@return The panelListPanelVersicherer value
	 */
	private PanelListPanel getPanelListPanelVersicherer() {
		if (ivjPanelListPanelVersicherer == null) {
			ivjPanelListPanelVersicherer = new PanelListPanel();
			ivjPanelListPanelVersicherer.setName("PanelListPanelVersicherer");
		}
		return ivjPanelListPanelVersicherer;
	}

	/**
	 *  Gets the weitereBeteiligtePanel attribute of the WeitereBeteiligte object
	 * 
	 *@return The weitereBeteiligtePanel value
	 */
	private JPanel getWeitereBeteiligtePanel() {
		// Grid column 0 holds five rows: insurer title and notice (0), insurer list (1), insurer
		// delete button (2), liable-party panel (3) and employer panel (4). Components are added
		// in a different order than their gridy values, but gridy alone fixes their rows.
		if (ivjWeitereBeteiligtePanel == null) {
			ivjWeitereBeteiligtePanel = new JPanel();
			ivjWeitereBeteiligtePanel.setName("WeitereBeteiligtePanel");
			// A titled border with empty title text frames the whole mask.
			ivjWeitereBeteiligtePanel.setBorder(BorderFactory.createTitledBorder(""));
			ivjWeitereBeteiligtePanel.setLayout(new GridBagLayout());
			
			GridBagConstraints constraintsNoticeVersichererDialog = new GridBagConstraints();
			constraintsNoticeVersichererDialog.gridx = 0;
			constraintsNoticeVersichererDialog.gridy = 0;
			constraintsNoticeVersichererDialog.fill = GridBagConstraints.HORIZONTAL;
			constraintsNoticeVersichererDialog.weightx = 1.0;
			constraintsNoticeVersichererDialog.insets = new Insets(4, 4, 4, 4);
			ivjWeitereBeteiligtePanel.add(getVersichererTitleAndNoticePanel(), constraintsNoticeVersichererDialog);
			
			GridBagConstraints constraintsDeleteRowButton = new GridBagConstraints();
			constraintsDeleteRowButton.gridx = 0;
			constraintsDeleteRowButton.gridy = 2;
			constraintsDeleteRowButton.anchor = GridBagConstraints.WEST;
			constraintsDeleteRowButton.insets = new Insets(4, 4, 4, 4);
			ivjWeitereBeteiligtePanel.add(getVersichererDeleteRowButton(), constraintsDeleteRowButton);
			
			GridBagConstraints constraintsJScrollPaneVersicherer = new GridBagConstraints();
			constraintsJScrollPaneVersicherer.gridx = 0;
			constraintsJScrollPaneVersicherer.gridy = 1;
			constraintsJScrollPaneVersicherer.fill = GridBagConstraints.BOTH;
			constraintsJScrollPaneVersicherer.weightx = 1.0;
			// Rows 1, 3 and 4 each have weighty 1.0, so extra height is shared between the insurer
			// list and the two sub-panels, while rows 0 and 2 stay at their preferred height.
			constraintsJScrollPaneVersicherer.weighty = 1.0;
			// Zero top and bottom insets keep the list flush with its title row and button row.
			constraintsJScrollPaneVersicherer.insets = new Insets(0, 4, 0, 4); 
			ivjWeitereBeteiligtePanel.add(getJScrollPaneVersicherer(), constraintsJScrollPaneVersicherer);
			
			GridBagConstraints constraintsJScrollPaneHaftpflicht = new GridBagConstraints();
			constraintsJScrollPaneHaftpflicht.gridx = 0;
			constraintsJScrollPaneHaftpflicht.gridy = 3;
			constraintsJScrollPaneHaftpflicht.fill = GridBagConstraints.BOTH;
			constraintsJScrollPaneHaftpflicht.weightx = 1.0;
			constraintsJScrollPaneHaftpflicht.weighty = 1.0;
			constraintsJScrollPaneHaftpflicht.insets = new Insets(0, 4, 0, 4); 
			ivjWeitereBeteiligtePanel.add(getHaftpflichtigePanel(), constraintsJScrollPaneHaftpflicht);
			
			GridBagConstraints constraintsJScrollPanelArbeitgeber = new GridBagConstraints();
			constraintsJScrollPanelArbeitgeber.gridx = 0;
			constraintsJScrollPanelArbeitgeber.gridy = 4;
			constraintsJScrollPanelArbeitgeber.fill = GridBagConstraints.BOTH;
			constraintsJScrollPanelArbeitgeber.weightx = 1.0;
			constraintsJScrollPanelArbeitgeber.weighty = 1.0;
			constraintsJScrollPanelArbeitgeber.insets = new Insets(0, 4, 0, 4); 
			ivjWeitereBeteiligtePanel.add(getArbeitgeberPanel(), constraintsJScrollPanelArbeitgeber);
		}
		return ivjWeitereBeteiligtePanel;
	}

	/**
	 * Returns the versichererTitleAndNoticePanel.
	 * @return the versichererTitleAndNoticePanel
	 */
	private JPanel getVersichererTitleAndNoticePanel() {
		// Unlike the other two title panels, the label goes in CENTER, so it takes whatever width
		// the notice at EAST leaves.
		if (versichererTitleAndNoticePanel == null) {
			versichererTitleAndNoticePanel = new JPanel(new BorderLayout());
			versichererTitleAndNoticePanel.add(getVersichererTitleLabel(), BorderLayout.CENTER);
			versichererTitleAndNoticePanel.add(getNoticeVersichererDialog(), BorderLayout.EAST);
		}
		return versichererTitleAndNoticePanel;
	}

	/**
	 * 
	 * @return JLabel versichererTitleLabel
	 */
	private JLabel getVersichererTitleLabel() {
		if (versichererTitleLabel == null) {
			versichererTitleLabel = new JLabel(TitlesMessages.getString("input.basic.insurances"));
			versichererTitleLabel.setFont(LeoCommonConstants.MASK_TITLE_FONT);
		}
		return versichererTitleLabel;
	}

	/**
	 *  Initializes the layout and the help ids
	 */
	private void initialize() {
		// Only the layout and help IDs are set up here; no model or listener exists yet.
		setName("WeitereBeteiligte");
		setLayout(new BorderLayout());
		add(getWeitereBeteiligtePanel(), BorderLayout.CENTER);
        // The panel help ID is the same value returned by getHelpId.
        CSH.setHelpIDString(this, "Update14_13");
        CSH.setHelpIDString(getVersichererDeleteRowButton(), AUFBAU_ZWINGEND_LOESCHEN);
        CSH.setHelpIDString(getHaftpflichtigeDeleteRowButton(), AUFBAU_ZWINGEND_LOESCHEN);
        CSH.setHelpIDString(getArbeitgeberDeleteRowButton(), AUFBAU_ZWINGEND_LOESCHEN);
	}

	public String getHelpId() {
		return "Update14_13";
	}
	
	// Creates a fresh header with eight columns: six at width 122, email at 172 and the comment
	// column at 777. It then builds a new insurer query model bound to that column model, attaches
	// both to the list and scroll pane, and loads the rows. It needs fManager, which is why it
	// runs from updateFromPrefs.
	public void initializeModel() {
		PanelListColumnModel aModel;

		aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);

		PanelListHeader fVersichererHeader = new PanelListHeader(aModel, getPanelListPanelVersicherer());
		fVersichererHeader.getColumnModel().addColumn(new TextColumn(getAttrGesellschaft(), 122, false));
		fVersichererHeader.getColumnModel().addColumn(new TextColumn(getAttrBranche(), 122, false));
		fVersichererHeader.getColumnModel().addColumn(new TextColumn(getAttrAdresse(), 122, false));
		fVersichererHeader.getColumnModel().addColumn(new TextColumn(getAttrReferenz(), 122, false));
		fVersichererHeader.getColumnModel().addColumn(new TextColumn(getAttrZustaendigePerson(), 122, false));
		fVersichererHeader.getColumnModel().addColumn(new TextColumn(getAttrTelefon(), 122, false));
		fVersichererHeader.getColumnModel().addColumn(new TextColumn(getAttrEmail(), 172, false));
		fVersichererHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));
		fVersichererModel = NamedObjectQueryModel.createVersichererModel(fManager, fVersichererHeader.getColumnModel());
        // Attribute names are added in the same order as the header columns above.
        fVersichererModel.addAttributeName("versgesellschaft");
        fVersichererModel.addAttributeName("versbranche");
        fVersichererModel.addAttributeName("versadresse");
        fVersichererModel.addAttributeName("versref");
        fVersichererModel.addAttributeName("verszustaendig");
        fVersichererModel.addAttributeName("verstel");
		fVersichererModel.addAttributeName("versemail");
		fVersichererModel.addAttributeName("comment");
		getPanelListPanelVersicherer().setModel(fVersichererModel);
		getJScrollPaneVersicherer().setColumnHeaderView(fVersichererHeader);
		getPanelListPanelVersicherer().setSelectionModel(new PanelListSelectionModel());
        // Rows are loaded here once, and again each time aboutToBeShown runs.
        fVersichererModel.doQuery();
        /*
         * Wir fuegen dem Versicherermodell einen ModelListener hinzu,
         * damit wir jedes mal die Haftpflichtgesellschaften aktualisieren,
         * sobald sich bei den Versicherern was aendern.
         */
        if (versichererModelListener == null) {
            // rowChanged and rowMoved do nothing, so editing an insurer's fields does not rebuild
            // the liable-party list; only adding or removing insurer rows does.
            versichererModelListener = new IFTableModelListener() {

                public void rowRemoved(IFTableModelEvent e) {
                    initializeHaftpflichtModel();
                }

                public void rowMoved(IFTableModelEvent e) {
                }

                public void rowChanged(IFTableModelEvent ev) {
                }

                public void rowAdded(IFTableModelEvent e) {
                    initializeHaftpflichtModel();
                }
            };
        }
        /*
         * sicherstellen, dass der Listener nur ein Mal angemeldet ist.
         */
        fVersichererModel.removeModelListener(versichererModelListener);
        fVersichererModel.addModelListener(versichererModelListener);
    }

	// Each delete-row command deletes the selected rows of its own list. Every other command,
	// including an unknown one, goes to the superclass. commandString must not be null, since
	// equals is called on it.
	public void processCommand(String commandString, Object data) {
		if (commandString.equals("VERSICHERER_DELETE_ROW")) {
			getPanelListPanelVersicherer().deleteSelectedRows();
		} else if (commandString.equals("HAFTPFLICHTIGE_DELETE_ROW")) {
            getHaftpflichtigeList().deleteSelectedRows();
        } else if (commandString.equals("ARBEITGEBER_DELETE_ROW")) {
            getPanelListPanelArbeitgeber().deleteSelectedRows();
        } else {
			super.processCommand(commandString, data);
		}
	}

	// Builds the three models and wires each delete button to fController and each notice to
	// fManager. The insurer model comes first. initializeHaftpflichtModel is then called directly,
	// because the insurer listener only fires on later row additions and removals.
	public void updateFromPrefs() {
		super.updateFromPrefs();
		initializeModel();
		getVersichererDeleteRowButton().addActionListener(fController);
		getNoticeVersichererDialog().setModel(fManager);
		initializeHaftpflichtModel();
        getHaftpflichtigeDeleteRowButton().addActionListener(fController);
        getNoticeHaftpflichtigeDialog().setModel(fManager);
        initializeArbeitgeberModel();
        getArbeitgeberDeleteRowButton().addActionListener(fController);
        getNoticeArbeitgeberDialog().setModel(fManager);
	}

	// Same three-row grid as the insurer section: title and notice at the top, the scrolling list
	// taking all spare height, and the delete button anchored left below.
	private JPanel getHaftpflichtigePanel() {
		if (ivjHaftpflichtigePanel == null) {
			ivjHaftpflichtigePanel = new JPanel();
			ivjHaftpflichtigePanel.setName("HaftpflichtigePanel");
			ivjHaftpflichtigePanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsNoticeHaftpflichtigeDialog = new GridBagConstraints();
			constraintsNoticeHaftpflichtigeDialog.gridx = 0;
			constraintsNoticeHaftpflichtigeDialog.gridy = 0;
			constraintsNoticeHaftpflichtigeDialog.fill = GridBagConstraints.HORIZONTAL;
			constraintsNoticeHaftpflichtigeDialog.weightx = 1.0;
			constraintsNoticeHaftpflichtigeDialog.insets = new Insets(4, 4, 4, 4);
			ivjHaftpflichtigePanel.add(getHaftpflichtigeTitleAndNoticePanel(), constraintsNoticeHaftpflichtigeDialog);
			
			GridBagConstraints constraintsJButtonVersichertenLoeschen = new GridBagConstraints();
			constraintsJButtonVersichertenLoeschen.gridx = 0;
			constraintsJButtonVersichertenLoeschen.gridy = 2;
			constraintsJButtonVersichertenLoeschen.anchor = GridBagConstraints.WEST;
			constraintsJButtonVersichertenLoeschen.insets = new Insets(4, 4, 4, 4);
			ivjHaftpflichtigePanel.add(getHaftpflichtigeDeleteRowButton(), constraintsJButtonVersichertenLoeschen);
			
			GridBagConstraints constraintsHaftpflichtigeScroller = new GridBagConstraints();
			constraintsHaftpflichtigeScroller.gridx = 0;
			constraintsHaftpflichtigeScroller.gridy = 1;
			constraintsHaftpflichtigeScroller.fill = GridBagConstraints.BOTH;
			constraintsHaftpflichtigeScroller.weightx = 1.0;
			constraintsHaftpflichtigeScroller.weighty = 1.0;
			constraintsHaftpflichtigeScroller.insets = new Insets(0, 4, 0, 4);
			ivjHaftpflichtigePanel.add(getHaftpflichtigeScroller(), constraintsHaftpflichtigeScroller);
		}
		return ivjHaftpflichtigePanel;
	}

	/**
	 * Returns the haftpflichtigeTitleAndNoticePanel.
	 * @return the haftpflichtigeTitleAndNoticePanel
	 */
	private JPanel getHaftpflichtigeTitleAndNoticePanel() {
		if (haftpflichtigeTitleAndNoticePanel == null) {
			haftpflichtigeTitleAndNoticePanel = new JPanel(new BorderLayout());
			// The label at WEST keeps its preferred width, unlike the insurer title, which sits in
			// CENTER.
			haftpflichtigeTitleAndNoticePanel.add(getHaftpflichtigeTitleLabel(), BorderLayout.WEST);
			haftpflichtigeTitleAndNoticePanel.add(getNoticeHaftpflichtigeDialog(), BorderLayout.EAST);
		}
		return haftpflichtigeTitleAndNoticePanel;
	}

	/**
	 * 
	 * @return JScrollPane haftpflichtigeScroller
	 */
	private JScrollPane getHaftpflichtigeScroller() {
		if (ivjHaftpflichtigeScroller == null) {
			ivjHaftpflichtigeScroller = new JScrollPane();
			ivjHaftpflichtigeScroller.setName("HaftpflichtigeScroller");
			// The getter call here returns the field assigned just above, so it does not build a
			// second scroll pane.
			getHaftpflichtigeScroller().setViewportView(getHaftpflichtigeList());
		}
		return ivjHaftpflichtigeScroller;
	}

	/**
	 * 
	 * @return PanelListPanel haftpflichtigeList
	 */
	private PanelListPanel getHaftpflichtigeList() {
		if (ivjHaftpflichtigeList == null) {
			ivjHaftpflichtigeList = new PanelListPanel();
			ivjHaftpflichtigeList.setName("HaftpflichtigeList");
		}
		return ivjHaftpflichtigeList;
	}

	/**
	 * 
	 * @return JButton haftpflichtigeDeleteRowButton
	 */
	private JButton getHaftpflichtigeDeleteRowButton() {
		if (ivjHaftpflichtigeDeleteRowButton == null) {
			ivjHaftpflichtigeDeleteRowButton = new JButton();
			ivjHaftpflichtigeDeleteRowButton.setName("JButtonVersicherertenLoeschen");
			ivjHaftpflichtigeDeleteRowButton.setLocation(new Point(5, 170));
			ivjHaftpflichtigeDeleteRowButton.setText(LeonardoMessages.getString(INSURANCES_BUTTON_DELETE_ROWS));
			ivjHaftpflichtigeDeleteRowButton.setActionCommand("HAFTPFLICHTIGE_DELETE_ROW");
		}
		return ivjHaftpflichtigeDeleteRowButton;
	}

	/**
	 * 
	 * @return GenericNotice haftpflichtigeGenericNotice
	 */
	private GenericNotice getNoticeHaftpflichtigeDialog() {
		if (haftpflichtigeGenericNotice == null) {
			haftpflichtigeGenericNotice = new GenericNotice();
			haftpflichtigeGenericNotice.setName("NoticeHaftpflichtigeDialog");
		}
		return haftpflichtigeGenericNotice;
	}

	/**
	 * 
	 * @return JLabel haftpflichtigeTitleLabel
	 */
	private JLabel getHaftpflichtigeTitleLabel() {
		if (haftpflichtigeTitleLabel == null) {
			haftpflichtigeTitleLabel = new JLabel(TitlesMessages.getString("input.basic.liables"));
            haftpflichtigeTitleLabel.setFont(LeoCommonConstants.MASK_TITLE_FONT);
		}
		return haftpflichtigeTitleLabel;
	}

	// Rebuilds the header, combo column and model from scratch on each call. It is public and runs
	// from updateFromPrefs and from the insurer listener on every insurer row addition or removal.
	// The columns are name, address, phone and email, then the insurer combo at width 142 and the
	// comment at 777.
	public void initializeHaftpflichtModel() {
        PanelListColumnModel aModel = new PanelListColumnModel();
        aModel.setColumnMargin(0);
        aModel.setLeftInset(0);

        PanelListHeader fVersicherterHeader = new PanelListHeader(aModel, getHaftpflichtigeList());
        fVersicherterHeader.getColumnModel().addColumn(new TextColumn(getAttrName(), 122, false));
        fVersicherterHeader.getColumnModel().addColumn(new TextColumn(getAttrAdresse(), 122, false));
        fVersicherterHeader.getColumnModel().addColumn(new TextColumn(getAttrTelefon(), 122, false));
        fVersicherterHeader.getColumnModel().addColumn(new TextColumn(getAttrEmail(), 172, false));
        
        /*
         * Wir koennen nur vorhandene Versicherer auswaehlen. Daher eine Combobox.
         */
        fGesellschaftComboColumn = new SortedQueryComboColumn(getAttrHaftpflichtversicherer(), 142, fManager, Queries.getVersichererQuery(),
                new AlphabeticComparator("versgesellschaft"), "versgesellschaft");
                // Loaded immediately so the combo already has choices when the list is filled.
                fGesellschaftComboColumn.doQuery();
        fVersicherterHeader.getColumnModel().addColumn(fGesellschaftComboColumn);
        fVersicherterHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));
        fVersicherterModel = NamedObjectQueryModel.createVersicherterModel(fManager, fVersicherterHeader.getColumnModel());
        /* Listener um nach einer Änderung einen Refresh für den
         * MaskTree sorgen (z.B. "Versicherter" ist vorhanden)
         */
        fVersicherterModel.addModelListener(new IFTableModelListener() {

            public void rowAdded(IFTableModelEvent e) {
                repaintMasksTree();
            }

            public void rowChanged(IFTableModelEvent ev) {
                repaintMasksTree();
            }

            public void rowMoved(IFTableModelEvent e) {
                repaintMasksTree();
            }

            public void rowRemoved(IFTableModelEvent e) {
                repaintMasksTree();
            }
            
            private void repaintMasksTree() {
                // Repaints only when the root frame is a DocumentWindow; with any other frame, or
                // with none (null fails instanceof), nothing happens.
                JFrame frame = getRootFrame();
                if (frame instanceof DocumentWindow) {
                    ((DocumentWindow) frame).repaintMasksTree();
                }
            }
        });
        fVersicherterModel.addAttributeName("verstname");
        fVersicherterModel.addAttributeName("verstadresse");
        fVersicherterModel.addAttributeName("versttel");
        fVersicherterModel.addAttributeName("verstemail");
        // versthaftpfl is fifth here, matching the combo column, which is fifth in the header.
        fVersicherterModel.addAttributeName("versthaftpfl");
        fVersicherterModel.addAttributeName("comment");
        getHaftpflichtigeList().setModel(fVersicherterModel);
        getHaftpflichtigeScroller().setColumnHeaderView(fVersicherterHeader);
        getHaftpflichtigeList().setSelectionModel(new PanelListSelectionModel());
        // Rows are loaded at the end, after the model, header and selection model are in place.
        fVersicherterModel.doQuery();
    }
	
    /**
     * 
     * @return String rep_gesamtschaden.name
     */
    public String getAttrName() {
        // The name header text reuses a report message key.
        return LeonardoMessages.getString("rep_gesamtschaden.name");
    }
  
    
    /**
     * 
     * @return String input.insurance.address
     */
    public String getHaftpflichtAttrAdresse() {
        // Returns the same text as getAttrAdresse.
        return LeonardoMessages.getString("input.insurance.address");
    }

    /**
     * 
     * @return String haft.versicherer
     */
    public String getAttrHaftpflichtversicherer() {
        return LeonardoMessages.getString("haft.versicherer");
    }
  
    /**
     * 
     * @return String input.insurance.phone
     */
    public String getHaftpflichtAttrTelefon() {
        // Returns the same text as getAttrTelefon.
        return LeonardoMessages.getString("input.insurance.phone");
    }
  
    
    /**
     * 
     * @return String input.arbeitgeber.email
     */
    public String getHaftpflichtAttrEmail() {
        // Returns the same text as getAttrEmail.
        return LeonardoMessages.getString("input.arbeitgeber.email");
    }

	// Same grid as the liable-party section, except that row 2 holds two buttons in one cell.
	private JPanel getArbeitgeberPanel() {
		if (ivjArbeitgeberPanel == null) {
			ivjArbeitgeberPanel = new JPanel();
			ivjArbeitgeberPanel.setName("ArbeitgeberPanel");
			ivjArbeitgeberPanel.setLayout(new GridBagLayout());
            
            GridBagConstraints constraintsNoticeArbeitgeberDialog = new GridBagConstraints();
            constraintsNoticeArbeitgeberDialog.gridx = 0;
            constraintsNoticeArbeitgeberDialog.gridy = 0;
            constraintsNoticeArbeitgeberDialog.fill = GridBagConstraints.HORIZONTAL;
            constraintsNoticeArbeitgeberDialog.weightx = 1.0;
            constraintsNoticeArbeitgeberDialog.insets = new Insets(4, 4, 4, 4);
            ivjArbeitgeberPanel.add(getArbeitgeberTitleAndNoticePanel(), constraintsNoticeArbeitgeberDialog);

            GridBagConstraints constraintsDeleteRowButton = new GridBagConstraints();
            constraintsDeleteRowButton.gridx = 0;
            constraintsDeleteRowButton.gridy = 2;
            constraintsDeleteRowButton.anchor = GridBagConstraints.WEST;
            constraintsDeleteRowButton.insets = new Insets(4, 4, 4, 4);
            ivjArbeitgeberPanel.add(getArbeitgeberDeleteRowButton(), constraintsDeleteRowButton);
            
            // GridBagLayout copies the constraints when a component is added. Changing the anchor
            // and reusing the object therefore puts the delete-all button at the right end of the
            // same cell without moving the delete-row button.
            constraintsDeleteRowButton.anchor = GridBagConstraints.EAST;
            ivjArbeitgeberPanel.add(getDeleteAllButton(), constraintsDeleteRowButton);
            
			GridBagConstraints constraintsJScrollPaneArbeitgeber = new GridBagConstraints();
			constraintsJScrollPaneArbeitgeber.gridx = 0;
			constraintsJScrollPaneArbeitgeber.gridy = 1;
			constraintsJScrollPaneArbeitgeber.fill = GridBagConstraints.BOTH;
			constraintsJScrollPaneArbeitgeber.weightx = 1.0;
			constraintsJScrollPaneArbeitgeber.weighty = 1.0;
			constraintsJScrollPaneArbeitgeber.insets = new Insets(0, 4, 0, 4);
			ivjArbeitgeberPanel.add(getJScrollPaneArbeitgeber(), constraintsJScrollPaneArbeitgeber);
		}
		return ivjArbeitgeberPanel;
	}

	/**
	 * 
	 * @return JScrollPane jScrollPaneArbeitgeber
	 */
	private JScrollPane getJScrollPaneArbeitgeber() {
		if (ivjJScrollPaneArbeitgeber == null) {
			ivjJScrollPaneArbeitgeber = new JScrollPane();
			ivjJScrollPaneArbeitgeber.setName("JScrollPaneArbeitgeber");
			ivjJScrollPaneArbeitgeber.setViewportView(getPanelListPanelArbeitgeber());
		}
		return ivjJScrollPaneArbeitgeber;
	}

	/**
	 * 
	 * @return GenericNotice arbeitgeberGenericNotice
	 */
	private GenericNotice getNoticeArbeitgeberDialog() {
		if (arbeitgeberGenericNotice == null) {
			arbeitgeberGenericNotice = new GenericNotice();
			arbeitgeberGenericNotice.setName("NoticeArbeitgeberDialog");
		}
		return arbeitgeberGenericNotice;
	}

	/**
	 * 
	 * @return PanelListPanel panelListPanelArbeitgeber
	 */
	private PanelListPanel getPanelListPanelArbeitgeber() {
		if (ivjPanelListPanelArbeitgeber == null) {
			ivjPanelListPanelArbeitgeber = new PanelListPanel();
			ivjPanelListPanelArbeitgeber.setName("PanelListPanelArbeitgeber");
		}
		return ivjPanelListPanelArbeitgeber;
	}

	/**
	 * 
	 * @return JPanel arbeitgeberTitleAndNoticePanel
	 */
	private JPanel getArbeitgeberTitleAndNoticePanel() {
		if (arbeitgeberTitleAndNoticePanel == null) {
			arbeitgeberTitleAndNoticePanel = new JPanel(new BorderLayout());
			arbeitgeberTitleAndNoticePanel.add(getArbeitgeberTitleLabel(), BorderLayout.WEST);
			arbeitgeberTitleAndNoticePanel.add(getNoticeArbeitgeberDialog(), BorderLayout.EAST);
		}
		return arbeitgeberTitleAndNoticePanel;
	}

	/**
	 * 
	 * @return JLabel arbeitgeberTitleLabel
	 */
	private JLabel getArbeitgeberTitleLabel() {
		if (arbeitgeberTitleLabel == null) {
			arbeitgeberTitleLabel = new JLabel(TitlesMessages.getString("input.basic.arbeitgeber"));
            arbeitgeberTitleLabel.setFont(LeoCommonConstants.MASK_TITLE_FONT);
		}
		return arbeitgeberTitleLabel;
	}

	/**
	 * 
	 * @return JButton arbeitgeberDeleteRowButton
	 */
	private JButton getArbeitgeberDeleteRowButton() {
		if (ivjArbeitgeberDeleteRowButton == null) {
			ivjArbeitgeberDeleteRowButton = new JButton();
			ivjArbeitgeberDeleteRowButton.setName("DeleteRowButton");
			ivjArbeitgeberDeleteRowButton.setLocation(new Point(5, 170));
			ivjArbeitgeberDeleteRowButton.setText(LeonardoMessages.getString(INSURANCES_BUTTON_DELETE_ROWS));
			// The action command must match the employer branch in processCommand.
			ivjArbeitgeberDeleteRowButton.setActionCommand("ARBEITGEBER_DELETE_ROW");
		}
		return ivjArbeitgeberDeleteRowButton;
	}

	// Same eight-column shape and widths as the insurer list, with the company name in the first
	// column. Unlike the insurer model, no listener is added, so employer changes rebuild no other
	// list.
	private void initializeArbeitgeberModel() {
        PanelListColumnModel aModel = new PanelListColumnModel();
        aModel.setColumnMargin(0);
        aModel.setLeftInset(0);

        PanelListHeader fArbeitgeberHeader = new PanelListHeader(aModel, getPanelListPanelArbeitgeber());
        fArbeitgeberHeader.getColumnModel().addColumn(new TextColumn(getAttrUnternehmen(), 122, false));
        fArbeitgeberHeader.getColumnModel().addColumn(new TextColumn(getAttrBranche(), 122, false));
        fArbeitgeberHeader.getColumnModel().addColumn(new TextColumn(getAttrAdresse(), 122, false));
        fArbeitgeberHeader.getColumnModel().addColumn(new TextColumn(getAttrReferenz(), 122, false));
        fArbeitgeberHeader.getColumnModel().addColumn(new TextColumn(getAttrZustaendigePerson(), 122, false));
        fArbeitgeberHeader.getColumnModel().addColumn(new TextColumn(getAttrTelefon(), 122, false));
        fArbeitgeberHeader.getColumnModel().addColumn(new TextColumn(getAttrEmail(), 172, false));
        fArbeitgeberHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));
        fArbeitgeberModel = NamedObjectQueryModel.createArbeitgeberModel(fManager, fArbeitgeberHeader.getColumnModel());
        fArbeitgeberModel.addAttributeName("arbeitgeberunternehmen");
        fArbeitgeberModel.addAttributeName("arbeitgeberbranche");
        fArbeitgeberModel.addAttributeName("arbeitgeberadresse");
        fArbeitgeberModel.addAttributeName("arbeitgeberref");
        fArbeitgeberModel.addAttributeName("arbeitgeberzustaendig");
        fArbeitgeberModel.addAttributeName("arbeitgetbertel");
        fArbeitgeberModel.addAttributeName("arbeitgetberemail");
        // The comment attribute is last here, matching the comment column, which is last in the
        // header.
        fArbeitgeberModel.addAttributeName("comment");
        getPanelListPanelArbeitgeber().setModel(fArbeitgeberModel);
        getJScrollPaneArbeitgeber().setColumnHeaderView(fArbeitgeberHeader);
        getPanelListPanelArbeitgeber().setSelectionModel(new PanelListSelectionModel());
        fArbeitgeberModel.doQuery();
    }
    
    /**
     * Gets the attrUnternehmen attribute of the WeitereBeteiligte
     * object
     * 
     * @return The attrUnternehmen value
     */
    public String getAttrUnternehmen() {
        return LeonardoMessages.getString("input.insurance.unternehmen");
    }

	// Instance counterpart of the static printBody: it reads from this panel's fManager instead of
	// a passed manager, with the same section order and two-line-break spacing. Any
	// ReportPrinterException from a section propagates unchanged.
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	    PrinterObjectContainer body = new PrinterObjectContainer(report); 
	    body = Versicherer.printBody(report, body, fManager);
	    body.addObject(new LineBreak(body));
	    body.addObject(new LineBreak(body));
	    body = Haftpflichtige.printBody(report, body, fManager);
	    body.addObject(new LineBreak(body));
	    body.addObject(new LineBreak(body));
	    body = Arbeitgeber.printBody(report, body, fManager);
	    return body;
	}

    // The action listener is attached at creation, not through fController, so disconnectFromModel
    // leaves it in place.
    private JButton getDeleteAllButton() {
        if (deleteAllButton == null) {
            deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
            deleteAllButton.addActionListener(e -> {
                int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
                // Rows are deleted only when showWarning returns 0; any other result leaves all
                // three lists unchanged.
                if (result == 0)
                    deleteAllRows();
            });
        }
        return deleteAllButton;
    }

    // The last row of each model is kept and not removed
    private void deleteAllRows() {
        int count = fVersichererModel.getRowCount();
        // Runs from index count-2 down to 0, so removing a row never shifts an index still to be
        // removed. With 4 rows it removes 2, 1 and 0 and keeps row 3; with 0 or 1 rows the loop
        // body never runs.
        for (int i = count -2; i >= 0; i--) {
            fVersichererModel.removeRow(i);
        }
        // Read after the insurer loop. If removeRow reports rowRemoved, the insurer listener has
        // already replaced fVersicherterModel, and this count comes from the replacement.
        count = fVersicherterModel.getRowCount();
        for (int i = count -2; i >= 0; i--) {
            fVersicherterModel.removeRow(i);
        }
        count = fArbeitgeberModel.getRowCount();
        // Same countdown for the employer model, which has no listener that rebuilds another list.
        for (int i = count -2; i >= 0; i--) {
            fArbeitgeberModel.removeRow(i);
        }
    }

}
