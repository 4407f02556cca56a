package ifactory.leonardo.gui.dialogs.renteninput.bv;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

public final class
   BvInputRechnerDialog
extends
   JDialog
implements
   NavigationListener
   {
   /**
    * Medium German date format, used for the date shown in the Kapea warning.
    */
   private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

   private JFrame owner;
   private JButton okButton;
   private JButton backButton;
   private JButton nextButton;
   private ObjectSpaceManager manager;
   private Calendar accidentDate;
   private boolean dateEditorAlive;
   private InsurancePanel insurancePanel;
   private DateField gtField;
   private DateField utField;
   private JPanel cardsPanel;
   private MyBooleanEditor myBooleanEditor;

   /**
    * Current page; starts on the first one. saveBookmark stores it.
    */
   private int mode = 1;
   private JPanel citationAndButtonsPanel;
   private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;
   private BvRentenFloatEditor periodsTableRentenFloatEditor;
   private BvRentenFloatEditor koordinationTableRentenFloatEditor;
   private BvRentenBetragEditor bvRentenBetragEditor;
   private BvRentenBetragEditor bvIvGradEditor;
   private BvRentenDateEditor bvRentenDateEditor;
   private BvParametersPanel bvParametersPanel;
   private Date ahvDate;
   private Calendar ahvCal;
   private Calendar kapeaCal;
   private NamedPerson harmed;
   private BvLeistungsdauerPanel bvLeistungsdauerPanel;
   private BvLeistungenOverviewPanel bvEditableLeistungenOverviewPanel;
   private BvKoordinationTableModel bvKoordinationTableModel;
   private BvInsuranceHeaderPanel ivHeaderRenderer;
   private BvInsuranceHeaderPanel uvgMvHeaderRenderer;
   private BvInsuranceHeaderPanel kvHeaderRenderer;
   private BvInsuranceHeaderPanel weitereLohnHeaderRenderer;
   private JButton saveButton;
   private String teuerungLeoVersionStr = "24.1";

   /**
    * Returns null both when the IV timeline is not declared and when it has no periods.
    */
   private Calendar getIvBeginDate()
      {
      try
         {
         PeriodalTimeline ivTimeline = (PeriodalTimeline) manager.findObject("regressivpension-iv");
         int periodCount = ivTimeline.getPeriodCount();

         if (periodCount <= 0)
            return null;

         TimelinePeriod firstIvPeriod = ivTimeline.getPeriod(0);
         return firstIvPeriod.getFromDate();
         }
      catch (ObjectNotDeclaredError e)
         {
         return null;
         }
      }

   private List<TimelinePeriod> getIvPeriods()
      {
      return getInsurancePeriods("regressiv", "pension-iv");
      }

   private List<TimelinePeriod> getIvTaggeldPeriods()
      {
      // Unlike getInsurancePeriods, an undeclared object is not caught here.
      PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(Queries.getTaggeldName("regressiv"));
      return timeline.getPeriods();
      }

   private List<TimelinePeriod> getUvgPeriods()
      {
      return getInsurancePeriods("regressuvg", "pension-iv");
      }

   private List<TimelinePeriod> getWeiterePeriods()
      {
      return getInsurancePeriods("regressother", "pension-iv");
      }

   private List<TimelinePeriod> getMvPeriods()
      {
      return getInsurancePeriods("regressmv", "pension-iv");
      }

   private List<TimelinePeriod> getMvAltersrentePeriods()
      {
      return getInsurancePeriods("regressmv", "pension-age");
      }

   /**
    * The object name is the two parts joined, e.g. "regressiv" + "pension-iv" gives
    * "regressivpension-iv". Returns null if no such timeline is declared, so callers must handle
    * null.
    */
   private List<TimelinePeriod> getInsurancePeriods(String insurance, String pensionType)
      {
      List<TimelinePeriod> periods = null;
      try
         {
         PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance + pensionType); //$NON-NLS-1$
         periods = timeline.getPeriods();
         }
      catch (ObjectNotDeclaredError e)
         {
         }

      return periods;
      }

   private List<TimelinePeriod> getIvAltersrentePeriods()
      {
      return getInsurancePeriods("regressiv", "pension-age");
      }

   private DateField getGt()
      {
      if (gtField == null)
         {
         gtField = new DateField(true, false);
         gtField.setName("gt");
         gtField.setBackground(LeoColors.RESULTFIELD_COLOR);
         gtField.setColumns(8);
         gtField.setEditable(false);
         gtField.setValue(manager.getValue("harmed.birthdate"));
         }

      return gtField;
      }

   private DateField getUt()
      {
      if (utField == null)
         {
         utField = new DateField(true, false);
         utField.setName("ut");
         utField.setBackground(LeoColors.RESULTFIELD_COLOR);
         utField.setColumns(8);
         utField.setEditable(false);
         utField.setValue(manager.getValue("accidentdate"));
         }

      return utField;
      }

   private void conditionallyChangeLastFromDate()
      {
      if (sameBasicData(true))
         {
         NamedVector basicDataVec = (NamedVector) manager.findObject("bvInputRechnerBasicData");
         @SuppressWarnings("unchecked")
         List<Object> value = (List<Object>) basicDataVec.getValue();
         int index = 0;
         // The first two entries of the basic data vector are skipped; the third holds the AHV
         // date saved last time.
         value.get(index++);
         value.get(index++);
         Date savedAhv = (Date) value.get(index);

         NamedString wizardVersion = null;
         int savedWizardVersionNum = 0;
         try
            {
            wizardVersion = (NamedString) manager.findObject("bvInputRechnerWizardVersion");
            // Only the first two characters are parsed as a number, so a saved "25.4.2" reads as
            // 25; a value with fewer than two leading digits will not parse.
            savedWizardVersionNum = Integer.valueOf(wizardVersion.getValue().toString().substring(0, 2));
            }
         catch (ObjectNotDeclaredError e)
            {
            // not yet saved
            }

         // Runs only for data saved without a wizard version or with a version below 23. Since
         // saveWizardVersion writes "25.4.2", data saved by this dialog skips the adjustment on
         // later loads.
         if (wizardVersion == null || savedWizardVersionNum < 23)
            {
            int rowCount = bvRentenPeriodsTableModel.getRowCount();
            // Expects at least one row in the periods table; the last row is at rowCount - 1.
            Date lastFrom = (Date) bvRentenPeriodsTableModel.getValueAt(rowCount - 1, 0);
            // Moves the last period's start only if it still sits on the previously saved AHV date
            // and the current AHV date differs, so a start the user set to another date is kept.
            if (savedAhv.equals(lastFrom) && !ahvDate.equals(savedAhv))
               {
               bvRentenPeriodsTableModel.setValueAt(ahvDate, rowCount - 1, 0);
               }
            }
         }
      }

   private void conditionallyValidPerYearWarning()
      {
      // Warns only if the basic data is unchanged, Kapea is before the AHV date and the insurance
      // panel exists. It also requires valid mandatory page-one fields, an empty Kapea
      // valid-per-year value and a last-year valid income.
      if (sameBasicData(true) && kapeaCal.before(ahvCal) && insurancePanel != null)
         {
         PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
         Float lastYearValue = validTimeline.getLastYearValue();
         Number currentKapeaVal = getBvKoordinationTableModel().getKapeaValidProYearValue();
         if (isMandatoryFieldsInPageOneOk(true) && currentKapeaVal == null && lastYearValue != null)
            {
            // Switches to mode 2 before the warning is shown.
            navigateTo(2);
            LeoAlert.showWarningOkOnly(this, "nullKapeaValidProYearValue", fFormat.format(kapeaCal.getTime()), null);
            }
         }
      }

   private void reloadValidProYear()
      {
      PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
      List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
      Calendar calendar = Calendar.getInstance();
      Calendar gt = harmed.getBirthdate();
      Calendar gtCal = Calendar.getInstance();
      // Scratch calendar reused for every row; getOffset overwrites its time before each use.
      gtCal.clear();
      Integer lastNonAhvValidProJahr = null;
      for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++)
         {
         Date von = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
         calendar.setTime(von);

         TimelinePeriod validPeriod = getPeriodForDate(validPeriods, calendar);

         Integer validProJahr = null;

         int offset = 0;

         if (validPeriod != null)
            {
            int year = calendar.get(Calendar.YEAR);

            offset = getOffset(gt, gtCal, von, validPeriod, offset);

            // Index into the valid-income period counted in years from its start, e.g. a period
            // starting in year Y and a row in year Y+3 with offset 0 gives index 3; the offset
            // adds one for a shifted future period.
            int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;

            Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
            // Rounded to the nearest whole number; a missing attribute value stays null.
            validProJahr = validEinkommen == null ? null : Math.round(validEinkommen.floatValue());
            }

         if (!isAhvOrKapeaPeriod(von)) // non-AHV period
            {
            // save last value for "valid pro Jahr"
            lastNonAhvValidProJahr = validProJahr;
            }
         else
            {
            // AHV and Kapea rows take the value of the last non-AHV row above them, or null if
            // there is none, instead of looking up their own period.
            validProJahr = lastNonAhvValidProJahr;
            }

         // Real column 3 receives the result, which overwrites whatever the row held before.
         bvKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
         }
      }

   /**
    * Only future periods can shift. gtCal is moved to the birthday within the period's start year,
    * and it is changed as a side effect. If the period does not start exactly on the row's date
    * and starts before that birthday, the index is shifted by one year. Otherwise the passed-in
    * offset is returned unchanged.
    */
   private int getOffset(Calendar gt, Calendar gtCal, Date von, TimelinePeriod validPeriod, int offset)
      {
      if (validPeriod.isFuturePeriod())
         {
         //-- check if von date origins in previous year and if valid period has been shifted from previous year
         gtCal.setTime(gt.getTime());
         gtCal.set(Calendar.YEAR, validPeriod.getFromDate().get(Calendar.YEAR));
         if (!validPeriod.getFromDate().getTime().equals(von) && validPeriod.getFromDate().before(gtCal))
            {
            offset = 1;
            }
         }
      return offset;
      }

   /**
    * @see java.awt.Dialog#getOwner()
    */
   @Override
   public Frame getOwner()
      {
      return owner;
      }

   /**
    * Instantiates the displayed GUI components and
    * initializes the dialog.<br>
    */
   private void initialize()
      {
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

      updateTitle();

      cardsPanel = new JPanel(new CardLayout());
      cardsPanel.add(new JScrollPane(getPageOnePanel()), "page1");
      cardsPanel.add(new JScrollPane(getPageTwoPanel()), "page2");
      cardsPanel.add(getPageThreePanel(), "page3");
      // Page four is built but not added as a card, which is why the page numbers count only four
      // pages.
      getPageFourPanel();
      cardsPanel.add(new JScrollPane(getPageFivePanel()), "page5");

      JPanel panel = new JPanel(new BorderLayout());

      panel.add(getHeaderPanel(), BorderLayout.NORTH);
      panel.add(cardsPanel, BorderLayout.CENTER);
      panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);

      updateNavigationLabel();

      setContentPane(panel);

      // Packing needs the content pane already set, and centering needs the final size, so these
      // follow setContentPane.
      packConsideringScreenHeight();
      updateBvgWarningLabelVisibility();
      FrameUtils.center(owner, this);
      }

   private void packConsideringScreenHeight()
      {
      pack();
      Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dim = getSize();
      // Caps the height at the screen height less 120 pixels and keeps the packed width, e.g. a
      // 1000-pixel-high pack on a 900-pixel screen becomes 780.
      if (dim.height > screenDim.height - 120)
         {
         setSize(new Dimension(dim.width, screenDim.height - 120));
         }
      }

   /**
    * Mode 4 has no card, so mode 5 is shown as the fourth page and any other mode shows no number.
    */
   private String getPageNumberString()
      {
      switch (mode)
         {
         case 1:
            return " - 1|4"; //$NON-NLS-1$
         case 2:
            return " - 2|4"; //$NON-NLS-1$
         case 3:
            return " - 3|4"; //$NON-NLS-1$
         case 5:
            return " - 4|4"; //$NON-NLS-1$
         default:
            return ""; //$NON-NLS-1$
         }
      }

   /**
    * Null is never too early, and a date equal to the accident date is allowed.
    */
   public boolean dateTooEarly(Calendar cal)
      {
      return cal != null && cal.before(accidentDate);
      }

   private JPanel getCitationAndButtonsPanel()
      {
      if (citationAndButtonsPanel == null)
         {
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
         constraints.weightx = 1d;
         citationAndButtonsPanel.add(getButtonsPanel(), constraints);
         }

      return citationAndButtonsPanel;
      }

   private JPanel getButtonsPanel()
      {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

      JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText")); //$NON-NLS-1$
      cancelButton.addActionListener(e -> handleCancel());

      okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText")); //$NON-NLS-1$
      okButton.addActionListener(e -> handleOk());
      // OK stays off and Back starts off, since the dialog opens on the first page.
      okButton.setEnabled(false);

      backButton = new JButton(InputMessages.getString("sake.button.back")); //$NON-NLS-1$
      backButton.addActionListener(e -> handleBack());
      backButton.setEnabled(false);

      nextButton = new JButton(InputMessages.getString("sake.button.next")); //$NON-NLS-1$
      nextButton.addActionListener(e -> handleNext());

      JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData")); //$NON-NLS-1$
      resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip")); //$NON-NLS-1$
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
      if (saveButton == null)
         {
         saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
         saveButton.addActionListener(e -> handleSave());
         }
      return saveButton;
      }

   private void handleCancel()
      {
      // Closes without saving anything.
      setVisible(false);
      dispose();
      }

   /**
    * Stops the editors in a fixed order and halts at the first one that refuses, leaving the rest
    * editing. The date editor is stopped only while it is active, and the boolean editor only if
    * it exists.
    */
   protected boolean stopEditors()
      {
      boolean flag = true;
      if (dateEditorAlive)
         {
         flag = bvRentenDateEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = periodsTableRentenFloatEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = bvIvGradEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = koordinationTableRentenFloatEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = bvRentenBetragEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = bvEditableLeistungenOverviewPanel.stopCellEditing();
         }
      if (flag)
         {
         flag = bvIvGradEditor.stopCellEditing();
         }
      if (flag && myBooleanEditor != null)
         {
         flag = myBooleanEditor.stopCellEditing();
         }
      return flag;
      }

   /**
    * Get-or-create: a missing vector is created and registered with the manager, so values set on
    * it are kept in the object space.
    */
   public NamedVector getNamedVector(String name)
      {
      NamedVector namedVector = null;
      try
         {
         namedVector = (NamedVector) manager.findObject(name);
         }
      catch (ObjectNotDeclaredError e)
         {
         }

      if (namedVector == null)
         {
         namedVector = new NamedVector(name, manager);
         manager.addObject(namedVector);
         }

      return namedVector;
      }

   /**
    * Same get-or-create rule as getNamedVector, for strings.
    */
   public NamedString getNamedString(String name)
      {
      NamedString namedString = null;
      try
         {
         namedString = (NamedString) manager.findObject(name);
         }
      catch (ObjectNotDeclaredError e)
         {
         }

      if (namedString == null)
         {
         namedString = new NamedString(name, manager);
         manager.addObject(namedString);
         }

      return namedString;
      }

   /**
    * Editors are stopped first so pending cell input is committed; a refused edit aborts without
    * saving.
    */
   private void handleOk()
      {
      if (!stopEditors())
         {
         return;
         }

      int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
      // Any answer other than the first option cancels without saving.
      if (result != 0)
         {
         return;
         }

      // Data is saved before it is exported to the GUI and the dialog closes.
      saveAllData();

      exportDataToGUI();
      setVisible(false);
      dispose();
      }

   /**
    * Writes every page into its named object, creating any that are missing. The teuerung version
    * and the wizard version are stored with the data so later loads can tell which rules produced
    * it.
    */
   private void saveAllData()
      {
      NamedVector basicDataVec = getNamedVector("bvInputRechnerBasicData");
      saveBasicData(basicDataVec);
      
      NamedString teuerungLeoVersion = getNamedString("bvInputRechnerTeuerungVersion");
      teuerungLeoVersion.setValue(teuerungLeoVersionStr);

      NamedVector personsBirthDates = getNamedVector("bvInputRechnerPersonsBirthDates");
      saveBirthDates(personsBirthDates);

      NamedVector rentenPeriodsVec = getNamedVector("bvInputRechnerPeriodsTableModel");
      saveRentenPeriodsTableModel(rentenPeriodsVec);

      bvParametersPanel.saveData();

      bvLeistungsdauerPanel.saveData();

      NamedVector leistungenNachBvgVec = getNamedVector("bvInputRechnerLeistungenNachBvgTableModel");
      saveAbstractTableModel(leistungenNachBvgVec, getLeistungenNachBvgPanel().getModel());

      NamedVector leistungenNachReglementVec = getNamedVector("bvInputRechnerLeistungenNachReglementTableModel");
      saveAbstractTableModel(leistungenNachReglementVec, getLeistungenNachReglementPanel().getModel());

      getBvKoordinationParametersPanel().saveData();

      NamedVector koordinationVec = getNamedVector("bvInputRechnerKoordinationTableModel");
      saveKoordinationTableModel(koordinationVec, bvKoordinationTableModel);

      NamedVector overviewTableVec = getNamedVector("bvInputRechnerOverviewTableModel");
      saveAbstractTableModel(overviewTableVec, getLeistungenOverviewPanel().getModel());

      NamedVector additionalMarkerVec = getNamedVector("bvWizardAdditionalMarkers");
      saveAdditionalMarkers(additionalMarkerVec);

      NamedVector editableOverviewTableVec = getNamedVector("bvInputRechnerEditableOverviewTableModel");
      saveAbstractTableModel(editableOverviewTableVec, getEditableLeistungenOverviewPanel().getModel());

      NamedBoolean editCheckBoxNamedBoolean = getNamedBoolean("bvWizardEditCheckBox");
      editCheckBoxNamedBoolean.setValue(isEditCheckBoxSelected());

      NamedInteger ivMode = getNamedInteger("bvInputRechnerIvMode");
      ivMode.setValue(ivHeaderRenderer.getMode());

      NamedInteger uvgMvMode = getNamedInteger("bvInputRechnerUvgMvMode");
      uvgMvMode.setValue(uvgMvHeaderRenderer.getMode());

      NamedInteger kvMode = getNamedInteger("bvInputRechnerKvMode");
      kvMode.setValue(kvHeaderRenderer.getMode());

      NamedInteger weitereLohnMode = getNamedInteger("bvInputRechnerWeitereLohnMode");
      weitereLohnMode.setValue(weitereLohnHeaderRenderer.getMode());

      saveWizardVersion();

      saveBookmark();

      saveStufenlos();

      // The birthdate is saved along with the data.
      NamedDate gtDate = getNamedDate("bvHarmedGt");
      gtDate.setValue(harmed.getBirthdate());
      }

   private void saveWizardVersion()
      {
      NamedString wizardVersiion = getNamedString("bvInputRechnerWizardVersion");
      wizardVersiion.setValue("25.4.2");
      }

   private void saveBookmark()
      {
      NamedInteger bookmark = getNamedInteger("bvInputRechnerBookmark");
      bookmark.setValue(mode);
      }

   private void saveRentenPeriodsTableModel(NamedVector namedVector)
      {
      List<Object> value = new ArrayList<Object>();

      int rowCount = bvRentenPeriodsTableModel.getRowCount();

      for (int i = 0; i < rowCount; i++)
         {
         List<Object> vec = new ArrayList<Object>();

         // 0: from
         vec.add(bvRentenPeriodsTableModel.getValueAt(i,0));

         // 1: ivGrad
         Number ivGrad = (Number) bvRentenPeriodsTableModel.getValueAt(i, 1);
         if (ivGrad != null)
            {
            // Any Number is stored as a Float, so the saved type does not depend on the editor's
            // type; null stays null.
            ivGrad = ivGrad.floatValue();
            }
         vec.add(ivGrad);

         // Slots 2 to 5 hold model columns 4 to 7, in that order.
         vec.add(bvRentenPeriodsTableModel.getValueAt(i,4));

         vec.add(bvRentenPeriodsTableModel.getValueAt(i,5));

         vec.add(bvRentenPeriodsTableModel.getValueAt(i,6));

         vec.add(bvRentenPeriodsTableModel.getValueAt(i,7));

         // Model column 2 is written last, as slot 6, and column 3 is not saved; the loading code
         // must read slots in this order.
         vec.add(bvRentenPeriodsTableModel.getValueAt(i,2));

         value.add(vec);
         }

      namedVector.setValue(value);
      }

   private void saveAbstractTableModel(NamedVector namedVector, AbstractTableModel model)
      {
      List<Object> value = new ArrayList<Object>();

      int rowCount = model.getRowCount();

      for (int i = 0; i < rowCount; i++)
         {
         List<Object> vec = new ArrayList<Object>();

         for (int j = 0; j < model.getColumnCount(); j++)
            {
            Object obj = model.getValueAt(i, j);

            // A RentenPair is flattened to a two-element list: system value first, then user
            // value.
            if (obj instanceof RentenPair)
               {
               RentenPair rentenPair = (RentenPair) obj;
               List<Float> rentenPairVec = new ArrayList<>();
               rentenPairVec.add(rentenPair.getSystemValue());
               rentenPairVec.add(rentenPair.getUserValue());
               
               obj = rentenPairVec;
               }
            
            vec.add(obj);
            }

         value.add(vec);
         }

      namedVector.setValue(value);
      }

   private void saveKoordinationTableModel(NamedVector namedVector, BvKoordinationTableModel model)
      {
      List<Object> value = new ArrayList<Object>();

      int rowCount = model.getRowCount();
      for (int i = 0; i < rowCount; i++)
         {
         List<Object> vec = new ArrayList<Object>();

         // Uses the model's real columns and values rather than the displayed ones.
         for (int j = 0; j < model.getRealColumnCount(); j++)
            {
            Object obj = model.getRealValueAt(i, j);

            if (obj instanceof RentenPair)
               {
               RentenPair rentenPair = (RentenPair) obj;
               List<Float> rentenPairVec = new ArrayList<>();
               rentenPairVec.add(rentenPair.getSystemValue());
               rentenPairVec.add(rentenPair.getUserValue());
               
               obj = rentenPairVec;
               }
            
            vec.add(obj);
            }

         value.add(vec);
         }

      namedVector.setValue(value);
      }
   }
