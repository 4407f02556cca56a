package ifactory.leonardo.gui.dialogs.renteninput.ivahv;
import ag.leonardo.core.api.rentenTable.RentenDataRowType;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.tgm.IvStackedChartHandler;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * The dialog that collects the input for the IV pension calculator.
 */
@SuppressWarnings("serial")
public final class IvInputRechnerDialog extends JDialog implements NavigationListener
{
	private static List<RentenDataRowType> rentenGrundlagenList;

	private JFrame owner;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private ObjectSpaceManager manager;

	private RentenPeriodsTableModel rentenPeriodsTableModel;
	private JTable periodsTable;
	private RentenBestimmenEditor rentenBestimmenEditor;
	private Calendar lowerCal;
	private RentenDateEditor rentenDateEditor;
	private RentenFloatEditor rentenFloatEditor;
	private RentenBetragEditor rentenBetragEditor;
	private RentenIntegerEditor rentenIntegerEditor;
	private SkalaEditor skalaEditor;
	private EinkommenJahrEditor einkommenJahrEditor;
	private transient ArrayList<RentenDataRowType> rentenFullYearsList;

	private int wizardMode = 0;

	private LeistungsdauerPanel leistungsDauerPanel;
	private OverviewPanel overviewPanel;
	private EditableOverviewPanel editableOverviewPanel;

	private NamedPerson harmed;
	private List<NamedPerson> persons;
	private Date ahvDate;
	private Date billingDate;

	private transient IvStackedChartHandler stackedChartHandler;

	private JPanel graphicPanel;
	private boolean dateEditorAlive;
	private JPanel cardsPanel;
	private JButton saveButton;

	/* the manually controled dialog modes */
	private final static int INPUT_PAGE1_MODE = 1;
	private final static int GRAPHIC_PAGE3_MODE = 3;

	//initial bookmark index (first dialog page)
	private int mode = INPUT_PAGE1_MODE;
	
	private InsurancePanel insurancePanel;
	
	private boolean dynamisierungMode;
	private Integer firstDynamisierungYear = 2027;
	private int dynamisierungPeriodicity = 1;
	private Float dynamisierungPercent = 0.0f;

	private JPanel citationAndButtonsPanel;

	private MyBooleanEditor myBooleanEditor;

	private Component strut;
	

	public List<NamedPerson> getPersons()
	{
		return persons;
	}

	@Override
	public Frame getOwner()
	{
		return owner;
	}

	private void initialize()
	{
		Integer strutWidth = (Integer)UIManager.get("ScrollBar.width");
		// here is calculated the size of ALL tables, so we need add some more size to edit cell
		// thatwe won't make two scrollers on cell editing
		strut = Box.createHorizontalStrut(strutWidth);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		updateTitle();

		cardsPanel = new JPanel(new CardLayout());
		// The card names must match those shown by handleNext and handleBack. Only page1 and page3
		// are cards.
		cardsPanel.add(getPageOnePanel(), "page1");
		getPageTwoPanel();
		cardsPanel.add(getPageThreePanel(), "page3");

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getHeaderPanel(), BorderLayout.NORTH);
		panel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
		updateNavigationLabel();
		setContentPane(panel);

