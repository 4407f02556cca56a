/*
 * Builds and drives a Swing input panel for capitalization settings (interest rate, rg table set,
 * billing date, reduction factors, and method and temporary limit per damage type), and prints the
 * same settings as a report section. Lazy getters build each widget once. updateFromPrefs binds
 * the widgets to fManager through fController, and disconnectFromModel undoes that binding. Model
 * changes come back through objectChanged, which refreshes the bound widget; user edits reach the
 * model through actionPerformed, the button and rg combo lambdas, and the field actions re-fired
 * in aboutToBeHidden. The capitalizationChanged flag collects cap-related edits while the panel is
 * shown, so fManager.capitalizationChanged runs once on hiding; the static printBody reads only
 * model objects and needs none of the widgets.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;
import ag.leonardo.leonardo.utils.KorrekturZuschlagUtils;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.LeoRgUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.dialogs.InvalidDamagesDialog;
import com.calbetra.leonardo.gui.dialogs.InvalidInsurancesDialog;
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
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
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
import ifactory.printing.Tabulator;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Maske zum Eingeben von Kapitalisierungsparametern (Zinsfuss, Rechnungstag,
 * Kapitalisierungsarten) bei der Berechnung des Hinterlassenenschadens (Tod).
 */

public class KapitalisierungTod extends ObjectSpacePanel implements LeoIdConstants, ActionListener {
	/**
	 * Message keys passed to LeonardoMessages, DialogMessages and PrintMessages; CHECK_BOX_CHANGED
	 * is the action command shared by all four ...CapTempNew check boxes.
	 */
	private static final String CAP_MORTALITY = "cap.mortality";
	private static final String CAP_ACTIVITY = "cap.activity";
	private static final String DATE_AHV_AGE_SHORT = "date.ahvage.short";
	private static final String CHECK_BOX_CHANGED = "checkBoxChanged";
	private static final String CAP_TEMP_UNTIL = "cap.tempuntil";
	private static final String TEMPORAER_BIS = "temporaer_bis_";

	boolean fFirstCall = true;

	private JLabel jLabel2 = null;
	private JPanel kapitalisierungPanel = null;
	private JPanel rechnungstagPanel = null;

	private JLabel jLabel21 = null;

	private DateCombo billingdate = null;

	/**
	 * Nesting depth of objectChanged and updateFromPrefs. objectChanged runs its full billingdate
	 * handling only when the depth after its own increment is below 2. A billingdate change fired
	 * from inside updateFromPrefs, or from inside another objectChanged call, therefore skips that
	 * handling and falls through to the other name checks.
	 */
	private int fActionInhibit = 0;

	private JLabel jLabel211 = null;

	private FloatField capDateReduction = null;
	private JLabel jLabel212 = null;
	private JPanel householdCapPanel = null;
	private IntegerField householdCapAge = null;
	private JComboBox<String> householdCapMethod = null;
	private JPanel paymentCapPanel = null;
	private JComboBox<String> incomeCapMethod = null;
	private IntegerField damageRsCapAge = null;
	private JComboBox<String> damageRsCapMethod = null;
	private JPanel jPanel1 = null;
	private JPanel jPanel2 = null;

	private JPanel jPanel3 = null;

	private JTextArea versorgtePersonenText = null;
	private JPanel versorgtePersonenPanel = null;
	private JCheckBox damageRsCapTempNew = null;
	private JCheckBox householdCapTempNew = null;
	private JCheckBox incomeCapTempNew = null;
	private JLabel jLabel = null;
	private JLabel jLabel22 = null;
	private JPanel zinsfussPanel = null;
	private FloatField zinsfussField = null;
	/**
	 * Nested panel that receives the show and hide events and the manager from this panel; its own
	 * print section is appended at the end of printBody.
	 */
	private AbzugWVPanel abzugWVPanel = null;

	/**
	 * Read-only field holding the age at the billing day, refreshed by updateAlterAmRT; no layout
	 * code in this class adds it to a panel, but its preferred width is used to size incomeCapCal.
	 */
	private JTextField alterAmRtField = null;

	/**
	 * Item order is fixed by initialize (rg2020, rg2015, rg2010, rg1998). Index 3 can be removed
	 * by conditionallyRemoveRg1998, and indexes are mapped to model values with LeoRgUtils.
	 */
	private JComboBox<String> rgCombo = null;

	private JPanel rgPanel = null;

	private JLabel rgLabel = null;

	/**
	 * Bound to the model through fController in updateFromPrefs; no layout code in this class
	 * places it in a panel.
	 */
	private JCheckBox korrekturfaktorenBisherigerSchadenCheckbox;
	private JLabel jLabelKonkreterBetrag;
	private IntegerField konkreterBetragCapAge;
	private JComboBox<String> konkreterBetragCapMethod;
	private JCheckBox konkreterBetragCapTempNew;

	/**
	 * The button switches a case from the former reduction logic to the new one. The checkbox then
	 * controls whether the read-only mortality and activity fields, or the per-person fields, show
	 * values.
	 */
	private JButton activateReductionCalculationButton;
	private JCheckBox considerReductionsCheckbox;
	private FloatField mortalityReduction;
	private FloatField activityReduction;
	private JPanel kapitalisierungMortalitaetPanel;
	private JPanel kapitalisierungAktivitaetPanel;

	private boolean capitalizationChanged; // reflects that there has a value in the dialog changed which has an impact
											// on the capitalization

	private boolean bigFont = System.getProperty("bigfont", "").equals("true");

	/**
	 * Bound to the model object zins-bis. It and its label are visible only while the billing day
	 * equals deathdate (see updateZinsenBisComboVisibility).
	 */
	private DateCombo zinsenBisCombo;
	private JLabel zinsTerminLabel;

	private JPanel personsLabelsPanel;
	private JPanel personsFieldsPanel;
	/**
	 * The per-person surcharge fields currently in personsFieldsPanel, in the order returned by
	 * queryVersorgtePersonen; rebuilt by updatePersonsFieldsPanel.
	 */
	private ArrayList<FloatField> personsFields = new ArrayList<>();

	private JButton deleteAllButton;

	private DateCombo incomeCapCal;

	/**
	 * True while updatePersonsFieldsPanel rebuilds its fields, so a nested call during the rebuild
	 * returns at once instead of clearing the list in the middle of the loop.
	 */
	private boolean ignoringUpdate;

	/**
	 * Builds only the widget tree; nothing is read from the model until updateFromPrefs binds it.
	 */
	public KapitalisierungTod() {
		super();
		initialize();
	}

	/**
	 * Builds the capitalization section from model values alone. The order is: interest rate; the
	 * capitalization start (when capdate is 0, the death day with a surcharge line per person,
	 * otherwise the billing day with mortality and activity reduction percentages); the billing
	 * and, for capdate 0, the zins-bis date; a two-column table of method and temporary limit per
	 * damage position; and finally the AbzugWVPanel section. Example: with capdate 1 and
	 * isFutureReductionAllowed false, both reduction lines print their labels with empty values.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence,
			int era, String personID) {
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		PrintSimpleText lText = null;

		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lText = new PrintSimpleText(lBody, PrintMessages.getString("Kapitalisierung"));
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lBody, PrintMessages.getString("zinsfuss"));
		lBody.addObject(lText);
		lText = new PrintSimpleText(lBody, LeoStringUtilities.formatPercent(model.findObject("zinsfuss").getValue())); //$NON-NLS-1$
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lBody, PrintMessages.getString("Kapitalisierung_ab_"));
		lBody.addObject(lText);
		// capdate is written by kapitalisierungAb: 0 when the billing date combo holds the
		// symbolic value DE, 1 otherwise. It selects the branch here and the date labels further
		// down.
		int lCapDate = model.findInteger("capdate");

		if (lCapDate == 0) {
			lText = new PrintSimpleText(lBody, PrintMessages.getString("Todestag"));
			lBody.addObject(lText);

			List<NamedPerson> persons = findPartnerUndKinder(model);
			NamedBoolean considerReduction = null;
			// considerReductions may not exist in older models. A missing object is treated like
			// false, so each person line is printed with an empty percentage.
			try {
				considerReduction = (NamedBoolean) model.findObject("considerReductions");
			} catch (ObjectNotDeclaredError e) {
			}
			boolean considerZuschlag = considerReduction != null && considerReduction.getBoolValue();
			int lTabWidth = 30;
			lBody.addObject(new LineBreak(lBody));
			// One line per person from queryVersorgtePersonen, named by getPersonName, with the
			// value tabbed to width 30. The surcharge is computed even when considerZuschlag is
			// false, but it is only printed, with six decimals and a percent sign, when it is
			// true.
			for (int i = 0; i < persons.size(); i++) {
				lBody.addObject(new LineBreak(lBody));
				NamedPerson person = persons.get(i);
				String s = LeonardoMessages.getString("considerZuschlag") + " " + getPersonName(person) + ":";
				PrintSimpleText text = new PrintSimpleText(lBody, s, 0);
				lBody.addObject(text);
				lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
				Tabulator frtab = new Tabulator(lBody, lTabWidth);
				lBody.addObject(frtab);

				double val = KorrekturZuschlagUtils.calculateKorrekturZuschlagInProzent(model, person);
				s = considerZuschlag ? LeoStringUtilities.formatDouble(val, 6) + "%" : "";

				text = new PrintSimpleText(lBody, s, 0);
				lBody.addObject(text);
			}
			lBody.addObject(new LineBreak(lBody));
		} else {
			lText = new PrintSimpleText(lBody, PrintMessages.getString("Rechnungstag"));
			lBody.addObject(lText);
			lBody.addObject(new LineBreak(lBody));
			lBody.addObject(new LineBreak(lBody));
			lText = new PrintSimpleText(lBody, LeonardoMessages.getString("korrekturabzugMortalitaet") + ":");
			lBody.addObject(lText);
			String s = "";
			// Reductions are printed only when the model allows a future reduction. Index 1
			// selects the mortality value and index 0 the activity value, the same mapping
			// updateKorrekturabzugFields uses.
			if (KorrekturAbzugUtils.isFutureReductionAllowed(model)) {
				s = LeoStringUtilities.formatPercent(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(model, 1), 6);
			}
			lText = new PrintSimpleText(lBody, s);
			lBody.addObject(lText);
			lBody.addObject(new LineBreak(lBody));
			lText = new PrintSimpleText(lBody, LeonardoMessages.getString("korrekturabzugAktivitaet") + ":");
			lBody.addObject(lText);
			s = "";
			if (KorrekturAbzugUtils.isFutureReductionAllowed(model)) {
				s = LeoStringUtilities.formatPercent(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(model, 0), 6);
			}
			lText = new PrintSimpleText(lBody, s);
			lBody.addObject(lText);
			lBody.addObject(new LineBreak(lBody));
		}

		lBody.addObject(new LineBreak(lBody));
		// The billing date label differs per branch. Only the capdate 0 case adds the zins-bis
		// date below it, and that model value is cast straight to Calendar.
		if (lCapDate == 0) {
			lText = new PrintSimpleText(lBody, PrintMessages.getString("Rechnungstag__"));
		} else {
			lText = new PrintSimpleText(lBody, PrintMessages.getString("Rechnungstag/Schadenszins_bis_"));
		}
		lBody.addObject(lText);
		NamedObject lBilling = model.findObject("billingdate");
		lText = new PrintSimpleText(lBody, IFStringUtils.formatDate(lBilling.getValue()));
		lBody.addObject(lText);
		if (lCapDate == 0) {
			lBody.addObject(new LineBreak(lBody));
			lText = new PrintSimpleText(lBody, InputMessages.getString("zinsen.termin.border") + " :");
			lBody.addObject(lText);
			Calendar zinstermin = (Calendar) model.getValue("zins-bis");
			lText = new PrintSimpleText(lBody, IFStringUtils.formatDate(zinstermin));
			lBody.addObject(lText);
		}

		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lText = new PrintSimpleText(lBody, PrintMessages.getString("Schadenspositionen"));
		lBody.addObject(lText);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		// queryAllDamages supplies the table rows; each entry is cast to Timeline below.
		List<NamedObject> lPositions = model.queryAllDamages();

		// Both arrays have one slot fewer than the position list, because the position named
		// damageuebrige is skipped below; i counts only the rows actually filled.
		String[] lNames = new String[lPositions.size() - 1];
		String[] lCaps = new String[lPositions.size() - 1];
		int i = 0;
		StringBuilder sb = new StringBuilder();
		for (Enumeration<NamedObject> e = Collections.enumeration(lPositions); e.hasMoreElements();) {
			Timeline lPosition = (Timeline) e.nextElement();
			if(lPosition.getName().equals("damageuebrige")) {
				continue;
			}
			lNames[i] = lPosition.getBezeichnung();
			// Each position's capitalization object is looked up under the name Queries.getCapName
			// derives from the position name.
			NamedCapitalization lCap = (NamedCapitalization) model.findObject(Queries.getCapName(lPosition.getName()));
			sb.setLength(0);
			sb.append(lCap.getMethodString()).append(", ");
			// Cell text is the method, a comma, then either the non-temporary text or the
			// temporary limit. For damageincome the limit comes from incomecap.cal: an Integer
			// symbolic value prints as a number, the harmed person's AHV date prints as the short
			// AHV label with the date in brackets, and any other Calendar prints as a date. If the
			// value is neither of these, nothing follows the comma. Every other position prints
			// lCap.getAge().
			if (!lCap.getTemp()) {
				sb.append(PrintMessages.getString("nicht_temporaer"));
			} else {
				if (lPosition.getName().equals("damageincome")) {
					NamedDate namedDate = (NamedDate) model.findObject("incomecap.cal");
					Object date = namedDate.getValue();
					Object symbolicValue = namedDate.getSymbolicValue();
					if (symbolicValue instanceof Integer) {
						sb.append(PrintMessages.getString(TEMPORAER_BIS)).append(' ')
								.append(IFStringUtils.formatLong((Integer) symbolicValue));
					} else if (date instanceof Calendar) {
						Calendar calendar = (Calendar) date;
						NamedPerson harmed = (NamedPerson) model.findObject("harmed");
						Calendar ahvCal = harmed.getAHVCalendar();
						if (ahvCal.equals(calendar)) {
							String ahvStr = LeonardoMessages.getString(DATE_AHV_AGE_SHORT) + " (" + IFStringUtils.formatDate(calendar)
								+ ")";
							sb.append(PrintMessages.getString(TEMPORAER_BIS)).append(' ').append(ahvStr);
						} else {
							sb.append(PrintMessages.getString(TEMPORAER_BIS)).append(' ')
								.append(IFStringUtils.formatDate(calendar));
						}
					}
				} else {
					sb.append(PrintMessages.getString(TEMPORAER_BIS)).append(' ').append(IFStringUtils.formatLong(lCap.getAge()));
				}
			}
			lCaps[i] = sb.toString();
			i++;
		}

		// Column 0 holds the position names at width 40, column 1 the method text at width 60.
		ColumnTableModel lTableModel = new ColumnTableModel();
		lTableModel.addColumn(lNames);
		lTableModel.addColumn(lCaps);

		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTableModel, 1, "", 0);
		lTableDesc.addColumn(40, PrintMessages.getString("Bezeichnung"), 0, 0);
		lTableDesc.addColumn(60, PrintMessages.getString("Tafelwahl"), 1, 0);
		PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc);
		lBody.addObject(lTable);

		// The AbzugWVPanel section is appended last, with null and 0 for its unused selectors.
		lBody.addObject(AbzugWVPanel.printBody(model, lBody, null, 0, null));

		return lBody;
	}

	/**
	 * Refreshes the model-dependent state before display: the three age maxima, the reduction
	 * field visibility, the AbzugWV panel, the reduction or per-person fields, and the income date
	 * text. Clearing capitalizationChanged afterwards means only edits made while the panel is
	 * shown count when it is hidden.
	 */
	public void aboutToBeShown() {
		super.aboutToBeShown();

		updateMaxAge(getDamageRsCapAge(), fManager.findObject("damagerscap"));
		updateMaxAge(gethouseholdCapAge(), fManager.findObject("householdcap"));
		updateMaxAge(getKonkreterBetragCapAge(), fManager.findObject("konkretcap"));

		updateCapDatePanel();
		getAbzugWVPanel().aboutToBeShown();
		updateRechnungstagPanel();
		updateIncomecapCalText();
		// Re-applied on every show, after updateRechnungstagPanel may have created new per-person
		// components.
		FontUtils.updateComponentTreeUI(getKapitalisierungPanel());

		capitalizationChanged = false;
	}

