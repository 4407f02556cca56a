/*
 * Binds Swing widgets to named model objects found through an ObjectSpaceManager and keeps both
 * sides in step. Each widget's component name is turned into an object name by itemToObjectName.
 * connectItemToModel then looks the object up, subscribes this controller to its changes, copies
 * the model value into the widget with updateItem and, for writable widgets, subscribes to the
 * widget's action events (and focus events for text widgets). User edits come back through
 * actionPerformed or focusLost, which dispatch on the widget type to a processAction overload that
 * writes into the model; model changes reach the owning ControlledGUI through stateChanged.
 * setManager must run before connecting and disconnectItem before disconnect(), because the
 * name-based steps do nothing once the manager is null.
 */
package ifactory.leonardo.gui;

import ag.leonardo.leonardo.utils.LeoRgUtils;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.HouseholdTimeline;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Helper for control groups.
 * 
 * The purpose of this is to centralize the common functionality
 * provided by the high-level objects in world object space.
 * GUIControllers access the high-level objects through the
 * Leonardo NamedObject access mechanism.
 */
public class GUIController implements ActionListener, FocusListener, ChangeListener {
	/**
	 * Adjustment kinds passed to updateItem and connectItemToModel to choose between getValue,
	 * getFutureValue and getPastValue on the model object.
	 */
	public static final int TOTAL	= 0;
	public static final int FUTURE	= 1;
	public static final int PAST	= 2;

	/**
	 * Access modes: with READONLY the widget only follows the model, while with READWRITE its
	 * action events (and focus events for text widgets) also write back.
	 */
	public static final int READONLY	= 0;
	public static final int READWRITE	= 1;

	public static final String OK		= "OK";
	public static final String CANCEL	= "CANCEL";

	/**
	 * Extra adjustment kind honoured only by the IntegerField variant of updateItem, which reads
	 * the concrete value of a HouseholdTimeline and shows null for any other object.
	 */
	public final static int CONCRETE = 3;

	private static final Logger LOGGER = LogManager.getLogger(GUIController.class);

	/**
	 * Source of model lookups; it is null until setManager and again after disconnect(), and then
	 * most name-based connect, disconnect, update and dispatch steps are skipped.
	 */
	protected ObjectSpaceManager fManager;
	/**
	 * Owner that validates single widgets, runs commands and is told about model changes;
	 * disconnect() sets it to null.
	 */
	protected ControlledGUI		fGUI;
	
	/**
	 * Optional congruence key; when it is non-null, the FloatField and IntegerField updateItem
	 * variants call the congruence-taking getters instead of the plain ones.
	 */
	protected String			fCongruence;

	public GUIController(ControlledGUI gui) {
		super();
		fGUI = gui;
	}

