package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFDateField;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.DeathUvgInputRechner;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.LeoVersion;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Input panel for the benefit durations of the surviving partner and children (AHV or UVG)
 */
public final class DeathLeistungsdauerPanel extends JPanel
{
	/**
	 * Upper bound for a child's age entry. The last day of the month in which a child reaches this
	 * age is also the latest allowed child date, and the same age decides the two
	 * has...RentenberechtigteChildren checks.
	 */
	public static final int MAX_CHILD_AGE = 25;
	public static final int DEFAULT_CHILD_AGE = 20;
	private static final String DATE_OUT_OF_RANGE = "dateoutofrange";
	private static final String DO_NOTHING_STR = "doNothing";
	private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter";

	/**
	 * Shared German medium-format parser and formatter, used for typed dates, the "(=...)" labels
	 * and alert parameters. Leniency is off, so a day or month out of range throws ParseException
	 * instead of rolling over into the next month.
	 */
	private static DateFormat fFormat;
	static
	{
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}

	private ObjectSpaceManager manager;
	/**
	 * Exactly one of rechner and uvgRechner is expected to be non-null. Most methods test rechner
	 * first, and several call uvgRechner without a null check when rechner is null.
	 */
	private DeathAhvInputRechnerDialog         rechner;
	private DateField partnerLateStartDateField;
	private DateCombo partnerDateCombo;
	private JLabel partnerExplicitLabel;
	/**
	 * childrenDates, childrenExplicitLabels, childrenLateStartDates and childrenSelection are
	 * parallel lists with one entry per person whose relative name starts with "child", in
	 * persons-list order. The childIndex counters used throughout count only such persons so they
	 * stay aligned with these lists.
	 */
	private ArrayList<DateField> childrenDates;
	private ArrayList<JLabel> childrenExplicitLabels;
	private ArrayList<DateField> childrenLateStartDates;
	private ArrayList<JCheckBox> childrenSelection;
	private JRadioButton vollwaisenRadioButton;
	private JRadioButton halbwaisenRadioButton;
	/**
	 * Scratch calendar reused by several methods. A value that aliases it, such as endCal in the
	 * late-start handlers, only stays valid until the next method writes to it.
	 */
	private Calendar calendar;
	/**
	 * Latest allowed partner end date, recomputed by updatePartnerLastDate. Null means no partner
	 * end is admissible, and the partner controls are then disabled. It starts as a cleared
	 * calendar until the constructor's final update.
	 */
	private Calendar latestPartnerCalendar;
	/**
	 * Formatted copy of latestPartnerCalendar, passed as the parameter of DATE_OUT_OF_RANGE
	 * alerts; it is empty when there is no latest date.
	 */
	private String latestPartnerStr;
	private boolean readOnly;
	private JCheckBox partnerCheckBox;
	private transient ActionListener personVisibilityListener;
	private transient ActionListener orphanStatusListener;
	private DeathUvgInputRechner uvgRechner;
	private JPanel waisenPanel;
	/**
	 * Fixed cutoff used by isConsiderYoungestChildLastCal. It is built from a cleared calendar, so
	 * its time-of-day fields are zero and before() comparisons against it depend only on the day.
	 */
	private Calendar eleventhOctober2022Cal;

	public DeathLeistungsdauerPanel(DeathAhvInputRechnerDialog rechner, ObjectSpaceManager manager)
	{
		this(rechner, null, manager, false);
	}

	public DeathLeistungsdauerPanel(DeathUvgInputRechner uvgRechner, ObjectSpaceManager manager)
	{
		this(null, uvgRechner, manager, false);
	}

