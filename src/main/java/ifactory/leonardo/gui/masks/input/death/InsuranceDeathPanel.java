/*
 * Swing input mask for the death-case payments of one insurance branch, chosen by a key such as
 * "regressiv", "regressuvg", "regressbv" or "regresskv", with a payment tab and a graphic tab
 * under a header that holds the insured-earnings field and the payment-kind selector.
 * updateFromPrefs wires the panel to the object space, and setKind and setRente then tell the
 * embedded InsurancesPaymentDeathPanel what to show. aboutToBeShown re-queries the model, resizes
 * the header and rebuilds the wizard maps. Chart refreshes are funnelled through a one-shot Swing
 * Timer into doTheUpdateChart, and a timeline listener on the current pension redraws the free
 * chart and drops wizard marks when the data is edited. The two wizard maps hold the model objects
 * written by the input wizards; an entry shows the VI icon on the wizard button, and clearing it
 * removes the object from the model.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.DEQueryPensionsModel;
import ifactory.leonardo.gui.DERegressKindsModel;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IVRegressKindsModel;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.bv.death.DeathBvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathAhvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.DeathUvgInputRechner;
import ifactory.leonardo.gui.masks.input.PaymentKinds;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeoVersion;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrintTableData;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.DeAllInsurancesRentenStackedChartHandler;
import ifactory.tgm.DeInsurancesRentenStackedChartHandler;
import ifactory.tgm.FreeChartHandler;
import ifactory.util.FontUtils;
import ifactory.util.LeoColorsUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The KIND_* constants come from PaymentKinds; as a ChangeListener the panel is registered on the
 * tabber in updateFromPrefs and removed again in disconnectFromModel.
 */