	/**
	 * Shows the wait cursor while the event is handled and restores the default cursor in the
	 * finally block on the same target that setWaitCursor picked, so the cursor is reset even when
	 * processing throws. Only ObjectNotDeclaredError becomes an alert; other exceptions still
	 * propagate after the reset.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			setWaitCursor();

			if (ev.getSource() instanceof Component) {
				Component lSource = (Component) ev.getSource();
				doProcessAction(ev, lSource);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
		finally {
			if (fGUI instanceof ObjectSpacePanel) {
				ObjectSpacePanel objectSpacePanel = (ObjectSpacePanel) fGUI;
				if (objectSpacePanel.getRootFrame() != null)
					CursorHelper.setDefaultCursor(objectSpacePanel.getRootFrame());
				else
					CursorHelper.setDefaultCursor();
			} else if (fGUI instanceof ObjectSpaceFrame) {
				CursorHelper.setDefaultCursor((ObjectSpaceFrame) fGUI);
			} else if (fGUI instanceof ObjectSpaceDialog) {
				CursorHelper.setDefaultCursor((ObjectSpaceDialog) fGUI);
			} else {
				CursorHelper.setDefaultCursor();
			}

		}
	}
	/**
	 * Buttons and menu items are routed as commands without any model lookup. Every other source
	 * needs a manager, has its name resolved to a model object first and is then dispatched by
	 * type. The first matching instanceof wins, so the specific field classes come before
	 * JTextField and JComboBox, and a source of none of these types is looked up but otherwise
	 * ignored.
	 */
	private void doProcessAction(ActionEvent ev, Component lSource) {
		if (ev.getSource() instanceof JButton) {
			processAction(ev.getActionCommand(), (JButton) ev.getSource());
		}
		else if (ev.getSource() instanceof JMenuItem) {
			// Menu items skip the enable and disable handling that buttons get.
			processAction(ev.getActionCommand());
		}
		else if (fManager != null) {
			String lObjectName = itemToObjectName(lSource.getName());

			NamedObject lObject = fManager.findObject(lObjectName);

			if (lSource instanceof DateField) {
				processAction((DateField) lSource, lObject);
			}
			else if (lSource instanceof IntegerField) {
				processAction((IntegerField) lSource, lObject);
			}
			else if (lSource instanceof FloatField) {
				processAction((FloatField) lSource, lObject);
			}
			else if (lSource instanceof DateCombo) {
				processAction((DateCombo) lSource, lObject);
			}
			else if (lSource instanceof TextEntryField) {
				processAction((TextEntryField) lSource, lObject);
			}
			else if (lSource instanceof JTextField) {
				processAction((JTextField) lSource, lObject);
			}
			else if (lSource instanceof JCheckBox) {
				processAction((JCheckBox) lSource, lObject);
			}
			else if (lSource instanceof JComboBox) {
				processAction((JComboBox<?>) lSource, lObject);
			}
			else if (lSource instanceof BooleanRadioPanel) {
				processAction((BooleanRadioPanel) lSource, lObject);
			}
			else if (lSource instanceof RadioPanel) {
				processAction((RadioPanel) lSource, lObject);
			}
		}
	}
	/**
	 * Picks where to show the wait cursor: a panel's root frame if it has one, the frame or dialog
	 * itself, or the global default otherwise.
	 */
	private void setWaitCursor() {
		if (fGUI instanceof ObjectSpacePanel) {
			ObjectSpacePanel objectSpacePanel = (ObjectSpacePanel) fGUI;
			if (objectSpacePanel.getRootFrame() != null)
				CursorHelper.setWaitCursor(objectSpacePanel.getRootFrame());
			else
				CursorHelper.setWaitCursor();
		} else if (fGUI instanceof ObjectSpaceFrame) {
			ObjectSpaceFrame objectSpaceFrame = (ObjectSpaceFrame) fGUI;
			CursorHelper.setWaitCursor(objectSpaceFrame);
		} else if (fGUI instanceof ObjectSpaceDialog) {
			ObjectSpaceDialog objectSpaceDialog = (ObjectSpaceDialog) fGUI;
			CursorHelper.setWaitCursor(objectSpaceDialog);
		} else {
			CursorHelper.setWaitCursor();
		}
	}
	public void connectItem(JButton item) {
		item.addActionListener(this);
	}
	/**
	 * Colours the currently selected tab right away, so the highlight is correct before the first
	 * tab change.
	 */
	public void connectItem(JTabbedPane item) {
		item.addChangeListener(this);
		hiliteSelectedTab(item);
	}
	/**
	 * Subscribes to the model before syncing, then adds the widget listener last so the initial
	 * updateItem is not echoed back into the model through actionPerformed. A name that resolves
	 * to no declared object raises an alert and no listeners are added.
	 */
	public void connectItemToModel(BooleanRadioPanel item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject);
				item.addActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void connectItemToModel(DateCombo item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject);
				item.addActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void connectItemToModel(DateField item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject);
				item.addActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * With READONLY only the model subscription is made, so the field shows model values for the
	 * adjustment kind but user edits are never written back.
	 */
	public void connectItemToModel(FloatField item, int adjustmentKind, int mode) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject, adjustmentKind);				
				if (mode == READWRITE) {
					item.addActionListener(this);
				}
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * Same rule as the FloatField variant; CONCRETE is a meaningful adjustment kind only for
	 * integer fields.
	 */
	public void connectItemToModel(IntegerField item, int adjustmentKind, int mode) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject, adjustmentKind);
				if (mode == READWRITE) {
					item.addActionListener(this);
				}
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void connectItemToModel(RadioPanel item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject);
				item.addActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * Text entry fields default to the total value and full read-write binding.
	 */
	public void connectItemToModel(TextEntryField item) {
		connectItemToModel(item, TOTAL, READWRITE);
	}
	/**
	 * In READWRITE mode the field also gets a focus listener, but focusLost skips TextEntryField
	 * sources, so its edits reach the model only through action events.
	 */
	public void connectItemToModel(TextEntryField item,
	int adjustmentKind, int mode) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject, adjustmentKind);
				if (mode == READWRITE) {
					item.addActionListener(this);
					item.addFocusListener(this);
				}
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void connectItemToModel(JCheckBox item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject);
				item.addActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * Adding the action listener after updateItem matters here in particular, because a combo box
	 * fires action events when its selection is set programmatically.
	 */
	public void connectItemToModel(JComboBox<?> item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject);
				item.addActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * Text components default to TOTAL and READWRITE.
	 */
	public void connectItemToModel(JTextComponent item) {
		connectItemToModel(item, TOTAL, READWRITE);
	}
	/**
	 * Only JTextField subclasses get an action listener; other text components, such as text
	 * areas, commit their text solely when focus is lost, through processFocusLost.
	 */
	public void connectItemToModel(JTextComponent item,
	int adjustmentKind, int mode) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());

				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.addChangeListener(this);
				updateItem(item, lObject, adjustmentKind);
				if (mode == READWRITE) {
					if (item instanceof JTextField)
						((JTextField) item).addActionListener(this);
					item.addFocusListener(this);
				}
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * Only drops references: listeners already added to widgets and model objects stay attached,
	 * and the disconnectItem methods can no longer remove them afterwards because they need the
	 * manager.
	 */
	public void disconnect() {
		fGUI = null;
		fManager = null;
	}
	/**
	 * Looks the object up again by the widget's current name, so the name must not have changed
	 * since connecting.
	 */
	public void disconnectItem(BooleanRadioPanel item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				item.removeActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void disconnectItem(DateCombo item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				item.removeActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void disconnectItem(DateField item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				item.removeActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * Defaults to READWRITE; pass the mode used when connecting so that the listeners removed
	 * match those added.
	 */
	public void disconnectItem(FloatField item) {
		disconnectItem(item, READWRITE);
	}
	public void disconnectItem(FloatField item, int mode) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				if (mode == READWRITE) {
					item.removeActionListener(this);
				}
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void disconnectItem(IntegerField item) {
		disconnectItem(item, READWRITE);
	}
	public void disconnectItem(IntegerField item, int mode) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				if (mode == READWRITE) {
					item.removeActionListener(this);
				}
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void disconnectItem(RadioPanel item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				item.removeActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void disconnectItem(TextEntryField item) {
		disconnectItem(item, READWRITE);
	}
	public void disconnectItem(TextEntryField item, int mode) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				if (mode == READWRITE) {
					item.removeActionListener(this);
					item.removeFocusListener(this);
				}
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void disconnectItem(JCheckBox item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				item.removeActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void disconnectItem(JComboBox<?> item) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());
				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				item.removeActionListener(this);
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	public void disconnectItem(JTabbedPane item) {
		item.removeChangeListener(this);
	}
	public void disconnectItem(JTextComponent item) {
		disconnectItem(item, READWRITE);
	}
	public void disconnectItem(JTextComponent item, int mode) {
		try {
			if (fManager != null) {
				String lObjectName = itemToObjectName(item.getName());

				NamedObject lObject = fManager.findObject(lObjectName);
				lObject.removeChangeListener(this);
				if (mode == READWRITE) {
					if (item instanceof JTextField)
						((JTextField) item).removeActionListener(this);
					item.removeFocusListener(this);
				}
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * Nothing happens when focus is gained; edits are committed only when focus is lost.
	 */
	@Override
	public void focusGained(FocusEvent ev) {
	}
	@Override
	public void focusLost(FocusEvent ev) {
		try {
			if (ev.getSource() instanceof Component) {
				Component lSource = (Component) ev.getSource();

				// Nothing is committed when the manager is missing or its object space is empty.
				if (	fManager != null &&
						!fManager.getObjectSpace().isEmpty()) {

					String lObjectName = itemToObjectName(lSource.getName());
					NamedObject lObject = fManager.findObject(lObjectName);

					// These field types are tested first so they never fall through to the
					// JTextComponent branch; their values are written by actionPerformed instead.
					if (lSource instanceof DateField) {
						; // already processed
					}
					else if (lSource instanceof IntegerField) {
						; // already processed
					}
					else if (lSource instanceof FloatField) {
						; // already processed
					}
					else if (lSource instanceof TextEntryField) {
						; // already processed
					}
					else if (lSource instanceof JTextComponent) {
						processFocusLost((JTextComponent) lSource, lObject);
					}
				}
			}
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * Resets every tab to black and then marks the selected one red.
	 */
	public void hiliteSelectedTab(JTabbedPane pane) {
		try {
			for (int i = 0; i < pane.getTabCount(); i++) {
				pane.setForegroundAt(i, Color.black);
			}
			pane.setForegroundAt(pane.getSelectedIndex(), Color.red);
		}
		catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(null, e);
		}
	}
	/**
	 * Strips one leading '$' and replaces every underscore with a dot, e.g. "$a_b_c" gives "a.b.c"
	 * and "a_b" gives "a.b"; an empty name stays empty.
	 */
	public String itemToObjectName(String itemName) {
		String lObjectName;
		if (	!itemName.isEmpty() && itemName.charAt(0) == '$') {
			lObjectName =
				itemName.substring(1).replace('_','.');
		}
		else {
			lObjectName =
				itemName.replace('_','.');
		}
		return lObjectName;
	}
	/**
	 * Index 0 maps to false and any other index to true, the inverse of the mapping in updateItem.
	 */
	private void processAction(BooleanRadioPanel source, NamedObject object) {
		object.setValue(source.getSelectedIndex() != 0);
	}
	/**
	 * The owning GUI validates the entry first; on rejection the widget is reset from the model
	 * instead, so a rejected date never reaches the model. The bound object must be a NamedDate or
	 * the cast fails.
	 */
	private void processAction(DateCombo source, NamedObject object) {
		NamedDate lDate = (NamedDate) object;
		if (fGUI.validateSingle(source, true)) {
			lDate.setSymbolicValue(source.getDate());
		}
		else {
			updateItem(source, object);
		}
	}

	/**
	 * Same validate-or-revert rule as for DateCombo, with the same NamedDate precondition.
	 */
	private void processAction(DateField source, NamedObject object) {
		NamedDate	lDate;

		lDate = (NamedDate) object;
		if (fGUI.validateSingle(source, true)) {
			lDate.setSymbolicValue(source.getDate());
		}
		else {
			updateItem(source, object);
		}
	}
	
	/**
	 * Float, integer and text entry fields write their value without any validation by the GUI.
	 */
	private void processAction(FloatField source, NamedObject object) {
		object.setValue(source.getValue());
	}
	private void processAction(IntegerField source, NamedObject object) {
		object.setValue(source.getValue());
	}
	/**
	 * Validate-or-revert as for dates; the stored value is the selected index.
	 */
	private void processAction(RadioPanel source, NamedObject object) {
		if (fGUI.validateSingle(source, true)) {
			object.setValue(source.getSelectedIndex());
		}
		else {
			updateItem(source, object);
		}
	}
	private void processAction(TextEntryField source, NamedObject object) {
		object.setValue(source.getValue());
	}
	/**
	 * Buttons whose command starts with "DEL" stay enabled; all others are disabled while the
	 * command runs and re-enabled in the finally block even if it throws. postProcessCommand runs
	 * only on normal completion, and fGUI is checked first because disconnect() sets it to null.
	 */
	private void processAction(String command, JButton source) {
		if (!command.startsWith("DEL"))
			source.setEnabled(false);

		try {
			fGUI.processCommand(command, null);
		}
		finally {
			if (!command.startsWith("DEL"))
				source.setEnabled(true);
		}

		if (fGUI != null) {
			fGUI.postProcessCommand(command, null);
		}
	}

	private void processAction(JCheckBox source, NamedObject object) {
		if (source.isSelected()) {
			object.setValue(Boolean.TRUE);
		}
		else {
			object.setValue(Boolean.FALSE);
		}
	}
	/**
	 * For the object named "rechnungsgrundlage" the combo index is translated by LeoRgUtils into
	 * the stored integer; every other combo stores the raw selected index.
	 */
	private void processAction(JComboBox<?> source, NamedObject object) {
		if("rechnungsgrundlage".equals(object.getName())) {
			object.setValue(LeoRgUtils.mapRgComboIndexToNamedInteger(source.getSelectedIndex()));
		}
		else {
			object.setValue(source.getSelectedIndex());
		}
	}
	private void processAction(String command) {
		fGUI.processCommand(command, null);
	}
	private void processAction(JTextField source, NamedObject object) {
		object.setValue(source.getText());
	}
	/**
	 * Writes the raw text with no validation or type conversion.
	 */
	public void processFocusLost(JTextComponent source, NamedObject object) {
		object.setValue(source.getText());
	}
	public void setCongruence() {
	}
	public void setCongruence(String congruence) {
		fCongruence = congruence;
	}
	public void setManager(ObjectSpaceManager manager) {
		fManager = manager;
	}
	/**
	 * Receives events from two kinds of source: tab panes registered by connectItem, which are
	 * re-highlighted before the GUI re-enables its commands, and model objects registered by
	 * connectItemToModel, which are passed to the GUI through objectChanged.
	 */
	@Override
	public void stateChanged(ChangeEvent ev) {
		if (ev.getSource() instanceof JTabbedPane) {
			JTabbedPane lPane = (JTabbedPane) ev.getSource();
			hiliteSelectedTab(lPane);
			fGUI.enableCommands();
		}
		else if (ev.getSource() instanceof NamedObject) {
			NamedObject namedObject = (NamedObject) ev.getSource();
			fGUI.objectChanged(namedObject);
		}
	}

	/**
	 * Selects index 1 for true and 0 for false. A non-Boolean value, including null, leaves the
	 * panel as it is and writes 0 to the model.
	 */
	public void updateItem(BooleanRadioPanel item, NamedObject object) {
		Object lValue = object.getValue();
		if (lValue instanceof Boolean) {
			boolean boolVal = ((Boolean) lValue).booleanValue();
			item.setSelectedIndex(boolVal ? 1 : 0);
		}
		else {
			object.setValue(0);
		}
	}

	/**
	 * Shows the symbolic value of the date, the same form that processAction writes back.
	 */
	public void updateItem(DateCombo item, NamedObject object) {
		NamedDate lDate = (NamedDate) object;
		item.setDate(lDate.getSymbolicValue());
	}

	public void updateItem(DateField field, NamedObject nobj) {
		NamedDate lDate = (NamedDate) nobj;
		field.setDate(lDate.getSymbolicValue());
	}

	/**
	 * Resolves the field's own name to its model object and then fills the field for the given
	 * adjustment kind; does nothing without a manager.
	 */
	public void updateItem(FloatField item, int adjustmentKind) {
		if (fManager != null) {
			String lObjectName = itemToObjectName(item.getName());

			NamedObject lObject = fManager.findObject(lObjectName);
			updateItem(item, lObject, adjustmentKind);
		}
	}
	/**
	 * Plain variant: always shows the total value and ignores fCongruence.
	 */
	public void updateItem(FloatField item, NamedObject object) {
		Object lValue = object.getValue();
		item.setValue(lValue);
	}
	/**
	 * The congruence getters are used only when a key is set and the object has at least one
	 * congruence; for example, with fCongruence set but getCongruenceCount() returning 0, FUTURE
	 * still calls getFutureValue(). Any other kind, including CONCRETE, leaves the value null.
	 */
	public void updateItem(FloatField item, NamedObject object, int adjustmentKind) {
		Object lValue = null;
		switch(adjustmentKind) {
			case TOTAL:
				if (fCongruence == null || object.getCongruenceCount() == 0)
					lValue = object.getValue();
				else
					lValue = object.getValue(fCongruence);
				break;
			case FUTURE:
				if (fCongruence == null || object.getCongruenceCount() == 0)
					lValue = object.getFutureValue();
				else
					lValue = object.getFutureValue(fCongruence);
				break;
			case PAST:
				if (fCongruence == null || object.getCongruenceCount() == 0)
					lValue = object.getPastValue();
				else
					lValue = object.getPastValue(fCongruence);
				break;
		};
		item.setValue(lValue);
	}

	public void updateItem(IntegerField item, int adjustmentKind) {
		if (fManager != null) {
			String lObjectName = itemToObjectName(item.getName());

			NamedObject lObject = fManager.findObject(lObjectName);
			updateItem(item, lObject, adjustmentKind);
		}
	}
	public void updateItem(IntegerField item, NamedObject object) {
		Object lValue = object.getValue();
		item.setValue(lValue);
	}

	/**
	 * Unlike the FloatField variant, this picks the congruence getters whenever fCongruence is
	 * non-null, without checking the object's congruence count. CONCRETE is handled only here, and
	 * any kind outside the four gives null.
	 */
	public void updateItem(IntegerField item, NamedObject object, int adjustmentKind) {
		Object lValue = null;
		switch(adjustmentKind) {
			case TOTAL:
				if (fCongruence == null)
					lValue = object.getValue();
				else
					lValue = object.getValue(fCongruence);
				break;
			case FUTURE:
				if (fCongruence == null)
					lValue = object.getFutureValue();
				else
					lValue = object.getFutureValue(fCongruence);
				break;
			case PAST:
				if (fCongruence == null)
					lValue = object.getPastValue();
				else
					lValue = object.getPastValue(fCongruence);
				break;
			case CONCRETE:
				if (object instanceof HouseholdTimeline)
					lValue = ((HouseholdTimeline) object).getConcreteValue();
				else
					lValue = null;
				break;
		};
		item.setValue(lValue);
	}
	/**
	 * A non-Integer value, including null, leaves the selection unchanged and writes 0 to the
	 * model.
	 */
	public void updateItem(RadioPanel item, NamedObject object) {
		Object lValue = object.getValue();
		if (lValue instanceof Integer) {
			int intVal = ((Integer) lValue).intValue();
			item.setSelectedIndex(intVal);
		}
		else {
			object.setValue(0);
		}
	}

	public void updateItem(TextEntryField item, int adjustmentKind) {
		if (fManager != null) {
			String lObjectName = itemToObjectName(item.getName());

			NamedObject lObject = fManager.findObject(lObjectName);
			updateItem(item, lObject, adjustmentKind);
		}
	}
	public void updateItem(TextEntryField item, NamedObject object) {
		Object lValue = object.getValue();
		item.setValue(lValue);
	}
	/**
	 * Ignores fCongruence; kinds other than TOTAL, FUTURE and PAST pass null to the field.
	 */
	public void updateItem(TextEntryField item, NamedObject object, int adjustmentKind) {
		Object lValue = null;
		switch(adjustmentKind) {
			case TOTAL:
				lValue = object.getValue();
				break;
			case FUTURE:
				lValue = object.getFutureValue();
				break;
			case PAST:
				lValue = object.getPastValue();
				break;
		};
		item.setValue(lValue);
	}
	/**
	 * A null value is written back as FALSE while the box keeps its current state; a non-null
	 * value must be a Boolean.
	 */
	public void updateItem(JCheckBox item, NamedObject object) {
		Object lValue = object.getValue();
		if (lValue != null) {
			item.setSelected(((Boolean)lValue).booleanValue());
		}
		else {
			object.setValue(Boolean.FALSE);
		}
	}
	/**
	 * When the value is not an Integer, both branches write a default to the model while the combo
	 * keeps its selection: 2 for "rechnungsgrundlage" and 0 otherwise.
	 */
	public void updateItem(final JComboBox<?> item, final NamedObject object) {
		final Object lValue = object.getValue();
		if("rechnungsgrundlage".equals(object.getName())) {
			if (lValue instanceof Integer) {
				item.setSelectedIndex(LeoRgUtils.mapNamedIntegerToComboIndex(((Integer) lValue).intValue()));
			} else {
				object.setValue(2);
			}
		}
		else {
			if (lValue instanceof Integer) {
				item.setSelectedIndex(((Integer) lValue).intValue());
			} else {
				object.setValue(0);
			}
		}
	}

	public void updateItem(JTextComponent item, int adjustmentKind) {
		if (fManager != null) {
			String lObjectName = itemToObjectName(item.getName());

			NamedObject lObject = fManager.findObject(lObjectName);
			updateItem(item, lObject, adjustmentKind);
		}
	}
	/**
	 * A null value shows as the empty string; anything else is shown through toString.
	 */
	public void updateItem(JTextComponent item, NamedObject object) {
		Object lValue = object.getValue();
		if (lValue != null) {
			item.setText(lValue.toString());
		}
		else {
			item.setText("");
		}
	}
	/**
	 * An unknown kind leaves the value null and clears the text.
	 */
	public void updateItem(JTextComponent item, NamedObject object, int adjustmentKind) {
		Object lValue = null;
		switch(adjustmentKind) {
			case TOTAL:
				lValue = object.getValue();
				break;
			case FUTURE:
				lValue = object.getFutureValue();
				break;
			case PAST:
				lValue = object.getPastValue();
				break;
		};
		if (lValue != null) {
			item.setText(lValue.toString());
		}
		else {
			item.setText("");
		}
	}
	/**
	 * Colours a field by the object's "imported" attribute: 1 and 2 each pick an import colour
	 * from LeoColors and return early. Every other case ends in black, including a null object and
	 * an exception while reading, which is logged.
	 */
	public void detectImportedData(JComponent field, NamedObject nobj) {
		try {
			if (nobj != null) {
				Object obj = nobj.getAttribute("imported");
				if (obj instanceof Integer) {
					Integer intObj = (Integer)obj;
					if (intObj.intValue() == 1) {
						field.setForeground(LeoColors.SUVA_IMPORT_COLOR);
						return;
					}
					else if (intObj.intValue() == 2) {
						field.setForeground(LeoColors.VERTIGO_IMPORT_COLOR);
						return;
					}
				}
			}
		}
		catch (Exception e) {
			IFAlert.logError(e);
		}
		field.setForeground(Color.black);
	}
	/**
	 * Same colouring rule as the two-argument variant, but the object is found from the item's
	 * name. fManager is used here without a null check, so with no manager the lookup throws, the
	 * exception is logged and the foreground ends black.
	 */
	public void detectImportedData(JComponent item) {
		try {
			String lObjectName = itemToObjectName(item.getName());
			NamedObject lObject = fManager.findObject(lObjectName);
			if (lObject != null) {
				Object obj = lObject.getAttribute("imported");
				if (obj instanceof Integer) {
					Integer intObj = (Integer)obj;
					if (intObj.intValue() == 1) {
						item.setForeground(LeoColors.SUVA_IMPORT_COLOR);
						return;
					}
					else if (intObj.intValue() == 2) {
						item.setForeground(LeoColors.VERTIGO_IMPORT_COLOR);
						return;
					}
				}
			}
		}
		catch (Exception e) {
			LOGGER.error(e);		
		}
		item.setForeground(Color.black);
	}

}
