/*
 * Collects the income figures for a "Bestimmen" calculation in a modal wizard with up to three
 * card pages, then writes the result back into the DeathUvgInputRechner. The header derives an
 * observation period from the rechner's UT/TT calendar, running from one year back up to the day
 * before. The year panels are built from those calendars, so the header must exist before the
 * cards. Page one covers the period's starting year, page two its ending year (only when the
 * period crosses a year boundary) and page three the dynamisierung. Next and Back move between
 * cards and pass each page's totals forward, and OK stores the entered values in the rechner so
 * that a later dialog can restore them.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog that gathers required info and performs "Bestimmen"
 */
public final class DeathUvgBestimmenDialog extends JDialog {
  /**
   * Card names under which the three pages are registered in cardsPanel and shown by handleNext
   * and handleBack.
   */
  private static final String PAGE_ONE = "page1";
  private static final String PAGE_TWO = "page2";
  private static final String PAGE_THREE = "page3";

  private static final int PAGE1_MODE = 1; // ut / 1st line
  private static final int PAGE2_MODE = 2; // ut+1 / 2nd line
  private static final int PAGE3_MODE = 3; // dynamisierung

  private DeathUvgInputRechner rechner;

  private Frame owner;

  private JButton okButton;

  private JButton backButton;

  private JButton nextButton;

  private JPanel centerPanel;

  private JPanel headerPanel;

  private JLabel utLabel;

  private DateField utField;

  private JPanel titlePanel;

  private JLabel rentenbeginnLabel;

  private DateField rentenbeginnField;

  private JLabel observationPeriodLabel;

  private DateField observedPeriodFrom;

  /**
   * Copy of the rechner's UT/TT calendar taken in the constructor; both observation-period ends
   * are derived from it, so it must be set before initialize runs.
   */
  private Calendar utTtCal;

  private DateField observedPeriodTo;

  private DeathBestimmenYearIncomePanel upperYearPanel;

  /**
   * Created only when the observation period spans two calendar years and null otherwise;
   * getBestimmenValuesVec, updateYearsResultFields and updateWithFormerValues use that null as the
   * single-year signal.
   */
  private DeathBestimmenYearIncomePanel lowerYearPanel;

  /**
   * Start of the observation period, one year before utTtCal; it is set as a side effect of
   * getObservedPeriodFrom, so it is null until the header panel has been built. Example: a utTtCal
   * of 15 Mar 2020 gives 15 Mar 2019.
   */
  private Calendar observationPeriodFromCal;

  /**
   * End of the observation period, the day before utTtCal (15 Mar 2020 gives 14 Mar 2020); like
   * the start, it is set only when the header is built.
   */
  private Calendar observationPeriodToCal;

  private JPanel pageOnePanel;

  private JPanel pageTwoPanel;

  private JPanel pageThreePanel;

  private JPanel cardsPanel;

  /**
   * Third page's panel, built for the year of the period end; it receives the carried-over totals
   * in handleNext and writes the Rentenverdienst into the rechner in handleOk.
   */
  private DeathBestimmenYearIncomePanel dynamisierungPanel;

  /**
   * indicates which dialog are we currently showing
   */
  private int mode = DeathUvgBestimmenDialog.PAGE1_MODE;

  public DeathUvgBestimmenDialog(final Frame owner, final DeathUvgInputRechner rechner) {
    super(owner);

    this.rechner = rechner;
    this.owner = owner;
    // Must precede initialize(), because the observation-period fields are computed from utTtCal
    // while the header is built.
    utTtCal = this.rechner.getUtTtCal();

    // setModal(true) selects the default modal type; the next call replaces it with document
    // modality, so only windows sharing this dialog's top-level ancestor are blocked.
    setModal(true);
    setModalityType(ModalityType.DOCUMENT_MODAL);

    initialize();

    // eventually update with former values
    final List<Object> savedValues = rechner.getBestimmenValuesVec();
    // Restoring runs after initialize() so that the year panels it fills already exist; a null
    // list means no values were saved before.
    if (savedValues != null) {
      updateWithFormerValues(savedValues);
    }

  }

  /**
   * Builds the content once as a scrollable card area above a right-aligned button row, then
   * packs, caps the height and centres the dialog on the owner.
   */
  private void initialize() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle(LeonardoMessages.getString("uvgivBestimmen.title"));

    final JPanel panel = new JPanel(new BorderLayout());

