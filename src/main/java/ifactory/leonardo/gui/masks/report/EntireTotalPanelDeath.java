/*
 * Builds the death-case report page that adds a past-damage panel and a future-damage panel into
 * one row of totals, and can show an extra pension-damage block below them. The setters for
 * manager, damage kind and person id pass each value on to both child panels. `updateControls`
 * then refreshes the children, reads their reduced total, direct and regress fields, and writes
 * the sums into this panel's own result fields. For income damage under pension method 1,
 * `updateRentenschaden` fills the pension rows by briefly zeroing the remarriage deduction on the
 * model objects and then restoring it. `printActivePage` prints the whole `wrapper` component,
 * with the cared-for person's name above it when that person is found.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.math.IFMath;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.MultiLineLabel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedWVWAbzug;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import lombok.Setter;

public class EntireTotalPanelDeath
    extends ObjectSpacePanel {

  
  /**
   * Read-only result fields for the grand totals; each holds the past value plus the future value
   * of the matching child field, filled in by `updateControls`.
   */
  private IntegerField totalReducedDirectDamage;
  private IntegerField totalReducedTotalDamage;
  private IntegerField totalRegressValue;
  private JPanel totalPanel;
  /**
   * Child panel for the past period; its three reduced fields are one operand of the sums, and its
   * `getJPanel1` size also sets the width of the title row.
   */
  private EntirePastTotalPanelDeath entirePastTotalPanelDeath;
  private JLabel totalDamageLabel;
  /**
   * Kept here as well as passed to `super`, so that `updateTotalDamageLabel` can skip its work
   * while no manager has been set.
   */
  private ObjectSpaceManager manager;
  private JPanel titlesPanel;

  /**
   * Result fields of the pension block; they are written only by `updateRentenschaden`, which
   * recomputes them from the model each time.
   */
  private IntegerField ivjRentenReducedDirectDamage;
  private IntegerField ivjRentenReducedTotalDamage;
  private IntegerField ivjRentenReducedRegressValue;
  private JPanel rentenschadenPanel;
  private EntireFutureTotalPanelDeath entireFutureTotalPanelDeath;
  private String damageKind; // the damage kind, e.g. "damageincome"

  /**
   * Only the value "partner" turns on the remarriage row and the pension values; any other id
   * leaves those values null.
   */
  private String personId;
  /**
   * Created inside `getRentenschadenPanel`, which the constructor calls, so it already exists when
   * `updateControls` changes its visibility.
   */
  private WiederverheiratungPanel rentenWiederverheiratungPanel;
  private JLabel rentenWiederverheiratungLabel;

  /**
   * Lombok generates the setter; when the flag is true, `printActivePage` tells the `PrintHandler`
   * to print without showing a dialog.
   */
  private @Setter boolean printWithoutPrintDialog;
  /**
   * Holds the titles row and all the panels, and is the one component handed to the printer, so
   * anything added to it is printed too.
   */
  private JPanel wrapper;


  /**
   * `initialize` builds every child and lazy field right away, so the later update methods can use
   * them without null checks.
   */
  public EntireTotalPanelDeath() {
    super();
    initialize();
  }

  
  /**
   * Recomputes all shown values each time the page is about to appear, because `objectChanged`
   * does nothing.
   */
  @Override
  public void aboutToBeShown() {
    updateControls();
  }

  
  @Override
  public void updateFromPrefs() {
    super.updateFromPrefs();
    entirePastTotalPanelDeath.updateFromPrefs();
    entireFutureTotalPanelDeath.updateFromPrefs();
    // The congruence is fixed to the income kind here, whatever `damageKind` is currently set to.
    fController.setCongruence("damageincome");
  }
  
  
  /**
   * Both children get the manager before `super`, so they are ready if the superclass reacts to
   * the new manager.
   */
  @Override
  public void setManager(ObjectSpaceManager manager) {
    this.manager = manager;
    entirePastTotalPanelDeath.setManager(manager);
    entireFutureTotalPanelDeath.setManager(manager);

    super.setManager(manager);
  }


  /**
   * Set this before `setPersonID` or `aboutToBeShown`; `updateControls` calls `equals` on this
   * value, so it must not be null by then.
   */
  public void setDamageKind(String damageKind) {
    this.damageKind = damageKind;
    entirePastTotalPanelDeath.setDamageKind(damageKind);
    entireFutureTotalPanelDeath.setDamageKind(damageKind);
  }


  /**
   * The id reaches both children before `updateControls` runs, so their refresh and the pension
   * lookups all use the new person.
   */
  public void setPersonID(String personID) {
    this.personId = personID;
    entirePastTotalPanelDeath.setPersonID(personID);
    entireFutureTotalPanelDeath.setPersonID(personID);
    updateControls();
  }

  
  /**
   * Lays out the pension block: three result fields flush right, and the remarriage row under
   * them. A west grid holds the label and the two 100% fields.
   */
  private JPanel getRentenschadenPanel() {
    if (rentenschadenPanel == null) {
      JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      northPanel.add(getRentenReducedTotalDamage());
      northPanel.add(Box.createHorizontalStrut(30));
      northPanel.add(getRentenReducedDirectDamage());
      northPanel.add(Box.createHorizontalStrut(30));
      northPanel.add(getRentenReducedRegressValue());

      TitledBorder titledBorder = BorderFactory.createTitledBorder(ReportMessages.getString("future.rententitle"));
      rentenschadenPanel = new JPanel();
      rentenschadenPanel.setName("RentenschadenPanel");
      Border border = BorderFactory.createCompoundBorder(
          titledBorder, 
          BorderFactory.createEmptyBorder(0, 0, 5, 0));
      rentenschadenPanel.setBorder(
         BorderFactory.createCompoundBorder(
           BorderFactory.createEmptyBorder(0, 5, 0, 5),
           border));

      rentenschadenPanel.setLayout(new BorderLayout());

      // Created here, and only here; `updateControls` and `updateRentenschaden` use this field
      // directly, so this getter must run first.
      rentenWiederverheiratungPanel = new WiederverheiratungPanel();
      JPanel contentPanel = new JPanel(new BorderLayout());
      contentPanel.add(northPanel, BorderLayout.NORTH);
      contentPanel.add(rentenWiederverheiratungPanel, BorderLayout.SOUTH);
      
      // In the west grid the label sits at cell (0,1) next to `abzug100Total` at (1,1), so it
      // lines up with the deduction row; `rs100Total` takes (1,0) above.
      JPanel westPanel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.anchor = GridBagConstraints.WEST;
      westPanel.add(getRentenWiederverheiratungLabel(), constraints);
      
      // The 103-pixel left inset pushes the 100% column away from the label column.
      constraints.insets = new Insets(0, 103, 0, 0);
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.gridheight = 1;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;
      constraints.weighty = 1;
      westPanel.add(getRs100Total(), constraints);
      constraints.gridy = 1;
      westPanel.add(getAbzug100Total(), constraints);
      
      rentenschadenPanel.add(westPanel, BorderLayout.WEST);
      rentenschadenPanel.add(contentPanel, BorderLayout.EAST);

    }
    return rentenschadenPanel;
  }


  private JLabel getRentenWiederverheiratungLabel() {
    // Starts as a single space so the label gets a real height; the width is then fixed at 170 so
    // that setting its text later does not move the layout.
    if (rentenWiederverheiratungLabel == null) {
      rentenWiederverheiratungLabel = new JLabel(" ");
      Dimension dim = rentenWiederverheiratungLabel.getPreferredSize();
      rentenWiederverheiratungLabel.setPreferredSize(new Dimension(170, dim.height));
    }
    return rentenWiederverheiratungLabel;
  }

  
  /**
   * Return the IntegerField property.
   */
  private IntegerField getRentenReducedTotalDamage() {
    if (ivjRentenReducedTotalDamage == null) {
      ivjRentenReducedTotalDamage = new IntegerField();
      ivjRentenReducedTotalDamage.setName("reducedrententotaldamage");
      ivjRentenReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjRentenReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
      ivjRentenReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjRentenReducedTotalDamage.setEditable(false);
      ivjRentenReducedTotalDamage.setHorizontalAlignment(JTextField.RIGHT);
    }
    return ivjRentenReducedTotalDamage;
  }

  
  /**
   * Two results at 100%: the person's future income pension damage, and the same damage after the
   * remarriage deduction.
   */
  private IntegerField rs100Total;
  private IntegerField abzug100Total;

  private IntegerField getRs100Total() {
    if (rs100Total == null) {
      rs100Total = new IntegerField();
      rs100Total.setName("rs100Total");
      rs100Total.setBackground(LeoColors.RESULTFIELD_COLOR);
      rs100Total.setDisabledTextColor(SystemColor.inactiveCaption);
      rs100Total.setPreferredSize(GuiKonstanten.FIELD_DIM);
      rs100Total.setEditable(false);
      rs100Total.setHorizontalAlignment(JTextField.RIGHT);

    }
    return rs100Total;
  }
  
  private IntegerField getAbzug100Total() {
    if (abzug100Total == null) {
      abzug100Total = new IntegerField();
      abzug100Total.setName("rs100Total");
      abzug100Total.setBackground(LeoColors.RESULTFIELD_COLOR);
      abzug100Total.setDisabledTextColor(SystemColor.inactiveCaption);
      abzug100Total.setPreferredSize(GuiKonstanten.FIELD_DIM);
      abzug100Total.setEditable(false);
      abzug100Total.setHorizontalAlignment(JTextField.RIGHT);

    }
    return abzug100Total;
  }
  
  
  /**
   * Return the IntegerField 
   */
  private IntegerField getRentenReducedDirectDamage() {
    if (ivjRentenReducedDirectDamage == null) {
      ivjRentenReducedDirectDamage = new IntegerField();
      ivjRentenReducedDirectDamage.setName("rentenReducedDirectDamage");
      ivjRentenReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjRentenReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
      ivjRentenReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjRentenReducedDirectDamage.setEditable(false);
      ivjRentenReducedDirectDamage.setHorizontalAlignment(JTextField.RIGHT);
    }
    return ivjRentenReducedDirectDamage;
  }


  /**
   * Return the IntegerField 
   */
  private IntegerField getRentenReducedRegressValue() {
    if (ivjRentenReducedRegressValue == null) {
      ivjRentenReducedRegressValue = new IntegerField();
      ivjRentenReducedRegressValue.setName("rentenreducedregressvalue");
      ivjRentenReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjRentenReducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
      ivjRentenReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjRentenReducedRegressValue.setEditable(false);
      ivjRentenReducedRegressValue.setHorizontalAlignment(JTextField.RIGHT);
    }
    return ivjRentenReducedRegressValue;
  }


  /**
   * Set the total value of an <code>IntegerField</code> from
   * the past value and the future value.
   */
  private void updateIntegerField(IntegerField integerField, Integer pastValue, Integer futureValue) {
    // If neither value exists, the field is cleared; otherwise a missing side counts as 0, so past
    // 1200 and future null show 1200.0.
    if (pastValue == null && futureValue == null) {
      integerField.setValue((Double) null);
    } else {
      int pastInt = pastValue == null ? 0 : pastValue.intValue();
      int futureInt = futureValue == null ? 0 : futureValue.intValue();
      // The addition is done after the cast to double, so two large ints cannot overflow before
      // the value is stored.
      integerField.setValue(Double.valueOf((double) pastInt + futureInt));
    }
  }


  /**
   * Initialize.
   */
  private void initialize() {
    // Rows 0 to 3 of the inner grid hold the past panel, the future panel, the totals and the
    // pension block, each stretched across the width.
    setName("ReportsDamagePanel");
    setLayout(new BorderLayout());

    JPanel innerPanel = new JPanel();
    innerPanel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 1;
    constraints.insets = new Insets(4, 4, 0, 4);

    // The past panel must exist before `getTitlesPanel` runs at the `northWrapper` step, because
    // that method takes its width from this panel.
    entirePastTotalPanelDeath = new EntirePastTotalPanelDeath();
    innerPanel.add(entirePastTotalPanelDeath, constraints);
    
    constraints.gridy = 1;
    entireFutureTotalPanelDeath = new EntireFutureTotalPanelDeath();
    innerPanel.add(entireFutureTotalPanelDeath, constraints);
    
    constraints.gridx = 0;
    constraints.gridy = 2;
    innerPanel.add(getTotalPanel(), constraints);
    
    constraints.gridy = 3;
    // This call also creates `rentenWiederverheiratungPanel` as a side effect.
    innerPanel.add(getRentenschadenPanel(), constraints);
    
    JPanel northWrapper = new JPanel(new BorderLayout());
    northWrapper.add(getTitlesPanel(), BorderLayout.NORTH);
    northWrapper.add(innerPanel, BorderLayout.CENTER);

    wrapper = new JPanel(new BorderLayout());
    // Placing the content at NORTH keeps it at its preferred height at the top instead of
    // stretching it to fill the page.
    wrapper.add(northWrapper, BorderLayout.NORTH);
      
    add(wrapper, BorderLayout.CENTER);

  }


  /**
   * Holds the three grand-total fields in one flow row, placed EAST so they sit under the same
   * columns as the child panels' fields.
   */
  private JPanel getTotalPanel() {
    if (totalPanel == null) {
      
      JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      northPanel.add(getReducedTotalDamage());
      northPanel.add(Box.createHorizontalStrut(30));
      northPanel.add(getReducedDirectDamage());
      northPanel.add(Box.createHorizontalStrut(30));
      northPanel.add(getReducedRegressValue());
      
      TitledBorder titledBorder = BorderFactory.createTitledBorder(ReportMessages.getString("entire.total"));
      totalPanel = new JPanel();
      Border border = BorderFactory.createCompoundBorder(
          titledBorder, 
          BorderFactory.createEmptyBorder(0, 0, 5, 0));
      totalPanel.setBorder(
         BorderFactory.createCompoundBorder(
           BorderFactory.createEmptyBorder(0, 5, 0, 5),
           border));
      totalPanel.setLayout(new BorderLayout());
      JPanel contentPanel = new JPanel(new BorderLayout());
      contentPanel.add(northPanel, BorderLayout.NORTH);
      totalPanel.add(contentPanel, BorderLayout.EAST);
    }
    return totalPanel;
  }


  /**
   * Return the <code>IntegerField</code> for the reduced direct damage.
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
   * Return the IntegerField 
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
   * Returns the titlesPanel.
   */
  private JPanel getTitlesPanel() {
    // Builds the column headers. On the right are the quota label, direct damage and regress value
    // headers, with fixed widths of 120, 110 and 80. On the left is a "100%" header as wide as the
    // past panel's `getJPanel1`.
    if (titlesPanel == null) {
      titlesPanel = new JPanel();
      titlesPanel.setLayout(new BorderLayout());
      JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

      JPanel labelColumn = new JPanel(new BorderLayout());
      JLabel label = new JLabel(ReportMessages.getString("gesamtschadred"));
      Dimension dim = label.getPreferredSize();
      label.setPreferredSize(new Dimension(120, dim.height));
      labelColumn.add(label, BorderLayout.NORTH);
      
      // Starts as a blank space; `updateTotalDamageLabel` later sets it to the quota, such as
      // "70%".
      totalDamageLabel = new JLabel(" ");
      totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
      
      JPanel valueColumn = new JPanel(new BorderLayout());
      valueColumn.add(totalDamageLabel, BorderLayout.WEST);
      labelColumn.add(valueColumn, BorderLayout.SOUTH);
      
      JPanel firstColumn = new JPanel(new BorderLayout());
      firstColumn.add(labelColumn, BorderLayout.WEST);
      firstColumn.setPreferredSize(new Dimension(120, 30));
      innerPanel.add(firstColumn);

      label = new JLabel();
      label.setText(ReportMessages.getString("direktschad"));
      label.setHorizontalAlignment(SwingConstants.LEFT);

      JPanel column = new JPanel(new BorderLayout());
      column.setPreferredSize(new Dimension(110, 30));
      column.add(label, BorderLayout.NORTH);
      innerPanel.add(column);


      label = new JLabel();
      label.setText(ReportMessages.getString("regresswert"));
      label.setHorizontalAlignment(SwingConstants.CENTER);

      column = new JPanel(new BorderLayout());
      column.setPreferredSize(new Dimension(80, 30));
      column.add(label, BorderLayout.NORTH);
      innerPanel.add(column);

      titlesPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
      titlesPanel.add(innerPanel, BorderLayout.EAST);

    
      JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      MultiLineLabel mlLabel = new MultiLineLabel(SwingConstants.CENTER, SwingConstants.CENTER);
      mlLabel.setCanTrim(false);
      mlLabel.setText("\n100%");
      mlLabel.setPreferredSize(new Dimension(60, 30));
      mlLabel.setHorizontalAlignment(SwingConstants.CENTER);
      label = new JLabel("100%");
      dim = label.getPreferredSize();
      label.setPreferredSize(new Dimension(60, dim.height));
      label.setHorizontalAlignment(SwingConstants.CENTER);

      JPanel lowerLabelPanel = new JPanel(new BorderLayout());
      lowerLabelPanel.add(new JLabel(" "), BorderLayout.NORTH);
      lowerLabelPanel.add(label, BorderLayout.SOUTH);
      
      JPanel lowerPanel = new JPanel(new BorderLayout());
      lowerPanel.add(lowerLabelPanel, BorderLayout.EAST);
      
      westPanel.add(lowerPanel);
      // Reads the past panel's preferred size, which is why `initialize` must create that panel
      // before this method is called.
      dim = entirePastTotalPanelDeath.getJPanel1().getPreferredSize();
      westPanel.setPreferredSize(dim);
      titlesPanel.add(westPanel, BorderLayout.WEST);
    }
    return titlesPanel;
  }

  /**
   * Left empty; values are refreshed only through `aboutToBeShown` and `setPersonID`.
   */
  @Override
  public void objectChanged(NamedObject object) {
  }

  
  private void updateControls() {
    updateTotalDamageLabel();
    // Only income damage can show the pension block; for every other kind the block is hidden and
    // its fields are not touched.
    if (damageKind.equals("damageincome")) {
      updateRentenschaden();
    } else {
      getRentenschadenPanel().setVisible(false);
    }
    // The children refresh first, so the values read from them below are up to date before they
    // are summed.
    entirePastTotalPanelDeath.aboutToBeShown();
    entireFutureTotalPanelDeath.aboutToBeShown();
    // Sum up
    
    Integer futureValue;
    Integer pastValue;
    futureValue = entireFutureTotalPanelDeath.getReducedTotalDamage().getValue();
    pastValue = entirePastTotalPanelDeath.getReducedTotalDamage().getValue();
    // Each of the three sums goes through `updateIntegerField`, so a column with no value on
    // either side stays empty instead of showing 0.
    updateIntegerField(getReducedTotalDamage(), pastValue, futureValue);

    futureValue = entireFutureTotalPanelDeath.getReducedDirectDamage().getValue();
    pastValue = entirePastTotalPanelDeath.getReducedDirectDamage().getValue();
    updateIntegerField(getReducedDirectDamage(), pastValue, futureValue);

    futureValue = entireFutureTotalPanelDeath.getReducedRegressValue().getValue();
    pastValue = entirePastTotalPanelDeath.getReducedRegressValue().getValue();
    updateIntegerField(getReducedRegressValue(), pastValue, futureValue);

    // With no person id, the remarriage row keeps whatever visibility it had before.
    if (personId != null) {
      boolean isPartner = personId.equals("partner");
      rentenWiederverheiratungPanel.setVisible(isPartner);
      getRentenWiederverheiratungLabel().setVisible(isPartner);
    }
  }


  private void updateRentenschaden() {
    // Any method other than 1 hides the pension block and returns before any model attribute is
    // changed.
    if (1 != fManager.findInteger("rentenmethode")) {
      getRentenschadenPanel().setVisible(false);
      return;
    }
    // The direct-deduction percentage feeds both the label and the `NamedWVWAbzug` below; 24 would
    // show as "<title> 24.0 %", since a float is printed.
    Number wvwAbzugPercentage = (Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug");
    getRentenWiederverheiratungLabel().setText(
        ReportMessages.getString("wvw.title") + " " + wvwAbzugPercentage.floatValue() + " %");
    
    NamedObject incomeRentenDamage = fManager.findObject("damageincrente");
    getRentenschadenPanel().setVisible(true);
    getRentenReducedTotalDamage().setValue(MathUtils.newFloat(incomeRentenDamage.getPersonalFutureValue(personId)));

    // compute the values without deduction, then restore the saved deduction
    NamedObject totalAbzugObj = fManager.findObject("wvwabzugtotal");
    Object abzugSaved =  totalAbzugObj.getAttribute("abzug");
    totalAbzugObj.setAttribute("abzug", 0.0);
    getRentenReducedTotalDamage().setValue(
        "partner".equals(personId) ? 
            MathUtils.newFloat(totalAbzugObj.getPersonalTotalValue("damageincrente")) 
            : null);
    totalAbzugObj.setAttribute("abzug", abzugSaved);
    NamedObject dsAbzugObj = fManager.findObject("wvwabzugdirect");
    Object dsAbzugSaved = dsAbzugObj.getAttribute("abzug");
    // Same zero-then-restore pattern on the direct-deduction object; the restore must come before
    // the remarriage row reads it again.
    dsAbzugObj.setAttribute("abzug", 0.0);
    Float personalTotalValue = MathUtils.newFloat(dsAbzugObj.getPersonalTotalValue("damageincrente"));
    // A negative direct value is clamped to 0, so -350 is shown as 0. A missing value, or any
    // person other than the partner, gives null.
    getRentenReducedDirectDamage().setValue(
        personalTotalValue == null || !"partner".equals(personId)
        ? null : Math.max(0f, personalTotalValue));
    dsAbzugObj.setAttribute("abzug", dsAbzugSaved);
    
    // the regress value is the difference
    getRentenReducedRegressValue().setValue(
            (Object) IFMath.subtract(getRentenReducedTotalDamage().getValue(), getRentenReducedDirectDamage().getValue()));
   

    // With the deductions back in place, the same two calls now give the reduced amounts, so this
    // row differs from the one above only by the deduction.
    rentenWiederverheiratungPanel.getReducedTotalDamage().setValue(
        MathUtils.newFloat(totalAbzugObj.getPersonalTotalValue("damageincrente")));
    Float rentenPersonalTotalValue = MathUtils.newFloat(dsAbzugObj.getPersonalTotalValue("damageincrente"));
    // The clamp to 0 works as it does above, but here it applies to every person id, not only the
    // partner.
    rentenWiederverheiratungPanel.getReducedDirectDamage().setValue(
        rentenPersonalTotalValue == null ? null : Math.max(0f, rentenPersonalTotalValue));

    // the regress value is the difference
    rentenWiederverheiratungPanel.getReducedRegressValue().setValue(
            (Object) IFMath.subtract(rentenWiederverheiratungPanel.getReducedTotalDamage().getValue(),
                            rentenWiederverheiratungPanel.getReducedDirectDamage().getValue()));
   
    // The 100% column shows the undeducted future value, and next to it the value after the
    // deduction, which is computed by a `NamedWVWAbzug` built from the same percentage.
    getRs100Total().setValue(MathUtils.newFloat(incomeRentenDamage.getPersonalFutureValue(personId)));
    NamedWVWAbzug wvwAbzug = new NamedWVWAbzug(incomeRentenDamage, fManager, wvwAbzugPercentage.floatValue());
    getAbzug100Total().setValue(
        MathUtils.newFloat(wvwAbzug.getPersonalFutureValue(personId)));
    
  }
  
  
  /**
   * Runs only once a manager is set. It looks up the quota object for the current damage kind and
   * shows its "quota" attribute followed by a percent sign.
   */
  private void updateTotalDamageLabel() {
    if (manager != null) {
      Object quota = manager.findObject(Queries.getQuotaName(damageKind)).getAttribute("quota", damageKind);
      totalDamageLabel.setText(quota + "%");
      Dimension dim = totalDamageLabel.getPreferredSize();
      // The width is fixed at 80 so that quotas of different lengths do not shift the header
      // columns.
      totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
      totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }
  }

  


  @Override
  public void printActivePage() {
    // This page always prints as page 1.
    printActivePage(1);
  
  }
  
  private void printActivePage(int pageNum) {
    JFrame frame = getRootFrame();
    ArrayList<Component> compsVec = new ArrayList<>();
    // first add the person name
    try {
      // The person is looked up by `personId`; if it is not declared, the catch below leaves out
      // the name line and printing continues.
      NamedPerson person = (NamedPerson) fManager.findObject(personId);
      JLabel versorgtePersonLabel = new JLabel(PrintMessages.getString("death.auswahlversogteperson") + ": " + person.getAttribute("bezeichnung"));
      versorgtePersonLabel.setFont(ReportPrinter.FONT_TEXT);
      Dimension dim = versorgtePersonLabel.getPreferredSize();
      versorgtePersonLabel.setSize(dim);
      compsVec.add(versorgtePersonLabel);
    } catch (ObjectNotDeclaredError e) {
      // no problem: do not add the combo/person name
    }
    
    // The whole `wrapper` is printed, so the title row, both child panels, the totals and the
    // pension block all appear on the page.
    compsVec.add(wrapper);
      
    String title;
    ReportPrinter printer = null;

    // For example, income damage gives the income mask name, then " - ", then the "income.total"
    // message.
    title = getPrintTitle() + " - " +  ReportMessages.getString("income.total");
    printer = createReportPrinterJob(null);
    printer.setCurrentPage(pageNum);
    PrintReport report = new PrintReport(printer);

    try {
      PrinterObjectContainer header = printHeader(report);
      PrinterObjectContainer footer = printFooter(report);


      // `PrintHandler` takes an array, so the list is copied into one in the same order: name
      // label first, then `wrapper`.
      Component[] compsToPrint = new Component[compsVec.size()];
      for (int i = 0; i < compsVec.size(); i++) {
        compsToPrint[i] = compsVec.get(i);
      }
      PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
      ph.setVerticalGap(0);
      if (printWithoutPrintDialog) {
        ph.setPrintWithoutPrintDialog(true);
      }
      ph.print();
    } catch (ReportPrinterException e) {
      // A failure is shown in an alert on this root pane; the `finally` block still ends the
      // printer job before the method returns.
      LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
      return;
    } finally {
      // Runs on success and on failure, so each job started by `createReportPrinterJob` is ended.
      printer.endJob();
    }
  }
  

  /**
   * Maps the four known damage kinds to their mask names; any other kind falls through to an empty
   * title prefix.
   */
  private String getPrintTitle() {
    if (damageKind.equals("damageincome")) {
      return MaskNames.getString("reports.moneysupply.income");
    } else if (damageKind.equals("damagerente")) {
      return MaskNames.getString("reports.moneysupply.pension");
    } else if (damageKind.equals("damagekonkret")) {
      return MaskNames.getString("reports.moneysupply.concrete");
    } else if (damageKind.equals("damagehouse")) {
      return MaskNames.getString("reports.householdsupply");
    }
    return "";
  }

}