public final class InsuranceDeathPanel extends ObjectSpacePanel
		implements PaymentKinds, ChangeListener {

	// ---- Konstanten
	
	private static final Dimension feldGroesse = new Dimension(105, 18);
	/**
	 * Used twice: it is added to the scroll pane height in aboutToBeShown, and 30 - 28 = 2 pixels
	 * become the bottom border of the buttons row.
	 */
	private static final int CONTROL_BUTTONS_HEIGHT = 30;

	/**
	 * Card names in cardsPanel: one card holds the graphics button, the other an empty panel, so
	 * the button can vanish without the row changing its layout.
	 */
	private static final String WITH_BUTTON_PAGE = "graphicsButtonShown";
	private static final String WITHOUT_BUTTON_PAGE = "gaphicsButtonHidden";
	
	/**
	 * Card names in chartsCardsPanel; each radio button shows one of these three charts.
	 */
	private static final String CHART_ONE_LEISTUNG = "CHART_ONE_LEISTUNG";
	private static final String CHART_RENTE_RECEIVERS = "CHART_RENTE_RECEIVERS";
	private static final String CHART_OTHER_VL = "CHART_OTHER_VL";
	

	/**
	 * Set on the wizard button as direct context help by getWizardButtonDirectHelpId, one per
	 * insurance whose wizard button can be visible.
	 */
	private static final String AHV_HELP_ID = "Update10_03";
	private static final String BV_HELP_ID = "Update16_01";
	private static final String UVG_HELP_ID = "Update10_04";
	
	/**
	 * Milliseconds the chart timer waits; each updateChart call within this window restarts it, so
	 * a burst of calls ends in a single doTheUpdateChart.
	 */
	private static final int DELAY_TIME =  500;
	
	// ---- Membervariablen

	private String fInsurance;		// welche Sparte ist dargestellt?
	/**
	 * Drives whether the graphic tab exists, which print routine runs and whether the wizard
	 * button is visible.
	 */
	private int mKind = KIND_RENTE;		// Zahlungsart Renten/Kapital/Kosten
	
	private String mPensionId;		// fuer welche Rente ist die Maske?
	/**
	 * Both ids are concatenated into wizard object names, e.g. "deathAhvInputRechner" + "partner"
	 * + "pension-witwe" gives "deathAhvInputRechnerpartnerpension-witwe", the same key the fill
	 * methods put into the wizard maps.
	 */
	private String mPersonId;		// fuer welche Person ist die Maske? 
									// z.B "partner", "child", ...
	
	private DEQueryPensionsModel mPensionsModel; // Model der Pensions-Objekte
	
	
	// ---- Deklarationen
	private InsurancesPaymentDeathPanel ivjPaymentPanel;
	/**
	 * Tab 0 is the payment page, tab 1 the graphic page; tab 1 is removed for regresskv and for
	 * cost or capital kinds and inserted again for pensions.
	 */
	private JTabbedPane ivjInsuranceTabber;
	private ObjectSpacePanel ivjPaymentPage;
	private JPanel ivjInnerPanel;
	private JPanel ivjMainpanel;
	private JPanel ivjHeaderPanel;
	private JLabel versicherterVerdienstLabel;
	private FloatField versicherterVerdienstField;
	private JPanel ivjTimeSeriesFreeChartGraphicPage;
	
	/**
	 * Set only around removeTabAt in doTheUpdateChart, so a nested call triggered while the tab is
	 * being removed does not try to remove it a second time.
	 */
	private boolean removingTab;
	/**
	 * Created in initialize, attached to the current pension timeline in updateChartWhenRenteKind
	 * and detached in disconnectChangeListeners.
	 */
	private transient TimelineChangeListener timelineChangeListener;
	/**
	 * Name and value of the last object notification seen by objectChanged, used to drop repeated
	 * notifications.
	 */
	private transient Object lastObjectChanged;
	private transient Object lastValueChanged;
		
	/**
	 * Created lazily with this panel as owner; shared with the payment panel in aboutToBeShown.
	 */
	private DeathPaymentKindPanel deathPaymentKindPanel;

	/**
	 * Scroll pane around the whole north area; its preferred height is recomputed from the number
	 * of kind rows on every show.
	 */
	private JScrollPane sp;
	
	// Whether the chart is shown on the payment page
	private boolean showGraphics;
	private JButton graphicsButton;	
	/**
	 * Holds the two cards named by WITH_BUTTON_PAGE and WITHOUT_BUTTON_PAGE.
	 */
	private JPanel cardsPanel; 
	
	/**
	 * The charts move between the graphic tab and the payment panel's second chart page; a Swing
	 * component can have only one parent, so reparentTheChart moves this one panel instead of
	 * keeping two chart copies.
	 */
	private JPanel chartsCardsPanel;
	
	private JButton inputRechnerButton;
	
	/**
	 * Maps AHV or UVG wizard object names to the model objects found under those names; a key for
	 * the current person and pension makes the VI icon appear.
	 */
	private HashMap<String, NamedObject> wizardsHashMap;
	
	// Set while the panel is being shown resp. the kind is being set
	private boolean onShowing;
	/**
	 * While either flag is set, the timeline listener leaves the wizard marks alone, so changes
	 * caused by showing the panel or switching the kind do not remove wizard objects.
	 */
	private boolean onSetKind;
	
	private transient DeInsurancesRentenStackedChartHandler rentenChartHandler;
	private transient DeAllInsurancesRentenStackedChartHandler allRentenChartHandler;
	
	/**
	 * Same as wizardsHashMap but for the BV wizard; it is refilled on every show whatever the
	 * insurance, and only cleared through signAsUnexported("regressbv").
	 */
	private HashMap<String, NamedObject> bvWizardsHashMap;
	
	/**
	 * Created in getTimeSeriesFreeChartGraphicPage before getChartsCardsPanel runs, because that
	 * method takes this handler's chart panel as its first card.
	 */
	private transient FreeChartHandler chartHandler;
	
	private JPanel radioButtonsPanel;
	private JRadioButton oneLeistungRadioButton;
	private JRadioButton renteReceiversRadioButton;
	private JRadioButton otherVlRadioButton;
	
	/**
	 * Holds the charts while the payment tab is selected; it is passed to the payment panel as its
	 * chart holder.
	 */
	private JPanel secondChartPage;
	
	/**
	 * Null means not computed yet; isDoubleEinkommenProblem fills it on first call and the reset
	 * and clear methods change it.
	 */
	private Boolean isDoubleEinkommenProblem;
	
	/**
	 * Created on the first updateChart call and reused afterwards.
	 */
	private Timer chartTimer;

	/**
	 * Visible only while the payment tab is selected.
	 */
	private JButton deleteAllButton;
	
	/**
	 * default constructor
	 */
	public InsuranceDeathPanel() {
		// The insurance must be set later through setConstructionParam, since updateFromPrefs
		// calls fInsurance.equals and needs it non-null.
		super();
		initialize();
		setValidatesInputs(true);
	}

	/**
	 * Konstruktor. Initialisiert das Panel
	 * und setzt die Sparte.
	 */
	public InsuranceDeathPanel(String insurance) {
		// initialize has to run first, because setInsurance uses the payment panel and the tabber
		// (removing tab 1 for regresskv).
		super();
		initialize();
		setInsurance(insurance);
	}

	/**
	 * Builds a print body for a congruence: one pension section per entry of a freshly queried
	 * pension model when the congruence has pensions, a cost section when it has costs, and a
	 * capital section in every case. A null congruence returns null.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent parent, String congruence, int era,
			String personId) 
	{
		if (congruence == null) {
			return null;
		}
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		if (DERegressKindsModel.hasRente(congruence)) {
			DEQueryPensionsModel lPensionsModel =
				new DEQueryPensionsModel(model, congruence);
			lPensionsModel.doQuery();
			// Each index supplies its own person and pension id; a pension whose object is not
			// declared raises ObjectNotDeclaredError and is left out of the print while the others
			// still print.
			for (int i = 0; i < lPensionsModel.getSize(); i++) {
				try {
					lBody.addObject(InsurancesPaymentDeathPanel.printBody(model, lBody, congruence, -1,
							lPensionsModel.getPersonID(i), KIND_RENTE,
							lPensionsModel.getPensionID(i)));
				} catch (ObjectNotDeclaredError e) {
				}
			}
		}
		if (DERegressKindsModel.hasKosten(congruence)) {
			lBody.addObject(InsurancesPaymentDeathPanel.printBody(model, lBody, congruence, -1, null, KIND_COST, IVRegressKindsModel.getKindName(KIND_COST)));
		}
		//capital is always possible
		lBody.addObject(InsurancesPaymentDeathPanel.printBody(model, lBody, congruence, -1, null, KIND_CAPITAL, IVRegressKindsModel.getKindName(KIND_CAPITAL)));

		return lBody;
	}

	/**
	 * aboutToBeShown gets called whenever the Panel is shown.
	 */
	public void aboutToBeShown()
    {
		// Set before anything else so timeline events fired by the queries and updates below do
		// not remove wizard objects; it is cleared again at the end of the method.
		onShowing = true;
		super.aboutToBeShown();
		
		// mPensionsModel stays null for regresskv, which has no pensions, so the query is skipped
		// there.
		if (mPensionsModel != null)
			mPensionsModel.doQuery();
		
		// The payment panel gets the kind panel before either is shown, so both use the same
		// selection.
		getPaymentPanel().setDeathPaymentKindPanel(getDeathPaymentKindPanel());
		getDeathPaymentKindPanel().aboutToBeShown();
		
		int numOfRows = getDeathPaymentKindPanel().getNumOfRows();
		
		int controlButtonsHeight = CONTROL_BUTTONS_HEIGHT; 
		
		// Height is 20 per kind row plus header space plus the buttons row. With 3 rows:
		// regressuvg gives 60 + 55 + 30 = 145, any other insurance 60 + (55 - 18 - 4) + 30 = 123,
		// leaving out the hidden insured-earnings field and its gap.
		sp.setPreferredSize(
		    new Dimension(760, 
		    		(20 * numOfRows) +
		    		("regressuvg".equals(fInsurance) ? 55 : (55 - feldGroesse.height - 4)) +
		    			controlButtonsHeight));
		
		// The insured-earnings label and field appear only for regressuvg.
		getVersicherterVerdienstLabel().setVisible("regressuvg".equals(fInsurance));
		getVersicherterVerdienstField().setVisible("regressuvg".equals(fInsurance));

		// Hands the field and the parent space's "versicherterverdienst" object to the
		// controller's import detection, then posts an action event so the field's listeners run
		// with its current value.
		fController.detectImportedData(getVersicherterVerdienstField(),
		       				fManager.getParent()
		       									.findObject("versicherterverdienst"));
		getVersicherterVerdienstField().postActionEvent();

		getPaymentPanel().aboutToBeShown();

		if (getRootFrame() instanceof DocumentWindow) {
			((DocumentWindow) getRootFrame()).updateHelpId();
		}
		
		// Only restarts the timer; the chart is filled up to DELAY_TIME later.
		updateChart();
		
		Component c = getInsuranceTabber().getSelectedComponent();
		reparentTheChart(c);
				
		updateDeleteAllButtonVisibility();
		
		// The graphics button is hidden on the graphic tab, where the chart already fills the
		// page, and when the graphic tab has been removed.
		boolean hideButton = (c == getTimeSeriesFreeChartGraphicPage() ||
				getInsuranceTabber().getTabCount() == 1);
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(cardsPanel, hideButton ? WITHOUT_BUTTON_PAGE : WITH_BUTTON_PAGE);
		
		// Rebuilt on every show, so the icons follow the wizard objects that currently exist in
		// the model.
		updateWizardsExportedNamedObjects();
		
		FontUtils.updateComponentTreeUI(getMainpanel());

		// The BV icon is refreshed only for pensions, matching the case where the wizard button is
		// visible for regressbv.
		if ("regressbv".equals(fInsurance) && KIND_RENTE == mKind) {
			updateBvInputRechnerIcon();
		}
		
		updateComponentsFont(true);
		
		// The license decides whether the wizard button is enabled; the UVG update below runs
		// after this and can disable it again.
		boolean hasLicense = fManager.getLeonardoApplication().hasLicense(); 
		getInputRechnerButton().setEnabled(hasLicense);
		
		if ("regressuvg".equals(fInsurance))
			updateDeathUvgInputRechnerIcon(); 
			
		revalidate();
		
		onShowing = false;
	}
	
	/**
	 * Returns the field itself, so callers read and change the same map the panel uses.
	 */
	public Map<String, NamedObject> getWizardsHashMap()
	{
		return wizardsHashMap;
	}
	
	/**
	 * Shows the VI icon on the inputRechner button if the wizard has been performed.
	 * Otherwise the icon is removed together with the wizard object.
	 */
	public void updateDeathAhvInputRechnerIcon() {
		// Key for the current person and pension; its presence in the map decides whether the icon
		// is shown.
		String name = "deathAhvInputRechner" + mPersonId + mPensionId;
		
		// fManager is null until the panel is connected to a model, and getIsHalf and
		// isDoubleEinkommenProblem both need it.
		if (fManager != null)
			updateInputRechnerIcon(wizardsHashMap.get(name) != null, name);
	}
	
	/**
	 * Shows no icon, the VI icon or the half icon. The half icon is chosen when the wizard data
	 * only partly matches or when the double-income problem is set; in the second case it appears
	 * even if showIcon is false. With showIcon false the named wizard object is also deleted from
	 * the model and from the map.
	 */
	public void updateInputRechnerIcon(boolean showIcon, String name) {
		boolean isHalf = false;
		
		if (showIcon) {
			// Compared only when the icon will be shown, since it creates a wizard instance to
			// read and compare data.
			isHalf = getIsHalf(name, isHalf);
		}
		
		if (isDoubleEinkommenProblem()) {
			getInputRechnerButton().setIcon(Images.HALF_VI_ICON);
			
		} else {
			Icon icon = isHalf ? Images.HALF_VI_ICON : Images.VI_ICON;
			getInputRechnerButton().setIcon(showIcon ? icon : null);
		}
		
		// If removeObject throws ObjectNotDeclaredError, the exception is swallowed and the map
		// entry is kept.
		if (!showIcon){
			try
			{
				NamedObject namedObject = wizardsHashMap.get(name);
				if (namedObject != null) {
					fManager.removeObject(namedObject);
					wizardsHashMap.remove(name);
				}
					
			} catch (ObjectNotDeclaredError e) {}
			
		}
	}

	/**
	 * Picks the wizard type from the name prefix and asks a fresh wizard instance whether the
	 * saved result still fully matches. A name with neither prefix returns the passed value
	 * unchanged, false at the only call site.
	 */
	private boolean getIsHalf(String name, boolean isHalf) {
		if (name.startsWith("deathUvgInputRechner")) {
			DeathUvgInputRechner deathUvgInputRechner = 
				new DeathUvgInputRechner(getRootFrame(),
										 fManager, 
										 true, 
										 mPensionId, 
										 null);
			
			// UVG: half when the basic data are the same but the AHV data or the Teuerung in the
			// overview periods differ.
			isHalf = deathUvgInputRechner.sameBasicData() && 
						(deathUvgInputRechner.isAhvDataChanged() || 
								deathUvgInputRechner.isDifferentTeuerungInOverviewPeriods());
			
		} else if (name.startsWith("deathAhvInputRechner")) {
			DeathAhvInputRechnerDialog deathAhvInputRechnerDialog = new DeathAhvInputRechnerDialog(getRootFrame(),
					fManager, true, mPensionId, this, true);
			
			// Loads the current preferences into the dialog first, so the comparisons below work
			// on the model's values.
			deathAhvInputRechnerDialog.updateFromPrefs(true);
			
			// AHV: half when the data match with the true flag but not with the false flag, or
			// when a minimum-pension or AHV13 problem is reported.
			isHalf = deathAhvInputRechnerDialog.sameBasicData(true) &&
					(!deathAhvInputRechnerDialog.sameBasicData(false) || 
							deathAhvInputRechnerDialog.isMinimalRenteProblem() || 
							deathAhvInputRechnerDialog.isAhv13Problem());
		}
		return isHalf;
	}
	
	public void selectFirstRow() {
		getPaymentPanel().selectFirstRow();
	}
	
	public void repaintPaymentKindPanel() {
		getDeathPaymentKindPanel().repaint();
	}
	
	/**
	 * Searches the objects created by the wizards, places them in the hash maps
	 * and updates the inputRechner icon.
	 */
	private void updateWizardsExportedNamedObjects()
	{
		// Both maps are filled before the icons are updated, because the icon methods look the
		// current key up in these maps.
		fillWizardsHashMap();
		
		// Filled for every insurance; its icon is only refreshed in aboutToBeShown for regressbv
		// pensions.
		fillBvWizardsHashMap();
		
		if ("regressiv".equals(fInsurance)) {
			updateDeathAhvInputRechnerIcon();
		} else if ("regressuvg".equals(fInsurance)) {
			updateDeathUvgInputRechnerIcon();
		}
		
	}
	
	/**
	 * Returns the recorded persons except "harmed" and "partner" whose relative name starts with
	 * "child" and whose "bezeichnung" is non-null and non-empty.
	 */
	private List<NamedPerson> queryPersons()
	{
		List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
		List<NamedObject> lQuery = fManager.queryObjects(Queries
				.getErfasstePersonenQuery());
		Enumeration<NamedObject> i = Collections.enumeration(lQuery);
		for (; i.hasMoreElements();) {
			NamedPerson lObject = (NamedPerson) i.nextElement();

			// only care about children for which bezeichnung is populated
			if (!lObject.getName().equals("harmed") &&
					!lObject.getName().equals("partner") &&
					(lObject.getAttribute("bezeichnung") != null
							&& !lObject.getAttribute("bezeichnung").equals("") &&
					lObject.getRelativeName().startsWith("child"))) {
				lPersons.add(lObject);
			}
		}

		return lPersons;
	}
	
	/**
	 * Fill the hash map with wizards records according
	 * to the insurance (AHV or UVG) and the persons/pensions
	 */
	private void fillWizardsHashMap()
	{
		// Cleared first, so entries from an earlier show or of removed persons disappear; for
		// insurances other than AHV and UVG the map stays empty.
		wizardsHashMap.clear();
		
		if ("regressiv".equals(fInsurance)) {
			fillAhvInWizardsHashMap();
			
		} else if ("regressuvg".equals(fInsurance)) {
			fillUvgInWizardsHashMap();
		}
	}

	/**
	 * Collects the AHV wizard objects of the widow pension and of each child's orphan pension, but
	 * only while the wizard's basic data still match; otherwise the map stays empty and the icons
	 * go away.
	 */
	private void fillAhvInWizardsHashMap() {
		DeathAhvInputRechnerDialog deathAhvInputRechnerDialog = new DeathAhvInputRechnerDialog(getRootFrame(),
				fManager, false, mPensionId, this, true);
		
		if (!deathAhvInputRechnerDialog.sameBasicData(true))
			return;

		List<NamedPerson> persons = queryPersons();
		
		NamedObject obj;
		String name;
		
		try
		{
			// A missing partner or a missing widow wizard object raises ObjectNotDeclaredError,
			// which skips only this entry; the children are still collected.
			NamedPerson partner = (NamedPerson) fManager.findObject("partner");
			
			if (partner.getField("birthdate").getValue() != null) {
				name = "deathAhvInputRechnerpartnerpension-witwe";
				obj = fManager.findObject(name);
				wizardsHashMap.put(name, obj);
			}
		} catch (ObjectNotDeclaredError e)	{
			
		}
		
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				// For a child named "child1" the key is
				// "deathAhvInputRechnerchild1pension-waisenchild1", which equals the key built
				// from mPersonId and mPensionId when the pension id is "pension-waisen" followed
				// by the person name.
				name = "deathAhvInputRechner" + person.getName() + "pension-waisen" + person.getName();
				
				try
				{
					obj = fManager.findObject(name);
					wizardsHashMap.put(name, obj);
					
				} catch (ObjectNotDeclaredError e)
				{
				}
			}
		}
	}

	/**
	 * Same collection as for AHV, but with the UVG wizard's basic-data check and the
	 * "deathUvgInputRechner" key prefix.
	 */
	private void fillUvgInWizardsHashMap() {
		DeathUvgInputRechner deathUvgInputRechner = new DeathUvgInputRechner(getRootFrame(),
				fManager, false, mPensionId, this);
		
		if (!deathUvgInputRechner.sameBasicData())
			return;

		List<NamedPerson> persons = queryPersons();
		
		NamedObject obj;
		String name;
		
		try
		{
			NamedPerson partner = (NamedPerson) fManager.findObject("partner");
			
			if (partner.getField("birthdate").getValue() != null) {
				name = "deathUvgInputRechnerpartnerpension-witwe";
				obj = fManager.findObject(name);
				wizardsHashMap.put(name, obj);
			}
		} catch (ObjectNotDeclaredError e)	{
			
		}
		
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				name = "deathUvgInputRechner" + person.getName() + "pension-waisen" + person.getName();
				
				try
				{
					obj = fManager.findObject(name);
					wizardsHashMap.put(name, obj);
					
				} catch (ObjectNotDeclaredError e)
				{
				}
			}
		}
	}
	
	private DeInsurancesRentenStackedChartHandler getRentenChartHandler() {
		if (rentenChartHandler == null) {
			rentenChartHandler = new DeInsurancesRentenStackedChartHandler();
		}
		
		return rentenChartHandler;
	}

	/**
	 * Moves the chart cards and the radio buttons either into the
	 * FreeChartGraphicPage or into the secondChartPage of the payment panel,
	 * depending on the selected tab.
	 */
	private void reparentTheChart(Component selectedComp)
	{
		if (selectedComp == getTimeSeriesFreeChartGraphicPage()) {
			Container parent = getChartsCardsPanel().getParent();
			// Nothing is moved if the charts already sit in the graphic page.
			if (parent != ivjTimeSeriesFreeChartGraphicPage) {
				// The chart is taken out of the Zahlung panel and
				// put back into the free chart graphic panel.
				if (parent != null) {
					parent.remove(getChartsCardsPanel());
				}
				
				parent = getRadioButtonsPanel().getParent();
				if (parent != null)
					parent.remove(getRadioButtonsPanel());
				
				// The payment panel gets no chart holder, then its chart area is switched to match
				// showGraphics.
				getPaymentPanel().setChartHandler(null);
				getPaymentPanel().toggleChart(showGraphics);
				
				// The chart is put back into the Free Chart Graphic panel
				ivjTimeSeriesFreeChartGraphicPage.add(getChartsCardsPanel(), BorderLayout.CENTER);
				ivjTimeSeriesFreeChartGraphicPage.add(getRadioButtonsPanel(), BorderLayout.NORTH);
			}
			
		} else if (selectedComp == getPaymentPage()) {
			Container parent = getChartsCardsPanel().getParent();
			
			if (parent != null) {
				parent.remove(getChartsCardsPanel()); //Remove the chart here.
			}
			
			parent = getRadioButtonsPanel().getParent();
			// Unlike the charts, the radio panel is assumed to have a parent here.
			parent.remove(getRadioButtonsPanel());
			
			//  insert the chart into the second chart page
			JPanel theSecondChartPage = getSecondChartPage();
			theSecondChartPage.add(getChartsCardsPanel(), BorderLayout.CENTER);
			theSecondChartPage.add(getRadioButtonsPanel(), BorderLayout.NORTH);
			
			getPaymentPanel().setChartHandler(theSecondChartPage);
			getPaymentPanel().toggleChart(showGraphics);
		}
	}

	/**
	 * Checks the cost rows first, then the capital rows; the first failure shows its alert and
	 * returns false, so at most one alert appears.
	 */
	public boolean validateInputs() {
		// With Kosten:
		// All data in the tableModel must be valid
		if (getPaymentPanel().hasUnassignedCosts()) {
			LeoAlert.showErrorAlert(getRootPane(),
					"kostenUnfilledMandatoryFields", null);
			return false;
		}

		// With Kapital:
		// Mandatory fields must not be null after deleting
		if (getPaymentPanel().hasUnassignedCapital()) {
			LeoAlert.showErrorAlert(getRootPane(),
					"kapitalUnfilledMandatoryFields", null);
			return false;
		}

		return true;
	}
	
	public DeathPaymentKindPanel getDeathPaymentKindPanel() {
		if (deathPaymentKindPanel == null) {
			deathPaymentKindPanel = new DeathPaymentKindPanel(this);
		}
		
		return deathPaymentKindPanel;
	}
	
	/**
	 * Getter for fManager which is protected & stored in the superclass.
	 */
	public ObjectSpaceManager getManager() {
		return fManager;
	}

	/**
	 * wenn sich die versicherten Verdienst aendert muss er im Model eingetragen
	 * werden
	 */
	public void objectChanged(NamedObject object) {
		// The attributes are read before super.objectChanged, which may change the object. A
		// notification with the same name as the last one is dropped when its value is null or
		// equal to the last value: two notifications for "versicherterverdienst" with "50000" run
		// the body once. A new name records both name and value.
		Object name = object.getAttribute("name");
		Object value = object.getAttribute("value");
		Object imported = object.getAttribute("imported");

		super.objectChanged(object);

		// skip repeated notifications for the same object and value
		if (name.toString().equals(lastObjectChanged)){
			if (value == null){
				return;
			}

			if (value.toString().equals(lastValueChanged)) {
				return;
			} else {
				lastValueChanged = value.toString();
			}
		} else {
			lastObjectChanged = name.toString();
			doValueToLastValueChanged(value);
		}
		
		// Mirrors the model value into the field; a value that is not a float text makes
		// Float.valueOf throw NumberFormatException.
		if (object.getName().equals("versicherterverdienst")) {
			Object val = object.getValue();
			versicherterVerdienstField.setValue(val == null ? null : 
				Float.valueOf(val.toString()));
		}
		
		// The "imported" counter drops by one per processed notification and stops at 0, e.g. 2
		// becomes 1 and then 0.
		if (imported instanceof Integer) {
			int val = ((Integer) imported).intValue();
			if (val > 0) 
				object.setAttribute("imported", val - 1);
		}

		// Every accepted notification runs the full show refresh.
		aboutToBeShown();
	}

	private void doValueToLastValueChanged(Object value) {
		if (value != null) {
			lastValueChanged = value.toString();
		} else {
			lastValueChanged = null;
		}
	}

	// ---------------------- Printing ------------------------------

	public boolean canPrint() {
		if (fInsurance == null)
			return false;

		JTabbedPane tp = getInsuranceTabber();
		Component c = tp.getSelectedComponent();

		if (c == null)
			return false;
		if (c == this.getTimeSeriesFreeChartGraphicPage()) {
			return true;
		}
		if (c == this.getPaymentPage()) {
			return true;
		}

		return false;
	}

	/**
	 * Disconnect all controller links
	 */
	public void disconnectFromModel() {
		// Undoes what updateFromPrefs and updateChartWhenRenteKind registered: the controller
		// link, this tab listener and the timeline listener.
		fController.disconnectItem(getInsuranceTabber());

		getInsuranceTabber().removeChangeListener(this);

		disconnectChangeListeners();
		super.disconnectFromModel();
	}

	private void disconnectChangeListeners() {
		if (mPensionId != null && fInsurance != null) {
			
			try {
				// Uses the find variant rather than findOrAdd, so disconnecting never creates a
				// pension; an undeclared one is logged.
				PeriodalTimeline lPension = fManager
						.findInsurancePensionDeath(fInsurance, mPensionId);

				if (lPension != null) {
					lPension
							.removeTimelineChangeListener(timelineChangeListener);
				}

			} catch (ObjectNotDeclaredError e) {
				IFAlert.logError(e);
			}
		}
	}

	// ------------------- Various Sub-Components ----------------------------

	private JPanel getTimeSeriesFreeChartGraphicPage() {
		// Creates chartHandler before calling getChartsCardsPanel, which needs it, then shows the
		// single-benefit chart and selects its radio button.
		if (ivjTimeSeriesFreeChartGraphicPage == null) {
			ivjTimeSeriesFreeChartGraphicPage = new JPanel();
			ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
			ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
						
			chartHandler = new FreeChartHandler("");
			
			chartsCardsPanel = getChartsCardsPanel();
			CardLayout cl = (CardLayout) chartsCardsPanel.getLayout();
			cl.show(chartsCardsPanel, CHART_ONE_LEISTUNG);
			getOneLeistungRadioButton().setSelected(true);
			
			ivjTimeSeriesFreeChartGraphicPage.add(chartsCardsPanel, BorderLayout.CENTER);
			ivjTimeSeriesFreeChartGraphicPage.add(getRadioButtonsPanel(), BorderLayout.NORTH);
		}

		return ivjTimeSeriesFreeChartGraphicPage;
	}

	private JPanel getInnerPanel() {
		if (ivjInnerPanel == null) {
			ivjInnerPanel = new JPanel();
			ivjInnerPanel.setName("InnerPanel");
			ivjInnerPanel.setLayout(new BorderLayout(2, 2));
			ivjInnerPanel.add(getInsuranceTabber(), BorderLayout.CENTER);
		}
		return ivjInnerPanel;
	}

	/**
	 * Payment page at index 0 and graphic page at index 1; this listener only updates the delete
	 * button, while the panel's own stateChanged is added later in updateFromPrefs.
	 */
	private JTabbedPane getInsuranceTabber() {
		if (ivjInsuranceTabber == null) {
			ivjInsuranceTabber = new JTabbedPane();
			ivjInsuranceTabber.setName("InsuranceTabber");
			ivjInsuranceTabber.insertTab("PaymentPage", null,
					getPaymentPage(), null, 0);
			ivjInsuranceTabber.insertTab("GraphicPage", null,
					getTimeSeriesFreeChartGraphicPage(), null, 1);
			ivjInsuranceTabber.addChangeListener(e -> updateDeleteAllButtonVisibility());
		}
		return ivjInsuranceTabber;
	}

	/**
	 * Row 0 holds the insured-earnings label and field, row 1 the payment-kind panel; weightx on
	 * row 1 lets it take the spare width.
	 */
	private JPanel getHeaderPanel() {
		if (ivjHeaderPanel == null) {
			ivjHeaderPanel = new JPanel();
			ivjHeaderPanel.setName("HeaderPanel");
			ivjHeaderPanel.setLayout(new GridBagLayout());
			GridBagConstraints gbc;

			// *** versicherter verdienst
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(0, 4, 5, 4);

			JPanel panel = new JPanel(new BorderLayout(10, 0));
			panel.add(getVersicherterVerdienstLabel(), BorderLayout.WEST);
			panel.add(getVersicherterVerdienstField(), BorderLayout.CENTER);
			panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			JPanel panel1 = new JPanel(new BorderLayout());
			panel1.add(panel, BorderLayout.WEST);
			ivjHeaderPanel.add(panel1, gbc);

			// *** welche Art von Zahlung
			GridBagConstraints constraintsPaymentKind = new GridBagConstraints();
			constraintsPaymentKind.gridx = 0;
			constraintsPaymentKind.gridy = 1;
			constraintsPaymentKind.anchor = GridBagConstraints.WEST;
			constraintsPaymentKind.weightx = 1.0;
			constraintsPaymentKind.insets = new Insets(0, 4, 0, 4);
			ivjHeaderPanel.add(getDeathPaymentKindPanel(), constraintsPaymentKind);
		}

		return ivjHeaderPanel;
	}
	
	/**
	 * North: a scroll pane with the header, the notice on the right and the buttons row below;
	 * center: the tabber; south: the delete-all button.
	 */
	private JPanel getMainpanel() {
		if (ivjMainpanel == null) {
			// main Panel
			ivjMainpanel = new JPanel(new BorderLayout(0, 10));
			ivjMainpanel.setName("Mainpanel");

			// main Panel: north Panel
			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(getHeaderPanel(), BorderLayout.WEST);
			
			// north right sub-panel with a GridBagLayout holding the notice
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			panel.add(getNoticeInsuranceDeathDialog(), gbc);

			// wrapping panel for the notice
			JPanel buttonsWrapper = new JPanel(new BorderLayout());
			buttonsWrapper.add(panel, BorderLayout.NORTH);
			buttonsWrapper.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));

			// Switched between the graphics button and an empty panel by aboutToBeShown, setKind
			// and stateChanged.
			cardsPanel = new JPanel(new CardLayout());
			
			JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			
			buttonsPanel.setBorder(
					BorderFactory.createEmptyBorder(0, 0, CONTROL_BUTTONS_HEIGHT - 28, 0));

			buttonsPanel.add(cardsPanel);			
			buttonsPanel.add(getInputRechnerButton());
			
			JPanel graphicsButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			graphicsButtonPanel.add(getGraphicsButton());			
			
			cardsPanel.add(graphicsButtonPanel, WITH_BUTTON_PAGE);
			JPanel noButtonPanel = new JPanel();
			cardsPanel.add(noButtonPanel, WITHOUT_BUTTON_PAGE);
			
			northPanel.add(buttonsWrapper, BorderLayout.EAST);
			northPanel.add(buttonsPanel, BorderLayout.SOUTH);
			
			sp = new JScrollPane(northPanel);
			ivjMainpanel.add(sp, BorderLayout.NORTH);

			ivjMainpanel.add(getInnerPanel(), BorderLayout.CENTER);
			
			JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
			southPanel.add(getDeleteAllButton());
			ivjMainpanel.add(southPanel, BorderLayout.SOUTH);
		}

		return ivjMainpanel;
	}
	
	private JButton getGraphicsButton() {
		if (graphicsButton == null) {
			graphicsButton = new JButton();
			graphicsButton.setName("graphicsButton");

			graphicsButton.setLocation(new java.awt.Point(8, 4));
			// The label always states the action the next click performs.
			graphicsButton.setText((showGraphics ?
					LeonardoMessages.getString("hideGraphics") : 
							LeonardoMessages.getString("showGraphics")));
					
			graphicsButton.addActionListener(e -> {
                    // Flips the flag, updates the label and shows or hides the chart in the
                    // payment panel; reparentTheChart also reads the flag.
                    showGraphics = !showGraphics;
                    graphicsButton.setText((showGraphics ? 
                    		LeonardoMessages.getString("hideGraphics") : 
                    			LeonardoMessages.getString("showGraphics")));
                    getPaymentPanel().toggleChart(showGraphics);
            });
		}

		return graphicsButton;
	}
	
	private JButton getInputRechnerButton() {
		if (inputRechnerButton == null) {
			inputRechnerButton = new JButton();
			inputRechnerButton.setName("inputRechnerButton");
			inputRechnerButton.setLocation(new java.awt.Point(20, 4));
			
			inputRechnerButton.setHorizontalTextPosition(SwingConstants.LEFT);
			inputRechnerButton.setText(LeonardoMessages.getString("inputRechner"));
					
			// Opens no wizard while a notice dialog is open. Otherwise it opens the wizard of the
			// current insurance: AHV and BV directly, UVG only for a pension that is the widow
			// pension or an orphan pension.
			inputRechnerButton.addActionListener(e -> {
				if (fManager.getLeonardoApplication().hasOpenNotice()) {
					LeoAlert.showWarningAlert(getRootPane(), "firstCloseNoticeDialog", null, null, fManager.getLeonardoApplication().getNoteInput());
					return;
				}
				
				// call the wizard
				if ("regressiv".equals(fInsurance)) {
					DeathAhvInputRechnerDialog deathAhvInputRechnerDialog = 
						new DeathAhvInputRechnerDialog(getRootFrame(), fManager, true, mPensionId, this, false);
					deathAhvInputRechnerDialog.setVisible(true);
				}else if ("regressuvg".equals(fInsurance)) {
					if (KIND_RENTE == mKind && ("pension-witwe".equals(mPensionId) || 
												mPensionId.startsWith("pension-waisen"))) {
						DeathUvgInputRechner uvgInputRechner = new DeathUvgInputRechner(getRootFrame(),
								fManager, true, mPensionId, this);
						uvgInputRechner.setVisible(true);						
					}
				} else if ("regressbv".equals(fInsurance)) {
					DeathBvInputRechnerDialog deathBvInputRechnerDialog = new DeathBvInputRechnerDialog(getRootFrame(),
							fManager, true, this);
					deathBvInputRechnerDialog.setVisible(true);
				}
            });
		}
		
		return inputRechnerButton;
	}

	private GenericNotice getNoticeInsuranceDeathDialog() {
		// Created once and reused; setInsurance renames it after the insurance.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeInsuranceDeathDialog");
		}

		return genericNotice;
	}

	public GenericNotice getGenericNotice() {
		return getNoticeInsuranceDeathDialog();
	}

	private ObjectSpacePanel getPaymentPage() {
		if (ivjPaymentPage == null) {
			ivjPaymentPage = new ObjectSpacePanel();
			ivjPaymentPage.setName("PaymentPage");
			ivjPaymentPage.setLayout(new BorderLayout(4, 4));
			ivjPaymentPage.add(getPaymentPanel(), BorderLayout.CENTER);
		}

		return ivjPaymentPage;
	}
	
	private InsurancesPaymentDeathPanel getPaymentPanel() {
		if (ivjPaymentPanel == null) {
			ivjPaymentPanel = new InsurancesPaymentDeathPanel();
			ivjPaymentPanel.setName("PaymentPanel");
		}

		return ivjPaymentPanel;
	}

	/**
	 * Tab 0 uses the payment panel's help id; any other selected tab gets one fixed id.
	 */
	public String getHelpId() {
		int index = ivjInsuranceTabber.getSelectedIndex();

		if (index == 0) {
			return getPaymentPanel().getHelpId();
		} else {
			return "Update06_12";
		}
	}

	/**
	 * Creates the wizard maps first, since later updates read them, then builds the component tree
	 * under a title panel and creates the timeline listener.
	 */
	private void initialize() {
		wizardsHashMap = new HashMap<>();
		bvWizardsHashMap = new HashMap<>();
		setName("InsurancePanel");
		setLayout(new BorderLayout());

		// This panel is used to display the insurance name in a title
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(createTitlePanel("", 10), BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, BorderLayout.CENTER);

		// Runs on each change of the current pension timeline: redraws the free chart and, while
		// the wizard button is visible for a pension and the change is not caused by showing or
		// setKind, removes the wizard object and icon of the current person and pension for the
		// AHV, UVG or BV wizard.
		timelineChangeListener = e -> {
            if (fManager == null) { return; }
            
            updateFreeChart();

            if (inputRechnerButton.isVisible() &&
                 KIND_RENTE == mKind) {
	            if (!onShowing && !onSetKind && 
	            		"regressiv".equals(fInsurance)) {
	            	String name = "deathAhvInputRechner" + mPersonId + mPensionId;
	            	updateInputRechnerIcon(false, name);	
	            	
	            } else if (!onShowing && !onSetKind && 
	            		"regressuvg".equals(fInsurance)) {
	            	String name = "deathUvgInputRechner" + mPersonId + mPensionId;
	            	updateInputRechnerIcon(false, name);
	            	
	            } else if (!onShowing && !onSetKind && 
	            		"regressbv".equals(fInsurance)) {
	            	String name = "deathBvInputRechner" + mPersonId + mPensionId;
	            	updateBvInputRechnerIcon(false, name);
	            }
            }

            // Runs after the wizard handling on every timeline change, including the cases skipped
            // above.
            refreshGlobalCheckbox();
        };

		// Set the tab titles
		getInsuranceTabber().setTitleAt(0, DialogMessages.getString("insurances.payment"));
		// Tab 1 may already be gone, so its title is set only when it exists.
		if (getInsuranceTabber().getTabCount() > 1) {
			getInsuranceTabber().setTitleAt(1, DialogMessages.getString("insurances.graphic"));
		}
}
	
	/**
	 * Prints the chart; with disableDialogs the printing runs
	 * without any user interaction.
	 */
	public void printChart(Integer pageNumber, boolean disableDialogs)
	{
		// A null page number prints page 1, otherwise the next page: 4 gives 5; that number is
		// stored as the last printed page afterwards.
		int num = (pageNumber == null ? 1 : pageNumber.intValue() + 1);
		ArrayList<Component> compsVec = new ArrayList<>();
		compsVec.add(this.getChartsCardsPanel());
		
		ReportPrinter printer = null;
		printer = createReportPrinterJob(null);
		// endJob in the finally block closes the job whether printing succeeds or fails.
		printer.setCurrentPage(num);
			
		PrintReport report = new PrintReport(printer);
		try {

			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);

			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame());

			ph.setVerticalGap(0);
			// The charts are laid out in a 1000 by 700 window for printing, independent of their
			// size on screen.
			ph.setWindowWidth(1000);
			ph.setWindowHeight(700);
			if (disableDialogs) {
			    ph.setPrintWithoutPrintDialog(true);
			}
			ph.print();

		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e
					.getMessage(), null);
		} finally {
			printer.endJob();
		}
		
		IVPrintChooser.setLastPrintedPageNumber(num);

	}
	
	/**
	 * dispatches printing depending on the activeTab:
	 * payment-page -> print benefit or costs depending on the mode. 
	 * chart-page -> print chart
	 */
	public void printActivePage() {
		// Graphic tab prints the chart; payment tab delegates to the payment panel's routine for
		// the current kind. Only when none of these matches is a printer dialog shown and the page
		// printed here, and only then is the job ended in the finally block.
		ReportPrinter printer = null;
		try {
			if (fInsurance == null)
				return;

			JTabbedPane tp = getInsuranceTabber();
			Component c = tp.getSelectedComponent();
	
			if (c == null)
				return;
			if (c == this.getTimeSeriesFreeChartGraphicPage()) {
				printChart(null, false);
				return;
			}
			if (c == this.getPaymentPage() && getPaymentPanel().getKind() == KIND_COST) {
				getPaymentPanel().printKosten();
				return;
			}
			if (c == this.getPaymentPage() && getPaymentPanel().getKind() == KIND_RENTE) {
				getPaymentPanel().printPension();
				return;
			}
			if (c == this.getPaymentPage() && getPaymentPanel().getKind() == KIND_CAPITAL) {
				getPaymentPanel().printCapital();
				return;
			}
	
			PrinterJob printerJob = PrinterJob.getPrinterJob();
	
			// If the user cancels the dialog, the job is dropped and nothing prints.
			if (!printerJob.printDialog())
				printerJob = null;
	
			if (printerJob != null) {
				printer = doThePrintActivePage(c, printerJob);
			}
			
		} finally {
			if (printer != null)
				printer.endJob();
		}
	}
	
	/**
	 * Executes the active page printing. 
	 * 
	 * @param c - the page to be printed
	 * @param printerJob - the printer job that will do the printing
	 * @return - the report printer object used.
	 */
	private ReportPrinter doThePrintActivePage(Component c, PrinterJob printerJob) {
		// A body exists only for the payment page; without one the report gets no content before
		// printing. Print errors show an alert, and the printer is returned either way so the
		// caller can end the job.
		ReportPrinter printer = createReportPrinterJob(printerJob);
		
		PrintReport report = new PrintReport(printer);
		try {

			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			PrinterObjectContainer body = null;

			if (c == this.getPaymentPage())
				body = getPaymentPanel().printBody(report);

			if (body != null) {
				report.setContent(header, body, footer);
			}

			printer.print(report);

		} catch (ReportPrinterException | PrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		}
		
		return printer;
	}

	public void printAllPages() {
		JOptionPane.showMessageDialog(this,
				"Printing all pages is not yet implemented for this Panel",
				"Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Builds a bold 12-point title block, then a 10-point six-column table of the
	 * "futureincomedetail" data taken from IVRTFBridge.
	 */
	protected PrinterObjectContainer printIvPageBody(PrintReport report) {
		PrinterObjectContainer body = new PrinterObjectContainer(report);

		PrintSimpleText text;
		body.addObject(new ChangeFont(body, new java.awt.Font("serif", java.awt.Font.BOLD, 12)));

		text = new PrintSimpleText(body, PrintMessages
				.getString("insurances.overviewtitle"));
		body.addObject(text);

		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));

		text = new PrintSimpleText(body, PrintMessages
				.getString("insurances.taggeldtitle"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));

		body.addObject(new ChangeFont(body, new java.awt.Font("serif", java.awt.Font.PLAIN, 10)));

		IVRTFBridge b = new IVRTFBridge(fManager);

		PrintTableData table = b.getPrintTable("futureincomedetail");

		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1,
				PrintMessages.getString("incomedamagefuture.kapitalisiert"), 0,
				4);

		// declare columns
		int i = 0;
		// The column index i rises after each of the first five columns, so the sixth uses index
		// 5.
		dsc1.addColumn(8, PrintMessages.getString("incomedamagefuture.alter"),
				i++, 1, false, 2);

		dsc1.addColumn(8, PrintMessages.getString("incomedamagefuture.jahr"),
				i++, 1, false, 2);

		dsc1.addColumn(24, PrintMessages
				.getString("incomedamagefuture.validenek"), i++, 1, false,
				1);

		dsc1.addColumn(24, PrintMessages
				.getString("incomedamagefuture.invalidenek"), i++, 1, false,
				1);

		dsc1.addColumn(24, PrintMessages.getString("incomedamagefuture.ea"),
				i++, 1, true, 1);

		dsc1.addColumn(12, PrintMessages.getString("incomedamagefuture.faktoren"),
				i, 5, true, 2);

		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		return body;
	}
	
	public boolean hasCostsData() {
		return getPaymentPanel().hasCostsData();
	}
	
	public boolean hasCapitalData() {
		return getPaymentPanel().hasCapitalData();
	}

	/**
	 * Uses findOrAdd, so asking may create an empty timeline; true when it has at least one
	 * period.
	 */
	public boolean hasRenteData(String pensionID, String personID) {
		PeriodalTimeline timeline = fManager
				.findOrAddInsurancePensionDeath(fInsurance, pensionID, personID);
		return timeline.getPeriodCount() > 0;
	}

	/**
	 * For initializing a new panel. The constructionParam defines the insurance
	 * refered to.
	 */
	public void setConstructionParam(Object param) {
		// The parameter must be a String, otherwise the cast throws ClassCastException.
		setInsurance((String) param);
	}

	/**
	 * Define with object this input-mask refers to.
	 */
	public void setInsurance(String insurance) {
		// The notice is renamed per insurance, e.g. "regressiv" gives "NoticeregressivDialog";
		// regresskv loses the graphic tab at once because it has no pensions.
		fInsurance = insurance;
		setInsuranceBorder(insurance);
		getNoticeInsuranceDeathDialog().setName("Notice" + insurance + "Dialog");
		getPaymentPanel().setInsurance(fInsurance);

		if (fInsurance.equals("regresskv")) {
			// remove GraphicPage
			getInsuranceTabber().removeTabAt(1);
		}
	}

	/**
	 * Define the insurance-name to display next to the title.
	 */
	public void setInsuranceBorder(String insurance) {
		String lTitle;
		// AHV uses its death-specific key "regressiv.death.title", every other insurance
		// "<insurance>.title", e.g. "regressuvg.title".
		lTitle = ("regressiv".equals(insurance) ? 
						DialogMessages.getString(insurance + ".death" + ".title") :
						
						DialogMessages.getString(insurance + ".title"));
				
		updateTitleLabel(lTitle);
	}

	/**
	 * defines the kind of payment to display (Rente, Kosten or Kapital).
	 */
	public void setKind(int kind) {
		// onSetKind stays set until the end, so timeline events caused here leave the wizard marks
		// alone. The payment panel gets the kind plus the kind panel's last selected entry.
		mKind = kind;
		onSetKind = true;
							
		updateCitationPanel(kind);
		
		getPaymentPanel().setKind(kind, getDeathPaymentKindPanel().getLastSelected());

		Component c = getInsuranceTabber().getSelectedComponent();
		updateChart();
		
		// Only pensions move the charts; for cost or capital the pending doTheUpdateChart removes
		// the graphic tab.
		if (kind == KIND_RENTE)
			reparentTheChart(c);
		
		// The graphics button is hidden on the graphic tab and for cost and capital, which have no
		// chart.
		boolean hideButton = ((c == getTimeSeriesFreeChartGraphicPage()) || 
								KIND_COST == kind || 
									KIND_CAPITAL == kind);
		
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(cardsPanel, hideButton ? WITHOUT_BUTTON_PAGE : WITH_BUTTON_PAGE);
						
		// uvg single death or AHV/IV 
		getInputRechnerButton().setVisible(
				(("regressiv".equals(fInsurance) || "regressuvg".equals(fInsurance)) 
					&& (KIND_RENTE == kind) && ("pension-witwe".equals(mPensionId) || 
								mPensionId.startsWith("pension-waisen"))) || 
										("regressbv".equals(fInsurance) && (KIND_RENTE == kind)));
		
		// Help and icons are updated only for a visible button; the BV icon is refreshed in
		// aboutToBeShown instead.
		if (getInputRechnerButton().isVisible()) {
			updateWizardButtonDirectHelp();
			
			if ("regressiv".equals(fInsurance)) {
				updateDeathAhvInputRechnerIcon();
				
			} else if ("regressuvg".equals(fInsurance)) { 
				updateDeathUvgInputRechnerIcon();
			} 
		}
		
		onSetKind = false;
	}
	
	/**
	 * Sets the direct context help id of the wizard button
	 * if there is one for the current insurance.
	 */
	private void updateWizardButtonDirectHelp() {
		String helpId = getWizardButtonDirectHelpId();
		
		if (helpId != null) {
			CSH.setHelpIDString(getInputRechnerButton(), helpId);
			
		}
	}
	
	/** 
	 * get the corresponding help id for the direct context help
	 * @return the help id for the visible wizard button,
	 * otherwise <code>null</code>
	 */
	private String getWizardButtonDirectHelpId() {
		// Returns null when the button is hidden or the insurance has no id, in which case the
		// button keeps its previous help id.
		String directHelpId = null;
		
		if (inputRechnerButton.isVisible()) {
			if ("regressiv".equals(fInsurance)) {
				directHelpId = AHV_HELP_ID; 
				
			} else if ("regressbv".equals(fInsurance)) {
				directHelpId = BV_HELP_ID;

			} else if ("regressuvg".equals(fInsurance) && KIND_RENTE == mKind) {
				directHelpId = UVG_HELP_ID;
			}			
		}
		
		return directHelpId;
	}
	
	/**
	 * defines the pension which is to display. This method is only valid if
	 * mKind == KIND_RENTE.
	 */
	public void setRente(String pensionId, String personId) {
		// The ids are stored before the payment panel, the chart and the citation are updated,
		// since all of them read the current pension.
		mPensionId = pensionId;
		mPersonId = personId;

		getPaymentPanel().setRente(pensionId, personId);
		updateChart();
		
		updateCitationPanel(pensionId, personId);
	}

	/**
	 * reaktion auf wechselnde Tabs
	 */
	public void stateChanged(ChangeEvent ev) {
		// Tab 0 refreshes the payment panel only for pensions; tab 1 schedules a chart update. For
		// both, the graphics button card and the chart position follow the selected tab.
		if (ev.getSource() == this.getInsuranceTabber()) {
			if (getInsuranceTabber().getSelectedIndex() == 0) {
				if (KIND_RENTE == mKind) {
					getPaymentPanel().aboutToBeShown();
				}
				
			} else if (getInsuranceTabber().getSelectedIndex() == 1) {
				updateChart();
			}

			Component c = getInsuranceTabber().getSelectedComponent();
			boolean hideButton = ((c == getTimeSeriesFreeChartGraphicPage()) ||
					getInsuranceTabber().getTabCount() == 1);
			
			CardLayout cl = (CardLayout) cardsPanel.getLayout();
			cl.show(cardsPanel, hideButton ? WITHOUT_BUTTON_PAGE : WITH_BUTTON_PAGE);

			// insert the chart into the selected page
			reparentTheChart(c);
			
			if (getRootFrame() instanceof DocumentWindow) {
				((DocumentWindow) getRootFrame()).updateHelpId();
			}

		}
	}
	
	/**
	 * Each call restarts the single-shot timer, so calls at 0, 200 and 400 ms lead to one update
	 * about 900 ms after the first. The timer fires on the Swing event thread and skips the update
	 * when the panel is no longer connected.
	 */
	private void updateChart() {
		// Coalesce updates: every call restarts the delay
		if (chartTimer == null) {
			chartTimer = new Timer(DELAY_TIME, e -> { if (fManager != null) doTheUpdateChart(); });
			chartTimer.setRepeats(false);
		}
		
		chartTimer.restart();
	}
	
	/**
	 * Update chart. For pensions the chart is filled, for the other
	 * payment kinds the graphic tab is removed.
	 */
	public void doTheUpdateChart() {
		// Pensions fill the charts; cost and capital remove the graphic tab if both tabs exist.
		if (KIND_RENTE == mKind) {
			// For Payment kind 1
			updateChartWhenRenteKind();
		} else if (!removingTab && ivjInsuranceTabber.getTabCount() == 2) {
			// For Payment kind 2 and 3
			removingTab = true;
			ivjInsuranceTabber.removeTabAt(1);
			removingTab = false;
		}
	}
	
	/**
	 * Re-inserts the graphic tab if needed and fills the charts
	 * for the current pension.
	 */
	private void updateChartWhenRenteKind() {
		// Puts the graphic tab back at index 1 with its title when an earlier cost or capital kind
		// removed it.
		if (ivjInsuranceTabber.getTabCount() == 1) {
			ivjInsuranceTabber.insertTab("GraphicPage", null,
					getTimeSeriesFreeChartGraphicPage(), null, 1);
			getInsuranceTabber().setTitleAt(1, DialogMessages.getString("insurances.graphic"));
		}

		if (mPensionId != null && fInsurance != null) {
			// findOrAdd creates the timeline when missing, so the listener always has a target.
			PeriodalTimeline lPension = fManager
					.findOrAddInsurancePensionDeath(fInsurance, mPensionId, mPersonId);

			// Add a chart Listeners
			lPension.removeTimelineChangeListener(timelineChangeListener);
			lPension.addTimelineChangeListener(timelineChangeListener);
			chartHandler.clear();
			chartHandler.setChartMaxDate(null);
			
			// lName is null for standard pensions and non-null for
			// special pensions ("sonderrenten")
			String lName = (String) lPension.getAttribute("bezeichnung");

			// Special pensions carry their own "bezeichnung"; standard pensions take the full name
			// of the recorded person whose name equals mPersonId, and stay null when none matches.
			if (null == lName) {
				// for standard pensions, get pension partner's name for
				// chart title
				List<NamedPerson> vec = fManager.queryErfasstePersonen();

				for (NamedPerson person : vec) {
					if (person.getName().equals(mPersonId)) {
						lName = person.getFullName();
						break;
					}
				}
			}

			String title = "";
			
			// Build the title from the mask path
			String path = getMaskPath();
			if (path != null) {
				String parentPath = path.substring(0, path.lastIndexOf('.'));
				title = MaskNames.getString(parentPath) + " " + MaskNames.getString(path);
			}
			
			// The single-benefit radio button is labelled with the pension's name.
			getOneLeistungRadioButton().setText(lName);
			getRentenChartHandler().setTitle(title);
			getAllRentenChartHandler().setTitle(title);
			chartHandler.setChartTitle(title);
						
			getRentenChartHandler().setPensionsModel(mPensionsModel);
			getAllRentenChartHandler().createPensionsModel(fManager);
			
			chartHandler.addSerieToChart(null, null, lPension, lName, LeoColorsUtil.getInsuranceColor(fInsurance), true);
			
		}
	}

	/**
	 * Maps each known insurance key to its mask path; any other key, including null, returns null.
	 */
	private String getMaskPath() {
		if ("regressiv".equals(fInsurance)) {
			return "input.insurances.ahv";
		}
		
		else if ("regressuvg".equals(fInsurance)) {
			return "input.insurances.uvg";
		}
		
		else if ("regressuvz".equals(fInsurance)) {
			return "input.insurances.uvgz";
		}
		
		else if ("regresskv".equals(fInsurance)) {
			return "input.insurances.health";
		}
		
		else if ("regressbv".equals(fInsurance)) {
			return "input.insurances.pension";
		}
		
		else if ("regressmv".equals(fInsurance)) {
			return "input.insurances.military";
		}
		
		else if ("regressother".equals(fInsurance)) {
			return "input.insurances.further";
		}
		return null;
	}

	/**
	 * Redraws only the single-benefit chart for timeline changes; unlike updateChartWhenRenteKind
	 * it takes the title from the window's current mask and neither registers listeners nor
	 * touches the tabs.
	 */
	private void updateFreeChart() {
		if (mPensionId != null && fInsurance != null) {
			PeriodalTimeline lPension = fManager.findOrAddInsurancePensionDeath(
					fInsurance, mPensionId, mPersonId);
			
			chartHandler.clear();
			chartHandler.setChartMaxDate(null);
			
			String lName = (String) lPension.getAttribute("bezeichnung");
			Object obj = getRootFrame();
			if (obj instanceof DocumentWindow) {
				DocumentWindow dw = (DocumentWindow)obj;
				String path = dw.getCurrentMask().getPath();
				String parentPath = path.substring(0, path.lastIndexOf('.'));

				String title = MaskNames.getString(parentPath) + " "
						+ MaskNames.getString(path);

				getRentenChartHandler().setTitle(title);
				getAllRentenChartHandler().setTitle(title);
				chartHandler.setChartTitle(title);
			}
			
			chartHandler.addSerieToChart(null, null, lPension, lName, LeoColorsUtil.getInsuranceColor(fInsurance), true);
			
			getRentenChartHandler().setPensionsModel(mPensionsModel);
			getAllRentenChartHandler().createPensionsModel(fManager);						
		}		
	}
	
	/**
	 * Must run after the insurance is set. It connects the tabber and the insured-earnings field
	 * to the controller, adds this tab listener, builds the pension model (except for regresskv)
	 * and the kinds model for the kind panel, and computes the double-income flag once fManager is
	 * available.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();

		fController.connectItem(getInsuranceTabber());
		fController.connectItemToModel(getVersicherterVerdienstField());

		getInsuranceTabber().addChangeListener(this);
		
		if (!fInsurance.equals("regresskv")) {	// Health has no rentes
			mPensionsModel = new DEQueryPensionsModel(fManager, fInsurance);
			mPensionsModel.doQuery();
		}

		DERegressKindsModel mKindsModel = new DERegressKindsModel();
		mKindsModel.setInsurance(fInsurance);
		
		getDeathPaymentKindPanel().setModels(mKindsModel, mPensionsModel);
		
		getPaymentPanel().setManager(fManager);
		getNoticeInsuranceDeathDialog().setModel(fManager);

		updateChart();
		
		// The getter computes and caches the value; the assignment stores the same result again.
		isDoubleEinkommenProblem = isDoubleEinkommenProblem();
	}

	private FloatField getVersicherterVerdienstField() {
		if (versicherterVerdienstField == null) {
			versicherterVerdienstField = new FloatField();
			versicherterVerdienstField.setPreferredSize(feldGroesse);
			versicherterVerdienstField.setName("versicherterverdienst");
		}

		return versicherterVerdienstField;
	}

	private JLabel getVersicherterVerdienstLabel() {
		if (versicherterVerdienstLabel == null) {
			versicherterVerdienstLabel = new JLabel(DialogMessages.getString("uvg.versicherterverdienst"));
		}

		return versicherterVerdienstLabel;
	}
	
	public void updateComponentsFont(boolean bigFont) {
		getPaymentPanel().updateComponentsFont(bigFont);
		super.updateComponentsFont(bigFont);
	}
	
	/**
	 * After the usual icon update, a death date after the harmed person's AHV date clears the icon
	 * and disables the button, overriding the license check in aboutToBeShown.
	 */
	public void updateDeathUvgInputRechnerIcon() {
		String name = "deathUvgInputRechner" + mPersonId + mPensionId;
		
		if (fManager != null) {
			updateInputRechnerIcon(wizardsHashMap.get(name) != null, name);

			Calendar deathCal = fManager.findDate("deathdate");
			NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
			
			Calendar harmedAhv = harmed.getAHVCalendar();
			
			if (deathCal.after(harmedAhv)) {
				getInputRechnerButton().setIcon(null);
				getInputRechnerButton().setEnabled(false);
			}
		}
	}
	
	public void refreshGlobalCheckbox() {
		getPaymentPanel().refreshGlobalCheckbox();
	}

	public void clearWorkingRowAndSetCongruence(String congruenceName, int congruenceValue) {
		getPaymentPanel().clearWorkingRowAndSetCongruence(congruenceName, congruenceValue);
	}
	
	/**
	 * Only cost and capital update the citation here; pensions get theirs through setRente.
	 */
	private void updateCitationPanel(int kind) {
		if (getRootFrame() instanceof DocumentWindow) {
			DocumentWindow dw = ((DocumentWindow) getRootFrame());
			
			if (kind == KIND_COST) {
				dw.updateCitationPath(DialogMessages.getString("insurances.payment.kind.cost"));
			} else if(kind == KIND_CAPITAL) {
				dw.updateCitationPath(DialogMessages.getString("insurances.payment.kind.capital"));
			}
		}		
	}
	
	/**
	 * Chooses the citation by person: the harmed person by pension type, the partner's widow or
	 * widower pension by the harmed person's sex (0 picks the widow text), children as orphan
	 * pension plus name, or "???" without a name, and other persons' pensions separately.
	 */
	private void updateCitationPanel(String pensionId, String personId) {
		if ("harmed".equals(personId)) {
			updateHarmedCitation(pensionId);
			
		} else if ("partner".equals(personId) && ("pension-witwe".equals(pensionId) || 
				"pension-witwer".equals(pensionId))) {
			
			if (getRootFrame() instanceof DocumentWindow) {
				((DocumentWindow) getRootFrame()).updateCitationPath((fManager.findInteger("harmed.sex") == 0 ? 
					DialogMessages.getString("insurances.payment.denomination.witwe") : 
						DialogMessages.getString("insurances.payment.denomination.witwer")));
			}
			
		} else if (personId.indexOf("child") != -1) {
			NamedPerson child = (NamedPerson) fManager.findObject(personId);			
			String lName = child.getFullName();
			String pensionName = DialogMessages.getString("insurances.payment.denomination.waisen") 
			+ (lName != null ? (" " + lName) : " " + "???");
			
			if (getRootFrame() instanceof DocumentWindow) {
				((DocumentWindow) getRootFrame()).updateCitationPath(pensionName);
			}
							
		} else if (pensionId.indexOf("other-person-pension") != -1) {
			updateCitationForOtherPersonPension(personId);
		}
	}	
	
	private void updateCitationForOtherPersonPension(String personId) {
		NamedPerson otherPerson = (NamedPerson) fManager.findObject(personId);	
		String lName = otherPerson.getFullName();
		String pensionName = DialogMessages.getString("insurances.payment.denomination.otherperson.pension")
		+ (lName != null ? (" " + lName) : " " + "???");
		
		if (getRootFrame() instanceof DocumentWindow) {
			((DocumentWindow) getRootFrame()).updateCitationPath(pensionName);
		}		
	}

	private void updateHarmedCitation(String pensionId) {
		if (getRootFrame() instanceof DocumentWindow) {
			DocumentWindow dw = ((DocumentWindow) getRootFrame());
			
			if ("pension-iv".equals(pensionId)) {
				dw.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.invalid"));
				
			} else if ("pension-other".equals(pensionId)) {
				dw.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.other"));
				
			} else if ("pension-integrity".equals(pensionId)) {
				dw.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.integrity"));
			}
		}
	}

	/**
	 * Removes every AHV or UVG wizard object from the model along with the icon.
	 */
	public void signAsUnexported() {
		clearWizardHashMap();
	}
	
	/**
	 * Only "regressbv" clears the BV map; any other insurance key does nothing.
	 */
	public void signAsUnexported(String insurance) {
		if ("regressbv".equals(insurance)) {
			clearBvWizardHashMap();
		}
	}
	
	/**
	 * Removes all wizard objects of the hash map from the model
	 * and removes the inputRechner icon.
	 */
	private void clearWizardHashMap() {
		// The keys are copied first because updateInputRechnerIcon removes entries from the map;
		// iterating the key set directly while removing would throw
		// ConcurrentModificationException.
		Set<String> names = wizardsHashMap.keySet();
		List<String> list = new ArrayList<String>();
		
		for (String name : names) {
		    list.add(name);
		}

		for (String name : list) {
		    updateInputRechnerIcon(false, name);
		}
	}

	/**
	 * Shows the VI icon on the inputRechner button if the BV wizard has been performed.
	 * Otherwise the icon is removed together with the wizard object.
	 */
	public void updateBvInputRechnerIcon() {
		String name = "deathBvInputRechner" + mPersonId + mPensionId;
		
		if (fManager != null) {
			updateBvInputRechnerIcon(bvWizardsHashMap.get(name) != null, name);
		}
	}
	
	/**
	 * Same as updateInputRechnerIcon, but with the BV wizard's check: half when the data match
	 * with the true flag but not with the false flag. It reads the double-income field directly,
	 * so a value not yet computed counts as false.
	 */
	public void updateBvInputRechnerIcon(boolean showIcon, String name) {
		boolean isHalf = false;
		
		if (showIcon) {
			DeathBvInputRechnerDialog deathBvInputRechnerDialog =
				new DeathBvInputRechnerDialog(getRootFrame(), fManager, false, this, true);
			isHalf = deathBvInputRechnerDialog.sameBasicData(true) &&
					!deathBvInputRechnerDialog.sameBasicData(false);
		}

		if (Boolean.TRUE.equals(isDoubleEinkommenProblem)) {
			getInputRechnerButton().setIcon(Images.HALF_VI_ICON);
			
		} else {
			Icon icon = isHalf ? Images.HALF_VI_ICON : Images.VI_ICON;
			getInputRechnerButton().setIcon(showIcon ? icon : null);
		}
							
		if (!showIcon) {
			try
			{
				NamedObject namedObject = bvWizardsHashMap.get(name);
				
				if (namedObject != null) {
					fManager.removeObject(namedObject);
					bvWizardsHashMap.remove(name);
				}
					
			} catch (ObjectNotDeclaredError e) {}
			
		}
	}
	
	/**
	 * fillBvWizardsHashMap() search the objects created by the wizard and places them in the HashMap 
	 */
	private void fillBvWizardsHashMap()
	{
		// Rebuilds the BV map from the partner's widow pension, the children's orphan pensions and
		// "person" entries with "other-person-pension"; an unmatched basic-data check leaves it
		// empty.
		bvWizardsHashMap.clear();
		DeathBvInputRechnerDialog deathBvInputRechnerDialog =
			new DeathBvInputRechnerDialog(getRootFrame(), fManager, false,	this, true);
		
		if (!deathBvInputRechnerDialog.sameBasicData(true))
			return;
		
		List<NamedPerson> persons = queryPersons();
		
		NamedObject obj;
		String name;
		
		try
		{
			NamedPerson partner = (NamedPerson) fManager.findObject("partner");
			
			if (partner.getField("birthdate").getValue() != null) {
				name = "deathBvInputRechnerpartnerpension-witwe";
				obj = fManager.findObject(name);
				bvWizardsHashMap.put(name, obj);
			}
		} catch (ObjectNotDeclaredError e)	{
		}
		
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				name = "deathBvInputRechner" + person.getName() + "pension-waisen" + person.getName();
				
				try
				{
					obj = fManager.findObject(name);
					bvWizardsHashMap.put(name, obj);
					
				} catch (ObjectNotDeclaredError e) {}
			}
		}
		
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("person")) {
				name = "deathBvInputRechner" + person.getName() + "other-person-pension" + person.getName();
				
				try
				{
					obj = fManager.findObject(name);
					bvWizardsHashMap.put(name, obj);
					
				} catch (ObjectNotDeclaredError e) {}
			}
		}		
	}
	
	/**
	 * Removes all BV wizard objects of the hash map from the model
	 * and removes the inputRechner icon.
	 */
	private void clearBvWizardHashMap() {
		Set<String> names = bvWizardsHashMap.keySet();
		List<String> list = new ArrayList<String>();
		
		for (String name : names) {
		    list.add(name);
		}

		for (String name : list) {
		    updateBvInputRechnerIcon(false, name);
		}
	}
	
	public Map<String, NamedObject> getBvWizardsHashMap()
	{
		return bvWizardsHashMap;
	}

	/**
	 * Needs chartHandler, so it must first be called through getTimeSeriesFreeChartGraphicPage;
	 * the card order follows the three chart constants.
	 */
	private JPanel getChartsCardsPanel() {
		if (chartsCardsPanel == null) {
			chartsCardsPanel = new JPanel(new CardLayout());
						
			chartsCardsPanel.add(chartHandler.getChartPanel(), CHART_ONE_LEISTUNG);
			chartsCardsPanel.add(getRentenChartHandler().getChartPanel(), CHART_RENTE_RECEIVERS);
			chartsCardsPanel.add(getAllRentenChartHandler().getChartPanel(), CHART_OTHER_VL);
		}
		
		return chartsCardsPanel;
	}
	
	private DeAllInsurancesRentenStackedChartHandler getAllRentenChartHandler() {
		if (allRentenChartHandler == null) {
			allRentenChartHandler = new DeAllInsurancesRentenStackedChartHandler();
		}
		
		return allRentenChartHandler;
	}
	
	private JPanel getSecondChartPage() {
		if (secondChartPage == null) {
			secondChartPage = new JPanel();
			secondChartPage.setName("secondChartPage");
			secondChartPage.setLayout(new BorderLayout());
		}
		
		return secondChartPage;
	}
	
	// radio buttons for changing the chart, to be put to north
	private JPanel getRadioButtonsPanel() {
		if (radioButtonsPanel == null) {
			radioButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

			radioButtonsPanel.add(getOneLeistungRadioButton());
			radioButtonsPanel.add(getRenteReceiversRadioButton());
			radioButtonsPanel.add(getOtherVlRadioButton());
		}

		return radioButtonsPanel;
	}
	
	private JRadioButton getOneLeistungRadioButton() {
		if (oneLeistungRadioButton == null) {
			oneLeistungRadioButton = new JRadioButton();
			oneLeistungRadioButton.setName("OneLeistung");
			oneLeistungRadioButton.setText("");
			oneLeistungRadioButton.setMargin(new Insets(0, 0, 0, 0));
			// The three radio buttons share no ButtonGroup, so each listener shows its card and
			// deselects the other two itself.
			oneLeistungRadioButton.addActionListener(e -> {
				CardLayout cl = (CardLayout) getChartsCardsPanel().getLayout();
				cl.show(chartsCardsPanel, CHART_ONE_LEISTUNG);
				getRenteReceiversRadioButton().setSelected(false);
				getOtherVlRadioButton().setSelected(false);
			});
		}
		
		return oneLeistungRadioButton;
	}
	
	private JRadioButton getRenteReceiversRadioButton() {
		if (renteReceiversRadioButton == null) {
			renteReceiversRadioButton = new JRadioButton();
			renteReceiversRadioButton.setName("ChartRenteReceivers");
			renteReceiversRadioButton.setText(LeonardoMessages.getString("weitereLeistungsempfaenger"));
			renteReceiversRadioButton.setMargin(new Insets(0, 0, 0,0));
			renteReceiversRadioButton.addActionListener(e -> {
				CardLayout cl = (CardLayout) getChartsCardsPanel().getLayout();
				cl.show(chartsCardsPanel, CHART_RENTE_RECEIVERS);
				getOneLeistungRadioButton().setSelected(false);
				getOtherVlRadioButton().setSelected(false);
			});
		}
		
		return renteReceiversRadioButton;
	}
	
	private JRadioButton getOtherVlRadioButton() {
		if (otherVlRadioButton == null) {
			otherVlRadioButton = new JRadioButton();
			otherVlRadioButton.setName("ChartOtherVl");
			otherVlRadioButton.setText(LeonardoMessages.getString("weitereVl"));
			otherVlRadioButton.setMargin(new Insets(0, 0, 0, 0));
			otherVlRadioButton.addActionListener(e -> {
				CardLayout cl = (CardLayout) getChartsCardsPanel().getLayout();
				cl.show(chartsCardsPanel, CHART_OTHER_VL);
				getRenteReceiversRadioButton().setSelected(false);
				getOneLeistungRadioButton().setSelected(false);
			});
		}

		return otherVlRadioButton;
	}
	
	/**
	 * Computed once and cached: false unless the saved file's version is 19 with a minor version
	 * below 2, the wizard's income overview object exists, and BasicDataPanelD reports both a
	 * double income and BV wizard pensions.
	 */
	public boolean isDoubleEinkommenProblem() {
		if (isDoubleEinkommenProblem == null) {
			isDoubleEinkommenProblem = Boolean.valueOf(false);
			
			LeoVersion leoVersion = fManager.getSavedVersion();
			int majorVersion = leoVersion.major();
			int minorVersion = leoVersion.minor();
			
			boolean erwerbUebersichtNamedVecExists = true;
			NamedVector erwerbUebersichtNamedVec = null;
			
			try {
				erwerbUebersichtNamedVec = (NamedVector) 
					fManager.findObject("ausErwerbWizardErwerbUebersichtPanel");
				
			} catch (ObjectNotDeclaredError e) {
				erwerbUebersichtNamedVecExists = false;
			}
						
			if (erwerbUebersichtNamedVecExists && 
					(majorVersion == 19 && minorVersion < 2)) {
				isDoubleEinkommenProblem = BasicDataPanelD.hasDoubleEinkommen(erwerbUebersichtNamedVec) && 
						BasicDataPanelD.hasBvWizardRenten(fManager);
			}
		}
		
		return isDoubleEinkommenProblem.booleanValue();
	}
	
	/**
	 * Clears the double income flag.
	 */
	public void clearIsDoubleEinkommenProblem() {
		// Forces false without recomputing, until resetDoubleEinkommenProblemFlag clears it.
		isDoubleEinkommenProblem = Boolean.valueOf(false);
	}
	
	/**
	 * Null makes the next isDoubleEinkommenProblem call recompute; when the window's money-benefit
	 * panel exists and is not half, the flag is fixed to false instead.
	 */
	public void resetDoubleEinkommenProblemFlag() {		
		isDoubleEinkommenProblem = null;

		DocumentWindow dw = null;
		if (getRootFrame() instanceof DocumentWindow) {
			dw = ((DocumentWindow) getRootFrame());
			
			GeldleistungDeathPanel geldLeistungDeathPanel = dw.getGeldLeistungPanel();
			if (geldLeistungDeathPanel != null) {
				if (!geldLeistungDeathPanel.isHalf())
					isDoubleEinkommenProblem = Boolean.valueOf(false);
			}
		}
	}
	
	/**
	 * Runs the same listener as a user click, but only when the button exists and is visible.
	 */
	public void launchWizard() {
		if (inputRechnerButton != null && inputRechnerButton.isVisible()) {
			inputRechnerButton.doClick();
		}
	}
	
	/**
	 * Gets the Button for deleting all rows.
	 * 
	 * @return - the Delete All button
	 */
	private JButton getDeleteAllButton() {
		if (deleteAllButton == null) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			
			// Deletes the rows only when the warning returns 0, the first option.
			deleteAllButton.addActionListener(e -> {
				int result = LeoAlert.showWarning(this, "deleteAllRows", "",
						null);
				if (result == 0) {
					getPaymentPanel().deleteAllRows();
				}
			});
		}
		
		return deleteAllButton;
	}
	
	/**
	 * Show the deleteAll button if and only if the payment tab, which holds the rows, is selected.
	 */
	private void updateDeleteAllButtonVisibility() {
		// Called when the tabs change and on each show, so the button follows the selected tab.
		Component c = getInsuranceTabber().getSelectedComponent();
		boolean showButton = c == getPaymentPage();
		getDeleteAllButton().setVisible(showButton);
	}
	
	/**
	 * Parses the first two characters of the stored wizard version as an integer; returns 0 when
	 * the object is absent. A value shorter than two characters throws
	 * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	public static int getSavedAhvWizardVersion(ObjectSpaceManager manager) {
		try {
			NamedString wizardVersion = 
				(NamedString) manager.findObject("deathAhvInputRechnerWizardVersion");
			return Integer.valueOf(wizardVersion.getValue().toString().substring(0, 2));
		} catch (ObjectNotDeclaredError e) {
			return 0;
		}
	}
}
