/*
 * Builds a read-only Swing summary of Rentenschaden results: a past section, a future section and
 * a total row, topped by a header of column titles and a percentage label. The constructor builds
 * the whole component tree once, using lazily created components. setManager then passes the
 * ObjectSpaceManager to both section panels and writes the "rs_damageincome" quota into the
 * percentage label. Each aboutToBeShown refreshes both sections and sums their reduced total,
 * direct and regress values into the total row. It also sets the hint labels, fills three further
 * fields from LeoRentenschadenTimelinesUtils, and resizes the partition-rule field and its strut
 * for locale and font size.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.MultiLineLabel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This is the Entire Rentenschaden TotalPanel as a single Panel shown in Auswertung page. It
 * includes the EntirePastRentenschadenTotalPanel - a JPanel for Past Rentenschaden Section and
 * the EntireFutureRentenschadenTotalPanel - a JPanel for Future Rentenschaden Section.
 */
public class EntireRentenschadenTotalPanel extends ObjectSpacePanel {

  // Message key of the language dependent "Quotenvorrecht/Quotenteilung" text
  private static final String QUOTENVORRECHT_QUOTENTEILUNG = "QuotenvorrechtQuotenteilung";

  // Text Field Dimension constants starts
  /** Strut Dimension */
  private static final Dimension FR_LONG_DIM_STRUT = new Dimension(51, 5);

  /** Strut Dimension */
  private static final Dimension DE_DIM_LONG_BIG_FONT_STRUT = new Dimension(87, 5);
  /** Strut Dimension */
  private static final Dimension FR_DIM_STRUT = new Dimension(41, 5);
  /** Strut Dimension */
  private static final Dimension DE_DIM_STRUT = new Dimension(97, 5);
  /** Strut Dimension */
  private static final Dimension FR_DIM_LONG_BIG_FONT_STRUT = new Dimension(30, 5);
  /** Strut Dimension */
  private static final Dimension DE_LONG_DIM_STRUT = new Dimension(19, 5);
  /** Strut Dimension */
  private static final Dimension FR_DIM_BIG_FONT_STRUT = new Dimension(67, 5);
  /** Strut Dimension */
  private static final Dimension DE_DIM_BIG_FONT_STRUT = new Dimension(67, 5);