	/**
	 * Pushes pending widget values into the model before the panel goes away. The billing editor
	 * posts its action so typed text is committed. The reduction factor is copied into
	 * kapitalisierungsfaktorabzug and compared with its former value.
	 * fManager.capitalizationChanged runs at most once, and then the income date and the three age
	 * fields re-fire their actions. Example: a former abzug of 0.0 replaced by null counts as a
	 * change, so a recompute is triggered.
	 */
	public void aboutToBeHidden() {
		super.aboutToBeHidden();

		((DateField) getbillingdate().getEditor()).postActionEvent();

		getAbzugWVPanel().aboutToBeHidden();

		NamedFloat lAbzug = (NamedFloat) fManager.findObject("kapitalisierungsfaktorabzug");
		Object formerAbzug = lAbzug.getValue();
		lAbzug.setValue(getCapDateReduction().getValue());
		Object currentAbzug = lAbzug.getValue();
		// Compared with sameObjects rather than equals, so that a null former value does not
		// throw.
		if (!sameObjects(formerAbzug, currentAbzug)) {
			capitalizationChanged = true;
		}
		if (capitalizationChanged) {
			fManager.capitalizationChanged();
		}

		// re-fire the field actions so the model takes over the current field values
		getIncomeCapCal().actionPerformed(new ActionEvent(getIncomeCapCal(), ActionEvent.ACTION_FIRST,
				getIncomeCapCal().getDate() != null ? getIncomeCapCal().getDate().toString() : null));

		getDamageRsCapAge().actionPerformed(new ActionEvent(getDamageRsCapAge(), ActionEvent.ACTION_FIRST, getDamageRsCapAge().getText()));

		gethouseholdCapAge().actionPerformed(new ActionEvent(gethouseholdCapAge(), ActionEvent.ACTION_FIRST, gethouseholdCapAge().getText()));

		getKonkreterBetragCapAge()
				.actionPerformed(new ActionEvent(getKonkreterBetragCapAge(), ActionEvent.ACTION_FIRST, getKonkreterBetragCapAge().getText()));
	}

	/**
	 * Handles the two FloatFields that updateFromPrefs registers this panel on. The reduction
	 * factor goes to kapitalisierungsfaktorabzug and the interest rate to zinsfuss, and each is
	 * followed by an immediate recompute. Any other source only refreshes the total below.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == getCapDateReduction()) {
			NamedFloat lAbzug = (NamedFloat) fManager.findObject("kapitalisierungsfaktorabzug");
			lAbzug.setValue(getCapDateReduction().getValue());
			fManager.capitalizationChanged();
		} else if (ev.getSource() == getZinsfuss()) {
			fManager.findObject("zinsfuss").setValue(getZinsfuss().getValue());
			((Scenario) fManager).capitalizationChanged();
		}

		// The total is refreshed only when the panel sits inside a DocumentWindow.
		if (getRootFrame() instanceof ifactory.leonardo.gui.dialogs.DocumentWindow) {
			((DocumentWindow) getRootFrame()).updateTotalSchaden();
		}
	}

	/**
	 * Can Print.
	 */
	public boolean canPrint() {
		return true;
	}

	/**
	 * Shows and enables the age field only while the captempnew value is true; the object value
	 * must be a Boolean. Validating and repainting the panel lets the layout react to the changed
	 * visibility.
	 */
	public void capTempChanged(JPanel panel, JTextField field, NamedObject object) {
		boolean lCapTemp = ((Boolean) object.getValue()).booleanValue();
		field.setVisible(lCapTemp);
		field.setEnabled(lCapTemp);

		panel.validate();
		panel.repaint();
	}

	/**
	 * Same effect as the overload above, but reads the temporary flag from the NamedCapitalization
	 * named cap. updateFromPrefs uses it to set the initial state before any change event has
	 * arrived.
	 */
	public void capTempChanged(JPanel panel, JTextField field, String cap) {
		boolean lCapTemp = ((NamedCapitalization) fManager.findObject(cap)).getTemp();
		field.setVisible(lCapTemp);
		field.setEnabled(lCapTemp);
		panel.validate();
		panel.repaint();
	}

	/**
	 * Undoes the bindings made in updateFromPrefs and detaches this panel as listener of the
	 * reduction field, before the base class disconnects.
	 */
	public void disconnectFromModel() {
		fController.disconnectItem(getRgCombo());
		getCapDateReduction().removeActionListener(this);
		getbillingdate().removeActionListener(this);
		fController.disconnectItem(getbillingdate());
		fController.disconnectItem(getIncomeCapMethod());
		fController.disconnectItem(getIncomeCapTempNew());
		fController.disconnectItem(getIncomeCapCal());

		fController.disconnectItem(getDamageRsCapMethod());
		fController.disconnectItem(getDamageRsCapTempNew());
		fController.disconnectItem(getDamageRsCapAge());

		fController.disconnectItem(getHouseholdCapMethod());
		fController.disconnectItem(getHouseholdCapTempNew());
		fController.disconnectItem(gethouseholdCapAge());

		fController.disconnectItem(getKonkreterBetragCapMethod());
		fController.disconnectItem(getKonkreterBetragCapTempNew());
		fController.disconnectItem(getKonkreterBetragCapAge());

		fController.disconnectItem(getKorrekturfaktorenBisherigerSchadenCheckbox());
		fController.disconnectItem(getConsiderReductionsCheckbox());
		fController.disconnectItem(getZinsenBisCombo());
		super.disconnectFromModel();
	}

	/**
	 * return the billingdate property value.
	 * 
	 * @return DateCombo
	 */
	private DateCombo getbillingdate() {
		// Editable, so dates and symbolic values can be typed; initialize installs its DateField
		// editor with the symbolic values DATE, NOW and DE.
		if (billingdate == null) {
			billingdate = new DateCombo();
			billingdate.setName("billingdate");
			billingdate.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
			billingdate.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
			billingdate.setEditable(true);
		}

		return billingdate;
	}

