/*
 * Builds a Swing panel that collects one year's income in itemized rows, sums them into a year
 * total, and scales that total to the share of days falling inside an observation period; a second
 * mode applies yearly percentage increases to a multi-year result instead. The constructor picks
 * one of two layouts. In the income layout each MultiplyFourPanel or KinderFamZulagenPanel feeds
 * its result FloatField, and an action on that field recomputes the total through updateYearResult
 * and updateDavonYearResult, which then notify the UvgivBestimmenDialog. In the dynamisierung
 * layout the dialog pushes combined values back through updateYearsResult, updateYearsResultField
 * and the Uebertrag setters, and handleDynamisierung compounds them into the final total that
 * updateRechnerRentenverdienst hands to the UvgivInputRechner. getValues and
 * updateWithFormerValues save and restore the inputs as nested lists whose positions must match
 * exactly.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Each instance covers the single calendar year passed to the constructor; isUpperPanel decides
 * whether that year holds the start or the end of the observation period.
 */
public class BestimmenYearIncomePanel extends JPanel {

  /**
   * Column width given to the read-only result and total fields and to the free caption field of
   * this panel.
   */
  public static final int FIELD_COLUMNS = 7;

  private static final String UVG_IV_BESTIMMEN_UEBERTRAG = "uvgivBestimmen.uebertrag";

  /**
   * Base preferred height in pixels of the vertical separator between the income rows and the year
   * total; getVerticalLine adds 6 for the big font, giving 187.
   */
  private static final int SP_HEIGHT = 181;
  private int year;
  private MultiplyFourPanel grundlohnFields;
  private MultiplyFourPanel akkordProvisionFields;
  private MultiplyFourPanel ferienFeiertagsFields;
  private MultiplyFourPanel naturallohnFields;
  private MultiplyFourPanel gratifikationFields;
  private KinderFamZulagenPanel kinderFamZulagenPanel;
  private FloatField grundlohnResult;
  private FloatField akkordProvisionResult;
  private FloatField kinderFamilieZulagenResult;
  private FloatField ferienFeiertagsResult;
  private FloatField naturallohnResult;
  private FloatField gratifikationResult;
  private JTextField generalIncomeField;
  private MultiplyFourPanel generalFields;
  private FloatField generalResult;
  private JSeparator sepa1;
  private JSeparator sepa2;
  private JSeparator sepa3;
  private JSeparator sepa4;
  private UvgivInputRechner rechner;
  private FloatField yearResult;
  private UvgivBestimmenDialog uvgivBestimmenDialog;
  private JLabel davonLabel;
  /**
   * True for the year in which the observation period starts; false adds a row 0 for the
   * carried-over value of year - 1 and shifts every income row down by one.
   */
  private boolean isUpperPanel = false;
  private FloatField davonYearResult;
  private JSeparator sepa5;
  private JSeparator sepa6;
  private FloatField yearsResultField;
  private JLabel rentenverdienstUtLabel;
  private Component bigDavonStrut;
  private JLabel dynamisierungLabel;
  private ButtonGroup group;
  private JRadioButton noDynamisierungRadioButton;
  private JLabel percentIncLabel;
  private JPanel dynamisierungButtonsPanel;
  private JRadioButton bfsDynamisierungRadioButton;
  private JRadioButton individualDynamisierungRadioButton;
  /**
   * Parallel lists with one entry per year from dynamisierungStart to dynamisierungEnd; index i -
   * dynamisierungStart holds that year's percentage field and the value after its increase.
   */
  private ArrayList<FloatField> yearFields = new ArrayList<FloatField>();
  private ArrayList<FloatField> afterIncFloatFields = new ArrayList<FloatField>();
  private JLabel finalRentenverdienstLabel;
  private FloatField finalTotalField;
  /**
   * Day counts set as a side effect of getDavonLabel; updateDavonYearResult scales the year total
   * by partialDays / totalDays, so the label must be built before any share is computed.
   */
  private int partialDays;
  private int totalDays;
  /**
   * First and last year that receive an increase, both inclusive; when the end is below the start,
   * no buttons or year rows are built.
   */
  private int dynamisierungStart;
  private int dynamisierungEnd;
  private boolean isDynamisierung;
  private FloatField upperYearResult;
  private FloatField lowerYearResult;

  public BestimmenYearIncomePanel(final int year, final UvgivInputRechner rechner,
      final UvgivBestimmenDialog uvgivBestimmenDialog,
      final boolean isUpperPanel, final boolean isDynamisierung) {
    this.year = year;
    this.rechner = rechner;
    this.uvgivBestimmenDialog = uvgivBestimmenDialog;
    this.isUpperPanel = isUpperPanel;
    this.isDynamisierung = isDynamisierung;
    // The group has to exist before initialize, because the lazy radio-button getters register
    // each button in it.
    this.group = new ButtonGroup();
    this.initialize();
  }

  private void initialize() {
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    if (!this.isDynamisierung) {
      this.initializeWhenNotIsDynamisierung(constraints);
    } else {
      this.initializeWhenIsDynamisierung(constraints);
    }
  }