	public DeathLeistungsdauerPanel(DeathAhvInputRechnerDialog rechner, DeathUvgInputRechner uvgRechner, ObjectSpaceManager manager, boolean readOnly)
	{
		this.manager = manager;
		this.rechner = rechner;
		this.uvgRechner = uvgRechner;
		this.readOnly = readOnly;

		childrenDates = new ArrayList<>();
		childrenExplicitLabels = new ArrayList<>();
		childrenSelection = new ArrayList<>();
		childrenLateStartDates = new ArrayList<>();

		calendar = Calendar.getInstance();
		calendar.clear();
		
		eleventhOctober2022Cal = Calendar.getInstance();
		eleventhOctober2022Cal.clear();
		eleventhOctober2022Cal.set(Calendar.YEAR, 2022);
		eleventhOctober2022Cal.set(Calendar.MONTH, Calendar.OCTOBER);
		eleventhOctober2022Cal.set(Calendar.DAY_OF_MONTH, 11);

		latestPartnerCalendar = Calendar.getInstance();
		latestPartnerCalendar.clear();
		
		// Shared by the partner checkbox and every child checkbox. The click has already toggled
		// the box, so when the user cancels the override warning the box is flipped back and
		// nothing is recalculated. On OK, the partner limit is recomputed without reset, because
		// child selection feeds both the youngest-child limit and the UVG latest-child check. The
		// calculator is then notified.
		personVisibilityListener = e -> {
			if (rechner != null)
			{
				if (rechner.isRed())
				{
					int result = LeoAlert.showWarning(DeathLeistungsdauerPanel.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
					if (result != JOptionPane.OK_OPTION)
					{
						((JCheckBox)e.getSource()).setSelected(!((JCheckBox)e.getSource()).isSelected());
						return;
					}
				}
				updatePartnerLastDate(false);
				rechner.personVisibilityChanged();
			} else if (uvgRechner != null)
			{
				if (uvgRechner.isRed())
				{
					int result = LeoAlert.showWarning(DeathLeistungsdauerPanel.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
					if (result != JOptionPane.OK_OPTION)
					{
						((JCheckBox)e.getSource()).setSelected(!((JCheckBox)e.getSource()).isSelected());
						return;
					}
				}
				updatePartnerLastDate(false);
				uvgRechner.personVisibilityChanged();
			}
		};
		
		// Listens to both orphan radio buttons. The click has already moved the group's selection,
		// so on cancel the other button is reselected to restore the previous choice. The else
		// branch assumes rechner is non-null whenever uvgRechner is null.
		orphanStatusListener = e -> {
			if (uvgRechner != null)
			{
				if (uvgRechner.isRed())
				{
					int result = LeoAlert.showWarning(DeathLeistungsdauerPanel.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
					if (result != JOptionPane.OK_OPTION)
					{
						(e.getSource() == vollwaisenRadioButton ? halbwaisenRadioButton : vollwaisenRadioButton).setSelected(true);
						return;
					}
				}
				uvgRechner.orphanStatusChanged();
			} else
			{
				if (rechner.isRed())
				{
					int result = LeoAlert.showWarning(DeathLeistungsdauerPanel.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
					if (result != JOptionPane.OK_OPTION)
					{
						(e.getSource() == vollwaisenRadioButton ? halbwaisenRadioButton : vollwaisenRadioButton).setSelected(true);
						return;
					}
				}
				rechner.orphanStatusChanged();
			}
		};
		  
		// A DateNotSetError from building the components is ignored. updatePartnerLastDate(true)
		// then always replaces the partner entry with the default derived from the computed limit,
		// overriding the initial value set during initialize.
		try
		{
			initialize();
		}
		catch (DateNotSetError e)
		{
		}
		updatePartnerLastDate(true);
	}

	/**
	 * Returns the latest end date among the children. getChildEndDate yields null for unselected
	 * children and for entries that are neither a date nor an age, so those are skipped, and the
	 * result is null when no child contributes. Each date is compared with
	 * conditionallySetLaterDateInCal, which only ever moves cal later.
	 */
	private Calendar getLatestChildDate()
	{
		List<NamedPerson> persons = getPersons();
		Calendar cal = null;
		int childIndex = 0;
		for (NamedPerson person : persons)
		{
			if (person.getRelativeName().startsWith("child"))
			{
				Date date = getChildEndDate(person, childIndex);
				childIndex++;

				if (date != null)
				{
					if (cal == null)
					{
						cal = Calendar.getInstance();
						cal.setTime(date);
					}
					else
					{						
						conditionallySetLaterDateInCal(cal, date);
					}
				}
			}
		}
	
		return cal;
	}

	private void conditionallySetLaterDateInCal(Calendar cal, Date date)
	{
		if (cal.getTime().before(date))
			cal.setTime(date);
	}
	
	/**
	 * Returns the considered child with the latest birthdate. There is no filter on sex. Because
	 * the test is a strict after(), a tie keeps the child met first. The result is null when no
	 * child is considered.
	 */
	private NamedPerson getYoungestSon()
	{
		List<NamedPerson> persons = getPersons();
		NamedPerson retPerson = null;
		Calendar cal = null;
		int childIndex = 0;
		for (NamedPerson person : persons)
		{
			if (person.getRelativeName().startsWith("child"))
			{
				if (canConsiderChild(childIndex))
				{
					Calendar birthdate = person.getBirthdate();
					if (cal == null)
					{
						retPerson = person;
						cal = birthdate;	
					}
					else if (birthdate.after(cal))
					{
						retPerson = person;
						cal = birthdate;	
					}
				}
				childIndex++;
			}
		}
		return retPerson;
	}

	/**
	 * An empty selection list counts every child as considered. This happens during initialize,
	 * where the partner row, whose setup calls isConsiderYoungestChildLastCal and so this method,
	 * is built before the child checkboxes exist.
	 */
	private boolean canConsiderChild(int childIndex)
	{
		return childrenSelection.isEmpty() ? true : childrenSelection.get(childIndex).isSelected();
	}

	private List<NamedPerson> getPersons()
	{
		return rechner != null ? rechner.getPersons() : uvgRechner.getPersons();
	}

	/**
	 * Computes the last day of the month in which the youngest child turns 18. Example: birthdate
	 * 15 March of year Y gives 15 March Y+18, then 15 April, then 1 April, then minus one day 31
	 * March Y+18. The birthdate is copied through setTime into a new calendar, so the child's
	 * calendar is not changed. Returns null when there is no considered child.
	 */
	private Calendar getTheYoungestSonLastDate()
	{
		NamedPerson youngestSon = getYoungestSon();

		if(youngestSon != null)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(youngestSon.getBirthdate().getTime());
			cal.add(Calendar.YEAR, 18);
			cal.add(Calendar.MONTH, 1);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			return cal;
		}
		return null;
	}

	public void updateFromPrefs()
	{
		updateFromPrefs("deathInputRechnerLeistungsdauer"); //$NON-NLS-1$
	}

	/**
	 * Restores entries from the NamedVector stored under name and does nothing when no such object
	 * is declared. The list is read positionally in the order saveData writes: partner date and
	 * selection if there is a partner, then one date and selection per child, then optionally the
	 * partner late start and each child's late start, then optionally the full-orphan flag. The
	 * children in getPersons() must therefore match those present when the list was saved.
	 */
	public void updateFromPrefs(String name)
	{
		NamedVector leistungsdauerVec = null;

		try
		{
			leistungsdauerVec = (NamedVector)manager.findObject(name);
		}
		catch(ObjectNotDeclaredError e)
		{
		}

		if(leistungsdauerVec != null)
		{
			List<Object> value = (List)leistungsdauerVec.getValue();
			int index = 0;

			NamedPerson partner = getThePartner();
			if(partner != null)
			{
				// Legacy conversion for AHV with a partner of sex code 1: a stored integer 64
				// becomes "MO" when no wizard version was saved or its major version is below 23.
				Object obj = value.get(index++);

				if (rechner != null && obj instanceof Integer integerObj && ((integerObj == 64 && (partner.getSex() == 1))))
				{// partner and female
					NamedString wizardVersion = null;
					try
					{
						wizardVersion = (NamedString)manager.findObject("deathAhvInputRechnerWizardVersion"); //$NON-NLS-1$	
					} catch (ObjectNotDeclaredError e){}
					if (wizardVersion == null)
						obj = "MO";
					else 
					{
						LeoVersion leoVersion = LeoVersion.of(wizardVersion.getValue().toString());
						if (leoVersion.major() < 23)
							obj = "MO"; // saved with a version older than 23						
					}
				} else if (rechner != null && obj instanceof Calendar && !isConsiderYoungestChildLastCal())
				{
					Calendar youngestSonLastCal = getTheYoungestSonLastDate();
					NamedString wizardVersion = null;
					try
					{
						wizardVersion = (NamedString)manager.findObject("deathAhvInputRechnerWizardVersion"); //$NON-NLS-1$	
					} catch (ObjectNotDeclaredError e){}
					if (wizardVersion == null && obj.equals(youngestSonLastCal))
						obj = "MO";
					else if (wizardVersion != null)
					{
						LeoVersion leoVersion = LeoVersion.of(wizardVersion.getValue().toString());
						if (leoVersion.major() < 23 && obj.equals(youngestSonLastCal))
							obj = "MO"; // saved with a version older than 23
					}
				}
				partnerDateCombo.setDate(obj);
				partnerCheckBox.setSelected((Boolean)value.get(index++));
				// The "(=date)" label is derived from the entry, so it is recomputed right after
				// the entry is replaced.
				updateExplicitLabel((DateField)partnerDateCombo.getEditor(), partnerExplicitLabel, partner);				
			}

			int childIndex = 0;
			List<NamedPerson> persons = getPersons();
			for (NamedPerson person : persons)
			{
				if (person.getRelativeName().startsWith("child"))
				{
					DateField dateField = childrenDates.get(childIndex);
					JCheckBox cb = childrenSelection.get(childIndex);
					dateField.setDate(value.get(index++));
					cb.setSelected((Boolean)value.get(index++));
					JLabel explicitLabel = childrenExplicitLabels.get(childIndex);
					updateExplicitLabel(dateField, explicitLabel, person);
					childIndex++;
				}
			}

			// Older saved lists end after the date/selection pairs, so the late starts are only
			// read when entries remain. Example: a partner and two children use indices 0 to 5 for
			// the pairs, 6 to 8 for the late starts and 9 for the orphan flag.
			if (value.size() > index)
			{
				if (partner != null)
				{
					partnerLateStartDateField.setDate(value.get(index++));
				}
				
				childIndex = 0;
				for (NamedPerson person : persons)
				{
					if (person.getRelativeName().startsWith("child"))
					{
						DateField dateField = childrenLateStartDates.get(childIndex);
						dateField.setDate(value.get(index++));
						childIndex++;
					}
				}
			}
			
			// The orphan flag is applied only if the radio buttons exist, which initialize
			// arranges only when there is no partner and at least one child.
			if (value.size() > index && vollwaisenRadioButton != null)
			{
				Boolean fullOrphan = (Boolean)value.get(index);
				if (fullOrphan != null)
				{
					vollwaisenRadioButton.setSelected(fullOrphan);
					halbwaisenRadioButton.setSelected(!fullOrphan);				
				}
			}
		}
	}

	/**
	 * Lays out one grid row per person: checkbox in column 0, end entry in column 1, derived label
	 * in column 2, a spacer in column 3, the late-start caption and field in columns 4 and 5.
	 */
	private void initialize() throws DateNotSetError
	{
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("inputRechner.leistungsdauer"))); //$NON-NLS-1$
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,10,5,0);
		constraints.gridwidth = 1;
		constraints.gridy = 0;
		constraints.gridx = 1;
		constraints.insets = new Insets(0,10,5,0);
		constraints.gridx = 6;
		constraints.weightx = 1;
		// This strut in column 6 gets weightx 1, so it absorbs all extra width and columns 0 to 5
		// stay at their preferred sizes, left-aligned.
		add(Box.createHorizontalStrut(10), constraints);
		constraints.weightx = 0;
		constraints.gridx = 0;

		NamedPerson partner = getThePartner();
		createThePartnerComponents(constraints, partner);
		constraints.gridy++;

		createTheChildrenComponents(constraints);

		// "MO" is always offered under UVG; under AHV it is offered when the partner has sex code
		// 1 or the youngest-child limit does not apply. Because of the order of the || operands,
		// isConsiderYoungestChildLastCal, which needs rechner, is never reached under UVG. In the
		// next condition, uvgRechner == null guarantees the AHV case.
		if(partner != null && (uvgRechner != null || partner.getSex() == 1 || !isConsiderYoungestChildLastCal()))
			partnerDateCombo.addSymbol("MO"); //$NON-NLS-1$
		
		if(partner != null && uvgRechner == null && (partner.getSex() == 1 || !isConsiderYoungestChildLastCal()))
			partnerDateCombo.addSymbol("AHV"); //$NON-NLS-1$

		// Orphan choice buttons exist only when there is no partner and at least one child, with
		// half orphan selected by default. Their panel is not added here; callers fetch it through
		// getWaisenPanel.
		if (((uvgRechner != null && uvgRechner.getPartner() == null) || (rechner != null && rechner.getPartner() == null)) && !childrenDates.isEmpty())
		{
			constraints.gridx = 0;
			vollwaisenRadioButton = new JRadioButton(LeonardoMessages.getString("deathLeistungsdauer.vollwaisenrente")); //$NON-NLS-1$
			halbwaisenRadioButton = new JRadioButton(LeonardoMessages.getString("deathLeistungsdauer.halbwaisenrente")); //$NON-NLS-1$
			ButtonGroup group = new ButtonGroup();
			group.add(vollwaisenRadioButton);
			group.add(halbwaisenRadioButton);
			halbwaisenRadioButton.setSelected(true);
			vollwaisenRadioButton.addActionListener(orphanStatusListener);
			halbwaisenRadioButton.addActionListener(orphanStatusListener);

			waisenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			waisenPanel.add(halbwaisenRadioButton);
			waisenPanel.add(Box.createHorizontalStrut(5));
			waisenPanel.add(vollwaisenRadioButton);
		}
	}

	private void createThePartnerComponents(GridBagConstraints constraints, NamedPerson partner) throws DateNotSetError
	{
		if(partner != null)
		{
			// The partner row goes one row below the strut row. initialize then advances gridy
			// again before the children, so the children start after the partner row.
			constraints.gridy++;
			int partnerSex = getPartnerSex(partner);
			partnerCheckBox = new JCheckBox(getPartnerCheckBoxText(partnerSex), true);
			partnerCheckBox.setEnabled(!readOnly);
			partnerCheckBox.addActionListener(personVisibilityListener);
			add(partnerCheckBox, constraints);

			constraints.gridx = 1;
			partnerExplicitLabel = new JLabel(""); //$NON-NLS-1$
			DateCombo dateCombo = getPartnerDateCombo(partnerExplicitLabel);
			// In read-only mode only the editor field is placed in the grid instead of the combo,
			// so no symbol dropdown is offered.
			add(readOnly ? (DateField)dateCombo.getEditor() : dateCombo, constraints);

			Calendar partnerAhv = partner.getAHVCalendar();
			partnerAhv.add(Calendar.DAY_OF_YEAR, -1);

			// Sets the initial partner entry: under AHV it depends on sex and on the
			// youngest-child limit, under UVG a partner with sex code 1 starts at "MO". The
			// constructor's later reset may replace either value.
			if(rechner != null)
			{
				updatePartnerDateComboAndPartnerExplicitLabel(partnerSex);
			}

			if (uvgRechner != null && partner.getSex() == 1)
			{
				partnerDateCombo.setDate("MO"); //$NON-NLS-1$
			}
			
			constraints.gridx = 2;
			add(partnerExplicitLabel, constraints);
			constraints.gridx = 3;

			// This 30-pixel strut only exists in the partner row; child rows leave column 3 empty
			// and rely on it for spacing.
			add(Box.createHorizontalStrut(30), constraints);
			constraints.gridx = 4;
			add(new JLabel(LeonardoMessages.getString("leistungsdauerPanel.lateRentenBegin")), constraints); //$NON-NLS-1$
			constraints.gridx = 5;
			add(getPartnerLateStartDateField(), constraints);
			if (readOnly)
			{
				((DateField)partnerDateCombo.getEditor()).setEditable(false);
				getPartnerLateStartDateField().setEditable(false);
			}
		}
	}