	/**
	 * return the CapDateReduction property value.
	 * 
	 * @return FloatField
	 */
	private FloatField getCapDateReduction() {
		// Visible only when kapitalisierungAb returns 1 (see updateCapDatePanel); its value is
		// stored in kapitalisierungsfaktorabzug.
		if (capDateReduction == null) {
			capDateReduction = new FloatField();
			capDateReduction.setName("capdate_reduction");
			capDateReduction.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
			capDateReduction.setMinimumSize(GuiKonstanten.FLOAT_FIELD_DIM);
			capDateReduction.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return capDateReduction;
	}

	/**
	 * Read-only result field rounded to six decimals. The override stores null instead of the
	 * given value while the reduction checkbox is shown but unticked, so no stale percentage stays
	 * visible. While the checkbox is hidden (former reduction logic), values pass through
	 * unchanged. The override reads considerReductionsCheckbox, which getRechnungstagPanel creates
	 * before this field.
	 */
	private FloatField getMortalityReduction() {
		if (mortalityReduction == null) {
			mortalityReduction = new FloatField() {
				public void setValue(Object value) {
					Object valueVar = value;
					if (considerReductionsCheckbox.isVisible() && !considerReductionsCheckbox.isSelected()) {
						valueVar = null;
					}
					super.setValue(valueVar);
				}
			};
			mortalityReduction.setRounding(6);
			mortalityReduction.setName("kapitalisierungsfaktorabzugMortality");
			mortalityReduction.setPreferredSize(GuiKonstanten.BIG_FLOAT_FIELD_DIM);
			mortalityReduction.setMinimumSize(GuiKonstanten.BIG_FLOAT_FIELD_DIM);
			mortalityReduction.setHorizontalAlignment(SwingConstants.RIGHT);
			mortalityReduction.setEditable(false);
			mortalityReduction.setBackground(LeoColors.RESULTFIELD_COLOR);
		}

		return mortalityReduction;
	}

	/**
	 * Same null rule as the mortality field; this field holds the value computed with index 0.
	 */
	private FloatField getActivityReduction() {
		if (activityReduction == null) {
			activityReduction = new FloatField() {
				public void setValue(Object value) {
					Object valueVar = value;
					if (considerReductionsCheckbox.isVisible() && !considerReductionsCheckbox.isSelected()) {
						valueVar = null;
					}
					super.setValue(valueVar);
				}
			};
			activityReduction.setRounding(6);
			activityReduction.setName("kapitalisierungsfaktorabzugActivity");
			activityReduction.setPreferredSize(GuiKonstanten.BIG_FLOAT_FIELD_DIM);
			activityReduction.setMinimumSize(GuiKonstanten.BIG_FLOAT_FIELD_DIM);
			activityReduction.setHorizontalAlignment(SwingConstants.RIGHT);
			activityReduction.setEditable(false);
			activityReduction.setBackground(LeoColors.RESULTFIELD_COLOR);
		}

		return activityReduction;
	}

	/**
	 * return the DamageRsCapAge property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getDamageRsCapAge() {
		// Integer age limit for damagerscap. updateMaxAge sets its maximum, and capTempChanged
		// shows it only while that cap is temporary.
		if (damageRsCapAge == null) {
			damageRsCapAge = new IntegerField();
			damageRsCapAge.setName("damagerscap_age");
			damageRsCapAge.setPreferredSize(new Dimension(45, 19));
			damageRsCapAge.setMinimumSize(new Dimension(45, 19));
			damageRsCapAge.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return damageRsCapAge;
	}

	/**
	 * return the DamageRsCapTempNew property value.
	 * 
	 * @return JCheckBox
	 */
	private JCheckBox getDamageRsCapTempNew() {
		// Toggled with the mouse or, through configureEnterKey, with Enter; both paths reach the
		// model through fController.
		if (damageRsCapTempNew == null) {
			damageRsCapTempNew = new JCheckBox();
			damageRsCapTempNew.setName("damagerscap_captempnew");
			damageRsCapTempNew.setText(DialogMessages.getString(CAP_TEMP_UNTIL));
			damageRsCapTempNew.setActionCommand(CHECK_BOX_CHANGED);
			configureEnterKey(damageRsCapTempNew);
		}

		return damageRsCapTempNew;
	}

	/**
	 * return the DamageRsCapMethod property value.
	 * 
	 * @return JComboBox
	 */
	private JComboBox<String> getDamageRsCapMethod() {
		// initialize adds activity then mortality, so index 0 is activity and 1 is mortality. The
		// renderer border is set on every platform except macOS, where the renderer is not cast.
		if (damageRsCapMethod == null) {
			damageRsCapMethod = new JComboBox<>();
			damageRsCapMethod.setName("damagerscap_method");

			if (!(IFPlatformUtils.isMacOS())) {
				((BasicComboBoxRenderer) damageRsCapMethod.getRenderer()).setBorder(GuiKonstanten.TEXT_BORDER);
			}
		}

		return damageRsCapMethod;
	}

	/**
	 * return the HouseholdCapPanel property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getHouseholdCapPanel() {
		// One row: label, method, temporary box and age field in columns 1 to 4, then jPanel3 in
		// column 5 with full weights to absorb spare width.
		if (householdCapPanel == null) {
			TitledBorder householdCapBorder = BorderFactory.createTitledBorder(InputMessages.getString("kapborderd.house"));
			householdCapPanel = new JPanel();
			householdCapPanel.setName("householdcap");
			householdCapPanel.setBorder(householdCapBorder);
			householdCapPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsJLabel211 = new GridBagConstraints();
			constraintsJLabel211.gridx = 1;
			constraintsJLabel211.gridy = 1;
			constraintsJLabel211.anchor = java.awt.GridBagConstraints.WEST;
			// adaptation for french
			int rightOffset = Locale.getDefault().getLanguage().equals("fr") ? 12 : 0;
			constraintsJLabel211.insets = new java.awt.Insets(0, 16, 6, 4+rightOffset);
			householdCapPanel.add(getJLabel211(), constraintsJLabel211);
			GridBagConstraints constraintsHouseholdCapMethod = new GridBagConstraints();
			constraintsHouseholdCapMethod.gridx = 2;
			constraintsHouseholdCapMethod.gridy = 1;
			constraintsHouseholdCapMethod.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHouseholdCapMethod.insets = new java.awt.Insets(0, 4, 6, 4);
			householdCapPanel.add(getHouseholdCapMethod(), constraintsHouseholdCapMethod);

			GridBagConstraints constraintsHouseholdCapTempNew = new GridBagConstraints();
			constraintsHouseholdCapTempNew.gridx = 3;
			constraintsHouseholdCapTempNew.gridy = 1;
			constraintsHouseholdCapTempNew.insets = new java.awt.Insets(0, 4, 6, 4);
			householdCapPanel.add(getHouseholdCapTempNew(), constraintsHouseholdCapTempNew);

			GridBagConstraints constraintsHouseholdCapAge = new GridBagConstraints();
			constraintsHouseholdCapAge.gridx = 4;
			constraintsHouseholdCapAge.gridy = 1;
			constraintsHouseholdCapAge.insets = new java.awt.Insets(0, 4, 6, 16);
			householdCapPanel.add(gethouseholdCapAge(), constraintsHouseholdCapAge);

			GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
			constraintsJPanel3.gridx = 5;
			constraintsJPanel3.gridy = 1;
			constraintsJPanel3.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.weighty = 1.0;
			constraintsJPanel3.insets = new java.awt.Insets(0, 4, 6, 4);
			householdCapPanel.add(getJPanel3(), constraintsJPanel3);

		}

		return householdCapPanel;
	}

	/**
	 * return the HouseholdCapAge property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField gethouseholdCapAge() {
		// Integer age limit for householdcap; same visibility and maximum rules as the damagerscap
		// age field.
		if (householdCapAge == null) {
			householdCapAge = new IntegerField();
			householdCapAge.setName("householdcap_age");
			householdCapAge.setPreferredSize(new Dimension(45, 19));
			householdCapAge.setMinimumSize(new Dimension(45, 19));
			householdCapAge.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return householdCapAge;
	}

	/**
	 * return the HouseholdCapTempNew property value.
	 * 
	 * @return JCheckBox
	 */
	private JCheckBox getHouseholdCapTempNew() {
		if (householdCapTempNew == null) {
			householdCapTempNew = new JCheckBox();
			householdCapTempNew.setName("householdcap_captempnew");
			householdCapTempNew.setText(DialogMessages.getString(CAP_TEMP_UNTIL));
			householdCapTempNew.setActionCommand(CHECK_BOX_CHANGED);
			configureEnterKey(householdCapTempNew);
		}

		return householdCapTempNew;
	}

	/**
	 * return the HouseholdCapMethod property value.
	 * 
	 * @return JComboBox
	 */
	private JComboBox<String> getHouseholdCapMethod() {
		if (householdCapMethod == null) {
			householdCapMethod = new JComboBox<>();
			householdCapMethod.setName("householdcap_method");

			if (!(IFPlatformUtils.isMacOS())) {
				((BasicComboBoxRenderer) householdCapMethod.getRenderer()).setBorder(GuiKonstanten.TEXT_BORDER);
			}
		}

		return householdCapMethod;
	}

	/**
	 * return the IncomeCapTempNew property value.
	 * 
	 * @return JCheckBox
	 */
	private JCheckBox getIncomeCapTempNew() {
		// Unlike the other three temporary boxes it uses the cap.tempuntil.short text; in its row
		// it is paired with incomeCapCal instead of an age field.
		if (incomeCapTempNew == null) {
			incomeCapTempNew = new JCheckBox();
			incomeCapTempNew.setName("incomecap_captempnew");
			incomeCapTempNew.setText(DialogMessages.getString("cap.tempuntil.short"));
			incomeCapTempNew.setActionCommand(CHECK_BOX_CHANGED);
			configureEnterKey(incomeCapTempNew);
		}

		return incomeCapTempNew;
	}

	/**
	 * return the IncomeCapMethod property value.
	 * 
	 * @return JComboBox
	 */
	private JComboBox<String> getIncomeCapMethod() {
		// initialize adds activity then mortality; deleteAll resets it to index 0.
		if (incomeCapMethod == null) {
			incomeCapMethod = new JComboBox<>();
			incomeCapMethod.setName("incomecap_method");

			if (!(IFPlatformUtils.isMacOS())) {
				((BasicComboBoxRenderer) incomeCapMethod.getRenderer()).setBorder(GuiKonstanten.TEXT_BORDER);
			}
		}

		return incomeCapMethod;
	}

	/**
	 * return the percent sign label.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setName("JLabel");
			jLabel.setText("%");
		}

		return jLabel;
	}

	/**
	 * return the jLabel2 property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabel2() {
		if (jLabel2 == null) {
			jLabel2 = new JLabel();
			jLabel2.setName("JLabel2");
			jLabel2.setText(DialogMessages.getString("cap.billinday"));
		}

		return jLabel2;
	}

	/**
	 * return the jLabel21 property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabel21() {
		if (jLabel21 == null) {
			jLabel21 = new JLabel();
			jLabel21.setName("JLabel21");
			jLabel21.setText(DialogMessages.getString("Aus_Erwerb"));
		}

		return jLabel21;
	}

	/**
	 * return the jLabel211 property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabel211() {
		if (jLabel211 == null) {
			jLabel211 = new JLabel();
			jLabel211.setName("JLabel211");
			jLabel211.setText(DialogMessages.getString("Aus_Haushaltsfuehrung"));
		}

		return jLabel211;
	}

	/**
	 * return the jLabel212 property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabel212() {
		if (jLabel212 == null) {
			jLabel212 = new JLabel();
			jLabel212.setName("JLabel212");
			jLabel212.setText(DialogMessages.getString("Aus_Renten"));
		}

		return jLabel212;
	}

	/**
	 * return the jLabel22 property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabel22() {
		if (jLabel22 == null) {
			jLabel22 = new JLabel();
			jLabel22.setName("JLabel22");
			jLabel22.setText(LeonardoMessages.getString("zinsfuss.label"));
		}

		return jLabel22;
	}

	/**
	 * return the zinsfussPanel property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getZinsfussPanel() {
		// Label, field and percent sign in one row. The percent label carries weightx, so spare
		// width stays to its right and the three items stay together on the left.
		if (zinsfussPanel == null) {
			TitledBorder zinsfussBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("zinsfuss.title"));
			zinsfussPanel = new JPanel();
			zinsfussPanel.setBorder(zinsfussBorder);
			zinsfussPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsJLabel22 = new GridBagConstraints();
			constraintsJLabel22.gridx = 0;
			constraintsJLabel22.gridy = 0;
			constraintsJLabel22.insets = new java.awt.Insets(0, 16, 6, 4);

			GridBagConstraints constraintsZinsfuss = new GridBagConstraints();
			constraintsZinsfuss.gridx = 1;
			constraintsZinsfuss.gridy = 0;
			constraintsZinsfuss.anchor = java.awt.GridBagConstraints.WEST;
			// adaptation for french
			int offset = Locale.getDefault().getLanguage().equals("fr") ? 60 : 3;
			// French moves the field 60 pixels further right, other languages 3.
			constraintsZinsfuss.insets = new java.awt.Insets(0, 4 + offset, 6, 4);

			GridBagConstraints constraintsJLabel = new GridBagConstraints();
			constraintsJLabel.gridx = 2;
			constraintsJLabel.gridy = 0;
			constraintsJLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel.weightx = 1.0;
			constraintsJLabel.insets = new java.awt.Insets(0, 0, 6, 4);

			zinsfussPanel.add(getJLabel22(), constraintsJLabel22);
			zinsfussPanel.add(getZinsfuss(), constraintsZinsfuss);
			zinsfussPanel.add(getJLabel(), constraintsJLabel);
		}
		return zinsfussPanel;

	}

	/**
	 * return the jPanel1 property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel1() {
		// Empty panels with a null layout, like jPanel2 and jPanel3. Placed in column 5 with full
		// weights, they absorb spare space so the controls stay packed to the left.
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setName("JPanel1");
			jPanel1.setLayout(null);
		}

		return jPanel1;
	}

	/**
	 * return the jPanel2 property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.setName("JPanel2");
			jPanel2.setLayout(null);
		}

		return jPanel2;
	}

	/**
	 * return the jPanel3 property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			jPanel3 = new JPanel();
			jPanel3.setName("JPanel3");
			jPanel3.setLayout(null);
		}
		return jPanel3;

	}

	/**
	 * return the KapitalisierungPanel property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getKapitalisierungPanel() {
		// Stacks the sub-panels in one column by gridy: notice 0, rg 1, zinsfuss 2, rechnungstag
		// 3, payment 4, household 5, versorgte Personen 6, abzugWV 7. The constraints are created
		// out of row order, but add order does not change placement. Only the abzugWV row has
		// weighty, so extra height collects there.
		if (kapitalisierungPanel == null) {
			kapitalisierungPanel = new JPanel();
			kapitalisierungPanel.setName("KapitalisierungPanel");
			kapitalisierungPanel.setLocation(new java.awt.Point(6, 17));
			kapitalisierungPanel.setLayout(new GridBagLayout());
			// Preferred width is 554, or 654 with bigFont; the height stays 615.
			kapitalisierungPanel.setPreferredSize(new Dimension(554 + (bigFont ? 100 : 0), 615));

			GridBagConstraints constraintsRechnungstagPanel = new GridBagConstraints();
			constraintsRechnungstagPanel.gridx = 0;
			constraintsRechnungstagPanel.gridy = 3;
			constraintsRechnungstagPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsRechnungstagPanel.weightx = 1.0;
			constraintsRechnungstagPanel.insets = new java.awt.Insets(0, 4, 4, 4);
			kapitalisierungPanel.add(getRechnungstagPanel(), constraintsRechnungstagPanel);

			GridBagConstraints constraintspaymentcap = new GridBagConstraints();
			constraintspaymentcap.gridx = 0;
			constraintspaymentcap.gridy = 4;
			constraintspaymentcap.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintspaymentcap.weightx = 1.0;
			constraintspaymentcap.insets = new java.awt.Insets(0, 4, 4, 4);

			GridBagConstraints constraintshouseholdcap = new GridBagConstraints();
			constraintshouseholdcap.gridx = 0;
			constraintshouseholdcap.gridy = 5;
			constraintshouseholdcap.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintshouseholdcap.anchor = java.awt.GridBagConstraints.NORTH;
			constraintshouseholdcap.weightx = 1.0;
			constraintshouseholdcap.insets = new java.awt.Insets(0, 4, 4, 4);

			GridBagConstraints constraintsNoticeKapitalisierungTodDialog = new GridBagConstraints();
			constraintsNoticeKapitalisierungTodDialog.gridx = 0;
			constraintsNoticeKapitalisierungTodDialog.gridy = 0;
			constraintsNoticeKapitalisierungTodDialog.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsNoticeKapitalisierungTodDialog.weightx = 1.0;
			constraintsNoticeKapitalisierungTodDialog.insets = new java.awt.Insets(0, 4, 0, 4);
			kapitalisierungPanel.add(getNoticeKapitalisierungTodDialog(), constraintsNoticeKapitalisierungTodDialog);

			GridBagConstraints constraintsVersorgtePersonenPanel = new GridBagConstraints();
			constraintsVersorgtePersonenPanel.gridx = 0;
			constraintsVersorgtePersonenPanel.gridy = 6;
			constraintsVersorgtePersonenPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsVersorgtePersonenPanel.anchor = java.awt.GridBagConstraints.NORTH;
			constraintsVersorgtePersonenPanel.weightx = 1.0;
			constraintsVersorgtePersonenPanel.weighty = 0.0;
			constraintsVersorgtePersonenPanel.insets = new java.awt.Insets(0, 4, 4, 4);

			GridBagConstraints constraintsZinsfuss = new GridBagConstraints();
			GridBagConstraints abzugWVPanelConstraints = new GridBagConstraints();
			abzugWVPanelConstraints.gridx = 0;
			abzugWVPanelConstraints.gridy = 7;
			abzugWVPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			constraintsZinsfuss.gridx = 0;
			constraintsZinsfuss.gridy = 2;
			constraintsZinsfuss.fill = java.awt.GridBagConstraints.BOTH;
			constraintsZinsfuss.weightx = 1.0;
			constraintsZinsfuss.insets = new java.awt.Insets(0, 4, 0, 4);
			abzugWVPanelConstraints.insets = new java.awt.Insets(0, 4, 4, 4);
			abzugWVPanelConstraints.weighty = 1.0;
			abzugWVPanelConstraints.anchor = java.awt.GridBagConstraints.NORTH;

			kapitalisierungPanel.add(getVersorgtePersonenPanel(), constraintsVersorgtePersonenPanel);
			kapitalisierungPanel.add(getPaymentCapPanel(), constraintspaymentcap);
			kapitalisierungPanel.add(getHouseholdCapPanel(), constraintshouseholdcap);
			kapitalisierungPanel.add(getZinsfussPanel(), constraintsZinsfuss);
			kapitalisierungPanel.add(getAbzugWVPanel(), abzugWVPanelConstraints);

			GridBagConstraints constraintsRgPanel = new GridBagConstraints();
			constraintsRgPanel.gridx = 0;
			constraintsRgPanel.gridy = 1;
			constraintsRgPanel.weightx = 1.0;
			constraintsRgPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsRgPanel.anchor = GridBagConstraints.WEST;
			constraintsRgPanel.insets = new java.awt.Insets(0, 4, 4, 4);
			kapitalisierungPanel.add(getRgPanel(), constraintsRgPanel);
		}

		return kapitalisierungPanel;
	}

	/**
	 * return the Notice Dialog.
	 */
	private GenericNotice getNoticeKapitalisierungTodDialog() {
		// Created once and placed in row 0 of the main panel; updateFromPrefs gives it the model.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeKapitalisierungTodDialog");
		}

		return genericNotice;
	}

