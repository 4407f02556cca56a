/*
 * A table column of float cells with a calculator button per row; the button's icon shows whether
 * the per-person percentages stored in a timeline period still match what the matching calculation
 * dialog would compute now. updateCalculatorIcon defers the check with a one-shot Swing timer per
 * renderer, then doTheUpdateCalculatorIcon finds the row's period and picks the Erwerb, household
 * or Renten handler by the button's action command. The header gets a label, a tooltip and a click
 * listener that opens a quote variant dialog over periodsListModel, so setPeriodsListModel must be
 * called before the header is clicked. Renderers handed out are kept in a list that
 * expandCollapseAll uses to reach the enclosing container; entries are pruned each time a new
 * renderer is created.
 */
package ifactory.leonardo.gui.panellist;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAErwerb;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAHaushalt;
import ifactory.leonardo.gui.masks.input.death.BestimmungVARenten;
import ifactory.leonardo.gui.masks.input.death.HouseholdDeathPanel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.FrameUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class FloatButtonColumnVA extends FloatButtonColumn {

	private static final String PARTNER = "partner";
	/**
	 * Shown when every compared value matches; calcRedIcon is shown on any mismatch or when the
	 * dialog reports no result or no data.
	 */
	private static Icon calcIcon = Images.CALCULATOR16_OK_ICON;
	private static Icon calcRedIcon = Images.CALCULATOR16_ICON;
	/**
	 * Used only for its roundValue, so calculated and stored values are rounded the same way
	 * before they are compared with equals.
	 */
	private static FloatField roundFloatField = new FloatField();
	/**
	 * Pending one-shot timer per renderer, keyed by the renderer's hashCode; an entry is removed
	 * once its timer has fired.
	 */
	private HashMap<Integer, Timer> timersMap = new HashMap<Integer, Timer>();
	private PeriodsListModel periodsListModel;
	private String actionCommand;
	private ArrayList<JComponent> renderers = new ArrayList<>();

	public FloatButtonColumnVA(Object headerValue, int width,
			int[] minMaxArray, int iconType, String actionCommand) {
		super(headerValue, width, minMaxArray, iconType, actionCommand, true);
		this.actionCommand = actionCommand;
	}

	/**
	 * Null-tolerant equality: two nulls count as equal, and a null first argument never equals a
	 * non-null second one.
	 */
	private static boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null) {
			return obj2 == null;
		}
		return obj1.equals(obj2);
	}

	/**
	 * Household check, which adds one precondition over the other two handlers: the dialog total
	 * must equal the period's start value once both are rounded to whole numbers.
	 */
	private void handleHouseholdCalcIcon(TimelinePeriod period,
			PeriodRowPanel periodRowPanel, ActionPanel panel) {
		// The dialog gets no owner and the row's value from model column 2; it is disposed at once
		// and afterwards only queried for its results.
		BestimmungVAHaushalt householdVADialog = new BestimmungVAHaushalt(
				null, period.getManager(), period,
				(Number) periodRowPanel.getPanelList().getModel()
						.getValue(periodRowPanel.getRowIndex(), 2));
		householdVADialog.dispose();
		Object calcTotalPercValue = householdVADialog
				.fetchResultQuota();
		Number startValue = getTheStartValue(period);
		Number calcTotal = getCalcTotal(householdVADialog);
		// Both sides are whole-number floats from Math.round, e.g. 49.6 and 50.2 both become 50.0
		// and pass; two nulls also pass.
		if (!sameObjects(calcTotal, startValue)) {
			panel.getButton().setIcon(calcRedIcon);
			return;
		}
		if (calcTotalPercValue == null
				|| !householdVADialog.hasData()) {
			panel.getButton()
					.setIcon(calcRedIcon);
			return;
		}
		List<NamedPerson> persons = period.getManager()
				.queryVersorgtePersonen();
		boolean redIcon = false;
		for (NamedPerson person : persons) {

			String name = person.getName();
			
			Number calcVal = getCalcVal(householdVADialog, person, name);
			// Stored values live under "rawpersanrech" plus the person's name; a missing attribute
			// is compared as 0.
			Object modelVal = period.getAttribute("rawpersanrech" + name);
			if (modelVal == null) {
				modelVal = 0F;
			}
			float modelValFloat = (float) roundFloatField
					.roundValue(((Number) modelVal).doubleValue());
			modelVal = modelValFloat;
			// Both sides are boxed Floats rounded by the same FloatField, so Float.equals holds
			// exactly when they round to the same float; the first mismatching person ends the
			// loop.
			if (!calcVal.equals(modelVal)) {
				redIcon = true;
				break;
			}
		}
		panel.getButton().setIcon(
				redIcon ? calcRedIcon : calcIcon);
	}

	/**
	 * Per-person calculated percentage. For "partner" with no direct value it is derived: e.g.
	 * Versorgtevarteil 60 minus Erwversorgte2 20 gives 40, and with Erwversorger 80 this gives
	 * 100*40/80 = 50. A value that is still null becomes 0 before rounding.
	 */
	private Number getCalcVal(BestimmungVAHaushalt householdVADialog,
			NamedPerson person, String name) {
		Number calcVal = householdVADialog
				.getPersonVersorgausfallTotalProz(person);
		if (calcVal == null && name.equals(PARTNER)) {
			Number lPartnerAusfallTotal = null;
			Number lVersorgtevarteil = householdVADialog.getVersorgteVarteil();
			Number lErwversorgte2 = householdVADialog.getErwversorgte2();
			lPartnerAusfallTotal = getPartnerAusfallTotal(lVersorgtevarteil, lErwversorgte2);
			Number lErwversorger = householdVADialog.getErwversorger();
			if (lErwversorger != null && lPartnerAusfallTotal != null) {
				Float val = getVal(lPartnerAusfallTotal, lErwversorger);
				calcVal = val;
			}
		}
		if (calcVal == null) {
			calcVal = 0F;
		}
		float calcValFloat = (float) roundFloatField.roundValue(calcVal
				.doubleValue());
		calcVal = calcValFloat;
		return calcVal;
	}

	private Number getPartnerAusfallTotal(Number lVersorgtevarteil,
			Number lErwversorgte2) {
		Number lPartnerAusfallTotal;
		// The floor check below uses intValue, so a small negative result such as -0.5 truncates
		// to 0 and is kept, not replaced by 0; a null result stays null and skips the division in
		// getCalcVal.
		lPartnerAusfallTotal = MathUtils.subtractNumbers(lVersorgtevarteil, lErwversorgte2);
		if (lPartnerAusfallTotal != null && lPartnerAusfallTotal.intValue() < 0) {
			lPartnerAusfallTotal = 0;
		}
		return lPartnerAusfallTotal;
	}

	/**
	 * Float division: an Erwversorger of 0 yields Infinity, or NaN when the total is also 0. NaN
	 * fails the < 0 test and is returned unchanged.
	 */
	private Float getVal(Number lPartnerAusfallTotal, Number lErwversorger) {
		Float val = (float) (100.0 * lPartnerAusfallTotal.floatValue()
				/ lErwversorger.floatValue());
		if (val < 0F) {
			val = 0F;
		}
		return val;
	}

	/**
	 * Rounds the period's "startvalue" to a whole number stored as a float; null stays null so
	 * sameObjects can handle it.
	 */
	private Number getTheStartValue(TimelinePeriod period) {
		Number startValue = (Number) period.getAttribute("startvalue");
		if (startValue != null) {
			startValue = (float) Math.round(startValue.doubleValue());
		}
		return startValue;
	}

	private Number getCalcTotal(BestimmungVAHaushalt householdVADialog) {
		Number calcTotal = householdVADialog
				.getTotal();
		if (calcTotal != null) {
			calcTotal = (float) Math.round(calcTotal.doubleValue());
		}
		return calcTotal;
	}

	/**
	 * Same comparison as the household check, but without the total-versus-start-value test; a
	 * missing partner value falls back to the dialog's getpartnerTotalPerc.
	 */
	private void handleRentenCalcIcon(TimelinePeriod period,
			PeriodRowPanel periodRowPanel, ActionPanel panel) {
		BestimmungVARenten lRenteVAEDialog = new BestimmungVARenten(
				null, period.getManager(), period,
				(Number) periodRowPanel.getPanelList().getModel()
						.getValue(periodRowPanel.getRowIndex(), 2));
		lRenteVAEDialog.dispose();
		Object calcTotalPercValue = lRenteVAEDialog.fetchResultQuota();
		if (calcTotalPercValue == null
				|| !lRenteVAEDialog.hasData()) {
			panel.getButton()
					.setIcon(calcRedIcon);
			return;
		}
		List<NamedPerson> persons = period.getManager()
				.queryVersorgtePersonen();
		boolean redIcon = false;
		for (NamedPerson person : persons) {

			String name = person.getName();
			Number calcVal = lRenteVAEDialog
					.getPersonVersorgausfallTotalProz(person);
			if (calcVal == null && name.equals(PARTNER)) {
				calcVal = lRenteVAEDialog.getpartnerTotalPerc();
			}
			if (calcVal == null) {
				calcVal = 0F;
			}
			float calcValFloat = (float) roundFloatField.roundValue(calcVal
					.doubleValue());
			calcVal = calcValFloat;
			Object modelVal = period.getAttribute("rawpersanrech" + name);
			if (modelVal == null) {
				modelVal = 0F;
			}
			float modelValFloat = (float) roundFloatField
					.roundValue(((Number) modelVal).doubleValue());
			modelVal = modelValFloat;
			if (!calcVal.equals(modelVal)) {
				redIcon = true;
				break;
			}
		}
		panel.getButton()
				.setIcon(redIcon ? calcRedIcon : calcIcon);
	}


	/**
	 * Identical in structure to handleRentenCalcIcon, but built on the Erwerb dialog; the
	 * "partner" literal matches the PARTNER constant.
	 */
	private void handleErwerbCalcIcon(TimelinePeriod period,
			PeriodRowPanel periodRowPanel, ActionPanel panel) {
		BestimmungVAErwerb lVAEDialog = new BestimmungVAErwerb(null, period.getManager(), period,
				(Number) periodRowPanel.getPanelList().getModel()
						.getValue(periodRowPanel.getRowIndex(), 2));
		lVAEDialog.dispose();
		Object calcTotalPercValue = lVAEDialog.fetchResultQuota();
		if (calcTotalPercValue == null
				|| !lVAEDialog.hasData()) {
			panel.getButton().setIcon(calcRedIcon);
			return;
		}
		List<NamedPerson> persons = period.getManager().queryVersorgtePersonen();
		boolean redIcon = false;
		for (NamedPerson person : persons) {

			String name = person.getName();
			Number calcVal = lVAEDialog.getPersonVersorgausfallTotalProz(person);
			if (calcVal == null && name.equals("partner")) {
				calcVal = lVAEDialog.getpartnerTotalPerc();
			}
			if (calcVal == null) {
				calcVal = 0F;
			}
			float calcValFloat = (float) roundFloatField.roundValue(calcVal.doubleValue());
			calcVal = calcValFloat;
			Object modelVal = period.getAttribute("rawpersanrech" + name);
			if (modelVal == null) {
				modelVal = 0F;
			}
			float modelValFloat = (float) roundFloatField.roundValue(((Number) modelVal).doubleValue());
			modelVal = modelValFloat;
			if (!calcVal.equals(modelVal)) {
				redIcon = true;
				break;
			}
		}
		panel.getButton().setIcon(
				redIcon ? calcRedIcon : calcIcon);
	}

	/**
	 * Runs from the timer. Disabled buttons keep their current icon, and only renderers sitting
	 * directly in a PeriodRowPanel are checked.
	 */
	private void doTheUpdateCalculatorIcon(JComponent cellRenderer) {
		ActionPanel lPanel = (ActionPanel) cellRenderer;
		if(!lPanel.getButton().isEnabled()){
			return;
		}
		Container parent = lPanel.getParent();
		TimelinePeriod lPeriod = null;
		if (parent instanceof PeriodRowPanel) {
			PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
			// The renderer's position among the row's components is the index passed to
			// getAssignedPeriod to find the period shown in that cell.
			int lColIndex = periodRowPanel.getComponentIndex(lPanel);
			TimelinePeriodModel model = (TimelinePeriodModel) periodRowPanel
					.getPanelList().getModel();
			if (model != null) {
				lPeriod = ((TimelinePeriodModel) periodRowPanel.getPanelList()
						.getModel()).getAssignedPeriod(lColIndex);
				if (lPeriod != null) {
					ObjectSpaceManager manager = lPeriod.getManager();
					// Cases whose kind is 0 are never checked, so their icon is left as it is.
					if (manager.getCaseKind() != 0) {
						handleCalcIcon(lPanel, lPeriod, periodRowPanel);
					}
				}
			}
		}
	}

	/**
	 * Any action command other than the three listed leaves the icon untouched.
	 */
	private void handleCalcIcon(ActionPanel lPanel, TimelinePeriod lPeriod, PeriodRowPanel periodRowPanel) {
		if (lPanel.getButton().getActionCommand()
				.equals("DEATH_GELD_ERWERB_CALC")) {
			handleErwerbCalcIcon(lPeriod, periodRowPanel, lPanel);
		} else if(lPanel.getButton().getActionCommand()
				.equals("DEATH_HOUSEHOLD_CALC")) {
			handleHouseholdCalcIcon(lPeriod, periodRowPanel, lPanel);
		}
		else if(lPanel.getButton().getActionCommand().equals("DEATH_GELD_RENTEN_CALC")){
			handleRentenCalcIcon(lPeriod, periodRowPanel, lPanel);
		}
	}

	@Override
	public void updateCalculatorIcon(final JComponent cellRenderer,
			Object value) {
		// a pending update for the same renderer is replaced by the new one
		final Timer timer = new Timer(10, e -> {
			doTheUpdateCalculatorIcon(cellRenderer);
			timersMap.remove(cellRenderer.hashCode());
		});
		timer.setRepeats(false);
		Timer oldTimer = timersMap.put(cellRenderer.hashCode(), timer);
		if (oldTimer != null) {
			oldTimer.stop();
		}
		timer.start();
	}

	/**
	 * Runs on every setToolTipText call. A header click opens the household variant dialog, with
	 * three flags read from the current panel, when this column's command is DEATH_HOUSEHOLD_CALC,
	 * and the generic quote dialog otherwise; the owner is null if the header has no
	 * ObjectSpaceFrame ancestor.
	 */
	private void createMouseListener() {
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				JFrame owner = getRootFrame();
				if("DEATH_HOUSEHOLD_CALC".equals(actionCommand)){
					boolean hasSake2016Vi = hasSake2016Vi(owner);
					boolean hasSake2020Vi = hasSake2020Vi(owner);
					boolean hasSake2024Vi = hasSake2024Vi(owner);
					HhQuoteVariantDialog dialog = new HhQuoteVariantDialog(
							owner,LeonardoMessages
							.getString("damage.quoteWizardTitle"), //$NON-NLS-1$
							periodsListModel, hasSake2016Vi, hasSake2020Vi, hasSake2024Vi);
					FrameUtils.center(owner, dialog);
					dialog.setVisible(true);
				}else{
					QuoteVariantDialog dialog = new QuoteVariantDialog(
							owner,LeonardoMessages
							.getString("damage.quoteWizardTitle"), //$NON-NLS-1$
							periodsListModel);
					FrameUtils.center(owner, dialog);
					dialog.setVisible(true);
				}
			}
		};
		
		MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				Component comp = e.getComponent();
				comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		};
		
		// The header's colour and label change is queued on the event dispatch thread, while the
		// listeners below are attached straight away.
		SwingUtilities.invokeLater(()->{
			getHeaderRenderer().setForeground(Color.BLUE);
			setHeaderValue(DialogMessages
					.getString("html.damage.quoteproz")); //$NON-NLS-1$
			refreshHeaderRenderer();
		});
		
		getHeaderRenderer().addMouseMotionListener(mouseMotionAdapter);

		// Only JPanel children of the header receive the click listener and the red background;
		// the header itself gets only the cursor listener.
		Component[] comp = getHeaderRenderer().getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof JPanel) {
				comp[i].addMouseListener(mouseAdapter);
				comp[i].addMouseMotionListener(mouseMotionAdapter);
				comp[i].setBackground(Color.red);
			}
		}
	}

	/**
	 * Sets the tooltip on the header's JPanel children only, then installs the header's mouse
	 * listeners.
	 */
	@Override
	public void setToolTipText(String text) {
		Component[] comp = getHeaderRenderer().getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof JPanel) {
				((JComponent) comp[i]).setToolTipText(text);
			}
		}
		createMouseListener();
	}

	/**
	 * Walks up the parent chain from the header renderer and returns the first ObjectSpaceFrame
	 * found, or null if there is none.
	 */
	public ObjectSpaceFrame getRootFrame() {
		for (Component c = getHeaderRenderer(); c != null; c = c.getParent()) {
			if (c instanceof ObjectSpaceFrame) {
				return (ObjectSpaceFrame) c;
			}
		}
		return null;
	}

	public void setPeriodsListModel(PeriodsListModel periodsListModel) {
		this.periodsListModel = periodsListModel;
	}

	/**
	 * Sets the same blue label as the header setup, plus a fixed tooltip, without adding any
	 * listeners.
	 */
	public void refreshQuoteHeader() {
		getHeaderRenderer().setForeground(Color.BLUE);
		setHeaderValue(DialogMessages
				.getString("html.damage.quoteproz")); //$NON-NLS-1$

		String text = TooltipsMessages
				.getString("tod.versorgungausgeldleistung.versorgungsquoteinprozent"); //$NON-NLS-1$
		Component[] comp = getHeaderRenderer().getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof JPanel) {
				((JComponent) comp[i]).setToolTipText(text);
			}
		}

		refreshHeaderRenderer();
	}

	/**
	 * This and the two methods below are true only when the owner is a DocumentWindow whose
	 * current panel is a HouseholdDeathPanel reporting the flag; in every other case they return
	 * false.
	 */
	private boolean hasSake2016Vi(JFrame owner) {
		if(owner instanceof DocumentWindow){
			DocumentWindow dw = (DocumentWindow) owner;
			ObjectSpacePanel panel = dw.getCurrentPanel();
			if(panel instanceof HouseholdDeathPanel){
				HouseholdDeathPanel hh = (HouseholdDeathPanel) panel;
				return hh.hasSake2016Vi();
			}
		}
		return false;
	}
	
	private boolean hasSake2020Vi(JFrame owner) {
		if(owner instanceof DocumentWindow){
			DocumentWindow dw = (DocumentWindow) owner;
			ObjectSpacePanel panel = dw.getCurrentPanel();
			if(panel instanceof HouseholdDeathPanel){
				HouseholdDeathPanel hh = (HouseholdDeathPanel) panel;
				return hh.hasSake2020Vi();
			}
		}
		return false;
	}
	
	private boolean hasSake2024Vi(JFrame owner) {
		if(owner instanceof DocumentWindow){
			DocumentWindow dw = (DocumentWindow) owner;
			ObjectSpacePanel panel = dw.getCurrentPanel();
			if(panel instanceof HouseholdDeathPanel){
				HouseholdDeathPanel hh = (HouseholdDeathPanel) panel;
				return hh.hasSake2024Vi();
			}
		}
		return false;
	}

	@Override
	public JComponent getCellRenderer(int height) {
		// Each renderer is recorded, and the list is then pruned so it does not keep renderers
		// whose rows are gone.
		JComponent renderer = super.getCellRenderer(height);
		renderers.add(renderer);
		removeTheDeletedRenderers();
		return renderer;
	}

	/**
	 * Counts a renderer as gone when its row container still exists but has no parent of its own.
	 * Matches are collected first and removed afterwards, because removing from the list while
	 * iterating over it would throw ConcurrentModificationException.
	 */
	private void removeTheDeletedRenderers() {
		ArrayList<ActionPanel> deleted = null;
		for (JComponent renderer : renderers) {
			if(renderer instanceof ActionPanel){
				ActionPanel ap = (ActionPanel) renderer;
				Container parent = ap.getParent();
				if(parent != null && parent.getParent() == null){
					if(deleted == null){
						deleted = new ArrayList<>();
					}
					deleted.add(ap);
				}
			}
		}
		if(deleted != null){
			for (ActionPanel comp : deleted) {
				renderers.remove(comp);
			}
		}
	}

	@Override
	public void expandCollapseAll(boolean expand) {
		// Only the first recorded renderer is used to locate the container: renderer, row,
		// TimelinePeriodListPanel, then that panel's parent. Nothing happens if that first
		// renderer is disabled or this chain does not hold.
		if (!renderers.isEmpty()) {
			JComponent renderer = renderers.get(0);
			if (renderer instanceof ActionPanel && renderer.isEnabled()) {
				Component p1 = renderer.getParent();
				if (p1 != null) {
					p1 = p1.getParent();

					if (p1 instanceof TimelinePeriodListPanel) {
						// A non-null parent is always a Container, so this test works only as a
						// null check.
						if (p1.getParent() instanceof Container) {
							Container expPanel = p1.getParent();
							doExpandCollapseAll(expand, expPanel);
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only on direct TimelinePeriodListPanel children of the container; each one gets
	 * setExpanded(!expand) followed by toggleExpandedState, and other components are skipped.
	 */
	private void doExpandCollapseAll(boolean expand, Container expPanel) {
		for (Component tplp : expPanel.getComponents()) {
			if (tplp instanceof TimelinePeriodListPanel) {
				((TimelinePeriodListPanel) tplp).setExpanded(!expand);
				((TimelinePeriodListPanel) tplp).toggleExpandedState();
			}
		}
	}

}
