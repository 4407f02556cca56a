/*
 * Swing input panel for one insurance's payments, keyed by an insurance code such as "regressiv"
 * or "regressuvg". A tab pane holds a payment page and a graphic page, and a header holds the
 * payment-kind selector plus an earnings field. The state fInsurance, mKind, mPensionId and
 * mPersonId decides which kind is edited, which input-calculator button appears, which icon it
 * shows and which chart is drawn. Chart refreshes are debounced through a Swing timer. Timeline
 * listeners react to data edits by redrawing and by dropping wizard export markers from the object
 * space. setInsurance must run before updateFromPrefs, which dereferences fInsurance;
 * aboutToBeShown then re-syncs the whole view.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IVQueryPensionsModel;
import ifactory.leonardo.gui.IVRegressKindsModel;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.bv.BvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvHeWizard;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgHeWizard;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgivInputRechner;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldInputRechner;
import ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld.UvgzTaggeldInputRechner;
import ifactory.leonardo.gui.masks.input.PaymentKinds;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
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
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.IvAllInsurancesRentenStackedChartHandler;
import ifactory.tgm.IvInsurancesRentenStackedChartHandler;
import ifactory.util.FontUtils;
import ifactory.util.LeoColorsUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public final class InsurancePanel 
	extends ObjectSpacePanel
	implements PaymentKinds, ChangeListener
{
	/**
	 * Message key for the short billing-date label used on every chart marker.
	 */
	private static final String DATE_BILLING_SHORT = "date.billing.short";
	/**
	 * Prefix of the object-space names under which the IV wizard export objects are stored; the
	 * person name and pension id are appended to it.
	 */
	private static final String IV_INPUT_RECHNER = "ivInputRechner";
	/**
	 * DialogMessages key for the graphic tab title, used again whenever the tab is re-inserted.
	 */
	private static final String INSURANCES_GRAPHIC = "insurances.graphic";
	/**
	 * Placeholder title for the graphic tab; setTitleAt replaces it with the localized text right
	 * after insertion.
	 */
	private static final String GRAPHIC_PAGE = "GraphicPage";
	
	/**
	 * Preferred size of the earnings field; aboutToBeShown also subtracts its height (21) when it
	 * computes the scroll pane height while the field is hidden.
	 */
	private final static Dimension feldGroesse = new Dimension(180, 21);
	
	/**
	 * Card names in cardsPanel: one card holds the graphics toggle button, the other is empty, so
	 * showing it hides the toggle without shifting the layout.
	 */
	private static final String WITH_BUTTON_PAGE = "graphicsButtonShown";
	private static final String WITHOUT_BUTTON_PAGE = "gaphicsButtonHidden";
	/**
	 * Fixed height added to the header scroll pane for the button row below the kind selector.
	 */
	private static final int CONTROL_BUTTONS_HEIGHT = 30;
	/**
	 * Card names in chartsCardsPanel, one per chart handler; the three radio buttons switch
	 * between them.
	 */
	private static final String CHART_ONE_LEISTUNG = "CHART_ONE_LEISTUNG";
	private static final String CHART_RENTE_RECEIVERS = "CHART_RENTE_RECEIVERS";
	private static final String CHART_OTHER_VL = "CHART_OTHER_VL";
	/**
	 * JavaHelp ids for the input-calculator button, chosen per insurance, kind and pension by
	 * getWizardButtonDirectHelpId.
	 */
	private final static String IV_HE_HELP_ID = "Update11_03";
	private final static String IV_HELP_ID = "Update10_01";
	private final static String BV_HELP_ID = "Update15_01";
	private final static String UVG_TAGGELD_HELP_ID = "Update09_02";
	/**
	 * The UVG helpless pension wizard shares its help page with the IV one.
	 */
	private final static String UVG_HE_HELP_ID = IV_HE_HELP_ID;
	private final static String UVG_IV_HELP_ID = "Update09_03";
	private final static String UVGZ_HELP_ID = "Update12_01";
	
	/**
	 * Delay in milliseconds before a requested chart refresh actually runs.
	 */
	private final static int DELAY_TIME = 500;

	/**
	 * Name of Insurance 
	 */
	private String fInsurance;

	/**
	 * Query of the pensions for the current insurance; updateFromPrefs leaves it null for
	 * "regresskv".
	 */
	private IVQueryPensionsModel mPensionsModel;
	/**
	 * Selected payment kind: 0 Taggeld, 1 pension, 2 Kosten, 3 capital, matching the kind numbers
	 * used by printBody and the shouldPrint helpers.
	 */
	private int mKind = 0;
	/**
	 * Pension id such as "pension-iv" or "pension-helpless", plus the person id it belongs to;
	 * both are set by setRente and are only meaningful while mKind is 1.
	 */
	private String mPensionId;
	private String mPersonId;

	private InsurancesPaymentPanel ivjPaymentPanel = null;
	private javax.swing.JTabbedPane ivjInsuranceTabber = null;
	private ObjectSpacePanel ivjPaymentPage = null;
	private javax.swing.JPanel ivjInnerPanel = null;

	private JPanel ivjMainpanel = null;
	private JPanel ivjHeaderPanel = null;

	private JLabel versicherterVerdienstLabel = null;
	private FloatField versicherterVerdienstField = null;

	private JPanel ivjTimeSeriesFreeChartGraphicPage = null;
	/**
	 * The three chart handlers behind the three chart cards; chartHandler draws the single
	 * selected series and is only created inside getTimeSeriesFreeChartGraphicPage.
	 */
	private transient IvInsurancesRentenStackedChartHandler rentenChartHandler;
	private transient IvAllInsurancesRentenStackedChartHandler allRentenChartHandler;
	private transient FreeChartHandler chartHandler;
	
	/**
	 * Listeners registered on the Taggeld timeline and on the selected pension timeline;
	 * doTheUpdateChart registers them and disconnectChangeListeners removes them.
	 */
	private transient TimelineChangeListener taggeldTimelineChangeListener;
	private transient TimelineChangeListener renteTimelineChangeListener;
	
	/**
	 * True only while doTheUpdateChart is removing the graphic tab, so that a nested run during
	 * the removal does not remove it again.
	 */
	private boolean removingTab;
	
	/**
	 * Name and value string of the last object seen by objectChanged, used to skip repeated
	 * notifications for an unchanged value.
	 */
	private transient Object lastObjectChanged;
	private transient Object lastValueChanged;
	
	private PaymentKindPanel paymentKindPanel;
	
	/**
	 * Scroll pane around the header; aboutToBeShown sets its preferred height from the number of
	 * kind rows.
	 */
	private JScrollPane sp;

	/**
	 * Whether the chart is shown under the payment input; toggled by the graphics button and
	 * forwarded to the payment panel.
	 */
	private boolean showGraphics;
	private JButton graphicsButton;
	private JButton inputRechnerButton;
	private JPanel cardsPanel;

	private JPanel chartsCardsPanel;

	/**
	 * Wizard export objects found in the object space, keyed by the full object name; a non-null
	 * entry for the current person and pension makes the calculator button show an icon.
	 */
	private HashMap<String, NamedObject> ivWizardsHashMap;
	private HashMap<String, NamedObject> bvWizardsHashMap;
	/**
	 * Export marker objects of the single-instance wizards; null when no marker exists in the
	 * object space.
	 */
	private NamedObject taggeldExported;
	private NamedObject uvgzTaggeldExported;
	private NamedObject uvgivExported;
	private NamedObject ivHeExported;
	private NamedObject uvgHeExported;
	/**
	 * Set from the SUVA license feature; together with "regressuvg" it decides whether the
	 * earnings field is shown.
	 */
	private boolean isSuva;
	/**
	 * Flags set while aboutToBeShown and setKind run; the timeline listeners check them so that
	 * refreshes caused by the panel itself do not drop wizard export markers.
	 */
	private boolean onShowing;
	private boolean onSetKind;
	private JPanel radioButtonsPanel;
	private JRadioButton oneLeistungRadioButton;
	private JRadioButton renteReceiversRadioButton;
	private JRadioButton otherVlRadioButton;
	private JPanel secondChartPage;
	/**
	 * Non-repeating timer created lazily by updateChart.
	 */
	private Timer chartTimer;
	private JButton deleteAllButton;

	/**
	 * Both constructors build the full component tree; the second also applies the insurance code,
	 * which is the same as calling setInsurance afterwards.
	 */
	public InsurancePanel() {
		super();
		initialize();
	}
	
	public InsurancePanel(String insurance) {
		super();
		initialize();
		setInsurance(insurance);
	}

	/**
	 * Builds the printable body for one insurance code: a Taggeld block if that insurance has one,
	 * one block per pension found by a fresh pension query, a Kosten block if applicable, and
	 * always a capital block. Returns null when congruence is null; era and personId are passed
	 * nowhere.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personId) {
		if (congruence == null)
			return null;
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		
		if (IVRegressKindsModel.hasTaggeld(congruence)) {
			lBody.addObject(InsurancesPaymentPanel.printBody(model, lBody, congruence, -1, null, 0, IVRegressKindsModel.getKindName(0)));
		}

		if (IVRegressKindsModel.hasRente(congruence)) {
			IVQueryPensionsModel lPensionsModel = new IVQueryPensionsModel(model, congruence);
			lPensionsModel.doQuery();
			// Pensions whose objects are not declared are skipped, so the printout still contains
			// the remaining pensions.
			for (int i = 0; i < lPensionsModel.getSize(); i++) {
				try {
					lBody.addObject(InsurancesPaymentPanel.printBody(model, lBody, congruence, -1, lPensionsModel.getPersonID(i), 1, lPensionsModel.getPensionID(i)));
				} catch (ObjectNotDeclaredError e) {
				}
			}
		}
		if (IVRegressKindsModel.hasKosten(congruence)) {
			lBody.addObject(InsurancesPaymentPanel.printBody(model, lBody, congruence, -1, null, 2, IVRegressKindsModel.getKindName(2)));
		}
		lBody.addObject(InsurancesPaymentPanel.printBody(model, lBody, congruence, -1, null, 3, IVRegressKindsModel.getKindName(3)));
		return lBody;
	}

	/**
	 * Hides the payment panel along with this panel so both stop their visible-only work together.
	 */
	@Override
	public void aboutToBeHidden() {
		super.aboutToBeHidden();
		getPaymentPanel().aboutToBeHidden();
	}

	/**
	 * Re-syncs the whole panel on each show. onShowing stays true throughout so the timeline
	 * listeners ignore the data changes this refresh itself triggers; it is reset only at the very
	 * end.
	 */
	@Override
	public void aboutToBeShown() {
		onShowing = true;
		super.aboutToBeShown();
		if (mPensionsModel != null)
			mPensionsModel.doQuery();
		
		// The kind panel must be shown and handed to the payment panel before the payment panel is
		// shown, and setKind then re-applies the current kind to both.
		getPaymentKindPanel().aboutToBeShown();
		getPaymentPanel().setPaymentKindPanel(getPaymentKindPanel());
		getPaymentPanel().aboutToBeShown();
		setKind(mKind);
		
		getVersicherterVerdienstLabel().setVisible(isSuva && "regressuvg".equals(fInsurance));
		getVersicherterVerdienstField().setVisible(isSuva && "regressuvg".equals(fInsurance));
		// Marks the earnings field as imported if the versicherterverdienst object was, then posts
		// an action event so the field pushes its value through its listeners.
		fController.detectImportedData(getVersicherterVerdienstField(), fManager.getParent().findObject("versicherterverdienst"));
		getVersicherterVerdienstField().postActionEvent();
		updateChart();
		
		if (getRootFrame() instanceof DocumentWindow) {
			((DocumentWindow) getRootFrame()).updateHelpId();
		}
		Component c = getInsuranceTabber().getSelectedComponent();
		reparentTheChart(c);
		
		updateDeleteAllButtonVisibility();
		
		// The graphics toggle is hidden on the graphic tab itself and for Kosten (2) and capital
		// (3), which have no chart.
		boolean hideButton = (c == getTimeSeriesFreeChartGraphicPage()) || mKind == 2 || mKind == 3;
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(cardsPanel, hideButton ? WITHOUT_BUTTON_PAGE : WITH_BUTTON_PAGE);
		
		enableDisableInputRechnerButton();

		//calculate height of scrollpane
		int numOfRows = getPaymentKindPanel().getNumOfRows();
		// Height is rows times 20, plus 60 when the earnings field is visible or 60 - 21 - 4 = 35
		// when it is hidden, plus 30 for the buttons. For 4 rows that gives 80 + 60 + 30 = 170
		// with the field and 145 without it.
		sp.setPreferredSize(new Dimension(760, numOfRows * 20 + ((isSuva && "regressuvg".equals(fInsurance)) ? 60 : 60 - feldGroesse.height - 4) + CONTROL_BUTTONS_HEIGHT));
		// Must run before handleInsurances, since it refills the wizard maps and removes stale
		// export markers that the icon checks read.
		updateWizardsExportedNamedObjects();
		
		handleInsurances();
		
		FontUtils.updateComponentTreeUI(getMainpanel());
		updateComponentsFont(true);

		onShowing = false;
	}

	/**
	 * Picks the icon refresh for the current insurance, kind and pension; combinations with no
	 * calculator, such as "regressbv" Taggeld, leave the button icon unchanged.
	 */
	private void handleInsurances()
	{
		if( "regressiv".equals(fInsurance))
		{
			handleIconForIvPayment();
		}else if( "regressuvg".equals(fInsurance) )
		{
			if( mKind == 0 )
			{
				updateTaggeldInputRechnerIcon();
			}else if( mKind == 1 )
			{
				if("pension-helpless".equals(mPensionId) )
				{
					updateUvgHeIcon();
				}else
					updateUvgivInputRechnerIcon();
			}
		}else if( "regressuvz".equals(fInsurance) )
		{
			if( mKind == 0)
			{
				updateUvgzTaggeldInputRechnerIcon();
			}
		}else if( "regressbv".equals(fInsurance))
		{
			if( mKind==1)
				updateBvInputRechnerIcon();
		}
	}
	
	/**
	 * The helpless pension has its own wizard and export marker; every other IV pension uses the
	 * IV calculator map.
	 */
	private void handleIconForIvPayment()
	{
		if( "pension-helpless".equals(mPensionId) )
		{
			updateIvHeIcon();
		}else 
			updateIvInputRechnerIcon();		
	}
	
	/**
	 * Blocks leaving the panel while Kosten or capital rows lack mandatory assignments; Kosten is
	 * checked first, so only one alert appears at a time.
	 */
	@Override
	public boolean validateInputs() {
		if (getPaymentPanel().hasUnassignedCosts()) {
			
			LeoAlert.showErrorAlert( getRootPane(), "kostenUnfilledMandatoryFields", null);
			return false;
		}
		if (getPaymentPanel().hasUnassignedCapital()) {
			LeoAlert.showErrorAlert(getRootPane(), "kapitalUnfilledMandatoryFields", null);
			return false;
		}
		return true;
	}	
	
	/**
	 * Checks if in all rows of the pension there exists data in the attribute field "RENTETEIL%"
	 * @return - true if in all rows exist data in "RENTETEIL%", false if one row has null in attribute "RENTETEIL%"
	 */
	private boolean hasRentePartDataInAllRows(  )
	{
		try {
			// An undeclared pension is logged and treated as lacking the data, so the method
			// returns false. A pension with zero periods returns true.
			PeriodalTimeline lPension = fManager.findInsurancePension(fInsurance, mPensionId, mPersonId);
			for (int i = 0; i < lPension.getPeriodCount(); i++) {
				TimelinePeriod period = lPension.getPeriod(i);
				Object rentePart = period.getAttribute("RENTETEIL%");
				if( rentePart == null )
					return false;
			}
			return true;
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}
		return false;
	}
	
	/**
	 * Reads the stored IV wizard version from the first two characters of the saved string; a
	 * value starting with "31" yields 31. Returns 0 when the object is not declared.
	 */
	public static int getSavedIvWizardVersion(ObjectSpaceManager manager)
	{
		try {
			NamedString wizardVersion = (NamedString) manager.findObject("ivInputRechnerWizardVersion");
			return Integer.valueOf( wizardVersion.getValue().toString().substring(0, 2) );
		} catch (ObjectNotDeclaredError e) {
		}
		return 0;
	}
	
	/**
	 * load the old RenteTeil Data if the current pension is Rente with Teil Base
	 */
	private void conditionallyLoadRenteTeilData()
	{
		// Runs only for pensions that carry a Rente-Teil, and only if the IV wizard export exists
		// for the current person and pension.
		if( !InsurancesPensionPanel.isPensionWithRenteTeil(fInsurance, mPensionId) )
			return;
		String name = IV_INPUT_RECHNER + mPersonId +  mPensionId;
		boolean showIcon = ivWizardsHashMap.get(name) != null;

		// The timestamps and changed state are captured before any export so they can be put back
		// after the re-export touches the data.
		TimestampAndChangedInfo  timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
		
		if( showIcon )
		{
			IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(getRootFrame(), fManager, true, this, true );
			int wizardVersion = getSavedIvWizardVersion(fManager);
			// The export counts as half when the basic data matches in the first check but not the
			// second, when there is a minimal-pension problem, or when the saved wizard version is
			// below 25. Only a full export is re-applied.
			boolean isHalf = ivInputRechnerDialog.sameBasicData( true ) && ( !ivInputRechnerDialog.sameBasicData( false ) || ivInputRechnerDialog.isMinimalRenteProblem() || wizardVersion < 25 );
			if( !isHalf ) {
				
				boolean hasRentePartData = hasRentePartDataInAllRows(); 
				if( !hasRentePartData ) {
					// The re-export runs only when some period lacks RENTETEIL%; the nested
					// invokeLater defers the restore by two event-queue passes, after events
					// queued during the export.
					ivInputRechnerDialog.exportDataToGUI(mPersonId, mPensionId);
					//restore timestamps and preserve the status changed of the mask by calling stack of invokeLater  
					SwingUtilities.invokeLater( () -> SwingUtilities.invokeLater ( () -> LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager,  timestampAndChangedInfo) ));
				}
			}
		}
	}
	
	/**
	 * Refreshes the cached export state against the current data: refills both wizard maps, then
	 * removes each single-wizard export marker whose basic data no longer matches. A marker that
	 * is already absent is ignored.
	 */
	private void updateWizardsExportedNamedObjects() {
		fillIvWizardsHashMap();
		fillBvWizardsHashMap();
		updateIvInputRechnerIcon();
		// The wizard dialogs are created here only to compare data and are never made visible.
		TaggeldInputRechner taggeldInputRechner = new TaggeldInputRechner(getRootFrame(), fManager, false, this);
		if(!taggeldInputRechner.sameBasicData()){
			try{
				fManager.removeObject("taggeldExported");
			}catch(ObjectNotDeclaredError onex ){
				
			}
		}
		UvgzTaggeldInputRechner uvgzTaggeldInputRechner = new UvgzTaggeldInputRechner(getRootFrame(), fManager, false, this);
		if(!uvgzTaggeldInputRechner.sameBasicData()){
			try{
				fManager.removeObject("uvgzTaggeldExported");
			}catch(ObjectNotDeclaredError onex ){
				
			}
		}
		UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(getRootFrame(), fManager, false, null);
		if(!uvgivInputRechner.sameBasicData()){
			try{
				fManager.removeObject("uvgivExported");
			}catch(ObjectNotDeclaredError onex ){
				
			}
		}
		IvHeWizard ivHeWizard = new IvHeWizard(getRootFrame(), fManager, false, true, this);
		if(!ivHeWizard.sameBasicData( true )){
			try{
				fManager.removeObject("ivHeExported");
			}catch(ObjectNotDeclaredError onex ){
				
			}
		}
		UvgHeWizard uvgHeWizard = new UvgHeWizard(getRootFrame(), fManager, false, this);
		if(!uvgHeWizard.sameBasicData()){
			try{
				fManager.removeObject("uvgHeExported");
			}catch(ObjectNotDeclaredError onex ){
				
			}
		}
	}

	/**
	 * Collects the IV wizard export objects that exist for the harmed person, the partner and each
	 * child. The map stays empty when the wizard's basic data differs, so every IV icon is hidden
	 * in that case.
	 */
	private void fillIvWizardsHashMap() {
		ivWizardsHashMap.clear();
		IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(getRootFrame(), fManager, false, this, true );
		if( !ivInputRechnerDialog.sameBasicData( true ) )
			return;
		// query insured persons
		List<NamedPerson> persons = queryPersons();
		// - find ivInputRechnerharmedpension-iv
		String name = IV_INPUT_RECHNER + "harmed" + "pension-iv";
		try {
			NamedObject obj = fManager.findObject(name);
			ivWizardsHashMap.put(name,obj);
		}
		catch (ObjectNotDeclaredError err) {
			// do nothing
		}
		// - find ivInputRechnerharmedpension-age
		name = IV_INPUT_RECHNER + "harmed" + "pension-age";
		try {
			NamedObject obj = fManager.findObject(name);
			ivWizardsHashMap.put(name,obj);
		}
		catch (ObjectNotDeclaredError err) {
			// do nothing
		}
		// - find ivInputRechnerpartnerpension-partner
		try {
			// The partner entry is looked up only when the partner has a birthdate; the empty
			// statement is the no-birthdate branch.
			NamedPerson partner = (NamedPerson) fManager.findObject("partner");
			if (partner.getField("birthdate").getValue() == null)
				;
			else {
				name = IV_INPUT_RECHNER + "partner" + "pension-partner";
				NamedObject obj = fManager.findObject(name);
				ivWizardsHashMap.put(name,obj);
			}
		}
		catch (ObjectNotDeclaredError err) {
			// do nothing
		}
		// - for each child find ivInputRechner<child>pension-child-<child>
		for (NamedPerson person : persons) {
			if (!person.getRelativeName().startsWith("child"))
				continue;
			// For a child named X the key is "ivInputRechnerXpension-child-X", so the person name
			// appears twice.
			name = IV_INPUT_RECHNER + person.getName() + "pension-child" + "-" + person.getName();
				try {
				NamedObject obj = fManager.findObject(name);
				ivWizardsHashMap.put(name,obj);
			}
			catch (ObjectNotDeclaredError err) {
				// do nothing
			}
		}
	}
	
	/**
	 * Same collection as fillIvWizardsHashMap, but for BV wizard exports stored under the
	 * "bvInputRechner" prefix.
	 */
	private void fillBvWizardsHashMap()
	{
		bvWizardsHashMap.clear();
		BvInputRechnerDialog bvInputRechnerDialog = new BvInputRechnerDialog (getRootFrame(), fManager, false, true  , this);
		if( !bvInputRechnerDialog.sameBasicData( true ) )
			return;
		// query insured persons
		List<NamedPerson> persons = queryPersons();
		// - find bvInputRechnerharmedpension-iv
		String name = "bvInputRechner" + "harmed" + "pension-iv";
		try {
			NamedObject obj = fManager.findObject(name);
			bvWizardsHashMap.put(name,obj);
		}
		catch (ObjectNotDeclaredError err) {
			// do nothing
		}
		// - find bvInputRechnerharmedpension-age
		name = "bvInputRechner" + "harmed" + "pension-age";
		try {
			NamedObject obj = fManager.findObject(name);
			bvWizardsHashMap.put(name,obj);
		}
		catch (ObjectNotDeclaredError err) {
			// do nothing
		}
		// - find bvInputRechnerpartnerpension-partner
		try {
			NamedPerson partner = (NamedPerson) fManager.findObject("partner");
			if (partner.getField("birthdate").getValue() == null)
				;
			else {
				name = "bvInputRechner" + "partner" + "pension-partner";
				NamedObject obj = fManager.findObject(name);
				bvWizardsHashMap.put(name,obj);
			}
		}
		catch (ObjectNotDeclaredError err) {
			// do nothing
		}
		// - for each child find bvInputRechner<child>pension-child-<child>
		for (NamedPerson person : persons) {
			if (!person.getRelativeName().startsWith("child"))
				continue;
			name = "bvInputRechner" + person.getName() + "pension-child" + "-" + person.getName();
				try {
				NamedObject obj = fManager.findObject(name);
				bvWizardsHashMap.put(name,obj);
			}
			catch (ObjectNotDeclaredError err) {
				// do nothing
			}
		}
	}
	
	/**
	 * Drops every wizard export of the given insurance; only "regressbv" and "regressiv" have
	 * maps, so other codes do nothing.
	 */
	public void signAsUnexported(String insurance)
	{
		if("regressbv".equals(insurance))
			clearBvWizardHashMap();
		else if("regressiv".equals(insurance) )
			clearIvWizardHashMap();
	}
	
	/**
	 * Keys are copied into a list first because updateBvInputRechnerIcon(false, name) removes
	 * entries from the map, and removing while iterating the key set directly would throw
	 * ConcurrentModificationException.
	 */
	private void clearBvWizardHashMap() {
		Set<String> names = bvWizardsHashMap.keySet();
		List<String> list = new ArrayList<>();
		for( String name : names) {
			list.add(name);
		}
		for( String name: list ) {
			updateBvInputRechnerIcon(false, name);
		}
	}
	
	/**
	 * Copies the keys first for the same reason as clearBvWizardHashMap, since each call removes
	 * its entry from ivWizardsHashMap.
	 */
	private void clearIvWizardHashMap() {
		Set<String> names = ivWizardsHashMap.keySet();
		List<String> list = new ArrayList<>();
		for( String name : names) {
			list.add(name);
		}
		for( String name: list ) {
			updateIvInputRechnerIcon(false, name);
		}
	}

	/**
	 * Returns only recorded child persons: harmed and partner are excluded, and a person must have
	 * a non-empty bezeichnung and a relative name starting with "child".
	 */
	private List<NamedPerson> queryPersons() {
		List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
		List<NamedObject> lQuery = fManager.queryObjects(Queries.getErfasstePersonenQuery());
		Enumeration<NamedObject> i = Collections.enumeration(lQuery);
		while (i.hasMoreElements()) {
			NamedPerson lObject = (NamedPerson) i.nextElement();
			if ((!lObject.getName().equals("harmed")) &&
					(!lObject.getName().equals("partner")) && ((lObject.getAttribute("bezeichnung") != null) && (!lObject.getAttribute("bezeichnung").equals("")) &&
							(lObject.getRelativeName().startsWith("child"))))
				lPersons.add(lObject);
		}
		return lPersons;
	}	
	
	/**
	 * Swing components can have only one parent, so the chart cards and radio buttons are moved
	 * between the graphic tab and the chart area on the payment page whenever the selected tab
	 * changes.
	 */
	private void reparentTheChart(Component selectedComp)
	{
		if ( selectedComp == getTimeSeriesFreeChartGraphicPage())
		{
			//reparent the chart to the Graphics Tab
			Container parent = getChartsCardsPanel().getParent();
			// Nothing is moved when the chart already sits on the graphic tab, which avoids
			// needless revalidation.
			if (parent != ivjTimeSeriesFreeChartGraphicPage) {
				if (parent != null) {
					parent.remove( getChartsCardsPanel() );
				}
				parent = getRadioButtonsPanel().getParent();
				if( parent != null )
					parent.remove(getRadioButtonsPanel());
				
				// A null chart host tells the payment panel that the chart now lives on the
				// graphic tab.
				getPaymentPanel().setChartHandler( null );
				getPaymentPanel().toggleChart( showGraphics );
				
				ivjTimeSeriesFreeChartGraphicPage.add( getChartsCardsPanel(), BorderLayout.CENTER);
				ivjTimeSeriesFreeChartGraphicPage.add(getRadioButtonsPanel(), BorderLayout.NORTH );
			}
		} else if (selectedComp == getPaymentPage()) {
			//We are on the INPUT Tab, show the Graphics if requested
			Container parent = getChartsCardsPanel().getParent();
			if (parent != null) {
				parent.remove( getChartsCardsPanel() );
			}
			parent = getRadioButtonsPanel().getParent();
			parent.remove(getRadioButtonsPanel());
			
			JPanel secondChartPagePanel = getSecondChartPage();
			secondChartPagePanel.add( getChartsCardsPanel(), BorderLayout.CENTER);
			secondChartPagePanel.add( getRadioButtonsPanel(), BorderLayout.NORTH );
			getPaymentPanel().setChartHandler( secondChartPagePanel );
			getPaymentPanel().toggleChart( showGraphics );
		}
	}
	
	/**
	 * Must not first run before getTimeSeriesFreeChartGraphicPage has created chartHandler, since
	 * it adds that handler's chart panel as the first card.
	 */
	private JPanel getChartsCardsPanel() {
		if( chartsCardsPanel == null)
		{
			chartsCardsPanel = new JPanel(new CardLayout());
			chartsCardsPanel.add( chartHandler.getChartPanel(), CHART_ONE_LEISTUNG);
			chartsCardsPanel.add( getRentenChartHandler().getChartPanel(), CHART_RENTE_RECEIVERS );
			chartsCardsPanel.add( getAllRentenChartHandler().getChartPanel(), CHART_OTHER_VL);
		}
		return chartsCardsPanel;	
	}
	
	/**
	 * a small helper panel that hosts the charts on the payment page
	 */
	private JPanel getSecondChartPage() {
		if( secondChartPage == null )
		{
			secondChartPage = new JPanel();
			secondChartPage.setName("secondChartPage");
			secondChartPage.setLayout( new BorderLayout() );
		}
		return secondChartPage;
	}

	/**
	 * Created on first use; getHeaderPanel calls this during construction, so the kind panel
	 * exists before any navigate method runs.
	 */
	public PaymentKindPanel getPaymentKindPanel() {
		if (paymentKindPanel == null) {
			paymentKindPanel = new PaymentKindPanel(this);
		}
		return paymentKindPanel;
	}
	
	public ObjectSpaceManager getManager()
	{
		return fManager;
	}


	/**
	 * The superclass is always notified, but the rest is skipped when the same object reports the
	 * same value again, or a null value, twice in a row. For a new object name the name and value
	 * are stored and processing goes on.
	 */
	@Override
	public void objectChanged(NamedObject object) {
		Object name = object.getAttribute("name");
		Object value = object.getAttribute("value");
		Object imported = object.getAttribute("imported");
		
		super.objectChanged(object);
		
		if (name.toString().equals(lastObjectChanged)) {
			if (value == null) {
				return;	
			}
			if (value.toString().equals(lastValueChanged)) {
				return;
			}
			lastValueChanged = value.toString();
		} else {
			lastObjectChanged = name.toString();
			valueToLastValueChanged(value);
		}
		
		if (object.getName().equals("versicherterverdienst")) {
			Object val = object.getValue();
			versicherterVerdienstField.setValue( val == null ? null : Float.valueOf( val.toString() ));
		}
		// A positive imported counter is decremented once per handled change, so a value of 2
		// becomes 1 and then 0.
		if (imported instanceof Integer) {
			int val = ((Integer)imported).intValue();
			if (val > 0)
				object.setAttribute("imported", val - 1);
		}
		// Any real change re-runs the full show logic, which refreshes icons, the chart and
		// layout.
		aboutToBeShown();
	}

	private void valueToLastValueChanged(Object value) {
		if (value != null) {
			lastValueChanged = value.toString();
		} else {
			lastValueChanged = null;
		}
	}

	
	/**
	 * Printing is offered for both tabs while an insurance is set; any other selection, or none,
	 * disables it.
	 */
	@Override
	public boolean canPrint() {
		if (fInsurance == null) return false;
		
		JTabbedPane tp = getInsuranceTabber();
		Component c = tp.getSelectedComponent();
		if (c == null)
			return false;
		else if (c == getTimeSeriesFreeChartGraphicPage())
			return true;
		else if (c == getPaymentPage())
			return true;
		else
			return false;
	}

	/**
	 * The controller link and the tab listener are removed before the superclass disconnects,
	 * while fManager is still there for the timeline lookups.
	 */
	@Override
	public void disconnectFromModel() {
		fController.disconnectItem(getInsuranceTabber());
		getInsuranceTabber().removeChangeListener(this);
		disconnectChangeListeners();
		super.disconnectFromModel();
	}
	
	/**
	 * The Taggeld listener is removed whatever the kind; an undeclared timeline is silently
	 * ignored, while a missing pension is logged.
	 */
	private void disconnectChangeListeners() {
		try {
			PeriodalTimeline lTaggeld = (PeriodalTimeline) fManager.findObject(Queries.getTaggeldName(fInsurance));
			lTaggeld.removeTimelineChangeListener(taggeldTimelineChangeListener);
		} catch (ObjectNotDeclaredError e) {
		}
		if (mPensionId != null && fInsurance != null) {
			try {
				PeriodalTimeline lPension = fManager.findInsurancePension(fInsurance, mPensionId, mPersonId);
				if (lPension != null) {
					lPension.removeTimelineChangeListener(renteTimelineChangeListener);
				}
			} catch (ObjectNotDeclaredError e) {
				IFAlert.logError(e);
			}
		}

	}

	/**
	 * Creates the graphic tab lazily along with chartHandler; the chart cards start on the
	 * single-series card with its radio button selected.
	 */
	private javax.swing.JPanel getTimeSeriesFreeChartGraphicPage() {
		if (ivjTimeSeriesFreeChartGraphicPage == null) {
			ivjTimeSeriesFreeChartGraphicPage = new JPanel();
			ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
			ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
			chartHandler = new FreeChartHandler("");
			chartsCardsPanel = getChartsCardsPanel();
			((CardLayout)chartsCardsPanel.getLayout()).show(chartsCardsPanel, CHART_ONE_LEISTUNG);
			getOneLeistungRadioButton().setSelected(true);
			ivjTimeSeriesFreeChartGraphicPage.add(chartsCardsPanel, BorderLayout.CENTER);
			ivjTimeSeriesFreeChartGraphicPage.add(getRadioButtonsPanel(), BorderLayout.NORTH);
		}
		return ivjTimeSeriesFreeChartGraphicPage;
	}
	
	
	/**
	 * The three radio buttons are not in a ButtonGroup, so each action listener deselects the
	 * other two to keep exactly one selected.
	 */
	private JPanel getRadioButtonsPanel() {
		if( radioButtonsPanel == null )
		{
			radioButtonsPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
			radioButtonsPanel.add(getOneLeistungRadioButton());
			radioButtonsPanel.add(getRenteReceiversRadioButton());
			radioButtonsPanel.add( getOtherVlRadioButton());
		}
		return radioButtonsPanel;
	}
	
	/**
	 * Its text starts empty and doTheUpdateChart sets it to the bezeichnung of the timeline being
	 * charted.
	 */
	private JRadioButton getOneLeistungRadioButton() {
		if( oneLeistungRadioButton == null ) {
			oneLeistungRadioButton = new JRadioButton();
			oneLeistungRadioButton.setName("OneLeistung");
			oneLeistungRadioButton.setText( "" );
			oneLeistungRadioButton.setMargin( new Insets( 0, 0, 0, 0));
			//add action listener
			oneLeistungRadioButton.addActionListener( (e) -> {
				CardLayout cl = (CardLayout) getChartsCardsPanel().getLayout();
				cl.show( chartsCardsPanel, CHART_ONE_LEISTUNG );
				getRenteReceiversRadioButton().setSelected(false);
				getOtherVlRadioButton().setSelected(false );
			});
		}
		return oneLeistungRadioButton;
	}

	private JRadioButton getRenteReceiversRadioButton() {
		if (renteReceiversRadioButton == null) {
			renteReceiversRadioButton = new JRadioButton();
			renteReceiversRadioButton.setName("ChartRenteReceivers");
			renteReceiversRadioButton.setText( LeonardoMessages.getString("weitereLeistungsempfaenger") );
			renteReceiversRadioButton.setMargin( new Insets( 0,0,0,0));
			renteReceiversRadioButton.addActionListener( (e) -> {
				CardLayout cl = (CardLayout) getChartsCardsPanel().getLayout();
				cl.show( chartsCardsPanel,  CHART_RENTE_RECEIVERS );
				getOneLeistungRadioButton().setSelected( false );
				getOtherVlRadioButton().setSelected( false );
			});
		}
		return renteReceiversRadioButton;
	}

	private JRadioButton getOtherVlRadioButton() {
		if (otherVlRadioButton == null) {
			otherVlRadioButton = new JRadioButton();
			otherVlRadioButton.setName("ChartOtherVl");
			otherVlRadioButton.setText( LeonardoMessages.getString("weitereVl"));
			otherVlRadioButton.setMargin( new Insets( 0,0,0,0));
			otherVlRadioButton.addActionListener( (e) -> {
				CardLayout cl = (CardLayout) getChartsCardsPanel().getLayout();
				cl.show( chartsCardsPanel,CHART_OTHER_VL );
				getRenteReceiversRadioButton().setSelected( false );
				getOneLeistungRadioButton().setSelected( false );
			});
		}
		return otherVlRadioButton;
	}

	/**
	 * Row 0 holds the earnings label and field, row 1 the payment-kind panel, both anchored west.
	 */
	private JPanel getHeaderPanel() {
		if (ivjHeaderPanel == null) {
			ivjHeaderPanel = new JPanel();
			ivjHeaderPanel.setName("HeaderPanel");
			ivjHeaderPanel.setLayout(new GridBagLayout());
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets( 0, 4, 4, 4);

			JPanel panel = new JPanel(new BorderLayout( 10, 0));
			panel.add(getVersicherterVerdienstLabel(), BorderLayout.WEST);
			panel.add(getVersicherterVerdienstField(), BorderLayout.CENTER);
			panel.setBorder(BorderFactory.createEmptyBorder(4, 5, 4, 0));

			JPanel panel1 = new JPanel(new BorderLayout());
			panel1.add(panel, BorderLayout.WEST);
			ivjHeaderPanel.add(panel1, gbc);

			gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			gbc.insets = new Insets( 0,4,0,4 );
			ivjHeaderPanel.add(getPaymentKindPanel(), gbc);
		}
		return ivjHeaderPanel;
	}
	

	/**
	 * Wraps the tab pane so it fills the center of the main panel.
	 */
	private javax.swing.JPanel getInnerPanel() {
		if (ivjInnerPanel == null) {
			ivjInnerPanel = new javax.swing.JPanel();
			ivjInnerPanel.setName("InnerPanel");
			ivjInnerPanel.setLayout(new java.awt.BorderLayout());
			ivjInnerPanel.add(getInsuranceTabber(), BorderLayout.CENTER);
		}
		return ivjInnerPanel;
	}

	/**
	 * The listener added here only updates the delete button; the panel itself is added as a
	 * change listener later, in updateFromPrefs.
	 */
	private javax.swing.JTabbedPane getInsuranceTabber() {
		if (ivjInsuranceTabber == null) {
			ivjInsuranceTabber = new javax.swing.JTabbedPane();
			ivjInsuranceTabber.setName("InsuranceTabber");
			ivjInsuranceTabber.insertTab("PaymentPage", null, getPaymentPage(), null, 0);
			ivjInsuranceTabber.insertTab(GRAPHIC_PAGE, null, getTimeSeriesFreeChartGraphicPage(), null, 1);
			ivjInsuranceTabber.addChangeListener(e -> updateDeleteAllButtonVisibility() );
		}
		return ivjInsuranceTabber;
	}

	/**
	 * Builds the layout: the header, notice and button row inside a scroll pane at the top, the
	 * tabs in the center, and the delete-all button at the bottom. cardsPanel is created here and
	 * the show logic relies on it existing.
	 */
	private javax.swing.JPanel getMainpanel() {
		if (ivjMainpanel == null) {
			ivjMainpanel = new JPanel( new BorderLayout() );
			ivjMainpanel.setName("Mainpanel");
			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(getHeaderPanel(), BorderLayout.WEST);
			
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			panel.add(getNoticeInsurancesDialog(), gbc);
			
			JPanel buttonsWrapper = new JPanel(new BorderLayout());
			buttonsWrapper.add(panel, BorderLayout.NORTH);
			buttonsWrapper.setBorder(BorderFactory.createEmptyBorder( 10, 0, 0, 10));
			cardsPanel = new JPanel(new CardLayout());
			
			JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0,0,2,0));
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
			
			JPanel southPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0));
			southPanel.setBorder( BorderFactory.createEmptyBorder(2, 0, 2, 0 ));
			southPanel.add( getDeleteAllButton() );
			
			ivjMainpanel.add(southPanel, BorderLayout.SOUTH );
		}
		return ivjMainpanel;
	}
	
	/**
	 * The button label always shows the action that the next click performs.
	 */
	private JButton getGraphicsButton() {
		if (graphicsButton == null) {
			graphicsButton = new JButton();
			graphicsButton.setName("graphicsButton");
			graphicsButton.setLocation(new Point(8, 4));
			graphicsButton.setText(showGraphics ? LeonardoMessages.getString("hideGraphics") : LeonardoMessages.getString("showGraphics"));
			graphicsButton.addActionListener(e -> {
				showGraphics = !showGraphics;
				graphicsButton.setText( showGraphics ? LeonardoMessages.getString( "hideGraphics") : LeonardoMessages.getString("showGraphics"));
				getPaymentPanel().toggleChart( showGraphics );
			});
		}
		return graphicsButton;
	}
	
	/**
	 * Opens the calculator wizard that fits the insurance, kind and pension. While a notice dialog
	 * is open only a warning is shown.
	 */
	private JButton getInputRechnerButton() {
		if (inputRechnerButton == null) {
			inputRechnerButton = new JButton();
			inputRechnerButton.setName("inputRechnerButton");
			inputRechnerButton.setLocation(new Point(20, 4));
			inputRechnerButton.setHorizontalTextPosition( SwingConstants.LEFT );
			inputRechnerButton.setText(LeonardoMessages.getString("inputRechner"));
			inputRechnerButton.addActionListener(e -> {
				if (fManager.getLeonardoApplication().hasOpenNotice())
				{
					LeoAlert.showWarningAlert( getRootPane(), "firstCloseNoticeDialog", null, null, fManager.getLeonardoApplication().getNoteInput());
					return;
				}
				if( "regressiv".equals(fInsurance) )
				{
					handleIvPayment();
				}else if( "regressuvg".equals(fInsurance) )
				{
					handleUvPayment();
				}else if ("regressuvz".equals(fInsurance)) {
					handleUvzPayment();
				}else if( "regressbv".equals(fInsurance))
				{
					BvInputRechnerDialog bvInputRechnerDialog = new BvInputRechnerDialog(getRootFrame(), fManager, true, this );
					bvInputRechnerDialog.setVisible(true);
				}
			});
		}
		return inputRechnerButton;
	}

	/**
	 * Only Taggeld (kind 0) has a calculator for "regressuvz".
	 */
	private void handleUvzPayment() {
		if( mKind == 0)
		{
			UvgzTaggeldInputRechner uvgzTaggeldInputRechner = new UvgzTaggeldInputRechner(getRootFrame(), fManager, true, this);
			uvgzTaggeldInputRechner.setVisible(true );
		}
	}

	/**
	 * For "regressuvg", pension-iv and pension-helpless open their own wizards, and Taggeld opens
	 * one only after the date check in canLaunchTaggeldWizard passes.
	 */
	private void handleUvPayment() {
		if( mKind == 1 && "pension-iv".equals(mPensionId) )
		{
			UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(getRootFrame(), fManager, true, this );
			uvgivInputRechner.setVisible(true);
		}else if( mKind == 1 && "pension-helpless".equals(mPensionId) )
		{
			UvgHeWizard uvgHeWizard = new UvgHeWizard(getRootFrame(), fManager, true, this  );
			uvgHeWizard.setVisible(true);
		}else if( mKind == 0 )
		{
		boolean canLaunch = canLaunchTaggeldWizard();
		if( canLaunch )
		{
			TaggeldInputRechner taggeldInputRechner = new TaggeldInputRechner(getRootFrame(), fManager, true, this  );
			taggeldInputRechner.setVisible(true);
		}
		}
	}

	/**
	 * For "regressiv", the helpless pension opens the IvHeWizard and every other pension the IV
	 * calculator dialog.
	 */
	private void handleIvPayment() {
		if( "pension-helpless".equals(mPensionId) )
		{
			IvHeWizard ivHeWizard = new IvHeWizard(getRootFrame(), fManager, true, false, this);
			ivHeWizard.setVisible(true);
		}else {
			IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(getRootFrame(), fManager, true, this );
			ivInputRechnerDialog.setVisible(true);
		}
	}
	
	/**
	 * Looks up the export for the current person and pension by building the key the same way
	 * fillIvWizardsHashMap does. Nothing happens before a manager is connected.
	 */
	public void updateIvInputRechnerIcon()
	{
		String name = IV_INPUT_RECHNER + mPersonId + mPensionId;
		if( fManager != null )
		{
			updateIvInputRechnerIcon( ivWizardsHashMap.get(name) != null, name );			
		}
	}
	
	public void updateBvInputRechnerIcon() {
		String name = "bvInputRechner" + mPersonId + mPensionId;
		if( fManager != null )
		{
			updateBvInputRechnerIcon( bvWizardsHashMap.get(name) != null, name );
		}
	}
	
	/**
	 * With showIcon set, the icon is the half version when the first basic-data check passes but
	 * the second fails, or when there is a minimal-pension problem. Without it, the icon is
	 * cleared and the named export is removed from the object space and from the map.
	 */
	public void updateIvInputRechnerIcon(boolean showIcon, String name)
	{
		boolean isHalf= false;
		if( showIcon )
		{
			IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(getRootFrame(), fManager, false, this, true );
			isHalf = ivInputRechnerDialog.sameBasicData( true ) && (  !ivInputRechnerDialog.sameBasicData( false ) || ivInputRechnerDialog.isMinimalRenteProblem());
		}
		getInputRechnerButton().setToolTipText( TooltipsMessages.getString("IV-Rente"));
		Icon icon = isHalf ? Images.HALF_VI_ICON : Images.VI_ICON;
		getInputRechnerButton().setIcon( showIcon ?  icon : null );
		if( !showIcon ){
			//remove from fManager
			try {
				NamedObject namedObject = ivWizardsHashMap.get(name);
				if( namedObject != null ) {
					fManager.removeObject ( namedObject );
					ivWizardsHashMap.remove(name);
				}
			}catch(ObjectNotDeclaredError ex ) {
				
			}

	    }

	}
	
	/**
	 * Same as the IV variant, but the half icon depends only on the two basic-data checks of the
	 * BV dialog.
	 */
	public void updateBvInputRechnerIcon(boolean showIcon, String name) {
		boolean isHalf = false;
		if( showIcon )
		{
			BvInputRechnerDialog bvInputRechnerDialog = new BvInputRechnerDialog (getRootFrame(), fManager, false, true  , this);
			isHalf = bvInputRechnerDialog.sameBasicData( true ) && !bvInputRechnerDialog.sameBasicData( false );
		}
		Icon icon = isHalf ? Images.HALF_VI_ICON : Images.VI_ICON;
	    getInputRechnerButton().setIcon( showIcon ? icon : null );
		getInputRechnerButton().setToolTipText( TooltipsMessages  .getString("BV-Renten"));
		if( !showIcon ){
			//remove from fManager
			try {
				NamedObject namedObject = bvWizardsHashMap.get(name);
				if( namedObject != null ) {
					fManager.removeObject ( namedObject );
					bvWizardsHashMap.remove(name);
				}
			}catch(ObjectNotDeclaredError ex ) {
				
			}

	    }


	}

	/**
	 * The billing date must lie strictly after the accident date plus 3 days. For an accident on
	 * day 10, a billing date on day 13 fails and day 14 passes.
	 */
	protected boolean  canLaunchTaggeldWizard() {
		Calendar billingCal = fManager.findDate("billingdate");
		//add 3 days to the accidentdate
		Calendar utCal = (Calendar) fManager.findDate("accidentdate").clone();
		Calendar utPlus3DaysCal = (Calendar) utCal.clone();
		utPlus3DaysCal.add( Calendar.DAY_OF_YEAR, 3 );
		if( !utPlus3DaysCal.before(billingCal) ) {
			LeoAlert.showErrorAlert( getRootPane(), "utPlus3DaysNotBeforeBilling", null);
			return false;
		}
		return true;
	}


	/**
	 * genericNotice is created lazily; setInsurance later renames it after the insurance code.
	 */
	private GenericNotice getNoticeInsurancesDialog() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeInsurancesDialog");
		}
		return genericNotice;
	}

	@Override
	public GenericNotice getGenericNotice() {
		return getNoticeInsurancesDialog();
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

	private InsurancesPaymentPanel getPaymentPanel() {
		if (ivjPaymentPanel == null) {
			ivjPaymentPanel = new InsurancesPaymentPanel();
			ivjPaymentPanel.setName("PaymentPanel");
			ivjPaymentPanel.setInsurancePanel( this );		
		}
		return ivjPaymentPanel;
	}

	/**
	 * Tab 0 asks the payment panel for its kind-specific help id; any other index returns the
	 * graphic tab's fixed id.
	 */
	@Override
	public String getHelpId() {
		int index = ivjInsuranceTabber.getSelectedIndex();
		if (index == 0)
			return getPaymentPanel().getHelpId();
		else
			// index == 1
			return "Update06_12";
	}
	
	/**
	 * The has-data queries are delegated to the payment panel, except pensions, which are checked
	 * on the timeline itself.
	 */
	public boolean hasTaggeldData(){
		return getPaymentPanel().hasTaggeldData();
	}

	public boolean hasCostsData(){
		return getPaymentPanel().hasCostsData();
	}
	
	public boolean hasCapitalData(){
		return getPaymentPanel().hasCapitalData();
	}
	
	/**
	 * True only when the timeline obtained for this insurance, pension and person has at least one
	 * period.
	 */
	public boolean hasRenteData(String pensionID, String personID){
		PeriodalTimeline timeline = fManager.findOrAddInsurancePension(fInsurance, pensionID, personID);
		return timeline.getPeriodCount() > 0;
	}
	
	/**
	 * initialize the class
	 */	
	private void initialize() {
		// The maps must exist before the component tree is built, since later refreshes read them
		// without null checks.
		isSuva = LeonardoLicenseFacade.isEnabled(FeatureName.SUVA);
		ivWizardsHashMap = new HashMap<>();
		bvWizardsHashMap = new HashMap<>();
		setName("InsurancePanel");
		setLayout(new BorderLayout());

		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(createTitlePanel("" , 10), BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, BorderLayout.CENTER);
		
		// On a Taggeld edit outside the panel's own refresh, the chart is redrawn and the wizard's
		// export marker is dropped, because the exported data no longer matches. For any other
		// insurance only the global checkbox is refreshed.
		taggeldTimelineChangeListener = e -> {
			if (fManager == null)
				return;
			if( ( !onShowing && !onSetKind ) && fInsurance.equals("regressuvg")  ) {
				updateTaggeldFreeChart();
				updateTaggeldIcon(false);
			}else if( ( !onShowing && !onSetKind && fInsurance.equals("regressuvz"))) {
				updateTaggeldFreeChart();
				updateUvgzTaggeldIcon(false);
			}
			refreshGlobalCheckbox(); 
		};
		// On a pension edit the chart is always redrawn. The export marker of the matching wizard
		// is dropped only while the calculator button is visible, the kind is pension and no
		// refresh of the panel itself is running.
		renteTimelineChangeListener = e -> {
			if (fManager == null) return;
			updateRenteFreeChart();
			if( ( !onShowing && !onSetKind && inputRechnerButton.isVisible()  && mKind == 1) )
			{
				if( "regressiv".equals(fInsurance) ) {
					if( "pension-helpless".equals(mPensionId) ) {
						updateIvHeIcon(false);
					}else {
						String name = IV_INPUT_RECHNER + mPersonId +  mPensionId;
						updateIvInputRechnerIcon(false, name);
					}
				}else if ("regressbv".equals(fInsurance)  ) {
					String name = "bvInputRechner" + mPersonId + mPensionId;
					updateBvInputRechnerIcon(false, name);
				}else if( "regressuvg".equals(fInsurance) ) {
					if( "pension-helpless".equals(mPensionId) ) {
						updateUvgHeIcon(false);
					}else 
						updateUvgivIcon(false);
				}
			}
			refreshGlobalCheckbox(); 
		};

		// add the Strings to the tabs
		ivjInsuranceTabber.setTitleAt (0, DialogMessages.getString("insurances.payment"));
		ivjInsuranceTabber.setTitleAt (1, DialogMessages.getString (INSURANCES_GRAPHIC));

	}	
	
	/**
	 * Prints the chart cards to a report without the main print path. Page numbering continues
	 * after pageNumber: null starts at 1, and 3 starts at 4. The number used is stored as the last
	 * printed page, even when printing failed.
	 */
	public void printChart(Integer pageNumber, boolean disableDialogs )
	{
		int num = pageNumber == null ? 1 : pageNumber.intValue()+1;
		ReportPrinter printer = null;
		ArrayList<Component> compsVec = new ArrayList<>();
		compsVec.add(getChartsCardsPanel());
		printer = ObjectSpacePanel.createReportPrinterJob ( null );
		printer.setCurrentPage( num );
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			Component compsToPrint[] = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++)
				compsToPrint[i] = compsVec.get(i);
			PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame());
			ph.setVerticalGap(0);
			ph.setWindowWidth(1000);
			ph.setWindowHeight(700);
			if( disableDialogs )
				ph.setPrintWithoutPrintDialog( true );
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(), null);
		} finally {
			// The job is ended in finally so a failed print still releases the printer.
			printer.endJob();
		}
		//remember the last printed page number
		IVPrintChooser.setLastPrintedPageNumber( num );
		
	}

	/**
	 * The graphic tab prints the chart, and each of kinds 0 to 3 on the payment page delegates to
	 * its own print method. The generic print dialog path is reached only for other states.
	 */
	@Override
	public void printActivePage() {
		ReportPrinter printer = null;
		try {
		if (fInsurance == null) return;
		
		JTabbedPane tp = getInsuranceTabber();
		Component c = tp.getSelectedComponent();
		if (c == null)
			return ;
		else if (c == getTimeSeriesFreeChartGraphicPage())
		{
			printChart( null, false );
			return;
		}else if (shouldPrintKosten(c)) {
			getPaymentPanel().printKosten();
			return;
		}else if (shouldPrintTaggeld(c)) {
			getPaymentPanel().printTaggeld();
			return;
		}else if (shouldPrintPension(c)) {
			getPaymentPanel().printPension();
			return;
		}else if (shouldPrintCapital(c)) {
			getPaymentPanel().printCapital();
			return;
		}
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if (! printerJob.printDialog())
			printerJob = null;
		
		if (printerJob != null) {
			printer = ObjectSpacePanel.createReportPrinterJob ( printerJob );

			PrintReport report = new PrintReport(printer);
			try {
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				
				PrinterObjectContainer body = null;
				if (c == getPaymentPage())
					body = getPaymentPanel().printBody(report);
				
				if (body != null)
					report.setContent(header, body, footer);
				printer.print(report);
			} catch ( ReportPrinterException |PrinterException e) {
				LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
			}
		}
		}
		finally {
			// The printer is ended only if it was created, since the early returns leave it null.
			conditionallyEndJob(printer);
		}
	}

	private void conditionallyEndJob(ReportPrinter printer) 
	{
		if( printer != null )
			printer.endJob();			
	}

	/**
	 * Each check requires the payment page to be selected and the payment panel to hold the
	 * matching kind.
	 */
	private boolean shouldPrintKosten(Component c) {
		return c == getPaymentPage() && getPaymentPanel().getKind() == 2;
	}

	private boolean shouldPrintTaggeld(Component c) {
		return c == getPaymentPage() && getPaymentPanel().getKind() == 0;
	}
	
	private boolean shouldPrintPension(Component c) {
		return c == getPaymentPage() && getPaymentPanel().getKind() == 1;
	}
	
	private boolean shouldPrintCapital(Component c) {
		return c == getPaymentPage() && getPaymentPanel().getKind() == 3;
	}
	
	@Override
	public void printAllPages() {
		JOptionPane.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel", "Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
	}
	
	protected PrinterObjectContainer printIvPageBody(PrintReport report) {
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		body.addObject(new ChangeFont(body, new Font("serif", Font.BOLD, 12)));
		PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("insurances.overviewtitle"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));

		text = new PrintSimpleText(body, PrintMessages.getString("insurances.taggeldtitle"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body, new Font("serif", Font.PLAIN, 10)));
		IVRTFBridge b = new IVRTFBridge(fManager);

		PrintTableData table = b.getPrintTable("futureincomedetail");
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(table, 1, PrintMessages.getString("incomedamagefuture.kapitalisiert"), 0, 4);
		int i = 0;
		dsc.addColumn(8, PrintMessages.getString("incomedamagefuture.alter"), i++, 1, false, 2);
		dsc.addColumn(8, PrintMessages.getString("incomedamagefuture.jahr"), i++, 1, false, 2);
		dsc.addColumn(24, PrintMessages.getString("incomedamagefuture.validenek"), i++, 1, false, 1);
		dsc.addColumn(24, PrintMessages.getString("incomedamagefuture.invalidenek"), i++, 1, false, 1);
		dsc.addColumn(24, PrintMessages.getString("incomedamagefuture.ea"), i++, 1, true, 1);
		dsc.addColumn(12, PrintMessages.getString("incomedamagefuture.faktoren"), i, 5, true, 2);
		PrintColumnTable ctable = new PrintColumnTable(body, dsc);
		body.addObject(ctable);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		
		return null;
	}

	/**
	 * The construction parameter is the insurance code string.
	 */
	@Override
	public void setConstructionParam(Object param) {
		setInsurance((String) param);
	}

	/**
	 * Sets the title, names the notice after the code ("regressiv" gives "NoticeregressivDialog")
	 * and passes the code on to the payment panel.
	 */
	public void setInsurance(String insurance) {
		fInsurance = insurance;
		setInsuranceBorder(insurance);
		getNoticeInsurancesDialog().setName("Notice" + insurance + "Dialog");
		getPaymentPanel().setInsurance( fInsurance );
	}

	/**
	 * The title key is the code plus ".title", such as "regressuvg.title".
	 */
	public void setInsuranceBorder(String insurance) {
		String lTitle = DialogMessages.getString(insurance + ".title");
		updateTitleLabel( lTitle);
	}

	/**
	 * Changes the payment kind and updates everything that depends on it. Leaving Kosten or
	 * capital with unassigned rows is refused: an alert shows and the old kind is reselected on a
	 * later event-queue pass, after the current selection event.
	 */
	public void setKind(int kind) {
		if (mKind == 2
				&& kind != mKind
				&& getPaymentPanel().hasUnassignedCosts()) {
			LeoAlert.showErrorAlert(getRootPane(), "kostenUnfilledMandatoryFields", null);
			SwingUtilities.invokeLater( () -> getPaymentKindPanel().selectKosten());
			return;
		}
		if (mKind == 3
				&& kind != mKind
				&& getPaymentPanel().hasUnassignedCapital()) {
			LeoAlert.showErrorAlert(getRootPane(), "kapitalUnfilledMandatoryFields", null);
			SwingUtilities.invokeLater( () ->  getPaymentKindPanel().selectKapital());
			return;
		}
		mKind = kind;
		// onSetKind stays true until the end, so the timeline listeners triggered by this refresh
		// leave the export markers alone.
		onSetKind = true;
		updateCitationPanel( kind );
		getPaymentPanel().setKind(kind, getPaymentKindPanel().getLastSelected());
		Component c = getInsuranceTabber().getSelectedComponent();
		boolean hideButton = (c == getTimeSeriesFreeChartGraphicPage() || kind == 2 || kind == 3);
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(cardsPanel, hideButton ? WITHOUT_BUTTON_PAGE : WITH_BUTTON_PAGE);
		// The calculator is offered for IV and BV pensions other than pension-other, for UVG and
		// UVGZ Taggeld, and for the UVG pension-iv and pension-helpless pensions.
		getInputRechnerButton().setVisible( ("regressiv".equals(fInsurance) && kind == 1 && !"pension-other".equals(mPensionId)) ||  ("regressuvg".equals(fInsurance) && kind == 0 )
																						  || "regressuvz".equals(fInsurance) && kind == 0
																						 || "regressuvg".equals(fInsurance) && kind == 1  && ( "pension-iv".equals(mPensionId) ||
																								 "pension-helpless".equals(mPensionId)) || "regressbv".equals(fInsurance) && kind == 1 && !"pension-other".equals(mPensionId) );
		
		if( getInputRechnerButton().isVisible() )
		{
			enableDisableInputRechnerButton();
			updateWizardButtonDirectHelp();
			if("regressiv".equals(fInsurance))
			{
				handleIconForIvPayment();
			}else if("regressbv".equals(fInsurance))
			{
				updateBvInputRechnerIcon();
			}else if("regressuvg".equals(fInsurance))
			{
				if( mKind == 0)
				{
					updateTaggeldInputRechnerIcon();
				}else if( mKind == 1 )
				{
					if( "pension-helpless".equals(mPensionId))
					{
						updateUvgHeIcon();
					}else
						updateUvgivInputRechnerIcon();
				}
			}
		}
		
		// The chart is moved only for kinds 0 and 1, the only kinds with a chart.
		updateChart(); // always update the chart
		if (kind == 0 || kind == 1)
			reparentTheChart(c);
		onSetKind = false;
	}

	/**
	 * When no help id applies, the button keeps whatever id it had before.
	 */
	private void updateWizardButtonDirectHelp() {
		String helpId = getWizardButtonDirectHelpId();
		if( helpId != null )
		{
			CSH.setHelpIDString(getInputRechnerButton(), helpId);
		}
	}

	/**
	 * Returns null when the button is hidden or the insurance and kind have no calculator.
	 */
	private String getWizardButtonDirectHelpId() {
		String directHelpId = null;
		if( inputRechnerButton.isVisible() )
		{
			if( "regressiv".equals(fInsurance))
			{
				directHelpId = getDirectHelpIdIvPayment();
			} else if( "regressbv".equals(fInsurance) )
			{
				directHelpId = BV_HELP_ID;
			}else if( "regressuvg".equals(fInsurance))
			{
				if(0 == mKind )
					directHelpId = UVG_TAGGELD_HELP_ID;
				else if( 1 == mKind ) {
					directHelpId = getDirectHelpIdRente();
				}
			}else if( "regressuvz".equals(fInsurance) && 0 == mKind )
			{
					directHelpId = UVGZ_HELP_ID;
			}
		}
		return directHelpId;
	}

	private String getDirectHelpIdRente() {
		String directHelpId;
		if( "pension-helpless".equals(mPensionId) )
			directHelpId = UVG_HE_HELP_ID;
		else
			directHelpId = UVG_IV_HELP_ID;
		return directHelpId;
	}

	private String getDirectHelpIdIvPayment() {
		String directHelpId;
		if( "pension-helpless".equals(mPensionId) )
			directHelpId = IV_HE_HELP_ID;
		else
			directHelpId = IV_HELP_ID;
		return directHelpId;
	}

	/**
	 * Kind 1 sets no citation here; setRente sets the pension citation through the other overload.
	 */
	private void updateCitationPanel(int kind) {
		if( getRootFrame() instanceof DocumentWindow documentWindow) {
			if(kind == 0 ) {
				documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.kind.daily"));
			}else if( kind == 2) {
				documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.kind.cost"));
			}else if( kind == 3) {
				documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.kind.capital"));
			}
		}
		
	}

	/**
	 * Harmed pensions get a citation per pension id, the partner only for pension-partner, and any
	 * person id containing "child" the child label plus the full name, or " ???" when that name is
	 * null.
	 */
	private void updateCitationPanel(String pensionId, String personId) {
		if( "harmed".equals(personId)) {
			updateHarmedCitation(pensionId);
		}else if( "partner".equals(personId) && "pension-partner".equals(pensionId)) {
			if( getRootFrame() instanceof DocumentWindow documentWindow)
			documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.partner"));
		}else if( personId.indexOf("child") != -1 ) {
			NamedPerson child = (NamedPerson) fManager.findObject(personId);
			String lName = child.getFullName();
			lName = DialogMessages.getString("insurances.payment.denomination.child") + ( lName != null ? " " + lName : " ???");
			if( getRootFrame() instanceof DocumentWindow documentWindow)
			documentWindow.updateCitationPath(lName);
		}
	}

	private void updateHarmedCitation(String pensionId) {
		if( getRootFrame() instanceof DocumentWindow documentWindow) {
			if( "pension-iv".equals( pensionId ) ) {
				documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.invalid"));
			}else if("pension-helpless".equals( pensionId )) {
				documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.helpless"));
			}else if( "pension-age".equals( pensionId )) {
				updateAltersrenteCitation();
			}else if( "pension-other".equals(pensionId) ) {
				documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.other"));
			}else if("pension-integrity".equals(pensionId )) {
				documentWindow.updateCitationPath( DialogMessages.getString( "insurances.payment.denomination.integrity"));
			}
		}
	}

	/**
	 * The pension-age citation text depends on the insurance; other codes leave the citation
	 * unchanged.
	 */
	private void updateAltersrenteCitation() {
		if( getRootFrame() instanceof DocumentWindow documentWindow) {
			if( fInsurance.equals( "regressiv" ) ) //AHV Schweiz
				documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.ahvpension"));
			else if( fInsurance.equals("regressmv"))
				documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.invpension"));
			else if( fInsurance.equals("regressbv"))
				documentWindow.updateCitationPath(DialogMessages.getString("insurances.payment.denomination.pension"));					
		}
	}
	
	/**
	 * Enabled only with a license and, except for Taggeld, only when the harmed person's AHV date
	 * lies after a lower bound. For UVG pensions the bound is the accident date and the AHV date
	 * is moved one day back. Otherwise the bound is the 1st of the accident month one year later.
	 */
	private void enableDisableInputRechnerButton()
	{
		if( inputRechnerButton.isVisible() )
		{
			Calendar lowerCal = (Calendar) fManager.findDate("accidentdate").clone();
			NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
			Calendar ahvCal = harmed.getAHVCalendar();
			if( "regressuvg".equals(fInsurance) && mKind == 1)
			{
				ahvCal.add( Calendar.DAY_OF_YEAR, -1 );
			}else
			{
				lowerCal.add( Calendar.YEAR, 1);
				lowerCal.set( Calendar.DATE, 1 );
			}
			boolean hasLicense = fManager.getLeonardoApplication().hasLicense();
			inputRechnerButton.setEnabled(hasLicense && ( mKind == 0 || ahvCal.after( lowerCal )) );				
		}
		
	}
	
	/**
	 * Stores the selection before the deferred Rente-Teil check runs, so that check reads the new
	 * ids.
	 */
	public void setRente(String pensionId, String personId) {
		mPensionId = pensionId;
		mPersonId = personId;
		SwingUtilities.invokeLater(this::conditionallyLoadRenteTeilData);
		getPaymentPanel().setRente(pensionId, personId);
		updateChart();
		updateCitationPanel(pensionId, personId);
	}
	
	/**
	 * Handles tab switches: returning to the payment page with a pension selected re-shows the
	 * payment panel, and opening the graphic tab redraws the chart. The toggle card and chart
	 * placement are then updated.
	 */
	@Override
	public void stateChanged(ChangeEvent ev) {
		if (ev.getSource() == getInsuranceTabber()) {
			if (getInsuranceTabber().getSelectedIndex() == 0) {
				if (mKind == 1) {
					getPaymentPanel().aboutToBeShown();
				}
			} else if (getInsuranceTabber().getSelectedIndex() == 1) {
				updateChart();
			}
			if( getRootFrame() instanceof DocumentWindow )
			{
				((DocumentWindow ) getRootFrame()).updateHelpId();
			}
			Component c = getInsuranceTabber().getSelectedComponent();
			// The toggle is also hidden when only one tab is left, that is after the graphic tab
			// was removed.
			boolean hideButton = (c == getTimeSeriesFreeChartGraphicPage() || getInsuranceTabber().getTabCount() == 1 || mKind == 2 || mKind == 3);
			CardLayout cl = (CardLayout) cardsPanel.getLayout();
			cl.show(cardsPanel, hideButton ? WITHOUT_BUTTON_PAGE : WITH_BUTTON_PAGE);
			reparentTheChart(c);
		}
	}
	
	private IvInsurancesRentenStackedChartHandler getRentenChartHandler() {
		if (rentenChartHandler == null) {
			rentenChartHandler = new IvInsurancesRentenStackedChartHandler();
		}
		return rentenChartHandler ;
	}
	
	private IvAllInsurancesRentenStackedChartHandler getAllRentenChartHandler() {
		if (allRentenChartHandler == null) {
			allRentenChartHandler = new IvAllInsurancesRentenStackedChartHandler();
		}
		return allRentenChartHandler;
	}

	/**
	 * All chart refreshes go through this debounced path, except the direct redraws made by the
	 * timeline listeners.
	 */
	protected void updateChart() {
		if( chartTimer == null )
		{
			// A single non-repeating timer coalesces bursts of updateChart calls. Each call
			// restarts the 500 ms countdown, so doTheUpdateChart runs once, 500 ms after the last
			// request. For example, five calls 100 ms apart produce one redraw about 900 ms after
			// the first call.
			// Nothing is left to draw once the case window was closed in the meantime.
			chartTimer = new Timer( DELAY_TIME, (e)-> { if (fManager != null) doTheUpdateChart(); } );
			chartTimer.setRepeats(false);
		}
		chartTimer.restart();
	}

	/**
	 * Runs on the timer. Taggeld and pension kinds ensure the graphic tab exists, register the
	 * timeline listener, set titles and markers and draw the series. Kinds 2 and 3 remove the
	 * graphic tab.
	 */
	public void doTheUpdateChart() {
		switch (mKind) {
			case 0:
				{
					// The graphic tab is re-inserted at index 1 if an earlier Kosten or capital
					// view removed it.
					if (ivjInsuranceTabber.getTabCount() == 1) {
						ivjInsuranceTabber.insertTab( GRAPHIC_PAGE, null, getTimeSeriesFreeChartGraphicPage(), null, 1);
						ivjInsuranceTabber.setTitleAt( 1, DialogMessages.getString(INSURANCES_GRAPHIC) );
					}
					PeriodalTimeline lTaggeld = null;
					try {
						lTaggeld = (PeriodalTimeline) fManager.findObject(Queries.getTaggeldName(fInsurance));
					} catch (ObjectNotDeclaredError e) {
						// An insurance without a Taggeld timeline leaves the chart as it was.
						return;
					}
					hideChartRadioButtons();
					
					//remove first so that the listener is not added twice
					lTaggeld.removeTimelineChangeListener(taggeldTimelineChangeListener);
					lTaggeld.addTimelineChangeListener(taggeldTimelineChangeListener);
	
					String lName = (String) lTaggeld.getAttribute("bezeichnung");
					chartHandler.clear();		
					chartHandler.setChartMaxDate(null);
					Calendar rdate = fManager.findDate("billingdate");
					String title = "";
					String parentPath = "";
					String path = getMaskPath();
					if (path  != null) {
						// The parent path drops the last segment, so "input.insurances.uvg" gives
						// "input.insurances", and the title joins both localized names with a
						// space.
						parentPath = path.substring(0, path.lastIndexOf('.'));
						title = new StringBuffer(MaskNames.getString(parentPath)).append(' ').append(MaskNames.getString(path)).toString();
					}

					getOneLeistungRadioButton().setText(lName);

					getRentenChartHandler().setTitle( title );
					getAllRentenChartHandler().setTitle( title );
					chartHandler.setChartTitle(title);
					
					getAllRentenChartHandler().addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));
					getAllRentenChartHandler().createPensionsModel( fManager );
					chartHandler.addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));
					chartHandler.addSerieToChart(null, null, lTaggeld, lName, LeoColorsUtil.getInsuranceColor(fInsurance), true);
				}
				break;
			case 1:
					// The helpless, other and integrity pensions show only the single-series
					// chart, so the card selector is hidden for them.
					if( "pension-helpless".equals(mPensionId)
							|| "pension-other".equals(mPensionId)
							|| "pension-integrity".equals(mPensionId))
						hideChartRadioButtons();
					else
					{
						radioButtonsPanel.setVisible( true );
					}
					conditionallyShowHideRentenReceiversRadioButton();
					if (ivjInsuranceTabber.getTabCount() == 1) {
						ivjInsuranceTabber.insertTab( GRAPHIC_PAGE, null, getTimeSeriesFreeChartGraphicPage(), null, 1);
						ivjInsuranceTabber.setTitleAt( 1, DialogMessages.getString(INSURANCES_GRAPHIC) );
					}
					// Without a selected pension the code falls through to the default branch,
					// which removes the graphic tab.
					if (mPensionId != null && fInsurance != null) {
						//find the pension
						PeriodalTimeline lPension = fManager.findOrAddInsurancePension(fInsurance, mPensionId, mPersonId);
						//remove first so that the listener is not added twice
						lPension.removeTimelineChangeListener(renteTimelineChangeListener);
						lPension.addTimelineChangeListener(renteTimelineChangeListener);
						//place the pension in the chart with the billing date marker
						String lName = (String) lPension.getAttribute("bezeichnung");
						chartHandler.clear();
						chartHandler.setChartMaxDate(null);
						Calendar rdate = fManager.findDate("billingdate");
						getRentenChartHandler().addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));		
						getAllRentenChartHandler().addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));
						chartHandler.addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));

						//display title
						String path = getMaskPath();
						String title = "";
						if (path != null) {
							String parentPath = path.substring(0, path.lastIndexOf('.'));
							title = new StringBuffer(MaskNames.getString(parentPath)).append(' ').append(MaskNames.getString(path)).append(' ').toString();
						}
						getOneLeistungRadioButton().setText(lName);

						getRentenChartHandler().setTitle( title );
						getAllRentenChartHandler().setTitle( title );
						chartHandler.setChartTitle(title);
						
						getRentenChartHandler().setPensionsModel( mPensionsModel );
						getAllRentenChartHandler().createPensionsModel(fManager);
						chartHandler.addSerieToChart(null, null, lPension, lName, LeoColorsUtil.getInsuranceColor(fInsurance), true);
						break;
					}
			// Reached for Kosten and capital, and for a pension kind with no pension selected.
			default:
				if (!removingTab && ivjInsuranceTabber.getTabCount() == 2) {
					removingTab = true;
					ivjInsuranceTabber.removeTabAt(1);
					removingTab = false;
				}
				break;
		}
	}
	
	/**
	 * Only "regressiv" and "regressbv" offer the pension-receivers chart; for others it is hidden,
	 * and if it was selected, the single-series button is selected instead.
	 */
	private void conditionallyShowHideRentenReceiversRadioButton() {
		if( !"regressiv".equals(fInsurance) && !"regressbv".equals(fInsurance)) {
			if( getRenteReceiversRadioButton().isVisible() && getRenteReceiversRadioButton().isSelected() )
				getOneLeistungRadioButton().setSelected(true);
			getRenteReceiversRadioButton().setSelected(false);
			getRenteReceiversRadioButton().setVisible( false );
		}else 
			getRenteReceiversRadioButton().setVisible(true);
	}

	/**
	 * Maps each known insurance code to its mask path; unknown codes return null and charts then
	 * get an empty title.
	 */
	private String getMaskPath() {
		if ("regressiv".equals(fInsurance))
			return "input.insurances.ivahv";
		else if ("regressuvg".equals(fInsurance))
			return "input.insurances.uvg";
		else if ("regressuvz".equals(fInsurance))
			return "input.insurances.uvgz";
		else if ("regresskv".equals(fInsurance))
			return "input.insurances.health";
		else if ("regressbv".equals(fInsurance))
			return "input.insurances.pension";
		else if ("regressmv".equals(fInsurance))
			return "input.insurances.military";
		else if ("regressother".equals(fInsurance))
			return "input.insurances.further";
		else
			return null;
	}

	/**
	 * Resets to the single-series card before hiding the selector, so no hidden card stays on
	 * screen.
	 */
	private void hideChartRadioButtons() {
		oneLeistungRadioButton.setSelected( true );
		CardLayout cl = (CardLayout) getChartsCardsPanel().getLayout();
		cl.show( chartsCardsPanel, CHART_ONE_LEISTUNG );
		getRenteReceiversRadioButton().setSelected( false );
		getOtherVlRadioButton().setSelected( false );
		radioButtonsPanel.setVisible( false );
	}
	
	/**
	 * Direct redraw for pension edits, without the timer. The title comes from the window's
	 * current mask path, not from getMaskPath.
	 */
	private void updateRenteFreeChart() {
		if (mPensionId != null && fInsurance != null && fManager != null) {
			PeriodalTimeline lPension = fManager.findOrAddInsurancePension(fInsurance, mPensionId, mPersonId);
			chartHandler.clear();
			chartHandler.setChartMaxDate(null);
			Calendar rdate = fManager.findDate("billingdate");
			getRentenChartHandler().addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));		
			getAllRentenChartHandler().addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));
			chartHandler.addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));
			String lName = (String) lPension.getAttribute("bezeichnung");
			if (getRootFrame() instanceof DocumentWindow) {
				String path = ((DocumentWindow) getRootFrame()).getCurrentMask().getPath();
				String parentPath = path.substring(0, path.lastIndexOf("."));
				String title = new StringBuffer(MaskNames.getString(parentPath)).append(" ").append(MaskNames.getString(path)).toString();
				getRentenChartHandler().setTitle( title );
				getAllRentenChartHandler().setTitle( title );
				chartHandler.setChartTitle(title);
			}
			getRentenChartHandler().setPensionsModel(mPensionsModel);
			getAllRentenChartHandler().createPensionsModel(fManager);
			chartHandler.addSerieToChart(null, null, lPension, lName, LeoColorsUtil.getInsuranceColor(fInsurance), true);
		}
	}
	
	/**
	 * Direct redraw for Taggeld edits, titled from the current mask path like the pension version.
	 */
	private void updateTaggeldFreeChart() {
		PeriodalTimeline lTaggeld = (PeriodalTimeline) fManager.findObject(Queries.getTaggeldName(fInsurance));
		String lName = (String) lTaggeld.getAttribute("bezeichnung");
		chartHandler.clear();
		chartHandler.setChartMaxDate(null);

		if (getRootFrame() instanceof DocumentWindow) {
			String path = ((DocumentWindow) getRootFrame()).getCurrentMask().getPath();
			String parentPath = path.substring(0, path.lastIndexOf('.'));
			String title = new StringBuffer(MaskNames.getString(parentPath)).append(' ').append(MaskNames.getString(path)).toString();
			getRentenChartHandler().setTitle( title );
			chartHandler.setChartTitle(title);
		}

		
		getRentenChartHandler().setPensionsModel(mPensionsModel);
		Calendar rdate = fManager.findDate("billingdate");
		getAllRentenChartHandler().addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));
		chartHandler.addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));
		chartHandler.addSerieToChart(null, null, lTaggeld, lName, LeoColorsUtil.getInsuranceColor(fInsurance), true);
	}

	/**
	 * Connects the panel to the model after preferences load. fInsurance must already be set,
	 * since it is dereferenced at once. The pension query is built for every code except
	 * "regresskv", and the tab listener is added here.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		fController.connectItem(getInsuranceTabber());
		
		fController.connectItemToModel(getVersicherterVerdienstField());
			
	if ( !fInsurance.equals("regresskv") ) {
			mPensionsModel = new IVQueryPensionsModel(fManager, fInsurance);
			mPensionsModel.doQuery();
		}

		IVRegressKindsModel mKindsModel = new IVRegressKindsModel();
		mKindsModel.setInsurance(fInsurance);
		getPaymentKindPanel().setModels(mKindsModel, mPensionsModel);

		getInsuranceTabber().addChangeListener(this);
		
		getPaymentPanel().setManager(fManager);

		getNoticeInsurancesDialog().setModel(fManager);
		updateChart();
		// A missing billing date or chart handler is logged instead of breaking the panel setup.
		try {
			Calendar rdate = fManager.findDate("billingdate");
			getRentenChartHandler().addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));	
			getAllRentenChartHandler().addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));	
			chartHandler.addMarker(rdate, LeonardoMessages.getString(DATE_BILLING_SHORT));	
		} catch (NullPointerException e) {
			IFAlert.logError(e);
		}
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
	
	/**
	 * The payment panel is updated before the superclass pass.
	 */
	@Override
	public void updateComponentsFont(boolean bigFont) {
		getPaymentPanel().updateComponentsFont(bigFont);
		super.updateComponentsFont(bigFont);
	}
	
	public void selectFirstRow()
	{
		getPaymentPanel().selectFirstRow();
	}
	
	/**
	 * These return the live maps, so callers see and change the same entries the icons are based
	 * on.
	 */
	public Map<String, NamedObject> getIvWizardsHashMap()
	{
		return ivWizardsHashMap;
	}
	
	public Map<String, NamedObject> getBvWizardsHashMap() {
		return bvWizardsHashMap;
	}

	public void repaintPaymentKindPanel()
	{
		getPaymentKindPanel().repaint();
	}
	
	/**
	 * Shows the full icon or none. Clearing it also removes the Taggeld export marker from the
	 * object space, and the reference is reset even if the object was already gone.
	 */
	private void updateTaggeldIcon(boolean showIcon)
	{
		inputRechnerButton.setIcon( showIcon ? Images.VI_ICON : null );
		inputRechnerButton.setToolTipText( TooltipsMessages.getString("UVG-Taggelder"));
		if( !showIcon )
		{
			//remove from fManager
			try {
				if (taggeldExported != null) {
					fManager.removeObject( taggeldExported );
					taggeldExported = null;
				}
			} catch (ObjectNotDeclaredError e) {
				taggeldExported = null;
			}
		}
	}
	
	private void updateUvgzTaggeldIcon(boolean showIcon)
	{
		inputRechnerButton.setIcon( showIcon ? Images.VI_ICON : null );
		inputRechnerButton.setToolTipText( TooltipsMessages.getString("UVGZ-Taggelder"));
		if( !showIcon )
		{
			//remove from fManager
			try {
				if (uvgzTaggeldExported != null) {
					fManager.removeObject( uvgzTaggeldExported );
					uvgzTaggeldExported = null;
				}
			} catch (ObjectNotDeclaredError e) {
				uvgzTaggeldExported = null;
			}
		}
	}
	
	/**
	 * The helpless IV icon becomes the half version when the wizard's first basic-data check
	 * passes but the second fails; clearing it removes the ivHeExported marker.
	 */
	private void updateIvHeIcon(boolean showIcon )
	{
		boolean isHalf = false;
		if( showIcon )
		{
			IvHeWizard ivHeWizard = new IvHeWizard(getRootFrame(), fManager, false, true, this  );
			isHalf = ivHeWizard.sameBasicData( true ) && !ivHeWizard.sameBasicData( false );
		}
		inputRechnerButton.setToolTipText( TooltipsMessages.getString("IV-Hilflosenentschaedigung"));
		Icon icon = isHalf ? Images.HALF_VI_ICON : Images.VI_ICON;
		inputRechnerButton.setIcon( showIcon ? icon : null );
		if( !showIcon ){
			try {
				if (ivHeExported != null) {
					fManager.removeObject( ivHeExported );
					ivHeExported = null;
				}
			} catch (ObjectNotDeclaredError e) {
				ivHeExported = null;
			}
		}
	}
	
	private void updateUvgHeIcon(boolean showIcon )
	{
		inputRechnerButton.setIcon( showIcon ? Images.VI_ICON : null );
		inputRechnerButton.setToolTipText( TooltipsMessages.getString("UVG-Hilflosenentschaedigung"));
		if( !showIcon ){
			try {
				if (uvgHeExported != null) {
					fManager.removeObject( uvgHeExported );
					uvgHeExported = null;
				}
			} catch (ObjectNotDeclaredError e) {
				uvgHeExported = null;
			}
		}
	}
	
	/**
	 * The half icon appears when the basic data matches but the IV data changed, a UVG 2017
	 * problem exists or the Teuerung differs between overview periods.
	 */
	private void updateUvgivIcon(boolean showIcon)
	{
		boolean isHalf = false;
		if( showIcon )
		{
			UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(getRootFrame(), fManager, true, null );
			isHalf = uvgivInputRechner.sameBasicData() && (uvgivInputRechner.isIvDataChanged() || uvgivInputRechner.isUvg2017Problem() || uvgivInputRechner.isDifferentTeuerungInOverviewPeriods() );
		}
		Icon icon = isHalf ? Images.HALF_VI_ICON : Images.VI_ICON;
		inputRechnerButton.setIcon( showIcon ?  icon : null );
		inputRechnerButton.setToolTipText( TooltipsMessages.getString("UV-Renten"));
		if( !showIcon ){
			//remove from fManager
			try {
				if (uvgivExported != null) {
					fManager.removeObject( uvgivExported );
					uvgivExported = null;
				}
			} catch (ObjectNotDeclaredError e) {
				uvgivExported = null;
			}
		}
	}
	
	/**
	 * The icon follows whether a "taggeldExported" object exists: found shows the icon, undeclared
	 * clears it. The other updateXxxInputRechnerIcon methods below follow the same pattern with
	 * their own object names.
	 */
	public void updateTaggeldInputRechnerIcon()
	{
		try {
			if( fManager != null )
			{
				taggeldExported = fManager.findObject("taggeldExported");
				updateTaggeldIcon(true);
			}
		} catch (ObjectNotDeclaredError e) {

			taggeldExported = null;
			updateTaggeldIcon( false );
		}
	}
	
	public void updateUvgzTaggeldInputRechnerIcon()
	{
		try {
			if( fManager != null )
			{
				uvgzTaggeldExported = fManager.findObject("uvgzTaggeldExported");
				updateUvgzTaggeldIcon( true );
			}
		} catch (ObjectNotDeclaredError e) {

			uvgzTaggeldExported = null;
			updateUvgzTaggeldIcon( false );
		}
	}
	
	public void updateUvgivInputRechnerIcon()
	{
		try {
			if( fManager != null )
			{
				uvgivExported = fManager.findObject("uvgivExported");
				updateUvgivIcon( true );
			}
		} catch (ObjectNotDeclaredError e) {

			uvgivExported = null;
			updateUvgivIcon( false );
		}
	}
	
	public void updateUvgHeIcon()
	{
		try {
			if( fManager != null )
			{
				uvgHeExported = fManager.findObject("uvgHeExported");
				updateUvgHeIcon( true );
			}
		} catch (ObjectNotDeclaredError e) {

			uvgHeExported = null;
			updateUvgHeIcon( false );
		}
	}
	
	public void updateIvHeIcon()
	{
		try {
			if( fManager != null )
			{
				ivHeExported = fManager.findObject("ivHeExported");
				updateIvHeIcon( true );
			}
		} catch (ObjectNotDeclaredError e) {

			ivHeExported = null;
			updateIvHeIcon( false );
		}
	}
	
	
	public void refreshGlobalCheckbox()
	{
		getPaymentPanel().refreshGlobalCheckbox();
	}
	
	
	public void clearWorkingRowAndSetCongruence(String congruenceName, int congruenceValue) {
		getPaymentPanel().clearWorkingRowAndSetCongruence( congruenceName, congruenceValue );		
	}
	
	/**
	 * The navigate methods use the field directly, which is safe because construction already
	 * created the kind panel through getHeaderPanel.
	 */
	public void navigateToKapitalleistung() {
		paymentKindPanel.navigateToKapitalleistung();
	}
	
	public void navigateToTaggeld() {
		paymentKindPanel.navigateToTaggeld();
	}

	public void navigateToKostenerstattung() {
		paymentKindPanel.navigateToKostenerstattung();
	}
	
	public void navigateToInvalidenrente() {
		paymentKindPanel.navigateToInvalidenrente();
	}
	
	public void navigateToAltersrente() {
		paymentKindPanel.navigateToAltersrente();
	}
	
	public void navigateToZusatzrente() {
		paymentKindPanel.navigateToZusatzrente();
	}
	
	public void navigateToRente(String buttonName) {
		paymentKindPanel.navigateToRente( buttonName );
	}
	
	public void navigateToHilfslosRente() {
		paymentKindPanel.navigateToHilfslosRente();
	}
	
	public void navigateToSonstigeRente() {
		paymentKindPanel.navigateToSonstigeRente();
	}
	/**
	 * Launches the wizard if its button is visible
	 */
	public void launchWizard() {
		// doClick runs the same listener as a user click, including the open-notice check.
		if( inputRechnerButton != null && inputRechnerButton .isVisible() )
		{
			inputRechnerButton.doClick();
		}
		
	}

	private JButton getDeleteAllButton() {
		if( deleteAllButton == null ) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			// Rows are deleted only when the warning returns 0.
			deleteAllButton.addActionListener( (e) -> {
				int result = LeoAlert.showWarning( this, "deleteAllRows", "", null);
				if( result == 0) {
					getPaymentPanel().deleteAllRows();
				}
				
			});
		}
		return deleteAllButton;
	}
	
	/**
	 * The button is shown only on the payment tab; it is called from the tab listener and from
	 * aboutToBeShown.
	 */
	private void updateDeleteAllButtonVisibility() {
		Component c = getInsuranceTabber().getSelectedComponent();
		boolean showButton = c == getPaymentPage();
		getDeleteAllButton().setVisible( showButton );
	}
}