	/**
	 * return the Notice Dialog for infos and warnings.
	 */
	@Override
	public GenericNotice getGenericNotice() {
		// Routes the base class's notice requests to the same instance shown in row 0.
		return getNoticeKapitalisierungTodDialog();
	}

	/**
	 * return the PaymentCapPanel property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getPaymentCapPanel() {
		// Three rows share columns 1 to 4: income (label, method, temporary box, incomeCapCal),
		// the Aus_Renten row with the damageRs widgets, and the konkret row. jPanel1 and jPanel2
		// in column 5 take the spare width of the first two rows.
		if (paymentCapPanel == null) {
			TitledBorder paymentCapBorder = BorderFactory.createTitledBorder(InputMessages.getString("kapborderd.income"));
			paymentCapPanel = new JPanel();
			paymentCapPanel.setName("paymentcap");
			paymentCapPanel.setBorder(paymentCapBorder);
			paymentCapPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsJLabel21 = new GridBagConstraints();
			constraintsJLabel21.gridx = 1;
			constraintsJLabel21.gridy = 1;
			constraintsJLabel21.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel21.insets = new java.awt.Insets(0, 16, 6, 4);

			GridBagConstraints constraintsIncomeCapMethod = new GridBagConstraints();
			constraintsIncomeCapMethod.gridx = 2;
			constraintsIncomeCapMethod.gridy = 1;
			constraintsIncomeCapMethod.anchor = java.awt.GridBagConstraints.WEST;
			constraintsIncomeCapMethod.insets = new java.awt.Insets(0, 4, 6, 4);

			GridBagConstraints constraintsIncomeCapTempNew = new GridBagConstraints();
			constraintsIncomeCapTempNew.gridx = 3;
			constraintsIncomeCapTempNew.gridy = 1;
			constraintsIncomeCapTempNew.anchor = java.awt.GridBagConstraints.WEST;
			constraintsIncomeCapTempNew.insets = new java.awt.Insets(0, 4, 4, 4);

			GridBagConstraints constraintsIncomeCapAge = new GridBagConstraints();
			constraintsIncomeCapAge.gridx = 4;
			constraintsIncomeCapAge.gridy = 1;

			// French pulls the income date combo 38 pixels to the left; other languages keep the
			// 4-pixel gap.
			int offset = Locale.getDefault().getLanguage().equals("fr") ? -38 : 0;
			constraintsIncomeCapAge.insets = new java.awt.Insets(0, 4 + offset, 6, 16);

			GridBagConstraints constraintsDamageRsCapMethod = new GridBagConstraints();
			constraintsDamageRsCapMethod.gridx = 2;
			constraintsDamageRsCapMethod.gridy = 2;
			constraintsDamageRsCapMethod.anchor = java.awt.GridBagConstraints.WEST;
			constraintsDamageRsCapMethod.insets = new java.awt.Insets(0, 4, 6, 4);

			GridBagConstraints constraintsDamageRsCapTempNew = new GridBagConstraints();
			constraintsDamageRsCapTempNew.gridx = 3;
			constraintsDamageRsCapTempNew.gridy = 2;
			constraintsDamageRsCapTempNew.insets = new java.awt.Insets(0, 4, 6, 4);

			GridBagConstraints constraintsDamageRsCapAge = new GridBagConstraints();
			constraintsDamageRsCapAge.gridx = 4;
			constraintsDamageRsCapAge.gridy = 2;
			constraintsDamageRsCapAge.insets = new java.awt.Insets(0, 4, 6, 16);

			GridBagConstraints constraintsJLabel212 = new GridBagConstraints();
			constraintsJLabel212.gridx = 1;
			constraintsJLabel212.gridy = 2;
			constraintsJLabel212.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel212.insets = new java.awt.Insets(0, 16, 6, 4);

			GridBagConstraints constraintsJLabelKonkreterBetrag = new GridBagConstraints();
			constraintsJLabelKonkreterBetrag.gridx = 1;
			constraintsJLabelKonkreterBetrag.gridy = 3;
			constraintsJLabelKonkreterBetrag.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabelKonkreterBetrag.insets = new java.awt.Insets(0, 16, 6, 4);

			GridBagConstraints constraintsKonkretMethod = new GridBagConstraints();
			constraintsKonkretMethod.gridx = 2;
			constraintsKonkretMethod.gridy = 3;
			constraintsKonkretMethod.anchor = java.awt.GridBagConstraints.WEST;
			constraintsKonkretMethod.insets = new java.awt.Insets(0, 4, 6, 4);

			GridBagConstraints constraintsKonkretCapTempNew = new GridBagConstraints();
			constraintsKonkretCapTempNew.gridx = 3;
			constraintsKonkretCapTempNew.gridy = 3;
			constraintsKonkretCapTempNew.insets = new java.awt.Insets(0, 4, 6, 4);

			GridBagConstraints constraintsKonkretAge = new GridBagConstraints();
			constraintsKonkretAge.gridx = 4;
			constraintsKonkretAge.gridy = 3;
			constraintsKonkretAge.insets = new java.awt.Insets(0, 4, 6, 16);

			// jPanel1
			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 5;
			constraintsJPanel1.gridy = 1;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;

			GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
			constraintsJPanel2.gridx = 5;
			constraintsJPanel2.gridy = 2;
			constraintsJPanel2.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel2.weightx = 1.0;
			constraintsJPanel2.weighty = 1.0;

			paymentCapPanel.add(getJLabel21(), constraintsJLabel21);
			paymentCapPanel.add(getIncomeCapMethod(), constraintsIncomeCapMethod);
			paymentCapPanel.add(getIncomeCapTempNew(), constraintsIncomeCapTempNew);
			paymentCapPanel.add(getIncomeCapCal(), constraintsIncomeCapAge);
			paymentCapPanel.add(getDamageRsCapMethod(), constraintsDamageRsCapMethod);
			paymentCapPanel.add(getDamageRsCapTempNew(), constraintsDamageRsCapTempNew);
			paymentCapPanel.add(getDamageRsCapAge(), constraintsDamageRsCapAge);
			paymentCapPanel.add(getJLabel212(), constraintsJLabel212);
			paymentCapPanel.add(getJLabelKonkreterBetrag(), constraintsJLabelKonkreterBetrag);
			paymentCapPanel.add(getKonkreterBetragCapMethod(), constraintsKonkretMethod);
			paymentCapPanel.add(getKonkreterBetragCapTempNew(), constraintsKonkretCapTempNew);
			paymentCapPanel.add(getKonkreterBetragCapAge(), constraintsKonkretAge);
			paymentCapPanel.add(getJPanel1(), constraintsJPanel1);
			paymentCapPanel.add(getJPanel2(), constraintsJPanel2);
		}
		return paymentCapPanel;
	}

	/**
	 * return the RechnungstagPanel property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getRechnungstagPanel() {
		// Rows: billing date 0, zins-bis 1, activate button 2, reduction checkbox 3. Row 4 holds
		// both the mortality panel and the person labels in column 0, and both the activity panel
		// and the person fields in column 1; updateRechnungstagPanel keeps only one of each pair
		// visible.
		if (rechnungstagPanel == null) {
			rechnungstagPanel = new JPanel();
			rechnungstagPanel.setName("RechnungstagPanel");
			TitledBorder rechnungstagBorder = BorderFactory.createTitledBorder(InputMessages.getString("kapborder.billing"));
			rechnungstagPanel.setBorder(rechnungstagBorder);
			rechnungstagPanel.setLayout(new java.awt.GridBagLayout());

			GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
			constraintsJLabel2.gridx = 0;
			constraintsJLabel2.gridy = 0;
			constraintsJLabel2.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel2.insets = new java.awt.Insets(0, 16, 6, 4);
			rechnungstagPanel.add(getJLabel2(), constraintsJLabel2);

			GridBagConstraints constraintsbillingdate = new GridBagConstraints();
			constraintsbillingdate.gridx = 1;
			constraintsbillingdate.gridy = 0;
			constraintsbillingdate.anchor = java.awt.GridBagConstraints.WEST;
			constraintsbillingdate.insets = new java.awt.Insets(0, 4, 6, 16);
			rechnungstagPanel.add(getbillingdate(), constraintsbillingdate);

			GridBagConstraints constraintsZinsterminLabel = new GridBagConstraints();
			constraintsZinsterminLabel.gridx = 0;
			constraintsZinsterminLabel.gridy = 1;
			constraintsZinsterminLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsZinsterminLabel.insets = new java.awt.Insets(0, 16, 6, 4);
			rechnungstagPanel.add(getZinsTerminLabel(), constraintsZinsterminLabel);

			GridBagConstraints constraintsZinsenBisCombo = new GridBagConstraints();
			constraintsZinsenBisCombo.gridx = 1;
			constraintsZinsenBisCombo.gridy = 1;
			constraintsZinsenBisCombo.anchor = java.awt.GridBagConstraints.WEST;
			constraintsZinsenBisCombo.insets = new java.awt.Insets(0, 4, 6, 16);
			rechnungstagPanel.add(getZinsenBisCombo(), constraintsZinsenBisCombo);

			// One constraints object is reused. GridBagLayout copies the constraints when a
			// component is added, so later changes do not move components added earlier.
			GridBagConstraints constraints = new GridBagConstraints();

			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.anchor = java.awt.GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets(0, 16, 6, 4);
			rechnungstagPanel.add(getActivateReductionCalculationButton(), constraints);

			constraints.gridy = 3;
			constraints.anchor = java.awt.GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets(0, 16, 6, 4);
			rechnungstagPanel.add(getConsiderReductionsCheckbox(), constraints);

			constraints.gridy = 4;
			constraints.insets = new java.awt.Insets(0, 16, 6, 4);
			// The mortality panel and the person labels share this cell, as do the activity panel
			// and the person fields below.
			rechnungstagPanel.add(getKapitalisierungMortalitaetPanel(), constraints);
			rechnungstagPanel.add(getPersonsLabelsPanel(), constraints);

			constraints.gridx = 1;
			constraints.anchor = java.awt.GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets(0, 4, 6, 16);
			rechnungstagPanel.add(getKapitalisierungAktivitaetPanel(), constraints);
			rechnungstagPanel.add(getPersonsFieldsPanel(), constraints);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 5;
			gbc.anchor = java.awt.GridBagConstraints.WEST;
			gbc.weightx = 1;

			// An empty filler in column 2 of row 5 with weightx 1 keeps the columns to its left at
			// their preferred width.
			rechnungstagPanel.add(new JPanel(), gbc);

		}

		return rechnungstagPanel;
	}

	/**
	 * Starts hidden and is shown only for active method B; the same holds for the fields panel
	 * below.
	 */
	private JPanel getPersonsLabelsPanel() {
		if (personsLabelsPanel == null) {
			personsLabelsPanel = new JPanel(new GridBagLayout());
			personsLabelsPanel.setVisible(false);
		}
		return personsLabelsPanel;
	}