  /** Text Field Dimension for German - Big Font */
  private static final Dimension DE_DIM_BIG_FONT1 = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width,
      GuiKonstanten.TEXT_FIELD_DIM.height + 2);

  /** Text Field Dimension for French - Big Font */
  private static final Dimension FR_DIM_BIG_FONT1 = new Dimension(
      GuiKonstanten.TEXT_FIELD_DIM.width + 91, GuiKonstanten.TEXT_FIELD_DIM.height + 2);

  /** Text Field Dimension for German - Normal Font */
  private static final Dimension DE_DIM1 = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width - 17,
      GuiKonstanten.TEXT_FIELD_DIM.height);

  /** Text Field Dimension for French - Normal Font */
  private static final Dimension FR_DIM1 = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 20,
      GuiKonstanten.TEXT_FIELD_DIM.height);

  /** Long Text Field Dimension for German - Big Font */
  private static final Dimension DE_DIM_LONG_BIG_FONT1 = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 90,
      GuiKonstanten.TEXT_FIELD_DIM.height + 2);

  /** Long Text Field Dimension for French - Big Font */
  private static final Dimension FR_LONG_DIM_BIG_FONT1 = new Dimension(
      GuiKonstanten.TEXT_FIELD_DIM.width + 128, GuiKonstanten.TEXT_FIELD_DIM.height + 2);


  /** Long Text Field Dimension for German - Normal Font. */
  private static final Dimension DE_LONG_DIM1 = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 60,
      GuiKonstanten.TEXT_FIELD_DIM.height);

  /** Long Text Field Dimension for French - Normal Font. */
  private static final Dimension FR_LONG_DIM1 = new Dimension(GuiKonstanten.TEXT_FIELD_DIM.width + 120,
      GuiKonstanten.TEXT_FIELD_DIM.height);


  /**
   * Total-row fields holding past plus future sums; each is created on the first call to its
   * getter and refilled through updateIntegerField on every aboutToBeShown.
   */
  private IntegerField totalReducedDirectDamage;
  private IntegerField totalReducedTotalDamage;
  private IntegerField totalRegressValue;
  private JPanel totalPanel;
  /**
   * Section panels; initialize builds them before it calls getTitlesPanel, which reads the past
   * panel's preferred size.
   */
  private EntirePastRentenschadenTotalPanel entirePastRentenschadenTotalPanel;
  private EntireFutureRentenschadenTotalPanel entireFutureRentenschadenTotalPanel;

  /**
   * Scroll pane that wraps all content; it is the only child added to this panel and is returned
   * by getScrollPane.
   */
  private JScrollPane sp;

  /**
   * Refers to the same JLabel object as percLabel (assigned in getTitlesPanel), so setting its
   * text changes the header percentage.
   */
  private JLabel totalDamageLabel ;

  /**
   * Stays null until setManager runs, which is why aboutToBeShown checks it before reading the
   * quota.
   */
  private ObjectSpaceManager manager ;

  /**
   * New panel to show total rentenschäden
   */
  private JPanel titlesPanel;
  /**
   * Centered percentage label in the header; getLabelFont returns its font.
   */
  private JLabel percLabel;

  /** The Reduced Direct Total Rentenschaden */
  private IntegerField rentenReducedDirectDamage;
  /** The Reduced Total Rentenschaden */
  private IntegerField rentenReducedTotalDamage;
  /** The Reduced Regress Total Rentenschaden. */
  private IntegerField rentenReducedRegressValue;

  /**
   * Partition-rule row: a label, a strut whose width changes, and a read-only text field; the
   * strut and field are resized together on every aboutToBeShown.
   */
  private JLabel teilungsregelLabel;
  private JPanel teilungsregelPanel;
  private JTextField partitionRule;
  private Component partitionStrut;

  /**
   * EntireRentenschadenTotalPanel
   * 
   */
  public EntireRentenschadenTotalPanel() {

    // Builds the complete component tree, including the percentage label that setManager writes
    // into, so setManager can only work after this.
    initialize();

  }

  /**
   * Adjust the TextFieldWidth for the Labels details.
   * @param partitionRule
   * @param fBigFont
   */
  public static void adjustTheTextFieldWidth(JTextField partitionRule, boolean fBigFont) {
    // Chooses one of eight sizes from three yes/no choices: long text (equal to the localized
    // combined message) or not, big font or not, and French default language or not. Any default
    // language other than "fr" gets the German size. Example: French, normal font, long text gives
    // TEXT_FIELD_DIM width plus 120 at normal height; German, big font, short text gives the plain
    // width with height plus 2.
    String partitionRuleTxt = partitionRule.getText();

    Dimension theFrenchDimension;
    Dimension theGermanDimension;
    // The comparison is with the localized message, so the long size is only picked when the text
    // came from DialogMessages in the current language.
    if (DialogMessages.getString(QUOTENVORRECHT_QUOTENTEILUNG).equals(partitionRuleTxt)) {
      // Set Long dimension for the longer word.
      theFrenchDimension = fBigFont ? FR_LONG_DIM_BIG_FONT1 : FR_LONG_DIM1;
      theGermanDimension = fBigFont ? DE_DIM_LONG_BIG_FONT1 : DE_LONG_DIM1;
      partitionRule.setPreferredSize(Locale.getDefault().getLanguage().equals("fr")
          ? theFrenchDimension : theGermanDimension);
    } else {
      // Set normal dimension in all other case.
      theFrenchDimension = fBigFont ? FR_DIM_BIG_FONT1 : FR_DIM1;
      theGermanDimension = fBigFont ? DE_DIM_BIG_FONT1 : DE_DIM1;
      partitionRule.setPreferredSize(Locale.getDefault().getLanguage().equals("fr")
          ? theFrenchDimension : theGermanDimension);
    }
  }

  /**
   * print body
   * 
   * @param manager
   * @param parent
   * @param congruence
   * @param era
   * @param damageID
   * @return always null
   * @throws ReportPrinterException
   */
  public static PrinterObjectContainer printBody(ObjectSpaceManager manager,
      PrinterObjectParent parent, String congruence, int era, final String damageID)
      throws ReportPrinterException {

    // Returns null for every argument and reads none of them.
    return null;
  }

  /**
   * Children refresh first and their fields are read afterwards, so the sums below use the values
   * the sections have just computed.
   */
  @Override
  public void aboutToBeShown() {
    // The past panel is hidden when there is no past Rentenschaden, but its fields are still read
    // below; an empty field counts as zero in updateIntegerField.
    boolean hasPastRentenschaden =
        LeoRentenschadenTimelinesUtils.hasPastRentenschaden(manager) ? true : false;
    entirePastRentenschadenTotalPanel.setVisible(hasPastRentenschaden);
    entirePastRentenschadenTotalPanel.aboutToBeShown();
    entireFutureRentenschadenTotalPanel.aboutToBeShown();
    {
      Integer int1 = entireFutureRentenschadenTotalPanel.getReducedTotalDamage().getValue();
      Integer int2 = entirePastRentenschadenTotalPanel.getReducedTotalDamage().getValue();
      // The past value is passed first and the future value second. Example: past 1200 and future
      // null give 1200.0; both null clear the total field.
      updateIntegerField(getReducedTotalDamage(), int2, int1);
    }
    {
      Integer int1 = entireFutureRentenschadenTotalPanel.getReducedDirectDamage().getValue();
      Integer int2 = entirePastRentenschadenTotalPanel.getReducedDirectDamage().getValue();
      updateIntegerField(getReducedDirectDamage(), int2, int1);
    }
    {
      Integer int1 = entireFutureRentenschadenTotalPanel.getReducedRegressValue().getValue();
      Integer int2 = entirePastRentenschadenTotalPanel.getReducedRegressValue().getValue();
      updateIntegerField(getReducedRegressValue(), int2, int1);
    }

    if (manager != null){
      // The label text set in setManager is replaced here each time the panel is shown. This
      // branch reads the "rs_damageincome" quota, and it is skipped while no manager has been set.
      Object obj = manager.findObject(Queries.getQuotaName("rs_damageincome")).getAttribute("quota", "rs_damageincome"); 
      // The quota object is turned into text by string concatenation. The label then gets a fixed
      // 80 px width with its own height and centered text, matching what setManager does.
      totalDamageLabel.setText(obj + "%");
      Dimension dim = totalDamageLabel.getPreferredSize();
      totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
      totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    // Show the message only if the past is total positive.
    // Interpret null results as 0 for safety.
    int tempInt1 = 0;
    try {
      // getValue returns an Integer; unboxing a null into int throws NullPointerException, which
      // is caught here so the value stays 0.
      tempInt1 = entirePastRentenschadenTotalPanel.getdirectdamage().getValue();
    } catch (NullPointerException ex) {
    }

    int tempInt2 = 0;
    try {
      tempInt2 = entirePastRentenschadenTotalPanel.getReducedDirectDamage().getValue();
    } catch (NullPointerException ex) {
    }

    // The hint appears only when direct damage is negative and reduced direct damage is positive,
    // e.g. -500 and 300. Pairs such as -500 and 0, or 500 and 300, set the label to a single
    // space.
    entirePastRentenschadenTotalPanel.getPositiveDsLabel().setText(
      tempInt1 < 0 && tempInt2 > 0 ? ReportMessages.getString("positveDsNegativeUngedeckt") : " ");

    // Show the message only if the future is total positive.
    // Interpret null results as 0 for safety.
    tempInt1 = 0;
    try {
      tempInt1 = entireFutureRentenschadenTotalPanel.getdirectdamage().getValue();
    } catch (NullPointerException ex) {
    }

    tempInt2 = 0;
    try {
      tempInt2 = entireFutureRentenschadenTotalPanel.getReducedDirectDamage().getValue();
    } catch (NullPointerException ex) {
    }

    // Same rule for the future section, checked independently, so either section, both or neither
    // can show the hint.
    entireFutureRentenschadenTotalPanel.getPositiveDsLabel().setText(
      tempInt1 < 0 && tempInt2 > 0 ? ReportMessages.getString("positveDsNegativeUngedeckt") : " ");



    // Code to set the summary for past + future rentenschaden.
    {
      // These three fields are filled straight from the manager through
      // LeoRentenschadenTimelinesUtils and do not use the section sums computed above.
      Number reducedRentenschadenTotalDamage =
          LeoRentenschadenTimelinesUtils.getReducedTotalRentenschaden(fManager);

      getRentenReducedTotalDamage().setValue(reducedRentenschadenTotalDamage);
    }
    {
      Number reducedRentenschadenDirektDamage =
          LeoRentenschadenTimelinesUtils.getTotalRentenschadenDirectDamage(fManager);
      getRentenReducedDirectDamage().setValue(reducedRentenschadenDirektDamage);
    }
    {
      Number reducedRentenschadenRegressValue =
          LeoRentenschadenTimelinesUtils.getTotalRentenschadenRegress(fManager);
      getRentenReducedRegressValue().setValue(reducedRentenschadenRegressValue);
    }

    // Partition rule starts
    String partitionRuleTxt =
        getQuotenTeilungsregelString(fManager, "rs_damageincome", false);
    // The rule text starts from the non-past query. When past Rentenschaden exists and its rule
    // text differs, the combined "Quotenvorrecht/Quotenteilung" message replaces it; equal texts
    // keep the single rule.
    if (LeoRentenschadenTimelinesUtils.hasPastRentenschaden(fManager)) {
      String partitionRuleFromPastObjectTxt =
          getQuotenTeilungsregelString(fManager, "rs_damageincome", true);
      if (!partitionRuleFromPastObjectTxt.equals(partitionRuleTxt)) {
        partitionRuleTxt = DialogMessages.getString(QUOTENVORRECHT_QUOTENTEILUNG);
      }
    }

    // The text has to be set before the two size adjustments, because both choose their size by
    // comparing this text.
    getPartitionRule().setText(partitionRuleTxt);
    // Adjust the Label element and strut
    adjustTheTextFieldWidth(getPartitionRule(), fManager
        .getLeonardoApplication().isBigFont());
    // Example for German with normal font: short text gives a field of width W-17 and a 97 px
    // strut; long text gives W+60 and 19 px; together that is W+80 or W+79.
    adjustPartitionStrutWidth();

    // Partition rule ends.
    FontUtils.updateComponentTreeUI(this);

  }

  /**
   * Adjust the strut depending on the text in the partition Rule text field.
   */
  private void adjustPartitionStrutWidth() {
    // Uses the same long/short, big-font and locale choice as adjustTheTextFieldWidth, but sizes
    // the strut between the rule label and the field; it reads the text the field already holds.
    String partitionRuleTxt = getPartitionRule().getText();
    boolean fBigFont = fManager.getLeonardoApplication().isBigFont();
    Dimension theFrenchDimension;
    Dimension theGermanDimension;

    if (DialogMessages.getString(QUOTENVORRECHT_QUOTENTEILUNG).equals(partitionRuleTxt)) {
      theFrenchDimension = fBigFont ? FR_DIM_LONG_BIG_FONT_STRUT : FR_LONG_DIM_STRUT;
      theGermanDimension = fBigFont ? DE_DIM_LONG_BIG_FONT_STRUT : DE_LONG_DIM_STRUT;
      partitionStrut.setPreferredSize(Locale.getDefault().getLanguage().equals("fr")
          ? theFrenchDimension : theGermanDimension);
    } else {
      theFrenchDimension = fBigFont ? FR_DIM_BIG_FONT_STRUT : FR_DIM_STRUT;
      theGermanDimension = fBigFont ? DE_DIM_BIG_FONT_STRUT : DE_DIM_STRUT;
      partitionStrut.setPreferredSize(Locale.getDefault().getLanguage().equals("fr")
          ? theFrenchDimension : theGermanDimension);
    }
  }

  /**
   * Returns the TotalDamage
   * 
   * @return IntegerField
   */
  private IntegerField getRentenReducedTotalDamage() {
    // Created on first use, which is in aboutToBeShown; a right-aligned, non-editable result field
    // in RESULTFIELD_COLOR.
    if (rentenReducedTotalDamage == null) {
      rentenReducedTotalDamage = new IntegerField();
      rentenReducedTotalDamage.setName("reducedrententotaldamage");
      rentenReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
      rentenReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);

      rentenReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
      rentenReducedTotalDamage.setEditable(false);
      rentenReducedTotalDamage.setHorizontalAlignment(JTextField.RIGHT);
    }
    return rentenReducedTotalDamage;
  }

  /**
   * Returns the DirectDamage
   * 
   * @return IntegerField
   */
  private IntegerField getRentenReducedDirectDamage() {
    // Same lazy construction as the other result fields; its value comes from
    // getTotalRentenschadenDirectDamage.
    if (rentenReducedDirectDamage == null) {
      rentenReducedDirectDamage = new IntegerField();
      rentenReducedDirectDamage.setName("rentenReducedDirectDamage");
      rentenReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
      rentenReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);

      rentenReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
      rentenReducedDirectDamage.setEditable(false);
      rentenReducedDirectDamage.setHorizontalAlignment(JTextField.RIGHT);
    }
    return rentenReducedDirectDamage;
  }

  /**
   * Returns the RegressValue
   * 
   * @return IntegerField
   */
  private IntegerField getRentenReducedRegressValue() {
    // Same lazy construction; its value comes from getTotalRentenschadenRegress.
    if (rentenReducedRegressValue == null) {
      rentenReducedRegressValue = new IntegerField();
      rentenReducedRegressValue.setName("rentenreducedregressvalue");
      rentenReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
      rentenReducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);

      rentenReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
      rentenReducedRegressValue.setEditable(false);
      rentenReducedRegressValue.setHorizontalAlignment(JTextField.RIGHT);
    }
    return rentenReducedRegressValue;
  }

  /**
   * Updates the TotalIntegerField with value1+value2
   * 
   * or (if both are null) with null
   */
  private void updateIntegerField(IntegerField field, Integer value1, Integer value2) {
    // The field is cleared only when both inputs are null; a single null counts as 0.
    if (value1 == null && value2 == null) {
      // The cast picks the setValue overload that takes a Double.
      field.setValue((Double) null);
    } else {
      int valueInt1 = value1 == null ? 0 : value1.intValue();
      int valueInt2 = value2 == null ? 0 : value2.intValue();
      // valueInt1 is widened to double before the addition, so large sums do not wrap: 2000000000
      // plus 2000000000 gives 4.0E9 rather than a negative int.
      field.setValue(Double.valueOf((double) valueInt1 + valueInt2));
    }
  }

  /**
   * Builds the layout once; the three sections share one GridBagLayout column, and the header sits
   * above it.
   */
  private void initialize() {
    setName("ReportsDamagePanel");
    setLayout(new BorderLayout());

    JPanel innerPanel = new JPanel();
    innerPanel.setLayout(new GridBagLayout());

    {
      // Absch1ussliche Schaden (vom Scadensdatum bis und mit Abschlussdatum)
      GridBagConstraints c = new GridBagConstraints();
      // Rows 0, 1 and 2 all stretch horizontally with weightx 1 and 4 px insets on top, left and
      // right, so the sections share one width.
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.weightx = 1;
      c.insets = new Insets(4, 4, 0, 4);
      // Created before getTitlesPanel runs at the end of this method, since that method reads this
      // panel's preferred size.
      entirePastRentenschadenTotalPanel = new EntirePastRentenschadenTotalPanel();
      innerPanel.add(entirePastRentenschadenTotalPanel, c);
    }
    {
      // Zukünftige Schäden (ab Vergleichsjahr und 0..n)
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.weightx = 1;
      c.insets = new Insets(4, 4, 0, 4);
      entireFutureRentenschadenTotalPanel = new EntireFutureRentenschadenTotalPanel();
      innerPanel.add(entireFutureRentenschadenTotalPanel, c);
    }
    {
      // Total

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.weightx = 1;
      c.insets = new Insets(4, 4, 0, 4);
      innerPanel.add(getTotalPanel(), c);
    }

    // Header on top and rows below. panel2 holds the content at NORTH, so BorderLayout keeps it at
    // its preferred height at the top of the scroll viewport instead of stretching it.
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(getTitlesPanel(), BorderLayout.NORTH);
    panel.add(innerPanel, BorderLayout.CENTER);
    final JPanel panel2 = new JPanel(new BorderLayout());
    panel2.add(panel, BorderLayout.NORTH);
    sp = new JScrollPane(panel2);
    add(sp, BorderLayout.CENTER);

  }

  /**
   * Accessor for the Scrollpan
   * @return  JScrollPane
   */
  public JScrollPane getScrollPane() {
    return sp;
  }

  private JPanel getTotalPanel() {
    if (totalPanel == null) {

      // The three total fields run left to right with 30 px struts between them: reduced total,
      // direct, then regress. This is the same order as the header titles.
      JPanel gesamtschadenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      gesamtschadenPanel.add(getReducedTotalDamage());
      gesamtschadenPanel.add(Box.createHorizontalStrut(30));
      gesamtschadenPanel.add(getReducedDirectDamage());
      gesamtschadenPanel.add(Box.createHorizontalStrut(30));
      gesamtschadenPanel.add(getReducedRegressValue());

      TitledBorder totalBorder = BorderFactory.createTitledBorder(ReportMessages
          .getString("entire.total"));
      totalPanel = new JPanel();
      // Borders from outside in: 5 px empty space on left and right, the titled "entire.total"
      // border, then 5 px empty space at the bottom.
      Border compoundBorderTotal = BorderFactory.createCompoundBorder(totalBorder, BorderFactory
          .createEmptyBorder(0, 0, 5, 0));
      totalPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5,
          0, 5), compoundBorderTotal));
      totalPanel.setLayout(new BorderLayout());

      JPanel aPanelForHorizontalLayout = new JPanel(new BorderLayout());
      aPanelForHorizontalLayout.add(gesamtschadenPanel, BorderLayout.NORTH);

      // The result fields sit on the right (EAST) and the partition-rule row on the left (WEST) of
      // the total panel.
      totalPanel.add(aPanelForHorizontalLayout, BorderLayout.EAST);
      teilungsregelPanel = getTeilungsregelPanel();
      totalPanel.add(teilungsregelPanel, BorderLayout.WEST);

    }
    return totalPanel;
  }

  /**
   * This method initializes teilungsregelPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getTeilungsregelPanel() {
    if (teilungsregelPanel == null) {
      teilungsregelPanel = new JPanel();
      teilungsregelPanel.setLayout(new GridBagLayout());

      // The label goes in column 0 and the partition-rule field in column 2, both anchored west.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      teilungsregelPanel.add(getTeilungsregelLabel(), constraints);

      // Strut
      constraints.gridx = 1;
      // The 20 px starting width is replaced by adjustPartitionStrutWidth on every aboutToBeShown.
      partitionStrut = Box.createHorizontalStrut(20);
      teilungsregelPanel.add(partitionStrut);

      constraints.gridx = 2;
      constraints.anchor = GridBagConstraints.WEST;
      teilungsregelPanel.add(getPartitionRule(), constraints);
    }
    return teilungsregelPanel;
  }

  /**
   * This method initializes partitionRule
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getPartitionRule() {
    if (partitionRule == null) {
      // Starts empty at TEXT_FIELD_DIM and read-only; aboutToBeShown sets the rule text and then
      // resizes the field to fit it.
      partitionRule = new JTextField();
      partitionRule.setName("partition_rule");
      partitionRule.setText("");
      partitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
      partitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
      partitionRule.setHorizontalAlignment(JTextField.LEFT);
      partitionRule.setEditable(false);
    }
    return partitionRule;
  }

  /**
   * This method initializes teilungsregelLabel
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getTeilungsregelLabel() {
    // The caption text comes from ReportMessages once, when the label is first created.
    if (teilungsregelLabel == null) {
      teilungsregelLabel = new JLabel();
      teilungsregelLabel.setName("teilungsregel_label");
      teilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
    }
    return teilungsregelLabel;
  }


  /**
   * Lazily created total-row field for the summed direct damage; it is read-only and right-aligned
   * like the other result fields.
   */
  private IntegerField getReducedDirectDamage() {
    if (totalReducedDirectDamage == null) {
      totalReducedDirectDamage = new IntegerField();

      totalReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
      totalReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);

      totalReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
      totalReducedDirectDamage.setEditable(false);
      totalReducedDirectDamage.setHorizontalAlignment(JTextField.RIGHT);

    }
    return totalReducedDirectDamage;
  }
  /**
   * Lazily created total-row field for the summed reduced total damage.
   */
  private IntegerField getReducedTotalDamage() {
    if (totalReducedTotalDamage == null) {
      totalReducedTotalDamage = new IntegerField();

      totalReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
      totalReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);

      totalReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
      totalReducedTotalDamage.setEditable(false);
      totalReducedTotalDamage.setHorizontalAlignment(JTextField.RIGHT);


    }
    return totalReducedTotalDamage;
  }

  /**
   * Lazily created total-row field for the summed regress value.
   */
  private IntegerField getReducedRegressValue() {
    if (totalRegressValue == null) {
      totalRegressValue = new IntegerField();

      totalRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
      totalRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);

      totalRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
      totalRegressValue.setEditable(false);
      totalRegressValue.setHorizontalAlignment(JTextField.RIGHT);

    }
    return totalRegressValue;
  }

  /**
   * A new panel to show Percentage and Gesamtschaden etc.
   * The width of the left part is taken from the past panel plus some padding.
   * 
   * @return The JPanel containing Percentage and Gesamtschaden etc.
   */
  private JPanel getTitlesPanel() {
    // Built once; the right part holds the three column titles and the left part holds the "100%"
    // caption.
    if (titlesPanel == null) {
      titlesPanel = new JPanel();
      titlesPanel.setLayout(new BorderLayout());
      JPanel reducedDamagesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      {
        JPanel panel1 = new JPanel(new BorderLayout());
        JLabel gesamtschadred = new JLabel(ReportMessages.getString("gesamtschadred"));
        {
          Dimension dim = gesamtschadred.getPreferredSize();
          // The title columns are 120, 110 and 80 px wide, for the reduced total, direct damage
          // and regress value.
          gesamtschadred.setPreferredSize(new Dimension(120, dim.height));
        }
        panel1.add(gesamtschadred,BorderLayout.NORTH);
        percLabel = new JLabel(" ");
        percLabel.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel panel9 = new JPanel(new BorderLayout());
        panel9.add(percLabel,BorderLayout.WEST);
        panel1.add(panel9,BorderLayout.SOUTH);
        JPanel panel8 = new JPanel(new BorderLayout());
        panel8.add(panel1,BorderLayout.WEST);
        panel8.setPreferredSize(new Dimension(120, 30));
        reducedDamagesPanel.add(panel8);
        // From here on totalDamageLabel and percLabel point to the same label, which setManager
        // and aboutToBeShown fill with the quota.
        totalDamageLabel = percLabel;
      }
      {
        JLabel label = new JLabel();
        label.setText(ReportMessages.getString("direktschad"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(110, 30));
        panel.add(label,BorderLayout.NORTH);
        reducedDamagesPanel.add(panel);
      }
      {
        JLabel label = new JLabel();
        label.setText(ReportMessages.getString("regresswert"));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize( new Dimension(80, 30));
        panel.add(label,BorderLayout.NORTH);
        reducedDamagesPanel.add(panel);
      }
      
      titlesPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
      titlesPanel.add(reducedDamagesPanel,BorderLayout.EAST);
      JPanel yearsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      {
        MultiLineLabel label = new MultiLineLabel(0,0);
        label.setCanTrim(false);
        label.setText("\n" + "100%");
        label.setPreferredSize(new Dimension(60, 30));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // The "100%" text is centered in a 60 px wide label; the label added at NORTH holds a
        // single space above it.
        JLabel nylabel = new JLabel("100%");
        JPanel panel = new JPanel(new BorderLayout());
        Dimension dim = nylabel.getPreferredSize();
        nylabel.setPreferredSize(new Dimension(60, dim.height));
        nylabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        panel.add(new JLabel(" "), BorderLayout.NORTH);
        panel.add(nylabel,BorderLayout.SOUTH);
        
        JPanel aPanelForHorizontalLayout2 = new JPanel(new BorderLayout());
        aPanelForHorizontalLayout2.add(panel,BorderLayout.EAST);
        
        yearsPanel.add(aPanelForHorizontalLayout2);
      }
      
      // Requires entirePastRentenschadenTotalPanel to exist already; initialize creates it before
      // calling this method.
      Dimension dim = entirePastRentenschadenTotalPanel.getJPanel1().getPreferredSize();
      {
        yearsPanel.setPreferredSize(new Dimension(dim.width+5,dim.height)); // current + 5 px padding
      }
      
      titlesPanel.add(yearsPanel, BorderLayout.WEST);
    }
    return titlesPanel;
  }

  /**
   * Does nothing when an object changes; the displayed values are only recomputed in
   * aboutToBeShown.
   */
  @Override
  public void objectChanged(final NamedObject theObject) {
    // nothing
  }

  /**
   * Preference changes are passed on to both section panels, and then the controller's congruence
   * is set to "rs_damageincome".
   */
  @Override
  public void updateFromPrefs() {
    // Call the super class first
    super.updateFromPrefs();
    entirePastRentenschadenTotalPanel.updateFromPrefs();
    entireFutureRentenschadenTotalPanel.updateFromPrefs();
    fController.setCongruence("rs_damageincome");
  }
  
  @Override
  public void setManager (ObjectSpaceManager manager){
    // Both section panels get the manager before super.setManager is called. The quota is then
    // read through findObject and getAttribute, whose result is used directly as the label text.
    this.manager = manager;
    entirePastRentenschadenTotalPanel.setManager(manager);
    entireFutureRentenschadenTotalPanel.setManager(manager);
    super.setManager(manager) ;
    Object obj = manager.findObject(Queries.getQuotaName("rs_damageincome"))
    .getAttribute("quota", "rs_damageincome"); 
    totalDamageLabel.setText(obj + "%");
    Dimension dim = totalDamageLabel.getPreferredSize();
    totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
    totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
  }
  
  /**
   * Returns the font of the header percentage label; the constructor always creates that label, so
   * the result is available as soon as the panel exists.
   */
  public Font getLabelFont (){
    return percLabel.getFont();
  }
}