    panel.add(new JScrollPane(getCenterPanel()), BorderLayout.CENTER);
    panel.add(getButtonsPanel(), BorderLayout.SOUTH);

    setContentPane(panel);

    pack();

    // resize if too large
    final Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    final Dimension dim = getSize();
    // Keeps the dialog 20 pixels shorter than the screen, and the scroll pane around the centre
    // panel takes up the overflow; the packed width is left as it is.
    if (dim.height > (screenDim.height - 20)) {
      setSize(new Dimension(dim.width, screenDim.height - 20));
    }

    FrameUtils.center(owner, this);
  }

  private JPanel getCenterPanel() {
    if (centerPanel == null) {
      centerPanel = new JPanel(new BorderLayout());
      final JPanel northPanel = new JPanel(new BorderLayout());
      // Title and header go in first, because building the header sets observationPeriodFromCal
      // and observationPeriodToCal, which the page panels below read to pick their years.
      northPanel.add(getTitlePanel(), BorderLayout.NORTH);
      northPanel.add(getHeaderPanel(), BorderLayout.WEST);
      centerPanel.add(northPanel, BorderLayout.NORTH);
      // Cards are added in wizard order, and CardLayout shows the first one added, so page one is
      // visible when the dialog opens.
      cardsPanel = new JPanel(new CardLayout());
      cardsPanel.add(getPageOnePanel(), PAGE_ONE);
      cardsPanel.add(getPageTwoPanel(), PAGE_TWO);
      cardsPanel.add(getPageThreePanel(), PAGE_THREE);
      centerPanel.add(cardsPanel, BorderLayout.CENTER);
    }
    return centerPanel;
  }

  private JPanel getPageOnePanel() {
    if (pageOnePanel == null) {
      pageOnePanel = new JPanel(new BorderLayout());
      pageOnePanel.add(getUpperYearPanel(), BorderLayout.NORTH);
    }
    return pageOnePanel;
  }

  private JPanel getPageTwoPanel() {
    if (pageTwoPanel == null) {
      pageTwoPanel = new JPanel(new BorderLayout());
      // In a single-year period this page stays an empty panel; the wizard never shows it, because
      // handleNext and handleBack skip it.
      if (hasTwoBestimmenYears()) {
        pageTwoPanel.add(getLowerYearPanel(), BorderLayout.NORTH);
      }
    }
    return pageTwoPanel;
  }

  private JPanel getPageThreePanel() {
    if (pageThreePanel == null) {
      pageThreePanel = new JPanel(new BorderLayout());
      pageThreePanel.add(getDynamisierungPanel(), BorderLayout.NORTH);
    }
    return pageThreePanel;
  }

  private DeathBestimmenYearIncomePanel getDynamisierungPanel() {
    if (dynamisierungPanel == null) {

      dynamisierungPanel =
          new DeathBestimmenYearIncomePanel(observationPeriodToCal.get(Calendar.YEAR), rechner, this, false, true);
    }
    return dynamisierungPanel;
  }

  private JPanel getTitlePanel() {
    if (titlePanel == null) {
      titlePanel = new JPanel(new BorderLayout());
      titlePanel.add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.firstTitle")), BorderLayout.WEST);
      titlePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
    return titlePanel;
  }

  private JPanel getHeaderPanel() {
    if (headerPanel == null) {
      headerPanel = new JPanel();
      headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      headerPanel.setLayout(new GridBagLayout());
      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(2, 2, 2, 2);
      headerPanel.add(getTtLabel(), constraints);
      constraints.gridx = 1;
      headerPanel.add(getUt(), constraints);
      constraints.gridx = 0;
      constraints.gridy = 1;
      headerPanel.add(getRentenbeginnLabel(), constraints);
      constraints.gridx = 1;
      headerPanel.add(getRentenbeginn(), constraints);
      constraints.gridx = 2;
      constraints.gridy = 0;
      constraints.gridheight = 2;
      constraints.insets = new Insets(0, 20, 0, 5);
      headerPanel.add(getObservedPeriodLabel(), constraints);
      constraints.gridx = 3;
      constraints.insets = new Insets(0, 5, 0, 0);
      headerPanel.add(getObservedPeriodFrom(), constraints);
      constraints.gridx = 4;
      headerPanel.add(new JLabel(LeonardoMessages.getString("bis").toLowerCase()), constraints);
      constraints.gridx = 5;
      headerPanel.add(getObservedPeriodTo(), constraints);
    }
    return headerPanel;
  }

  /**
   * Panel for the starting year of the observation period; it is the only year panel created with
   * the fourth constructor flag set to true.
   */
  private DeathBestimmenYearIncomePanel getUpperYearPanel() {
    if (upperYearPanel == null) {
      upperYearPanel =
          new DeathBestimmenYearIncomePanel(observationPeriodFromCal.get(Calendar.YEAR), rechner, this, true, false);
    }
    return upperYearPanel;
  }

  private DeathBestimmenYearIncomePanel getLowerYearPanel() {
    if (lowerYearPanel == null) {
      lowerYearPanel =
          new DeathBestimmenYearIncomePanel(observationPeriodToCal.get(Calendar.YEAR), rechner, this, false, false);
    }
    return lowerYearPanel;
  }

  private JLabel getObservedPeriodLabel() {
    if (observationPeriodLabel == null) {
      observationPeriodLabel = new JLabel(LeonardoMessages.getString("uvgivBestimmen.observationPeriod"));
    }
    return observationPeriodLabel;
  }

  private JLabel getRentenbeginnLabel() {
    if (rentenbeginnLabel == null) {
      rentenbeginnLabel = new JLabel();
      rentenbeginnLabel.setText(LeonardoMessages.getString("inputRechner.von"));
    }
    return rentenbeginnLabel;
  }

  private JLabel getTtLabel() {
    if (utLabel == null) {
      utLabel = new JLabel();
      final Calendar ttCal = rechner.getTtCal();
      final Calendar utTtCal = rechner.getUtTtCal();

      // The label reads accident date when the UT/TT calendar lies before the TT calendar, and
      // death date otherwise; getUt uses the same test to pick which stored value to display.
      utLabel.setText(utTtCal.before(ttCal) ? LeonardoMessages.getString("accidentdate") : LeonardoMessages
                      .getString("deathdate"));
    }
    return utLabel;
  }

  private DateField getUt() {
    if (utField == null) {
      utField = new DateField(true, false);
      utField.setName("ut");
      utField.setBackground(LeoColors.RESULTFIELD_COLOR);
      utField.setColumns(8);
      utField.setEditable(false);
      final Calendar ttCal = rechner.getTtCal();
      final Calendar utTtCal = rechner.getUtTtCal();

      // Reads the date from the rechner's manager under the key that matches the label chosen in
      // getTtLabel.
      utField.setValue(rechner.getManager().getValue(utTtCal.before(ttCal) ? "accidentdate" : "deathdate"));
    }
    return utField;
  }

  private DateField getRentenbeginn() {
    if (rentenbeginnField == null) {
      rentenbeginnField = new DateField(true, false);
      rentenbeginnField.setName("rentenbeginn");
      rentenbeginnField.setBackground(LeoColors.RESULTFIELD_COLOR);
      rentenbeginnField.setColumns(8);
      rentenbeginnField.setEditable(false);
      final Calendar cal = Calendar.getInstance();
      // The rechner hands out a Date, so it is wrapped in a fresh Calendar for the field.
      cal.setTime(rechner.getRentenBeginn());
      rentenbeginnField.setValue(cal);
    }
    return rentenbeginnField;
  }

  private DateField getObservedPeriodFrom() {
    if (observedPeriodFrom == null) {
      observedPeriodFrom = new DateField(true, false);
      observedPeriodFrom.setName("observedPeriodFrom");
      observedPeriodFrom.setBackground(LeoColors.RESULTFIELD_COLOR);
      observedPeriodFrom.setColumns(8);
      observedPeriodFrom.setEditable(false);
      // Working on a separate Calendar keeps utTtCal itself unchanged by the subtraction below.
      observationPeriodFromCal = Calendar.getInstance();
      observationPeriodFromCal.setTime(utTtCal.getTime());
      observationPeriodFromCal.add(Calendar.YEAR, -1);

      observedPeriodFrom.setValue(observationPeriodFromCal);
    }
    return observedPeriodFrom;
  }

  private DateField getObservedPeriodTo() {
    if (observedPeriodTo == null) {
      observedPeriodTo = new DateField(true, false);
      observedPeriodTo.setName("observedPeriodTo");
      observedPeriodTo.setBackground(LeoColors.RESULTFIELD_COLOR);
      observedPeriodTo.setColumns(8);
      observedPeriodTo.setEditable(false);
      observationPeriodToCal = Calendar.getInstance();
      observationPeriodToCal.setTime(utTtCal.getTime());
      // Calendar.add rolls across year boundaries. A UT/TT date of 1 Jan 2020 gives 31 Dec 2019
      // here and 1 Jan 2019 as the start, so both ends fall in 2019 and the period counts as one
      // year.
      observationPeriodToCal.add(Calendar.DAY_OF_YEAR, -1);
      observedPeriodTo.setValue(observationPeriodToCal);
    }
    return observedPeriodTo;
  }

  /**
   * Create the cancel-ok panel and buttons
   */
  private JPanel getButtonsPanel() {
    final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    final JButton cancelButton =
        new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
    cancelButton.addActionListener(e -> {
      handleCancel();
    });

    okButton =
        new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
    okButton.addActionListener(e -> {
      handleOk();
    });
    // The starting button state matches page one: Next only, with Back and OK disabled until a
    // later page is reached.
    okButton.setEnabled(false);

    backButton =
        new JButton(InputMessages.getString("sake.button.back"));
    backButton.addActionListener(e -> {
      handleBack();
    });
    backButton.setEnabled(false);

    nextButton =
        new JButton(InputMessages.getString("sake.button.next"));
    nextButton.addActionListener(e -> {
      handleNext();
    });

    panel.add(backButton);
    panel.add(nextButton);
    panel.add(okButton);
    panel.add(cancelButton);
    return panel;
  }

  /**
   * Advances one page and refreshes the target page from the pages before it; the totals are
   * copied at the moment of switching, so the target page reflects the earlier pages as they stood
   * when Next was pressed.
   */
  private void handleNext() {
    final CardLayout cl = (CardLayout) cardsPanel.getLayout();
    if (mode == PAGE1_MODE) {
      // With two years, page two follows and its upper carry-over is the upper panel's davon
      // result; Next stays enabled so page three can still be reached.
      if (hasTwoBestimmenYears()) {
        mode = PAGE2_MODE;
        // update upper uebertrag position from first bestimmen report
        getLowerYearPanel().updateUpperUebertrag(getUpperYearResult());
        cl.show(cardsPanel, PAGE_TWO);
        nextButton.setEnabled(true);
        okButton.setEnabled(false);
      }
      else {
        // The single-year case jumps straight to page three; getLowerYearResult returns null here,
        // so the lower carry-over is passed as null.
        mode = PAGE3_MODE;
        getDynamisierungPanel().updateUpperUebertrag(getUpperYearResult());
        getDynamisierungPanel().updateLowerUebertrag(getLowerYearResult());
        getDynamisierungPanel().updateYearsResult(getYearsResult());
        cl.show(cardsPanel, PAGE_THREE);
        nextButton.setEnabled(false);
        okButton.setEnabled(true);
      }
      backButton.setEnabled(true);
    }
    else {
      // Reached from page two. The dynamisierung page gets both davon results and the combined
      // years result read from the lower panel.
      mode = PAGE3_MODE;
      cl.show(cardsPanel, PAGE_THREE);
      getDynamisierungPanel().updateUpperUebertrag(getUpperYearResult());
      getDynamisierungPanel().updateLowerUebertrag(getLowerYearResult());
      getDynamisierungPanel().updateYearsResult(getYearsResult());
      nextButton.setEnabled(false);
      backButton.setEnabled(true);
      okButton.setEnabled(true);
    }
  }

  /**
   * Mirrors handleNext: page three goes back to page two or, in a single-year period, straight to
   * page one, and page two goes to page one; OK is disabled whenever page three is left.
   */
  private void handleBack() {
    final CardLayout cl = (CardLayout) cardsPanel.getLayout();
    if (mode == PAGE3_MODE) {
      if (hasTwoBestimmenYears()) {
        mode = PAGE2_MODE;
        cl.show(cardsPanel, PAGE_TWO);
        backButton.setEnabled(true);
      }
      else {
        mode = PAGE1_MODE;
        cl.show(cardsPanel, PAGE_ONE);
        backButton.setEnabled(false);
      }
      okButton.setEnabled(false);
      nextButton.setEnabled(true);
    }
    else {
      mode = PAGE1_MODE;
      cl.show(cardsPanel, PAGE_ONE);
      nextButton.setEnabled(true);
      backButton.setEnabled(false);
      okButton.setEnabled(false);
    }
  }

  /**
   * Closes without writing anything to the rechner, so values saved earlier remain as they were.
   */
  private void handleCancel() {
    setVisible(false);
    dispose();
  }

  private void handleOk() {

    // When the rechner reports isRed, the user must confirm the override warning; any other answer
    // returns with the dialog still open and nothing changed.
    if (rechner.isRed()) {
      final int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
      if (result != JOptionPane.OK_OPTION) {
        // undo ok operation
        return;
      }
    }

    // The Rentenverdienst and the saved values are written only after any confirmation, so
    // declining the warning leaves the rechner untouched.
    getDynamisierungPanel().updateRechnerRentenverdienst();

    final List<Object> bestimmenValues = getBestimmenValuesVec();
    rechner.setBestimmenValuesVec(bestimmenValues);

    setVisible(false);
    dispose();
  }

  /**
   * Collects the values entered in this dialog so they can be stored in the rechner and restored later
   */
  private List<Object> getBestimmenValuesVec() {
    // The restore code relies on this layout: index 0 holds the Rentenbeginn, index 1 the upper
    // panel's values and index 2 the lower panel's values, the last only in a two-year period. For
    // example, a single-year period saves a list of two entries.
    final List<Object> vec = new ArrayList<Object>();
    vec.add(rechner.getRentenBeginn());
    vec.add(upperYearPanel.getValues());
    if (lowerYearPanel != null) {
      vec.add(lowerYearPanel.getValues());
    }
    return vec;
  }

  /**
   * True when the two period ends fall in different calendar years, e.g. 15 Mar 2019 to 14 Mar
   * 2020; both calendars are null until the header is built.
   */
  public boolean hasTwoBestimmenYears() {
    final int fromYear = observationPeriodFromCal.get(Calendar.YEAR);
    final int toYear = observationPeriodToCal.get(Calendar.YEAR);

    return fromYear != toYear;
  }

  public Calendar getObservationPeriodFromCalendar() {
    return observationPeriodFromCal;
  }

  public Calendar getObservationPeriodToCalendar() {
    return observationPeriodToCal;
  }

  /**
   * Updates the annual result fields from the current yearly results
   */
  public void updateYearsResultFields() {
    // The years total goes into the panel for the last year. In a two-year period the lower panel
    // gets the sum of both davon results; otherwise the upper panel gets its own davon result, and
    // getYearsResult reads from that same panel.
    final Float upperDavonResult = upperYearPanel.getDavonResult();

    if (lowerYearPanel != null) {
      final Float lowerDavonResult = lowerYearPanel.getDavonResult();
      lowerYearPanel.updateYearsResult(MathUtils.addFloat(upperDavonResult, lowerDavonResult));
    }
    else {
      upperYearPanel.updateYearsResult(upperDavonResult);
    }

  }

  /**
   * Reads the list in the layout written by getBestimmenValuesVec, and the casts assume that
   * layout.
   */
  private void updateWithFormerValues(final List<Object> formerValues) {
    final Date savedRentenBeginn = (Date) formerValues.get(0);
    final Date rentenBeginn = rechner.getRentenBeginn();
    // Saved panel values are discarded when the Rentenbeginn has changed since they were stored,
    // so the panels keep their fresh state.
    if (rentenBeginn.equals(savedRentenBeginn)) {
      // only restore if the Rentenbeginn is unchanged
      final List<Object> upperPanelValues = (List<Object>) formerValues.get(1);
      upperYearPanel.updateWithFormerValues(upperPanelValues);
      if (lowerYearPanel != null) {
        // Index 2 is read only when a lower panel exists in this dialog.
        final List<Object> lowerPanelValues = (List<Object>) formerValues.get(2);
        lowerYearPanel.updateWithFormerValues(lowerPanelValues);
      }
    }
  }

  private Float getUpperYearResult() {
    return getUpperYearPanel().getDavonResult();
  }

  /**
   * Null stands for the absent second year, and the dynamisierung panel receives it as its lower
   * carry-over in the single-year case.
   */
  private Float getLowerYearResult() {
    if (!hasTwoBestimmenYears()) {
      return null;
    }
    return getLowerYearPanel().getDavonResult();
  }

  /**
   * Matches updateYearsResultFields, which writes the total to the lower panel in a two-year
   * period and to the upper panel otherwise.
   */
  private Float getYearsResult() {
    if (hasTwoBestimmenYears()) {
      return getLowerYearPanel().getYearsResult();
    }
    return getUpperYearPanel().getYearsResult();
  }
}