	private JPanel getPersonsFieldsPanel() {
		if (personsFieldsPanel == null) {
			personsFieldsPanel = new JPanel(new GridBagLayout());
			personsFieldsPanel.setVisible(false);
		}
		return personsFieldsPanel;
	}

	private JPanel getKapitalisierungMortalitaetPanel() {
		if (kapitalisierungMortalitaetPanel == null) {
			kapitalisierungMortalitaetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			kapitalisierungMortalitaetPanel.add(getMortalityReduction());
			kapitalisierungMortalitaetPanel.add(new JLabel(LeonardoMessages.getString("beiKapitalisierungMortalitaet")));
		}
		return kapitalisierungMortalitaetPanel;
	}

	private JPanel getKapitalisierungAktivitaetPanel() {
		if (kapitalisierungAktivitaetPanel == null) {
			kapitalisierungAktivitaetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			kapitalisierungAktivitaetPanel.add(getActivityReduction());
			kapitalisierungAktivitaetPanel.add(new JLabel(LeonardoMessages.getString("beiKapitalisierungAktivitaet")));
		}
		return kapitalisierungAktivitaetPanel;
	}

	/**
	 * Switches a case away from the former reduction logic. The button hides itself, shows the
	 * reduction checkbox, sets considerReductions to true and useOldLeoKorrekturFactor to false,
	 * then recomputes. If useOldLeoKorrekturFactor is not yet declared, the NamedBoolean created
	 * up front is added to the model and then set.
	 */
	private JButton getActivateReductionCalculationButton() {
		if (activateReductionCalculationButton == null) {
			activateReductionCalculationButton = new JButton(LeonardoMessages.getString("activateReductionCalculationButton"));
			activateReductionCalculationButton.addActionListener(e -> {
				activateReductionCalculationButton.setVisible(false);
				considerReductionsCheckbox.setVisible(true);
				NamedBoolean considerCorrection = (NamedBoolean)fManager.findObject("considerReductions");
				considerCorrection.setValue(true);
				NamedBoolean useOldLeoKorrekturAbzug = new NamedBoolean("useOldLeoKorrekturFactor", fManager);
				try {
					useOldLeoKorrekturAbzug = (NamedBoolean)fManager.findObject("useOldLeoKorrekturFactor");
				} catch (ObjectNotDeclaredError ex) {
					fManager.addObject(useOldLeoKorrekturAbzug);
				}
				useOldLeoKorrekturAbzug.setValue(false);
				fManager.capitalizationChanged();
			});
		}
		return activateReductionCalculationButton;
	}
	
	private JCheckBox getKorrekturfaktorenBisherigerSchadenCheckbox() {
		if (korrekturfaktorenBisherigerSchadenCheckbox == null) {
			korrekturfaktorenBisherigerSchadenCheckbox = new JCheckBox(LeonardoMessages.getString("korrekturfaktorenBisherigenSchaden"));
			korrekturfaktorenBisherigerSchadenCheckbox.setActionCommand("korrekturfaktorenCheckBoxChanged");
			korrekturfaktorenBisherigerSchadenCheckbox.setName("korrekturfaktorenBisherigerSchaden");
			configureEnterKey(korrekturfaktorenBisherigerSchadenCheckbox);
		}
		return korrekturfaktorenBisherigerSchadenCheckbox;
	}

	/**
	 * Its text switches between considerReductions and considerZuschlag in
	 * updateRechnungstagPanel; its model value decides whether the reduction fields show numbers.
	 */
	private JCheckBox getConsiderReductionsCheckbox() {
		if (considerReductionsCheckbox == null) {
			considerReductionsCheckbox = new JCheckBox(LeonardoMessages.getString("considerReductions"));
			considerReductionsCheckbox.setActionCommand("considerReductionsCheckBoxChanged");
			considerReductionsCheckbox.setName("considerReductions");
			configureEnterKey(considerReductionsCheckbox);
		}
		return considerReductionsCheckbox;
	}

	/**
	 * 15 columns, read-only and not focusable; it only displays the age text.
	 */
	private JTextField getAlterAmRtField() {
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
	 * Returns the VersorgtePersonenPanel.
	 * 
	 * @return JPanel
	 */
	private JPanel getVersorgtePersonenPanel() {
		if (versorgtePersonenPanel == null) {
			TitledBorder versorgtePersonenBorder = BorderFactory.createTitledBorder(InputMessages.getString("Versorgte_Personen"));
			versorgtePersonenPanel = new JPanel();
			versorgtePersonenPanel.setName("VersorgtePersonenPanel");
			versorgtePersonenPanel.setBorder(versorgtePersonenBorder);
			versorgtePersonenPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsVersorgtePersonenText = new GridBagConstraints();
			constraintsVersorgtePersonenText.gridx = 0;
			constraintsVersorgtePersonenText.gridy = 0;
			constraintsVersorgtePersonenText.fill = java.awt.GridBagConstraints.BOTH;
			constraintsVersorgtePersonenText.weightx = 1.0;
			constraintsVersorgtePersonenText.weighty = 1.0;
			constraintsVersorgtePersonenText.insets = new java.awt.Insets(0, 16, 6, 16);
			versorgtePersonenPanel.add(getVersorgtePersonenText(), constraintsVersorgtePersonenText);
		}
		return versorgtePersonenPanel;

	}

	/**
	 * Returns the VersorgtePersonenText.
	 * 
	 * @return JTextArea
	 */
	private JTextArea getVersorgtePersonenText() {
		if (versorgtePersonenText == null) {
			versorgtePersonenText = new JTextArea();
			versorgtePersonenText.setName("VersorgtePersonenText");
			versorgtePersonenText.setLineWrap(true);
			versorgtePersonenText.setOpaque(false);
			versorgtePersonenText.setWrapStyleWord(true);
			versorgtePersonenText.setText(InputMessages.getString("Grundlagen_versorgte_Personen"));
			versorgtePersonenText.setColumns(20);
			versorgtePersonenText.setDisabledTextColor(Color.black);
			versorgtePersonenText.setEditable(false);
			versorgtePersonenText.setEnabled(false);
		}
		return versorgtePersonenText;

	}

	/**
	 * Accepts 0 to 99 with commercial rounding and cannot be cleared. updateFromPrefs fills it
	 * from zinsfuss and marks it mandatory.
	 */
	private FloatField getZinsfuss() {
		if (zinsfussField == null) {
			zinsfussField = new FloatField();
			zinsfussField.setName("Zinsfuss");
			zinsfussField.setMaxValue(99.0F);
			zinsfussField.setCommercialRounding(true);
			zinsfussField.setColumns(5);
			zinsfussField.setMaybeCleared(false);
			zinsfussField.setMinValue(0.0F);
			zinsfussField.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return zinsfussField;
	}

	/**
	 * initialize the receiver's user interface.
	 */
	private void initialize() {
		// German medium format, non-lenient. The incomeCapCal editor below uses it to build its
		// "label (date)" text, so that text has one fixed form whatever the default locale is.
		DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
		setName("Kapitalisierung");
		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTitlePanel(TitlesMessages.getString("input.capitalisation.billingday"), 5), BorderLayout.NORTH);
		panel.add(getKapitalisierungPanel(), BorderLayout.CENTER);
		add(new JScrollPane(panel), BorderLayout.CENTER);
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		southPanel.add(getDeleteAllButton());
		add(southPanel, BorderLayout.SOUTH);
		DateField lDateField = new DateField();
		getbillingdate().setEditor(lDateField);
		lDateField.setBorder(GuiKonstanten.TEXT_BORDER);

		// DE is the symbolic value that kapitalisierungAb and validateSingle test for.
		lDateField.addSymbolicValue("DATE");
		lDateField.addSymbolicValue("NOW");
		lDateField.addSymbolicValue("DE");

		// This order fixes the combo indexes that LeoRgUtils maps and that
		// conditionallyRemoveRg1998 and deleteAll rely on.
		getRgCombo().addItem(LeonardoMessages.getString("rg2020"));
		getRgCombo().addItem(LeonardoMessages.getString("rg2015"));
		getRgCombo().addItem(LeonardoMessages.getString("rg2010"));
		getRgCombo().addItem(LeonardoMessages.getString("rg1998"));

		// shows the AHV date together with its label and maps it back to the symbolic label
		DateField dateField = new DateField() {

			// Turns the displayed "label (date)" back into the bare label, so the symbolic value
			// can be recognised. Any other text, and any text while fManager is null, is returned
			// trimmed. Example: with the label L and an AHV date formatted as D, the text "L (D)"
			// is returned as "L".
			@Override
			public String getText() {
				String str = super.getText().trim();
				if (fManager != null) {
					NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
					Calendar ahvCal = harmed.getAHVCalendar();
					String ahvTxt = LeonardoMessages.getString(DATE_AHV_AGE_SHORT) + " (" + fFormat.format(ahvCal.getTime()) + ")";
					if (str.equals(ahvTxt)) {
						str = LeonardoMessages.getString(DATE_AHV_AGE_SHORT);
					}
				}
				return str;
			}

			@Override
			public void setText(String txt) {
				if (txt != null && txt.startsWith(LeonardoMessages.getString(DATE_AHV_AGE_SHORT)) && fManager != null) {
					NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
					Calendar ahvCal = harmed.getAHVCalendar();
					txt = LeonardoMessages.getString(DATE_AHV_AGE_SHORT) + " (" + fFormat.format(ahvCal.getTime()) + ")";
				}
				super.setText(txt);
			}

		};
		// Clearable. The symbolic values are DATE, AGE and AHV, and the incomeCapCal setDate
		// override maps null to AHV.
		dateField.setMayBeCleared(true);
		getIncomeCapCal().setEditor(dateField);
		dateField.setBorder(GuiKonstanten.TEXT_BORDER);
		dateField.addSymbolicValue("DATE");
		dateField.addSymbolicValue("AGE");
		dateField.addSymbolicValue("AHV");

		// Each method combo gets activity at index 0 and mortality at index 1; only the household
		// combo gets mixed at index 2, which conditionallyRemoveCapMixed may drop again.
		getIncomeCapMethod().addItem(LeonardoMessages.getString(CAP_ACTIVITY));
		getIncomeCapMethod().addItem(LeonardoMessages.getString(CAP_MORTALITY));
		getDamageRsCapMethod().addItem(LeonardoMessages.getString(CAP_ACTIVITY));
		getDamageRsCapMethod().addItem(LeonardoMessages.getString(CAP_MORTALITY));
		getHouseholdCapMethod().addItem(LeonardoMessages.getString(CAP_ACTIVITY));
		getHouseholdCapMethod().addItem(LeonardoMessages.getString(CAP_MORTALITY));
		getHouseholdCapMethod().addItem(LeonardoMessages.getString("cap.mixed"));
		getKonkreterBetragCapMethod().addItem(LeonardoMessages.getString(CAP_ACTIVITY));
		getKonkreterBetragCapMethod().addItem(LeonardoMessages.getString(CAP_MORTALITY));

		CSH.setHelpIDString(this, "Tod_Eingaben_Kapitalisieren_Methodik_allgemeines");
		CSH.setHelpIDString(this.getRechnungstagPanel(), "Tod_Eingaben_Kapitalisieren_Methodik_zeitpunkt");
		CSH.setHelpIDString(this.getPaymentCapPanel(), "Tod_Eingaben_Kapitalisieren_Methodik_dauer");
		CSH.setHelpIDString(this.getHouseholdCapPanel(), "Tod_Eingaben_Kapitalisieren_Methodik_dauer");
	}

	public String getHelpId() {
		return "Tod_Eingaben_Kapitalisieren_Einleitung";
	}

	/**
	 * Dispatches a model change to its bound widget and the updates that depend on it. Some cases
	 * are matched by full name (billingdate, zins-bis, rechnungsgrundlage, considerReductions and
	 * the two reduction factors), the others by parent name (incomecap, damagerscap, householdcap,
	 * konkretcap). Cap changes only set capitalizationChanged, while billingdate,
	 * rechnungsgrundlage and considerReductions recompute at once. For every change, the age at
	 * the billing day is refreshed first and the total is refreshed later.
	 */
	public void objectChanged(NamedObject object) {
		// allow maximum of 1 recursion
		try {
			fActionInhibit++;
			updateAlterAmRT(fManager.findDate("harmed.birthdate"), fManager.getBillingday(true));
			// Runs only at the outermost level, when the counter is 1. It starts capitalization if
			// capitalize is off, updates the combo and headers, sets capdate through
			// updateCapDatePanel, copies the directzins flag to akontozins and recomputes. It then
			// shows zins-bis only when the billing day equals deathdate, and in that case switches
			// interest on for directzins and zins_regressiv.
			if (fActionInhibit < 2 && object.getName().equals("billingdate")) {
				if (!fManager.findBoolean("capitalize")) {
					fManager.startCapitalization();
				}
				fController.updateItem(getbillingdate(), object);
				updateHeaderFields();
				updateCapDatePanel();
				updateAkontoVerzinsung();
				fManager.capitalizationChanged();
				updateZinsenBisComboVisibility();
				if(getZinsenBisCombo().isVisible()) {
					setZinsenObjects();
				}
				updateRechnungstagPanel();
			} else if (object.getName().equals("zins-bis")) {
				fController.updateItem(getZinsenBisCombo(), object);
				updateHeaderFields();
				updateCapDatePanel();
				updateAkontoVerzinsung();
				updateKorrekturabzugFields();
			} else if (object.getName().equals("rechnungsgrundlage")) {
				fController.updateItem(getRgCombo(), object);
				fManager.capitalizationChanged();
			} else if (object.getParentName().equals("incomecap")) {
				if (object.getRelativeName().equals("method")) {
					fController.updateItem(getIncomeCapMethod(), object);
				} else if (object.getRelativeName().equals("captempnew")) {
					// The date combo follows the checkbox. Ticking stores the harmed person's AHV
					// calendar in incomecap.cal; unticking stores the active age instead.
					fController.updateItem(getIncomeCapTempNew(), object);
					getIncomeCapCal().setVisible(getIncomeCapTempNew().isSelected());
					if (getIncomeCapTempNew().isSelected()) {
						NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
						Calendar ahvCal = harmed.getAHVCalendar();
						NamedDate namedDate = (NamedDate) fManager.findObject("incomecap.cal");
						namedDate.setValue(ahvCal);
					} else {
						NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
						NamedDate namedDate = (NamedDate) fManager.findObject("incomecap.cal");
						namedDate.setValue(harmed.getActiveAge());
					}

				} else if (object.getRelativeName().equals("age") || object.getRelativeName().equals("cal")) {
					// After the income end changes, both the raw and the final income timeline
					// re-assign their EAID end markers.
					fController.updateItem(getIncomeCapCal(), object);
					PeriodalTimeline timeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
					refreshEndAgeIncomeDeathInTimeline(timeline);
					timeline = (PeriodalTimeline) fManager.findObject("damageincome");
					refreshEndAgeIncomeDeathInTimeline(timeline);
				} else if (object.getName().equals("korrekturfaktorenBisherigerSchaden")) {
					fController.updateItem(getKorrekturfaktorenBisherigerSchadenCheckbox(), object);
				}
				capitalizationChanged = true;
			} else if (object.getParentName().equals("damagerscap")) {
				if (object.getRelativeName().equals("method")) {
					fController.updateItem(getDamageRsCapMethod(), object);
				} else if (object.getRelativeName().equals("captempnew")) {
					fController.updateItem(getDamageRsCapTempNew(), object);
					capTempChanged(getPaymentCapPanel(), getDamageRsCapAge(), object);
				} else if (object.getRelativeName().equals("age")) {
					fController.updateItem(getDamageRsCapAge(), object);
				}
				// The maximum is recomputed for every damagerscap change; updateMaxAge leaves it
				// alone while the cap is not temporary.
				updateMaxAge(getDamageRsCapAge(), object.getParent());
				capitalizationChanged = true;
			} else if (object.getParentName().equals("householdcap")) {
				if (object.getRelativeName().equals("method")) {
					fController.updateItem(getHouseholdCapMethod(), object);
				} else if (object.getRelativeName().equals("captempnew")) {
					fController.updateItem(getHouseholdCapTempNew(), object);
					capTempChanged(getHouseholdCapPanel(), gethouseholdCapAge(), object);
				} else if (object.getRelativeName().equals("age")) {
					fController.updateItem(gethouseholdCapAge(), object);
				}
				updateMaxAge(gethouseholdCapAge(), object.getParent());
				capitalizationChanged = true;
			} else if (object.getParentName().equals("konkretcap")) {
				if (object.getRelativeName().equals("method")) {
					fController.updateItem(getKonkreterBetragCapMethod(), object);
				} else if (object.getRelativeName().equals("captempnew")) {
					fController.updateItem(getKonkreterBetragCapTempNew(), object);
					capTempChanged(getPaymentCapPanel(), getKonkreterBetragCapAge(), object);
				} else if (object.getRelativeName().equals("age")) {
					fController.updateItem(getKonkreterBetragCapAge(), object);
				}
				updateMaxAge(getKonkreterBetragCapAge(), object.getParent());
				capitalizationChanged = true;
			} else if (object.getName().equals("considerReductions")) {
				fController.updateItem(getConsiderReductionsCheckbox(), object);
				fManager.capitalizationChanged();
				if(considerReductionsCheckbox.isVisible()) {
					updateKorrekturabzugFields();
				}
			} else if (object.getName().equals("kapitalisierungsfaktorabzugActivity")) {
				fController.updateItem(getActivityReduction(), object);
				capitalizationChanged = true;
			} else if (object.getName().equals("kapitalisierungsfaktorabzugMortality")) {
				fController.updateItem(getMortalityReduction(), object);
				capitalizationChanged = true;
			}
		} finally {
			// Decrementing in finally keeps the counter balanced even when a handler throws. The
			// total refresh is queued with invokeLater, so it runs after the current change has
			// been handled.
			fActionInhibit--;
			SwingUtilities.invokeLater(() -> {
				JFrame rootFrame = getRootFrame();
				if (rootFrame instanceof DocumentWindow) {
					((DocumentWindow) rootFrame).updateTotalSchaden();
				}
			});
		}
	}

	/**
	 * Switches interest on for directzins and zins_regressiv; objectChanged calls it only while
	 * the zins-bis combo is visible.
	 */
	private void setZinsenObjects() {
		NamedZins lDirectZins = (NamedZins) fManager.findObject("directzins");
		lDirectZins.setVerzinsen(true);
		NamedZins lTestZins = (NamedZins) fManager.findObject("zins_regressiv");
		lTestZins.setVerzinsen(true);
	
	}

	/**
	 * Three cases. With the checkbox unticked, mortality and activity are blanked and the
	 * per-person fields are rebuilt, and their override keeps them empty. Under active method B,
	 * the per-person surcharge fields are rebuilt. Otherwise the mortality (index 1) and activity
	 * (index 0) percentages are computed at the billing day.
	 */
	private void updateKorrekturabzugFields() {
		if(!considerReductionsCheckbox.isSelected()){
			getMortalityReduction().setText(null);
			getActivityReduction().setText(null);
			updatePersonsFieldsPanel(findPartnerUndKinder());
		} else if(fManager.isActiveMethodB()) {
			updatePersonsFieldsPanel(findPartnerUndKinder());
		} else {
			getMortalityReduction().setValue(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(fManager, 1));
			getActivityReduction().setValue(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(fManager, 0));
		}
	}

	@Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		// The report serves as the container's parent; the other selectors are passed as null and
		// 0.
		return KapitalisierungTod.printBody(fManager, report, null, 0, null);
	}