	/**
	 * For each child, builds a row whose end entry defaults to age 20. The label shows the derived
	 * end date: the date the child reaches 20, moved to the first of the next month, minus one
	 * day, which is the last day of that month. The editor is added to childrenDates before any
	 * event can fire, which the combo's indexOf lookup depends on.
	 */
	private void createTheChildrenComponents(GridBagConstraints constraints)
	{
		List<NamedPerson> persons = getPersons();
		for (NamedPerson person : persons)
		{
			if(person.getRelativeName().startsWith("child"))
			{
				constraints.gridx = 0;
				JCheckBox cb = new JCheckBox(DialogMessages.getString("insurances.payment.denomination.waisen") + " " + person.getFullName(), true); //$NON-NLS-1$ //$NON-NLS-2$
				cb.setEnabled(!readOnly);
				cb.addActionListener(personVisibilityListener);
				add(cb, constraints);
				childrenSelection.add(cb);
				constraints.gridx = 1;
				JLabel label = new JLabel(""); //$NON-NLS-1$
				DateCombo dateCombo = getChildRenteDateField(person, label);
				dateCombo.setDate(Integer.valueOf(20));
				Calendar childCal = getPersonFromDateForAge(person, Integer.valueOf(20));
				childCal.add(Calendar.DATE, -1);
				label.setText("(=" + fFormat.format(childCal.getTime()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				childrenDates.add((DateField)dateCombo.getEditor());
				childrenExplicitLabels.add(label);
				add(readOnly ? (DateField)dateCombo.getEditor() : dateCombo, constraints);
				if (readOnly)
					((DateField)dateCombo.getEditor()).setEditable(false);
				constraints.gridx = 2;
				add(label, constraints);
				constraints.gridx = 4;
				add(new JLabel(LeonardoMessages.getString("leistungsdauerPanel.lateRentenBegin")), constraints); //$NON-NLS-1$
				constraints.gridx = 5;
				DateField childDateField = getChildLateStartDateField(person, (DateField)dateCombo.getEditor());
				if (readOnly)
					childDateField.setEditable(false);
				childrenLateStartDates.add(childDateField);
				add(childDateField, constraints);
				constraints.gridy++;
			}
		}
	}

	/**
	 * Under AHV the calculator's partner sex replaces the value stored on the person.
	 */
	private int getPartnerSex(NamedPerson partner)
	{
		int partnerSex = partner.getSex();
		if (rechner != null)
			partnerSex = rechner.getPartnerSex();
		return partnerSex;
	}

	/**
	 * Sex code 1, or a case without the youngest-child limit, starts the entry at "MO"; otherwise
	 * it starts at latestPartnerCalendar. The label is cleared in both cases.
	 */
	private void updatePartnerDateComboAndPartnerExplicitLabel(int partnerSex)
	{
		if (partnerSex == 1 || !isConsiderYoungestChildLastCal())
		{
			partnerDateCombo.setDate("MO"); //$NON-NLS-1$
			partnerExplicitLabel.setText(""); //$NON-NLS-1$
		}
		else
		{
			partnerDateCombo.setDate(latestPartnerCalendar);
			partnerExplicitLabel.setText(""); //$NON-NLS-1$
		}				
	}

	private String getPartnerCheckBoxText(int partnerSex)
	{
		return partnerSex == 1 ? DialogMessages.getString("insurances.payment.denomination.witwe") : DialogMessages.getString("insurances.payment.denomination.witwer"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns null unless initialize created the orphan buttons.
	 */
	public JPanel getWaisenPanel()
	{
		return waisenPanel;
	}

	/**
	 * Clones the date at which the person reaches age and moves the clone to the first of the
	 * following month, leaving the returned calendar untouched. Example: 10 June of year Y becomes
	 * 1 July of year Y. Callers subtract one day to get the last day of the month in which the age
	 * is reached.
	 */
	public Calendar getPersonFromDateForAge(NamedPerson person, Integer age)
	{
		Calendar cal = person.getDateForAge(age);
		Calendar adjusted = (Calendar)cal.clone();
		adjusted.add(Calendar.MONTH, 1);
		adjusted.set(Calendar.DAY_OF_MONTH, 1);
		return adjusted;
	}

	/**
	 * Creates the end-date editor and combo for one child. The editor's parser accepts a date no
	 * later than the month end at MAX_CHILD_AGE, or an age from 0 to MAX_CHILD_AGE, and the combo
	 * reacts to accepted values.
	 */
	private DateCombo getChildRenteDateField(NamedPerson person, JLabel childExplicitLabel)
	{
		DateField dateField = new DateField(true, false)
		{
			@Override
			public boolean parseFieldText()
			{
				String lDateText = getText().trim();
				try
				{
					if(lDateText.length() != 0)
					{
						if(fDatesAllowed == 0)
						{
							throw new ParseException(lDateText, 0);
						}

						// A two-digit year "00" or "0" is expanded to 2000, for example "5.6.00"
						// and "5.6.0" both become "5.6.2000". The ".00" case is handled first, and
						// its result no longer ends with ".0".
						if(lDateText.endsWith(".00")) //$NON-NLS-1$
						{
							lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000"; //$NON-NLS-1$
						}
						if(lDateText.endsWith(".0")) //$NON-NLS-1$
						{
							lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000"; //$NON-NLS-1$
						}

						Calendar lNewValidValue = null;

						Calendar lDate = DateUtils.createEmptyCalendarInstance();
						lDate.setTime(fFormat.parse(lDateText));
						int lYear = lDate.get(Calendar.YEAR);

						// correct year if necessary
						if(lYear < IFDateField.YEAR_LIMIT)
						{
							lYear += 2000;
						}
						if(lYear < 100)
						{
							lYear += 1900;
						}

						// check that year is valid
						if(lYear < 1880 || lYear > 2160)
						{
							LeoAlert.showErrorAlert(getParent(), "yearoutofrange", String.valueOf(lYear), null); //$NON-NLS-1$
							setFieldText(fLastValidValue);
							return false;
						}

						lDate.set(Calendar.YEAR, lYear);
						// The accepted value is rebuilt from day, month and year only, so any
						// time-of-day from parsing is dropped before the display offset and the
						// bounds check.
						lNewValidValue = DateUtils.createEmptyCalendarInstance();
						lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
						lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
						lNewValidValue.set(Calendar.DAY_OF_MONTH, lDate.get(Calendar.DAY_OF_MONTH));

						if(fDisplayDayOffset != 0)
						{
							lNewValidValue.add(Calendar.DATE, -fDisplayDayOffset);
						}

						if(!checkBounds(lNewValidValue))
						{
							return false;
						}

						// The limit is the last day of the month in which the child reaches
						// MAX_CHILD_AGE. It is compared with lDate, the parsed date before
						// fDisplayDayOffset is applied.
						Calendar cal = getPersonFromDateForAge(person, MAX_CHILD_AGE);
						cal.add(Calendar.DAY_OF_YEAR, -1);

						if(lDate.after(cal))
						{
							LeoAlert.showErrorAlert(getParent(), "childdateoutofrange", null, null); //$NON-NLS-1$
							setFieldText(fLastValidValue);
							return false;
						}

						// The override warning appears only when the new value differs from the
						// last valid one. Because rechner is tested first, the UVG branch applies
						// only when there is no AHV calculator.
						if (rechner != null && rechner.isRed() && !rechner.sameObjects(lNewValidValue, fLastValidValue))
						{
							int result = LeoAlert.showWarning(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
							if (result != JOptionPane.OK_OPTION)
							{
								setFieldText(fLastValidValue);
								return false;
							}
						} else if (uvgRechner != null && uvgRechner.isRed() && !uvgRechner.sameObjects(lNewValidValue, fLastValidValue))
						{
							int result = LeoAlert.showWarning(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
							if (result != JOptionPane.OK_OPTION)
							{
								setFieldText(fLastValidValue);
								return false;
							}								
						}
						fLastValidValue = lNewValidValue;
					}
					else if(fLastValidValue != null)
					{
						if ((rechner != null && rechner.isRed()) || (uvgRechner != null && uvgRechner.isRed()))
						{
							int result = LeoAlert.showWarning(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
							if (result != JOptionPane.OK_OPTION)
							{
								setFieldText(fLastValidValue);
								return false;
							}							
						}
						if(!fMayBeCleared)
						{
							setFieldText(fLastValidValue);
							LeoAlert.showErrorAlert(this, "emptynotallowed", null, null, this); //$NON-NLS-1$
							return false;
						}

						fLastValidValue = null;
					}
					setFieldText(fLastValidValue);

					return true;
				}
				catch (ParseException e)
				{
					if(fCombo != null)
					{
						try
						{
							Integer lNewValidValue = Integer.valueOf(lDateText);
							if(fAgesAllowed || fYearsAllowed)
							{
								// ages
								if(fAgesAllowed)
								{
									if(!checkBounds(lNewValidValue))
									{
										setFieldText(fLastValidValue);
										return false;
									}

									if(lNewValidValue.intValue() < 0 || lNewValidValue.intValue() > MAX_CHILD_AGE)
									{
										setFieldText(fLastValidValue);
										LeoAlert.showErrorAlert(this, "deathchildageoutofrange", String.valueOf(lNewValidValue), null, this); //$NON-NLS-1$
										return false;
									}
									if ((rechner != null && rechner.isRed() && !rechner.sameObjects(lNewValidValue, fLastValidValue)) ||
											(uvgRechner != null && uvgRechner.isRed() && !uvgRechner.sameObjects(lNewValidValue, fLastValidValue)))
									{
										int result = LeoAlert.showWarning(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
										if (result != JOptionPane.OK_OPTION)
										{
											setFieldText(fLastValidValue);
											return false;
										}
									}
									fLastValidValue = lNewValidValue;
									setFieldText(fLastValidValue);

									return true;
								}
								// years
								else
								{
									if(lNewValidValue.intValue() <= 0 || lNewValidValue.intValue() >= 100)
									{
										setFieldText(fLastValidValue);
										LeoAlert.showErrorAlert(this, "durationoutofrange", String.valueOf(lNewValidValue), null, this); //$NON-NLS-1$
										return false;
									}
									if ((rechner != null && rechner.isRed()) || (uvgRechner != null && uvgRechner.isRed()))
									{
										int result = LeoAlert.showWarning(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
										if (result != JOptionPane.OK_OPTION)
										{
											setFieldText(fLastValidValue);
											return false;
										}									
									}
									fLastValidValue = lNewValidValue;
									setFieldText(fLastValidValue);

									return true;
								}
							}
							else
							{
								setFieldText(fLastValidValue);
								LeoAlert.showErrorAlert(this, "agesnotallowed", null, null, this); //$NON-NLS-1$
								return false;
							}
						}
						catch (NumberFormatException ex)
						{
							return setShortForm(lDateText, false);
						}
					}
					setFieldText(fLastValidValue);
					LeoAlert.showErrorAlert(getParent(), "invaliddate", lDateText, null, this); //$NON-NLS-1$
					SwingUtilities.invokeLater(() -> requestFocus());
					return false;
				}
			}
		};

		// Runs when the combo's value is committed. It calls super.fireActionEvent, then uses the
		// editor's position in childrenDates to find the matching late-start field.
		DateCombo dateCombo = new DateCombo()
		{
			
			@Override
			protected void fireRealActionEvent()
			{
				super.fireActionEvent();
				Object obj = dateField.getDate();
				int childIndex = childrenDates.indexOf(dateField);
				DateField lateStartDateField = childrenLateStartDates.get(childIndex);
				Calendar lateStartCal = (Calendar)lateStartDateField.getDate();
				// A date is moved to the last day of its month and written back; for example the
				// 10th of August becomes the 31st. The calendar returned by getDate is changed in
				// place.
				if (obj instanceof Calendar calObj)
				{
					childExplicitLabel.setText(""); //$NON-NLS-1$
					// make obj the last day of the relevant month
					calObj.add(Calendar.MONTH, +1);
					calObj.set(Calendar.DAY_OF_MONTH, 1);
					calObj.add(Calendar.DAY_OF_YEAR, -1);
					dateField.setDate(obj);

					// A late start after the new end date is cleared.
					if (lateStartCal != null && lateStartCal.after(calObj))
					{
						lateStartDateField.setDate((Calendar)null); // reset to null						
					}
				}
				else if (obj instanceof Integer intObj)
				{
					Calendar fromCal = getPersonFromDateForAge(person, intObj);
					fromCal.add(Calendar.DATE, -1);
					childExplicitLabel.setText("(=" + DeathLeistungsdauerPanel.fFormat.format(fromCal.getTime()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
					Calendar endCal = fromCal;
					if (lateStartCal != null && lateStartCal.after(endCal))
					{
						lateStartDateField.setDate((Calendar)null); // reset to null
					}			
				}
				else
				{
					childExplicitLabel.setText(""); //$NON-NLS-1$
					lateStartDateField.setDate((Calendar)null);						
				}
				// The partner limit depends on the children (the youngest child under AHV, the
				// latest child end under UVG). Without reset, the partner entry is only replaced
				// when it now exceeds the limit.
				updatePartnerLastDate(false);
				if (rechner != null)
				{
					if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE)
					{
						rechner.updateOverviewTableInMassgebendeEinkommenMode();
					}
					else
					{
						rechner.updateOverviewTable();
					}
				}
				else if (uvgRechner != null)
				{
						uvgRechner.personVisibilityChanged();
				}
			}
		};

		dateField.setColumns(8);
		dateField.setTellWhenEmpty(true);
		dateCombo.setEditor(dateField);
		dateCombo.setEditable(true);
		dateCombo.addSymbol("DATE"); //$NON-NLS-1$
		dateCombo.addSymbol("AGE"); //$NON-NLS-1$
		// When the calculator's stopEditors() returns false, the field is made unfocusable and
		// made focusable again on the next event cycle, so it cannot keep the focus at that
		// moment.
		dateField.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				boolean flag = rechner != null ? rechner.stopEditors() : uvgRechner.stopEditors();
				if (!flag)
				{
					dateField.setFocusable(false);
					SwingUtilities.invokeLater(() -> dateField.setFocusable(true));
				}
			}
			
			@Override
			public void focusLost(FocusEvent e)
			{
				handleFocusLost(e);
			}
		});
		return dateCombo;
	}

	/**
	 * Recomputes latestPartnerCalendar and latestPartnerStr, updates the partner entry and enables
	 * or disables the partner controls. With reset true, the entry always takes the default;
	 * otherwise it changes only when it lies beyond the new limit.
	 */
	private void updatePartnerLastDate(boolean reset)
	{
		NamedPerson partner = getThePartner();
		if(partner != null)
		{
			if(rechner != null)
			{
				//get partner's death age date minus one
				Calendar partnerDeathCal = partner.getDateForAge(partner.getMortalAge());
				partnerDeathCal.add(Calendar.DAY_OF_YEAR, -1);
				latestPartnerCalendar = partnerDeathCal;

				// For partner sex code 0, when the youngest-child limit applies, the limit becomes
				// the youngest child's 18th-birthday month end, or null when no child is
				// considered.
				if(rechner.getPartnerSex() == 0)
				{
					//limit to the last day of the month in which the youngest son turns 18
					if(isConsiderYoungestChildLastCal())
					{
						Calendar youngestSonCal = getTheYoungestSonLastDate();
						if(youngestSonCal != null)
						{
							latestPartnerCalendar.setTime(youngestSonCal.getTime());
						}
						else
						{
							latestPartnerCalendar = null;
						}
					}
				}
			}
			else if(uvgRechner != null)
			{				
				Calendar partnerDeathCal = partner.getDateForAge(partner.getMortalAge());
				partnerDeathCal.add(Calendar.DAY_OF_YEAR, -1);
				if (latestPartnerCalendar == null)
					latestPartnerCalendar = Calendar.getInstance();
				latestPartnerCalendar.setTime(partnerDeathCal.getTime());

				Calendar cal = getLatestChildDate();
				if (cal == null)
				{					
					if (uvgRechner.getTtCal().before(partner.getDateForAge(45)))
					{
						// partner not rentenberechtigt
						latestPartnerCalendar = null;
					}
				}
			}

			if(latestPartnerCalendar != null)
			{
				latestPartnerStr = fFormat.format(latestPartnerCalendar.getTime());
				Date ahvDateMinusOne = null;
				Date todDateMinusOne = null;
				if (rechner != null)
				{
					ahvDateMinusOne = rechner.getPartnerAhvMinusOneDate();
					todDateMinusOne = rechner.getPartnerTodDateMinusOne();
				}
				else if (uvgRechner != null)
				{
					ahvDateMinusOne = uvgRechner.getPartnerAhvMinusOneDate();
					todDateMinusOne = uvgRechner.getPartnerTodDateMinusOne();						
				}
				boolean partnerDateIsAfterLatestDate = isPartnerDateAfterLatestDate(partner);
				// Chooses the default: if the limit equals the calculator's AHV-minus-one date,
				// the partner's own AHV date minus one day; if it equals the death-minus-one date,
				// "MO"; otherwise the limit itself. These Date comparisons require an exact match
				// down to the millisecond.
				if(reset || partnerDateIsAfterLatestDate)
				{
					if (latestPartnerCalendar.getTime().equals(ahvDateMinusOne))
					{
						// set default value to partner ahv end-date
						Calendar partnerAhv = partner.getAHVCalendar();
						partnerAhv.add(Calendar.DAY_OF_YEAR, -1);
						partnerDateCombo.setDate(partnerAhv);
					} else if (latestPartnerCalendar.getTime().equals(todDateMinusOne))
					{
						// set default value to "MO"
						partnerDateCombo.setDate("MO"); //$NON-NLS-1$
					}
					else
						partnerDateCombo.setDate(latestPartnerCalendar);
				}
			}
			else
			{
				latestPartnerStr = ""; //$NON-NLS-1$
				partnerDateCombo.setDate(null);
			}
			// Partner checkbox, entry and late start are enabled exactly when a limit exists; a
			// late start with no limit is cleared.
			partnerDateCombo.setEnabled(latestPartnerCalendar != null);
			partnerCheckBox.setEnabled(latestPartnerCalendar != null);
			if (latestPartnerCalendar == null)
				partnerLateStartDateField.setDate((Calendar)null);
			partnerLateStartDateField.setEnabled(latestPartnerCalendar != null);
			updateExplicitLabel((DateField)partnerDateCombo.getEditor(), partnerExplicitLabel, partner);
		}
	}

	/**
	 * Tells whether the current partner entry lies after latestPartnerCalendar, which is non-null
	 * at the only call site. An age entry is compared by its month-end date. "MO" always counts as
	 * after, so it is re-evaluated by every update; other strings such as "AHV" never do, and an
	 * empty entry counts as not after.
	 */
	private boolean isPartnerDateAfterLatestDate(NamedPerson partner)
	{
		Object partnerDate = partnerDateCombo.getDate();
		if (partnerDate == null)
			return false;
		if (partnerDate instanceof Integer intObj)
		{
			Calendar partnerCal = getPersonFromDateForAge(partner, intObj);
			partnerCal.add(Calendar.DAY_OF_YEAR, -1);
			return partnerCal.after(latestPartnerCalendar);						
		} 
		else if (partnerDate instanceof Calendar calObj)
		{
			return calObj.after(latestPartnerCalendar);
		}
		else if (partnerDate instanceof String)
		{
			if ("MO".equals(partnerDate)) //$NON-NLS-1$
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the partner combo on the first call and returns the same instance afterwards.
	 */
	private DateCombo getPartnerDateCombo(JLabel partnerExplicitLabel) throws DateNotSetError
	{
		if (partnerDateCombo == null)
		{
			DateField dateField = new DateField(true, false)
			{
				// These initializers run when the field is constructed, so a partner must exist
				// then, and partnerMaxAge stays fixed at the partner's mortal age at that time.
				NamedPerson partner = getThePartner();
				private double partnerMaxAge = partner.getMortalAge().intValue();
					

				@Override
				public boolean parseFieldText()
				{
					String lDateText = getText().trim();
					try
					{
						if(lDateText.length() != 0)
						{
							if(fDatesAllowed == 0)
							{
								throw new ParseException(lDateText, 0);
							}

							if(lDateText.endsWith(".00")) //$NON-NLS-1$
							{
								lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000"; //$NON-NLS-1$
							}
							if(lDateText.endsWith(".0")) //$NON-NLS-1$
							{
								lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000"; //$NON-NLS-1$
							}

							Calendar lNewValidValue = null;

							Calendar lDate = DateUtils.createEmptyCalendarInstance();
							lDate.setTime(fFormat.parse(lDateText));
							int lYear = lDate.get(Calendar.YEAR);

							// correct year if necessary
							if(lYear < IFDateField.YEAR_LIMIT)
							{
								lYear += 2000;
							}
							if(lYear < 100)
							{
								lYear += 1900;
							}

							// check that year is valid
							if(lYear < 1880 || lYear > 2160)
							{
								LeoAlert.showErrorAlert(getParent(), "yearoutofrange", String.valueOf(lYear), null); //$NON-NLS-1$
								setFieldText(fLastValidValue);
								return false;
							}

							lDate.set(Calendar.YEAR, lYear);
							lNewValidValue = DateUtils.createEmptyCalendarInstance();
							lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
							lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
							lNewValidValue.set(Calendar.DAY_OF_MONTH, lDate.get(Calendar.DAY_OF_MONTH));

							if(fDisplayDayOffset != 0)
							{
								lNewValidValue.add(Calendar.DATE, -fDisplayDayOffset);
							}

							if(!checkBounds(lNewValidValue))
							{
								return false;
							}
							// A typed date must not exceed latestPartnerCalendar. The alert passes
							// latestPartnerStr, and as in the child parser, lDate is compared
							// before the display offset.
							if(lDate.after(latestPartnerCalendar))
							{
								LeoAlert.showErrorAlert(this, DATE_OUT_OF_RANGE, latestPartnerStr, null);
								setFieldText(fLastValidValue);
								return false;
							}
							else
							{
								if ((rechner != null && rechner.isRed() && !rechner.sameObjects(lNewValidValue, fLastValidValue)) ||
										(uvgRechner != null && uvgRechner.isRed() && !uvgRechner.sameObjects(lNewValidValue, fLastValidValue)) )
								{
									int result = LeoAlert.showWarning(DeathLeistungsdauerPanel.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
									if (result != JOptionPane.OK_OPTION)
									{
										setFieldText(fLastValidValue);
										return false;
									}										
								}
							}
							fLastValidValue = lNewValidValue;
						}
						else
						{
							if(fLastValidValue != null)
							{
								if ((rechner != null && rechner.isRed()) ||
										(uvgRechner != null && uvgRechner.isRed()))
								{
									int result = LeoAlert.showWarning(DeathLeistungsdauerPanel.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
									if (result != JOptionPane.OK_OPTION)
									{
										setFieldText(fLastValidValue);
										return false;
									}										
								}

								if(!fMayBeCleared)
								{
									setFieldText(fLastValidValue);
									LeoAlert.showErrorAlert(DeathLeistungsdauerPanel.this, "emptynotallowed", null, null, this); //$NON-NLS-1$
									return false;
								}

								fLastValidValue = null;
							}
						}
						setFieldText(fLastValidValue);
						return true;
					}

					// format exception
					catch (ParseException e)
					{
						if(fCombo != null)
						{
							try
							{
								Integer lNewValidValue = Integer.valueOf(lDateText);

								if(fAgesAllowed || fYearsAllowed)
								{
									// ages
									if(fAgesAllowed)
									{
										if(!checkBounds(lNewValidValue))
										{
											setFieldText(fLastValidValue);
											return false;
										}

										// An age must lie between 0 and the partner's mortal age,
										// and its month-end date must also not pass
										// latestPartnerCalendar. Example: age 64 is accepted only
										// if the last day of the month the partner turns 64 is on
										// or before the limit.
										if(lNewValidValue.intValue() < 0 || lNewValidValue.intValue() > partnerMaxAge)
										{
											setFieldText(fLastValidValue);
											LeoAlert.showErrorAlert(getParent(), DATE_OUT_OF_RANGE, latestPartnerStr, null, this);
											return false;
										}

										NamedPerson partnerNamedPerson = getThePartner();
										Calendar cal = getPersonFromDateForAge(partnerNamedPerson, lNewValidValue);
										cal.add(Calendar.DAY_OF_YEAR, -1);
										Date lDate = cal.getTime();
										if(lDate.after(latestPartnerCalendar.getTime()))
										{
											LeoAlert.showErrorAlert(getParent(), DATE_OUT_OF_RANGE, latestPartnerStr, null);
											setFieldText(fLastValidValue);
											return false;
										}
										if ((rechner != null && rechner.isRed() && !rechner.sameObjects(lNewValidValue, fLastValidValue)))
										{
											// Under AHV the warning dialog is owned by the
											// calculator dialog; under UVG it is owned by this
											// panel.
											int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
											if (result != JOptionPane.OK_OPTION)
											{
												setFieldText(fLastValidValue);
												return false;
											}										
										} else if ((uvgRechner != null && uvgRechner.isRed() && !uvgRechner.sameObjects(lNewValidValue, fLastValidValue)))
										{
											int result = LeoAlert.showWarning(DeathLeistungsdauerPanel.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
											if (result != JOptionPane.OK_OPTION)
											{
												setFieldText(fLastValidValue);
												return false;
											}										
										}

										fLastValidValue = lNewValidValue;
										setFieldText(fLastValidValue);

										return true;
									}
									// years
									else
									{
										if(lNewValidValue.intValue() <= 0 || lNewValidValue.intValue() >= 100)
										{
											setFieldText(fLastValidValue);
											LeoAlert.showErrorAlert(this, "durationoutofrange", String.valueOf(lNewValidValue), null, this); //$NON-NLS-1$
											return false;
										}
										if ((rechner != null && rechner.isRed()) ||
												(uvgRechner != null && uvgRechner.isRed()))
										{
											int result = LeoAlert.showWarning(DeathLeistungsdauerPanel.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
											if (result != JOptionPane.OK_OPTION)
											{
												setFieldText(fLastValidValue);
												return false;
											}										
										}
										fLastValidValue = lNewValidValue;
										setFieldText(fLastValidValue);

										return true;
									}
								}
								else
								{
									setFieldText(fLastValidValue);
									LeoAlert.showErrorAlert(DeathLeistungsdauerPanel.this, "agesnotallowed", null, null, this); //$NON-NLS-1$
									return false;
								}
							}
							catch (NumberFormatException ex)
							{
								return setShortForm(lDateText, false);
							}
						}
						setFieldText(fLastValidValue);
						LeoAlert.showErrorAlert(getParent(), "invaliddate", lDateText, null, this); //$NON-NLS-1$
						SwingUtilities.invokeLater(() -> requestFocus());
						return false;
					}
				}
			};

			// Runs when the partner entry is committed. Unlike the child combo, it does not
			// recompute the partner limit, since the limit does not depend on the partner entry.
			partnerDateCombo = new DateCombo()
			{
				@Override
				protected void fireRealActionEvent()
				{
					super.fireActionEvent();
					Object obj = dateField.getDate();

					Calendar lateStartCal = (Calendar)partnerLateStartDateField.getDate();
					if (obj instanceof Calendar calObj)
					{
						partnerExplicitLabel.setText(""); //$NON-NLS-1$
						// make obj the last day of the relevant month
						calObj.add(Calendar.MONTH, +1);
						calObj.set(Calendar.DAY_OF_MONTH, 1);
						calObj.add(Calendar.DAY_OF_YEAR, -1);
						// A month-end date past the limit is replaced by the limit itself.
						// Example: an entry in the month after the limit's month ends up equal to
						// the limit.
						if(calObj.after(latestPartnerCalendar))
						{
							calObj.setTime(latestPartnerCalendar.getTime());
						}
						dateField.setDate(obj);
						if (lateStartCal != null && lateStartCal.after(calObj))
						{
							partnerLateStartDateField.setDate((Calendar)null); // reset to null						
						}
					}
					else if (obj instanceof Integer integer)
					{
						NamedPerson partner = getThePartner();
						Calendar fromCal = getPersonFromDateForAge(partner, integer);
						fromCal.add(Calendar.DATE, -1);
						partnerExplicitLabel.setText("(=" + DeathLeistungsdauerPanel.fFormat.format(fromCal.getTime()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
						Calendar endCal = fromCal;
						if (lateStartCal != null && lateStartCal.after(endCal))
						{
							partnerLateStartDateField.setDate((Calendar)null); // reset to null
						}			
					}
					else if (rechner != null && "AHV".equals(obj)) //$NON-NLS-1$
					{
						Calendar ahvCal = rechner.getPartner().getAHVCalendar();
						ahvCal.add(Calendar.DATE, -1);
						partnerExplicitLabel.setText("(=" + DeathLeistungsdauerPanel.fFormat.format(ahvCal.getTime()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else
					{
						partnerExplicitLabel.setText(""); //$NON-NLS-1$
						partnerLateStartDateField.setDate((Calendar)null); 
					}
					if (rechner != null)
					{
						if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE)
						{
							rechner.updateOverviewTableInMassgebendeEinkommenMode();
						}
						else
						{
							rechner.updateOverviewTable();
						}
					}
					else if (uvgRechner != null)
					{
						uvgRechner.personVisibilityChanged();
					}
				}
			};

			dateField.setColumns(8);
			dateField.setTellWhenEmpty(true);
			partnerDateCombo.setEditor(dateField);
			partnerDateCombo.setEditable(true);
			partnerDateCombo.addSymbol("DATE"); //$NON-NLS-1$
			partnerDateCombo.addSymbol("AGE"); //$NON-NLS-1$
			dateField.addFocusListener(new FocusListener()
			{
				@Override
				public void focusGained(FocusEvent e)
				{
					boolean flag = rechner != null ? rechner.stopEditors() : uvgRechner.stopEditors();
					if (!flag)
					{
						dateField.setFocusable(false);
						SwingUtilities.invokeLater(() -> dateField.setFocusable(true));
					}
				}
				
				@Override
				public void focusLost(FocusEvent e)
				{
					handleFocusLost(e);
				}
			});
		}
		return partnerDateCombo;
	}

	/**
	 * Creates the late-start field for one child. isChanged reports whether the last change was
	 * accepted, including the user's answer to the override warning. Enter and the action listener
	 * then apply the late-start rules and refresh the calculator.
	 */
	private DateField getChildLateStartDateField(NamedPerson child, DateField childEndDateField)
	{
		DateField childLateStartDateField = new DateField(true, false)
		{
			private boolean changed = false;

			@Override
			public boolean isChanged()
			{				
				return changed;
			}
			
			@Override
			public boolean valueReallyChanged()
			{
				return getChildValueReallyChanged();
			}
			
			// Asks the super implementation whether the value changed. If it did and the
			// calculator is red, a cancelled warning restores fLastModelValue and clears changed.
			// The super result is returned either way, and isChanged carries the decision. When
			// rechner is null, uvgRechner is used without a check.
			private boolean getChildValueReallyChanged()
			{
				boolean flag = super.valueReallyChanged();
				if (rechner != null)
				{
					if (flag && rechner.isRed())
					{
						int result = LeoAlert.showWarning(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
						if (result != JOptionPane.OK_OPTION)
						{
							setFieldText(fLastModelValue);
							fLastValidValue = fLastModelValue;
							changed = false;
						}
						else
							changed = true;									
					}
					else
						changed = flag;
				} else if (flag && uvgRechner.isRed())
				{
					int result = LeoAlert.showWarning(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
					if (result != JOptionPane.OK_OPTION)
					{
						setFieldText(fLastModelValue);
						fLastValidValue = fLastModelValue;
						changed = false;
					}
					else
						changed = true;									
				}
				else
					changed = flag;
				return flag;
			}
			
			// Super notifies the action listeners first, and the listener may already run the
			// handler; the handler then runs again here. The second run leaves the same result,
			// because the day is already 1 or the field was already cleared.
			@Override
			public void postActionEvent()
			{
				super.postActionEvent();
				handleChildLateStartAction(child, this, childEndDateField);
			}
		};
		childLateStartDateField.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				handleChildFocusGained(childLateStartDateField);
			}

			private void handleChildFocusGained(DateField childLateStartDateField)
			{
				boolean flag = rechner != null ? rechner.stopEditors() : uvgRechner.stopEditors();
				if (!flag)
				{
					childLateStartDateField.setFocusable(false);
					SwingUtilities.invokeLater(() -> childLateStartDateField.setFocusable(true));
				}				
			}
			
			@Override
			public void focusLost(FocusEvent e)
			{
				handleFocusLost(e);
			}
		});
		// The calculator is refreshed only for an accepted change.
		childLateStartDateField.addActionListener(e -> {
			if (childLateStartDateField.isChanged())
			{
				handleChildLateStartAction(child, childLateStartDateField, childEndDateField);
				if (rechner != null)
				{
					if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE)
					{
						rechner.updateOverviewTableInMassgebendeEinkommenMode();
					}
					else
					{
						rechner.updateOverviewTable();
					}
				}
				else
				{
					uvgRechner.personVisibilityChanged();
				}
			}
		});

		childLateStartDateField.setColumns(8);
		childLateStartDateField.setTellWhenEmpty(true);
		childLateStartDateField.setDate((Calendar)null);

		// Enter is bound to an action that posts the field's action event, so pressing Enter runs
		// the postActionEvent override above and its listeners.
		Action doNothing = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				childLateStartDateField.postActionEvent();
			}
		};
		childLateStartDateField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing"); //$NON-NLS-1$
		childLateStartDateField.getActionMap().put("doNothing", doNothing); //$NON-NLS-1$

		return childLateStartDateField;
	}

	/**
	 * Creates the partner late-start field once and returns the same instance afterwards. It
	 * follows the same accepted-change, Enter binding and refresh pattern as the child version.
	 */
	private DateField getPartnerLateStartDateField()
	{
		if (partnerLateStartDateField == null)
		{
			partnerLateStartDateField = new DateField(true, false)
			{
				private boolean changed = false;

				@Override
				public boolean isChanged()
				{				
					return changed;
				}
				
				@Override
				public boolean valueReallyChanged()
				{
					boolean flag = super.valueReallyChanged();
					if (rechner != null)
					{
						if (flag && rechner.isRed())
						{
							int result = LeoAlert.showWarning(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
							if (result != JOptionPane.OK_OPTION)
							{
								setFieldText(fLastModelValue);
								fLastValidValue = fLastModelValue;
								changed = false;
							}
							else
								changed = true;							
						}
						else
							changed = flag;
					} else if (uvgRechner != null)
					{
						if (flag && uvgRechner.isRed())
						{
							int result = LeoAlert.showWarning(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
							if (result != JOptionPane.OK_OPTION)
							{
								setFieldText(fLastModelValue);
								fLastValidValue = fLastModelValue;
								changed = false;
							}
							else
								changed = true;							
						}
						else
							changed = flag;
					}
					return flag;
				}
				
				@Override
				public void postActionEvent()
				{
					super.postActionEvent();
					handlePartnerLateStartAction();				
				}
			};
			partnerLateStartDateField.addFocusListener(new FocusListener()
			{
				@Override
				public void focusGained(FocusEvent e)
				{
					boolean flag = rechner != null ? rechner.stopEditors() : uvgRechner.stopEditors();
					if (!flag)
					{
						partnerLateStartDateField.setFocusable(false);
						SwingUtilities.invokeLater(() -> partnerLateStartDateField.setFocusable(true));
					}
				}
				
				@Override
				public void focusLost(FocusEvent e)
				{
					handleFocusLost(e);
				}
			});
			partnerLateStartDateField.addActionListener(e -> {
				if (partnerLateStartDateField.isChanged())
				{
					handlePartnerLateStartAction();
					if (rechner != null)
					{
						if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE)
						{
							rechner.updateOverviewTableInMassgebendeEinkommenMode();
						}
						else
						{
							rechner.updateOverviewTable();
						}
					}
					else
					{
						uvgRechner.personVisibilityChanged();
					}
				}
			});

			partnerLateStartDateField.setColumns(8);
			partnerLateStartDateField.setTellWhenEmpty(true);
			partnerLateStartDateField.setDate((Calendar)null);

			Action doNothing = new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					partnerLateStartDateField.postActionEvent();
				}
			};
			partnerLateStartDateField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing"); //$NON-NLS-1$
			partnerLateStartDateField.getActionMap().put("doNothing", doNothing); //$NON-NLS-1$
		}

		return partnerLateStartDateField;
	}

	/**
	 * When focus leaves a date field for a JButton and some component still owns focus, the button
	 * is passed to the calculator's handleButton.
	 */
	private void handleFocusLost(FocusEvent e)
	{
		if (e.getOppositeComponent() instanceof JButton jbutton)
		{
			if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != null)
			{
				if (rechner != null)
					rechner.handleButton(jbutton);
				else
					uvgRechner.handleButton(jbutton);
			}
		}		
	}

	private void handlePartnerLateStartAction()
	{
		// A late start is moved to the first of its month and must not be after the end. For a
		// date entry, the end used is that date. For an age entry, it is the day
		// before the first of the month after that age. "MO" and "AHV" give no end and skip the
		// check.
		Calendar lateStartCal = (Calendar)partnerLateStartDateField.getDate();
		Calendar endCal = null;
		Object obj = partnerDateCombo.getDate();
		if (obj instanceof Calendar calendarObj)
		{
			// endCal aliases the shared scratch calendar, so it must be used before any other
			// method writes to that calendar.
			calendar.setTime(calendarObj.getTime());
			endCal = calendar;
		}
		else if (obj instanceof Integer integerObj)
		{
			NamedPerson partner = getThePartner();
			Calendar fromCal = getPersonFromDateForAge(partner, integerObj);
			fromCal.add(Calendar.DATE, -1);
			endCal = fromCal;
		}
		if (lateStartCal != null)
		{
			// The calendar returned by getDate is changed in place and written back.
			lateStartCal.set(Calendar.DAY_OF_MONTH, 1);
			partnerLateStartDateField.setDate(lateStartCal);
		}

		if (lateStartCal != null && endCal != null && lateStartCal.after(endCal))
		{
			// The alert gets a null parent and shows the end date that was exceeded.
			LeoAlert.showErrorAlert(null, "periodhigheralert", //$NON-NLS-1$
					fFormat.format(endCal.getTime()));
			partnerLateStartDateField.setDate((Calendar)null); // reset to null
		}
	}

	/**
	 * Returns null when the active calculator has no partner.
	 */
	private NamedPerson getThePartner()
	{
		return rechner != null ? rechner.getPartner() : uvgRechner.getPartner();
	}

	/**
	 * Applies the same rules as handlePartnerLateStartAction to one child. Example: a late start
	 * on the 17th of September becomes the 1st of September; if the end is the 31st of August, the
	 * alert is shown and the late start is cleared.
	 */
	private void handleChildLateStartAction(NamedPerson child, DateField lateStartDateField, DateField endDateField)
	{
		Calendar lateStartCal = (Calendar)lateStartDateField.getDate();
		Calendar endCal = null;
		Object obj = endDateField.getDate();
		if (obj instanceof Calendar calObj)
		{
			calendar.setTime(calObj.getTime());
			endCal = calendar;
		}
		else if (obj instanceof Integer integerObj)
		{
			Calendar fromCal = getPersonFromDateForAge(child, integerObj);
			fromCal.add(Calendar.DATE, -1);
			endCal = fromCal;
		}
		if (lateStartCal != null)
		{
			lateStartCal.set(Calendar.DAY_OF_MONTH, 1);
			lateStartDateField.setDate(lateStartCal);
		}

		if (lateStartCal != null && endCal != null && lateStartCal.after(endCal))
		{
			LeoAlert.showErrorAlert(null, "periodhigheralert", //$NON-NLS-1$
					fFormat.format(endCal.getTime()));
			lateStartDateField.setDate((Calendar)null); // reset to null

		}
	}

	/**
	 * Returns null without a selected partner. Otherwise it converts the entry to a concrete end
	 * date: a date as entered, an age as its month end, "MO" as the day before the mortal-age
	 * date, "AHV" as the day before the AHV date, and anything else as null.
	 */
	public Date getPartnerEndDate()
	{
		NamedPerson partner = getThePartner();
		if(partner != null && isPartnerSelected())
		{
			Object obj = partnerDateCombo.getDate();
			Date date = null;
			if (obj instanceof Calendar calObj)
			{
				date = calObj.getTime();
			}
			else if (obj instanceof Integer integerObj)
			{
				int age = integerObj;
				Calendar fromCal = getPersonFromDateForAge(partner, age);
				fromCal.add(Calendar.DAY_OF_YEAR, -1);
				date = fromCal.getTime();
			}
			else if (obj instanceof String && "MO".equals(obj)) //$NON-NLS-1$
			{
				int mortalAge = partner.getMortalAge();
				Calendar cal = partner.getDateForAge(mortalAge);
				cal.add(Calendar.DAY_OF_YEAR, -1);
				date = cal.getTime();
			}
			else if (obj instanceof String && "AHV".equals(obj)) //$NON-NLS-1$
			{
				Calendar cal = partner.getAHVCalendar();
				cal.add(Calendar.DAY_OF_YEAR, -1);
				date = cal.getTime();
			}
			return date;
		}
		return null;
	}

	/**
	 * Returns null when there is no selected partner or no late start.
	 */
	public Date getPartnerLateStartDate()
	{
		NamedPerson partner = getThePartner();
		if(partner != null && isPartnerSelected())
		{
			Calendar cal = (Calendar)partnerLateStartDateField.getDate();
			if (cal != null)
				return cal.getTime();
		}
		return null;
	}

	/**
	 * The "AHV" label applies only to the person named "partner"; every other non-age entry clears
	 * the label.
	 */
	private void updateExplicitLabel(DateField dateField, JLabel explicitLabel, NamedPerson person)
	{
		Object obj = dateField.getDate();
		if (obj instanceof Calendar)
		{
			explicitLabel.setText(""); //$NON-NLS-1$
		}
		else if (obj instanceof Integer intObj)
		{
			Calendar fromCal = getPersonFromDateForAge(person, intObj);
			fromCal.add(Calendar.DATE, -1);
			explicitLabel.setText("(=" + fFormat.format(fromCal.getTime()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (person.getName().equals("partner") && "AHV".equals(obj)) //$NON-NLS-1$ //$NON-NLS-2$
		{
			Calendar ahvCal = person.getAHVCalendar();
			ahvCal.add(Calendar.DATE, -1);
			explicitLabel.setText("(=" + fFormat.format(ahvCal.getTime()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
			explicitLabel.setText(""); //$NON-NLS-1$
	}

	/**
	 * Collects the dates at which benefit periods begin or end, without duplicates. The partner is
	 * handled first, then each selected child with a date or age entry.
	 */
	public List<Date> getLeistungsdauerDates()
	{
		ArrayList<Date> vec = new ArrayList<>();
		int childIndex = 0;

		NamedPerson partner = getThePartner();
		if(partner != null)
		{
			// Persons are indexed by position: with a partner, childIndex starts at 1. This
			// assumes the partner is first in getPersons() and the children follow in the same
			// order as the parallel lists.
			childIndex++;
			if (isPartnerSelected())
				getPartnerDates(vec, partner);
		}

		DateField dateField;
		List<NamedPerson> persons = getPersons();
		for (int i = 0; i < childrenDates.size(); i++)
		{
			NamedPerson child = persons.get(childIndex);
			dateField = childrenDates.get(i);
			JCheckBox cb = childrenSelection.get(i);
			if (cb.isSelected())
			{
				Object obj = dateField.getDate();
				if (obj instanceof Calendar calObj)
				{
					getChildDatesFromCalendar(vec, i, child, calObj);
				}
				else if (obj instanceof Integer intObj)
				{
					getChildDatesFromAge(vec, childIndex, persons, i, child, intObj);
				}
			}
			childIndex++;
		}

		return vec;
	}

	/**
	 * Adds the first of the month after the child reaches the age, which is the day after the end
	 * shown in the label. Example: age 20 with a label end on the 31st of August adds the 1st of
	 * September.
	 */
	private void getChildDatesFromAge(ArrayList<Date> vec, int childIndex, List<NamedPerson> persons, int i, NamedPerson child, Integer intObj)
	{
		Calendar fromCal = getPersonFromDateForAge(persons.get(childIndex), intObj);
		Date date = fromCal.getTime();
		if(!vec.contains(date))
		{
			vec.add(date);
		}
		// The start is the late start or the first of the month after birth, whichever is later.
		// Example: birth on the 20th of May gives the 1st of June, which replaces an earlier late
		// start.
		Date startDate = getChildLateStartDate(i);
		Date birthday = child.getBirthdate().getTime();
		calendar.setTime(birthday);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		birthday = calendar.getTime();
		if (startDate == null || startDate.before(birthday))
			startDate = birthday;
		if(!vec.contains(startDate))
		{
			vec.add(startDate);
		}
	}

	/**
	 * Adds the day after the entered end date, then the same start date as the age variant.
	 */
	private void getChildDatesFromCalendar(ArrayList<Date> vec, int i, NamedPerson child, Calendar calObj)
	{
		Date date = calObj.getTime();
		// the day after the end date
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		Date endDate = calendar.getTime();
		
		if(!vec.contains(endDate))
		{
			vec.add(endDate);
		}
		Date startDate = getChildLateStartDate(i);
		Date birthday = child.getBirthdate().getTime();
		calendar.setTime(birthday);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		birthday = calendar.getTime();
		if (startDate == null || startDate.before(birthday))
			startDate = birthday;
		if(!vec.contains(startDate))
		{
			vec.add(startDate);
		}
	}

	/**
	 * Entries of any other type, including null, add no partner dates.
	 */
	private void getPartnerDates(ArrayList<Date> vec, NamedPerson partner)
	{
		Object obj = partnerDateCombo.getDate();
		if (obj instanceof Calendar cal)
		{
			getPartnerDatesFromCalendar(vec, partner, cal);
		}
		else if (obj instanceof Integer intObj)
		{
			getPartnerDatesFromInt(vec, partner, intObj);
		}
		else if (obj instanceof String)
		{
			getPartnerDatesFromString(vec, partner, obj);
		}
	}

	/**
	 * The day after the end is added without a duplicate check, since the partner is handled
	 * before any child and the list is still empty here. The AHV date is added only if it comes
	 * before that day.
	 */
	private void getPartnerDatesFromCalendar(ArrayList<Date> vec, NamedPerson partner, Calendar cal)
	{
		// the day after the end date
		calendar.setTime(cal.getTime());
		calendar.add(Calendar.DATE, 1);
		Date date = calendar.getTime();
		vec.add(date);
		cal = partner.getAHVCalendar();
		Date ahvDate = cal.getTime();
		if(ahvDate.before(date) && !vec.contains(ahvDate))
		{
			vec.add(ahvDate);
		}
		// The operators group as sex code 1, or sex code 0 without the youngest-child limit. In
		// that case, once the AHV date is listed, the partner's mortal-age date is added as well.
		if(rechner != null && (rechner.getPartnerSex() == 1 || rechner.getPartnerSex() == 0 && !isConsiderYoungestChildLastCal()))
		{
			if (vec.contains(ahvDate))
			{
				cal = partner.getDateForAge(partner.getMortalAge()); // include partner death date
				date = cal.getTime();
				if(!vec.contains(date))
				{
					vec.add(date);
				}
			}
		}
		// The late start is added as entered; unlike the age variant, there is no fallback to the
		// birthdate.
		cal = (Calendar)partnerLateStartDateField.getDate();
		if (cal != null)
		{
			calendar.setTime(cal.getTime());

			date = calendar.getTime();
			if(!vec.contains(date))
			{
				vec.add(date);
			}
		}
	}

	/**
	 * Like the date variant, but the end is the first of the month after the age is reached. The
	 * start falls back to the birthdate itself when no late start is set or the late start
	 * precedes the birthdate.
	 */
	private void getPartnerDatesFromInt(ArrayList<Date> vec, NamedPerson partner, Integer intObj)
	{
		Calendar fromCal = getPersonFromDateForAge(partner, intObj);
		Date date = fromCal.getTime();
		vec.add(date);
		Calendar cal = partner.getAHVCalendar();
		Date ahvDate = cal.getTime();
		if(ahvDate.before(date) && !vec.contains(ahvDate))
		{
			vec.add(ahvDate);
		}
		if(rechner != null && (rechner.getPartnerSex() == 1 || rechner.getPartnerSex() == 0 && !isConsiderYoungestChildLastCal()))
		{
			if (vec.contains(ahvDate))
			{
				cal = partner.getDateForAge(partner.getMortalAge()); // include partner death date
				date = cal.getTime();
				if(!vec.contains(date))
				{
					vec.add(date);
				}
			}
		}
		Date startDate = null;
		Calendar startCal = (Calendar)partnerLateStartDateField.getDate();
		if (startCal != null)
			startDate = startCal.getTime();
		Date birthday = partner.getBirthdate().getTime();
		if (startCal == null || startCal.getTime().before(birthday))
			startDate = birthday;
		if(!vec.contains(startDate))
		{
			vec.add(startDate);
		}
	}

	/**
	 * "MO" adds the mortal-age date. "AHV" adds the AHV date and, under the same sex rule as the
	 * other variants, the mortal-age date. No late start is added for symbol entries.
	 */
	private void getPartnerDatesFromString(ArrayList<Date> vec, NamedPerson partner, Object obj)
	{
		if ("MO".equals(obj)) //$NON-NLS-1$
		{
			int mortalAge = partner.getMortalAge();
			Calendar cal = partner.getDateForAge(mortalAge);
			Date date = cal.getTime();
			if(!vec.contains(date))
			{
				vec.add(date);
			}
		}
		else if ("AHV".equals(obj)) //$NON-NLS-1$
		{
			Calendar cal = partner.getAHVCalendar();
			Date ahvDate = cal.getTime();
			if(!vec.contains(ahvDate))
			{
				vec.add(ahvDate);
			}
			if(rechner != null && (rechner.getPartnerSex() == 1 || rechner.getPartnerSex() == 0 && !isConsiderYoungestChildLastCal()))
			{
				cal = partner.getDateForAge(partner.getMortalAge());
				Date date = cal.getTime();
				if(!vec.contains(date))
				{
					vec.add(date);
				}
			}
		}
	}

	/**
	 * childIndex is the position among children only. Returns null for an unselected child or for
	 * an entry that is neither a date nor an age; an age gives the last day of the month the age
	 * is reached.
	 */
	public Date getChildEndDate(NamedPerson child, int childIndex)
	{
		if(!childrenSelection.get(childIndex).isSelected())
		{
			return null;
		}

		DateField dateField = childrenDates.get(childIndex);
		Object obj = dateField.getDate();
		Date date = null;
		if (obj instanceof Calendar calObj)
		{
			calendar.setTime(calObj.getTime());
			date = calendar.getTime();
		}
		else if (obj instanceof Integer intObj)
		{
			Calendar fromCal = getPersonFromDateForAge(child, intObj);
			fromCal.add(Calendar.DATE, -1);
			date = fromCal.getTime();
		}
		return date;
	}

	/**
	 * Returns null for an unselected child or an empty late start.
	 */
	public Date getChildLateStartDate(int childIndex)
	{
		if(!childrenSelection.get(childIndex).isSelected())
		{
			return null;
		}

		DateField dateField = childrenLateStartDates.get(childIndex);
		Object obj = dateField.getDate();
		Date date = null;
		if (obj instanceof Calendar calObj)
		{
			date = calObj.getTime();
		}
		return date;
	}

	public void saveData()
	{
		saveData("deathInputRechnerLeistungsdauer"); //$NON-NLS-1$
	}

	/**
	 * Writes the list in the order updateFromPrefs reads it. Late starts are always written, and
	 * the last element is always a Boolean, false when no orphan buttons exist, so newly saved
	 * lists carry every optional block.
	 */
	public void saveData(String name)
	{
		NamedVector leistungsdauerVec = rechner != null ? rechner.getNamedVector(name) : uvgRechner.getNamedVector(name);

		NamedPerson partner = getThePartner();
		List<Object> value = new ArrayList<>();
		if(partner != null)
		{
			value.add(partnerDateCombo.getDate());
			value.add(partnerCheckBox != null && partnerCheckBox.isSelected());
		}

		int childIndex = 0;
		List<NamedPerson> persons = getPersons();
		for (NamedPerson person : persons)
		{
			if(person.getRelativeName().startsWith("child"))
			{
				DateField dateField = childrenDates.get(childIndex);
				Object obj = dateField.getDate();
				value.add(obj);
				value.add(childrenSelection.get(childIndex).isSelected());
				childIndex++;
			}
		}
		if(partner != null)
		{
			value.add(partnerLateStartDateField.getDate());
		}
		childIndex = 0;
		for (NamedPerson person : persons)
		{
			if(person.getRelativeName().startsWith("child"))
			{
				DateField dateField = childrenLateStartDates.get(childIndex);
				Object obj = dateField.getDate();
				value.add(obj);
				childIndex++;
			}
		}

		value.add(vollwaisenRadioButton != null && vollwaisenRadioButton.isSelected());

		leistungsdauerVec.setValue(value);
	}

	public boolean isPartnerSelected()
	{
		return partnerCheckBox != null && partnerCheckBox.isSelected();
	}

	/**
	 * The partner is recognised by the name "partner"; children are matched by identity against
	 * getPersons() to find their checkbox. Returns false for a person not found.
	 */
	public boolean isPersonSelected(NamedPerson person)
	{
		if (person.getName().equals("partner")) //$NON-NLS-1$
		{
			return partnerCheckBox != null && partnerCheckBox.isSelected();
		} 
		else
		{
			int childIndex = 0;
			List<NamedPerson> persons = getPersons();
			for (NamedPerson p : persons)
			{
				if(p.getRelativeName().startsWith("child"))
				{
					if (p == person)
					{
						JCheckBox cb = childrenSelection.get(childIndex);
						return cb.isSelected();						
					}
					childIndex++;
				}
			}
		}
		return false;
	}	

	/**
	 * True under UVG if any child, selected or not, has the tt calendar on or before its
	 * MAX_CHILD_AGE date. Always false under AHV.
	 */
	public boolean hasUvgRentenberechtigteChildren()
	{
		if(uvgRechner != null)
		{
			Calendar ttCal = uvgRechner.getTtCal();
			for(NamedPerson person : uvgRechner.getPersons())
			{
				if(person.getRelativeName().startsWith("child"))
				{
					if(!ttCal.after(person.getDateForAge(MAX_CHILD_AGE)))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Unselects and disables every person. For child end entries the editor's parent container is
	 * disabled rather than the editor itself.
	 */
	public void disableAllFamilyMembers()
	{
		if(partnerCheckBox != null)
		{
			partnerCheckBox.setSelected(false);
			partnerCheckBox.setEnabled(false);
			partnerDateCombo.setEnabled(false);
			partnerLateStartDateField.setEnabled(false);
		}
		for (JCheckBox cb : childrenSelection)
		{
			cb.setSelected(false);
			cb.setEnabled(false);
		}
		for (DateField dateField : childrenDates)
		{
			dateField.getParent().setEnabled(false);
		}
		for (DateField dateField : childrenLateStartDates)
		{
			dateField.setEnabled(false);
		}
	}

	public boolean isFullOrphans()
	{
		return vollwaisenRadioButton != null && vollwaisenRadioButton.isSelected();
	}

	/**
	 * Same test as the UVG variant but against the AHV calculator's lower calendar; it requires
	 * rechner to be non-null.
	 */
	public boolean hasAhvRentenberechtigteChildren()
	{
		Calendar ttCal = rechner.getLowerCalendar();
		for(NamedPerson person : rechner.getPersons())
		{
			if(person.getRelativeName().startsWith("child"))
			{
				if(!ttCal.after(person.getDateForAge(MAX_CHILD_AGE)))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Restores defaults: the partner is selected, its entry is reset through
	 * updatePartnerLastDate(true) and its late start is cleared. Every child is selected with age
	 * 20, has its label recomputed and its late start cleared.
	 */
	public void resetData()
	{
		if(partnerCheckBox != null)
		{
			partnerCheckBox.setSelected(true);
			partnerCheckBox.setEnabled(!readOnly);
			updatePartnerLastDate(true);
			partnerLateStartDateField.setDate((Calendar)null);
		}
		int childIndex = 0;
		List<NamedPerson> persons = null;
		if (rechner != null)
			persons = rechner.getPersons();
		if (uvgRechner != null)
			persons = uvgRechner.getPersons();
		for (NamedPerson person : persons)
		{
			if(person.getRelativeName().startsWith("child"))
			{
				DateField dateField = childrenDates.get(childIndex);
				JCheckBox cb = childrenSelection.get(childIndex);
				dateField.setDate(Integer.valueOf(20));
				cb.setSelected(true);
				JLabel explicitLabel = childrenExplicitLabels.get(childIndex);
				updateExplicitLabel(dateField, explicitLabel, person);

				// reset late start date fields
				DateField lateDateField = childrenLateStartDates.get(childIndex);
				lateDateField.setDate((Calendar)null);

				childIndex++;
			}
		}
	}
	
	/**
	 * True only under AHV for partner sex code 0 with a lower calendar before the cutoff, and when
	 * the youngest child's 18th-birthday month end is either absent or also before the cutoff. It
	 * requires rechner to be non-null.
	 */
	public boolean isConsiderYoungestChildLastCal()
	{
		boolean isPartnerMale = rechner.getPartnerSex() == 0;
		Calendar deathCal = rechner.getLowerCalendar();
		if (isPartnerMale && deathCal.before(eleventhOctober2022Cal))
		{
			Calendar youngestSonLastCal = getTheYoungestSonLastDate();
			if (youngestSonLastCal == null || youngestSonLastCal.before(eleventhOctober2022Cal))
				return true;
		}
		return false;
	}
}
