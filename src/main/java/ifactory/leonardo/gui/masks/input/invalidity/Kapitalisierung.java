/*
 * A Swing input panel that edits the capitalization settings of one scenario model and prints a
 * summary of them. The constructor only builds widgets; updateFromPrefs must run before the panel
 * is shown, because it looks up the harmed person, creates fOtherDamagesModel and binds each
 * widget to its named model object through fController, and disconnectFromModel undoes those
 * bindings. Changes coming back from the model arrive in objectChanged, which sends them to a
 * handler per capitalization group (incomecap, householdcap, damagebetrcap, billing date,
 * rechnungsgrundlage). Handlers set capitalizationChanged, which aboutToBeShown clears and
 * aboutToBeHidden turns into one call to fManager.capitalizationChanged. The shared counter
 * fActionInhibit stops model-driven widget updates from being written back as user edits of
 * zinsfuss.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;
import ag.leonardo.leonardo.utils.LeoRgUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.dialogs.InvalidDamagesDialog;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryListModel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldSelectRenderer;
import ifactory.leonardo.model.HouseholdPeriod;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.printing.ColumnTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Für die Kapitalisierungseitigenschaften.
 */
public final class Kapitalisierung extends ObjectSpacePanel
										implements LeoIdConstants,
												ActionListener {

	/**
	 * Message key prefix for a temporary capitalization in the printout; printBody appends a space
	 * and then an age number, a symbolic integer or a date after it.
	 */
	private static final String TEMPORAER_BIS = "temporaer_bis_";
	/**
	 * Message key for the label of the AHV date; printBody, the incomecap date editor and its text
	 * field all build or compare the form "label (date)" from it.
	 */
	public static final String DATE_AHV_AGE_SHORT = "date.ahvage.short";

	/**
	 * Help IDs passed to CSH in initialize: the plain one goes to the billing date widgets, and
	 * the _EA, _BS and _HH variants go to the Erwerbsausfall, Betreuungs and Haushalt panels
	 * respectively.
	 */
	private static final String INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG =
			"Inv_Eingaben_Kapitalisieren_Rechnungstag";
	private static final String INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_EA =
			"Inv_Eingaben_Kapitalisieren_Rechnungstag_Dauer_EA";
	private static final String INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_BS =
			"Inv_Eingaben_Kapitalisieren_Rechnungstag_Dauer_BS";
	private static final String INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_HH =
			"Inv_Eingaben_Kapitalisieren_Rechnungstag_Dauer_HH";

	/**
	 * Keys for the method combo items; items are added in the order activity, mortality, mixed, so
	 * the selected index doubles as the method code, and doDeleteAllAction resets methods by
	 * index.
	 */
	private static final String CAP_MORTALITY = "cap.mortality";
	private static final String CAP_ACTIVITY = "cap.activity";
	private static final String CAP_MIXED = "cap.mixed";

	private static final String KAPITALISIERUNG_NAME = "Kapitalisierung";
	private static final String CAP_TABLE_CHOICE = "cap.tablechoice";

	/**
	 * Size of the other-damages table viewport: 520 px wide and DEFAULT_ROW_NUM * 21 = 84 px high,
	 * which with the 21 px row height shows four rows before scrolling.
	 */
	private static final int PREF_WIDTH = 520;
	private static final int DEFAULT_ROW_NUM = 4;

	boolean fFirstCall = true;

	/**
	 * List of the other damages, built in updateFromPrefs and queried again in aboutToBeShown; row
	 * i of the table matches object i here, which fireOtherDamagePeriodChanged relies on.
	 */
	private QueryListModel fOtherDamagesModel;
	// gui variables
	private JLabel ivjJLabel2 = null;
	private JPanel ivjKapitalisierungPanel = null;
	private JPanel ivjRechnungstagPanel = null;
	private JLabel ivjJLabel21 = null;
	private DateCombo ivjbillingdate = null;
	private JPanel ivjErwerbsausfallPanel = null;

	// supporting variables
	private int fActionInhibit;
	private JLabel ivjJLabel211 = null;
	private JLabel ivjJLabel4 = null;
	private JPanel ivjHaushaltPanel = null;
	private JPanel ivjKostenPanel = null;
	private JPanel ivjWeiterePanel = null;
	private IntegerField ivjhouseholdcapAge = null;
	private JComboBox<String> ivjHouseholdcapMethod = null;
	private DateCombo ivjincomecapCal = null;
	private JComboBox<String> ivjIncomecapMethod = null;
	private JPanel ivjBetreuungsPanel = null;
	private IntegerField ivjDamageBetrcapAge = null;
	private JComboBox<String> ivjDamageBetrcapMethod = null;
	private JLabel ivjJLabel2111 = null;
	private JPanel ivjJPanel1 = null;
	private JPanel ivjJPanel2 = null;
	private JPanel ivjJPanel3 = null;
	private JCheckBox ivjDamageBetrcapCapTempNew = null;
	private JCheckBox ivjHouseholdcapCapTempNew = null;
	private JCheckBox ivjIncomecapCapTempNew = null;
	private JLabel ivjJLabel = null;
	private JLabel ivjJLabel22 = null;
	private JPanel zinsfussPanel = null;
	/**
	 * Edited value is written to the "zinsfuss" model object only through actionPerformed, after
	 * updateFromPrefs registers this panel as its listener.
	 */
	private FloatField ivjZinsfuss = null;
	private JLabel alterAmRtLabel;
	/**
	 * Read-only display of the age at the billing date; its laid-out width is also copied to the
	 * incomecap date combo once the frame is laid out.
	 */
	private JTextField alterAmRtField;
	private JScrollPane otherDamageScrollPane;
	/**
	 * Created together in getOtherDamageTable; kapitalisierungAgeEditor stays null until that
	 * getter has run, which is why stopOtherDamagesEditors checks it.
	 */
	private KapitalisierungOtherDamageTableModel otherDamageTableModel;
	private KapitalisierungAgeEditor kapitalisierungAgeEditor;
	private JComboBox<String> rgCombo;
	private JPanel rgPanel;
	private JLabel rgLabel;

	/**
	 * Set by every handler that alters a capitalization input; cleared at the end of
	 * aboutToBeShown and read in aboutToBeHidden, so the manager is told at most once per showing.
	 */
	private boolean capitalizationChanged;

	/**
	 * Only the exact property value "true" turns this on; it widens the main panel by 100 px and
	 * heightens it by 20 px.
	 */
	private boolean bigFont = System.getProperty("bigfont", "").equals("true");
	private JButton deleteAllButton;

	/**
	 * Looked up from "harmed" in updateFromPrefs; the incomecap combo's setDate override reads it
	 * without a null check, so no date may be set on that combo before updateFromPrefs has run.
	 */
	private NamedPerson harmedPerson;

	/**
	 * No model is connected yet: initialize only builds and lays out the widgets, and values
	 * arrive later through updateFromPrefs.
	 */
	public Kapitalisierung() {
		super();
		initialize();
		setValidatesInputs(true);
	}

	/**
	 * Builds the printed section from the model alone, so it also serves callers without a panel:
	 * a title, the zinsfuss as a percentage, the billing date, the age at the billing date and a
	 * two-column table of every damage with its method and temporary limit.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent parent, String congruence, int era,
			String personID) {
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		PrintSimpleText lText = null;
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lText = new PrintSimpleText(lBody, PrintMessages
				.getString(KAPITALISIERUNG_NAME));
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		// Zinsfuss
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lBody, PrintMessages.getString("zinsfuss"));
		lBody.addObject(lText);
		lText = new PrintSimpleText(lBody, LeoStringUtilities
				.formatPercent(model.findObject("zinsfuss").getValue()));
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		// Rechnungstag
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lBody, PrintMessages
				.getString("Rechnungstag__"));
		lBody.addObject(lText);
		NamedObject lBilling = model.findObject("billingdate");
		lText = new PrintSimpleText(lBody, IFStringUtils.formatDate(lBilling
				.getValue()));
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lText = new PrintSimpleText(lBody,
				DialogMessages.getString("basic.alteramrechnungstag") + ":");
		lBody.addObject(lText);
		// Age text derived from "harmed.birthdate" and getBillingday(true), the same pair
		// updateAlterAmRT uses for the on-screen field, so print and screen agree.
		lText = new PrintSimpleText(lBody, DateUtils.getAlterAmRtAsString(
				model.findDate("harmed.birthdate"), model.getBillingday(true)));
		lBody.addObject(lText);
		// Liste mit Zahlen
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lText = new PrintSimpleText(lBody, PrintMessages.getString("Schadenspositionen"));
		lBody.addObject(lText);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		// One table row per damage; the cast means queryAllDamages must return only Timeline
		// objects here, and both arrays are sized to that count so their rows line up.
		List<NamedObject> lPositions = model.queryAllDamages();
		String[] lNames = new String[lPositions.size()];
		String[] lCaps = new String[lPositions.size()];
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lPositions.size(); i++) {
			Timeline lPosition = (Timeline) lPositions.get(i);
			lNames[i] = lPosition.getBezeichnung();
			// The "damagekosten" row gets a fixed reference text; every other row needs a
			// NamedCapitalization registered under Queries.getCapName of its name, or the cast
			// fails.
			if (lPosition.getName().equals("damagekosten")) {
				lCaps[i] = PrintMessages.getString("siehe_Kostenaufstellung");
			} else {
				NamedCapitalization lCap = (NamedCapitalization) model
						.findObject(Queries.getCapName(lPosition.getName()));
				// The builder is shared across rows, so it is emptied before each row's text is
				// built.
				sb.setLength(0);
				sb.append(lCap.getMethodString()).append(", ");
				// Three cases follow: not temporary prints the "nicht_temporaer" text; temporary
				// "damageincome" prints the end taken from incomecap.cal; any other temporary
				// damage prints its age, e.g. age 65 gives "method, <temporaer_bis_ text> 65".
				if (lCap.getTemp() == false) {
					sb.append(PrintMessages.getString("nicht_temporaer"));
				} else if (lPosition.getName().equals("damageincome")) {
					NamedDate namedDate = (NamedDate) model.findObject("incomecap.cal");
					Object date = namedDate.getValue();
					Object symbolicValue = namedDate.getSymbolicValue();
					// A symbolic Integer wins over the stored date; if the symbolic value is not
					// an Integer and the value is not a Calendar, nothing follows the "method, "
					// prefix.
					if (symbolicValue instanceof Integer integer) {
						sb.append(PrintMessages.getString(TEMPORAER_BIS)).append(' ')
								.append(IFStringUtils.formatLong(integer));
					} else if (date instanceof Calendar calendar) {
						NamedPerson harmed = (NamedPerson) model.findObject("harmed");
						Calendar ahvCal = harmed.getAHVCalendar();
						// A date equal to the harmed person's AHV calendar is printed as the AHV
						// label with the date in parentheses, matching what the on-screen editor
						// shows.
						if (ahvCal.equals(calendar)) {
							String ahvStr = LeonardoMessages.getString(DATE_AHV_AGE_SHORT) + " (" + IFStringUtils.formatDate(calendar) + ")";
							sb.append(PrintMessages.getString(TEMPORAER_BIS)).append(' ')
									.append(ahvStr);
						} else {
							sb.append(PrintMessages.getString(TEMPORAER_BIS)).append(' ')
									.append(IFStringUtils.formatDate(calendar));
						}
					}
				} else {
					sb.append(PrintMessages.getString(TEMPORAER_BIS)).append(' ')
							.append(IFStringUtils.formatLong(lCap.getAge()));
				}
				lCaps[i] = sb.toString();
			}
		}
		// Column 0 holds the names and column 1 the capitalization texts, in the order
		// queryAllDamages returned them.
		ColumnTableModel lTableModel = new ColumnTableModel();
		lTableModel.addColumn(lNames);
		lTableModel.addColumn(lCaps);
		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(
				lTableModel, 1, "", 0);
		// Column widths 40 and 60 split the table between the name and the method text; each
		// column reads its own model column, 0 and 1.
		lTableDesc
				.addColumn(40, PrintMessages.getString("Bezeichnung"), 0, 0);
		lTableDesc.addColumn(60, PrintMessages.getString("Tafelwahl"), 1, 0);
		PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc);
		lBody.addObject(lTable);
		lBody.addObject(new LineBreak(lBody));

		return lBody;
	}

	/**
	 * Refreshes everything that may have changed while the panel was hidden: the other-damages
	 * query, the max age of the temporary household and care fields, the table rows and the
	 * incomecap date text.
	 */
	@Override public void aboutToBeShown() {
		super.aboutToBeShown();
		fOtherDamagesModel.doQuery();
		updateMaxAge(getHouseholdcapAge(), fManager.findObject("householdcap"));
		updateMaxAge(getDamageBetrcapAge(), fManager.findObject("damagebetrcap"));
		updateOtherCapFields();

		updateIncomecapCalText();

		FontUtils.updateComponentTreeUI(getKapitalisierungPanel());

		// Cleared last, so flags set by the refresh calls above are not taken as user changes.
		capitalizationChanged = false;
	}

	/**
	 * One notification per showing, whatever number of edits set the flag.
	 */
	@Override public void aboutToBeHidden() {
		super.aboutToBeHidden();

		if (capitalizationChanged) {
			fManager.capitalizationChanged();
		}
	}

	/**
	 * Commits a pending age edit in the table, so validation sees the typed value and not the one
	 * from before the edit.
	 */
	private void stopOtherDamagesEditors() {
		if (kapitalisierungAgeEditor != null) {
			kapitalisierungAgeEditor.stopCellEditing();
		}
	}

	/**
	 * Only the zinsfuss field has this panel as listener; its value is copied to the model and a
	 * new capitalization is requested, which needs fManager to be a Scenario.
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent ev) {
		// Ignores events raised while the panel itself is writing model values into widgets.
		if (fActionInhibit != 0)
			return;
		try {
			fActionInhibit++;

			if (ev.getSource() == getZinsfuss()) {
				fManager.findObject("zinsfuss").setValue(getZinsfuss().getValue());
				((Scenario) fManager).capitalizationChanged();
			}
		} // try
		finally {
			fActionInhibit--;
		}
	}

	@Override public boolean canPrint() {
		return true;
	}

	/**
	 * Shows the age field only when the capitalization is temporary; validate and repaint are
	 * needed because hiding a component changes the panel's layout.
	 */
	public void capTempChanged(JPanel panel, JTextField field, NamedObject object) {
		boolean lCapTemp = (Boolean) object.getValue();
		field.setVisible(lCapTemp);
		panel.validate();
		panel.repaint();
	}

	/**
	 * Same as the overload above, but reads the temporary flag from the NamedCapitalization found
	 * under the given name instead of from a Boolean value.
	 */
	public void capTempChanged(JPanel panel, JTextField field, String cap) {
		boolean lCapTemp = ((NamedCapitalization) fManager.findObject(cap))
				.getTemp();
		field.setVisible(lCapTemp);
		panel.validate();
		panel.repaint();
	}

	/**
	 * Releases the same widgets that updateFromPrefs connected, before the superclass does its own
	 * disconnect.
	 */
	@Override public void disconnectFromModel() {
		fController.disconnectItem(getRgCombo());
		getbillingdate().removeActionListener(this);
		fController.disconnectItem(getbillingdate());
		fController.disconnectItem(getIncomecapMethod());
		fController.disconnectItem(getIncomecapCapTempNew());
		fController.disconnectItem(getIncomecapCal());
		fController.disconnectItem(getHouseholdcapMethod());
		fController.disconnectItem(getHouseholdcapCapTempNew());
		fController.disconnectItem(getHouseholdcapAge());
		fController.disconnectItem(getDamageBetrcapMethod());
		fController.disconnectItem(getDamageBetrcapCapTempNew());
		fController.disconnectItem(getDamageBetrcapAge());
		super.disconnectFromModel();
	}

	/**
	 * Return the BetreuungsPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getBetreuungsPanel() {
		if (ivjBetreuungsPanel == null) {

			TitledBorder ivjLocalBorder6 = BorderFactory
					.createTitledBorder(InputMessages
							.getString("kapborder.betr"));
			ivjBetreuungsPanel = new JPanel();
			ivjBetreuungsPanel.setName("BetreuungsPanel");
			ivjBetreuungsPanel.setBorder(ivjLocalBorder6);
			ivjBetreuungsPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsJLabel2111 = new GridBagConstraints();
			constraintsJLabel2111.gridx = 1;
			constraintsJLabel2111.gridy = 1;
			constraintsJLabel2111.anchor = GridBagConstraints.WEST;
			constraintsJLabel2111.insets = new Insets(0, 16, 6, 4);
			ivjBetreuungsPanel.add(getJLabel2111(), constraintsJLabel2111);

			GridBagConstraints constraintsDamageBetrcapMethod = new GridBagConstraints();
			constraintsDamageBetrcapMethod.gridx = 2;
			constraintsDamageBetrcapMethod.gridy = 1;
			constraintsDamageBetrcapMethod.anchor = GridBagConstraints.WEST;
			constraintsDamageBetrcapMethod.insets = new Insets(0, 4, 6, 4);
			ivjBetreuungsPanel.add(getDamageBetrcapMethod(),
					constraintsDamageBetrcapMethod);

			GridBagConstraints constraintsDamageBetrcapCapTempNew = 
				new GridBagConstraints();
			constraintsDamageBetrcapCapTempNew.gridx = 3;
			constraintsDamageBetrcapCapTempNew.gridy = 1;
			constraintsDamageBetrcapCapTempNew.insets = new Insets(0, 4, 6, 4);
			ivjBetreuungsPanel.add(getDamageBetrcapCapTempNew(),
					constraintsDamageBetrcapCapTempNew);

			GridBagConstraints constraintsDamageBetrcapAge = new GridBagConstraints();
			constraintsDamageBetrcapAge.gridx = 4;
			constraintsDamageBetrcapAge.gridy = 1;
			constraintsDamageBetrcapAge.ipadx = 0;
			constraintsDamageBetrcapAge.insets = new Insets(0, 4, 6, 16);
			ivjBetreuungsPanel.add(getDamageBetrcapAge(),
					constraintsDamageBetrcapAge);

			GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
			constraintsJPanel3.gridx = 5;
			constraintsJPanel3.gridy = 1;
			constraintsJPanel3.fill = GridBagConstraints.BOTH;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.weighty = 1.0;
			constraintsJPanel3.insets = new Insets(0, 4, 6, 4);
			ivjBetreuungsPanel.add(getJPanel3(), constraintsJPanel3);
		}

		return ivjBetreuungsPanel;
	}

	/**
	 * The editor, a DateField accepting the symbolic values DATE and NOW, is installed in
	 * initialize and not here.
	 */
	private DateCombo getbillingdate() {
		if (ivjbillingdate == null) {
			ivjbillingdate = new DateCombo();
			ivjbillingdate.setName("billingdate");
			ivjbillingdate.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
			ivjbillingdate.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
			ivjbillingdate.setEditable(true);
		}
		return ivjbillingdate;
	}

	/**
	 * Return the DamageBetrcapAge property value.
	 * 
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private IntegerField getDamageBetrcapAge() {
		if (ivjDamageBetrcapAge == null) {
			ivjDamageBetrcapAge = new IntegerField();
			ivjDamageBetrcapAge.setName("damagebetrcap_age");
			ivjDamageBetrcapAge.setColumns(4);
			ivjDamageBetrcapAge
					.setHorizontalAlignment(JTextField.RIGHT);
		}

		return ivjDamageBetrcapAge;
	}

	/**
	 * Return the DamageBetrcapCapTempNew property value.
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getDamageBetrcapCapTempNew() {
		if (ivjDamageBetrcapCapTempNew == null) {
			ivjDamageBetrcapCapTempNew = new JCheckBox();
			ivjDamageBetrcapCapTempNew.setName("damagebetrcap_captempnew");
			ivjDamageBetrcapCapTempNew.setText(DialogMessages
					.getString("cap.tempuntil"));

			// Enter toggles the box and informs the controller, just as a mouse click would.
			configureEnterKey(ivjDamageBetrcapCapTempNew);
		}
		return ivjDamageBetrcapCapTempNew;
	}

	/**
	 * Return the DamageBetrcapMethod property value.
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<String> getDamageBetrcapMethod() {
		if (ivjDamageBetrcapMethod == null) {
			ivjDamageBetrcapMethod = new JComboBox<>();
			ivjDamageBetrcapMethod.setName("damagebetrcap_method");
			ivjDamageBetrcapMethod
					.setPreferredSize(GuiKonstanten.CAP_METHOD_DIMENSION);
			ivjDamageBetrcapMethod
					.setMinimumSize(GuiKonstanten.CAP_METHOD_DIMENSION);
			// Outside macOS the default renderer is cast to BasicComboBoxRenderer to give it the
			// text border; a different renderer type there would fail this cast.
			if (!IFPlatformUtils.isMacOS()) {
				((BasicComboBoxRenderer) ivjDamageBetrcapMethod.getRenderer())
						.setBorder(GuiKonstanten.TEXT_BORDER);
			}
		}

		return ivjDamageBetrcapMethod;
	}

	/**
	 * Return the ErwerbsausfallPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getErwerbsausfallPanel() {
		if (ivjErwerbsausfallPanel == null) {

			TitledBorder ivjLocalBorder2 = BorderFactory
					.createTitledBorder(InputMessages
							.getString("kapborder.income"));
			ivjErwerbsausfallPanel = new JPanel();
			ivjErwerbsausfallPanel.setName("ErwerbsausfallPanel");
			ivjErwerbsausfallPanel.setBorder(ivjLocalBorder2);
			ivjErwerbsausfallPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsJLabel21 = new GridBagConstraints();
			constraintsJLabel21.gridx = 1;
			constraintsJLabel21.gridy = 1;
			constraintsJLabel21.anchor = GridBagConstraints.WEST;
			constraintsJLabel21.insets = new Insets(0, 16, 6, 4);
			ivjErwerbsausfallPanel.add(getJLabel21(), constraintsJLabel21);

			GridBagConstraints constraintsIncomecapMethod = new GridBagConstraints();
			constraintsIncomecapMethod.gridx = 2;
			constraintsIncomecapMethod.gridy = 1;
			constraintsIncomecapMethod.anchor = GridBagConstraints.WEST;
			constraintsIncomecapMethod.insets = new Insets(0, 4, 6, 4);
			ivjErwerbsausfallPanel.add(getIncomecapMethod(),
					constraintsIncomecapMethod);

			GridBagConstraints constraintsIncomecapCapTempNew = new GridBagConstraints();
			constraintsIncomecapCapTempNew.gridx = 3;
			constraintsIncomecapCapTempNew.gridy = 1;
			constraintsIncomecapCapTempNew.anchor = GridBagConstraints.WEST;
			constraintsIncomecapCapTempNew.insets = new Insets(0, 4, 6, 4);
			ivjErwerbsausfallPanel.add(getIncomecapCapTempNew(),
					constraintsIncomecapCapTempNew);

			GridBagConstraints constraintsIncomecapAge = new GridBagConstraints();
			constraintsIncomecapAge.gridx = 4;
			constraintsIncomecapAge.gridy = 1;
			constraintsIncomecapAge.anchor = GridBagConstraints.WEST;
			// French text needs a wider gap before the date combo: the left inset becomes 4 + 40 =
			// 44 px for "fr" and 4 + 17 = 21 px otherwise.
			final var offset = Locale.getDefault().getLanguage().equals("fr") ? 40 : 17;
			constraintsIncomecapAge.insets = new Insets(0, 4 + offset, 6, 16);
			ivjErwerbsausfallPanel
					.add(getIncomecapCal(), constraintsIncomecapAge);

			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 5;
			constraintsJPanel1.gridy = 1;
			constraintsJPanel1.fill = GridBagConstraints.BOTH;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.insets = new Insets(0, 4, 6, 4);
			ivjErwerbsausfallPanel.add(getJPanel1(), constraintsJPanel1);
		}

		return ivjErwerbsausfallPanel;
	}

	/**
	 * Holds the label and combo for the rechnungsgrundlage choice; the combo takes weightx 1, so
	 * extra width goes to its cell.
	 */
	private JPanel getRgPanel() {
		if (rgPanel == null) {
			TitledBorder ivjLocalBorder2 = BorderFactory.createTitledBorder(LeonardoMessages.getString("rechnungsgrundlagen"));
			rgPanel = new JPanel();
			rgPanel.setName("rgPanel");
			rgPanel.setBorder(ivjLocalBorder2);
			rgPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(0, 16, 6, 4);
			rgPanel.add(getRgLabel(), constraints);

			GridBagConstraints rgComboConstraints = new GridBagConstraints();
			rgComboConstraints.gridx = 1;
			rgComboConstraints.gridy = 0;
			rgComboConstraints.weightx = 1.0;
			rgComboConstraints.anchor = GridBagConstraints.WEST;
			rgComboConstraints.insets = new Insets(0, 4, 6, 4);
			rgPanel.add(getRgCombo(), rgComboConstraints);
		}

		return rgPanel;
	}

	/**
	 * Return the HaushaltPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getHaushaltPanel() {
		if (ivjHaushaltPanel == null) {

			TitledBorder ivjLocalBorder3 = BorderFactory
					.createTitledBorder(InputMessages
							.getString("kapborder.house"));
			ivjHaushaltPanel = new JPanel();
			ivjHaushaltPanel.setName("HaushaltPanel");
			ivjHaushaltPanel.setBorder(ivjLocalBorder3);
			ivjHaushaltPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsJLabel211 = new GridBagConstraints();
			constraintsJLabel211.gridx = 1;
			constraintsJLabel211.gridy = 1;
			constraintsJLabel211.anchor = GridBagConstraints.WEST;
			constraintsJLabel211.insets = new Insets(0, 16, 6, 4);
			ivjHaushaltPanel.add(getJLabel211(), constraintsJLabel211);

			GridBagConstraints constraintsHouseholdcapMethod = new GridBagConstraints();
			constraintsHouseholdcapMethod.gridx = 2;
			constraintsHouseholdcapMethod.gridy = 1;
			constraintsHouseholdcapMethod.anchor = GridBagConstraints.WEST;
			constraintsHouseholdcapMethod.insets = new Insets(0, 4, 6, 4);
			ivjHaushaltPanel.add(getHouseholdcapMethod(),
					constraintsHouseholdcapMethod);

			GridBagConstraints constraintsHouseholdcapCapTempNew = new GridBagConstraints();
			constraintsHouseholdcapCapTempNew.gridx = 3;
			constraintsHouseholdcapCapTempNew.gridy = 1;
			constraintsHouseholdcapCapTempNew.insets = new Insets(0, 4, 6, 4);
			ivjHaushaltPanel.add(getHouseholdcapCapTempNew(),
					constraintsHouseholdcapCapTempNew);

			GridBagConstraints constraintsHouseholdcapAge = new GridBagConstraints();
			constraintsHouseholdcapAge.gridx = 4;
			constraintsHouseholdcapAge.gridy = 1;
			constraintsHouseholdcapAge.ipadx = 0;
			constraintsHouseholdcapAge.insets = new Insets(0, 4, 6, 16);
			ivjHaushaltPanel.add(getHouseholdcapAge(),
					constraintsHouseholdcapAge);

			GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
			constraintsJPanel2.gridx = 5;
			constraintsJPanel2.gridy = 1;
			constraintsJPanel2.fill = GridBagConstraints.BOTH;
			constraintsJPanel2.weightx = 1.0;
			constraintsJPanel2.weighty = 1.0;
			constraintsJPanel2.insets = new Insets(0, 4, 6, 4);
			ivjHaushaltPanel.add(getJPanel2(), constraintsJPanel2);
		}

		return ivjHaushaltPanel;
	}

	/**
	 * Return the HouseholdcapAge property value.
	 * 
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private IntegerField getHouseholdcapAge() {
		if (ivjhouseholdcapAge == null) {
			ivjhouseholdcapAge = new IntegerField();
			ivjhouseholdcapAge.setName("householdcap_age");
			ivjhouseholdcapAge.setColumns(4);
			ivjhouseholdcapAge
					.setHorizontalAlignment(JTextField.RIGHT);
		}

		return ivjhouseholdcapAge;
	}

	/**
	 * Binds Enter so that it flips the box and sends the controller a synthetic ACTION_PERFORMED
	 * with the box as source; setSelected alone fires no ActionEvent, so without the explicit call
	 * the model would not see the change.
	 */
	private void configureEnterKey(JCheckBox checkBox) {
		Action enterAction = new AbstractAction() {
			@Override public void actionPerformed(ActionEvent e) {
				checkBox.setSelected(!checkBox.isSelected());

				fController.actionPerformed(
						new ActionEvent(checkBox, ActionEvent.ACTION_PERFORMED, null));
			}
		};

		checkBox.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"enterAction");
		checkBox.getActionMap().put("enterAction", enterAction);
	}
	
	/**
	 * Return the HouseholdcapCapTempNew property value.
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getHouseholdcapCapTempNew() {
		if (ivjHouseholdcapCapTempNew == null) {
			ivjHouseholdcapCapTempNew = new JCheckBox();
			ivjHouseholdcapCapTempNew.setName("householdcap_captempnew");
			ivjHouseholdcapCapTempNew.setText(DialogMessages
					.getString("cap.tempuntil"));

			configureEnterKey(ivjHouseholdcapCapTempNew);
		}

		return ivjHouseholdcapCapTempNew;
	}

	/**
	 * Return the HouseholdcapMethod property value.
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<String> getHouseholdcapMethod() {
		if (ivjHouseholdcapMethod == null) {
			ivjHouseholdcapMethod = new JComboBox<>();
			ivjHouseholdcapMethod.setName("householdcap_method");
			ivjHouseholdcapMethod
					.setPreferredSize(GuiKonstanten.CAP_METHOD_DIMENSION);
			ivjHouseholdcapMethod
					.setMinimumSize(GuiKonstanten.CAP_METHOD_DIMENSION);
			if (!IFPlatformUtils.isMacOS()) {
				((BasicComboBoxRenderer) ivjHouseholdcapMethod.getRenderer())
						.setBorder(GuiKonstanten.TEXT_BORDER);
			}
		}

		return ivjHouseholdcapMethod;
	}

	/**
	 * Return the IncomecapCal property value.
	 * 
	 * @return ifactory.leonardo.gui.DateCombo
	 */
	private DateCombo getIncomecapCal() {
		// Overrides setDate so that null, or a date equal to the harmed person's AHV calendar, is
		// shown as the symbolic value "AHV" and not as a plain date.
		if (ivjincomecapCal == null) {
			ivjincomecapCal = new DateCombo() {
				@Override public void setDate(Object date) {
					Calendar ahvCal = harmedPerson.getAHVCalendar();
					if (date == null || date.equals(ahvCal)) {
						date = "AHV";
					}
					super.setDate(date);
				}
			};
			ivjincomecapCal.setName("incomecap_cal");
			ivjincomecapCal.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
			ivjincomecapCal.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
			ivjincomecapCal.setEditable(true);

			// Deferred because the age field has no real width until the first layout; afterwards
			// the combo takes that width and the standard combo height.
			SwingUtilities.invokeLater(() -> {
				var dim = new Dimension(
						getAlterAmRtField().getSize().width,
						GuiKonstanten.DATECOMBO_DIMENSION.height);
				ivjincomecapCal.setPreferredSize(dim);
				ivjincomecapCal.setMinimumSize(dim);
				getErwerbsausfallPanel().revalidate();
			});
		}

		return ivjincomecapCal;
	}

	/**
	 * Return the IncomecapCapTempNew property value.
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getIncomecapCapTempNew() {
		if (ivjIncomecapCapTempNew == null) {
			ivjIncomecapCapTempNew = new JCheckBox();
			ivjIncomecapCapTempNew.setName("incomecap_captempnew");
			ivjIncomecapCapTempNew.setText(DialogMessages
					.getString("cap.tempuntil.short"));

			configureEnterKey(ivjIncomecapCapTempNew);
		}

		return ivjIncomecapCapTempNew;
	}

	/**
	 * Return the IncomecapMethod property value.
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<String> getIncomecapMethod() {
		if (ivjIncomecapMethod == null) {
			ivjIncomecapMethod = new JComboBox<>();
			ivjIncomecapMethod.setName("incomecap_method");
			ivjIncomecapMethod
					.setPreferredSize(GuiKonstanten.CAP_METHOD_DIMENSION);
			ivjIncomecapMethod
					.setMinimumSize(GuiKonstanten.CAP_METHOD_DIMENSION);
			if (!IFPlatformUtils.isMacOS()) {
				((BasicComboBoxRenderer) ivjIncomecapMethod.getRenderer())
						.setBorder(GuiKonstanten.TEXT_BORDER);
			}
		}

		return ivjIncomecapMethod;
	}

	/**
	 * Items are added in initialize; the selected index is not the stored value but is converted
	 * through LeoRgUtils in both directions.
	 */
	private JComboBox<String> getRgCombo() {
		if (rgCombo == null) {
			rgCombo = new JComboBox<>();
			rgCombo.setName("rechnungsgrundlage");
			rgCombo.setPreferredSize(GuiKonstanten.RG_DIMENSION);
			rgCombo.setMinimumSize(GuiKonstanten.RG_DIMENSION);
			if (!IFPlatformUtils.isMacOS()) {
				((BasicComboBoxRenderer) rgCombo.getRenderer())
						.setBorder(GuiKonstanten.TEXT_BORDER);
			}
		}

		return rgCombo;
	}

	/**
	 * On each selection the combo index is mapped to the stored integer and written to the parent
	 * model's "rechnungsgrundlage" only if it differs, with the manager's recalculation queued for
	 * later. If that object is not declared yet, bases are added to the parent and to the manager
	 * with the mapped index. Afterwards the header, both age limits and the table are refreshed in
	 * any case, since they depend on the chosen basis.
	 */
	private void addActionListenerToRgCombo() {
		rgCombo.addActionListener(e -> {
			int index = rgCombo.getSelectedIndex();
			index = LeoRgUtils.mapRgComboIndexToNamedInteger(index);
			try {
				if (fManager != null) {
					NamedInteger rg = (NamedInteger) (fManager.getParent()).findObject("rechnungsgrundlage");
					if (rg.getIntValue() != index) {
						rg.setValue(index);
						capitalizationChanged = true;
						SwingUtilities.invokeLater(fManager::capitalizationChanged);
					}
				}
			} catch (ObjectNotDeclaredError ex) {
				(fManager.getParent()).addRechnungsgrundlagen(index);
				fManager.addEstimationRechnungsgrundlagen(index);
			}
			updateHeaderFields();

			// A new basis can lower the max age, so each field first takes the new limit and then
			// has its value clamped to it.
			updateMaxAge(getHouseholdcapAge(), fManager.findObject("householdcap"));
			adjustAge(getHouseholdcapAge());
			updateMaxAge(getDamageBetrcapAge(), fManager.findObject("damagebetrcap"));
			adjustAge(getDamageBetrcapAge());
			updateOtherCapFields();
		});
	}

	/**
	 * Clamps the value to the field's current maximum; e.g. value 75 with max 70 becomes 70, and a
	 * null value or null max leaves the field as it is.
	 */
	private void adjustAge(IntegerField field) {
		Integer age = field.getValue();
		Integer maxAge = field.getMaxValue();
		if (age != null && maxAge != null)
			if (age > maxAge) {
				field.setValue(maxAge);
			}
	}

	/**
	 * Return the JLabel property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel() {
		if (ivjJLabel == null) {
			ivjJLabel = new javax.swing.JLabel();
			ivjJLabel.setName("JLabel");
			ivjJLabel.setText("%");
		}
		return ivjJLabel;
	}

	/**
	 * Return the JLabel2 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getRechnungstagLabel() {
		if (ivjJLabel2 == null) {
			ivjJLabel2 = new javax.swing.JLabel();
			ivjJLabel2.setName("JLabel2");
			ivjJLabel2.setText(DialogMessages.getString("cap.billinday"));
		}
		return ivjJLabel2;
	}

	/**
	 * Return the JLabel21 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel21() {
		if (ivjJLabel21 == null) {
			ivjJLabel21 = new javax.swing.JLabel();
			ivjJLabel21.setName("JLabel21");
			ivjJLabel21.setText(DialogMessages.getString(CAP_TABLE_CHOICE));
		}
		return ivjJLabel21;
	}

	private javax.swing.JLabel getRgLabel() {
		if (rgLabel == null) {
			rgLabel = new javax.swing.JLabel();
			rgLabel.setName("rgLabel");
			rgLabel.setText(LeonardoMessages.getString("rechnungsgrundlagen"));
		}
		return rgLabel;
	}

	/**
	 * Return the JLabel211 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel211() {
		if (ivjJLabel211 == null) {
			ivjJLabel211 = new javax.swing.JLabel();
			ivjJLabel211.setName("JLabel211");
			ivjJLabel211.setText(DialogMessages.getString(CAP_TABLE_CHOICE));
		}
		return ivjJLabel211;
	}

	/**
	 * Return the JLabel2111 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel2111() {
		if (ivjJLabel2111 == null) {
			ivjJLabel2111 = new javax.swing.JLabel();
			ivjJLabel2111.setName("JLabel2111");
			ivjJLabel2111.setText(DialogMessages.getString(CAP_TABLE_CHOICE));
		}
		return ivjJLabel2111;
	}

	/**
	 * Return the JLabel22 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel22() {
		if (ivjJLabel22 == null) {
			ivjJLabel22 = new javax.swing.JLabel();
			ivjJLabel22.setName("JLabel22");
			ivjJLabel22.setText(LeonardoMessages.getString("zinsfuss.label"));
		}
		return ivjJLabel22;
	}

	/**
	 * Return the JLabel4 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel4() {
		if (ivjJLabel4 == null) {
			ivjJLabel4 = new javax.swing.JLabel();
			ivjJLabel4.setName("JLabel4");
			ivjJLabel4.setText(InputMessages
					.getString("kapitalisierung.kostentext"));
		}
		return ivjJLabel4;
	}

	/**
	 * Return the JPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getZinsfussPanel() {
		if (zinsfussPanel == null) {

			TitledBorder ivjLocalBorder7 = BorderFactory
					.createTitledBorder(LeonardoMessages.getString("zinsfuss.title"));
			zinsfussPanel = new javax.swing.JPanel();
			zinsfussPanel.setName("JPanel");
			zinsfussPanel.setBorder(ivjLocalBorder7);
			zinsfussPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsJLabel22 = new GridBagConstraints();
			constraintsJLabel22.gridx = 0;
			constraintsJLabel22.gridy = 0;
			constraintsJLabel22.insets = new Insets(0, 16, 6, 4);
			zinsfussPanel.add(getJLabel22(), constraintsJLabel22);

			GridBagConstraints constraintsZinsfuss = new GridBagConstraints();
			constraintsZinsfuss.gridx = 1;
			constraintsZinsfuss.gridy = 0;
			constraintsZinsfuss.anchor = GridBagConstraints.WEST;
			final var offset = Locale.getDefault().getLanguage().equals("fr") ? 110 : 5;
			constraintsZinsfuss.insets = new Insets(0, 4 + offset, 6, 4);
			zinsfussPanel.add(getZinsfuss(), constraintsZinsfuss);

			GridBagConstraints constraintsJLabel = new GridBagConstraints();
			constraintsJLabel.gridx = 2;
			constraintsJLabel.gridy = 0;
			constraintsJLabel.anchor = GridBagConstraints.WEST;
			constraintsJLabel.weightx = 1.0;
			constraintsJLabel.insets = new Insets(0, 0, 6, 4);
			zinsfussPanel.add(getJLabel(), constraintsJLabel);

		}
		return zinsfussPanel;
	}

	/**
	 * Return the JPanel1 property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new javax.swing.JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(null);
		}
		return ivjJPanel1;
	}

	/**
	 * Return the JPanel2 property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel2() {
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new javax.swing.JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(null);
		}
		return ivjJPanel2;
	}

	/**
	 * Return the JPanel3 property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel3() {
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new javax.swing.JPanel();
			ivjJPanel3.setName("JPanel3");
			ivjJPanel3.setLayout(null);
		}
		return ivjJPanel3;
	}

	/**
	 * Return the KapitalisierungPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getKapitalisierungPanel() {
		// Grid rows from top: 0 notice, 1 rechnungsgrundlage, 2 zinsfuss, 3 billing date, 4
		// income, 5 household, 6 care, 7 costs, 8 other damages. Only row 8 has weighty, so all
		// spare height goes below the other-damages table.
		if (ivjKapitalisierungPanel == null) {
			ivjKapitalisierungPanel = new javax.swing.JPanel();
			ivjKapitalisierungPanel.setName("KapitalisierungPanel");

			ivjKapitalisierungPanel.setLocation(new Point(6, 17));
			ivjKapitalisierungPanel.setLayout(new GridBagLayout());

			// Preferred size 554 x 585 px, or 654 x 605 px with bigFont.
			ivjKapitalisierungPanel.setPreferredSize(new Dimension(
							554 + (bigFont ? 100 : 0), 585 + (bigFont ? 20 : 0)));

			GridBagConstraints constraintsRechnungstagPanel = 
				new GridBagConstraints();
			constraintsRechnungstagPanel.gridx = 1;
			constraintsRechnungstagPanel.gridy = 3;
			constraintsRechnungstagPanel.fill = GridBagConstraints.BOTH;
			constraintsRechnungstagPanel.weightx = 1.0;
			constraintsRechnungstagPanel.insets = new Insets(0, 4, 6, 4);
			ivjKapitalisierungPanel.add(getRechnungstagPanel(),
					constraintsRechnungstagPanel);

			GridBagConstraints constraintsErwerbsausfallPanel = 
				new GridBagConstraints();
			constraintsErwerbsausfallPanel.gridx = 1;
			constraintsErwerbsausfallPanel.gridy = 4;
			constraintsErwerbsausfallPanel.fill = GridBagConstraints.HORIZONTAL;
			constraintsErwerbsausfallPanel.weightx = 1.0;
			constraintsErwerbsausfallPanel.insets = new Insets(0, 4, 6, 4);
			ivjKapitalisierungPanel.add(getErwerbsausfallPanel(),
					constraintsErwerbsausfallPanel);

			GridBagConstraints constraintsHaushaltPanel = new GridBagConstraints();
			constraintsHaushaltPanel.gridx = 1;
			constraintsHaushaltPanel.gridy = 5;
			constraintsHaushaltPanel.fill = GridBagConstraints.HORIZONTAL;
			constraintsHaushaltPanel.weightx = 1.0;
			constraintsHaushaltPanel.insets = new Insets(0, 4, 6, 4);
			ivjKapitalisierungPanel.add(getHaushaltPanel(),
					constraintsHaushaltPanel);

			GridBagConstraints constraintsKostenPanel = new GridBagConstraints();
			constraintsKostenPanel.gridx = 1;
			constraintsKostenPanel.gridy = 7;
			constraintsKostenPanel.fill = GridBagConstraints.BOTH;
			constraintsKostenPanel.weightx = 1.0;
			constraintsKostenPanel.insets = new Insets(0, 4, 6, 4);
			ivjKapitalisierungPanel.add(getKostenPanel(),
					constraintsKostenPanel);

			GridBagConstraints constraintsWeiterePanel = new GridBagConstraints();
			constraintsWeiterePanel.gridx = 1;
			constraintsWeiterePanel.gridy = 8;
			constraintsWeiterePanel.fill = GridBagConstraints.HORIZONTAL;
			constraintsWeiterePanel.anchor = GridBagConstraints.NORTH;
			constraintsWeiterePanel.weightx = 1.0;
			constraintsWeiterePanel.weighty = 1.0;
			constraintsWeiterePanel.insets = new Insets(0, 4, 6, 4);
			ivjKapitalisierungPanel.add(getWeiterePanel(),
					constraintsWeiterePanel);

			GridBagConstraints constraintsNoticeKapitalisierungDialog = 
				new GridBagConstraints();
			constraintsNoticeKapitalisierungDialog.gridx = 1;
			constraintsNoticeKapitalisierungDialog.gridy = 0;
			constraintsNoticeKapitalisierungDialog.fill = GridBagConstraints.HORIZONTAL;
			constraintsNoticeKapitalisierungDialog.anchor = GridBagConstraints.EAST;
			constraintsNoticeKapitalisierungDialog.weightx = 1.0;
			constraintsNoticeKapitalisierungDialog.insets = new Insets(0, 4, 6, 4);
			ivjKapitalisierungPanel.add(getNoticeKapitalisierungDialog(),
					constraintsNoticeKapitalisierungDialog);

			GridBagConstraints constraintsBetreuungsPanel = new GridBagConstraints();
			constraintsBetreuungsPanel.gridx = 1;
			constraintsBetreuungsPanel.gridy = 6;
			constraintsBetreuungsPanel.fill = GridBagConstraints.HORIZONTAL;
			constraintsBetreuungsPanel.weightx = 1.0;
			constraintsBetreuungsPanel.insets = new Insets(0, 4, 6, 4);
			ivjKapitalisierungPanel.add(getBetreuungsPanel(),
					constraintsBetreuungsPanel);
			
			GridBagConstraints constraintsJPanel = new GridBagConstraints();
			constraintsJPanel.gridx = 1;
			constraintsJPanel.gridy = 2;
			constraintsJPanel.fill = GridBagConstraints.BOTH;
			constraintsJPanel.weightx = 1.0;
			constraintsJPanel.insets = new Insets(0, 4, 6, 4);
			ivjKapitalisierungPanel.add(getZinsfussPanel(), constraintsJPanel);

			GridBagConstraints constraintsRgrundlagen = new GridBagConstraints();
			constraintsRgrundlagen.gridx = 1;
			constraintsRgrundlagen.gridy = 1;
			constraintsRgrundlagen.weightx = 1.0;
			constraintsRgrundlagen.fill = GridBagConstraints.HORIZONTAL;
			constraintsRgrundlagen.anchor = GridBagConstraints.WEST;
			constraintsRgrundlagen.insets = new Insets(0, 4, 6, 4);
			ivjKapitalisierungPanel.add(getRgPanel(), constraintsRgrundlagen);
		}

		return ivjKapitalisierungPanel;
	}

	/**
	 * Tells the age renderer whether a row's age means anything; rows that are not temporary show
	 * a blank cell.
	 */
	public boolean isTemp(int row) {
		return otherDamageTableModel.isTemp(row);
	}

	/**
	 * Called when an age edit starts; if the row gives no maximum, the editor keeps the maximum
	 * from the previous edit.
	 */
	public void updateMaxAge(int row) {
		Integer maxAge = otherDamageTableModel.getMaxAge(row);
		if (maxAge != null)
			kapitalisierungAgeEditor.getField().setMaxValue(maxAge);
	}

	/**
	 * Return the KostenPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getKostenPanel() {
		if (ivjKostenPanel == null) {

			TitledBorder ivjLocalBorder4 = BorderFactory
					.createTitledBorder(InputMessages
							.getString("kapborder.costs"));
			ivjKostenPanel = new javax.swing.JPanel();
			ivjKostenPanel.setName("KostenPanel");
			ivjKostenPanel.setBorder(ivjLocalBorder4);
			ivjKostenPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
			constraintsJLabel4.gridx = 1;
			constraintsJLabel4.gridy = 1;
			constraintsJLabel4.anchor = GridBagConstraints.WEST;
			constraintsJLabel4.weightx = 1.0;
			constraintsJLabel4.insets = new Insets(0, 16, 4, 8);
			ivjKostenPanel.add(getJLabel4(), constraintsJLabel4);

		}
		return ivjKostenPanel;
	}

	/**
	 * Return the NoticeKapitalisierungDialog property value.
	 * 
	 * @return com.calbetra.leonardo.gui.dialogs.GenericNotice
	 */
	private com.calbetra.leonardo.gui.dialogs.GenericNotice getNoticeKapitalisierungDialog() {
		// Builds on first request the notice shown in row 0 of the main panel; getGenericNotice
		// hands out this same instance.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeKapitalisierungDialog");
		}
		return genericNotice;
	}

	@Override public GenericNotice getGenericNotice() {
		return getNoticeKapitalisierungDialog();
	}

	/**
	 * Return the RechnungstagPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getRechnungstagPanel() {
		// The billing date, its label and the read-only age display share row 1.
		if (ivjRechnungstagPanel == null) {

			TitledBorder ivjLocalBorder1 = BorderFactory
					.createTitledBorder(InputMessages
							.getString("kapborder.billing"));
			ivjRechnungstagPanel = new javax.swing.JPanel();
			ivjRechnungstagPanel.setName("RechnungstagPanel");
			ivjRechnungstagPanel.setBorder(ivjLocalBorder1);
			ivjRechnungstagPanel.setLayout(new GridBagLayout());
			GridBagConstraints c1;

			GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
			constraintsJLabel2.gridx = 1;
			constraintsJLabel2.gridy = 1;
			constraintsJLabel2.insets = new Insets(0, 16, 6, 4);
			ivjRechnungstagPanel.add(getRechnungstagLabel(), constraintsJLabel2);

			GridBagConstraints constraintsbillingdate = new GridBagConstraints();
			constraintsbillingdate.gridx = 2;
			constraintsbillingdate.gridy = 1;
			constraintsbillingdate.anchor = GridBagConstraints.WEST;
			constraintsbillingdate.insets = new Insets(0, 4, 6, 8);
			ivjRechnungstagPanel.add(getbillingdate(), constraintsbillingdate);

			// c1 is reused for the age field; GridBagLayout copies constraints when a component is
			// added, so changing c1 afterwards does not move the label.
			c1 = new GridBagConstraints();
			c1.gridx = 3;
			c1.gridy = 1;
			c1.anchor = GridBagConstraints.WEST;
			c1.insets = new Insets(0, 4, 6, 4);
			ivjRechnungstagPanel.add(getAlterAmRtLabel(), c1);

			// gleiche Zeile und Ausrichtung wie das Label
			c1.gridx = 4;
			c1.insets = new Insets(0, 4, 6, 8);
			// Only the age field takes extra width, so the label and date combo stay at their
			// preferred size.
			c1.weightx = 1.0;
			ivjRechnungstagPanel.add(getAlterAmRtField(), c1);
		}
		return ivjRechnungstagPanel;
	}

	private java.awt.Component getAlterAmRtLabel() {
		if (alterAmRtLabel == null) {
			alterAmRtLabel = new JLabel(
					DialogMessages.getString("basic.alteramrechnungstag"));
		}
		return alterAmRtLabel;
	}

	/**
	 * Display only: not editable and not focusable, so tab order skips it; its text comes solely
	 * from updateAlterAmRT.
	 */
	private javax.swing.JTextField getAlterAmRtField() {
		if (alterAmRtField == null) {
			alterAmRtField = new JTextField();
			alterAmRtField.setColumns(15);
			alterAmRtField.setMargin(GuiKonstanten.TEXT_INSETS);
			alterAmRtField.setEditable(false);
			alterAmRtField.setFocusable(false);
		}
		return alterAmRtField;
	}

	/**
	 * Return the WeiterePanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getWeiterePanel() {
		if (ivjWeiterePanel == null) {

			TitledBorder ivjLocalBorder5 = BorderFactory
					.createTitledBorder(InputMessages
							.getString("kapborder.wsp"));
			ivjWeiterePanel = new javax.swing.JPanel();
			ivjWeiterePanel.setName("WeiterePanel");
			ivjWeiterePanel.setBorder(ivjLocalBorder5);
			ivjWeiterePanel.setLayout(new BorderLayout());
			ivjWeiterePanel.add(getOtherDamageTable(), BorderLayout.WEST);
		}

		return ivjWeiterePanel;
	}

	/**
	 * Return the Zinsfuss property value.
	 * 
	 * @return ifactory.leonardo.gui.FloatField
	 */
	private FloatField getZinsfuss() {
		// Accepts 0 to 99 with commercial rounding, and may not be left empty.
		if (ivjZinsfuss == null) {
			ivjZinsfuss = new FloatField();
			ivjZinsfuss.setName("Zinsfuss");
			ivjZinsfuss.setMaxValue(99.0F);
			ivjZinsfuss.setCommercialRounding(true);
			ivjZinsfuss.setColumns(5);
			ivjZinsfuss.setMaybeCleared(false);
			ivjZinsfuss.setMinValue(0.0F);
			ivjZinsfuss.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjZinsfuss;
	}

	/**
	 * Darin werden alle Komponenten erzeugt, positioniert und mit
	 * Eigenschaften versehen.
	 */
	private void initialize() {
		// Builds the widget tree once, installs the date editors, fills the combos and attaches
		// help IDs; no model values are read here.
		setName("Kapitalisierung");

		// Non-lenient German medium date format, used only to write the AHV date into the income
		// date field's "label (date)" text.
		DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
																		Locale.GERMAN);
		fFormat.setLenient(false);

		setLayout(new BorderLayout());

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTitlePanel(TitlesMessages.getString("input.capitalisation.billingday"), 5),
						BorderLayout.NORTH);
		panel.add(getKapitalisierungPanel(), BorderLayout.CENTER);
		add(new JScrollPane(panel), BorderLayout.CENTER);

		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		southPanel.add(getDeleteAllButton());

		add(southPanel, BorderLayout.SOUTH);

		// einmalige Arbeit am Rechnungstag
		DateField lDateField = new DateField();
		// The billing date is a required entry, so its editor gets the MANDATORY background; DATE
		// and NOW are accepted as symbolic entries.
		lDateField.setBackground(MANDATORY);
		getbillingdate().setEditor(lDateField);
		lDateField.setBorder(GuiKonstanten.TEXT_BORDER);
		lDateField.addSymbolicValue("DATE");
		lDateField.addSymbolicValue("NOW");

		// The income date editor shows AHV as "label (date)". getText trims the text and turns
		// that exact form back into the bare label so it still parses as a symbolic value; setText
		// turns any text starting with the label into the full form. Example: with label L and AHV
		// date d, setText("L") shows "L (d)" and getText() returns "L". Without a harmed person
		// the text passes through unchanged.
		DateField dateField = new DateField() {
			@Override 
			public String getText() {
				String str = super.getText().trim();
				if (harmedPerson != null) {
					 Calendar ahvCal = harmedPerson.getAHVCalendar();
					 String ahvTxt = LeonardoMessages.getString(DATE_AHV_AGE_SHORT) + " (" + fFormat.format(ahvCal.getTime()) + ")";
					 if (str.equals(ahvTxt)) {
						 str = LeonardoMessages.getString(DATE_AHV_AGE_SHORT);
					 }
				}
				return str;
			}
			@Override 
			public void setText(String txt) {
			    if (txt != null && txt.startsWith(LeonardoMessages.getString(DATE_AHV_AGE_SHORT)) && harmedPerson != null) {
			    	Calendar ahvCal = harmedPerson.getAHVCalendar();
			    	txt = LeonardoMessages.getString(DATE_AHV_AGE_SHORT) + " (" + fFormat.format(ahvCal.getTime()) + ")";
			    }
			    super.setText(txt);
			}
		};

		// May be cleared, and takes DATE, AGE or AHV as symbolic values; a null date is shown as
		// AHV by the combo's setDate override.
		dateField.setMayBeCleared(true);
		getIncomecapCal().setEditor(dateField);
		dateField.setBorder(GuiKonstanten.TEXT_BORDER);
		dateField.addSymbolicValue("DATE");
		dateField.addSymbolicValue("AGE");
		dateField.addSymbolicValue("AHV");

		
		// The order fixes the indices: income methods 0 activity and 1 mortality;
		// rechnungsgrundlage items rg2020 to rg1998 at 0 to 3, and conditionallyRemoveRg1998
		// removes index 3.
		getIncomecapMethod().addItem(LeonardoMessages.getString(CAP_ACTIVITY));
		getIncomecapMethod().addItem(LeonardoMessages.getString(CAP_MORTALITY));
		getRgCombo().addItem(LeonardoMessages.getString("rg2020"));
		getRgCombo().addItem(LeonardoMessages.getString("rg2015"));
		getRgCombo().addItem(LeonardoMessages.getString("rg2010"));
		getRgCombo().addItem(LeonardoMessages.getString("rg1998"));

		getHouseholdcapMethod().addItem(LeonardoMessages.getString(CAP_ACTIVITY));
		getHouseholdcapMethod().addItem(LeonardoMessages.getString(CAP_MORTALITY));
		getHouseholdcapMethod().addItem(LeonardoMessages.getString(CAP_MIXED));

		getDamageBetrcapMethod().addItem(LeonardoMessages.getString(CAP_ACTIVITY));
		getDamageBetrcapMethod().addItem(LeonardoMessages.getString(CAP_MORTALITY));

		// Help IDs per panel and per widget, so context help opens the matching topic wherever the
		// user points.
		CSH.setHelpIDString(getKapitalisierungPanel(), KAPITALISIERUNG_NAME);
		CSH.setHelpIDString(getRechnungstagPanel(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG);
		CSH.setHelpIDString(getRechnungstagLabel(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG);
		CSH.setHelpIDString(getbillingdate(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG);

		CSH.setHelpIDString(getErwerbsausfallPanel(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_EA);
		CSH.setHelpIDString(getJLabel21(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_EA);
		CSH.setHelpIDString(getIncomecapMethod(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_EA);
		CSH.setHelpIDString(getIncomecapCapTempNew(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_EA);
		CSH.setHelpIDString(getIncomecapCal(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_EA);

		CSH.setHelpIDString(getHaushaltPanel(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_HH);
		CSH.setHelpIDString(getJLabel211(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_HH);
		CSH.setHelpIDString(getHouseholdcapMethod(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_HH);
		CSH.setHelpIDString(getHouseholdcapCapTempNew(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_HH);
		CSH.setHelpIDString(getHouseholdcapAge(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_HH);

		CSH.setHelpIDString(getBetreuungsPanel(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_BS);
		CSH.setHelpIDString(getJLabel2111(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_BS);
		CSH.setHelpIDString(getDamageBetrcapMethod(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_BS);
		CSH.setHelpIDString(getDamageBetrcapCapTempNew(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_BS);
		CSH.setHelpIDString(getDamageBetrcapAge(), INV_EINGABEN_KAPITALISIEREN_RECHNUNGSTAG_DAUER_BS);

		CSH.setHelpIDString(getKostenPanel(), "Inv_Eingaben_Kapitalisieren_Rechnungstag_Dauer_KO");
		CSH.setHelpIDString(getJLabel4(), "Inv_Eingaben_Kapitalisieren_Rechnungstag_Dauer_KO");
		CSH.setHelpIDString(getWeiterePanel(), "Inv_Eingaben_Kapitalisieren_Rechnungstag_Dauer_WSP");
	}

	@Override public String getHelpId() {
		return "Inv_Eingaben_Kapitalisieren_Einleitung";
	}

     /**
       Wird gerufen, wenn ein Objekt geändert wurde. Ein guter Platz für
       Sonderoperationen bei gewissen Objektänderungen.
      
       @param    object   das veränderte Objekt
     */
    @Override public void objectChanged(NamedObject object) {
        // The age display is refreshed on every change, whatever the object, since birth and
        // billing dates can both change elsewhere. Billing date and rechnungsgrundlage are matched
        // by name, the rest by parent name; objects of no listed group change only the age and the
        // total.
        try {
            fActionInhibit++;
            updateAlterAmRT(fManager.findDate("harmed.birthdate"), fManager.getBillingday(true));
            if (object.getName().equals("billingdate"))
                doObjectChangedBillingDate(object);
            else if (object.getName().equals("rechnungsgrundlage")) {
            	fController.updateItem(getRgCombo(), object);
            	capitalizationChanged = true;
            }
            else if (object.getParentName().equals("incomecap"))
                doObjectChangedIncomeCap(object);
            else if (object.getParentName().equals("householdcap"))
                doObjectChangedHouseholdCap(object);
            else if (object.getParentName().equals("damagebetrcap"))
                doObjectChangeBetreuungCap(object);
        } // try
        finally {
            fActionInhibit--;
            // The total damage is refreshed even if a handler throws, as long as the root frame is
            // a DocumentWindow.
            if (getRootFrame() instanceof DocumentWindow dw) {
				dw.updateTotalSchaden();
            }
        }
    }

	/**
	 * "age" and "cal" both go to the single date combo, since that combo shows either form.
	 * Whatever changed, the rs_damageincome timeline gets one default period from EAI to MO if it
	 * has none, its dates are forced, and the regress timelines follow.
	 */
	private void doObjectChangedIncomeCap(NamedObject object) {
		if (object.getRelativeName().equals("method")) {
		    fController.updateItem(getIncomecapMethod(), object);
		} else if (object.getRelativeName().equals("captempnew")) {
		    doObjectChangedCapTempNew(object);
			} else if (object.getRelativeName().equals("age") || object.getRelativeName().equals("cal")) {
			    fController.updateItem(getIncomecapCal(), object);
			    capitalizationChanged = true;
		}
	    
		// Standardperiode anlegen, falls noch keine vorhanden ist
		RentenschadenTimeline timeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
		if (rsTimeline.getPeriodCount() == 0) {
	        	TimelinePeriod lRSDamagePeriod =
	                rsTimeline.createPeriod(0);
		        lRSDamagePeriod.setFromDate("EAI");
		        lRSDamagePeriod.setUserToDate("MO");
		        rsTimeline.addPeriod(lRSDamagePeriod);
		}
        timeline.forceKapeaDate();
    	timeline.forceAhvDate();
    	LeoRentenschadenTimelinesUtils.forceKapeaInRegressTimelines(harmedPerson, fManager);
		capitalizationChanged = true;
    }

	/**
	 * Each branch updates the matching widget and then schedules a recalculation of every
	 * damagebetr period; the age limit is refreshed for any change in this group.
	 */
	private void doObjectChangeBetreuungCap(NamedObject object) {
		if (object.getRelativeName().equals("method")) {
		    fController.updateItem(getDamageBetrcapMethod(), object);
			fireBetreuungPeriodsChanged();
		} else if (object.getRelativeName().equals("captempnew")) {
		    fController.updateItem(getDamageBetrcapCapTempNew(), object);
			// The age field is hidden when the capitalization is not temporary.
			capTempChanged(getBetreuungsPanel(), getDamageBetrcapAge(), object);
			fireBetreuungPeriodsChanged();
		} else if (object.getRelativeName().equals("age")) {
			fController.updateItem(getDamageBetrcapAge(), object);
			fireBetreuungPeriodsChanged();
		}
		updateMaxAge(getDamageBetrcapAge(), object.getParent());
	}

	/**
	 * The date combo is shown only when temporary is checked. Checking it sets incomecap.cal to
	 * the harmed person's AHV calendar, and unchecking sets it to the person's active age.
	 */
	private void doObjectChangedCapTempNew(NamedObject object) {
		fController.updateItem(getIncomecapCapTempNew(), object);

	    getIncomecapCal().setVisible(getIncomecapCapTempNew().isSelected());
	    if (getIncomecapCapTempNew().isSelected()) { 
	    	Calendar ahvCal = harmedPerson.getAHVCalendar();
			NamedDate namedDate = (NamedDate) fManager.findObject("incomecap.cal");
			namedDate.setValue(ahvCal);
	    } else { 
	    	NamedDate namedDate = (NamedDate) fManager.findObject("incomecap.cal");
	    	namedDate.setValue(harmedPerson.getActiveAge());
	    }
	}

	/**
	 * Same pattern as the care group, but it recalculates damagehouse periods and works on the
	 * household widgets.
	 */
	private void doObjectChangedHouseholdCap(NamedObject object) {
		if (object.getRelativeName().equals("method")) {
		    fController.updateItem(getHouseholdcapMethod(), object);
			fireHhPeriodsChanged();
		} else if (object.getRelativeName().equals("captempnew")) {
		    fController.updateItem(getHouseholdcapCapTempNew(), object);
			capTempChanged(getHaushaltPanel(), getHouseholdcapAge(), object);
			fireHhPeriodsChanged();
		} else if (object.getRelativeName().equals("age")) {
			fController.updateItem(getHouseholdcapAge(), object);
			fireHhPeriodsChanged();
		}
		updateMaxAge(getHouseholdcapAge(), object.getParent());
	}

	/**
	 * Capitalization is started on the parent model if "capitalize" is still false, and
	 * damageincome periods are refreshed because they depend on the billing date.
	 */
	private void doObjectChangedBillingDate(NamedObject object) {
		if (!fManager.findBoolean("capitalize"))
		    (fManager.getParent()).startCapitalization();
		PeriodalTimeline timeline =
		    (PeriodalTimeline)(fManager.findObject("damageincome"));
		LeoRentenschadenTimelinesUtils.refreshRtInPeriods(timeline);

		fController.updateItem(getbillingdate(), object);
		updateHeaderFields();
		capitalizationChanged = true;
	}

	/**
	 * Recalculation of each household period is queued on the event thread, not run inline; every
	 * period must be a HouseholdPeriod, and a missing "damagehouse" timeline is skipped.
	 */
	private void fireHhPeriodsChanged() {
	    try {
	        PeriodalTimeline hhTimeline = (PeriodalTimeline)fManager.findObject("damagehouse");
	        List<TimelinePeriod> v = hhTimeline.getPeriods();
	        for (TimelinePeriod p : v) {
	            SwingUtilities.invokeLater(((HouseholdPeriod)p)::capitalizationChanged);
	        }
	    } catch (ObjectNotDeclaredError e1) {
	    }
	}

	/**
	 * Same as fireHhPeriodsChanged, but for the "damagebetr" timeline; its periods are also cast
	 * to HouseholdPeriod.
	 */
	private void fireBetreuungPeriodsChanged() {
	    try {
	        PeriodalTimeline hhTimeline = (PeriodalTimeline)fManager.findObject("damagebetr");
	        List<TimelinePeriod> v = hhTimeline.getPeriods();
	        for (TimelinePeriod p : v) {
	            SwingUtilities.invokeLater(((HouseholdPeriod)p)::capitalizationChanged);
	        }
	    } catch (ObjectNotDeclaredError e1) {
	    }
	}

	/**
	 * Prints from this panel's own model; the extra arguments of the static printBody stay null or
	 * 0.
	 */
	@Override protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		return printBody(fManager, report, null, 0, null);
	}

	/**
	 * Connects the panel to the model in a fixed order under the action inhibit: the harmed person
	 * and zinsfuss first, then the other-damages model, which updateOtherCapFields and
	 * aboutToBeShown need. The billing date is next, then a default rechnungsgrundlage with value
	 * 1 if none is declared, and then the combo binding and its listener.
	 */
	@Override public void updateFromPrefs() {
		try {
			fActionInhibit++;

			super.updateFromPrefs();
			harmedPerson = (NamedPerson) fManager.findObject("harmed");

			getNoticeKapitalisierungDialog().setModel(fManager);

			getZinsfuss().setValue(fManager.findObject("zinsfuss").getValue());
			getZinsfuss().setBackground(MANDATORY);
			getZinsfuss().addActionListener(this);

			fOtherDamagesModel = new WSPComplexListModel(fManager);
			fOtherDamagesModel.doQuery();

			fController.connectItemToModel(getbillingdate());
			updateAlterAmRT(fManager.findDate("harmed.birthdate"),
												fManager.getBillingday(true));
			try {
				fManager.getParent().findObject("rechnungsgrundlage");
			} catch (ObjectNotDeclaredError e) {
				fManager.getParent().addRechnungsgrundlagen(1);
				fManager.addEstimationRechnungsgrundlagen(1);
			}
			fController.connectItemToModel(getRgCombo());
			addActionListenerToRgCombo();
			fController.connectItemToModel(getIncomecapMethod());
			fController.connectItemToModel(getIncomecapCapTempNew());
			fController.connectItemToModel(getIncomecapCal());
			fController.connectItemToModel(getHouseholdcapMethod());
			fController.connectItemToModel(getHouseholdcapCapTempNew());
			fController.connectItemToModel(getHouseholdcapAge());
			// Hides the household age field straight away if that capitalization is not temporary.
			capTempChanged(this.getHaushaltPanel(), getHouseholdcapAge(), "householdcap");

			fController.connectItemToModel(getDamageBetrcapMethod());
			fController.connectItemToModel(getDamageBetrcapCapTempNew());
			fController.connectItemToModel(getDamageBetrcapAge());
			capTempChanged(this.getBetreuungsPanel(), getDamageBetrcapAge(), "damagebetrcap");

			updateOtherCapFields();
			// Picks the combo index from the stored basis; if it is not declared, index 2 is
			// chosen. The combo's own listener, added above, runs for this selection too.
			try {
				NamedInteger rg = (NamedInteger) fManager.getParent().findObject("rechnungsgrundlage");
				rgCombo.setSelectedIndex(LeoRgUtils.mapNamedIntegerToComboIndex(rg.getIntValue()));
			} catch (ObjectNotDeclaredError e) {
				rgCombo.setSelectedIndex(2);
			}
	        conditionallyRemoveRg1998();
			// The date combo is only meaningful for a temporary income capitalization.
			if (!getIncomecapCapTempNew().isSelected()) {
				getIncomecapCal().setVisible(false);
			}
		} // try
		finally {
			fActionInhibit--;
		}
	}

	/**
	 * Removes the fourth item, rg1998, unless LeoRgUtils reports that the model uses it; this
	 * depends on initialize having added the items in their fixed order.
	 */
	private void conditionallyRemoveRg1998() {
    	if (!LeoRgUtils.isRg1998(fManager)) {
    		rgCombo.removeItemAt(3);
    	}
	}

	/**
	 * Sets the limit only for a temporary capitalization; otherwise the field keeps its previous
	 * maximum.
	 */
	public void updateMaxAge(IntegerField field, NamedObject cap) {
		NamedCapitalization lCap = (NamedCapitalization) cap;
		if (lCap.getTemp()) {
			field.setMaxValue(lCap.getMaxAge());
		}
	}

	public void updateOtherCapFields() {
		otherDamageTableModel.loadRows(fOtherDamagesModel, fManager);
	}

	/**
	 * This path always shows the change alert for the billing date; validateInputs calls the
	 * three-argument form to skip it.
	 */
	@Override public boolean validateSingle(JComponent source,
																						boolean displayErrors) {
		return validateSingle(source, displayErrors, true);
	}

	/**
     * Diese Methode kontrolliert, ob bei einem Aenderungsdatum alle noetigen Voraussetzungen gelten.
     */
	public boolean validateSingle(JComponent source, boolean displayErrors,
			boolean rtAlert) {
		// The billing date must be strictly after the accident date and the birth date; a
		// non-Calendar entry such as a symbolic value is checked as "today". Example: accident on
		// the 10th and billing date on the 10th fails, since the dates must differ. Past positions
		// made invalid by the new date are listed, and if the user confirms they are cleared; a
		// silent check rejects them instead.
		if (source == getbillingdate()) {
			if (rtAlert) {
				int result = LeoAlert.showRTChangeAlert(this, false);
				// Cancel, or a closed RT change alert, rejects the input before any date is
				// checked.
				if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION) {
					return false;
				}
			}
			DateCombo lField = (DateCombo) source;
			Calendar lBirth = fManager.findDate("harmed.birthdate");
			Calendar lAccident = fManager.findDate("accidentdate");
			Calendar lBilling;
			if (lField.getDate() instanceof Calendar calendar) {
				lBilling = calendar;
			} else {
				lBilling = fManager.findDate("today");
			}
			if (!lBilling.after(lAccident)) {
				if (displayErrors)
					LeoAlert.showErrorAlert(getRootPane(), "datebeforedate",
							TitlesMessages.getString("dates.billing"), TitlesMessages
									.getString("dates.accident"));
				return false;
			}
			if (!lBilling.after(lBirth)) {
				if (displayErrors)
					LeoAlert.showErrorAlert(getRootPane(), "datebeforedate",
							TitlesMessages.getString("dates.billing"), TitlesMessages
									.getString("dates.birth"));
				return false;
			}
			List<NamedObject> lInvalidDamages = fManager.queryInvalidPastPositions(lBilling);
			if (lInvalidDamages.size() != 0) {
				if (!displayErrors)
					return false;
				// Melden das Daten geloescht
				InvalidDamagesDialog lDialog = new InvalidDamagesDialog(getRootFrame());
				lDialog.setModel(fManager);
				lDialog.setDamages(lInvalidDamages);
				lDialog.setVisible(true);
				if (!lDialog.getOK())
					return false;
				fManager.clearInvalidPastPositions(lBilling);
			}
		}
		return true;
	}

	/**
     * Die ganze Maske wird auf Gueltigkeit der Eingaben untersucht.
     */
	@Override public boolean validateInputs() {
		// Validation of the whole panel checks only the billing date, without the change alert.
		stopOtherDamagesEditors();
		return validateSingle(getbillingdate(), true, false);
	}

	@Override public boolean validateInputs(boolean silent) {
		stopOtherDamagesEditors();
		return super.validateInputs(silent);
	}

	/**
	 * Laedt den neuen Alterswert fuer den Rechnungstag.
	 * 
	 * @param geburtsdatum
	 * @param rechnungstag
	 */
	private void updateAlterAmRT(Calendar geburtsdatum, Calendar rechnungstag) {
		// Age text for the read-only field, computed from birth date and billing date.
		getAlterAmRtField().setText(DateUtils.getAlterAmRtAsString(geburtsdatum, rechnungstag));
	}

	/**
	 * Return the scroll pane containing the table of the other damages.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getOtherDamageTable() {
		// Table columns: 0 name (200 px), 1 method combo (150 px), 2 Boolean flag (70 px), 3 age
		// (100 px). Column 3 shares its editor instance with updateMaxAge and
		// stopOtherDamagesEditors. Single selection and fixed column order keep view indices equal
		// to model indices, which the renderers and editors assume.
		if (otherDamageScrollPane == null) {
			otherDamageTableModel = new KapitalisierungOtherDamageTableModel(this);
			JTable otherDamageTable = new TooltipTable(otherDamageTableModel);
			otherDamageScrollPane = new JScrollPane(otherDamageTable);
			otherDamageTable.setPreferredScrollableViewportSize(new java.awt.Dimension(PREF_WIDTH,
							DEFAULT_ROW_NUM * 21));
			otherDamageTable.setRowHeight(21);

			// Renderers
			LeonardoTableRenderer tableRenderer = new LeonardoTableRenderer();
			KapitalisierungAgeRenderer integerRenderer = new KapitalisierungAgeRenderer(this);
			otherDamageTable.setDefaultRenderer(java.lang.Integer.class, integerRenderer);
			otherDamageTable.setDefaultRenderer(java.lang.String.class, tableRenderer);
			otherDamageTable.setDefaultRenderer(Boolean.class, new TaggeldSelectRenderer());
			otherDamageTable.getColumnModel().getColumn(1).setCellRenderer(
							new KapitalisierungTypeRenderer());
			otherDamageTable.getColumnModel().getColumn(1).setCellEditor(
							new KapitalisierungTypeEditor());
			otherDamageTable.getColumnModel().getColumn(3).setCellRenderer(
							new KapitalisierungAgeRenderer(this));
			kapitalisierungAgeEditor = new KapitalisierungAgeEditor(this);
			otherDamageTable.getColumnModel().getColumn(3).setCellEditor(kapitalisierungAgeEditor);

			otherDamageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			otherDamageTable.getTableHeader().setReorderingAllowed(false);
			otherDamageTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			otherDamageTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			otherDamageTable.getColumnModel().getColumn(2).setPreferredWidth(70);
			otherDamageTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		}
		return otherDamageScrollPane;
	}

	/**
	 * Sets the table editor's max age straight from a capitalization, whether it is temporary or
	 * not.
	 */
	public void updateMaxAge(NamedCapitalization nc) {
		kapitalisierungAgeEditor.getField().setMaxValue(nc.getMaxAge());
	}

	/**
	 * Lets helpers such as the table model mark a change; the manager is told when the panel is
	 * hidden.
	 */
	public void capitalizationChanged() {
		capitalizationChanged = true;
	}

	/**
	 * For the timeline at the given row, each period is told on the event thread that
	 * "realtotalvalue" changed, and every household period is queued for recalculation; a missing
	 * household timeline is skipped.
	 */
	public void fireOtherDamagePeriodChanged(int rowIndex) {
        NamedObject namedObject = fOtherDamagesModel.getObject(rowIndex);
        if (namedObject instanceof PeriodalTimeline otherDamageTimeline) {
            List<TimelinePeriod> v = otherDamageTimeline.getPeriods();
            for (TimelinePeriod p : v) {
                SwingUtilities.invokeLater(() -> p.firePeriodChanged("realtotalvalue"));
            }
        }

        try {
            PeriodalTimeline hhTimeline = (PeriodalTimeline)fManager.findObject("damagehouse");
            List<TimelinePeriod> v = hhTimeline.getPeriods();
            for (TimelinePeriod p : v) {
                SwingUtilities.invokeLater(((HouseholdPeriod)p)::capitalizationChanged);
            }
        } catch (ObjectNotDeclaredError e1) {
        }
	}


	/**
	 * Age cells of rows that are not temporary show as blank. Unselected cells that cannot be
	 * edited get the non-editable colour, so the user sees which ages can be changed.
	 */
	private class KapitalisierungAgeRenderer extends DefaultTableCellRenderer {

		private Kapitalisierung kapitalisierung;

		public KapitalisierungAgeRenderer(Kapitalisierung kapitalisierung) {
			this.kapitalisierung = kapitalisierung;
			setOpaque(true);
			setHorizontalAlignment(RIGHT);
		}

		@Override public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			if (!kapitalisierung.isTemp(row)) {
				value = null;
			}
			setText((value == null) ? "" : value.toString());
			if (isSelected) {
				setForeground(table.getForeground());
				setBackground(LeoColors.SELECTION_COLOR);
			} else {
				setForeground(table.getForeground());
				setBackground(table.isCellEditable(row, column) ? table
						.getBackground() : LeoColors.NON_EDITABLE_COLOR);
			}
			setBorder(GuiKonstanten.TEXT_BORDER);
			return this;
		}
	}

	/**
	 * Integer editor for the age column with minimum 0; each edit takes that row's max age through
	 * updateMaxAge(row) before the field is returned.
	 */
	private class KapitalisierungAgeEditor extends AbstractCellEditor implements TableCellEditor {

		private IntegerField field;

		private Kapitalisierung kapitalisierung;

		public KapitalisierungAgeEditor(Kapitalisierung kapitalisierung) {
			this.kapitalisierung = kapitalisierung;
			field = new IntegerField();
			field.setMinValue(0);
			field.setHorizontalAlignment(JTextField.RIGHT);
			field.setBorder(GuiKonstanten.TEXT_BORDER);

			configureEnterKey(field);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, int, int)
		 */
		@Override public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// A null cell value leaves the field empty; the text is selected so that typing
			// replaces it.
			field.setValue((Integer) value);
			field.selectAll();
			table.repaint();
			kapitalisierung.updateMaxAge(row);
			return field;
		}

		@Override public Object getCellEditorValue() {
			return field.getValue();
		}

		public IntegerField getField() {
			return field;
		}

		/**
		 * Enter commits the edit through stopCellEditing, which writes the value back to the table
		 * model.
		 */
		private void configureEnterKey(JComponent comp) {
			Action doNothing = new AbstractAction() {
				@Override public void actionPerformed(ActionEvent e) {
					stopCellEditing();
				}
			};

			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					"doNothing");
			comp.getActionMap().put("doNothing", doNothing);
		}
	}

	/**
	 * Edits the method as an Integer index, 0 activity and 1 mortality; choosing an item commits
	 * the edit at once.
	 */
	private class KapitalisierungTypeEditor extends AbstractCellEditor implements TableCellEditor {

		private JComboBox<String> kapitalisierungTypeCombo = new JComboBox<>();

		public KapitalisierungTypeEditor() {
			kapitalisierungTypeCombo.addItem(DialogMessages.getString("cap.method.activity"));
			kapitalisierungTypeCombo.addItem(DialogMessages.getString("cap.method.mortality"));
			kapitalisierungTypeCombo.addActionListener(e -> stopCellEditing());
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, int, int)
		 */
		@Override public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			Integer val = (Integer) value;
			kapitalisierungTypeCombo.setSelectedIndex(val.intValue());
			return kapitalisierungTypeCombo;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		@Override public Object getCellEditorValue() {
			return (kapitalisierungTypeCombo.getSelectedIndex());
		}
	}

	/**
	 * Draws the method cell as a combo, so editing and display look alike. A null value shows no
	 * selection and an empty tooltip; otherwise the tooltip repeats the selected text.
	 */
	private class KapitalisierungTypeRenderer extends JComboBox<String> implements
			TableCellRenderer {

		private CompoundBorder border;

		public KapitalisierungTypeRenderer() {
			setOpaque(true);
			addItem(DialogMessages.getString("cap.method.activity"));
			addItem(DialogMessages.getString("cap.method.mortality"));
			border = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 0, 0,
					Color.gray), GuiKonstanten.TEXT_BORDER);
		}

		@Override public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Integer val = (Integer) value;
			setSelectedIndex((value == null) ? -1 : val.intValue());
			setForeground(table.getForeground());
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			setBorder(border);
			setToolTipText(getSelectedIndex() == -1 ? "" : getSelectedItem().toString());

			return this;
		}
	}

	/**
	 * Created once; it runs the confirmed reset in doDeleteAllAction.
	 */
	private JButton getDeleteAllButton() {
		if (deleteAllButton == null) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			deleteAllButton.addActionListener(e -> doDeleteAllAction());
		}

		return deleteAllButton;
	}

	/**
	 * After confirmation every input goes back to its default: rechnungsgrundlage index 0, income
	 * and household method 0, care method 1, income temporary on with the AHV date, household and
	 * care temporary off, zinsfuss at the application default, and the table reset. Widget changes
	 * reach the model through their bindings; a recalculation is requested only if a tracked value
	 * really changed.
	 */
	private void doDeleteAllAction() {
		int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
		if (result == JOptionPane.OK_OPTION) {
			boolean doCapitalization = false;
			if (getRgCombo().getSelectedIndex() != 0) {
				getRgCombo().setSelectedIndex(0);
				doCapitalization = true;
			}
			if (getIncomecapMethod().getSelectedIndex() != 0) {
				getIncomecapMethod().setSelectedIndex(0);
				doCapitalization = true;
			}
			if (getHouseholdcapMethod().getSelectedIndex() != 0) {
				getHouseholdcapMethod().setSelectedIndex(0);
				doCapitalization = true;
			}

			if (getDamageBetrcapMethod().getSelectedIndex() != 1) {
				getDamageBetrcapMethod().setSelectedIndex(1);
				doCapitalization = true;
			}

			if (!getIncomecapCapTempNew().isSelected()) {
				// doClick, unlike setSelected, fires the action, so the controller writes the
				// change to the model.
				getIncomecapCapTempNew().doClick();
				doCapitalization = true;
			} else {
				NamedPerson theHarmedPerson = (NamedPerson) fManager.findObject("harmed");
				if (!theHarmedPerson.getAHVCalendar().equals(getIncomecapCal().getDate())) {
					getIncomecapCal().setDate(theHarmedPerson.getAHVCalendar());
					doCapitalization = true;
				}
			}

			if (getHouseholdcapCapTempNew().isSelected()) {
				getHouseholdcapCapTempNew().doClick();
				doCapitalization = true;
			}
			
			if (getDamageBetrcapCapTempNew().isSelected()) {
				getDamageBetrcapCapTempNew().doClick();
			}

			// The model is set first and the field then re-reads it, so both hold the same
			// default.
			if (!fManager.getLeonardoApplication().getDefaultZinsfuss().equals(getZinsfuss().getValue())) {
				fManager.findObject("zinsfuss").setValue(fManager.getLeonardoApplication().getDefaultZinsfuss());
				getZinsfuss().setValue(fManager.findObject("zinsfuss").getValue());
				doCapitalization = true;
			}

			resetWeitereTable();

			if (doCapitalization) {
				((Scenario) fManager).capitalizationChanged();
			}

		}

	}

	/**
	 * Stops any open age edit first, so its commit cannot overwrite the reset; then each row gets
	 * method 1 in column 1 and false in column 2.
	 */
	private void resetWeitereTable() {
		kapitalisierungAgeEditor.stopCellEditing();
		int count = otherDamageTableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			otherDamageTableModel.setValueAt(1, i, 1);
			otherDamageTableModel.setValueAt(false, i, 2);
		}
	}


	 /**
	  * Pushes the stored symbolic value of incomecap.cal into the combo, whose setDate override
	  * shows null or the AHV date as "AHV"; if the object does not exist, nothing needs showing.
	  */
	 private void updateIncomecapCalText() {
		try {
			NamedDate namedDate = (NamedDate) fManager.findObject("incomecap.cal");
			getIncomecapCal().setDate(namedDate.getSymbolicValue());
		} catch (ObjectNotDeclaredError e) {
			// Falls incomecap.cal nicht existiert, hat sich das Aendern des Textes eben erledigt
		}
	}

}