	/**
	 * Makes akontozins follow the directzins interest flag.
	 */
	public void updateAkontoVerzinsung() {
		NamedZins lAkontoZins = (NamedZins) fManager.findObject("akontozins");
		lAkontoZins.setVerzinsen(((NamedZins) fManager.findObject("directzins")).getVerzinsen());
	}

	/**
	 * kapitalisierungAb also writes capdate to the model, so this keeps capdate in step with the
	 * billing combo as well as setting the field's visibility.
	 */
	protected void updateCapDatePanel() {
		boolean billingDateChecked = (kapitalisierungAb() != 0);
		getCapDateReduction().setVisible(billingDateChecked);
	}

	/**
	 * Method B shows the per-person surcharge labels and fields with the considerZuschlag text.
	 * Any other method shows the mortality and activity fields with the considerReductions text.
	 * Both cases end by refilling the values.
	 */
	private void updateRechnungstagPanel() {
		if (fManager.isActiveMethodB()) {
			getConsiderReductionsCheckbox().setText(LeonardoMessages.getString("considerZuschlag"));
			getKapitalisierungMortalitaetPanel().setVisible(false);
			getKapitalisierungAktivitaetPanel().setVisible(false);
			getPersonsLabelsPanel().setVisible(true);
			getPersonsFieldsPanel().setVisible(true);

			List<NamedPerson> persons = findPartnerUndKinder();
			updatePersonsLabelsPanel(persons);
			updatePersonsFieldsPanel(persons);
		} else {
			getConsiderReductionsCheckbox().setText(LeonardoMessages.getString("considerReductions"));
			getKapitalisierungMortalitaetPanel().setVisible(true);
			getKapitalisierungAktivitaetPanel().setVisible(true);
			getPersonsLabelsPanel().setVisible(false);
			getPersonsFieldsPanel().setVisible(false);
		
		}
		updateKorrekturabzugFields();
	}

	/**
	 * Rebuilds one label per person in grid rows 0 to n-1, the same rows updatePersonsFieldsPanel
	 * uses. Each label gets 10 extra pixels of width and the big float field height, so it lines
	 * up with its field.
	 */
	private void updatePersonsLabelsPanel(List<NamedPerson> persons) {
		getPersonsLabelsPanel().removeAll();
		int gridy = 0;
		for (NamedPerson person: persons) {
			String txt = getPersonName(person);
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.insets = new java.awt.Insets(0, 4, 6, 16);
			constraints.anchor = java.awt.GridBagConstraints.WEST;
			constraints.gridy = gridy++;

			JLabel label = new JLabel(txt);
			Dimension dim = label.getPreferredSize();
			label.setPreferredSize(new Dimension(dim.width + 10, GuiKonstanten.BIG_FLOAT_FIELD_DIM.height));
			
			getPersonsLabelsPanel().add(label, constraints);
		}
	}

	/**
	 * Rebuilds one read-only surcharge field and a percent sign per person. Example: two persons
	 * give rows 0 and 1, each with the field in column 0 and "%" in column 1.
	 */
	private void updatePersonsFieldsPanel(List<NamedPerson> persons) {
		if (ignoringUpdate) {
			return;
		}
		ignoringUpdate = true;
		getPersonsFieldsPanel().removeAll();
		personsFields.clear();
		
		int gridy = 0;
		for (NamedPerson person: persons) {
			GridBagConstraints constraints = new GridBagConstraints();

			constraints.gridx = 0;
			constraints.anchor = java.awt.GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets(0, 0, 6, 5);
			constraints.gridy = gridy++;

			// Unlike the mortality field, which stores null, this override ignores the value
			// entirely while the reduction checkbox is visible and unticked. The field is new, so
			// it then stays empty.
			FloatField personField = new FloatField() {
				public void setValue(Object value) {
					Object valueVar = value;
					if (!considerReductionsCheckbox.isVisible() || considerReductionsCheckbox.isSelected()) {
						super.setValue(valueVar);
					}
				}
			};
			personField.setRounding(6);
			personField.setName("personField " + person.getName());
			personField.setPreferredSize(GuiKonstanten.BIG_FLOAT_FIELD_DIM);
			personField.setMinimumSize(GuiKonstanten.BIG_FLOAT_FIELD_DIM);
			personField.setHorizontalAlignment(SwingConstants.RIGHT);
			personField.setEditable(false);
			personField.setBackground(LeoColors.RESULTFIELD_COLOR);
			personsFields.add(personField);
			personField.setValue(KorrekturZuschlagUtils.calculateKorrekturZuschlagInProzent(fManager, person));

			getPersonsFieldsPanel().add(personField, constraints);
			
			// The same constraints object is reused for the percent label; the field's constraints
			// were already copied when it was added.
			constraints.gridx = 1;
			constraints.insets = new java.awt.Insets(0, 0, 6, 30);
			getPersonsFieldsPanel().add(new JLabel("%"), constraints);	
			
			getPersonsFieldsPanel().revalidate();
		}
		ignoringUpdate = false;
	}
	
	/**
	 * Both overloads return queryVersorgtePersonen; the static one serves printBody, which has no
	 * panel.
	 */
	private List<NamedPerson> findPartnerUndKinder() {
		return findPartnerUndKinder(fManager);
	}
	
	private static List<NamedPerson> findPartnerUndKinder(ObjectSpaceManager manager) {
		return manager.queryVersorgtePersonen();
	}
	
	/**
	 * The partner is labelled by sex, with 1 selecting the female text. A child or person entry
	 * with a non-empty bezeichnung attribute uses that attribute. Everyone else shows the relative
	 * name.
	 */
	private static String getPersonName(NamedPerson person) {
		if (person.getName().equals("partner")) {
			return person.getSex() == 1 ? LeonardoMessages.getString("labelPartner.female") : LeonardoMessages.getString("labelPartner.male");
		} else if ((person.getRelativeName().startsWith("child") || person.getRelativeName().startsWith("person")) && person.getAttribute("bezeichnung") != null && !person.getAttribute("bezeichnung").equals("")) {
			return person.getAttribute("bezeichnung").toString();
		} else {
			return person.getRelativeName();
		}
	}