  private void initializeWhenNotIsDynamisierung(final GridBagConstraints constraints) {
    // Bei Uebertrag Jahresertrag des Vorjahres oberhalb anzeigen:
    if (!this.isUpperPanel) {
      // Only the lower panel gets this row 0 with the previous year's carried-over total, which is
      // why all its income rows start one grid row lower than in the upper panel.
      constraints.gridx = 8;
      constraints.anchor = GridBagConstraints.EAST;
      this.add(new JLabel(LeonardoMessages.getString(UVG_IV_BESTIMMEN_UEBERTRAG) + " " + (this.year - 1) + " = "),
          constraints);
      constraints.gridx++;
      this.add(this.getUpperYearResult(), constraints);
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.anchor = GridBagConstraints.WEST;
    }
    this.add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.einkommen") + " " + this.year + ":"), constraints);
    constraints.gridy++;
    this.add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.grundlohn")), constraints);

    constraints.gridx = 1;
    this.add(this.getGrundlohnFields(), constraints);

    constraints.gridx = 2;
    this.add(new JLabel(" = "), constraints);

    constraints.gridx = 3;
    this.add(this.getGrundlohnResult(), constraints);
    // Links the row's input panel to its result field; each income row below repeats this pattern:
    // caption in column 0, inputs in column 1, '=' in column 2, result in column 3.
    this.getGrundlohnFields().setResultField(this.getGrundlohnResult());

    constraints.gridy++;
    constraints.gridx = 0;
    this.add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.akkordProvision")), constraints);

    constraints.gridx = 1;
    this.add(this.getAkkordProvisionFields(), constraints);

    constraints.gridx = 2;
    this.add(new JLabel(" = "), constraints);

    constraints.gridx = 3;
    this.add(this.getAkkordProvisionResult(), constraints);
    this.getAkkordProvisionFields().setResultField(this.getAkkordProvisionResult());

    constraints.gridy++;
    constraints.gridx = 0;
    this.add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.ferienFiertags")), constraints);

    constraints.gridx = 1;
    this.add(this.getFerienFeiertagsFields(), constraints);

    constraints.gridx = 2;
    this.add(new JLabel(" = "), constraints);

    constraints.gridx = 3;
    this.add(this.getFerienFeiertagsResult(), constraints);
    this.getFerienFeiertagsFields().setResultField(this.getFerienFeiertagsResult());

    constraints.gridy++;
    constraints.gridx = 0;
    this.add(new JLabel(LeonardoMessages.getString("taggeldBestimmen.category7")), constraints);

    constraints.gridx = 1;
    this.add(this.getNaturallohnFields(), constraints);

    constraints.gridx = 2;
    this.add(new JLabel(" = "), constraints);

    constraints.gridx = 3;
    this.add(this.getNaturallohnResult(), constraints);
    this.getNaturallohnFields().setResultField(this.getNaturallohnResult());

    constraints.gridy++;
    constraints.gridx = 0;
    this.add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.gratifikation")), constraints);

    constraints.gridx = 1;
    this.add(this.getGratifikationFields(), constraints);

    constraints.gridx = 2;
    this.add(new JLabel(" = "), constraints);

    constraints.gridx = 3;
    this.add(this.getGratifikationResult(), constraints);
    this.getGratifikationFields().setResultField(this.getGratifikationResult());

    constraints.gridy++;
    constraints.gridx = 0;
    this.add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.kinderFamilieZulagen")), constraints);

    constraints.gridx = 1;
    this.add(this.getKinderFamilienzulagenFields(), constraints);

    constraints.gridx = 2;
    this.add(new JLabel(" = "), constraints);

    constraints.gridx = 3;
    this.add(this.getKinderFamilieZulagenResult(), constraints);
    this.getKinderFamilienzulagenFields().setResultField(this.getKinderFamilieZulagenResult());

    constraints.gridy++;
    constraints.gridx = 0;

    // The last row has an editable text field in place of a fixed caption; getValues saves its
    // text as the row's final entry.
    this.add(this.getGeneralIncomeField(), constraints);
    constraints.gridx = 1;
    this.add(this.getGeneralFields(), constraints);
    constraints.gridx = 2;
    this.add(new JLabel(" = "), constraints);
    constraints.gridx = 3;
    this.add(this.getGeneralResult(), constraints);
    this.getGeneralFields().setResultField(this.getGeneralResult());

    // Linie nach dem loehnen und vor dem Total
    constraints.gridx = 4;
    // Grid rows here are fixed numbers: in the upper panel grundlohn is row 1, naturallohn row 4
    // and the free row 7, and the lower panel adds one to each for its Uebertrag row.
    if (this.isUpperPanel) {
      constraints.gridy = 1;
    } else {
      constraints.gridy = 2;
    }
    // The same constraints object is reused for every add, so insets, anchor and gridheight set
    // for one component stay in force until a later block resets them.
    constraints.insets = new Insets(0, 0, 0, 0);
    this.add(this.getTopHorizontalLine(), constraints);

    // Zwischenliniie
    constraints.gridx = 6;
    if (this.isUpperPanel) {
      constraints.gridy = 4;
    } else {
      constraints.gridy = 5;
    }

    constraints.insets = new Insets(0, 0, 0, 0);
    this.add(this.getMiddleHorizontalLine(), constraints);

    // Tief Linie
    constraints.gridx = 4;
    if (this.isUpperPanel) {
      constraints.gridy = 7;
    } else {
      constraints.gridy = 8;
    }

    constraints.insets = new Insets(0, 0, 0, 0);
    this.add(this.getLowerHorizontalLine(), constraints);

    // Linie zwischen Einkommen und Jahresertrag
    constraints.gridx = 5;
    if (this.isUpperPanel) {
      constraints.gridy = 1;
    } else {
      constraints.gridy = 2;
    }
    // Spans the seven income rows from grundlohn to the free row.
    constraints.gridheight = 7;
    constraints.insets = new Insets(0, 0, 0, 0);
    this.add(this.getVerticalLine(), constraints);

    constraints.gridx = 7;
    if (this.isUpperPanel) {
      constraints.gridy = 4;
    } else {
      constraints.gridy = 5;
    }
    // Back to a single row; without this the year total would inherit the span of seven.
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 0, 0);
    // The year total sits level with the naturallohn row, the middle of the seven income rows,
    // beside the middle line.
    this.add(this.getYearResult(), constraints);

