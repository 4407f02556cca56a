/*
 * Swing sub-panel that edits five attributes of a NamedObject through a number field, two text
 * areas, a yes/no radio group and a percentage field. Widgets are built lazily by private getters,
 * and initialize assembles them and registers one shared handler. Data flows two ways:
 * updateFromModel copies the attributes into the widgets, and updateModel writes them back.
 * updateModel runs on field actions, text-area focus loss, radio clicks, before setObject switches
 * objects and when the panel is hidden, so edits reach the current object without a separate save
 * step.
 */
package ifactory.leonardo.gui.masks.input;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.model.NamedObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class HaftplichtSubpanel extends ObjectSpacePanel {
  /**
   * Attribute keys shared by updateFromModel, updateModel and clearData; the keys "aus" and "grob"
   * are written as literals at each use instead.
   */
  private static final String DIREKT = "direkt";
  private static final String DECKUNG = "deckung";
  private static final String BEHALT = "behalt";
/**
 * One instance serves as both action and focus listener for every wired widget; transient keeps it
 * out of Java serialization.
 */
transient	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private FloatField ivjForderungfield;
	private JRadioButton ivjJaButton;
	private JLabel ivjJLabel2;
	private JLabel ivjJLabel21;
	private JLabel ivjJLabel22;
	private JLabel ivjJLabel2211;
	private JLabel ivjJLabel23;
	private JPanel ivjJPanel1;
	private JPanel ivjJPanel2;
	private JScrollPane ivjJScrollPane1;
	private JScrollPane ivjJScrollPane11;
	private JRadioButton ivjNeinButton;
	private IntegerField ivjSelbstbehaltField;
	private JTextArea ivjAustext;
	private JTextArea ivjDeckungtext;
	/**
	 * The object being edited; null until setObject is called, and while null both updateFromModel
	 * and updateModel return without doing anything.
	 */
	private NamedObject fModel;
	private JLabel ivjChangeableLabel;
	private RadioPanel ivjForderungsrechtRadioPanel;
	private JPanel ivjJPanel10;
	private JPanel ivjJPanel11;
	private JPanel ivjJPanel111;
	private JPanel ivjJPanel3;
	private JPanel ivjJPanel4;
	private JPanel ivjJPanel5;
	private JPanel ivjJPanel6;
	private JPanel ivjJPanel7;
	private JPanel ivjJPanel8;
	private JPanel ivjJPanel9;


	public HaftplichtSubpanel() {
		super();
		initialize();
	}

	/**
	 * Writes the widget state back before the panel is hidden, so values typed but not yet
	 * confirmed by an action or focus loss still reach fModel.
	 */
	@Override
	public void aboutToBeHidden() {
		super.aboutToBeHidden();
		updateModel();
	}

	/**
	 * Intentionally empty: the widgets are filled by setObject or updateFromModel, not when the
	 * panel is shown.
	 */
	@Override
	public void aboutToBeShown() {
	}

	/**
	 * Sets the label in front of the percentage field according to the
	 * selected yes/no option.
	 */
	public void changeLabel(boolean state)
	{
		// true selects the yes text and false the no text; callers pass selectedIndex == 0 as
		// true, so index 0 of the radio panel counts as the yes state.
		if (state)
		{
			getChangeableLabel().setText(
				InputMessages.getString("haftpflicht.yes"));
		} else
		{
			getChangeableLabel().setText(
				InputMessages.getString("haftpflicht.no"));
		}
	}

	/**
	 * Toggles every input and label together; a mask can use it to switch this whole section on or
	 * off as a unit.
	 */
	public void enableAllDescendants(boolean bool)
	{
		getAustext().setEnabled(bool);
		getChangeableLabel().setEnabled(bool);
		getDeckungtext().setEnabled(bool);
		getForderungfield().setEnabled(bool);
		getForderungsrechtRadioPanel().setEnabled(bool);
		getJaButton().setEnabled(bool);
		getNeinButton().setEnabled(bool);
		getJLabel2().setEnabled(bool);
		getJLabel21().setEnabled(bool);
		getJLabel22().setEnabled(bool);
		getJLabel2211().setEnabled(bool);
		getJLabel23().setEnabled(bool);
		getSelbstbehaltField().setEnabled(bool);
		// When disabling, the widgets are reset to their defaults, but fModel is not touched here;
		// the zeros and empty strings reach the model only at the next updateModel, for example
		// from aboutToBeHidden or setObject.
		if (!bool) {
			getSelbstbehaltField().setValue(0);
			getAustext().setText("");
			getDeckungtext().setText("");
			getForderungsrechtRadioPanel().setSelectedIndex(0);
			// Index 0 was just selected, so this always passes true and restores the yes label.
			changeLabel(getForderungsrechtRadioPanel().getSelectedIndex() == 0);
			getForderungfield().setValue(0F);
		}
	}

	/**
	 * Return the Austext property value.
	 * @return JTextArea
	 */
	private JTextArea getAustext() {
		// Lazy creation: the first call builds the component and every later call returns the same
		// instance, which the event handler relies on when it compares e.getSource() with this
		// getter's result.
		if (ivjAustext == null) {
			ivjAustext = new JTextArea();
			ivjAustext.setName("Austext");
		}
		return ivjAustext;
	}

	/**
	 * Return the ChangeableLabel property value.
	 * @return JLabel
	 */
	private JLabel getChangeableLabel() {
		if (ivjChangeableLabel == null) {
			ivjChangeableLabel = new JLabel();
			ivjChangeableLabel.setName("ChangeableLabel");
			// Initial text, replaced by the yes or no message as soon as changeLabel runs.
			ivjChangeableLabel.setText(LeonardoMessages.getString("haftpflichtversicherung.title5"));
		}
		return ivjChangeableLabel;
	}

	/**
	 * Return the Deckungtext property value.
	 * @return JTextArea
	 */
	private JTextArea getDeckungtext() {
		if (ivjDeckungtext == null) {
			ivjDeckungtext = new JTextArea();
			ivjDeckungtext.setName("Deckungtext");
		}
		return ivjDeckungtext;
	}

	/**
	 * Return the Forderungfield property value.
	 * @return FloatField
	 */
	private FloatField getForderungfield() {
		if (ivjForderungfield == null) {
			ivjForderungfield = new FloatField();
			ivjForderungfield.setName("Forderungfield");
			// Fixed preferred size keeps the percentage field narrow inside the left-aligned row
			// of JPanel4.
			ivjForderungfield.setPreferredSize(new Dimension(50, 19));
			ivjForderungfield.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjForderungfield;
	}

	/**
	 * Return the ForderungsrechtRadioPanel property value.
	 * @return RadioPanel
	 */
	private RadioPanel getForderungsrechtRadioPanel() {
		// Built with index 0 selected and holds a caption, a 20 by 16 spacer and the two radio
		// buttons in one left-aligned row.
		if (ivjForderungsrechtRadioPanel == null) {
			ivjForderungsrechtRadioPanel = new RadioPanel();
			ivjForderungsrechtRadioPanel.setName("ForderungsrechtRadioPanel");
			ivjForderungsrechtRadioPanel.setLayout(getForderungsrechtRadioPanelFlowLayout());
			ivjForderungsrechtRadioPanel.setSelectedIndex(0);
			ivjForderungsrechtRadioPanel.add(getJLabel2211(), getJLabel2211().getName());
			ivjForderungsrechtRadioPanel.add(getJPanel3(), getJPanel3().getName());
			ivjForderungsrechtRadioPanel.add(getJaButton(), getJaButton().getName());
			ivjForderungsrechtRadioPanel.add(getNeinButton(), getNeinButton().getName());
		}
		return ivjForderungsrechtRadioPanel;
	}

	/**
	 * Return the ForderungsrechtRadioPanelFlowLayout property value.
	 * @return FlowLayout
	 */
	private FlowLayout getForderungsrechtRadioPanelFlowLayout()  {
		// Layout factories build a new object on every call; each is called only once, from the
		// lazy getter that owns it.
		FlowLayout ivjForderungsrechtRadioPanelFlowLayout = null;
		ivjForderungsrechtRadioPanelFlowLayout = new FlowLayout();
		ivjForderungsrechtRadioPanelFlowLayout.setAlignment(FlowLayout.LEFT);
		ivjForderungsrechtRadioPanelFlowLayout.setVgap(0);
		return ivjForderungsrechtRadioPanelFlowLayout;
	}

	/**
	 * Return the JaButton property value.
	 * @return JRadioButton
	 */
	private JRadioButton getJaButton() {
		if (ivjJaButton == null) {
			ivjJaButton = new JRadioButton();
			ivjJaButton.setName("JaButton");
			// The action commands "Ja" and "Nein" are not read by the handler, which routes events
			// by source identity instead.
			ivjJaButton.setActionCommand("Ja");
			// Starts selected to match the radio panel's initial index 0 and the yes label.
			ivjJaButton.setSelected(true);
			ivjJaButton.setText(LeonardoMessages.getString("haftpflichtversicherung.radioyes"));
		}
		return ivjJaButton;
	}

	/**
	 * Return the JLabel2 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel2() {
		if (ivjJLabel2 == null) {
			ivjJLabel2 = new JLabel();
			ivjJLabel2.setName("JLabel2");
			ivjJLabel2.setText(LeonardoMessages.getString("haftpflichtversicherung.title1"));
		}
		return ivjJLabel2;
	}

	/**
	 * Return the JLabel21 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel21() {
		if (ivjJLabel21 == null) {
			ivjJLabel21 = new JLabel();
			ivjJLabel21.setName("JLabel21");
			ivjJLabel21.setText(LeonardoMessages.getString("haftpflichtversicherung.title2"));
		}
		return ivjJLabel21;
	}

	/**
	 * Return the JLabel22 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel22() {
		if (ivjJLabel22 == null) {
			ivjJLabel22 = new JLabel();
			ivjJLabel22.setName("JLabel22");
			ivjJLabel22.setText(LeonardoMessages.getString("haftpflichtversicherung.title3"));
		}
		return ivjJLabel22;
	}

	/**
	 * Return the JLabel2211 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel2211() {
		if (ivjJLabel2211 == null) {
			ivjJLabel2211 = new JLabel();
			ivjJLabel2211.setName("JLabel2211");
			ivjJLabel2211.setText(LeonardoMessages.getString("haftpflichtversicherung.title4"));
		}
		return ivjJLabel2211;
	}

	/**
	 * Return the JLabel23 property value.
	 * @return JLabel
	 */
	private JLabel getJLabel23() {
		if (ivjJLabel23 == null) {
			ivjJLabel23 = new JLabel();
			ivjJLabel23.setName("JLabel23");
			// Unit label shown after the percentage field, whose range updateFromPrefs sets to 0
			// to 100.
			ivjJLabel23.setText("%");
		}
		return ivjJLabel23;
	}

	/**
	 * Return the JPanel1 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel1() {
		// Lower section of the panel: the radio row above and the label, percentage field and %
		// row below.
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(getJPanel1GridLayout());
			ivjJPanel1.add(getForderungsrechtRadioPanel(), getForderungsrechtRadioPanel().getName());
			ivjJPanel1.add(getJPanel4());
			ivjJPanel1.setBorder(new TitledBorder(LeonardoMessages.getString("haft.border1")));
		}
		return ivjJPanel1;
	}

	/**
	 * Return the JPanel10 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel10() {
		if (ivjJPanel10 == null) {
			ivjJPanel10 = new JPanel();
			ivjJPanel10.setName("JPanel10");
			ivjJPanel10.setLayout(getJPanel10FlowLayout());
			ivjJPanel10.add(getJLabel22(), getJLabel22().getName());
		}
		return ivjJPanel10;
	}

	/**
	 * Return the JPanel10FlowLayout property value.
	 * @return FlowLayout
	 */
	private FlowLayout getJPanel10FlowLayout()  {
		FlowLayout ivjJPanel10FlowLayout = null;
		ivjJPanel10FlowLayout = new FlowLayout();
		ivjJPanel10FlowLayout.setAlignment(FlowLayout.LEFT);
		return ivjJPanel10FlowLayout;
	}

	/**
	 * Return the JPanel11 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new JPanel();
			ivjJPanel11.setName("JPanel11");
			// Width-only spacer of 5 pixels placed west of the first text column.
			ivjJPanel11.setPreferredSize(new Dimension(5, 0));
			ivjJPanel11.setLayout(null);
		}
		return ivjJPanel11;
	}

	/**
	 * Same 5-pixel spacer, placed east of the second text column so both columns get a margin on
	 * their outer side.
	 */
	private JPanel getJPanel111() {
		if (ivjJPanel111 == null) {
			ivjJPanel111 = new JPanel();
			ivjJPanel111.setName("JPanel111");
			ivjJPanel111.setPreferredSize(new Dimension(5, 0));
			ivjJPanel111.setLayout(null);
		}
		return ivjJPanel111;
	}

	/**
	 * Return the JPanel1GridLayout property value.
	 * @return GridLayout
	 */
	private GridLayout getJPanel1GridLayout()  {
		GridLayout ivjJPanel1GridLayout = null;
		ivjJPanel1GridLayout = new GridLayout();
		// new GridLayout() starts as 1 row and 0 columns; setting rows to 2 with columns 0 stacks
		// the two added children as 2 rows of 1 column.
		ivjJPanel1GridLayout.setRows(2);
		return ivjJPanel1GridLayout;
	}

	/**
	 * Return the JPanel2 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel2() {
		// Upper, center section: the number field row on top and the two text areas side by side
		// below.
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new BorderLayout());
			ivjJPanel2.add(getJPanel5(), "North");
			ivjJPanel2.add(getJPanel8(), "Center");
			ivjJPanel2.setBorder(new TitledBorder(LeonardoMessages.getString("haft.border2")));
		}
		return ivjJPanel2;
	}

	/**
	 * Return the JPanel3 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel3() {
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new JPanel();
			ivjJPanel3.setName("JPanel3");
			// Empty fixed-size spacer that indents the radio buttons from the caption label.
			ivjJPanel3.setPreferredSize(new Dimension(20, 16));
			ivjJPanel3.setLayout(null);
		}
		return ivjJPanel3;
	}

	/**
	 * Return the JPanel4 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel4() {
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(getJPanel4FlowLayout());
			ivjJPanel4.add(getChangeableLabel(), getChangeableLabel().getName());
			ivjJPanel4.add(getForderungfield(), getForderungfield().getName());
			ivjJPanel4.add(getJLabel23(), getJLabel23().getName());
		}
		return ivjJPanel4;
	}

	/**
	 * Return the JPanel4FlowLayout property value.
	 * @return FlowLayout
	 */
	private FlowLayout getJPanel4FlowLayout()  {
		FlowLayout ivjJPanel4FlowLayout = null;
		ivjJPanel4FlowLayout = new FlowLayout();
		ivjJPanel4FlowLayout.setAlignment(FlowLayout.LEFT);
		ivjJPanel4FlowLayout.setVgap(0);
		return ivjJPanel4FlowLayout;
	}

	/**
	 * Return the JPanel5 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel5() {
		if (ivjJPanel5 == null) {
			ivjJPanel5 = new JPanel();
			ivjJPanel5.setName("JPanel5");
			ivjJPanel5.setLayout(getJPanel5FlowLayout());
			ivjJPanel5.add(getJLabel2(), getJLabel2().getName());
			ivjJPanel5.add(getSelbstbehaltField(), getSelbstbehaltField().getName());
		}
		return ivjJPanel5;
	}

	/**
	 * Return the JPanel5FlowLayout property value.
	 * @return FlowLayout
	 */
	private FlowLayout getJPanel5FlowLayout()  {
		FlowLayout ivjJPanel5FlowLayout = null;
		ivjJPanel5FlowLayout = new FlowLayout();
		ivjJPanel5FlowLayout.setAlignment(FlowLayout.LEFT);
		ivjJPanel5FlowLayout.setVgap(0);
		return ivjJPanel5FlowLayout;
	}

	/**
	 * Return the JPanel6 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel6() {
		if (ivjJPanel6 == null) {
			ivjJPanel6 = new JPanel();
			ivjJPanel6.setName("JPanel6");
			// Column for the first text area: caption on top, scroll pane in the center, spacer on
			// the west.
			ivjJPanel6.setLayout(new BorderLayout());
			ivjJPanel6.add(getJScrollPane1(), "Center");
			ivjJPanel6.add(getJPanel9(), "North");
			ivjJPanel6.add(getJPanel11(), "West");
		}
		return ivjJPanel6;
	}

	/**
	 * Return the JPanel7 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel7() {
		if (ivjJPanel7 == null) {
			ivjJPanel7 = new JPanel();
			ivjJPanel7.setName("JPanel7");
			ivjJPanel7.setLayout(new BorderLayout());
			ivjJPanel7.add(getJScrollPane11(), "Center");
			ivjJPanel7.add(getJPanel10(), "North");
			ivjJPanel7.add(getJPanel111(), "East");
		}
		return ivjJPanel7;
	}

	/**
	 * Return the JPanel8 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel8() {
		// Holds the two text columns; with the layout from getJPanel8GridLayout they share the
		// width equally.
		if (ivjJPanel8 == null) {
			ivjJPanel8 = new JPanel();
			ivjJPanel8.setName("JPanel8");
			ivjJPanel8.setLayout(getJPanel8GridLayout());
			ivjJPanel8.add(getJPanel6(), getJPanel6().getName());
			ivjJPanel8.add(getJPanel7(), getJPanel7().getName());
		}
		return ivjJPanel8;
	}

	/**
	 * Return the JPanel8GridLayout property value.
	 * @return GridLayout
	 */
	private GridLayout getJPanel8GridLayout()  {
		GridLayout ivjJPanel8GridLayout = null;
		ivjJPanel8GridLayout = new GridLayout();
		ivjJPanel8GridLayout.setVgap(0);
		ivjJPanel8GridLayout.setHgap(5);
		// Rows stays at the default 1, so GridLayout ignores this column count and derives columns
		// from the child count: 2 children give 1 row of 2 columns, 5 pixels apart.
		ivjJPanel8GridLayout.setColumns(2);
		return ivjJPanel8GridLayout;
	}

	/**
	 * Return the JPanel9 property value.
	 * @return JPanel
	 */
	private JPanel getJPanel9() {
		if (ivjJPanel9 == null) {
			ivjJPanel9 = new JPanel();
			ivjJPanel9.setName("JPanel9");
			ivjJPanel9.setLayout(getJPanel9FlowLayout());
			ivjJPanel9.add(getJLabel21(), getJLabel21().getName());
		}
		return ivjJPanel9;
	}

	/**
	 * Return the JPanel9FlowLayout property value.
	 * @return FlowLayout
	 */
	private FlowLayout getJPanel9FlowLayout()  {
		FlowLayout ivjJPanel9FlowLayout = null;
		ivjJPanel9FlowLayout = new FlowLayout();
		ivjJPanel9FlowLayout.setAlignment(FlowLayout.LEFT);
		return ivjJPanel9FlowLayout;
	}

	/**
	 * Return the JScrollPane1 property value.
	 * @return JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (ivjJScrollPane1 == null) {
			ivjJScrollPane1 = new JScrollPane();
			ivjJScrollPane1.setName("JScrollPane1");
			// The preferred width of 33 is small because the grid stretches the column; the height
			// of 150 sets how tall the text areas start.
			ivjJScrollPane1.setPreferredSize(new Dimension(33, 150));
			ivjJScrollPane1.setViewportView(getAustext());
		}
		return ivjJScrollPane1;
	}

	/**
	 * Return the JScrollPane11 property value.
	 * @return JScrollPane
	 */
	private JScrollPane getJScrollPane11() {
		if (ivjJScrollPane11 == null) {
			ivjJScrollPane11 = new JScrollPane();
			ivjJScrollPane11.setName("JScrollPane11");
			ivjJScrollPane11.setPreferredSize(new Dimension(33, 150));
			ivjJScrollPane11.setViewportView(getDeckungtext());
		}
		return ivjJScrollPane11;
	}

	/**
	 * Return the NeinButton property value.
	 * @return JRadioButton
	 */
	private JRadioButton getNeinButton() {
		if (ivjNeinButton == null) {
			ivjNeinButton = new JRadioButton();
			ivjNeinButton.setName("NeinButton");
			ivjNeinButton.setText(LeonardoMessages.getString("haftpflichtversicherung.radiono"));
			ivjNeinButton.setActionCommand("Nein");
		}
		return ivjNeinButton;
	}

	/**
	 * Return the SelbstbehaltField property value.
	 * @return IntegerField
	 */
	private IntegerField getSelbstbehaltField() {
		if (ivjSelbstbehaltField == null) {
			ivjSelbstbehaltField = new IntegerField();
			ivjSelbstbehaltField.setName("SelbstbehaltField");
			// The preferred size comes from the shared constant in GuiKonstanten so integer fields
			// line up with those on other masks.
			ivjSelbstbehaltField.setPreferredSize(GuiKonstanten.INTEGER_FIELD_DIM);
			ivjSelbstbehaltField.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjSelbstbehaltField;
	}

	/**
	 * Text areas report on focus loss because they fire no action events; the number fields and
	 * radio buttons report on action, such as Enter or a click.
	 */
	private void initConnections()  {
		getSelbstbehaltField().addActionListener(ivjEventHandler);
		getAustext().addFocusListener(ivjEventHandler);
		getDeckungtext().addFocusListener(ivjEventHandler);
		getForderungfield().addActionListener(ivjEventHandler);
		getJaButton().addActionListener(ivjEventHandler);
		getNeinButton().addActionListener(ivjEventHandler);
	}

	/** Builds the panel layout and registers the listeners. */
	private void initialize()  {
		setName("HaftplichtSubpanel");
		setLayout(new BorderLayout());
		add(getJPanel2(), "Center");
		add(getJPanel1(), "South");
		initConnections();
	}

	/**
	 * The old object is flushed first so its pending edits are not lost; the new object's values
	 * then overwrite every widget, and passing null keeps the widgets as they are.
	 */
	public void setObject(NamedObject object) {
		if (fModel != null) {
			updateModel();
		}
		fModel = object;
		updateFromModel();
	}

	/**
	 * Each attribute falls back to a default when absent: 0 for the two numbers, an empty string
	 * for the texts and index 0 for the radio panel. Present values are cast directly, so a stored
	 * value of a different type throws ClassCastException.
	 */
	public void updateFromModel()
	{

		if (fModel ==  null)
		{
			return;
		}

		// The literal "behalt" is the same key as BEHALT.
		if (fModel.getAttribute("behalt") != null)
		{
			getSelbstbehaltField().setValue((Integer)fModel.getAttribute(BEHALT));
		} else
		{
			getSelbstbehaltField().setValue(Integer.valueOf(0));
		}
		if (fModel.getAttribute("aus") != null)
		{
			getAustext().setText((String)fModel.getAttribute("aus"));
		} else
		{
			getAustext().setText("");
		}
		if (fModel.getAttribute(DECKUNG) != null)
		{
			getDeckungtext().setText((String)fModel.getAttribute(DECKUNG));
		} else
		{
			getDeckungtext().setText("");
		}
		if (fModel.getAttribute(DIREKT) != null)
		{
			// The stored int is used directly as the selected index, for example 1 selects the
			// second option and changeLabel then gets false.
			getForderungsrechtRadioPanel().setSelectedIndex(((Integer) fModel.getAttribute(DIREKT)).intValue());
		} else
		{
			getForderungsrechtRadioPanel().setSelectedIndex(0);
		}
		// Runs after the radio index is set so the label always matches the loaded state, since
		// setting the index here does not go through the button handlers.
		changeLabel(getForderungsrechtRadioPanel().getSelectedIndex() == 0);
		if (fModel.getAttribute("grob") != null)
		{
			getForderungfield().setValue((Float)fModel.getAttribute("grob"));
		} else
		{
			getForderungfield().setValue(0F);
		}
	}

	/**
	 * Bounds the percentage field to 0 to 100 each time preferences are applied, after the
	 * superclass has handled its own part.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getForderungfield().setMinValue(0F);
		getForderungfield().setMaxValue(100F);
	}

	/**
	 * Writes all five attributes on every call, whichever widget fired the event, so one event
	 * saves the whole panel.
	 */
	public void updateModel()
	{

		if (fModel ==  null)
		{
			return;
		}

		fModel.setAttribute(BEHALT, getSelbstbehaltField().getValue());
		fModel.setAttribute("aus", getAustext().getText());
		fModel.setAttribute(DECKUNG, getDeckungtext().getText());
		fModel.setAttribute(DIREKT, getForderungsrechtRadioPanel().getSelectedIndex());
		fModel.setAttribute("grob", getForderungfield().getValue());
	}

	/**
	 * Resets the widgets and writes the reset values into the given object instead of fModel;
	 * namedObject must be non-null because its setAttribute is called unguarded.
	 */
	public void clearData(NamedObject namedObject)	{


		getSelbstbehaltField().setValue(0);

		// JTextArea.setText(null) clears the text, so the getText calls below store empty strings.
		getAustext().setText(null);

		getDeckungtext().setText(null);

		// Only the buttons are set here; the stored index comes from the radio panel's
		// selectedIndex, read below.
		getJaButton().setSelected(true);
		getNeinButton().setSelected(false);

		getForderungfield().setValue(0);

		// Values are read back from the widgets, so the object receives whatever the fields hold
		// after the reset.
		namedObject.setAttribute(BEHALT, getSelbstbehaltField().getValue());
		namedObject.setAttribute("aus", getAustext().getText());
		namedObject.setAttribute(DECKUNG, getDeckungtext().getText());
		namedObject.setAttribute(DIREKT, getForderungsrechtRadioPanel().getSelectedIndex());
		namedObject.setAttribute("grob", getForderungfield().getValue());

	}
	/**
	 * Dispatches by comparing each event source with the lazily built instances; every route ends
	 * in updateModel, and the radio buttons also switch the label.
	 */
	class IvjEventHandler implements ActionListener, FocusListener {
		public void actionPerformed(ActionEvent e) {
			// Separate if blocks rather than else-if; at most one matches, because each source is
			// a different component.
			if (e.getSource() == HaftplichtSubpanel.this.getSelbstbehaltField()) {
				connEtoC1();
			}
			if (e.getSource() == HaftplichtSubpanel.this.getForderungfield()) {
				connEtoC5();
			}
			if (e.getSource() == HaftplichtSubpanel.this.getJaButton()) {
				connEtoC4();
			}
			if (e.getSource() == HaftplichtSubpanel.this.getNeinButton()) {
				connEtoC6();
			}
		}
		/**
		 * Focus gain needs no work; only losing focus signals that text editing has finished.
		 */
		public void focusGained(FocusEvent e) {
		}
		public void focusLost(FocusEvent e) {
			if (e.getSource() == HaftplichtSubpanel.this.getAustext()) {
				connEtoC2();
			}
			if (e.getSource() == HaftplichtSubpanel.this.getDeckungtext()) {
				connEtoC3();
			}
		}
		private void connEtoC1() {
			HaftplichtSubpanel.this.updateModel();
		}
		private void connEtoC2() {
			HaftplichtSubpanel.this.updateModel();
		}
		private void connEtoC3() {
			HaftplichtSubpanel.this.updateModel();
		}
		/**
		 * The model is updated before the label changes; the label text is not stored, so the
		 * order affects only display.
		 */
		private void connEtoC4() {
			HaftplichtSubpanel.this.updateModel();
			HaftplichtSubpanel.this.changeLabel(true);
		}
		private void connEtoC5() {
			HaftplichtSubpanel.this.updateModel();
		}
		private void connEtoC6() {
			HaftplichtSubpanel.this.updateModel();
			HaftplichtSubpanel.this.changeLabel(false);
		}
	}
}