	/**
	 * Binds all widgets to the current fManager and fills them. It runs with fActionInhibit
	 * raised, so billingdate changes fired during binding skip the full handling in objectChanged.
	 * The order matters: checkbox visibility and selection are set before the reduction fields are
	 * filled, the billing combo is connected before capdate may set it to DE, and
	 * rechnungsgrundlage exists before the rg combo is connected.
	 */
	public void updateFromPrefs() {
		try {
			fActionInhibit++;
			super.updateFromPrefs();

			try {
				// The button is shown when the case still uses the former reduction logic, and the
				// checkbox is shown exactly when the button is not. A missing model object counts
				// as the new logic.
				activateReductionCalculationButton.setVisible(KorrekturAbzugUtils.useFormerKorrekturAbzug(fManager));
				considerReductionsCheckbox.setVisible(!activateReductionCalculationButton.isVisible());
			} catch (ObjectNotDeclaredError e) {
				activateReductionCalculationButton.setVisible(false);
				considerReductionsCheckbox.setVisible(true);
			}
			try {
				NamedBoolean considerReductionFlag = (NamedBoolean)fManager.findObject("considerReductions");
				considerReductionsCheckbox.setSelected(considerReductionFlag.getBoolValue());
			} catch (ObjectNotDeclaredError e) {
				considerReductionsCheckbox.setSelected(false);
			}
			// With the checkbox hidden, the mortality and activity overrides pass values through,
			// so both percentages are shown directly.
			if(considerReductionsCheckbox.isVisible()) {
				updateKorrekturabzugFields();
			} else {
				getMortalityReduction().setValue(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(fManager, 1));
				getActivityReduction().setValue(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(fManager, 0));
			}

			getAbzugWVPanel().setManager(fManager);
			getZinsfuss().setValue(fManager.findObject("zinsfuss").getValue());
			getZinsfuss().setBackground(MANDATORY);
			getZinsfuss().addActionListener(this);
			getCapDateReduction().addActionListener(this);

			NamedFloat lAbzug = (NamedFloat) fManager.findObject("kapitalisierungsfaktorabzug");
			getCapDateReduction().setValue(lAbzug.getValue());

			getNoticeKapitalisierungTodDialog().setModel(fManager);

			fController.connectItemToModel(getbillingdate());
			// capdate 0 puts the symbolic DE value into the billing combo.
			if (fManager.findInteger("capdate") == 0) {
				getbillingdate().setDate("DE");
			}

			updateAlterAmRT(fManager.findDate("harmed.birthdate"), fManager.getBillingday(true));
			try {
				fManager.getParent().findObject("rechnungsgrundlage");
			} catch (ObjectNotDeclaredError e) {
				// nur bei altem Datenbestand
				fManager.getParent().addRechnungsgrundlagen(1);
			}
			fController.connectItemToModel(getRgCombo());
			addActionListenerToRgCombo();
			
			// The zins-bis editor receives the model and accepts NOW, BI and DATE as symbolic
			// values.
			DateField dateFieldTermin = new DateField(fManager);
			dateFieldTermin.setMayBeCleared(true);
			getZinsenBisCombo().setEditor(dateFieldTermin);
			dateFieldTermin.setBorder(GuiKonstanten.TEXT_BORDER);
			dateFieldTermin.addSymbolicValue("NOW");
			dateFieldTermin.addSymbolicValue("BI");
			dateFieldTermin.addSymbolicValue("DATE");
			
			fController.connectItemToModel(getZinsenBisCombo());
			
			fController.connectItemToModel(getIncomeCapMethod());
			fController.connectItemToModel(getIncomeCapTempNew());
			fController.connectItemToModel(getIncomeCapCal());

			fController.connectItemToModel(getDamageRsCapMethod());
			fController.connectItemToModel(getDamageRsCapTempNew());
			fController.connectItemToModel(getDamageRsCapAge());
			// After each temporary box is connected, capTempChanged sets its age field's
			// visibility from the cap object, since no change event has arrived yet.
			capTempChanged(getPaymentCapPanel(), getDamageRsCapAge(), "damagerscap");

			fController.connectItemToModel(getHouseholdCapMethod());
			fController.connectItemToModel(getHouseholdCapTempNew());
			fController.connectItemToModel(gethouseholdCapAge());
			capTempChanged(getHouseholdCapPanel(), gethouseholdCapAge(), "householdcap");

			fController.connectItemToModel(getKonkreterBetragCapMethod());
			fController.connectItemToModel(getKonkreterBetragCapTempNew());
			fController.connectItemToModel(getKonkreterBetragCapAge());
			capTempChanged(getPaymentCapPanel(), getKonkreterBetragCapAge(), "konkretcap");

			fController.connectItemToModel(getKorrekturfaktorenBisherigerSchadenCheckbox());
			fController.connectItemToModel(getConsiderReductionsCheckbox());
			
			// nur bei alten Datenbestand ausweisen
			conditionallyRemoveRg1998();
			// Drops the mixed household method unless it is the selected one.
			conditionallyRemoveCapMixed();
			updateZinsenBisComboVisibility();
			
			// The income date combo starts hidden unless the income cap is temporary;
			// objectChanged keeps it in step afterwards.
			if (!getIncomeCapTempNew().isSelected()) {
				getIncomeCapCal().setVisible(false);
			}
		} finally {
			fActionInhibit--;
		}

	}

	/**
	 * Only a temporary cap updates the maximum; for a non-temporary cap the field keeps its
	 * previous maximum.
	 */
	public void updateMaxAge(IntegerField field, NamedObject cap) {
		NamedCapitalization lCap = (NamedCapitalization) cap;
		if (lCap.getTemp()) {
			field.setMaxValue(lCap.getMaxAge());
		}
	}

	public boolean validateSingle(JComponent source, boolean displayErrors) {
		return validateSingle(source, displayErrors, true);
	}

