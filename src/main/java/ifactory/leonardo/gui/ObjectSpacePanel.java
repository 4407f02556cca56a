/*
 * Base Swing panel for views over an ObjectSpaceManager. It builds a header with a title and
 * read-only date fields (birth, accident or death, billing, interest) plus a calculation-basis
 * label, and refreshes them from the manager whenever the panel is shown. When the panel is
 * hidden, it commits the value of whichever input field has focus. It runs the print dialog and
 * assembles header, body and footer through overridable hooks. The manager is wired in through
 * setManager, which also passes it to the GUIController, and is dropped again by
 * disconnectFromModel.
 */
package ifactory.leonardo.gui;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.dialogs.AufgabenUtils;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoCommonConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Scenario;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;
import ifactory.util.ImageUtils;
import ifactory.util.PrintUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;
import java.util.Locale;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclasses supply the view-specific parts by overriding printBody(PrintReport), canPrint,
 * getModel, updateFromPrefs and the validate methods; the base versions here return neutral values
 * such as null, false or true.
 */
public class ObjectSpacePanel extends JPanel implements ControlledGUI, ActionListener, LeoColors, LeoAttrConstants, LeoIdConstants
{
  public static final int    TOTAL                = 0;
  public static final int    FUTURE               = 1;
  public static final int    PAST                 = 2;

  public static final int    READONLY             = 0;
  public static final int    READWRITE            = 1;

  /**
   * Help ID attached to the header's date row and to most of its labels and fields, so context
   * help on them opens the same topic.
   */
  private static final String UPDATE14_12         = "Update14_12";