		// The full-years list is loaded before the periods are first filled.
		rentenFullYearsList = getRentenFullYearsList();
		updatePeriods(0);
		// Sizing comes before centering, so the dialog is centered with its final size.
		packConsideringScreenHeight();
		FrameUtils.center(owner, this);
	}

	// Calculate the maximum height available (screen height minus the taskbar)
	// And calculate the window's actual height
	// If the window is higher than the available height, we set the window's height
	// to the available height, so the scroll pane makes all components reachable
	private void packConsideringScreenHeight()
	{
        pack();
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

        Dimension dim = getSize();
        // 120 pixels are kept free for the taskbar. On a 1080-pixel screen the dialog is at most
        // 960 high, and the width is left as packed.
        if (dim.height > screenDim.height - 120) {
            setSize(new Dimension(dim.width, screenDim.height - 120));
        }
    }

	public boolean dateTooEarly(Calendar cal)
	{
		// A null calendar, or one equal to the lower bound, is not too early.
		return (cal != null && cal.before(lowerCal));
	}

	private JPanel getCitationAndButtonsPanel()
	{
		if (citationAndButtonsPanel == null) {
			citationAndButtonsPanel = new JPanel(new GridBagLayout());
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
			panel.add(getCitationPanel(), BorderLayout.CENTER);
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			citationAndButtonsPanel.add(panel, constraints);
			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.weightx = 1.0;
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}
		return citationAndButtonsPanel;
	}

	private JPanel getButtonsPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());
		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
		okButton.addActionListener(e -> handleOk());
		// OK and Back stay disabled until the graphic page is reached.
		okButton.setEnabled(false);
		backButton = new JButton(InputMessages.getString("sake.button.back"));
		backButton.addActionListener(e -> handleBack());
		backButton.setEnabled(false);
		nextButton = new JButton(InputMessages.getString("sake.button.next"));
		nextButton.addActionListener(e -> handleNext());
		JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));
		resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip"));
		resetDataButton.addActionListener(e -> resetData());
		panel.add(backButton);
		panel.add(nextButton);
		panel.add(getSaveButton());
		panel.add(okButton);
		panel.add(resetDataButton);
		panel.add(cancelButton);
		return panel;
	}

	private JButton getSaveButton()
	{
		if (saveButton == null) {
			saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
			saveButton.addActionListener(e -> handleSave());
		}
		return saveButton;
	}

	private void handleSave()
	{
		int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
		// Any answer other than the first option cancels the save and leaves the modified state
		// unchanged.
		if (result != 0) {
			return;
		}
		saveAllData();
		setModified(false);
		// After a save, the regressive data counts as not yet exported.
		insurancePanel.signAsUnexported("regressiv");
	}

	public void setModified(boolean modified)
	{
		getSaveButton().setEnabled(modified);
	}

	private void saveAllData()
	{
		NamedVector basicDataVec = getNamedVector("ivInputRechnerBasicData");
		saveBasicData(basicDataVec);
		NamedVector personsBirthDates = getNamedVector("ivInputRechnerPersonsBirthDates");
		saveBirthDates(personsBirthDates);
		NamedInteger namedWizardMode = getNamedInteger("ivInputRechnerWizardMode");
		namedWizardMode.setValue(wizardMode);
		NamedVector rentenPeriodsVec = getNamedVector("ivInputRechnerPeriodsTableModel");
		saveRentenPeriodsTableModel(rentenPeriodsVec);
		leistungsDauerPanel.saveData();
		NamedVector additionalMarkerVec = getNamedVector("ivInputRechnerAdditionalMarkers");
		saveAdditionalMarkers(additionalMarkerVec);
		NamedVector editableOverviewTableModel = getNamedVector("ivInputRechnerEditableOverviewTableModel");
		saveEditableOverviewTableModel(editableOverviewTableModel);
		NamedVector dynamisierungVec = getNamedVector("ivInputRechnerDynamisierung");
		saveDynamisierung(dynamisierungVec);
		int lastChangeYear = getLastChangeYear();
		NamedInteger ivLastChangeYear = getNamedInteger("ivInputRechnerLastChangeYear");
		ivLastChangeYear.setValue(lastChangeYear);
		saveBookmark();
		saveStufenlos();
		saveWizardVersion();
		NamedBoolean editCheckBoxNamedBoolean = getNamedBoolean("ivWizardEditCheckBox");
		editCheckBoxNamedBoolean.setValue(isEditCheckBoxSelected());
		NamedDate gtDate = getNamedDate("ivHarmedGt");
		// The harmed person's birth date is copied into the case on every save.
		gtDate.setValue(harmed.getBirthdate());
		saveFrauenzuschlagData();

		// Task completion is tested last, after every value above has been written.
		if (insurancePanel != null) {
			insurancePanel.testAufgabenCompletion();
		}
	}

	private void saveFrauenzuschlagData()
	{
		if (isFrauenZuschlag()) {
			NamedFloat frauenzuschlagNamedFloat = getNamedFloat("ivInputRechnerFrauenzuschlag");
			frauenzuschlagNamedFloat.setValue(getFrauenZuschlagFromFrauenZuschlagTable());
			NamedInteger ahvWithoutFrauenzuschlagNamedInteger = getNamedInteger("ivInputRechnerAhvWithoutFrauenzuschlag");
			ahvWithoutFrauenzuschlagNamedInteger.setValue(getAhvRenteFromFrauenZuschlagTable());
		}
		else {
			// Removal ignores names that were never declared, so saving repeatedly without a
			// Frauenzuschlag works.
			try {
				manager.removeObject("ivInputRechnerFrauenzuschlag");
			}
			catch (ObjectNotDeclaredError e) { }
			try {
				manager.removeObject("ivInputRechnerAhvWithoutFrauenzuschlag");
			}
			catch (ObjectNotDeclaredError e) { }
		}
	}

	private void saveStufenlos()
	{
		NamedBoolean stufenlos = getNamedBoolean("ivInputRechnerStufenlos");
		stufenlos.setValue(rentenPeriodsTableModel.hasStufenlos());
	}

	private void saveBookmark()
	{
		NamedInteger bookmark = getNamedInteger("ivInputRechnerBookmark");
		bookmark.setValue(mode);
	}

	private JPanel getGraphicPanel()
	{
		if (graphicPanel == null) {
			graphicPanel = new JPanel();
			graphicPanel.setName("graphicPage");
			graphicPanel.setLayout(new BorderLayout());
			// An overview panel that already exists is reused, so the chart draws from the same
			// model the user edits.
			if (editableOverviewPanel == null) {
				editableOverviewPanel = new EditableOverviewPanel(this, persons, manager);
			}
			stackedChartHandler = new IvStackedChartHandler("", editableOverviewPanel.getModel());
			stackedChartHandler.setTransparency(1.0f);
			graphicPanel.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);
			Dimension dim = graphicPanel.getPreferredSize();
			// The height is fixed at 230 and the width keeps the preferred width.
			graphicPanel.setPreferredSize(new Dimension(dim.width, 230));
			graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		}
		return graphicPanel;
	}

	private void handleCancel()
	{
		setVisible(false);
		dispose();
	}

	// Stops all table cells's editors and returns false if any of them returned false
	protected boolean stopEditors()
	{
		boolean flag = true;

		if (dateEditorAlive) {
			flag = rentenDateEditor.stopCellEditing();
		}
		if (flag) {
			flag = rentenFloatEditor.stopCellEditing();
		}
		if (flag) {
			flag = rentenIntegerEditor.stopCellEditing();
		}
		if (flag) {
			flag = rentenBetragEditor.stopCellEditing();
		}
		if (flag) {
			flag = rentenBestimmenEditor.stopCellEditing();
		}
		if (flag && editableOverviewPanel != null) {
			flag = editableOverviewPanel.stopCellEditing();
		}
		if (flag && skalaEditor != null && mode == INPUT_PAGE1_MODE) {
			flag = skalaEditor.stopCellEditing();
		}
		if (flag && einkommenJahrEditor != null && mode == INPUT_PAGE1_MODE) {
			flag = einkommenJahrEditor.stopCellEditing();
		}
		if (flag && myBooleanEditor != null) {
			flag = myBooleanEditor.stopCellEditing();
		}

		return flag;
	}

	private void cancelEditors()
	{
		rentenDateEditor.cancelCellEditing();
		rentenFloatEditor.cancelCellEditing();
		rentenIntegerEditor.cancelCellEditing();
		rentenBetragEditor.cancelCellEditing();
		rentenBestimmenEditor.cancelCellEditing();
		myBooleanEditor.cancelCellEditing();
	}

	// finds the named vector by the given name, returns existing vector if any
	// or a new created one that is added to the object space
	public NamedVector getNamedVector(String name)
	{
		// Find-or-create: a name not yet declared gets a new vector registered in the object
		// space, so later saves always have a target. An object of another type under this name
		// fails the cast.
		NamedVector namedVector = null;
		try {
			namedVector = (NamedVector) manager.findObject(name);
		}
		catch (ObjectNotDeclaredError e) { }

		if (namedVector == null) {
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);
		}
		return namedVector;
	}

	private void handleOk()
	{
		if (!stopEditors()) {
			return;
		}
		int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
		if (result != 0) {
			return;
		}
		// Overlap is evaluated while the editable overview is still live, before saving and
		// disposing. The task is only raised after the dialog has closed.
		boolean isOverlapping = isOverlappingTaggeldPeriods();
		saveAllData();
		exportDataToGUI();

		// dispose of the wizard view
		setVisible(false);
		dispose();

		// Show the overlapping taggeld periods and add an open task for them
		if (isOverlapping) {
			IvInputRechnerDialog.showOverlappingTaggeldPeriods(owner, owner);
			try {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
				String masksList = prefix + "/" + DialogMessages.getString("insurances.payment.kind.daily");
				NamedAufgabe overlappingIvTaggeldAufgabe = new NamedAufgabe("aufgabeOverlappingIvTaggeld", null, null, masksList, null,
						2, 0, false, manager);
				manager.addObject(overlappingIvTaggeldAufgabe);
			}
			catch (ObjectDeclaredTwiceError e) { /* the task already exists */ }
			NamedAufgabe aufgabe = (NamedAufgabe)manager.findObject("aufgabeOverlappingIvTaggeld");
			aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());
			aufgabe.setDone(false);
		}

		LeonardoCase lc = manager.getDocument();
		lc.handleInvalidityBvAufgaben((Scenario)manager);
	}

	// Checks whether the UVG taggeld periods overlap the periods of the editable overview model
	private boolean isOverlappingTaggeldPeriods()
	{
		boolean isOverlapping = false;

		PeriodalTimeline timeline = (PeriodalTimeline)manager.findObject(Queries.getTaggeldName("regressuvg"));
		List<TimelinePeriod> taggeldPeriods = timeline.getPeriods();
		// No taggeld periods, a missing start or a missing end all report no overlap.
		if (taggeldPeriods.isEmpty()) {
			return false;
		}

		// We have the taggeldPeriods, let's detect the first and the last one
		TimelinePeriod firstTaggeldPeriod = taggeldPeriods.get(0);
		Calendar from = firstTaggeldPeriod.getFromDate();
		if (from == null) {
			return false;
		}
		Date firstTaggeldDate = from.getTime();

		TimelinePeriod lastTaggeldPeriod = taggeldPeriods.get(taggeldPeriods.size() - 1);
		Calendar lastTo = lastTaggeldPeriod.getToDate();

		// without an end date of the last taggeld period no overlapping is reported
		if (lastTo == null) {
			return false;
		}

		// The stored end date is taken as exclusive, so the last taggeld day is one day earlier:
		// an end of 1 March gives a last day of 28 or 29 February. The calendar is cloned so the
		// period's own end date is not changed.
		Calendar lastTaggeldCal = (Calendar)lastTo.clone();
		lastTaggeldCal.add(Calendar.DAY_OF_YEAR, -1);
		Date lastTaggeldDate = lastTaggeldCal.getTime();

		OverviewRentenPeriodsTableModel editableModel = editableOverviewPanel.getModel();
		int rowCount = editableModel.getRowCount();
		if (rowCount > 0) {
			// Column 1 of the first row and column 2 of the last row give the whole IV range. Both
			// range ends count as inside, so ranges that touch on a single day already overlap.
			Date firstIvDate = (Date)editableModel.getValueAt(0, 1);
			Date lastIvDate = (Date)editableModel.getValueAt(rowCount - 1, 2);
			// The ranges overlap if a boundary of one lies within the other
			isOverlapping = (!firstTaggeldDate.before(firstIvDate) && !firstTaggeldDate.after(lastIvDate))
							|| (!lastTaggeldDate.before(firstIvDate) && !lastTaggeldDate.after(lastIvDate))
							|| (!firstIvDate.before(firstTaggeldDate) && !firstIvDate.after(lastTaggeldDate))
							|| (!lastIvDate.before(firstTaggeldDate) && !lastIvDate.after(lastTaggeldDate));
		}
		return isOverlapping;
	}

	// gets the last changed year
	private int getLastChangeYear()
	{
		int size = rentenGrundlagenList.size();

		// Scans from the end, so the latest year with a non-zero change wins. With rows (2023,
		// 0.5), (2024, 0.0), it returns 2023. An empty list or all-zero changes give 0.
		for (int i = size - 1; i >= 0; i--) {
			float change = rentenGrundlagenList.get(i).getChange();
			if (change != 0.0f) {
				return rentenGrundlagenList.get(i).getYear();
			}
		}
		return 0;
	}

	// saves the additional markers from the model
	private void saveAdditionalMarkers(NamedVector namedVector)
	{
		// Only the first two columns of each marker row are stored.
		List<Object> value = new ArrayList<>();
		AdditionalMarkersTableModel model = overviewPanel.getAdditionalMarkersTableModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			List<Object> vec = new ArrayList<>();
			vec.add(model.getValueAt(i, 0));
			vec.add(model.getValueAt(i, 1));
			value.add(vec);
		}
		namedVector.setValue(value);
	}

	// saves the dynamisierung data
	private void saveDynamisierung(NamedVector namedVector)
	{
		// Stored in the order mode, periodicity, percent, first year. Readers depend on these
		// positions.
		List<Object> value = new ArrayList<>();
		value.add(dynamisierungMode);
		value.add(dynamisierungPeriodicity);
		value.add(dynamisierungPercent);
		value.add(firstDynamisierungYear);
		namedVector.setValue(value);
	}

	// checks all mandatory fields in the table panel for each row. Returns true, if
	// row data is proper otherwise highlights the field which is mandatory and not filled
	// if the user does not fill any field in this row it is also a valid state
	private boolean isMandatoryFieldsOk()
	{
		int rowCount = periodsTable.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			Date fromDate = (Date)rentenPeriodsTableModel.getRealValueAt(i, 0);
			Integer ivGrad = (Integer)rentenPeriodsTableModel.getRealValueAt(i, 1);
			Integer betrag = (Integer)rentenPeriodsTableModel.getRealValueAt(i, 9);
			// Unlike the other fields, this one is read through getValueAt, not getRealValueAt.
			Integer anteilErwerb = (Integer)rentenPeriodsTableModel.getValueAt(i, 3);
			Integer einkommen = null;
			// Income is mandatory only when wizardMode is 1; otherwise it stays null and is never
			// checked.
			if (wizardMode == 1) {
				einkommen = (Integer)rentenPeriodsTableModel.getRealValueAt(i, 4);
			}

			// check mandatory fields. If the user leaves the whole row empty, it is not a problem.
			boolean rowHasData = isRowWithData(i, fromDate, ivGrad, betrag, anteilErwerb, einkommen);

			if (rowHasData) {
				// since the row is filled, we examine which column is empty and is mandatory
				int columnIndex = getColumnIndex(i, fromDate, ivGrad, betrag, anteilErwerb, einkommen);
				if (columnIndex != -1) {
					// Only the first missing field is reported, and focus moves to it. Column 9 is
					// a real column index, so it is mapped to the table column before its name is
					// looked up.
					LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData", periodsTable.getColumnName(rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(columnIndex)), null);
					handleFocus(i, columnIndex, periodsTable);
					return false;
				}
			}
		}
		return true;
	}

	// Returns the column index of the field which is mandatory but has not been filled
	// If there is no such field, it returns -1
	private int getColumnIndex(int i, Date fromDate, Integer ivGrad, Integer betrag, Integer anteilErwerb, Integer einkommen)
	{
		// Fields are checked in the order from date, IV grade, share, amount, income. A field that
		// is not editable in this row is never reported as missing.
		int columnIndex = -1;
		if (fromDate == null && periodsTable.isCellEditable(i, 0)) {
			columnIndex = 0;
		}
		else if (ivGrad == null && periodsTable.isCellEditable(i, 1)) {
			columnIndex = 1;
		}
		else if (anteilErwerb == null && periodsTable.isCellEditable(i, 3)) {
			columnIndex = 3;
		}
		else if (betrag == null && periodsTable.isCellEditable(i, rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(9))) {
			columnIndex = 9;
		}
		else if (wizardMode == 1 && einkommen == null && periodsTable.isCellEditable(i, 4)) {
			columnIndex = 4;
		}
		return columnIndex;
	}

	// Returns true, if row with given index contains any data in any of its mandatory fields
	private boolean isRowWithData(int i, Date fromDate, Integer ivGrad, Integer betrag, Integer anteilErwerb, Integer einkommen)
	{
		// Only editable cells count as data. A row whose values sit only in read-only cells is
		// treated as empty and skips validation.
		return ((periodsTable.isCellEditable(i, 0) && fromDate != null)
				|| (periodsTable.isCellEditable(i, 1) && ivGrad != null)
				|| (periodsTable.isCellEditable(i, rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(9)) && betrag != null)
				|| (periodsTable.isCellEditable(i, 3) && anteilErwerb != null)
				|| ((einkommen != null) && periodsTable.isCellEditable(i, 4)));
	}

	private boolean handleNext()
	{
		if (!stopEditors()) {
			return false;
		}
		// we are navigating to the page3 (graphic)
		CardLayout cl = (CardLayout)(cardsPanel.getLayout());

		// Only the page 1 to page 3 step exists. On page 3 nothing changes except refreshing the
		// title, citation and label. It returns false when an editor refuses or a mandatory field
		// is missing.
		if (mode == INPUT_PAGE1_MODE) {
			if (!isMandatoryFieldsOk()) {
				return false;
			}
			mode = GRAPHIC_PAGE3_MODE;
			cl.show(cardsPanel, "page3");
			nextButton.setEnabled(false);
			backButton.setEnabled(true);
			okButton.setEnabled(true);
		}

		updateTitle();
		updateCitation();
		updateNavigationLabel();
		return true;
	}

	private void handleBack()
	{
		if (!stopEditors()) {
			return;
		}
		// we are navigating back to the page1 (info)
		CardLayout cl = (CardLayout)(cardsPanel.getLayout());

		// Button states mirror handleNext: page 1 allows only Next, and page 3 allows Back and OK.
		if (mode == GRAPHIC_PAGE3_MODE) {
			mode = INPUT_PAGE1_MODE;
			cl.show(cardsPanel, "page1");
			nextButton.setEnabled(true);
			backButton.setEnabled(false);
			okButton.setEnabled(false);
		}

		updateTitle();
		updateCitation();
		updateNavigationLabel();
	}

	// saves the basic data: the dates, the harmed person's sex and the person names
	private void saveBasicData(NamedVector namedVector)
	{
		// Position matters: lower date, billing date, AHV date and sex come first, then one name
		// per person in list order.
		List<Object> values = new ArrayList<>();
		values.add(lowerCal.getTime());
		values.add(billingDate);
		values.add(ahvDate);
		values.add(harmed.getSex());
		persons.stream().map(NamedObject::getName).forEach(values::add);
		namedVector.setValue(values);
	}

}