	/**
	 * Only the billing date has checks; every other source is accepted. The checks run in order
	 * and stop at the first refusal: the confirmation alert, not before death, strictly after
	 * birth, invalid past positions when billing equals death, invalid insurance costs, and
	 * invalid past death positions. With displayErrors false, the last two refuse instead of
	 * opening their dialogs.
	 */
	public boolean validateSingle(JComponent source, boolean displayErrors, boolean rtAlert) {
		if (source == getbillingdate()) {
	
			// NO_OPTION or CLOSED_OPTION (the dialog closed without a choice) keeps the old billing
			// date.
			if (rtAlert) {
				int result = LeoAlert.showRTChangeAlert(this, true);
				if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION) {
					return false;
				}
			}
	
			DateCombo lField = (DateCombo) source;
			Calendar lBirth = fManager.findDate("harmed.birthdate");
			Calendar lDeath = fManager.findDate("deathdate");

			Calendar lBilling;
			// The combo yields a Calendar, the string DE (mapped to deathdate) or anything else,
			// which falls back to the model date today. A billing date typed equal to deathdate is
			// normalised to DE before the range checks.
			Object billingDate = lField.getDate();
			if (billingDate instanceof Calendar) {
				lBilling = (Calendar) billingDate;
			} else if (billingDate instanceof String && ((String) billingDate).equals("DE")) {
				lBilling = fManager.findDate("deathdate");
			} else {
				lBilling = fManager.findDate("today");
			}

			if (lBilling.equals(lDeath)) {
				lField.setDate("DE");
			}

			// Example: a billing day one day before death fails here. Billing equal to death
			// passes, and billing equal to birth fails the next check, since it must be strictly
			// after birth.
			if (lBilling.before(lDeath)) {
				if (displayErrors) {
					LeoAlert.showErrorAlert(getRootPane(), "datenotbefore", TitlesMessages.getString("dates.death"));

				}
				return false;
			}

			if (!lBilling.after(lBirth)) {
				if (displayErrors) {
					LeoAlert.showErrorAlert(getRootPane(), "datebeforedate", TitlesMessages.getString("dates.billing"),
							TitlesMessages.getString("dates.birth"));
				}
				return false;
			}
			
			List<NamedObject> invalidDamages = fManager.queryInvalidPastPositions(lBilling); 
			boolean hasInvalidWeitereSchaden = LeoDateUtils.hasInvalidWeitereSchadenZahlungDatum(lBilling, lDeath, fManager);
			boolean ttIsRt = lDeath.equals(lBilling);
			// When billing equals death and past positions are invalid, the warning's first option
			// (result 0) deletes them and accepts at once, skipping the insurance and
			// death-position checks below. Any other choice refuses.
			if (ttIsRt && (!invalidDamages.isEmpty() || hasInvalidWeitereSchaden)) {
				int result = LeoAlert.showWarning(getRootFrame(), "rtIsTt", "", null);
				if (result == 0) {
					fManager.deleteInvalidPastPositions(lBilling, lDeath);
					return true;
				}
				return false;
			}
			
			// kapitalisierungAb also writes capdate here from the combo's current value; confirmed
			// insurance costs are cleared for that same capdate.
			List<NamedObject> lInvalidDamages = fManager.queryInvalidInsuranceCosts(kapitalisierungAb());
			if (!lInvalidDamages.isEmpty()) {
				if (!displayErrors) {
					return false;
				}

				InvalidInsurancesDialog lDialog = new InvalidInsurancesDialog(getRootFrame());
				lDialog.setModel(fManager);
				lDialog.setDamages(lInvalidDamages);
				lDialog.setVisible(true);
				if (!lDialog.getOK()) {
					return false;
				}
				fManager.clearInvalidInsuranceCosts(kapitalisierungAb());
			}

			lInvalidDamages = fManager.queryInvalidPastPositionsDeath(lBilling);
			if (!lInvalidDamages.isEmpty()) {
				if (!displayErrors) {
					return false;
				}

				InvalidDamagesDialog lDialog = new InvalidDamagesDialog(getRootFrame());
				lDialog.setModel(fManager);
				lDialog.setDamages(lInvalidDamages);
				lDialog.setVisible(true);
				if (!lDialog.getOK()) {
					return false;
				}
				fManager.clearInvalidPastPositionsDeath(lBilling);
			}
		}
		return true;
	}

	/**
	 * Returns the abzugWVPanel.
	 * 
	 * @return AbzugWVPanel
	 */
	private AbzugWVPanel getAbzugWVPanel() {
		if (abzugWVPanel == null) {
			abzugWVPanel = new AbzugWVPanel();
		}
		return abzugWVPanel;
	}

	/**
	 * Returns the rgLabel.
	 * 
	 * @return JLabel
	 */
	private JLabel getRgLabel() {
		if (rgLabel == null) {
			rgLabel = new JLabel();
			rgLabel.setName("rgLabel");
			rgLabel.setText(LeonardoMessages.getString("rechnungsgrundlagen"));
		}
		return rgLabel;
	}

	/**
	 * Returns the rgCombo.
	 * 
	 * @return JComboBox
	 */
	private JComboBox<String> getRgCombo() {
		if (rgCombo == null) {
			rgCombo = new JComboBox<>();
			rgCombo.setName("rechnungsgrundlage");
			rgCombo.setPreferredSize(GuiKonstanten.RG_DIMENSION);
			rgCombo.setMinimumSize(GuiKonstanten.RG_DIMENSION);

			// put border around the renderer item except on macOS
			if (!(IFPlatformUtils.isMacOS())) {
				((BasicComboBoxRenderer) rgCombo.getRenderer()).setBorder(GuiKonstanten.TEXT_BORDER);
			}
		}

		return rgCombo;
	}

	/**
	 * Maps the selected index with LeoRgUtils and writes it to the parent's rechnungsgrundlage,
	 * creating the object with that value if it is not declared. It then refreshes the headers and
	 * re-applies the three age maxima, clamping each current age to its maximum.
	 */
	private void addActionListenerToRgCombo() {
		rgCombo.addActionListener(e -> {
			int index = rgCombo.getSelectedIndex();
			index = LeoRgUtils.mapRgComboIndexToNamedInteger(index);
			try {
				if (fManager != null) {
					NamedInteger rg = (NamedInteger) fManager.getParent().findObject("rechnungsgrundlage");
					rg.setValue(index);
					// The recompute is queued, so it runs after the combo event has finished.
					SwingUtilities.invokeLater(fManager::capitalizationChanged);
				}
			} catch (ObjectNotDeclaredError ex) {
				fManager.getParent().addRechnungsgrundlagen(index);
			}
			updateHeaderFields();

			// max age may depend on the Rechnungsgrundlage
			updateMaxAge(gethouseholdCapAge(), (fManager.findObject("householdcap")));
			adjustAge(gethouseholdCapAge());
			updateMaxAge(getDamageRsCapAge(), fManager.findObject("damagerscap"));
			adjustAge(getDamageRsCapAge());
			updateMaxAge(getKonkreterBetragCapAge(), fManager.findObject("konkretcap"));
			adjustAge(getKonkreterBetragCapAge());
		});
	}

	/**
	 * Clamps the age to the field maximum. Example: age 80 with maximum 75 becomes 75. A null age
	 * or maximum leaves the field unchanged.
	 */
	private void adjustAge(IntegerField field) {
		Integer age = field.getValue();
		Integer maxAge = field.getMaxValue();
		if (age != null && maxAge != null && age > maxAge) {
			field.setValue(maxAge);
		}
	}

	/**
	 * Returns the rgPanel.
	 * 
	 * @return JPanel
	 */
	private JPanel getRgPanel() {
		if (rgPanel == null) {
			TitledBorder rgBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("rechnungsgrundlagen"));
			rgPanel = new JPanel();
			rgPanel.setName("rgPanel");
			rgPanel.setBorder(rgBorder);
			rgPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = java.awt.GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets(0, 16, 6, 4);
			rgPanel.add(getRgLabel(), constraints);
			
			GridBagConstraints rgComboConstraints = new GridBagConstraints();
			rgComboConstraints.gridx = 1;
			rgComboConstraints.gridy = 0;
			rgComboConstraints.weightx = 1.0;
			rgComboConstraints.anchor = java.awt.GridBagConstraints.WEST;
			rgComboConstraints.insets = new java.awt.Insets(0, 4, 6, 4);
			rgPanel.add(getRgCombo(), rgComboConstraints);		
		}
		return rgPanel;
	}

	private void updateAlterAmRT(Calendar geburtsdatum, Calendar rechnungstag) {
		// The text comes from DateUtils for the given birth date and billing day.
		getAlterAmRtField().setText(DateUtils.getAlterAmRtAsString(geburtsdatum, rechnungstag));
	}

	/**
	 * Reads the billing combo and, as a side effect, writes the result to capdate: 0 for the
	 * symbolic DE, 1 for anything else. A null date makes equals throw NullPointerException, which
	 * returns 1 without writing capdate.
	 */
	private int kapitalisierungAb() {
		try {
			if (getbillingdate().getDate().equals("DE")) {
				fManager.setInteger("capdate", 0);
				return 0;
			} else {
				fManager.setInteger("capdate", 1);
				return 1;
			}
		} catch (NullPointerException npe) {
			return 1;
		}
	}

	/**
	 * Lets the enter key toggle the check box and notify the controller.
	 */
	private void configureEnterKey(JCheckBox checkBox) {
		// Enter flips the selection and forwards a synthetic event to fController, so the model
		// sees the change as it would from a click. The binding sits in the focused-component
		// input map, so it acts only while the box has focus.
		Action enterAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				checkBox.setSelected(!checkBox.isSelected());
				fController.actionPerformed(new ActionEvent(checkBox, ActionEvent.ACTION_FIRST, null));
			}
		};
		checkBox.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterAction");
		checkBox.getActionMap().put("enterAction", enterAction);
	}

	/**
	 * return the KonkreterBetragCapAge property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getKonkreterBetragCapAge() {
		// Integer age limit for konkretcap; same visibility and maximum rules as the other age
		// fields.
		if (konkreterBetragCapAge == null) {
			konkreterBetragCapAge = new IntegerField();

			konkreterBetragCapAge.setName("konkretcap_age");
			konkreterBetragCapAge.setPreferredSize(new Dimension(45, 19));
			konkreterBetragCapAge.setMinimumSize(new Dimension(45, 19));
			konkreterBetragCapAge.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return konkreterBetragCapAge;
	}

	/**
	 * return the KonkreterBetragCapTempNew property value.
	 * 
	 * @return JCheckBox
	 */
	private JCheckBox getKonkreterBetragCapTempNew() {
		if (konkreterBetragCapTempNew == null) {
			konkreterBetragCapTempNew = new JCheckBox();

			konkreterBetragCapTempNew.setName("konkretcap_captempnew");
			konkreterBetragCapTempNew.setText(DialogMessages.getString(CAP_TEMP_UNTIL));
			konkreterBetragCapTempNew.setActionCommand(CHECK_BOX_CHANGED);
			configureEnterKey(konkreterBetragCapTempNew);
		}

		return konkreterBetragCapTempNew;
	}

	/**
	 * return the KonkreterBetragCapMethod property value.
	 * 
	 * @return JComboBox
	 */
	private JComboBox<String> getKonkreterBetragCapMethod() {
		// initialize adds activity then mortality; deleteAll resets it to index 1.
		if (konkreterBetragCapMethod == null) {
			konkreterBetragCapMethod = new JComboBox<>();

			konkreterBetragCapMethod.setName("konkretcap_method");

			if (!(IFPlatformUtils.isMacOS())) {
				((BasicComboBoxRenderer) konkreterBetragCapMethod.getRenderer()).setBorder(GuiKonstanten.TEXT_BORDER);
			}
		}

		return konkreterBetragCapMethod;
	}

	/**
	 * return the jLabelKonkreterBetrag property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabelKonkreterBetrag() {
		if (jLabelKonkreterBetrag == null) {
			jLabelKonkreterBetrag = new JLabel();

			jLabelKonkreterBetrag.setName("JLabelKonkreterBetrag");
			jLabelKonkreterBetrag.setText(DialogMessages.getString("congruence.geldleistung.konkret"));
		}

		return jLabelKonkreterBetrag;
	}

	// null equals null, but null does not equal 0.0f
	private boolean sameObjects(Object obj1, Object obj2) {
		// Returning on null first lets equals be called on a non-null value only.
		if (obj1 == null) {
			return obj2 == null;
		}
		return obj1.equals(obj2);
	}

	private void conditionallyRemoveRg1998() {
		// Index 3 is the rg1998 item added last in initialize. It stays only for models that
		// LeoRgUtils reports as rg1998, and the count check keeps a second call from removing
		// another item.
		if (!LeoRgUtils.isRg1998(fManager) && rgCombo.getItemCount() > 3) {
			rgCombo.removeItemAt(3);
		}

	}

	private void conditionallyRemoveCapMixed() {
		// Index 2 is the mixed method. It is removed unless selected, so cases that already use it
		// keep it, while other cases cannot pick it.
		int selectedIndex = getHouseholdCapMethod().getSelectedIndex();
		if(selectedIndex!=2 && getHouseholdCapMethod().getItemCount() > 2) {
			getHouseholdCapMethod().removeItemAt(2);
		}
	}

	private JLabel getZinsTerminLabel() {
		if (zinsTerminLabel == null) {
			zinsTerminLabel = new JLabel();
			zinsTerminLabel.setText(InputMessages.getString("zinsen.termin.border") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			zinsTerminLabel.setVisible(false);
		}
		return zinsTerminLabel;
	}

	/**
	 * Returns the zinsenBisCombo.
	 * 
	 * @return DateCombo
	 */
	private DateCombo getZinsenBisCombo() {
		// Starts hidden; updateFromPrefs installs its editor and updateZinsenBisComboVisibility
		// decides when it appears.
		if (zinsenBisCombo == null) {
			zinsenBisCombo = new DateCombo();

			zinsenBisCombo.setName("zins-bis");
			zinsenBisCombo.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
			zinsenBisCombo.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
			zinsenBisCombo.setEditable(true);

			zinsenBisCombo.setVisible(false);
		}
		return zinsenBisCombo;
	}

	/**
	 * Visible only when deathdate is set and equals the billing day; a null deathdate hides both
	 * the combo and its label.
	 */
	private void updateZinsenBisComboVisibility() {
		Calendar deathCal = fManager.findDate("deathdate");
		Calendar billingCal = fManager.getBillingday(false);
		boolean isTT = (deathCal != null && deathCal.equals(billingCal));
		getZinsenBisCombo().setVisible(isTT);
		getZinsTerminLabel().setVisible(isTT);
	}

	/**
	 * After the user confirms (result 0), resets each input to its default: rg index 0, income
	 * method 0, damageRs and konkret 1, household 0, income temporary on with the AHV date, the
	 * other temporary boxes off, the default interest rate, reductions unticked and AbzugWV 0.
	 * Changes go through the widgets, so their bound listeners fire. One recompute follows at the
	 * end, and only if something changed.
	 */
	private JButton getDeleteAllButton() {
		if (deleteAllButton == null) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			deleteAllButton.addActionListener(e -> {
				int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
				if (result == 0) {
					boolean doCapitalization = false;
					if (getRgCombo().getSelectedIndex() != 0) {
						getRgCombo().setSelectedIndex(0);
						doCapitalization = true;
					}
					if (getIncomeCapMethod().getSelectedIndex() != 0) {
						getIncomeCapMethod().setSelectedIndex(0);
						doCapitalization = true;
					}
					if (getDamageRsCapMethod().getSelectedIndex() != 1) {
						getDamageRsCapMethod().setSelectedIndex(1);
						doCapitalization = true;
					}

					if (getKonkreterBetragCapMethod().getSelectedIndex() != 1) {
						getKonkreterBetragCapMethod().setSelectedIndex(1);
						doCapitalization = true;
					}

					if (getHouseholdCapMethod().getSelectedIndex() != 0) {
						getHouseholdCapMethod().setSelectedIndex(0);
						doCapitalization = true;
					}
					if (!getIncomeCapTempNew().isSelected()) {
						getIncomeCapTempNew().doClick();
						doCapitalization = true;
					} else {
						NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
						// When the box is already ticked, only a date different from the AHV
						// calendar is reset.
						if (!harmed.getAHVCalendar().equals(getIncomeCapCal().getDate())) {
							getIncomeCapCal().setDate(harmed.getAHVCalendar());
							doCapitalization = true;
						}
					}
					if (getDamageRsCapTempNew().isSelected()) {
						getDamageRsCapTempNew().doClick();
						doCapitalization = true;
					}
					if (getKonkreterBetragCapTempNew().isSelected()) {
						getKonkreterBetragCapTempNew().doClick();
						doCapitalization = true;
					}
					if (getHouseholdCapTempNew().isSelected()) {
						getHouseholdCapTempNew().doClick();
						doCapitalization = true;
					}
					// The default comes from the application; the model is written first and the
					// field refilled from it.
					if (!fManager.getLeonardoApplication().getDefaultZinsfuss().equals(getZinsfuss().getValue())) {
						fManager.findObject("zinsfuss").setValue(fManager.getLeonardoApplication().getDefaultZinsfuss());
						getZinsfuss().setValue(fManager.findObject("zinsfuss").getValue());
						doCapitalization = true;
					}
					if (getConsiderReductionsCheckbox().isSelected()) {
						getConsiderReductionsCheckbox().doClick();
						doCapitalization = true;
					}
					Float currentAbzug = getAbzugWVPanel().getAbzugValue();
					// Compared with Float 0.0, so a null value also counts as different and
					// triggers a reset.
					if (!Float.valueOf(0.0f).equals(currentAbzug)) {
						getAbzugWVPanel().resetAbzugField();
						doCapitalization = true;
					}
					
					if (doCapitalization) {
						((Scenario)fManager).capitalizationChanged();
					}
				}
			});
		}
		return deleteAllButton;
	}

	/**
	 * The setDate override reads the harmed person from fManager, so it needs a bound model. The
	 * preferred width is later set to the width of alterAmRtField.
	 */
	private DateCombo getIncomeCapCal() {
		if (incomeCapCal == null) {

			// a missing date or the AHV date is shown as the symbolic AHV value
			incomeCapCal = new DateCombo() {

				public void setDate(Object date) {
					NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
					Calendar ahvCal = harmed.getAHVCalendar();
					if (date == null || date.equals(ahvCal)) {
						date = "AHV";
					}
					super.setDate(date);
				}

			};

			incomeCapCal.setName("incomecap_cal");
			incomeCapCal.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
			incomeCapCal.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
			incomeCapCal.setEditable(true);
			// Deferred with invokeLater; the payment panel is revalidated afterwards so the new
			// size takes effect.
			SwingUtilities.invokeLater(() -> {
				Dimension dim = new Dimension(getAlterAmRtField().getPreferredSize().width,
						GuiKonstanten.DATECOMBO_DIMENSION.height);
				incomeCapCal.setPreferredSize(dim);
				incomeCapCal.setMinimumSize(dim);
				getPaymentCapPanel().revalidate();
			});

		}

		return incomeCapCal;
	}

	/**
	 * Re-assigns the symbolic EAID end on the timeline and on each period whose symbolic end is
	 * EAID. Periods with any other end are left as they are.
	 */
	private void refreshEndAgeIncomeDeathInTimeline(PeriodalTimeline timeline) {
		timeline.setUserToDate("EAID");
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			TimelinePeriod period = timeline.getPeriod(i);
			if ("EAID".equals(period.getSymbolicUserToDate())) {
				period.setUserToDate("EAID");
			}
		}
	}

	/**
	 * Shows the symbolic value of incomecap.cal, which the setDate override turns into AHV for
	 * null. If incomecap.cal is not declared, the combo keeps its current value.
	 */
	private void updateIncomecapCalText() {
		try {
			NamedDate namedDate = (NamedDate) fManager.findObject("incomecap.cal");
			getIncomeCapCal().setDate(namedDate.getSymbolicValue());
		} catch (ObjectNotDeclaredError e) {
			// ignored
		}
	}

}