    constraints.gridx = 8;
    if (this.isUpperPanel) {
      constraints.gridy = 4;
    } else {
      constraints.gridy = 5;
    }
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(0, 5, 0, 0);
    // Building this label also computes partialDays and totalDays, which every later call of
    // updateDavonYearResult divides by.
    this.add(this.getDavonLabel(), constraints);

    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 0, 0);

    // Totalrow
    constraints.gridx = 9;
    this.add(this.getDavonYearResult(), constraints);

    constraints.gridx = 8;
    // Fixed row 5 for both panels: in the lower panel this is the davon row itself, in the upper
    // panel the row just below it; either way column 8 is held at the width of the widest davon
    // caption.
    constraints.gridy = 5;
    constraints.insets = new Insets(0, 5, 0, 0);

    // Rand damit bei der Gross Schrift das davon Feld nicht
    // rausragt
    this.add(this.getBigDavonLabel(), constraints);
    // Wenn im unteren Panel auch das ganze Total anzeigen
    if (!this.isUpperPanel) {
      // Only the lower panel carries the multi-year total: a line over column 9 level with the
      // free row, the total field one row lower, and its caption across columns 1 to 3 aligned
      // right.
      constraints.gridwidth = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 9;
      constraints.gridy = 8;
      constraints.insets = new Insets(20, 0, 0, 0);
      this.add(this.getHorizontalTotalLine(), constraints);
      constraints.gridy++;
      constraints.insets = new Insets(0, 0, 0, 0);
      this.add(this.getYearsResultField(), constraints);
      constraints.gridx = 1;
      constraints.gridwidth = 3;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.anchor = GridBagConstraints.EAST;
      this.add(this.getRentenverdienstUtLabel(), constraints);
    }
  }

  private void initializeWhenIsDynamisierung(final GridBagConstraints constraints) {
    // Fixed strut in cell 0,0 keeps column 0 at least 290 pixels wide, since no income rows occupy
    // it in this layout.
    this.add(Box.createHorizontalStrut(290), constraints);
    constraints.gridx = 8;
    constraints.anchor = GridBagConstraints.EAST;
    this.add(new JLabel(LeonardoMessages.getString(UVG_IV_BESTIMMEN_UEBERTRAG) + " " + (this.year - 1) + " = "),
        constraints);
    constraints.gridx++;
    this.add(this.getUpperYearResult(), constraints);
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.anchor = GridBagConstraints.WEST;

    // A second Uebertrag line, for this panel's own year, is added only when the dialog reports
    // two bestimmen years.
    if (this.uvgivBestimmenDialog.hasTwoBestimmenYears()) {
      constraints.gridx = 8;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.insets = new Insets(5, 0, 5, 0);
      this.add(new JLabel(LeonardoMessages.getString(UVG_IV_BESTIMMEN_UEBERTRAG) + " " + this.year + " = "), constraints);
      constraints.gridx++;
      this.add(this.getLowerYearResult(), constraints);
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.anchor = GridBagConstraints.WEST;
    }

    // The total line and the years result use fixed rows 8 and 9, independent of how many
    // Uebertrag rows were added above.
    constraints.gridwidth = 1;
    constraints.gridx = 9;
    constraints.gridy = 8;
    constraints.insets = new Insets(5, 0, 5, 0);
    // getHorizontalTotalLine also creates yearResult through getYearResult, and
    // getFinalHorizontalTotalLine later reads that field directly, so this call must come first.
    this.add(this.getHorizontalTotalLine(), constraints);

    constraints.gridy++;
    constraints.insets = new Insets(0, 0, 0, 0);
    this.add(this.getYearsResultField(), constraints);
    constraints.gridx = 1;
    constraints.gridwidth = 3;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.EAST;
    this.add(this.getRentenverdienstUtLabel(), constraints);

    // Increase years run from the year after the UT year through the pension start year. Example:
    // UT in year Y and pension start in Y + 3 give rows for Y + 1, Y + 2 and Y + 3; pension start
    // in Y itself gives none, and the whole block is skipped.
    this.dynamisierungStart = this.rechner.getUtCal().get(Calendar.YEAR) + 1;
    final Calendar cal = Calendar.getInstance();
    cal.setTime(this.rechner.getRentenBeginn());
    this.dynamisierungEnd = cal.get(Calendar.YEAR);
    if (this.dynamisierungEnd >= this.dynamisierungStart) {
      constraints.gridx = 1;
      constraints.gridy++;
      constraints.gridwidth = 3;
      constraints.insets = new Insets(10, 0, 0, 0);
      this.add(this.getDynamisierungLabel(), constraints);

      constraints.gridwidth = 1;
      constraints.gridx = 8;
      constraints.anchor = GridBagConstraints.CENTER;
      this.add(this.getPercentIncLabel(), constraints);

      constraints.gridx = 1;
      constraints.gridy++;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.gridwidth = 3;
      constraints.insets = new Insets(0, 0, 0, 0);
      // Building the button panel selects its default button before the loop, so getFloatField
      // finds the individual button unselected and creates every percentage field read-only.
      this.add(this.getDynamisierungButtonsPanel(), constraints);

      // The first year row shares its grid row with the button panel, buttons in columns 1 to 3
      // and the year in columns 7 to 9; gridy then advances once per year.
      for (int i = this.dynamisierungStart; i <= this.dynamisierungEnd; i++) {
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridx = 7;
        constraints.gridwidth = 1;
        this.add(new JLabel(Integer.toString(i)), constraints);
        constraints.gridx++;
        constraints.gridwidth = 1;
        final FloatField yearField = this.getFloatField();

        // An action in a percentage field reruns the compounding, so the after-increase column and
        // the final total follow the edited rate.
        yearField.addActionListener(e -> this.handleDynamisierung());
        this.yearFields.add(yearField);
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // this.add returns yearField, and adding it to the flow panel moves it there, because a
        // Swing component has only one parent; the panel places '=' right after the field.
        panel.add(this.add(yearField));
        panel.add(new JLabel("="));
        this.add(panel, constraints);
        constraints.gridx++;
        // Shows the running value after this year's increase, written by doBfsDynamisierung or
        // doIndividualDynamisierung.
        final FloatField afterIncFloatField = this.getFloatField();
        this.afterIncFloatFields.add(afterIncFloatField);
        this.add(afterIncFloatField, constraints);
        constraints.gridy++;
      }
      // After the loop gridy points to the row after the last year; the line goes there and the
      // final caption and total go one row lower.
      constraints.gridx = 9;
      constraints.insets = new Insets(5, 0, 5, 0);
      this.add(this.getFinalHorizontalTotalLine(), constraints);
      constraints.gridy++;
      constraints.gridx = 1;
      constraints.gridwidth = 3;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.anchor = GridBagConstraints.EAST;
      this.add(this.getFinalRentenverdienstLabel(), constraints);
      constraints.gridx = 9;
      this.add(this.getFinalTotalField(), constraints);
    }
  }

  /**
   * Read-only field for the years result after all increases; only handleDynamisierung writes it
   * and updateRechnerRentenverdienst reads it.
   */
  private FloatField getFinalTotalField() {
    if (this.finalTotalField == null) {
      this.finalTotalField = new FloatField(false);
      this.finalTotalField.setBackground(LeoColors.NON_EDITABLE_COLOR);
      this.finalTotalField.setColumns(FIELD_COLUMNS);
      this.finalTotalField.setEditable(false);
    }
    return this.finalTotalField;
  }

  /**
   * Creates a new field on every call, editable only while the individual button is selected;
   * read-only fields also get the non-editable colour and FIELD_COLUMNS.
   */
  private FloatField getFloatField() {
    final FloatField floatField = new FloatField(false);
    floatField.setEditable(this.getIndividualDynamisierungRadioButton().isSelected());
    if (!floatField.isEditable()) {
      floatField.setBackground(LeoColors.NON_EDITABLE_COLOR);
      floatField.setColumns(FIELD_COLUMNS);
    }

    return floatField;
  }

  /**
   * Built once, with the default choice taken from rechner.isDynamisierungNecessary. setSelected
   * fires no action event, so no compounding runs here; the after-increase fields stay empty until
   * a total arrives through updateYearsResultField or updateYearsResult.
   */
  private JPanel getDynamisierungButtonsPanel() {
    if (this.dynamisierungButtonsPanel == null) {
      this.dynamisierungButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
      this.dynamisierungButtonsPanel.add(this.getNoDynamisierungRadioButton());
      this.dynamisierungButtonsPanel.add(this.getBfsDynamisierungRadioButton());
      this.dynamisierungButtonsPanel.add(this.getIndividualDynamisierungRadioButton());
      if (this.rechner.isDynamisierungNecessary()) {
        this.bfsDynamisierungRadioButton.setSelected(true);
      } else {
        this.noDynamisierungRadioButton.setSelected(true);
      }
    }
    return this.dynamisierungButtonsPanel;
  }

  /**
   * Choosing individual increases unlocks the percentage fields and recomputes with whatever they
   * hold; after a BFS run that means the BFS rates, since doBfsDynamisierung writes them into
   * these fields.
   */
  private JRadioButton getIndividualDynamisierungRadioButton() {
    if (this.individualDynamisierungRadioButton == null) {
      this.individualDynamisierungRadioButton =
          new JRadioButton(LeonardoMessages.getString("uvgivBestimmen.individualDynamisierungRadioButton"));
      this.group.add(this.individualDynamisierungRadioButton);
      this.individualDynamisierungRadioButton.addActionListener(e -> {
        this.enableDynamisierungFields(true);
        this.handleDynamisierung();
      });
    }
    return this.individualDynamisierungRadioButton;
  }

  /**
   * Choosing BFS locks the percentage fields; handleDynamisierung then overwrites them with the
   * rates from rechner.getNominallohnPercForYear.
   */
  private JRadioButton getBfsDynamisierungRadioButton() {
    if (this.bfsDynamisierungRadioButton == null) {
      this.bfsDynamisierungRadioButton =
          new JRadioButton(LeonardoMessages.getString("uvgivBestimmen.bfsDynamisierungRadioButton"));
      this.group.add(this.bfsDynamisierungRadioButton);
      this.bfsDynamisierungRadioButton.addActionListener(e -> {
        this.enableDynamisierungFields(false);
        this.handleDynamisierung();
      });
    }
    return this.bfsDynamisierungRadioButton;
  }

  private JLabel getPercentIncLabel() {
    if (this.percentIncLabel == null) {
      this.percentIncLabel = new JLabel(LeonardoMessages.getString("uvgivBestimmen.percentIncrementLabel"));
    }
    return this.percentIncLabel;
  }

  /**
   * Choosing no increase empties both columns and locks the percentage fields, then leaves
   * refreshing the totals to the dialog through updateYearsResultFields instead of calling
   * handleDynamisierung here.
   */
  private JRadioButton getNoDynamisierungRadioButton() {
    if (this.noDynamisierungRadioButton == null) {
      this.noDynamisierungRadioButton =
          new JRadioButton(LeonardoMessages.getString("uvgivBestimmen.noDynamisierungRadioButton"));
      this.group.add(this.noDynamisierungRadioButton);
      this.noDynamisierungRadioButton.addActionListener(e -> {
        this.clearDynamisierungFields();
        this.enableDynamisierungFields(false);
        this.uvgivBestimmenDialog.updateYearsResultFields();
      });
    }
    return this.noDynamisierungRadioButton;
  }

  private JLabel getDynamisierungLabel() {
    if (this.dynamisierungLabel == null) {
      this.dynamisierungLabel = new JLabel(LeonardoMessages.getString("uvgivBestimmen.dynamisierungLabel"));
    }
    return this.dynamisierungLabel;
  }

  /**
   * Horizontal strut as wide as the davon caption with the widest counts, '365 / 365', plus 15
   * pixels, so column 8 keeps that width whatever the current counts and font size.
   */
  private Component getBigDavonLabel() {
    if (this.bigDavonStrut == null) {
      JLabel label = new JLabel(LeonardoMessages.getString("uvgivBestimmen.davon") + " 365 / 365");
      this.bigDavonStrut = Box.createHorizontalStrut(label.getPreferredSize().width + 15);
      this.bigDavonStrut.setBackground(Color.red);
    }

    return this.bigDavonStrut;
  }

  private JLabel getRentenverdienstUtLabel() {
    if (this.rentenverdienstUtLabel == null) {
      this.rentenverdienstUtLabel = new JLabel(LeonardoMessages.getString("uvgivBestimmen.rentenverdienstUtLabel"));
    }
    return this.rentenverdienstUtLabel;
  }

  private JLabel getFinalRentenverdienstLabel() {
    if (this.finalRentenverdienstLabel == null) {
      this.finalRentenverdienstLabel = new JLabel(LeonardoMessages.getString("uvgivBestimmen.finalRentenverdienstLabel"));
    }
    return this.finalRentenverdienstLabel;
  }

  /**
   * Computes the day counts once and bakes them into the caption; a later change of the
   * observation period updates neither the label nor partialDays and totalDays.
   */
  private JLabel getDavonLabel() {
    if (this.davonLabel == null) {
      // Tage berechnen
      if (this.isUpperPanel) {
        final Calendar fromCal = this.uvgivBestimmenDialog.getObservationPeriodFromCalendar();

        final Calendar toCal = Calendar.getInstance();
        // clear drops the current time of day and the other calendar fields, so both ends stand at
        // midnight and the day count is not shifted by the clock.
        toCal.clear();
        toCal.set(Calendar.DATE, 1);
        toCal.set(Calendar.MONTH, 0);
        toCal.set(Calendar.YEAR, this.year + 1);

        // Anzahl Tage vom Anfang des Beobachtungszeitraums bis zum Jahresende
        this.partialDays = DateUtils.calculateNumberOfDays(fromCal, toCal);

        final Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.YEAR, this.year);

        this.totalDays = DateUtils.calculateNumberOfDays(cal, toCal);

      } else {
        // Lower panel: the partial span runs from 1 January of this year to the day after the
        // observation end; the day is added on a clone, so the dialog's calendar stays unchanged.
        final Calendar fromCal = Calendar.getInstance();
        fromCal.clear();
        fromCal.set(Calendar.DATE, 1);
        fromCal.set(Calendar.MONTH, 0);
        fromCal.set(Calendar.YEAR, this.year);

        final Calendar toCal = (Calendar) this.uvgivBestimmenDialog.getObservationPeriodToCalendar().clone();
        toCal.add(Calendar.DAY_OF_YEAR, 1);

        this.partialDays = DateUtils.calculateNumberOfDays(fromCal, toCal);

        final Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.YEAR, this.year + 1);

        // Full span: 1 January of this year to 1 January of the next, measured from the same
        // fromCal as the partial span.
        this.totalDays = DateUtils.calculateNumberOfDays(fromCal, cal);
      }

      this.davonLabel = new JLabel(LeonardoMessages.getString("uvgivBestimmen.davon") + " " + this.partialDays + " / "
          + this.totalDays + " = ");
    }
    return this.davonLabel;
  }

  private JTextField getGeneralIncomeField() {
    if (this.generalIncomeField == null) {
      this.generalIncomeField = new JTextField();
      this.generalIncomeField.setColumns(FIELD_COLUMNS);
    }
    return this.generalIncomeField;
  }

  private KinderFamZulagenPanel getKinderFamilienzulagenFields() {
    if (this.kinderFamZulagenPanel == null) {
      this.kinderFamZulagenPanel = new KinderFamZulagenPanel();
    }
    return this.kinderFamZulagenPanel;
  }

  /**
   * Each income row has its own MultiplyFourPanel, created once; the income layout links it to its
   * result field through setResultField.
   */
  private MultiplyFourPanel getGrundlohnFields() {
    if (this.grundlohnFields == null) {
      this.grundlohnFields = new MultiplyFourPanel();
    }
    return this.grundlohnFields;
  }

  private MultiplyFourPanel getAkkordProvisionFields() {
    if (this.akkordProvisionFields == null) {
      this.akkordProvisionFields = new MultiplyFourPanel();
    }
    return this.akkordProvisionFields;
  }

  private MultiplyFourPanel getFerienFeiertagsFields() {
    if (this.ferienFeiertagsFields == null) {
      this.ferienFeiertagsFields = new MultiplyFourPanel();
    }
    return this.ferienFeiertagsFields;
  }

  private MultiplyFourPanel getNaturallohnFields() {
    if (this.naturallohnFields == null) {
      this.naturallohnFields = new MultiplyFourPanel();
    }
    return this.naturallohnFields;
  }

  private MultiplyFourPanel getGratifikationFields() {
    if (this.gratifikationFields == null) {
      this.gratifikationFields = new MultiplyFourPanel();
    }
    return this.gratifikationFields;
  }

  private MultiplyFourPanel getGeneralFields() {
    if (this.generalFields == null) {
      this.generalFields = new MultiplyFourPanel();
    }
    return this.generalFields;
  }

  /**
   * Result fields are anonymous FloatField subclasses: when the field fires its external action,
   * the year total is recomputed and then the row's inputs are cleared, so a value typed into the
   * result stands alone. Every income row below repeats this pattern.
   */
  private FloatField getGrundlohnResult() {
    if (this.grundlohnResult == null) {
      this.grundlohnResult = new FloatField(false) {
        @Override
        public void fireExternalActionPerformed() {
          super.fireExternalActionPerformed();
          BestimmenYearIncomePanel.this.updateYearResult();
          BestimmenYearIncomePanel.this.getGrundlohnFields().clearFields();
        }
      };
      this.grundlohnResult.setMinValue(0.0f);
      this.grundlohnResult.setColumns(FIELD_COLUMNS);
    }
    return this.grundlohnResult;
  }

  /**
   * Folds the seven row results into one sum with MathUtils.addFloat, starting from null, writes
   * it to the year total and then derives the davon share. Called by each result field's action
   * and at the end of updateWithFormerValues.
   */
  public void updateYearResult() {
    Float sum = null;
    sum = MathUtils.addFloat(sum, this.getGrundlohnResult().getValue());
    sum = MathUtils.addFloat(sum, this.getAkkordProvisionResult().getValue());
    sum = MathUtils.addFloat(sum, this.getFerienFeiertagsResult().getValue());
    sum = MathUtils.addFloat(sum, this.getNaturallohnResult().getValue());
    sum = MathUtils.addFloat(sum, this.getGratifikationResult().getValue());
    sum = MathUtils.addFloat(sum, this.getKinderFamilieZulagenResult().getValue());
    sum = MathUtils.addFloat(sum, this.getGeneralResult().getValue());

    this.getYearResult().setValue(sum);
    this.updateDavonYearResult();
  }

  /**
   * Davon in Relation zum ganzen Jahresertrag berechnen
   */
  private void updateDavonYearResult() {
    // Float arithmetic, evaluated left to right: a year total of 73000 with partialDays 181 and
    // totalDays 365 gives 73000 * 181 / 365 = 36200. An empty total clears the share, and in both
    // cases the dialog is asked to refresh its years result fields.
    final Float yearResultValue = this.getYearResult().getValue();
    if (yearResultValue == null) {
      this.getDavonYearResult().setValue((Float) null);
    } else {
      this.getDavonYearResult().setValue(Float.valueOf(yearResultValue.floatValue() * this.partialDays / this.totalDays));
    }
    this.uvgivBestimmenDialog.updateYearsResultFields();
  }

  private FloatField getGeneralResult() {
    if (this.generalResult == null) {
      this.generalResult = new FloatField(false) {
        @Override
        public void fireExternalActionPerformed() {
          super.fireExternalActionPerformed();
          BestimmenYearIncomePanel.this.updateYearResult();
          BestimmenYearIncomePanel.this.getGeneralFields().clearFields();
        }
      };
      this.generalResult.setColumns(FIELD_COLUMNS);
      this.generalResult.setMinValue(0.0f);
    }
    return this.generalResult;
  }

  /**
   * Typing a year total directly recomputes the share and then clears all income rows and their
   * results, leaving the entered total as the only value.
   */
  private FloatField getYearResult() {
    if (this.yearResult == null) {
      this.yearResult = new FloatField(false) {
        @Override
        public void fireExternalActionPerformed() {
          super.fireExternalActionPerformed();
          BestimmenYearIncomePanel.this.updateDavonYearResult();
          BestimmenYearIncomePanel.this.clearAllFields();
        }
      };
      this.yearResult.setColumns(FIELD_COLUMNS);
    }
    return this.yearResult;
  }

  /**
   * Reads the fields directly rather than through the getters, so it relies on every row having
   * been built by initializeWhenNotIsDynamisierung; the year total itself is left as it is.
   */
  private void clearAllFields() {
    this.grundlohnFields.clearFields();
    this.grundlohnResult.setValue((Float) null);
    this.akkordProvisionFields.clearFields();
    this.akkordProvisionResult.setValue((Float) null);
    this.ferienFeiertagsFields.clearFields();
    this.ferienFeiertagsResult.setValue((Float) null);
    this.naturallohnFields.clearFields();
    this.naturallohnResult.setValue((Float) null);
    this.gratifikationFields.clearFields();
    this.gratifikationResult.setValue((Float) null);
    this.kinderFamZulagenPanel.clearFields();
    this.kinderFamilieZulagenResult.setValue((Float) null);
    this.generalFields.clearFields();
    this.generalResult.setValue((Float) null);
  }

  private FloatField getDavonYearResult() {
    if (this.davonYearResult == null) {
      this.davonYearResult = new FloatField(false);
      this.davonYearResult.setEditable(false);
      this.davonYearResult.setBackground(LeoColors.NON_EDITABLE_COLOR);
      this.davonYearResult.setColumns(FIELD_COLUMNS);
    }
    return this.davonYearResult;
  }

  /**
   * Read-only display of the carried-over total of year - 1; set only from outside through
   * updateUpperUebertrag.
   */
  private FloatField getUpperYearResult() {
    if (this.upperYearResult == null) {
      this.upperYearResult = new FloatField(false);
      this.upperYearResult.setEditable(false);
      this.upperYearResult.setBackground(LeoColors.NON_EDITABLE_COLOR);
      this.upperYearResult.setColumns(FIELD_COLUMNS);
    }
    return this.upperYearResult;
  }

  /**
   * Read-only display of this year's carried-over total, shown only when the dialog has two
   * bestimmen years; set through updateLowerUebertrag.
   */
  private FloatField getLowerYearResult() {
    if (this.lowerYearResult == null) {
      this.lowerYearResult = new FloatField(false);
      this.lowerYearResult.setEditable(false);
      this.lowerYearResult.setBackground(LeoColors.NON_EDITABLE_COLOR);
      this.lowerYearResult.setColumns(FIELD_COLUMNS);
    }
    return this.lowerYearResult;
  }

  /**
   * Read-only multi-year result before increases; filled through updateYearsResult or
   * updateYearsResultField and used as the start value of handleDynamisierung.
   */
  private FloatField getYearsResultField() {
    if (this.yearsResultField == null) {
      this.yearsResultField = new FloatField(false);
      this.yearsResultField.setEditable(false);
      this.yearsResultField.setBackground(LeoColors.NON_EDITABLE_COLOR);
      this.yearsResultField.setColumns(FIELD_COLUMNS);
    }
    return this.yearsResultField;
  }

  private FloatField getNaturallohnResult() {
    if (this.naturallohnResult == null) {
      this.naturallohnResult = new FloatField(false) {
        @Override
        public void fireExternalActionPerformed() {
          super.fireExternalActionPerformed();
          BestimmenYearIncomePanel.this.updateYearResult();
          BestimmenYearIncomePanel.this.getNaturallohnFields().clearFields();
        }
      };
      this.naturallohnResult.setColumns(FIELD_COLUMNS);
      this.naturallohnResult.setMinValue(0.0f);
    }
    return this.naturallohnResult;
  }

  private FloatField getGratifikationResult() {
    if (this.gratifikationResult == null) {
      this.gratifikationResult = new FloatField(false) {
        @Override
        public void fireExternalActionPerformed() {
          super.fireExternalActionPerformed();
          BestimmenYearIncomePanel.this.updateYearResult();
          BestimmenYearIncomePanel.this.getGratifikationFields().clearFields();
        }
      };
      this.gratifikationResult.setColumns(FIELD_COLUMNS);
      this.gratifikationResult.setMinValue(0.0f);
    }
    return this.gratifikationResult;
  }

  private FloatField getAkkordProvisionResult() {
    if (this.akkordProvisionResult == null) {
      this.akkordProvisionResult = new FloatField(false) {
        @Override
        public void fireExternalActionPerformed() {
          super.fireExternalActionPerformed();
          BestimmenYearIncomePanel.this.updateYearResult();
          BestimmenYearIncomePanel.this.getAkkordProvisionFields().clearFields();
        }
      };
      this.akkordProvisionResult.setColumns(FIELD_COLUMNS);
      this.akkordProvisionResult.setMinValue(0.0f);
    }
    return this.akkordProvisionResult;
  }

  private FloatField getKinderFamilieZulagenResult() {
    if (this.kinderFamilieZulagenResult == null) {
      this.kinderFamilieZulagenResult = new FloatField(false) {
        @Override
        public void fireExternalActionPerformed() {
          super.fireExternalActionPerformed();
          BestimmenYearIncomePanel.this.updateYearResult();
          BestimmenYearIncomePanel.this.getKinderFamilienzulagenFields().clearFields();
        }
      };
      this.kinderFamilieZulagenResult.setColumns(FIELD_COLUMNS);
      this.kinderFamilieZulagenResult.setMinValue(0.0f);
    }
    return this.kinderFamilieZulagenResult;
  }

  private FloatField getFerienFeiertagsResult() {
    if (this.ferienFeiertagsResult == null) {
      this.ferienFeiertagsResult = new FloatField(false) {
        @Override
        public void fireExternalActionPerformed() {
          super.fireExternalActionPerformed();
          BestimmenYearIncomePanel.this.updateYearResult();
          BestimmenYearIncomePanel.this.getFerienFeiertagsFields().clearFields();
        }
      };
      this.ferienFeiertagsResult.setColumns(FIELD_COLUMNS);
      this.ferienFeiertagsResult.setMinValue(0.0f);
    }
    return this.ferienFeiertagsResult;
  }

  private JSeparator getTopHorizontalLine() {
    if (this.sepa1 == null) {
      this.sepa1 = new JSeparator();
      this.sepa1.setName("JLine1");
      this.sepa1.setPreferredSize(new Dimension(10, 1));
      this.sepa1.setMinimumSize(new Dimension(10, 1));
    }
    return this.sepa1;
  }

  private JSeparator getHorizontalTotalLine() {
    if (this.sepa5 == null) {
      this.sepa5 = new JSeparator();
      this.sepa5.setName("JLine1");
      // Width matches the year total field so the line spans exactly one value column; calling
      // getYearResult creates that field if needed, which the next line and
      // getFinalHorizontalTotalLine rely on.
      this.sepa5.setPreferredSize(new Dimension(this.getYearResult().getPreferredSize().width, 1));
      this.sepa5.setMinimumSize(new Dimension(this.yearResult.getPreferredSize().width, 1));
    }
    return this.sepa5;
  }

  /**
   * Reads yearResult directly, so it must run after getHorizontalTotalLine or getYearResult has
   * created the field.
   */
  private JSeparator getFinalHorizontalTotalLine() {
    if (this.sepa6 == null) {
      this.sepa6 = new JSeparator();
      this.sepa6.setPreferredSize(new Dimension(this.yearResult.getPreferredSize().width, 1));
      this.sepa6.setMinimumSize(new Dimension(this.yearResult.getPreferredSize().width, 1));
    }
    return this.sepa6;
  }

  private JSeparator getLowerHorizontalLine() {
    if (this.sepa2 == null) {
      this.sepa2 = new JSeparator();
      this.sepa2.setPreferredSize(new Dimension(10, 1));
      this.sepa2.setMinimumSize(new Dimension(10, 1));
    }
    return this.sepa2;
  }

  private JSeparator getVerticalLine() {
    if (this.sepa3 == null) {
      this.sepa3 = new JSeparator(SwingConstants.VERTICAL);
      int extend = 0;
      // The big font needs 6 more pixels, giving 187 instead of 181, so the line still covers all
      // seven income rows.
      if (this.rechner.isBigFont()) {
        extend = 6;
      }
      this.sepa3.setPreferredSize(new Dimension(1, SP_HEIGHT + extend));
      this.sepa3.setMinimumSize(new Dimension(1, SP_HEIGHT + extend));
    }
    return this.sepa3;
  }

  private JSeparator getMiddleHorizontalLine() {
    if (this.sepa4 == null) {
      this.sepa4 = new JSeparator();
      this.sepa4.setName("sepa4");
      this.sepa4.setPreferredSize(new Dimension(10, 1));
      this.sepa4.setMinimumSize(new Dimension(10, 1));
    }
    return this.sepa4;
  }

  /**
   * Returns the value last written by updateDavonYearResult, the share of the year total that lies
   * inside the observation period.
   */
  public Float getDavonResult() {
    return this.getDavonYearResult().getValue();
  }

  /**
   * Sets the multi-year result and asks the dialog, not this panel, to apply the increases;
   * updateYearsResultField below does the same but calls this panel's handleDynamisierung.
   */
  public void updateYearsResult(final Float val) {
    this.getYearsResultField().setValue(val);
    this.uvgivBestimmenDialog.handleDynamisierung();
  }

  /**
   * Starts from the years result and compounds it only if the BFS or individual button exists and
   * is selected; with no buttons, or with no increase chosen, the final total equals the years
   * result. The null checks cover panels whose button block was never built.
   */
  public void handleDynamisierung() {
    Float fieldValue = this.getYearsResultField().getValue();
    if (this.bfsDynamisierungRadioButton != null && this.bfsDynamisierungRadioButton.isSelected()) {
      fieldValue = this.doBfsDynamisierung(fieldValue);
    } else if (this.individualDynamisierungRadioButton != null && this.individualDynamisierungRadioButton.isSelected()) {
      fieldValue = this.doIndividualDynamisierung(fieldValue);
    }
    this.getFinalTotalField().setValue(fieldValue);
  }

  /**
   * Compounds year by year with the user's rates, treating an empty percentage field as 0 %.
   * Example: 50000 with 1.0 and 2.0 gives 50500, then 51510, each written to its after-increase
   * field. A null start value stays null and clears every after-increase field.
   */
  private Float doIndividualDynamisierung(final Float fieldValue) {
    Float fieldValue2 = fieldValue;
    for (int i = this.dynamisierungStart; i <= this.dynamisierungEnd; i++) {
      Float perc = this.yearFields.get(i - this.dynamisierungStart).getValue();
      if (perc == null) {
        perc = 0.0f;
      }
      if (fieldValue2 != null) {
        fieldValue2 = fieldValue2 * (1 + (perc / 100.0f));
      }
      this.afterIncFloatFields.get(i - this.dynamisierungStart).setValue(fieldValue2);
    }
    return fieldValue2;
  }

  /**
   * Same compounding as the individual case, but each rate comes from
   * rechner.getNominallohnPercForYear and is first written into that year's percentage field.
   */
  private Float doBfsDynamisierung(final Float fieldValue) {
    Float fieldValue2 = fieldValue;
    for (int i = this.dynamisierungStart; i <= this.dynamisierungEnd; i++) {
      final float nominallohnPerc = this.rechner.getNominallohnPercForYear(i);
      this.yearFields.get(i - this.dynamisierungStart).setValue(Float.valueOf(nominallohnPerc));
      if (fieldValue2 != null) {
        fieldValue2 = fieldValue2 * (1 + (nominallohnPerc / 100.0f));
      }
      this.afterIncFloatFields.get(i - this.dynamisierungStart).setValue(fieldValue2);
    }
    return fieldValue2;
  }

  private void clearDynamisierungFields() {
    for (final FloatField field : this.yearFields) {
      field.setValue((Float) null);
    }
    for (final FloatField field : this.afterIncFloatFields) {
      field.setValue((Float) null);
    }
  }

  /**
   * Editable fields turn white and locked ones take the non-editable colour; the after-increase
   * fields are not touched here.
   */
  private void enableDynamisierungFields(final boolean enable) {
    for (final FloatField field : this.yearFields) {
      field.setEditable(enable);
      field.setBackground(enable ? Color.WHITE : LeoColors.NON_EDITABLE_COLOR);
    }
  }

  /**
   * Hands the final total, after any increases, to the rechner; this field is written only by
   * handleDynamisierung.
   */
  public void updateRechnerRentenverdienst() {
    final Float value = this.getFinalTotalField().getValue();
    this.rechner.updateRentenverdienstValue(value);
  }

  /**
   * Returns seven row lists in fixed order: grundlohn, akkordProvision, ferienFeiertags,
   * naturallohn, gratifikation, kinderFamilieZulagen, general. Each row holds the inputs from
   * fillValues followed by the row result, and the general row ends with its caption text. When
   * the dynamisierung buttons exist, entry 7 holds the three button states and entry 8 one
   * percentage per year row.
   */
  public List<Object> getValues() {
    final List<Object> vec = new ArrayList<Object>();
    List<Object> rowValues = new ArrayList<Object>();
    this.getGrundlohnFields().fillValues(rowValues);
    rowValues.add(this.getGrundlohnResult().getValue());
    vec.add(rowValues);
    rowValues = new ArrayList<Object>();
    this.getAkkordProvisionFields().fillValues(rowValues);
    rowValues.add(this.getAkkordProvisionResult().getValue());
    vec.add(rowValues);
    rowValues = new ArrayList<Object>();
    this.getFerienFeiertagsFields().fillValues(rowValues);
    rowValues.add(this.getFerienFeiertagsResult().getValue());
    vec.add(rowValues);
    rowValues = new ArrayList<Object>();
    this.getNaturallohnFields().fillValues(rowValues);
    rowValues.add(this.getNaturallohnResult().getValue());
    vec.add(rowValues);
    rowValues = new ArrayList<Object>();
    this.getGratifikationFields().fillValues(rowValues);
    rowValues.add(this.getGratifikationResult().getValue());
    vec.add(rowValues);
    rowValues = new ArrayList<Object>();
    this.getKinderFamilienzulagenFields().fillValues(rowValues);
    rowValues.add(this.getKinderFamilieZulagenResult().getValue());
    vec.add(rowValues);
    rowValues = new ArrayList<Object>();
    this.getGeneralFields().fillValues(rowValues);
    rowValues.add(this.getGeneralResult().getValue());
    rowValues.add(this.getGeneralIncomeField().getText());
    vec.add(rowValues);
    if (this.dynamisierungButtonsPanel != null) {
      final List<Object> radioButtonsStatus = new ArrayList<Object>();
      radioButtonsStatus.add(Boolean.valueOf(this.noDynamisierungRadioButton.isSelected()));
      radioButtonsStatus.add(Boolean.valueOf(this.bfsDynamisierungRadioButton.isSelected()));
      radioButtonsStatus.add(Boolean.valueOf(this.individualDynamisierungRadioButton.isSelected()));
      vec.add(radioButtonsStatus);
      final List<Object> dynamisierungPerc = new ArrayList<Object>();
      for (final FloatField field : this.yearFields) {
        dynamisierungPerc.add(field.getValue());
      }
      vec.add(dynamisierungPerc);
    }
    return vec;
  }

  /**
   * Reverses getValues and depends on its exact positions: the result is read at index 4, so
   * MultiplyFourPanel.fillValues must contribute four values, and at index 5 for the
   * kinderFamilieZulagen row, so KinderFamZulagenPanel contributes five; the general row's caption
   * sits at index 5.
   */
  public void updateWithFormerValues(final List<Object> formerValues) {
    List<Object> rowValues = (List<Object>) formerValues.get(0);
    this.getGrundlohnFields().updateWithFormerValues(rowValues);
    this.getGrundlohnResult().setValue(rowValues.get(4));
    rowValues = (List<Object>) formerValues.get(1);
    this.getAkkordProvisionFields().updateWithFormerValues(rowValues);
    this.getAkkordProvisionResult().setValue(rowValues.get(4));
    rowValues = (List<Object>) formerValues.get(2);
    this.getFerienFeiertagsFields().updateWithFormerValues(rowValues);
    this.getFerienFeiertagsResult().setValue(rowValues.get(4));
    rowValues = (List<Object>) formerValues.get(3);
    this.getNaturallohnFields().updateWithFormerValues(rowValues);
    this.getNaturallohnResult().setValue(rowValues.get(4));
    rowValues = (List<Object>) formerValues.get(4);
    this.getGratifikationFields().updateWithFormerValues(rowValues);
    this.getGratifikationResult().setValue(rowValues.get(4));
    rowValues = (List<Object>) formerValues.get(5);
    this.getKinderFamilienzulagenFields().updateWithFormerValues(rowValues);
    this.getKinderFamilieZulagenResult().setValue(rowValues.get(5));
    rowValues = (List<Object>) formerValues.get(6);
    this.getGeneralFields().updateWithFormerValues(rowValues);
    this.getGeneralResult().setValue(rowValues.get(4));
    this.getGeneralIncomeField().setText((String) rowValues.get(5));
    // setSelected fires no action event, so the button listeners do not run and the lock state and
    // compounding are applied explicitly below. The saved percentage list needs at least one entry
    // per year row.
    if (this.dynamisierungButtonsPanel != null) {
      final List<Object> radioButtonsStatus = (List<Object>) formerValues.get(7);
      this.noDynamisierungRadioButton.setSelected((Boolean) radioButtonsStatus.get(0));
      this.bfsDynamisierungRadioButton.setSelected((Boolean) radioButtonsStatus.get(1));
      this.individualDynamisierungRadioButton.setSelected((Boolean) radioButtonsStatus.get(2));
      final List<Object> dynamisierungPerc = (List<Object>) formerValues.get(8);
      int i = 0;
      for (final FloatField field : this.yearFields) {
        field.setValue(dynamisierungPerc.get(i++));
      }
      this.enableDynamisierungFields(this.individualDynamisierungRadioButton.isSelected());
      this.handleDynamisierung();
    }
    // Recomputes the year total and share from the restored row results last, which also notifies
    // the dialog.
    this.updateYearResult();
  }

  public void updateUpperUebertrag(final Float value) {
    this.getUpperYearResult().setValue(value);
  }

  public void updateLowerUebertrag(final Float value) {
    this.getLowerYearResult().setValue(value);
  }

  /**
   * Sets the multi-year result and recompounds within this panel only.
   */
  public void updateYearsResultField(final Float value) {
    this.getYearsResultField().setValue(value);
    this.handleDynamisierung();
  }

  /**
   * Returns the multi-year result before any increase.
   */
  public Float getYearsResult() {
    return this.getYearsResultField().getValue();
  }

}