  // the big font variants are slightly higher
  private static final Dimension DE_DIM_BIG_FONT = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width, GuiKonstanten.TEXT_FIELD_DIM.height + 2);
  /**
   * French variants are wider than German ones: +40 px for normal font and +60 px for big font, on
   * top of the shared base text field width.
   */
  private static final Dimension FR_DIM_BIG_FONT = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 60, GuiKonstanten.TEXT_FIELD_DIM.height + 2);
  private static final Dimension DE_DIM = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width, GuiKonstanten.TEXT_FIELD_DIM.height);
  private static final Dimension FR_DIM = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 40, GuiKonstanten.TEXT_FIELD_DIM.height);
  /**
   * Long variants, for the quota-split text: German adds +60 px (normal) or +80 px (big); French
   * adds +120 px or +160 px.
   */
  private static final Dimension DE_DIM_LONG_BIG_FONT = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 80, GuiKonstanten.TEXT_FIELD_DIM.height + 2);
  private static final Dimension FR_DIM_LONG_BIG_FONT = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 160, GuiKonstanten.TEXT_FIELD_DIM.height + 2);
  private static final Dimension DE_LONG_DIM = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 60, GuiKonstanten.TEXT_FIELD_DIM.height);
  private static final Dimension FR_LONG_DIM = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 120, GuiKonstanten.TEXT_FIELD_DIM.height);

  private static final Logger LOGGER = LogManager.getLogger(ObjectSpacePanel.class);
  /**
   * Model the panel reads from. It is null until setManager is called and again after
   * disconnectFromModel, which is why the update and command methods check it first.
   */
  protected     ObjectSpaceManager fManager;

  /**
   * Controller bound to this panel at construction. setManager forwards the manager to it, and
   * disconnectFromModel disconnects it and clears the reference.
   */
  protected     transient GUIController fController        = new GUIController(this);
  /**
   * Copy count read from the print dialog when the user confirms it in printActivePage.
   */
  protected     int                     fNumCopies;

  protected     GenericNotice genericNotice;

  /**
   * Decides how aboutToBeHidden commits a focused TextEntryField: true fires its external action,
   * false posts a plain action event.
   */
  private       boolean validatesInputs;

  private       JLabel rechnungsgrundlagenLabel;
  private       JLabel titleLabel;
  private       JPanel basicDataPanel;
  private       JLabel gtLabel;
  private       DateField gtField;
  private       JLabel utLabel;
  private       DateField utField;
  private       JLabel rtLabel;
  private       DateField rtField;
  private       JLabel ztLabel;
  private       DateField ztField;
  /**
   * Guards increaseWidth so the extra width is added only once.
   */
  private       boolean widthIncreased;

  /**
   * Wraps the given job in a ReportPrinter with the fixed arguments 20, 40 and 55; printActivePage
   * uses this for every print.
   */
  public static ReportPrinter createReportPrinterJob(PrinterJob job)
  {
    return new ReportPrinter(job, 20, 40, 55);
  }

  /**
   * Reads the method text of the first quota the manager returns. The manager must hold at least
   * one quota, because getFirst on an empty list throws NoSuchElementException, and that element
   * must be a NamedQuota or the cast fails.
   */
  public static String getTeilungsregelString(ObjectSpaceManager manager) {
    List<NamedObject> lQuotas = manager.queryQuotas();
    NamedQuota        lQuota  = (NamedQuota) lQuotas.getFirst();

    return lQuota.getMethodString();
  }

  public static PrinterObjectContainer printBody(ObjectSpaceManager model,
      PrinterObjectParent parent, String congruence, int era, String personID) 
  throws ReportPrinterException {
    LOGGER.info ("printBody called, not overridden.");
    LOGGER.info( " CONGRUENCE: {}", () -> congruence);
    LOGGER.info( "        ERA: {}", () -> era);
    LOGGER.info( "   PERSONID: {}", () -> personID);
    
    return null;
  }

  public static PrinterObjectContainer printBody(ObjectSpaceManager model,
      PrinterObjectParent parent, String congruence, int era, String personID, 
      int index)  throws ReportPrinterException {
    LOGGER.info( "printBody called, not overridden.");
    LOGGER.info( " CONGRUENCE: {}", () -> congruence);
    LOGGER.info( "        ERA: {}", () -> era);
    LOGGER.info( "   PERSONID: {}", () -> personID);
    LOGGER.info( "      INDEX: {}", () -> index);

    return null;
  }

  /**
   * Sizes the field from its current text, the font size and the default locale. The long widths
   * apply only when the text equals the QuotenvorrechtQuotenteilung message, and French gets the
   * wider variants. Example: French, big font, any other text gives FR_DIM_BIG_FONT, which is base
   * width + 60 and height + 2.
   */
  public static void adjustTextFieldWidth(JTextField textField, boolean isBigFont)
  {
    String text = textField.getText();

    if (DialogMessages.getString("QuotenvorrechtQuotenteilung").equals(text))
    {
      Dimension frLongDim = isBigFont ? FR_DIM_LONG_BIG_FONT : FR_LONG_DIM;
      Dimension deLongDim = isBigFont ? DE_DIM_LONG_BIG_FONT : DE_LONG_DIM;

      // Any default language other than "fr", not only German, falls back to the German sizes.
      textField.setPreferredSize(Locale.getDefault().getLanguage().equals("fr") ? frLongDim : deLongDim);
    }
    else
    {
      Dimension frDim = isBigFont ? FR_DIM_BIG_FONT : FR_DIM;
      Dimension deDim = isBigFont ? DE_DIM_BIG_FONT : DE_DIM;

      textField.setPreferredSize(Locale.getDefault().getLanguage().equals("fr") ? frDim : deDim);
    }
  }

  /**
  * Ermittelt die Bezeichnung der Quotenteilungsregel. Für Methode 0 im
  * ATSG-Modus mit reduzierter VL wird eine Überschussbezeichnung
  * generiert (<code>LeoQuotenVorrechtUtils.getUeberschussSuffix()</code>),
  * für alle anderen Fälle wird auf Standardfunktionalität zurückgegriffen.
  *
  * @param manager Darin befindet sich das Objektmodell
  * @param congruence Kongruenz, für die die Bezeichnung ermittelt wird
  * @param isPast wird an <code>getUeberschussSuffix()</code> weitergereicht
  *
  * @return Text für die Quotenteilungsregel
  */
  public static String getQuotenTeilungsregelString(ObjectSpaceManager manager,
      String congruence, boolean isPast)
  {
    int method = LeoQuotenVorrechtUtils.getMethod(manager);

    // Both casts assume the manager is a Scenario. The && chain short-circuits, so isAtsgMode runs
    // only for method 0, and hasReducedVl only runs when ATSG mode also holds.
    if ((method == 0)
        && LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) manager)
        && LeoQuotenVorrechtUtils.hasReducedVl(congruence, (Scenario) manager))
    {
      return LeoQuotenVorrechtUtils.getUeberschussSuffix(congruence, manager, isPast);
    }

    return getTeilungsregelString(manager);
  }

  /**
   * Puts the title inside a 12 px empty top inset, leading-aligned, in the same mask title font
   * and color as the panel's title label.
   */
  public TitledBorder createTitledBorder(String title) {
      return BorderFactory.createTitledBorder(
              BorderFactory.createEmptyBorder(12, 0, 0, 0),
              title,
              TitledBorder.LEADING,
              TitledBorder.TOP,
              LeoCommonConstants.MASK_TITLE_FONT,
              LEO_MASK_TITLE_COLOR
      );
  }

  /**
   * Builds the header: the title on the west and a right-aligned row on the east with label/field
   * pairs for the four dates, followed by the calculation-basis label. rightAlignment is the right
   * inset in pixels. Each call reassigns titleLabel, basicDataPanel and rechnungsgrundlagenLabel,
   * so later updates act on the newest header. The date components are created lazily once and
   * reused, and Swing moves them into the new row on a second call.
   */
  public JPanel createTitlePanel(String title, int rightAlignment)
  {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(5, 7, 5, rightAlignment));

    titleLabel = new JLabel(title);
    titleLabel.setFont(LeoCommonConstants.MASK_TITLE_FONT);
    titleLabel.setForeground(LEO_MASK_TITLE_COLOR);

    // Placing the label in NORTH of its own panel keeps it at the top of the west region instead
    // of centring it against a taller date row.
    JPanel northPanel = new JPanel(new BorderLayout());
    northPanel.add(titleLabel, BorderLayout.NORTH);

    panel.add(northPanel, BorderLayout.WEST);
    basicDataPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    CSH.setHelpIDString(basicDataPanel, UPDATE14_12);
    rechnungsgrundlagenLabel = new JLabel("");

    basicDataPanel.add(getGtLabel());
    // Spacing rule for the row: 5 px between a label and its field, 10 px after each field.
    basicDataPanel.add(Box.createHorizontalStrut(5));
    basicDataPanel.add(getGtField());
    basicDataPanel.add(Box.createHorizontalStrut(10));
    basicDataPanel.add(getUtLabel());
    basicDataPanel.add(Box.createHorizontalStrut(5));
    basicDataPanel.add(getUtField());
    basicDataPanel.add(Box.createHorizontalStrut(10));
    basicDataPanel.add(getRtLabel());
    basicDataPanel.add(Box.createHorizontalStrut(5));
    basicDataPanel.add(getRtField());
    basicDataPanel.add(Box.createHorizontalStrut(10));
    basicDataPanel.add(getZtLabel());
    basicDataPanel.add(Box.createHorizontalStrut(5));
    basicDataPanel.add(getZtField());
    basicDataPanel.add(Box.createHorizontalStrut(10));
    basicDataPanel.add(rechnungsgrundlagenLabel);

    panel.add(basicDataPanel, BorderLayout.EAST);

    return panel;
  }

  /**
   * Each header getter creates its component on the first call and returns the same instance
   * afterwards.
   */
  private JLabel getGtLabel()
  {
    if (gtLabel == null)
    {
      gtLabel = new JLabel();
      gtLabel.setText(LeonardoMessages.getString("birthdate.short"));
      CSH.setHelpIDString(gtLabel, UPDATE14_12);
    }
    return gtLabel;
  }

  private JLabel getRtLabel()
  {
    if (rtLabel == null)
    {
      rtLabel = new JLabel();
      rtLabel.setText(LeonardoMessages.getString("date.billing.short"));
      CSH.setHelpIDString(rtLabel, UPDATE14_12);
    }
    return rtLabel;
  }

  private JLabel getUtLabel()
  {
    // No text is set here, because updateUt sets it to the accident or death label depending on
    // the case kind.
    if (utLabel == null)
    {
      utLabel = new JLabel();
      CSH.setHelpIDString(utLabel, UPDATE14_12);
    }
    return utLabel;
  }

  private JLabel getZtLabel()
  {
    if (ztLabel == null)
    {
      ztLabel = new JLabel();
      ztLabel.setText(LeonardoMessages.getString("date.zins.short"));
    }
    return ztLabel;
  }

  /**
   * The date fields are read-only, 7 columns wide and use the result-field background; their
   * values come only from the update methods.
   */
  private DateField getGtField()
  {
    if (gtField == null)
    {
      gtField = new DateField();
      gtField.setName("Birthday");
      gtField.setBackground(RESULTFIELD_COLOR);
      gtField.setColumns(7);
      gtField.setEditable(false);
      CSH.setHelpIDString(gtField, UPDATE14_12);
    }
    return gtField;
  }

  private DateField getRtField()
  {
    if (rtField == null)
    {
      rtField = new DateField();
      rtField.setName("Rechnugnstag");
      rtField.setBackground(RESULTFIELD_COLOR);
      rtField.setColumns(7);
      rtField.setEditable(false);
      CSH.setHelpIDString(rtField, UPDATE14_12);
    }
    return rtField;
  }

  private DateField getUtField()
  {
    if (utField == null)
    {
      utField = new DateField();
      utField.setName("ut");
      utField.setBackground(RESULTFIELD_COLOR);
      utField.setColumns(7);
      utField.setEditable(false);
      CSH.setHelpIDString(utField, UPDATE14_12);
    }
    return utField;
  }

  private DateField getZtField()
  {
    if (ztField == null)
    {
      ztField = new DateField();
      ztField.setName("Zinstermin");
      ztField.setBackground(RESULTFIELD_COLOR);
      ztField.setColumns(7);
      ztField.setEditable(false);
    }
    return ztField;
  }


  public void setValidatesInputs(boolean validatesInputs) {
    this.validatesInputs = validatesInputs;
  }

  public void aboutToBeHidden() 
  {
    // post an action event to the focused input field so it commits its current value
    KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Only the focus owner is examined. A null owner or any other component type does nothing. The
    // branches are tested in order, so a component matching an earlier type takes that branch.
    Component comp = fm.getFocusOwner();
    
    if (comp instanceof IntegerField) {
       IntegerField integerField = (IntegerField) comp;
       integerField.postActionEvent();
    } 
    else if (comp instanceof FloatField) {
       FloatField floatField = (FloatField) comp;
       floatField.postActionEvent();
    }
    else if (comp instanceof DateField) {
       DateField dateField = (DateField) comp;
       dateField.postActionEvent();
    }
    else if (comp instanceof TextEntryField) {
      TextEntryField textEntryField = (TextEntryField) comp;
      if (validatesInputs) {
        textEntryField.fireExternalActionPerformed();
      }
      else {
        textEntryField.postActionEvent();
      }
    }
    
  }

  /**
   * Refreshes the header values first, then reapplies the UI to the calculation-basis label and
   * the date row. Either may be null if createTitlePanel was never called on this panel.
   */
  public void aboutToBeShown() {
    
    if (fManager != null) {
        updateHeaderFields();
    }
    if (rechnungsgrundlagenLabel != null) {
        FontUtils.updateComponentTreeUI(rechnungsgrundlagenLabel);
    }
    if (basicDataPanel != null) {
        FontUtils.updateComponentTreeUI(basicDataPanel);
    }
  }

  /**
   * Does nothing without a manager. Only the calculation basis catches a missing object; the other
   * reads rely on the model providing "harmed", "casekind" and the date values.
   */
  public void updateHeaderFields(){

      if (fManager != null) {
          updateRechnungsgrundlage();
          updateGt();
          updateUt();
          updateRt();
          updateZt();
      }
  }

  private void updateGt()
  {
    // The cast assumes "harmed" is a NamedPerson.
    NamedPerson harmed = (NamedPerson)fManager.findObject("harmed");
    getGtField().setValue(harmed.getBirthdate());
  }

  private void updateUt()
  {
    // Case kind 0 means invalidity and shows the accident date with its label; any other value
    // shows the death date. isDeath instead tests for exactly 1.
    boolean isInvalidity = (fManager.findInteger("casekind") == 0);

    getUtField().setValue(isInvalidity ? fManager.getValue("accidentdate") : fManager.getValue("deathdate"));
    getUtLabel().setText(isInvalidity ? LeonardoMessages.getString("date.accident.short") : LeonardoMessages.getString("date.death.short"));
  }

  private void updateRt()
  {
    getRtField().setValue(fManager.getValue("billingdate"));
  }

  private void updateZt()
  {
    getZtField().setValue(fManager.getValue("zins-bis"));
  }

  /**
   * Reapplies MASK_TITLE_FONT to the title label, if the header has been built.
   */
  public void updateComponentsFont(boolean bigFont){
    if (titleLabel != null) {
      titleLabel.setFont(LeoCommonConstants.MASK_TITLE_FONT);
    }
  }

  public void actionPerformed(ActionEvent ev)
  {
    // ignore
  }


  public boolean canPrint()
  {
    return false;
  }

  /**
   * Afterwards fController is null, so a later setManager no longer reaches a controller, and the
   * methods that check fManager skip their work.
   */
  public void disconnectFromModel()
  {
    if (fController != null)
      fController.disconnect();
    fController = null;
    fManager = null;
  }

  public GenericNotice getGenericNotice(){
    return null;
  }

  /**
   * Only panels inside an ObjectSpaceFrame toggle PRINTONE. canPrint returns false here, so
   * printing stays disabled unless a subclass overrides it.
   */
  public void enableCommands()
  {
    JFrame lRoot = getRootFrame();
    if (lRoot instanceof ObjectSpaceFrame)
    {
      ((ObjectSpaceFrame)lRoot).enableCommand("PRINTONE", canPrint());
    }
  }

  public Object getModel() throws Exception
  {
    // should be overridden
    throw new NoSuchMethodException("getModel()");
  }

  /**
   * Walks the parent chain upward and returns the first JFrame. It returns null when the panel is
   * not inside a JFrame, for example before it is added or when it sits in a dialog.
   */
  public JFrame getRootFrame()
  {
    Component lComp = this;
    while (lComp != null)
    {
      if (lComp instanceof JFrame)
        return (JFrame) lComp;
      lComp = lComp.getParent();
    }
    return null;
  }

  /**
   * Accepts either the panel itself as the selected tab or a container whose first child is the
   * panel; it looks only one level down. A selected container with no children makes
   * getComponent(0) throw.
   */
  public ObjectSpacePanel getSelectedTabPage(JTabbedPane aTabbedPane)
  {
    Component lSelectedPage = aTabbedPane.getSelectedComponent();
    if (lSelectedPage == null)
      return null;
    if (lSelectedPage instanceof ObjectSpacePanel) {
      return (ObjectSpacePanel) lSelectedPage;
    }
    if (lSelectedPage instanceof Container)
    {
      lSelectedPage = ((Container) lSelectedPage).getComponent(0);
    }
    if (lSelectedPage instanceof ObjectSpacePanel)
    {
      return (ObjectSpacePanel) lSelectedPage;
    }
    return null;
  }

  public Object getSelectionModel()
  {
    return null;
  }

  public String getHelpId(){
    return "Aufbau_Explorer";
  }

  public String getTeilungsregelString() {
    return getTeilungsregelString(fManager);
  }

  public void objectChanged(NamedObject aObj)
  {
    // ignore
  }

  public void postProcessCommand(String aCommand, Object aParam)
  {
    // ignore
  }

  /**
   * If the user cancels the system print dialog, the job is dropped and nothing prints. Otherwise
   * header, footer and body come from the hooks. setContent is called only when the body is
   * non-null, but print is called either way. Report and printer exceptions are shown as
   * "printfailed" alerts.
   */
  public void printActivePage()
  {
    ReportPrinter lPrinter = null;
    PrinterJob lJob = PrinterJob.getPrinterJob();
    if (lJob.printDialog())
      fNumCopies = lJob.getCopies();
    else
      lJob = null;
    try
    {
      if (lJob != null)
      {
        // we have a printjob returned by the user
        lPrinter = createReportPrinterJob(lJob);
        PrintReport lReport = new PrintReport(lPrinter);
        try {
          PrinterObjectContainer lHead = printHeader(lReport);
          PrinterObjectContainer lFoot = printFooter(lReport);
          PrinterObjectContainer lBody = printBody(lReport);
          if (lBody != null)
            lReport.setContent(lHead, lBody, lFoot);
          lPrinter.print(lReport);
        } catch (ReportPrinterException rpe) {
          LeoAlert.showErrorAlert(this.getRootPane(), "printfailed", rpe.getMessage(), null);
        } catch (PrinterException pe) {
          LeoAlert.showErrorAlert(this.getRootPane(), "printfailed", pe.getMessage(), null);
        }
      }
    } finally {
      // endJob runs in finally whenever a ReportPrinter was created, including after an exception
      // has been shown as an alert.
      if (lPrinter != null) {
        lPrinter.endJob();
      }
    }
  }

  public void printAllPages()
  {
    // ignore
  }

  /**
   * Hook for the report body. The base version returns null, so printActivePage skips setContent.
   */
  protected PrinterObjectContainer printBody(PrintReport aReport) throws ReportPrinterException {
    return null;
  }

  public PrinterObjectContainer printFooter(PrintReport aReport)
  {
    // Footer and header both come from PrintUtils using the current manager, so printing needs a
    // connected model.
    return PrintUtils.printFooter(aReport, fManager);
  }

  public PrinterObjectContainer printHeader(PrintReport aReport) throws ReportPrinterException
  {
    return PrintUtils.printHeader(aReport, fManager, ImageUtils.getOldLeoIcon(this));
  }

  public ColumnTableDescriptor printTable()
  {
    return null;
  }

  public void processCommand(String aCommand, Object aParam)
  {
    // Forwards the command to the manager with this panel as its source; once the panel is
    // disconnected, commands are dropped.
    if (fManager != null)
      fManager.processCommand(this, aCommand, aParam);
  }

  public void setConstructionParam(Object aParam)
  {
    // ignore
  }

  /**
   * Order matters: store the manager, pass it to the controller if one is still connected, then
   * call updateFromPrefs only for a non-null manager, so subclass overrides can use fManager.
   */
  public void setManager(ObjectSpaceManager aMgr) {
    fManager = aMgr;
    if (fController != null)
      fController.setManager(fManager);
    if (fManager != null) {
      updateFromPrefs();
    }
  }

  /**
   * Maps the stored basis value to its message. A missing "rechnungsgrundlage" object falls back
   * to the rg1998 text, while a value with no case leaves the label empty. The object must be a
   * NamedInteger.
   */
  private void updateRechnungsgrundlage() {

    String rgStr = "";

    try {
      NamedInteger rg = (NamedInteger)fManager.findObject("rechnungsgrundlage");
      switch (rg.getIntValue()) {
        case RG_2010:
          rgStr = LeonardoMessages.getString("rg2010");
          break;
        case RG_1998:
          rgStr = LeonardoMessages.getString("rg1998");
          break;
        case RG_2015:
          rgStr = LeonardoMessages.getString("rg2015");
          break;
        case RG_2020:
          rgStr = LeonardoMessages.getString("rg2020");
          break;
      }
    } catch (ObjectNotDeclaredError once) {
      rgStr = LeonardoMessages.getString("rg1998");
    }

    // The label exists only after createTitlePanel, so without a header this just computes the
    // text.
    if (rechnungsgrundlagenLabel != null) {
      rechnungsgrundlagenLabel.setText(rgStr);
    }
  }

  public void updateFromPrefs(){
  }

  public boolean validateInputs() {
    return true;
  }

  public boolean validateSingleInputs() {
    return true;
  }

  public boolean validateInputs(boolean silent) {
    return true;
  }

  public boolean validateSingle(JComponent aField, boolean displayErrors) {
    return true;
  }

  /**
   * Returns false while the notice still has an open input, and shows a warning anchored to that
   * input unless silent is set. With no notice, or no open input, it returns true.
   */
  public boolean validateNoticeIsClosed(boolean silent) {
    if (genericNotice != null && genericNotice.getNoteInput() != null) {
      if (!silent) {
        LeoAlert.showWarningAlert(this.getRootPane(), "firstCloseNoticeDialog", null, null, genericNotice.getNoteInput());
      }
      return false;
    }
    return true;
  }

  public void updateTitleLabel(String title){
    if (titleLabel != null) {
      titleLabel.setText(title);
    }
  }

  /**
   * Treats null as 0 and compares both values as floats. Example: (null, 5) gives 0 > 5, which is
   * false; (7L, 6.5) gives 7.0 > 6.5, which is true.
   */
  public boolean isValueTooBig(Number value1, Number value2){
    boolean result;

    Number value1Var = value1;
    Number value2Var = value2;

    if (value1Var == null) {
      value1Var = Integer.valueOf(0);
    }
    if (value2Var == null) {
      value2Var = Integer.valueOf(0);
    }

    result = (value1Var.floatValue() > value2Var.floatValue());
    return result;
  }

  public void preSave() { //dummy for sub-classes
  }

  public boolean isDeath (){
    // Returns false when no manager is set; otherwise case kind 1 counts as death.
    return fManager != null && fManager.getCaseKind() == 1;
  }

  /**
   * Widens the current preferred size once per panel; later calls do nothing, even with a
   * different width. Example: a preferred size of 400x300 and increaseWidth(50) give 450x300, then
   * revalidate lays the panel out again.
   */
  public void increaseWidth(int width) {
      if (!widthIncreased) {
          Dimension dimension = this.getPreferredSize();
          dimension = new Dimension(dimension.width + width, dimension.height);
          this.setPreferredSize(dimension);
          widthIncreased = true;
          this.revalidate();
      }
  }

  /**
   * Marks each open, non-user task as done when AufgabenUtils reports it completed; tasks are
   * never set back to open here. Afterwards a DocumentWindow root refreshes its task icon.
   * Requires a connected manager.
   */
  public void testAufgabenCompletion() {
    List<NamedAufgabe> aufgaben = fManager.queryAllAufgaben();
    for (NamedAufgabe aufgabe : aufgaben) {
      if (!aufgabe.isDone() && aufgabe.getAufgabeType() != NamedAufgabe.USER) {
        String id = aufgabe.getRelativeName();
        boolean isCompleted = AufgabenUtils.isCompleted(id, fManager);
        if (isCompleted) {
          aufgabe.setDone(true);
        }
      }
    }
    if (getRootFrame() instanceof DocumentWindow) {
      ((DocumentWindow)getRootFrame()).updateAufgabenIcon();
    }
  }
}
